/*
 * Draws the pine sprite for the right roadside object: rightBarStep picks one of twelve widths,
 * from 53 down to 16, and a matching offset into the image, and a clip exposes only that slice.
 * The slice is centred on rightBarX, which ChartPainter sets, and this method shifts rightBarX in
 * place.
 */
import javax.microedition.lcdui.Graphics;

public final class RightBarPainter {

    private RaceScreen state;

    public RightBarPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paint(Graphics g) {
        
        if (state.rightBarState > 0) {
            // The sprite's top is 64 pixels above rightBarY, and the clip below is 65 tall.
            state.pineSprite.y = state.rightBarY - 64;
            // Skipped while the base is at or below the screen bottom; steps outside 1 to 12 keep
            // the previous x and width.
            if (state.rightBarY < state.screenHeight) {
                if (state.rightBarStep == 1) {
                    state.pineSprite.x = state.rightBarX;
                    state.rightBarWidth = 53;
                }
                if (state.rightBarStep == 2) {
                    state.pineSprite.x = state.rightBarX - 54;
                    state.rightBarWidth = 48;
                }
                if (state.rightBarStep == 3) {
                    state.pineSprite.x = state.rightBarX - 103;
                    state.rightBarWidth = 43;
                }
                if (state.rightBarStep == 4) {
                    state.pineSprite.x = state.rightBarX - 147;
                    state.rightBarWidth = 39;
                }
                if (state.rightBarStep == 5) {
                    state.pineSprite.x = state.rightBarX - 187;
                    state.rightBarWidth = 35;
                }
                if (state.rightBarStep == 6) {
                    state.pineSprite.x = state.rightBarX - 223;
                    state.rightBarWidth = 31;
                }
                if (state.rightBarStep == 7) {
                    state.pineSprite.x = state.rightBarX - 255;
                    state.rightBarWidth = 28;
                }
                if (state.rightBarStep == 8) {
                    state.pineSprite.x = state.rightBarX - 284;
                    state.rightBarWidth = 25;
                }
                if (state.rightBarStep == 9) {
                    state.pineSprite.x = state.rightBarX - 310;
                    state.rightBarWidth = 22;
                }
                if (state.rightBarStep == 10) {
                    state.pineSprite.x = state.rightBarX - 333;
                    state.rightBarWidth = 20;
                }
                if (state.rightBarStep == 11) {
                    state.pineSprite.x = state.rightBarX - 354;
                    state.rightBarWidth = 18;
                }
                if (state.rightBarStep == 12) {
                    state.pineSprite.x = state.rightBarX - 373;
                    state.rightBarWidth = 16;
                }
                // For step 2 with rightBarX 200, the sprite x is 200 - 54 - 24 = 122 and the clip
                // starts at 176, 48 wide, showing image columns 54 to 101.
                state.pineSprite.x = state.pineSprite.x - state.rightBarWidth / 2;
                // rightBarX changes in place, so a second paint without a new value from
                // ChartPainter moves the clip another half width left.
                state.rightBarX = state.rightBarX - state.rightBarWidth / 2;

                g.setClip(state.rightBarX, state.pineSprite.y, state.rightBarWidth, 65);
                state.pineSprite.paint(g);
                // Full-screen clip restored for later drawing.
                g.setClip(0, 0, state.screenWidth, state.screenHeight);
            }

        }

    }
}
