import javax.microedition.lcdui.Graphics;

public final class GaugeRenderer2 {
    private RaceScreen screen;

    public GaugeRenderer2(RaceScreen screen) {
        this.screen = screen;
    }

    public final void drawGauge(Graphics graphics) {
        if (this.screen.bandRows[5] > this.screen.bandRows[4]) {
            this.screen.trackLength = this.screen.bandRows[4];
            this.screen.trackOffset = this.screen.curveTable[this.screen.trackLength];
            this.screen.speedLimit = this.screen.screenWidth - this.screen.viewBase * 2;
            this.screen.speedLimit -= 4 * this.screen.trackLength;
            this.screen.speedLimit /= 2;
            graphics.setColor(90, 90, 90);
            graphics.fillRect(this.screen.trackOffset, this.screen.screenHeight - this.screen.trackLength - this.screen.speedLimit, this.screen.speedLimit / 10, this.screen.speedLimit);
            graphics.fillRect(this.screen.trackOffset, this.screen.screenHeight - this.screen.trackLength - this.screen.speedLimit - this.screen.speedLimit / 10, this.screen.speedLimit / 2, this.screen.speedLimit / 10);
            graphics.setColor(190, 190, 0);
            graphics.fillRect(this.screen.trackOffset + this.screen.speedLimit / 2 - this.screen.speedLimit / 4, this.screen.screenHeight - this.screen.trackLength - this.screen.speedLimit - this.screen.speedLimit / 15, this.screen.speedLimit / 4, this.screen.speedLimit / 15);
        }

    }
}
