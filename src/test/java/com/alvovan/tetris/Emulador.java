package com.alvovan.tetris;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Arranca el Cliente en MicroEmulator sin ventana, como el telefono, y da acceso a sus campos.
 * Surefire usa una JVM por clase de test, asi que cada clase tiene su propio Cliente.
 */
final class Emulador {
    static Cliente cliente;

    static Cliente arranca() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory",
                "--appclassloader", "system", Cliente.class.getName()});
        cliente = (Cliente) org.microemu.MIDletBridge.getCurrentMIDlet();
        return cliente;
    }

    /** Espera hasta 2 s a que el display muestre una pantalla de la clase dada. */
    static Displayable actual(Class clase) throws InterruptedException {
        Display display = Display.getDisplay(cliente);
        for (int i = 0; i < 100 && !clase.isInstance(display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        return display.getCurrent();
    }

    /** Escribe el nick y pulsa Entrar en la VentanaEntrada. */
    static void entra(VentanaEntrada entrada, String nick) throws Exception {
        ((TextField) entrada.get(0)).setString(nick);
        entrada.commandAction((Command) campo(entrada, "entrar"), entrada);
    }

    /** Arranca, entra con un nick valido y espera a que Tempo corra. */
    static VentanaJuego juega() throws Exception {
        arranca();
        entra((VentanaEntrada) actual(VentanaEntrada.class), "jugador");
        VentanaJuego ventanaJuego = (VentanaJuego) actual(VentanaJuego.class);
        Object tempo = campo(ventanaJuego, "tempo");
        while (((Long) campo(tempo, "time")).longValue() == 0) {
            Thread.sleep(10);
        }
        return ventanaJuego;
    }

    static Object campo(Object objeto, String nombre) throws Exception {
        Field campo = objeto.getClass().getDeclaredField(nombre);
        campo.setAccessible(true);
        return campo.get(objeto);
    }

    static void pon(Object objeto, String nombre, Object valor) throws Exception {
        Field campo = objeto.getClass().getDeclaredField(nombre);
        campo.setAccessible(true);
        campo.set(objeto, valor);
    }
}
