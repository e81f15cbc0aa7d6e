import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Trabajo 1: Logo1 -> Logo2 -> Caratula -> menú principal, con los textos y los récords cargados. */
public class ArranqueTest {
    @Test
    public void llegaAlMenuPrincipalConLosTextos() throws Exception {
        RaceCanvas canvas = Partida.arrancar();
        // State 1 is the main menu, reached only after both logos and the title screen.
        assertEquals(1, canvas.state);
        assertEquals("CONTRARRELOJ", RaceResources.menuLabels[1]);
        assertNotNull(RaceCanvas.normalFont);
    }

    /** Una fuente de más de 128 glifos mide todos sus glifos. */
    @Test
    public void unaFuenteDeMasDe128Glifos() throws Exception {
        Partida.arrancar();
        StringBuffer glifos = new StringBuffer();
        int[] anchos = new int[130];
        for (int i = 0; i < anchos.length; i++) {
            glifos.append((char) (32 + i));
            anchos[i] = 1;
        }
        // 130 one-pixel glyphs from char 32 up; the last, char 161, sits at index 129, past 127,
        // and must still measure 1 pixel.
        BitmapFont fuente = new BitmapFont(Image.createImage(130, 10), glifos.toString(), anchos, 1, 0, 0, false, new int[3]);
        assertEquals(1, fuente.getStringWidth(String.valueOf((char) (32 + 129))));
    }
}
