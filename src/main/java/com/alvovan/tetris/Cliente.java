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
    private VentanaJuego ventanaJuego;
    private String nick;
    private Memoria memoria;
    private Tempo tempo;
    private TempoTeclado tempoTeclado;

    /**
     * Build order matters. Memoria needs the block size that VentanaJuego computes, and both timer
     * threads need the canvas. So the canvas is created first and then handed each collaborator.
     */
    public Cliente() {
        display = Display.getDisplay(this);
        ventanaEntrada = new VentanaEntrada(this);
        ventanaJuego = new VentanaJuego(this);
        memoria = new Memoria(ventanaJuego.getBX(),
                ventanaJuego.getBY());
        ventanaJuego.setMemoria(memoria);
        tempo = new Tempo(ventanaJuego);
        ventanaJuego.setTempo(tempo);
        tempoTeclado = new TempoTeclado(ventanaJuego);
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
