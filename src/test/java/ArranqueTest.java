import static org.junit.Assert.*;

import org.junit.Test;

/** Trabajo 1: Logo1 -> Logo2 -> Caratula -> menú principal, con los textos y los récords cargados. */
public class ArranqueTest {
    @Test
    public void llegaAlMenuPrincipalConLosTextos() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        assertEquals(1, canvas.state);
        assertEquals("CONTRARRELOJ", RaceResources.menuLabels[1]);
        assertNotNull(RaceCanvas.normalFont);
    }
}
