/*
 * Drives VentanaJuego by key presses on one game per class, reading and setting Memoria's fields
 * by reflection to check moves, turns, locking, cleared lines and Tempo's interval. Each test
 * starts from an empty board, Tempo set to Long.MAX_VALUE so only keys move the piece, and a T at
 * column 3, row 0; cells are indexed [column][row].
 */
package com.alvovan.tetris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class VentanaJuegoTest {
    static VentanaJuego ventanaJuego;
    static Memoria memoria;
    static Tempo tempo;
    byte[][] tablero;
    byte[][] pieza;

    @BeforeClass
    public static void entra() throws Exception {
        ventanaJuego = Emulador.juega();
        memoria = (Memoria) Emulador.campo(ventanaJuego, "memoria");
        tempo = (Tempo) Emulador.campo(ventanaJuego, "tempo");
    }

    /** Tablero vacio, sin caidas de Tempo, y una T actual: [0][1],[1][1],[2][1],[1][2]. */
    @Before
    public void tableroVacio() throws Exception {
        tempo.setDif(Long.MAX_VALUE);
        memoria.inicia();
        tablero = (byte[][]) Emulador.campo(memoria, "tablero");
        pieza = (byte[][]) Emulador.campo(memoria, "pieza");
        ponPieza(new byte[][] {{0, 1, 0, 0}, {0, 1, 1, 0}, {0, 1, 0, 0}, {0, 0, 0, 0}}, 3);
    }

    /**
     * Copies into the existing pieza rows, so Memoria still holds the same array; tamPieza is 3
     * for the T, 4 for square and bar.
     */
    void ponPieza(byte[][] forma, int tam) throws Exception {
        for (int c = 0; c < 4; c++) {
            System.arraycopy(forma[c], 0, pieza[c], 0, 4);
        }
        Emulador.pon(memoria, "tamPieza", tam);
    }

    /**
     * Each press is released at once, so one iteration is one key action.
     */
    void pulsa(int accion, int veces) {
        for (int i = 0; i < veces; i++) {
            ventanaJuego.keyPressed(ventanaJuego.getKeyCode(accion));
            ventanaJuego.keyReleased(ventanaJuego.getKeyCode(accion));
        }
    }

    int col() throws Exception {
        return ((Integer) Emulador.campo(memoria, "colPieza")).intValue();
    }

    int fila() throws Exception {
        return ((Integer) Emulador.campo(memoria, "filaPieza")).intValue();
    }

    @Test
    public void tempoBajaLaPieza() throws Exception {
        tempo.setDif(200);
        // Polls every 20 ms, up to 2 s, for the first drop.
        for (int i = 0; i < 100 && fila() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, fila());
        assertEquals(3, col());
    }

    @Test
    public void teclas() throws Exception {
        pulsa(Canvas.LEFT, 1);
        assertEquals(2, col());
        pulsa(Canvas.RIGHT, 1);
        assertEquals(3, col());
        // Only three moves succeed: the T's left cell is piece column 0; nine moves right stop at
        // 7, as 7 + 2 = 9.
        pulsa(Canvas.LEFT, 5);
        assertEquals(0, col());
        pulsa(Canvas.RIGHT, 9);
        assertEquals(7, col());
        // The T's cell [0][1] would land here, so the move is refused.
        tablero[6][1] = 1;
        pulsa(Canvas.LEFT, 1);
        assertEquals(7, col());
        tablero[6][1] = 0;

        // Girada la T queda [0][1],[1][0],[1][1],[1][2]; pegada a la pared derecha cabe.
        pulsa(Canvas.UP, 1);
        assertArrayEquals(new byte[] {0, 1, 0, 0}, pieza[0]);
        assertArrayEquals(new byte[] {1, 1, 1, 0}, pieza[1]);
        assertArrayEquals(new byte[] {0, 0, 0, 0}, pieza[2]);
        // Un giro que sale del tablero o pisa un bloque se deshace.
        pulsa(Canvas.RIGHT, 1);
        assertEquals(8, col());
        // Turning back needs piece column 2, here board column 10, so the turn is undone.
        pulsa(Canvas.UP, 1);
        assertArrayEquals(new byte[] {1, 1, 1, 0}, pieza[1]);
        tablero[9][1] = 1;
        pulsa(Canvas.LEFT, 1);
        assertEquals(7, col());
        // Now that cell would hit the block at [9][1].
        pulsa(Canvas.UP, 1);
        assertArrayEquals(new byte[] {1, 1, 1, 0}, pieza[1]);

        pulsa(Canvas.DOWN, 1);
        assertEquals(1, fila());
        assertEquals(7, col());
    }

    @Test
    public void teclaSostenidaSeRepite() throws Exception {
        ventanaJuego.keyPressed(ventanaJuego.getKeyCode(Canvas.LEFT));
        Thread.sleep(700);
        ventanaJuego.keyReleased(ventanaJuego.getKeyCode(Canvas.LEFT));
        // Held 700 ms, LEFT repeats at least twice; after release the column stays put.
        int col = col();
        assertTrue(col < 2);
        Thread.sleep(400);
        assertEquals(col, col());
    }

    @Test
    public void piezaQueNoBajaSeFija() throws Exception {
        // Una siguiente de una sola celda en [0][0], forma que el azar no da.
        byte[][] siguiente = (byte[][]) Emulador.campo(memoria, "siguiente");
        for (int c = 0; c < 4; c++) {
            java.util.Arrays.fill(siguiente[c], (byte) 0);
        }
        siguiente[0][0] = 1;
        // El azar da 6, la Z: [0][1],[1][1],[1][2],[2][2].
        Emulador.pon(memoria, "generador", new java.util.Random() {
            public int nextInt() {
                return 6;
            }
        });
        Emulador.pon(memoria, "filaPieza", 14);
        pulsa(Canvas.DOWN, 1);
        assertEquals(15, fila());
        // The falling T reaches row 17 but is not yet in tablero.
        assertEquals(0, tablero[4][17]);

        // The T cannot go lower, so it locks; the single cell becomes current and the Z becomes
        // next.
        pulsa(Canvas.DOWN, 1);
        assertEquals(1, tablero[3][16] & tablero[4][16] & tablero[5][16] & tablero[4][17]);
        assertEquals(4, cuenta(tablero));
        assertEquals(1, pieza[0][0]);
        assertEquals(1, cuenta(pieza));
        assertEquals(3, col());
        assertEquals(0, fila());
        assertEquals(0, siguiente[0][0]);
        assertEquals(4, cuenta(siguiente));
        // Both fresh pieces come from the fixed generator: two Z shapes, 8 cells.
        memoria.inicia();
        assertEquals(8, cuenta(pieza) + cuenta(siguiente));
    }

    int cuenta(byte[][] celdas) {
        int suma = 0;
        for (int c = 0; c < celdas.length; c++) {
            for (int f = 0; f < celdas[c].length; f++) {
                suma += celdas[c][f];
            }
        }
        return suma;
    }

    /** Un cuadrado en las columnas 4 y 5 completa las filas 16 y 17. */
    @Test
    public void lineasCompletas() throws Exception {
        ponPieza(new byte[][] {{0, 0, 0, 0}, {0, 1, 1, 0}, {0, 1, 1, 0}, {0, 0, 0, 0}}, 4);
        for (int c = 0; c < 10; c++) {
            if (c != 4 && c != 5) {
                tablero[c][16] = 1;
                tablero[c][17] = 1;
            }
        }
        tablero[0][15] = 1;
        tablero[9][14] = 1;
        Emulador.pon(memoria, "filaPieza", 15);
        // The square fills rows 16 and 17 at columns 4 and 5; both clear and the loose blocks drop
        // two rows, to [0][17] and [9][16].
        pulsa(Canvas.DOWN, 1);
        assertEquals(2, memoria.getLineas());
        assertEquals(2, cuenta(tablero));
        assertEquals(1, tablero[0][17] & tablero[9][16]);

        // La caida se acorta 50 ms por linea, hasta 100 ms, aunque se salte de 3000 a 60 lineas.
        tempo.setLineas(58);
        assertEquals(100L, Emulador.campo(tempo, "dif"));
        tempo.setDif(3000);
        tempo.setLineas(60);
        assertEquals(100L, Emulador.campo(tempo, "dif"));
        // VentanaJuego.baja le pasa a Tempo las lineas de Memoria.
        pulsa(Canvas.DOWN, 1);
        // Two lines give 3000 - 2 * 50 = 2900, up from 100, so dif follows the line count, not its
        // previous value.
        assertEquals(2900L, Emulador.campo(tempo, "dif"));
    }

    /**
     * baja mira el bloque bajo una pieza pegada a la pared derecha; gira se deshace si sale por
     * la izquierda, con colPieza negativo, o por el fondo.
     */
    @Test
    public void reglasEnLosBordes() throws Exception {
        pulsa(Canvas.RIGHT, 4);
        tablero[9][2] = 1;
        // Only the T's cell on column 9 rests on [9][2]; it locks and a new piece starts at row 0.
        pulsa(Canvas.DOWN, 1);
        assertEquals(1, tablero[9][1]);
        assertEquals(0, fila());

        byte[][] barra = new byte[][] {{0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}};
        ponPieza(barra, 4);
        pulsa(Canvas.UP, 1);
        pulsa(Canvas.LEFT, 6);
        // The turned bar fills piece column 2, so -2 puts it on board column 0 and the sixth move
        // is refused.
        assertEquals(-2, col());
        pulsa(Canvas.UP, 1);
        assertArrayEquals(new byte[] {1, 1, 1, 1}, pieza[2]);

        ponPieza(barra, 4);
        Emulador.pon(memoria, "colPieza", 3);
        Emulador.pon(memoria, "filaPieza", 16);
        // Upright, the bar at row 16 would span rows 16 to 19, past the bottom, so the turn is
        // undone.
        pulsa(Canvas.UP, 1);
        assertArrayEquals(new byte[] {0, 1, 0, 0}, pieza[0]);
        assertArrayEquals(new byte[] {0, 1, 0, 0}, pieza[2]);
    }
}
