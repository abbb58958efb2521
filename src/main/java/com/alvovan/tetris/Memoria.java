/*
 * Holds the falling-block game state and renders it into off-screen images. A 10x18 byte grid of
 * settled cells, a 4x4 box for the falling piece placed at colPieza/filaPieza, and a 4x4 box for
 * the upcoming piece are changed by inicia, gira, baja, izquierda and derecha, and each of those
 * sets one or more change flags. The three getImagen methods redraw their cached image only when
 * their flag is set and then clear it, so a caller can fetch all three every frame cheaply. Every
 * image size and draw offset is scaled by the block size passed to the constructor.
 */
package com.alvovan.tetris;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Datos del juego, tamaño de imagenes, tablero con las piezas y con la imagen del
 * tablero. Piezas disponibles. Variables de cambio.
 *
 */
public class Memoria {
    /**
     * Settled cells indexed [column][row], column 0..9 left to right and row 0..17 top to bottom;
     * 1 marks a filled cell and 0 an empty one.
     */
    private byte tablero[][];//matriz byte, 0 libre, 1 ocupado. x10, y18
    /**
     * Same size as tablero and cleared alongside it in inicia.
     */
    private byte vista[][];//vista del tablero de juego
    private byte siguiente[][];//siguiente pieza
    /**
     * Falling piece in a 4x4 box, also indexed [column][row]; gira rotates only its top-left
     * tamPieza square, while collision checks scan all 16 cells.
     */
    private byte pieza[][];//pieza actual:
    /**
     * Board column and row of the piece box's top-left cell; inicia and baja both start a piece at
     * column 3, row 0, so a 4-wide box spans columns 3..6.
     */
    private int colPieza,  filaPieza;
    /**
     * Block width in pixels; by is the block height. Both come from the constructor and scale
     * every image and draw position.
     */
    private int bx;//Pixeles por bloque
    private int by;
    /**
     * Cached 10*bx by 18*by picture of the board, settled blocks in red with the falling piece
     * drawn over them in green.
     */
    private Image imagenTablero;//Imagen tablero
    private Graphics gTablero;
    private Image imagenSiguiente;//Imagen pieza siguiente
    private Graphics gSiguiente;
    /**
     * One pixel per board cell (10x18 pixels whatever the block size), a miniature of the settled
     * blocks only.
     */
    private Image imagenVista;//Imagen vista
    private Graphics gVista;
    private Image bloqueRojo;//Imagen bloque tablero inactivo
    private Image bloqueVerde;//Imagen bloque pieza activa
    private Image bloqueAzul;//Imagen bloque pieza siguiente
    private Graphics gBloque;
    /**
     * Either 3 or 4; since gira rotates only this square, a 3-sized piece turns about cell (1,1)
     * and a 4-sized one about the centre of the whole box.
     */
    private int tamPieza;//Tamaño de la pieza actual, a partir de esquina superior izquierda.
    private int tamSiguiente;//Tamaño de la siguiente pieza
    private Random generador;
    /**
     * Total rows cleared since inicia; VentanaJuego reads it through getLineas to set the drop
     * speed.
     */
    private int lineas;//Lineas realizadas
    //Valores de cambio//
    boolean cambioTablero;
    /**
     * Change flags: each is set when its picture is out of date and cleared by the matching
     * getImagen method right after it redraws.
     */
    boolean cambioSiguiente;
    boolean cambioVista;

