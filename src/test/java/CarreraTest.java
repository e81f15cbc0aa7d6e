/*
 * Plays a time-trial race inside the emulated MIDlet through Partida key presses and checks speed,
 * steering, lap time bonus, curves, off-track braking, the pause menu and the end on timeout, plus
 * the Meter and PathWalker rules. Tests run in name order and share the static juego, hud and
 * piloto that contrarreloj sets: a_ starts the race that b_, c_, d_ and e_ keep driving, e_ leaves
 * to the main menu, so f_ and g_ each start a new race, and h_ needs no game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Trabajos 7, 8 y 11: contrarreloj, conducción y menú de pausa; y las reglas en que se apoyan. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CarreraTest {
    /**
     * Set only by contrarreloj; they go on pointing at the last started race, so tests after e_
     * must call contrarreloj again before using them.
     */
    static RaceManager juego;
    static RaceController hud;
    static PilotPlayer piloto;

    // Menú principal -> CONTRARRELOJ -> piloto -> circuito, hora -> semáforo -> carrera en marcha
    static void contrarreloj() throws Exception { contrarreloj(0); }

    /**
     * Main menu option 0 reaches canvas state 2, then FIRE is pressed up to 12 times until the
     * RaceManager shows screen 2; before each FIRE, while the circuit selector is in its state 1,
     * RIGHT moves selectedIndex up to circuito, e.g. 4 takes it from 0 to 4. The 600 ms sleep lets
     * each step settle before the next key.
     */
    static void contrarreloj(int circuito) throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        Partida.elegir(0);
        Partida.esperarEstado(2);
        juego = (RaceManager) Partida.campo(canvas, "game");
        for (int i = 0; i < 12 && juego.screen != 2; i++) {
            Object selector = Partida.campo(juego, "circuitSelector");
            // The selector is null until the circuit screen exists, so the null check stops RIGHT
            // being pressed on the pilot screen.
            for (int j = 0; j < circuito && selector != null && (Byte) Partida.campo(selector, "state") == 1
                    && (Byte) Partida.campo(selector, "selectedIndex") < circuito; j++)
                Partida.tecla(Canvas.RIGHT);
            Partida.tecla(Canvas.FIRE);
            Thread.sleep(600);
        }
        assertEquals(4, canvas.state);
        hud = (RaceController) Partida.campo(juego, "raceController");
        piloto = juego.getPilot();
        Partida.esperarManga(7);
    }

    /**
     * Unlike Partida.tecla, the key stays down for ms so the game loop sees a held key over many
     * frames.
     */
    static void mantener(int accion, long ms) throws Exception {
        RaceCanvas canvas = Partida.canvas;
        canvas.keyPressed(canvas.getKeyCode(accion));
        Thread.sleep(ms);
        canvas.keyReleased(canvas.getKeyCode(accion));
    }

    @Test
    public void a_arribaAceleraYLasFlechasDesplazanLaMoto() throws Exception {
        contrarreloj();
        int salida = piloto.progress;
        // Holding UP for 1500 ms must both raise speed and move progress past the starting value.
        mantener(Canvas.UP, 1500);
        assertTrue(piloto.speed > 0);
        assertTrue(piloto.progress > salida);
        int centro = piloto.lateralOffset;
        mantener(Canvas.LEFT, 400);
        int izquierda = piloto.lateralOffset;
        assertTrue(izquierda < centro);
        // RIGHT is held twice as long as LEFT so the bike ends right of the LEFT position whatever
        // the centring speed.
        mantener(Canvas.RIGHT, 800);
        assertTrue(piloto.lateralOffset > izquierda);
    }

    @Test
    public void b_cadaVueltaDevuelveTiempoAlReloj() throws Exception {
        assertEquals(1, piloto.lap);
        // raceDistance divided by half of maxRounds gives one lap's length; 10 beyond it puts the
        // rider just into lap 2.
        piloto.setProgress(hud.raceDistance / (piloto.maxRounds / 2) + 10);
        Thread.sleep(300);
        assertEquals(2, piloto.lap);
        long transcurrido = System.currentTimeMillis() - hud.deadline;
        // Time left is measured as now minus deadline, so the lap bonus must land it in this
        // one-second window with 3 minutes on the clock.
        assertTrue(transcurrido >= 20000 && transcurrido < 21000);   // el reloj vuelve a 3:39
        assertEquals(3, juego.minutes);
    }

    @Test
    public void d_lasCurvasSiguenLaTablaDelCircuito() throws Exception {
        RaceScreen escena = (RaceScreen) Partida.campo(juego, "scene");
        int[][] curvas = escena.curvePoints;
        // Curve rows hold a start distance and a target; adding lapLength times lapCounter places
        // the rider inside the current lap.
        int vuelta = escena.lapLength * escena.lapCounter;
        piloto.setProgress(vuelta + curvas[0][0] + 10);
        Thread.sleep(300);
        assertEquals(curvas[0][1], escena.curveTarget);
        // Same sign only, because curveAmount eases towards curveTarget over frames.
        assertEquals(Integer.signum(curvas[0][1]), Integer.signum(escena.curveAmount));
        piloto.setProgress(vuelta + curvas[1][0] + 10);
        Thread.sleep(300);
        assertEquals(curvas[1][1], escena.curveTarget);
    }

    @Test
    public void c_fueraDeLaPistaLaMotoPierdeVelocidad() throws Exception {
        RaceCanvas canvas = Partida.canvas;
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        long limite = System.currentTimeMillis() + 10000;
        while (piloto.speed < 200 && System.currentTimeMillis() < limite) Thread.sleep(20);
        assertTrue(piloto.speed >= 200);
        // One scene width to the left is past the track edge; UP stays held so only leaving the
        // track can explain the drop below 100.
        piloto.lateralOffset = -juego.getSceneWidth();                 // más allá del borde izquierdo
        Thread.sleep(1000);
        canvas.keyReleased(canvas.getKeyCode(Canvas.UP));
        assertTrue(piloto.speed < 100);
    }

    @Test
    public void e_laPausaParaElRelojYSusOpcionesVuelven() throws Exception {
        RaceCanvas canvas = Partida.canvas;
        // Elapsed is measured before and after a 1.5 s pause; a difference under 1 s shows the
        // deadline moved with the paused time.
        long antes = System.currentTimeMillis() - hud.deadline;
        Partida.cero();
        assertEquals(20, canvas.state);
        assertEquals(5, juego.screen);
        Thread.sleep(1500);
        Partida.elegir(0);                                        // CONTINUAR
        Partida.esperarManga(7);
        long despues = System.currentTimeMillis() - hud.deadline;
        assertTrue(despues - antes < 1000);                       // la pausa no cuenta
        Partida.cero();
        Partida.elegir(1);                                        // SONIDO
        Thread.sleep(500);
        assertEquals(21, juego.screen);
        Partida.cero();
        Partida.esperarMenu();
        assertEquals(5, juego.screen);
        Partida.elegir(2);                                        // AYUDA
        Thread.sleep(500);
        assertEquals(20, juego.screen);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarMenu();
        assertEquals(5, juego.screen);
        Partida.elegir(3);                                        // MENU PRINCIPAL
        Partida.esperarEstado(1);
        // Leaving to the main menu drops the RaceManager, so later tests cannot reuse this race.
        assertNull(Partida.campo(canvas, "game"));
    }

    @Test
    public void f_contrarrelojHastaQueSeAcabaElTiempo() throws Exception {
        contrarreloj();
        // With under a second left, the race ends with rider and race both in state 8, and FIRE
        // returns to the main menu.
        hud.setDeadline(-239);                                        // quedan menos de 1 s de los 3:59:99
        Partida.esperarManga(8);
        assertEquals(8, piloto.state);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
    }

    @Test
    public void g_enElCircuito5LasCurvasSiguenHastaLaMeta() throws Exception {
        contrarreloj(4);
        assertEquals(4, juego.circuitIndex);
        RaceScreen escena = (RaceScreen) Partida.campo(juego, "scene");
        int[][] curvas = escena.curvePoints;
        // The table's final row is not a curve to test, so the one before it is used.
        int ultima = curvas.length - 2;                           // la última curva antes de la meta
        piloto.setProgress(escena.lapLength * escena.lapCounter + curvas[ultima][0] + 10);
        Thread.sleep(300);
        assertEquals(curvas[ultima][1], escena.curveTarget);
        hud.setDeadline(-239);
        Partida.esperarManga(8);
        Partida.tecla(Canvas.FIRE);
        Partida.esperarEstado(1);
    }

    /** Reglas de la conducción: el giro no pasa de su paso máximo, la velocidad no baja de 0 y el recorrido del minimapa acaba. */
    @Test(timeout = 10000)
    public void h_reglasDelGiroLaVelocidadYElRecorrido() {
        Meter giro = new Meter(0, 0, 1);
        int antes = 0;
        for (int i = 0; i < 4; i++) {
            int ahora = giro.moveForward(1, 2);
            assertTrue(ahora - antes <= 2);
            antes = ahora;
        }
        giro.clearDelta();
        for (int i = 0; i < 4; i++) {
            int ahora = giro.moveBackward(1, 2);
            assertTrue(antes - ahora <= 2);
            antes = ahora;
        }
        Meter velocidad = new Meter(0, 10, 1);
        velocidad.speed = 5;
        // Draining 20 from a speed of 5 must clamp at 0 rather than go negative.
        velocidad.drain(20);
        assertEquals(0, velocidad.speed);
        PathWalker recorrido = new PathWalker();
        recorrido.setPath(new int[][] {{0, 0}, {3, 2}, {3, 2}, {6, 2}}, 4);     // un punto repetido
        assertEquals(7, recorrido.walkPath());
        recorrido.setTarget(9, 0, 0, 0);                                        // dirección anterior, hacia la izquierda
        recorrido.setPath(new int[][] {{0, 0}, {5, 0}}, 2);
        assertEquals(5, recorrido.walkPath());
    }
}
