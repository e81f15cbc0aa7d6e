/*
 * Holds images numbered from 1 and draws the one at frameIndex with its top-left corner at x, y.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrames {

    public Image frames[];
    public int x, y;
    public int depth;
    public int frameIndex;

    public SpriteFrames(int frames) {
        frameIndex = 1;
        // The extra slot lets frames be numbered 1 to the given count, matching frameIndex's
        // start.
        this.frames = new Image[frames + 1];
    }

    public final void loadFrame(int frame, String address) {
        try {
            frames[frame] = Image.createImage(address);
        } catch (IOException ex) {
            // A failed load leaves the slot null, and paint skips null frames.
            System.out.println("Imagen " + address + " no cargada.");
        }
    }

    public final void paint(Graphics g) {
        if (frames[frameIndex] != null) {
            g.drawImage(frames[frameIndex], x, y, 20);
        }
    }
}
