/*
 * Draws a grey post with a top arm, and a yellow block over the arm's right half, standing at band
 * 4's screen row when band 5's row is larger. It is placed at x = curveTable[row] and sized from
 * the road width left at that row. It writes nearRow, trackOffset and scaledWidth into the shared
 * RaceScreen as working values.
 */
import javax.microedition.lcdui.Graphics;

public final class GaugeRenderer2 {
    private RaceScreen screen;

    public GaugeRenderer2(RaceScreen screen) {
        this.screen = screen;
    }

    public final void drawGauge(Graphics graphics) {
        if (this.screen.bandRows[5] > this.screen.bandRows[4]) {
            this.screen.nearRow = this.screen.bandRows[4];
            this.screen.trackOffset = this.screen.curveTable[this.screen.nearRow];
            this.screen.scaledWidth = this.screen.screenWidth - this.screen.roadMargin * 2;
            // Width 176, margin 20 and row 10 give (176 - 40 - 40) / 2 = 48: a post 4 wide and 48
            // tall.
            this.screen.scaledWidth -= 4 * this.screen.nearRow;
            this.screen.scaledWidth /= 2;
            graphics.setColor(90, 90, 90);
            graphics.fillRect(this.screen.trackOffset, this.screen.screenHeight - this.screen.nearRow - this.screen.scaledWidth, this.screen.scaledWidth / 10, this.screen.scaledWidth);
            graphics.fillRect(this.screen.trackOffset, this.screen.screenHeight - this.screen.nearRow - this.screen.scaledWidth - this.screen.scaledWidth / 10, this.screen.scaledWidth / 2, this.screen.scaledWidth / 10);
            graphics.setColor(190, 190, 0);
            graphics.fillRect(this.screen.trackOffset + this.screen.scaledWidth / 2 - this.screen.scaledWidth / 4, this.screen.screenHeight - this.screen.nearRow - this.screen.scaledWidth - this.screen.scaledWidth / 15, this.screen.scaledWidth / 4, this.screen.scaledWidth / 15);
        }

    }
}
