package com.alvovan.tetris;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Principal. Un display que muestra la VentanaJuego. Una variable Canvas donde
 * se mostrara el juego.
 *
 */
public class Cliente extends MIDlet {
    private Display display;
    private VentanaEntrada ventanaEntrada;
    private com.alvovan.tetris.VentanaJuego ventanaJuego;
    private String nick;
    private com.alvovan.tetris.Memoria memoria;
    private com.alvovan.tetris.Tempo tempo;
    private com.alvovan.tetris.TempoTeclado tempoTeclado;

    /**
     * Build order matters. Memoria needs the block size that VentanaJuego computes, and both timer
     * threads need the canvas. So the canvas is created first and then handed each collaborator.
     */
    public Cliente() {
        display = Display.getDisplay(this);
        ventanaEntrada = new VentanaEntrada(this);
        ventanaJuego = new com.alvovan.tetris.VentanaJuego(this);
        memoria = new com.alvovan.tetris.Memoria(ventanaJuego.getBX(),
                ventanaJuego.getBY());
        ventanaJuego.setMemoria(memoria);
        tempo = new com.alvovan.tetris.Tempo(ventanaJuego);
        ventanaJuego.setTempo(tempo);
        tempoTeclado = new com.alvovan.tetris.TempoTeclado(ventanaJuego);
        ventanaJuego.setTempoTeclado(tempoTeclado);
        // The log-in form comes first. The game starts from login.
        display.setCurrent(ventanaEntrada);
        ventanaJuego.repaint();

    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean incondicional) {
    }

    /**
     * Stores the nick and then starts the game.
     */
    public void login(String nick) {
        this.nick = nick;
        iniciaJuego();
    }

    public void iniciaJuego() {
        display.setCurrent(ventanaJuego);
        tempo.start();
        tempoTeclado.start();
    }
}
