/*
 * Drop timer thread: it wakes every 100 ms and calls ventanaJuego.baja once more than dif
 * milliseconds have passed since time, and baja calls actualiza to reset time, so one drop happens
 * per interval.
 */
package com.alvovan.tetris;

/**
 * Un Temp thread para que cada cierto tiempo se llame a baja.
 *
 */
public class Tempo extends Thread {
    private boolean sigue = true;
    private long time;
    /**
     * Drop interval in ms; setLineas shortens it by 50 ms per cleared line down to 100, e.g. 10
     * lines give 2500 and 58 or more give 100.
     */
    private long dif = 3000;
    private VentanaJuego ventanaJuego;

    public Tempo(VentanaJuego ventanaJuego) {
        this.ventanaJuego = ventanaJuego;
    }

    public void run() {
        dif = 3000;
        sigue = true;
        time = System.currentTimeMillis();
        while (sigue) {
            try {
                if ((System.currentTimeMillis() - time) > dif) {
                    ventanaJuego.baja();
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public void actualiza() {
        time = System.currentTimeMillis();
    }

    public void parar() {
        sigue = false;
    }

    public void setDif(long dif) {
        this.dif = dif;
    }

    public void setLineas(int lineas) {
        if (3000 - lineas * 50 >= 100) {
            dif = 3000 - lineas * 50;
        } else {
            dif = 100;
        }
    }
}
