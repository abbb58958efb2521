/*
 * Key-repeat thread: every 100 ms it calls ventanaJuego.revisaTeclas once more than 200 ms have
 * passed since time, and revisaTeclas calls actualiza first, so held keys repeat about every 200
 * to 300 ms.
 */
package com.alvovan.tetris;

/**
 * Ajusta el tiempo entre llamadas a teclas.
 *
 */
public class TempoTeclado extends Thread {

    private boolean sigue = true;
    private long time;
    private VentanaJuego ventanaJuego;

    public TempoTeclado(VentanaJuego ventanaJuego) {
        this.ventanaJuego = ventanaJuego;
    }

    public void run() {
        time = System.currentTimeMillis();
        sigue = true;
        while (sigue) {
            try {
                if ((System.currentTimeMillis() - time) > 200) {
                    ventanaJuego.revisaTeclas();
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The loop ends after its current sleep finishes.
     */
    public void parar() {
        sigue = false;
    }

    public synchronized void actualiza() {
        time = System.currentTimeMillis();
    }
}
