/*
 * Fills the board under a new game's first piece so that, once it locks, the next piece has no
 * room, then checks that the game sets fin and that Tempo and TempoTeclado both stop.
 */
package com.alvovan.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FinJuegoTest {

    /** Las columnas 3 a 6 llenas bajo la pieza: se fija y la nueva ya no cabe. */
    @Test
    public void laNuevaPiezaNoCabe() throws Exception {
        VentanaJuego ventanaJuego = Emulador.juega();
        Memoria memoria = (Memoria) Emulador.campo(ventanaJuego, "memoria");
        byte[][] tablero = (byte[][]) Emulador.campo(memoria, "tablero");
        byte[][] pieza = (byte[][]) Emulador.campo(memoria, "pieza");
        for (int c = 3; c < 7; c++) {
            for (int f = 1; f < 18; f++) {
                // Column c maps to piece column c - 3 since the piece starts at column 3; rows 1
                // to 3 keep the piece's own cells free.
                if (f > 3 || pieza[c - 3][f] == 0) {
                    tablero[c][f] = 1;
                }
            }
        }
        Tempo tempo = (Tempo) Emulador.campo(ventanaJuego, "tempo");
        TempoTeclado tempoTeclado = (TempoTeclado) Emulador.campo(ventanaJuego, "tempoTeclado");
        tempo.setDif(100);
        tempo.join(3000);
        tempoTeclado.join(3000);
        assertEquals(Boolean.TRUE, Emulador.campo(ventanaJuego, "fin"));
        assertFalse(tempo.isAlive());
        assertFalse(tempoTeclado.isAlive());
    }
}