    /** Crea las imagenes e inicia la partida. */
    public Memoria(int bx, int by) {
        this.bx = bx;
        this.by = by;
        // Seeded from the clock, so each run gets a different piece sequence.
        generador = new Random(System.currentTimeMillis());
        tablero = new byte[10][18];
        vista = new byte[10][18];
        siguiente = new byte[4][4];
        pieza = new byte[4][4];

        // The off-screen images are created once and redrawn in place; their Graphics objects are
        // kept so later redraws reuse them.
        imagenTablero = Image.createImage(10 * bx,
                18 * by);
        gTablero = imagenTablero.getGraphics();
        imagenVista = Image.createImage(10, 18);
        gVista = imagenVista.getGraphics();
        imagenSiguiente = Image.createImage(4 * bx,
                4 * by);
        gSiguiente = imagenSiguiente.getGraphics();

        // Each block image is a block-sized black square with a colored fill inset by one pixel,
        // leaving a 1-pixel black outline; e.g. with bx 13 and by 16 the fill is 11x14 at (1,1).
        // gBloque is reused for all three blocks.
        bloqueRojo = Image.createImage(bx, by);
        gBloque = bloqueRojo.getGraphics();
        gBloque.setColor(0, 0, 0);
        gBloque.fillRect(0, 0, bx, by);
        gBloque.setColor(255, 0, 0);
        gBloque.fillRect(1, 1, bx - 2, by - 2);

        bloqueVerde = Image.createImage(bx, by);
        gBloque = bloqueVerde.getGraphics();
        gBloque.setColor(0, 0, 0);
        gBloque.fillRect(0, 0, bx, by);
        gBloque.setColor(0, 255, 0);
        gBloque.fillRect(1, 1, bx - 2, by - 2);

        bloqueAzul = Image.createImage(bx, by);
        gBloque = bloqueAzul.getGraphics();
        gBloque.setColor(0, 0, 0);
        gBloque.fillRect(0, 0, bx, by);
        gBloque.setColor(0, 0, 255);
        gBloque.fillRect(1, 1, bx - 2, by - 2);
        // inicia runs last because it fills the arrays and uses the random generator created
        // above.
        inicia();
    }

    public Image getImagenTablero() {
        // Skips all drawing when nothing changed since the last call; the same image object is
        // returned either way.
        if (!cambioTablero) {
            return imagenTablero;
        }
        // A redraw clears to white, stamps a red block for every settled cell, then overlays the
        // falling piece in green so the piece is drawn on top.
        gTablero.setColor(255, 255, 255);
        gTablero.fillRect(0, 0, bx * 10, by * 18);
        for (int c = 0; c < 10; c++) {
            for (int f = 0; f < 18; f++) {
                if (tablero[c][f] == 1) {
                    gTablero.drawImage(bloqueRojo, bx * c, by * f,
                            Graphics.LEFT |
                            Graphics.TOP);
                }
            }
        }
        // Piece cells are offset by the box position; e.g. cell (1,2) with colPieza 3 and
        // filaPieza 5 is drawn at pixel (4*bx, 7*by).
        for (int c = 0; c < 4; c++) {
            for (int f = 0; f < 4; f++) {
                if (pieza[c][f] == 1) {
                    gTablero.drawImage(bloqueVerde, (c + colPieza) * bx,
                            (f + filaPieza) * by,
                            Graphics.LEFT |
                            Graphics.TOP);
                }
            }
        }

        cambioTablero = false;
        return imagenTablero;
    }

    public Image getImagenSiguiente() {
        if (!cambioSiguiente) {
            return imagenSiguiente;
        }
        //Si tamSiguiente==3 offset al centrar x=bloque/2
        int offset = 0;
        // Three-wide pieces are shifted right by half a block so they sit centred in the 4-block
        // preview box; the 4-sized bar and square already fill it symmetrically.
        if (tamSiguiente == 3) {
            offset = bx / 2;
        }
        gSiguiente.setColor(255, 255, 255);
        gSiguiente.fillRect(0, 0, bx * 4, by * 4);
        gSiguiente.setColor(255, 0, 0);
        for (int c = 0; c < 4; c++) {
            for (int f = 0; f < 4; f++) {
                // Only the upcoming piece is drawn here, in blue blocks; the white fill above
                // wipes the previous preview.
                if (siguiente[c][f] == 1) {
                    gSiguiente.drawImage(bloqueAzul, c * bx + offset, f * by,
                            Graphics.LEFT |
                            Graphics.TOP);
                }
            }
        }
        cambioSiguiente = false;
        return imagenSiguiente;
    }

