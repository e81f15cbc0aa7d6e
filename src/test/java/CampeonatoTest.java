import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Trabajos 9 y 10: campeonato contra los 7 rivales, resultados y clasificación (MenuScreen3), récords en "BDSTORE",
 * continuar tras reiniciar, abandonar y pantalla final. Las carreras se acortan acercando a la meta a los pilotos.
 */
public class CampeonatoTest {
    /** Cada test empieza en el menú principal; si un test anterior se quedó a medias, se reinicia el MIDlet. */
    @Before
    public void alMenuPrincipal() throws Exception {
        // Reset unless the canvas is on the top level of the main menu (state 1, menu mode 0); a
        // test that failed mid-race or in a submenu would otherwise break the next one.
        if (Partida.canvas != null && !(Partida.canvas.state == 1 && ((MenuScreen) Partida.campo(Partida.canvas, "menu")).mode == 0))
            reiniciar();
        Partida.arrancar();
    }

    /** Una manga: los rivales avanzan y llegan con puesto, tiempo y puntos; la clasificación se graba en BDSTORE. */
    @Test
    public void mangaHastaLaClasificacionYGrabaLosRecords() throws Exception {
        nuevoCampeonato(2, 1);
        correrManga();
        MenuScreen3 tabla = resultados();
        assertTrue("la tabla no queda fija", ((BounceAnimator) Partida.campo(tabla, "cursorTween")).isSettled());
        // The table lists finishers in order, so positions run 1 to 8.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) Partida.campo(tabla, "rowPositions"));
        // Points per place: 12, 9, 7, 5, 3, 2, 1, 0; the player, third, gets 7.
        assertArrayEquals(new int[] {12, 9, 7, 5, 3, 2, 1, 0}, (int[]) Partida.campo(tabla, "rowPoints"));
        long[] tiempos = (long[]) Partida.campo(tabla, "rowTimes");
        // Every time is positive, and no row is faster than the one above it.
        for (int i = 0; i < 8; i++) assertTrue(Arrays.toString(tiempos), tiempos[i] > 0 && (i == 0 || tiempos[i] >= tiempos[i - 1]));
        alaClasificacion();
        byte[][] r = registros();
        // Index 0 is unused. 8 pilots × 3 records (id, name, points) fill ids 1..24, and ids
        // 25..29 hold pilot, circuit, laps, sound and difficulty: 29 in all.
        assertEquals(29, r.length - 1);
        for (int i = 0; i < 8; i++) { // id, nombre (sin el piloto elegido entre los rivales) y puntos
            assertEquals(i, entrada(r[3 * i + 1]).readByte());
            // With pilot 2 chosen, rivals 0 and 1 keep pilotInfo 0 and 1, rivals 2..6 shift to
            // 3..7, and slot 7, the player, is pilot 2.
            assertEquals(RaceResources.pilotInfo[i == 7 ? 2 : i < 2 ? i : i + 1][0], entrada(r[3 * i + 2]).readUTF());
            assertEquals(Partida.canvas.points[i], entrada(r[3 * i + 3]).readInt());
        }
        assertEquals(7, Partida.canvas.points[7]);
        assertEquals(3, Partida.canvas.finishPositions[7]);
        // One RIGHT on the lap choice stores 4 laps, since laps = 2 × (presses + 1).
        byte[] resto = {2, 0, 4, Partida.canvas.soundMode, Partida.canvas.difficulty}; // piloto, circuito, vueltas, sonido, dificultad
        for (int id = 25; id <= 29; id++) assertEquals(resto[id - 25], entrada(r[id]).readByte());
        // 2ª manga del mismo circuito: la escena empieza en la vuelta 0, con el piloto nuevo
        Partida.tecla(Canvas.FIRE);
        // FIRE on the standings starts the second heat of the same circuit; state 6 is the
        // starting light.
        Partida.esperarManga(6);
        RaceScreen escena = (RaceScreen) Partida.campo(Partida.juego(), "scene");
        assertEquals(0, escena.lapCounter);
        assertTrue(escena.raceDistance >= 0);
        abandonar();
    }

