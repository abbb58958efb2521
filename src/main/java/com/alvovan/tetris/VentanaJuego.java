/*
 * Full-screen canvas that lays out the board, a next-piece box and a one-pixel-per-cell overview,
 * draws them through an off-screen buffer, and turns key presses into moves. Block size is derived
 * from the screen in the constructor and read by the owner to build Memoria; setMemoria, setTempo
 * and setTempoTeclado have to be called before the timers start, since baja and revisaTeclas call
 * into all three. Key state lives in four flags set by keyPressed and cleared by keyReleased, and
 * revisaTeclas applies every held direction, both at once on a press and from the key-repeat
 * thread.
 */
package com.alvovan.tetris;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas donde se mostrara el juego.
 *
 */
public class VentanaJuego extends Canvas {
    private Cliente jefe;
    private int ancho;
    private int alto;
    private Image bufferImagen;//Buffer
    private Graphics gBuffer;
    private int anchoJuego;
    private int bx;
    private int by;//Pixeles por bloque
    private int xSiguiente;
    private int ySiguiente;
    private int xVista;
    private int yVista;
    private Memoria memoria;
    private boolean fin;
    private Tempo tempo;
    private TempoTeclado tempoTeclado;
    private boolean arriba;
    private boolean abajo;
    private boolean izquierda;
    private boolean derecha;

    public VentanaJuego(Cliente jefe) {
        this.jefe = jefe;
        ancho = this.getWidth();
        alto = this.getHeight();

        // Two thirds of the width goes to the game; e.g. a 240x320 screen gives anchoJuego 160, bx
        // 13 and by 16.
        anchoJuego = ancho * 2 / 3;
        bx = anchoJuego / 12;
        by = alto / 20;
        if (bx * 20 < anchoJuego) {
            bx++;
        }
        // When the height is not a multiple of 20, by is rounded up, e.g. a height of 330 gives
        // 17.
        if (by * 20 < alto) {
            by++;
        }
        // The next-piece box's top sits six blocks above the bottom edge and its left edge two
        // blocks left of the side strip's centre; on 240x320 that is (174, 224).
        ySiguiente = alto - by * 6;
        xSiguiente = (ancho - anchoJuego) / 2 + anchoJuego - bx * 2;

        // The overview box starts two blocks from the top and 5 pixels left of the side strip's
        // centre, so its 10-pixel-wide image is centred there.
        yVista = by * 2;
        xVista = (ancho - anchoJuego) / 2 + anchoJuego - 5;

        // All drawing goes to this screen-sized buffer, which paint copies to the screen in one
        // step.
        bufferImagen = Image.createImage(ancho, alto);
        gBuffer = bufferImagen.getGraphics();
        memoria = null;
        tempo = null;
        fin = false;
        tempoTeclado = null;

        arriba = false;
        abajo = false;
        derecha = false;
        izquierda = false;
    }

    public void paint(Graphics graphics) {
        gBuffer.setColor(0, 0, 0);
        gBuffer.fillRect(0, 0, ancho, alto);
        // After the game ends, three centred text lines replace the board.
        if (fin) {
            gBuffer.setColor(255, 0, 0);
            gBuffer.drawString("Game Over", Math.abs(ancho / 2),
                    Math.abs(alto / 4), Graphics.HCENTER | Graphics.TOP);
            gBuffer.drawString("JuegosDemo", Math.abs(ancho / 2),
                    Math.abs(alto * 2 / 4), Graphics.HCENTER | Graphics.TOP);
            gBuffer.drawString(".example", Math.abs(ancho / 2),
                    Math.abs(alto * 3 / 4), Graphics.HCENTER | Graphics.TOP);
        } else {
            gBuffer.setColor(255, 255, 255);
            // Frames are drawn one pixel outside each image so the outline never covers blocks;
            // the board image itself starts at (bx, by).
            gBuffer.drawRect(bx - 1, by - 1,
                    bx * 10 + 2, by * 18 + 2);
            gBuffer.drawRect(xSiguiente - 1, ySiguiente - 1,
                    bx * 4 + 2, by * 4 + 2);
            gBuffer.drawRect(xVista - 1, yVista - 1,
                    12, 20);
            // memoria stays null until setMemoria, so earlier paints show only the empty frames.
            if (memoria != null) {
                gBuffer.drawImage(memoria.getImagenTablero(), bx, by,
                        Graphics.TOP | Graphics.LEFT);
                gBuffer.drawImage(memoria.getImagenSiguiente(), xSiguiente, ySiguiente,
                        Graphics.TOP | Graphics.LEFT);
                gBuffer.drawImage(memoria.getImagenVista(), xVista, yVista,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(bufferImagen, 0, 0,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Applies every held direction once, in the order rotate, drop, right, left, then repaints;
     * after the game ends it stops both timer threads and repaints the final screen.
     */
    public void revisaTeclas() {
        tempoTeclado.actualiza();//Pone el tiempo para que no se produzca otra llamada en 200ms
        if (!fin) {
            if (arriba) {
                memoria.gira();
            }
            if (abajo) {
                baja();
            }
            if (derecha) {
                memoria.derecha();
            }
            if (izquierda) {
                memoria.izquierda();
            }

            if (derecha || izquierda || arriba || abajo) {
                repaint();
            }
        }
        if (fin) {
            tempo.parar();
            tempoTeclado.parar();
            repaint();
        }
    }

    public void baja() {
        // The speed is set from the line count before this drop, so lines cleared by it take
        // effect on the next one.
        tempo.setLineas(memoria.getLineas());
        if (memoria.baja()) {
            fin = true;
        }
        if (tempo != null) {
            // Resetting the drop timer here means a manual drop also delays the next automatic one
            // by a full interval.
            tempo.actualiza();
        }
        repaint();
    }

    protected void keyPressed(int tecla) {
        // getGameAction maps device key codes to directions; a press sets the flag and acts at
        // once, and the key-repeat thread keeps acting while the flag stays set until keyReleased
        // clears it.
        switch (this.getGameAction(tecla)) {
            case UP:
                arriba = true;
                revisaTeclas();
                break;
            case DOWN:
                abajo = true;
                revisaTeclas();
                break;
            case LEFT:
                izquierda = true;
                revisaTeclas();
                break;
            case RIGHT:
                derecha = true;
                revisaTeclas();
                break;
        }
    }

    protected void keyReleased(int tecla) {
        switch (this.getGameAction(tecla)) {
            case UP:
                arriba = false;
                break;
            case DOWN:
                abajo = false;
                break;
            case LEFT:
                izquierda = false;
                break;
            case RIGHT:
                derecha = false;
                break;
        }
    }

    protected void keyRepeated(int tecla) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    public int getBX() {
        return bx;
    }

    public int getBY() {
        return by;
    }

    public void setMemoria(Memoria memoria) {
        this.memoria = memoria;
    }

    public void setTempo(Tempo tempo) {
        this.tempo = tempo;
    }

    public void setTempoTeclado(TempoTeclado tempoTeclado) {
        this.tempoTeclado = tempoTeclado;
    }
}
