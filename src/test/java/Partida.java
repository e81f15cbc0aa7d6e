import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Arranca el MIDlet Motorbike dentro del proceso de test (MicroEmulator sin ventana) y lo maneja
 * con las mismas teclas que un jugador, a través de RaceCanvas.keyPressed / keyReleased.
 */
public final class Partida {
    /**
     * One canvas for the whole JVM, shared by every test class; CampeonatoTest.reiniciar swaps in
     * a new one.
     */
    static RaceCanvas canvas;

    // Arranca el juego una vez por JVM y espera al menú principal
    static RaceCanvas arrancar() throws Exception {
        if (canvas == null) {
            // The system class loader loads the MIDlet, so its classes are the ones the tests cast
            // to and read.
            Headless.main(new String[] {"--appclassloader", "system", "Motorbike"});
            long limite = System.currentTimeMillis() + 20000;
            // Waits up to 20 s for the MIDlet to show its RaceCanvas.
            while (Motorbike.instance == null || !(Display.getDisplay(Motorbike.instance).getCurrent() instanceof RaceCanvas)) {
                if (System.currentTimeMillis() > limite) throw new AssertionError("el MIDlet no arranca");
                Thread.sleep(20);
            }
            canvas = (RaceCanvas) Display.getDisplay(Motorbike.instance).getCurrent();
        }
        esperarEstado(1);
        return canvas;
    }

    // Pulsa y suelta una acción de juego (Canvas.UP, Canvas.FIRE...) y deja correr el bucle del juego
    static void tecla(int accion) throws InterruptedException {
        int codigo = canvas.getKeyCode(accion);
        canvas.keyPressed(codigo);
        canvas.keyReleased(codigo);
        // 150 ms lets the game loop see the press before the next key.
        Thread.sleep(150);
    }

    // La tecla 0 (atrás / menú de pausa)
    static void cero() throws InterruptedException {
        // Key 0 is a raw key code, not a game action, so getKeyCode is not used.
        canvas.keyPressed(Canvas.KEY_NUM0);
        canvas.keyReleased(Canvas.KEY_NUM0);
        Thread.sleep(150);
    }

    static void esperarEstado(int estado) throws InterruptedException {
        long limite = System.currentTimeMillis() + 20000;
        while (canvas.state != estado) {
            if (System.currentTimeMillis() > limite) throw new AssertionError("estado " + canvas.state + ", se esperaba " + estado);
            Thread.sleep(20);
        }
        // 300 ms more so the new screen settles before input.
        Thread.sleep(300);
    }

    // Espera a que el menú en pantalla (principal, opciones o pausa) acabe su animación y atienda teclas
    static void esperarMenu() throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            Object juego = campo(canvas, "game");
            // In the pause (state 20) the menu belongs to the race object; otherwise it belongs to
            // the canvas.
            MenuScreen menu = (MenuScreen) campo(canvas.state == 20 ? juego : canvas, "menu");
            // Phase 1 is the menu idle and taking keys.
            if (menu != null && menu.phase == 1) break;
            if (System.currentTimeMillis() > limite) throw new AssertionError("el menú no espera teclas");
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    // Elige la opción n de un menú ya listo, empezando por la primera
    static void elegir(int n) throws Exception {
        esperarMenu();
        // Assumes the cursor starts on the first option.
        for (int i = 0; i < n; i++) tecla(Canvas.DOWN);
        tecla(Canvas.FIRE);
    }

    // Lee un campo privado del juego (el estado interno que el jugador ve en pantalla); de una clase, el estático
    static Object campo(Object objeto, String nombre) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field f = (objeto instanceof Class ? (Class<?>) objeto : objeto.getClass()).getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(objeto instanceof Class ? null : objeto);
    }

    static RaceManager juego() throws Exception { return (RaceManager) campo(canvas, "game"); }

    static void esperar(String que, Callable<Boolean> c) throws Exception {
        // Polls every 20 ms for up to 30 s.
        for (long limite = System.currentTimeMillis() + 30000; !c.call(); Thread.sleep(20))
            if (System.currentTimeMillis() > limite) throw new AssertionError("no se llega a: " + que);
    }

    // Espera a que la carrera (RaceManager pantalla 2) llegue al estado dado: 6 semáforo, 7 carrera, 8 final, 9 fin del campeonato
    static void esperarManga(int raceState) throws Exception {
        esperar("raceState " + raceState, () -> juego().screen == 2 && (Byte) campo(juego(), "raceState") == raceState);
    }
}