    /** Tras pasar al circuito siguiente y reiniciar el MIDlet, "continuar" vuelve al circuito, piloto y vueltas guardados; "nuevo" lo borra. */
    @Test
    public void guardarYContinuarTrasReiniciar() throws Exception {
        nuevoCampeonato(3, 2);
        correrManga();
        alaClasificacion();
        int[] puntos = Partida.canvas.points.clone();
        // With no heats left, FIRE moves to the next circuit instead of repeating this one.
        Partida.juego().heatsLeft = 0; // como si la 2ª manga ya estuviera corrida: FIRE pasa al circuito siguiente
        Partida.tecla(Canvas.FIRE);
        Partida.esperar("circuito siguiente", () -> Partida.juego().screen == 1 && Partida.juego().circuitIndex == 1);
        // Record 26 holds the circuit, now index 1.
        assertEquals(1, entrada(registros()[26]).readByte());
        reiniciar();
        RaceCanvas c = Partida.canvas;
        assertTrue(c.hasSavedGame);
        assertArrayEquals(puntos, c.points);
        assertEquals(3, c.savedPilot);
        // Two RIGHT presses give 2 × (2 + 1) = 6 laps.
        assertEquals(6, c.savedLaps);
        Partida.elegir(1);
        Partida.esperar("submenú de campeonato", () -> c.state == 1 && ((MenuScreen) Partida.campo(c, "menu")).mode == 2);
        Partida.elegir(0);
        Partida.esperar("selección de circuito", () -> c.state == 3 && Partida.juego() != null && Partida.juego().screen == 1);
        RaceManager juego = Partida.juego();
        assertArrayEquals(new int[] {3, 1, 1}, new int[] {juego.pilotIndex, juego.circuitIndex, juego.championshipCircuit});
        RaceSelectMenu selector = (RaceSelectMenu) Partida.campo(juego, "circuitSelector");
        pulsarHasta(Canvas.FIRE, () -> (Byte) Partida.campo(selector, "state") == 4);
        pulsarHasta(Canvas.FIRE, () -> (Byte) Partida.campo(selector, "state") == 6);
        Partida.tecla(Canvas.LEFT);
        // On a resumed championship the lap choice stays at index 2; LEFT does not move it.
        assertEquals("vueltas bloqueadas", 2, ((Byte) Partida.campo(selector, "selectedIndex")).intValue());
        assertEquals(6, juego.getMaxRounds());
        assertEquals(RaceResources.pilotInfo[3][0], juego.getPilot().name);
        // Atrás hasta el submenú y "nuevo": se borran los récords
        for (int i = 0; i < 3; i++) Partida.cero();
        Partida.esperar("submenú", () -> c.state == 1 && ((MenuScreen) Partida.campo(c, "menu")).mode == 2);
        Partida.elegir(1);
        Partida.esperar("selección de piloto", () -> c.state == 3 && Partida.juego().screen == 0);
        assertFalse(c.hasSavedGame);
        // "New" empties BDSTORE entirely.
        assertEquals(0, registros().length - 1);
        Partida.cero();
        Partida.esperarEstado(1);
    }

