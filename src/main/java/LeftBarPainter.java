/*
 * Draws the bush sprite for the left roadside object: leftBarStep picks one of twelve widths and a
 * matching offset into the image, and a clip shows only that slice. The slice is centred on
 * leftBarX, which ChartPainter sets, and this method shifts leftBarX in place.
 */
import javax.microedition.lcdui.Graphics;

public final class LeftBarPainter {

    private RaceScreen state;

    public LeftBarPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paint(Graphics g) {
        if (state.leftBarState > 0) {
            // With the top 29 pixels above leftBarY, the sprite's bottom sits on that row,
            // matching the 29-pixel clip height.
            state.bushSprite.y = state.leftBarY - 29;

            // Nothing is drawn while the base is at or below the screen bottom, and steps outside
            // 1 to 12 keep the x and width left from earlier frames.
            if (state.leftBarY < state.screenHeight) {
                if (state.leftBarStep == 1) {
                    state.bushSprite.x = state.leftBarX;
                    state.leftBarWidth = 39;
                }
                if (state.leftBarStep == 2) {
                    state.bushSprite.x = state.leftBarX - 41;
                    state.leftBarWidth = 36;
                }
                if (state.leftBarStep == 3) {
                    state.bushSprite.x = state.leftBarX - 78;
                    state.leftBarWidth = 32;
                }
                if (state.leftBarStep == 4) {
                    state.bushSprite.x = state.leftBarX - 111;
                    state.leftBarWidth = 29;
                }
                if (state.leftBarStep == 5) {
                    state.bushSprite.x = state.leftBarX - 141;
                    state.leftBarWidth = 26;
                }
                if (state.leftBarStep == 6) {
                    state.bushSprite.x = state.leftBarX - 168;
                    state.leftBarWidth = 23;
                }
                if (state.leftBarStep == 7) {
                    state.bushSprite.x = state.leftBarX - 192;
                    state.leftBarWidth = 21;
                }
                if (state.leftBarStep == 8) {
                    state.bushSprite.x = state.leftBarX - 214;
                    state.leftBarWidth = 19;
                }
                if (state.leftBarStep == 9) {
                    state.bushSprite.x = state.leftBarX - 234;
                    state.leftBarWidth = 17;
                }
                if (state.leftBarStep == 10) {
                    state.bushSprite.x = state.leftBarX - 252;
                    state.leftBarWidth = 15;
                }
                if (state.leftBarStep == 11) {
                    state.bushSprite.x = state.leftBarX - 268;
                    state.leftBarWidth = 14;
                }
                if (state.leftBarStep == 12) {
                    state.bushSprite.x = state.leftBarX - 283;
                    state.leftBarWidth = 13;
                }
                // For step 3 with leftBarX 100, the sprite x becomes 6 and the clip spans 84 to
                // 116, exposing image columns 78 to 109.
                state.bushSprite.x = state.bushSprite.x - state.leftBarWidth / 2;
                // Because leftBarX changes in place, painting again without a fresh value from
                // ChartPainter moves the clip another half width left.
                state.leftBarX = state.leftBarX - state.leftBarWidth / 2;
                g.setClip(state.leftBarX, state.bushSprite.y, state.leftBarWidth, 29);
                state.bushSprite.paint(g);
                // Restores the full-screen clip so later drawing is not cut to the slice.
                g.setClip(0, 0, state.screenWidth, state.screenHeight);
            }

        }
    }
}
