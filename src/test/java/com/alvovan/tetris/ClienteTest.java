/*
 * Starts the client headless and checks that a three-character nick is rejected with a message
 * while Tempo stays stopped, and a four-character nick shows Ok, stores the nick, opens the game
 * screen and starts Tempo and TempoTeclado.
 */
package com.alvovan.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import org.junit.Test;

public class ClienteTest {

    @Test
    public void entradaAntesDelJuego() throws Exception {
        Emulador.arranca();
        VentanaEntrada entrada = (VentanaEntrada) Emulador.actual(VentanaEntrada.class);
        Tempo tempo = (Tempo) Emulador.campo(Emulador.cliente, "tempo");
        assertFalse(tempo.isAlive());

        Emulador.entra(entrada, "abc");
        assertEquals("El nick debe tener 4 caracteres", ((StringItem) entrada.get(1)).getText());
        // actual returns whatever is shown after waiting 2 s for a VentanaJuego, so getting
        // entrada back proves the screen never changed.
        assertSame(entrada, Emulador.actual(VentanaJuego.class));
        assertFalse(tempo.isAlive());

        Emulador.entra(entrada, "abcd");
        assertEquals("Ok", ((StringItem) entrada.get(1)).getText());
        assertSame(Emulador.campo(Emulador.cliente, "ventanaJuego"),
                Emulador.actual(VentanaJuego.class));
        assertEquals("abcd", Emulador.campo(Emulador.cliente, "nick"));
        assertTrue(tempo.isAlive());
        assertTrue(((TempoTeclado) Emulador.campo(Emulador.cliente, "tempoTeclado")).isAlive());
    }
}
