/*
 * Checks that main-menu option 5 ends the MIDlet: within 10 s the emulator's current MIDlet stops
 * being Motorbike.instance and the canvas running flag is false.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Trabajo 6: SALIR termina el MIDlet. */
public class SalirTest {
    @Test
    public void salirTerminaElMidlet() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        Partida.elegir(5);
        long limite = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == Motorbike.instance && System.currentTimeMillis() < limite) Thread.sleep(20);
        assertNotSame(Motorbike.instance, MIDletBridge.getCurrentMIDlet());
        assertFalse(canvas.running);
    }
}