    /** La posición en la clasificación general va por puntos; en caso de empate queda delante el de menor id. */
    @Test
    public void clasificacionPorPuntosConEmpates() throws Exception {
        RaceCanvas c = Partida.canvas;
        int[] guardados = c.points;
        Method ranking = RaceCanvas.class.getDeclaredMethod("computeRanking");
        ranking.setAccessible(true);
        try {
            c.points = new int[] {5, 12, 5, 0, 12, 3, 3, 1};
            // Worked example: ids 1 and 4 have 12 (ranks 1, 2), ids 0 and 2 have 5 (3, 4), ids 5
            // and 6 have 3 (5, 6), id 7 has 1 (7), id 3 has 0 (8). Ties go to the lower id.
            assertArrayEquals(new byte[] {3, 1, 4, 8, 2, 5, 6, 7}, (byte[]) ranking.invoke(c));
            c.points = new int[8];
            // With all points at zero the ranking is simply id order.
            assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) ranking.invoke(c));
        } finally {
            // The canvas is shared with the other tests, so its real points must come back.
            c.points = guardados;
        }
    }

    /** Un almacén que no se abre (no existe y no se crea): leer, escribir, contar y cerrar fallan sin lanzar nada. */
    @Test
    public void almacenQueNoSeAbre() {
        RecordStoreHelper almacen = new RecordStoreHelper("NOEXISTE");
        // false: the store is not created, so every later call runs on a store that never opened.
        almacen.open(false);
        assertEquals(0, almacen.countRecords());
        almacen.addIntRecord(5);
        almacen.setByteRecord((byte) 1, 1);
        assertEquals(0, almacen.readIntRecord(1));
        almacen.close();
    }

    /** Abandonar desde el menú de pausa en la 2ª manga resta los puntos de la 1ª (el circuito se repetirá entero). */
    @Test
    public void abandonarRestaLosPuntosDelCircuito() throws Exception {
        nuevoCampeonato(0, 0);
        correrManga();
        alaClasificacion();
        // 12+9+7+5+3+2+1+0 = 39, the points of one full heat.
        assertEquals(39, Arrays.stream(Partida.canvas.points).sum());
        Partida.tecla(Canvas.FIRE);
        abandonar();
        // Abandoning in the second heat takes away all 39 points from the first heat.
        assertArrayEquals(new int[8], Partida.canvas.points);
        byte[][] r = registros();
        for (int i = 0; i < 8; i++) assertEquals(0, entrada(r[3 * i + 3]).readInt());
        // The saved championship survives the abandon, so it can be resumed.
        assertTrue(Partida.canvas.hasSavedGame);
    }

    /** Tras el 12º circuito: /Game_over_vict del 1º al 3º puesto final, /Game_over del 4º en adelante; luego se borran los récords. */
    @Test
    public void pantallaFinalSegunElPuesto() throws Exception {
        // The player (slot 7) starts with 50 and takes 7 for third place, which is 57. With two
        // rivals at 100 that is third overall, a podium. With three at 100 it is fourth.
        assertArrayEquals(pixeles(Image.createImage("/Game_over_vict.png")), pixeles(ultimoCircuito(new int[] {100, 100, 0, 0, 0, 0, 0, 50})));
        assertArrayEquals(pixeles(Image.createImage("/Game_over.png")), pixeles(ultimoCircuito(new int[] {100, 100, 100, 0, 0, 0, 0, 50})));
    }

    // Corre la última manga del 12º circuito con los puntos previos dados y devuelve la imagen final cargada
    static Image ultimoCircuito(int[] puntosPrevios) throws Exception {
        nuevoCampeonato(0, 0);
        Partida.esperarManga(7);
        // Index 11 is the 12th and last circuit.
        Partida.juego().championshipCircuit = 11;
        Partida.juego().heatsLeft = 1;
        Partida.canvas.points = puntosPrevios;
        correrManga();
        alaClasificacion();
        Partida.tecla(Canvas.FIRE);
        // State 9 is the end of the championship.
        Partida.esperarManga(9);
        // The end image is read from ResourceLoader's static field, not from the file.
        Image mostrada = (Image) Partida.campo(ResourceLoader.class, "image");
        // Finishing the championship erases both the saved game and every record.
        assertFalse(Partida.canvas.hasSavedGame);
        assertEquals(0, registros().length - 1);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
        return mostrada;
    }

    // ---------------------------------------------------------------- ayudas

    // Pulsa una tecla hasta que se cumpla la condición (el juego puede ignorarla a media transición)
    static void pulsarHasta(int accion, Callable<Boolean> c) throws Exception {
        // Up to 5 presses, because a key can be dropped mid-transition; the condition must hold
        // afterwards.
        for (int i = 0; i < 5 && !c.call(); i++) Partida.tecla(accion);
        assertTrue(c.call());
    }

    // Menú principal -> campeonato (nuevo) -> piloto -> circuito -> hora -> vueltas -> semáforo
    static void nuevoCampeonato(int piloto, int vueltas) throws Exception {
        RaceCanvas c = Partida.canvas;
        Partida.elegir(1);
        // Without a saved game CAMPEONATO goes straight to pilot choice (state 3). With one, it
        // opens submenu mode 2, where option 1 is "new".
        Partida.esperar("campeonato", () -> c.state == 3 || (c.state == 1 && ((MenuScreen) Partida.campo(c, "menu")).mode == 2));
        if (c.state == 1) Partida.elegir(1);
        Partida.esperar("selección de piloto", () -> c.state == 3 && Partida.juego() != null && Partida.juego().screen == 0);
        PilotSelectScreen pilotos = (PilotSelectScreen) Partida.campo(Partida.juego(), "pilotSelector");
        for (int i = 0; i < piloto; i++) Partida.tecla(Canvas.RIGHT);
        assertEquals(piloto, pilotos.selectedIndex);
        pulsarHasta(Canvas.FIRE, () -> (Byte) Partida.campo(pilotos, "state") == 1);
        pulsarHasta(Canvas.FIRE, () -> Partida.juego().screen == 1);
        RaceSelectMenu selector = (RaceSelectMenu) Partida.campo(Partida.juego(), "circuitSelector");
        for (int estado = 4; estado <= 7; estado++) { // hora confirmada, elegir vueltas, confirmarlas, resumen
            final int e = estado;
            // The RIGHT presses land while the lap choice (state 5) is open, before FIRE confirms
            // it as state 6.
            if (e == 6) for (int i = 0; i < vueltas; i++) Partida.tecla(Canvas.RIGHT);
            pulsarHasta(Canvas.FIRE, () -> (Byte) Partida.campo(selector, "state") == e);
        }
        // 0 presses give 2 laps, 1 gives 4, 2 give 6.
        assertEquals(2 * (vueltas + 1), Partida.juego().getMaxRounds());
        pulsarHasta(Canvas.FIRE, () -> Partida.juego().screen == 2);
    }

    // Corre una manga: acelera, comprueba que todos avanzan, hace llegar a dos rivales y luego al jugador (3º)
    static void correrManga() throws Exception {
        Partida.esperarManga(7);
        RaceController hud = (RaceController) Partida.campo(Partida.juego(), "raceController");
        // Snapshot taken before accelerating, so every rival must have moved on its own.
        int[] antes = Arrays.stream(hud.rivals).mapToInt(rival -> rival.progress).toArray();
        int arriba = Partida.canvas.getKeyCode(Canvas.UP);
        Partida.canvas.keyPressed(arriba);
        Thread.sleep(1000);
        for (int i = 0; i < 7; i++) assertTrue("el rival " + i + " no avanza", hud.rivals[i].progress > antes[i]);
        assertTrue("el jugador no avanza", hud.player.progress > 0);
        // Rivals 2 and 4 are put 10 short of the line so they finish first and second, and the
        // player then comes third.
        hud.rivals[2].setProgress(hud.raceDistance - 10);
        hud.rivals[4].setProgress(hud.raceDistance - 10);
        Partida.esperar("llegada de dos rivales", () -> hud.arrived[2] && hud.arrived[4]);
        hud.player.setProgress(hud.raceDistance - 10);
        Partida.esperarManga(8);
        // UP is released only after the finish, so the player never slows before arriving.
        Partida.canvas.keyReleased(arriba);
        assertEquals(3, hud.player.racePosition);
    }

    // Tabla de resultados de la manga ya mostrada entera
    static MenuScreen3 resultados() throws Exception {
        MenuScreen3 tabla = (MenuScreen3) Partida.campo(Partida.juego(), "resultsTable");
        // Table state 9 means every row is shown; 10 is the general standings, where the records
        // are written.
        Partida.esperar("resultados", () -> (Byte) Partida.campo(tabla, "state") == 9);
        return tabla;
    }

    // Resultados de la manga -> FIRE -> clasificación general (graba los récords)
    static void alaClasificacion() throws Exception {
        MenuScreen3 tabla = resultados();
        Partida.tecla(Canvas.FIRE);
        Partida.esperar("clasificación", () -> (Byte) Partida.campo(tabla, "state") == 10);
    }

    // Carrera -> tecla 0 (menú de pausa) -> "menú principal"
    static void abandonar() throws Exception {
        Partida.esperarManga(7);
        Partida.cero();
        // Canvas state 20 is the pause menu; option 3 there returns to the main menu.
        Partida.esperar("menú de pausa", () -> Partida.canvas.state == 20);
        Partida.elegir(3);
        Partida.esperarEstado(1);
    }

    // Reinicia el MIDlet como Motorbike.startApp: un RaceCanvas nuevo sobre los mismos récords
    static void reiniciar() throws Exception {
        // The old canvas is stopped before a new one takes the display, so only one runs.
        Partida.canvas.running = false;
        RaceCanvas nuevo = new RaceCanvas(Motorbike.instance);
        Display.getDisplay(Motorbike.instance).setCurrent(nuevo);
        Partida.canvas = nuevo;
        Partida.esperarEstado(1);
    }

    // Registros de BDSTORE por id (el índice 0 no se usa)
    static byte[][] registros() throws Exception {
        String[] almacenes = RecordStore.listRecordStores();
        // No BDSTORE counts as zero records: a length-1 array whose index 0 is unused.
        if (almacenes == null || !Arrays.asList(almacenes).contains("BDSTORE")) return new byte[1][];
        RecordStore rs = RecordStore.openRecordStore("BDSTORE", false);
        // One extra slot so record ids index the array directly; this assumes ids 1..n with no
        // gaps.
        byte[][] r = new byte[rs.getNumRecords() + 1][];
        for (int id = 1; id < r.length; id++) r[id] = rs.getRecord(id);
        rs.closeRecordStore();
        return r;
    }

    static DataInputStream entrada(byte[] registro) { return new DataInputStream(new ByteArrayInputStream(registro)); }

    static int[] pixeles(Image i) {
        int[] p = new int[i.getWidth() * i.getHeight()];
        // Scan length equals the width, so rows are packed with no padding.
        i.getRGB(p, 0, i.getWidth(), 0, 0, i.getWidth(), i.getHeight());
        return p;
    }
}