    public Image getImagenVista() {
        if (!cambioVista) {
            return imagenVista;
        }
        //Dependemos de tablero
        gVista.setColor(255, 255, 255);
        // Erases the 10x18 overview and plots one purple pixel per settled cell; the falling piece
        // is not included, and only inicia and baja mark this image changed.
        gVista.fillRect(0, 0, 10, 18);
        gVista.setColor(127, 0, 127);
        for (int c = 0; c < 10; c++) {
            for (int f = 0; f < 18; f++) {
                if (tablero[c][f] == 1) {
                    gVista.drawLine(c, f, c, f);
                }
            }
        }
        cambioVista = false;
        return imagenVista;
    }

    /**
     * Resets to a new game: empties the board, both piece boxes and the line count, puts the piece
     * box at column 3, row 0, and picks a random current and next piece. All three change flags
     * are set so the next paint redraws everything.
     */
    public void inicia() {
        cambioTablero = true;
        cambioSiguiente = true;
        cambioVista = true;

        filaPieza = 0;
        colPieza = 3;
        lineas = 0;
        for (int c = 0; c < 10; c++) {
            for (int f = 0; f < 18; f++) {
                tablero[c][f] = 0;
                vista[c][f] = 0;
            }
        }
        for (int c = 0; c < 4; c++) {
            for (int f = 0; f < 4; f++) {
                pieza[c][f] = 0;
                siguiente[c][f] = 0;
            }
        }
        // nextInt() & 0x07 keeps the low three bits, giving 0..7 even for negative ints; every
        // shape below fills only rows 1 and 2 of the box, so row 0 stays empty until a rotation.
        int azar = generador.nextInt() & 0x07;
        // Value 0 is the four-long bar across row 1, one of the two shapes with tamPieza 4; the
        // other is the square at value 4.
        if (azar == 0) {//----
            tamPieza = 4;
            pieza[0][1] = 1;
            pieza[1][1] = 1;
            pieza[2][1] = 1;
            pieza[3][1] = 1;
        } else {
            if (azar == 1) {//___
                tamPieza = 3;
                pieza[0][1] = 1;
                pieza[1][1] = 1;
                pieza[2][1] = 1;
                pieza[1][2] = 1;
            } else {
                if (azar == 2) {//___
                    tamPieza = 3;
                    pieza[0][1] = 1;
                    pieza[1][1] = 1;
                    pieza[2][1] = 1;
                    pieza[2][2] = 1;
                } else {
                    if (azar == 3) {//___
                        tamPieza = 3;
                        pieza[0][1] = 1;
                        pieza[1][1] = 1;
                        pieza[2][1] = 1;
                        pieza[0][2] = 1;
                    } else {
                        // The 2x2 square sits at columns 1..2, rows 1..2, the middle of the 4x4
                        // box, so rotating it with tamPieza 4 maps its cells onto themselves:
                        // (1,1) goes to (2,1), (2,1) to (2,2), and so on.
                        if (azar == 4) {//__
                            tamPieza = 4;
                            pieza[1][1] = 1;
                            pieza[2][1] = 1;
                            pieza[1][2] = 1;
                            pieza[2][2] = 1;
                        } else {
                            if (azar == 5) {//_ -
                                tamPieza = 3;
                                pieza[0][2] = 1;
                                pieza[1][2] = 1;
                                pieza[1][1] = 1;
                                pieza[2][1] = 1;
                            } else {
                                if (azar == 6) {// -_
                                    tamPieza = 3;
                                    pieza[0][1] = 1;
                                    pieza[1][1] = 1;
                                    pieza[1][2] = 1;
                                    pieza[2][2] = 1;
                                } else {
                                    tamPieza = 3;
                                    pieza[0][1] = 1;
                                    pieza[1][1] = 1;
                                    pieza[1][2] = 1;
                                    pieza[2][2] = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The next piece is drawn independently with the same value-to-shape mapping; baja repeats
        // this chain for each later next piece, so a shape change has to be made in all three
        // chains to keep them alike.
        azar = generador.nextInt() & 0x07;
        if (azar == 0) {// ----
            tamSiguiente = 4;
            siguiente[0][1] = 1;
            siguiente[1][1] = 1;
            siguiente[2][1] = 1;
            siguiente[3][1] = 1;
        } else {
            if (azar == 1) {// ___
                tamSiguiente = 3;
                siguiente[0][1] = 1;
                siguiente[1][1] = 1;
                siguiente[2][1] = 1;
                siguiente[1][2] = 1;
            } else {
                if (azar == 2) {// ___
                    tamSiguiente = 3;
                    siguiente[0][1] = 1;
                    siguiente[1][1] = 1;
                    siguiente[2][1] = 1;
                    siguiente[2][2] = 1;
                } else {
                    if (azar == 3) {// ___
                        tamSiguiente = 3;
                        siguiente[0][1] = 1;
                        siguiente[1][1] = 1;
                        siguiente[2][1] = 1;
                        siguiente[0][2] = 1;
                    } else {
                        if (azar == 4) {//  --
                            tamSiguiente = 4;
                            siguiente[1][1] = 1;
                            siguiente[2][1] = 1;
                            siguiente[1][2] = 1;
                            siguiente[2][2] = 1;
                        } else {
                            if (azar == 5) {// - _
                                tamSiguiente = 3;
                                siguiente[0][2] = 1;
                                siguiente[1][2] = 1;
                                siguiente[1][1] = 1;
                                siguiente[2][1] = 1;
                            } else {
                                if (azar == 6) {//_ -
                                    tamSiguiente = 3;
                                    siguiente[0][1] = 1;
                                    siguiente[1][1] = 1;
                                    siguiente[1][2] = 1;
                                    siguiente[2][2] = 1;
                                } else {
                                    tamSiguiente = 3;
                                    siguiente[0][1] = 1;
                                    siguiente[1][1] = 1;
                                    siguiente[1][2] = 1;
                                    siguiente[2][2] = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rotates the falling piece a quarter turn: copies its tamPieza square, writes pieza[c][f] =
     * aux[f][tamPieza-1-c], then checks the result against the walls, the floor and settled cells,
     * restoring the copy if any cell fails. E.g. with tamPieza 3 the bar on row 1, cells
     * (0,1),(1,1),(2,1), becomes column 1, cells (1,0),(1,1),(1,2). A rejected turn leaves
     * cambioTablero untouched.
     */
    public void gira() {
        byte aux[][] = new byte[tamPieza][tamPieza];
        boolean valido = true;
        for (int c = 0; c < tamPieza; c++) {
            for (int f = 0; f < tamPieza; f++) {
                aux[c][f] = pieza[c][f];
            }
        }
        for (int c = 0; c < tamPieza; c++) {
            for (int f = 0; f < tamPieza; f++) {
                pieza[c][f] = aux[f][tamPieza - c - 1];
            }
        }
        //Es posible?
        for (int c = 0; c < 4 && valido; c++) {
            // All 16 cells are scanned but only filled ones are tested, and both loops stop at the
            // first failure.
            for (int f = 0; f < 4 && valido; f++) {
                if (pieza[c][f] == 1) {
                    // The column range 0..9 and the row limit of 17 are confirmed before tablero
                    // is indexed.
                    if ((colPieza + c) > 9) {
                        valido = false;
                    } else {
                        if ((colPieza + c) < 0) {
                            valido = false;
                        } else {
                            if ((filaPieza + f) > 17) {
                                valido = false;
                            } else {
                                if (tablero[colPieza + c][filaPieza + f] == 1) {
                                    valido = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the tamPieza square is copied back, which is all that the rotation changed.
        if (!valido) {
            for (int c = 0; c < tamPieza; c++) {
                for (int f = 0; f < tamPieza; f++) {
                    pieza[c][f] = aux[c][f];
                }
            }
        } else {
            cambioTablero = true;
        }
    }

    /**
     * Moves the falling piece down one row, or lands it when any filled cell would pass row 17 or
     * rest on a settled cell. Landing merges the piece into tablero, promotes the next piece,
     * clears full rows and draws a fresh next piece; the method returns true, ending the game,
     * when the promoted piece overlaps settled cells at its start position.
     */
    public boolean baja() {
        //Retorna true si la nueva pieza no cabe (fin de juego).
        //Comprueba si es posible que baje la pieza 1 posicion (abajo),
        //pone en cambioTablero=true
        boolean valido = true;
        for (int c = 0; c < 4 && valido; c++) {
            for (int f = 0; f < 4 && valido; f++) {
                if (pieza[c][f] == 1) {
                    if ((f + filaPieza + 1) > 17) {
                        //El limite inferior se pone en las piezas, ya que no
                        //importa el tamPieza (si es 3, las 4 posiciones de la pieza
                        //0->2, siempre estaran vacias
                        valido = false;
                    } else {
                        // The column is checked to be below 10 before tablero is indexed; a cell
                        // at column 10 or more is not tested for collision.
                        if (colPieza + c < 10) {//Limite derecho
                            if (tablero[colPieza + c][filaPieza + f + 1] == 1) {
                                valido = false;
                            }
                        }
                    }
                }
            }
        }
        if (!valido) {
            //Anexa la pieza pieza[][] a la posicion de tablero[][]
            for (int c = 0; c < 4; c++) {
                for (int f = 0; f < 4; f++) {
                    if (pieza[c][f] == 1) {
                        tablero[colPieza + c][filaPieza + f] = 1;
                    }
                    // pieza[c][f] has already been read for the merge above before this overwrite,
                    // so merging and promoting share one pass; siguiente is then emptied so a new
                    // next shape can be written into a clear box.
                    pieza[c][f] = siguiente[c][f];//Obtenemos la siguiente pieza
                    siguiente[c][f] = 0;
                }
            }
            //Lineas?
            int suma;
            int completadas = 0;//Lineas completadas
            // Scans rows from the bottom (17) to the top; a row is full when its ten cells sum to
            // 10.
            for (int f = 17; f >= 0; f--) {
                suma = 0;
                for (int c = 0; c < 10; c++) {
                    suma = suma + tablero[c][f];
                }
                if (suma == 10) {//Linea completada
                    // Each row from f upward takes the contents of the row above, so everything
                    // above the full row drops by one, and row 0 is then emptied.
                    for (int fa = f; fa > 0; fa--) {
                        for (int c = 0; c < 10; c++) {
                            tablero[c][fa] = tablero[c][fa - 1];
                        }
                    }
                    //La fila 0
                    for (int c = 0; c < 10; c++) {
                        tablero[c][0] = 0;
                    }
                    // Re-tests the same row, which now holds what was above it: with rows 16 and
                    // 17 full, row 17 is cleared, it now holds the old full row 16, f++ cancels
                    // the loop's f--, and that row is cleared too, giving completadas 2.
                    f++;
                    completadas++;
                }
            }
            lineas += completadas;
            //Nueva pieza (la siguiente)
            colPieza = 3;
            filaPieza = 0;
            // The promoted piece takes the next piece's size so gira rotates the right square.
            tamPieza = tamSiguiente;
            //Game Over?
            for (int c = 0; c < 4; c++) {
                // Game over: if any cell of the new piece at column 3, row 0 is already filled on
                // the board, the method returns true at once, before a new next piece is chosen
                // and before the change flags are set.
                for (int f = 0; f < 4; f++) {
                    if (pieza[c][f] == 1) {
                        if (tablero[colPieza + c][filaPieza + f] == 1) {
                            return true;
                        }
                    }
                }
            }
            //Siguiente pieza
            int azar = generador.nextInt() & 0x07;
            // Same value-to-shape mapping as in inicia, filling the emptied next-piece box.
            if (azar == 0) {// ----
                tamSiguiente = 4;
                siguiente[0][1] = 1;
                siguiente[1][1] = 1;
                siguiente[2][1] = 1;
                siguiente[3][1] = 1;
            } else {
                if (azar == 1) {// ___
                    tamSiguiente = 3;
                    siguiente[0][1] = 1;
                    siguiente[1][1] = 1;
                    siguiente[2][1] = 1;
                    siguiente[1][2] = 1;
                } else {
                    if (azar == 2) {// ___
                        tamSiguiente = 3;
                        siguiente[0][1] = 1;
                        siguiente[1][1] = 1;
                        siguiente[2][1] = 1;
                        siguiente[2][2] = 1;
                    } else {
                        if (azar == 3) {// ___
                            tamSiguiente = 3;
                            siguiente[0][1] = 1;
                            siguiente[1][1] = 1;
                            siguiente[2][1] = 1;
                            siguiente[0][2] = 1;
                        } else {
                            if (azar == 4) {//  --
                                tamSiguiente = 4;
                                siguiente[1][1] = 1;
                                siguiente[2][1] = 1;
                                siguiente[1][2] = 1;
                                siguiente[2][2] = 1;
                            } else {
                                if (azar == 5) {// - _
                                    tamSiguiente = 3;
                                    siguiente[0][2] = 1;
                                    siguiente[1][2] = 1;
                                    siguiente[1][1] = 1;
                                    siguiente[2][1] = 1;
                                } else {
                                    if (azar == 6) {//_ -
                                        tamSiguiente = 3;
                                        siguiente[0][1] = 1;
                                        siguiente[1][1] = 1;
                                        siguiente[1][2] = 1;
                                        siguiente[2][2] = 1;
                                    } else {
                                        tamSiguiente = 3;
                                        siguiente[0][1] = 1;
                                        siguiente[1][1] = 1;
                                        siguiente[1][2] = 1;
                                        siguiente[2][2] = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // No collision: the piece moves one row down and the board itself is unchanged.
            filaPieza++;
        }
        // All three images are marked changed on every call that returns false, even when the
        // piece only moved.
        cambioTablero = true;
        cambioVista = true;
        cambioSiguiente = true;
        return false;
    }

    /**
     * Shifts the falling piece one column left when every filled cell stays at column 0 or more
     * and lands on an empty board cell; otherwise nothing changes and no flag is set.
     */
    public void izquierda() {
        boolean valido = true;
        for (int c = 0; c < 4 && valido; c++) {
            for (int f = 0; f < 4 && valido; f++) {
                if (pieza[c][f] == 1) {
                    if (colPieza - 1 + c < 0) {
                        valido = false;
                    } else {
                        // Cells below row 17 are not looked up on the board.
                        if (filaPieza + f < 18) {
                            if (tablero[colPieza - 1 + c][filaPieza + f] == 1) {
                                valido = false;
                            }
                        }
                    }
                }
            }
        }
        if (valido) {
            colPieza--;
            cambioTablero = true;
        }
    }

    /**
     * Mirror of izquierda: moves one column right when every filled cell stays at column 9 or less
     * and lands on an empty board cell.
     */
    public void derecha() {
        boolean valido = true;
        for (int c = 0; c < 4 && valido; c++) {
            for (int f = 0; f < 4 && valido; f++) {
                if (pieza[c][f] == 1) {
                    if (colPieza + 1 + c > 9) {
                        valido = false;
                    } else {
                        if (filaPieza + f < 18) {
                            if (tablero[colPieza + c + 1][filaPieza + f] == 1) {
                                valido = false;
                            }
                        }
                    }
                }
            }
        }
        if (valido) {
            colPieza++;
            cambioTablero = true;
        }
    }

    /**
     * Read by VentanaJuego before each drop to set the drop speed.
     */
    public int getLineas() {
        return lineas;
    }
}
