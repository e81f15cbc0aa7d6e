/*
 * Checks main-menu routing, the sound and difficulty options, the help and about text screens and
 * music playback through Partida key presses on the single emulator. Tests run in name order: b_
 * turns sound on and e_ depends on it, and e_ reuses CarreraTest.contrarreloj and its static hud.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Trabajos 2 a 5 y 12: menú principal, opciones de sonido y dificultad, ayuda y acerca de, música. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    @Test
    public void a_cadaOpcionDelMenuPrincipalLlevaASuPantalla() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        // Expected canvas state for each main-menu index, e.g. index 2 opens the options menu,
        // state 10.
        int[] pantallas = {2, 3, 10, 9, 8};
        for (int i = 0; i < pantallas.length; i++) {
            Partida.elegir(i);
            Partida.esperarEstado(pantallas[i]);
            // Options leaves by its item 2, the text screens 9 and 8 by FIRE, and states 2 and 3
            // by key 0.
            if (pantallas[i] == 10) Partida.elegir(2);           // VOLVER
            else if (pantallas[i] >= 8) Partida.tecla(Canvas.FIRE);
            else Partida.cero();                                  // atrás desde la elección de piloto
            Partida.esperarEstado(1);
        }
        // No RaceManager may survive any of the round trips.
        assertNull(Partida.campo(canvas, "game"));
    }

    @Test
    public void b_elSonidoElegidoSeAplicaAlSalir() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        assertFalse(canvas.audioManager.enabled);
        // Sound starts off; LEFT once then two FIREs store soundMode 0, and the audio manager
        // turns on only when the options are left.
        opcion(0, 6, Canvas.LEFT, 1);                             // SONIDO: SI
        assertEquals(0, canvas.soundMode);
        assertTrue(canvas.audioManager.enabled);
    }

    @Test
    public void c_laDificultadElegidaLaUsanLosRivales() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        // RIGHT twice reaches difficulty 2.
        opcion(1, 7, Canvas.RIGHT, 2);                            // DIFICULTAD: DIFICIL
        assertEquals(2, canvas.difficulty);
        // Campeonato: al elegir piloto se preparan los siete rivales con la dificultad
        Partida.elegir(1);
        Partida.esperarEstado(3);
        Partida.tecla(Canvas.FIRE);
        Partida.tecla(Canvas.FIRE);
        RaceManager juego = (RaceManager) Partida.campo(canvas, "game");
        long limite = System.currentTimeMillis() + 10000;
        while (juego.screen != 1 && System.currentTimeMillis() < limite) Thread.sleep(20);
        int lentos = 0;
        // speedTier is read by reflection; a value below 3 counts as a slow rival.
        for (Track rival : juego.getRivals()) if ((Byte) Partida.campo(rival, "speedTier") < 3) lentos++;
        assertEquals(0, lentos);                                  // en DIFICIL ningún rival es lento
        // Two presses of key 0 step back from the circuit screen to the main menu.
        Partida.cero();
        Partida.cero();
        Partida.esperarEstado(1);
    }

    @Test
    public void d_ayudaYAcercaDeMuestranSuTextoYSeDesplazan() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        Partida.elegir(3);
        Partida.esperarEstado(9);
        MenuScreen2 ayuda = (MenuScreen2) Partida.campo(canvas, "textScreen");
        assertSame(RaceResources.helpLines, Partida.campo(ayuda, "lines"));
        // The wait lets the text screen settle so holding UP afterwards must raise posY.
        Thread.sleep(1500);
        int antes = (Integer) Partida.campo(ayuda, "posY");
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        Thread.sleep(500);
        canvas.keyReleased(canvas.getKeyCode(Canvas.UP));
        assertTrue((Integer) Partida.campo(ayuda, "posY") > antes);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
        Partida.elegir(4);
        Partida.esperarEstado(8);
        assertSame(RaceResources.aboutLines, Partida.campo(Partida.campo(canvas, "textScreen"), "lines"));
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
    }

    @Test
    public void e_conSonidoSuenaLaMusicaDelMenuDelSemaforoYDelFinal() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        assertTrue(canvas.audioManager.enabled);                  // activado en b_
        // Player states are ordered constants, so at least PREFETCHED accepts a prefetched or
        // started player.
        assertEquals(Player.STARTED, musica(0).getState());        // menu.mid
        CarreraTest.contrarreloj();
        assertTrue(musica(1).getState() >= Player.PREFETCHED);     // semaforo.mid
        CarreraTest.hud.setDeadline(-239);
        Partida.esperarManga(8);
        assertTrue(musica(2).getState() >= Player.PREFETCHED);     // acabar.mid
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
    }

    // OPCIONES -> opción -> la tecla las veces dadas -> FIRE, OK -> VOLVER al menú principal
    static void opcion(int item, int estado, int accion, int veces) throws Exception {
        Partida.elegir(2);
        Partida.esperarEstado(10);
        Partida.elegir(item);
        Partida.esperarEstado(estado);
        for (int i = 0; i < veces; i++) Partida.tecla(accion);
        Partida.tecla(Canvas.FIRE);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(10);
        Partida.elegir(2);
        Partida.esperarEstado(1);
    }

    /**
     * Reads the audio manager's private players array by reflection; index 0 is the menu tune.
     */
    static Player musica(int i) throws Exception {
        return ((Player[]) Partida.campo(Partida.canvas.audioManager, "players"))[i];
    }
}
