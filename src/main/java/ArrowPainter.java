/*
 * Draws a sign shape out of filled triangles between two road bands, and runs the small state
 * machine that decides when the sign is visible. It reads and writes fields of the shared
 * RaceScreen object. Each paint call first advances the sign state from the race distance and the
 * band wrap flags. When the state allows, it then derives near and far sizes from bandRows and
 * curveTable and draws grey side faces with dark blue stripes, plus a white front square with
 * light blue stripes. The computed widths, rows and trackOffset are stored back into the shared
 * state, so other readers see the values of the last drawn frame.
 */
import javax.microedition.lcdui.Graphics;

public final class ArrowPainter {

    /**
     * Shared game state; this painter keeps nothing of its own and overwrites the sign and
     * geometry fields of this object on every paint.
     */
    private RaceScreen state;

    public ArrowPainter(RaceScreen state) {
        this.state = state;
    }

    /**
     * Expected once per frame, because the sign transitions only happen here. signHits is used as
     * an index with no length check, so signDistances needs an entry for every value signHits
     * reaches.
     */
    public final void paint(Graphics graphics) {
        // Passing the next sign distance consumes it: state 0 moves to 1 (pending), and any other
        // state, including a pending 1 or a shown 5, moves to 6.
        if (this.state.raceDistance > this.state.signDistances[this.state.signHits]) {
            this.state.signHits++;
            this.state.signState = (byte)(this.state.signState == 0 ? 1 : 6);
        }

        // Pending and leaving states only resolve when band 2 reports a wrap, so 1 becomes the
        // shown state 5 and 6 becomes 0 at the same point of the band cycle; state 6 is still
        // drawn until then.
        if (this.state.signState == 1 && this.state.bandWrapped[2] == 1) this.state.signState = 5;
        if (this.state.signState == 6 && this.state.bandWrapped[2] == 1) this.state.signState = 0;

        // the sign is only drawn in states 5 and above
        if (this.state.signState >= 5) {
            // Each half-width narrows by 2 pixels per row: for example screenWidth 176, roadMargin
            // 20 and row 10 give (176 - 40 - 40) / 2 = 48.
            int i = this.state.bandRows[1];
            this.state.nearWidth     = this.state.screenWidth - this.state.roadMargin * 2 - 4 * i;
            this.state.nearWidth     = this.state.nearWidth / 2;
            this.state.nearRow  = i;

            int j = this.state.bandRows[2];
            this.state.farWidth = this.state.screenWidth - this.state.roadMargin * 2 - 4 * j;
            this.state.farWidth = this.state.farWidth / 2;
            this.state.farRow      = j;

            // Nothing is drawn unless the near band lies below the far one, but the sizes above
            // are still stored. Y values are screenHeight minus the row, so rows count upward from
            // the bottom edge.
            if (this.state.nearRow < this.state.farRow) {
                this.state.trackOffset = this.state.curveTable[this.state.nearRow];
                // These two triangles form a quad joining the near left edge (trackOffset -
                // nearWidth) to the far left edge; it is nearWidth tall at the near end and
                // farWidth tall at the far end.
                graphics.setColor(192, 192, 192);
                graphics.fillTriangle(this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow,
                    this.state.curveTable[this.state.farRow] - this.state.farWidth, this.state.screenHeight - this.state.farRow - this.state.farWidth,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - this.state.nearWidth);
                graphics.fillTriangle(this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow,
                    this.state.curveTable[this.state.farRow] - this.state.farWidth, this.state.screenHeight - this.state.farRow - this.state.farWidth,
                    this.state.curveTable[this.state.farRow] - this.state.farWidth, this.state.screenHeight - this.state.farRow);
                graphics.setColor(192, 192, 192);
                // Same quad along the right edge, from trackOffset at the near row to the far
                // row's curveTable value.
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - this.state.farWidth,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow - this.state.nearWidth);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - this.state.farWidth,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow);
                // Two dark bands cover the right side face between 1/5 and 2/5 and between 3/5 and
                // 4/5 of its height; with nearWidth 48, integer division puts them 9 to 19 and 28
                // to 38 pixels above the near base.
                graphics.setColor(50, 80, 110);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 1) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 2) / 5,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 2) / 5);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 1) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 2) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 1) / 5);
                graphics.setColor(50, 80, 110);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 3) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 4) / 5,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 4) / 5);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 3) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 4) / 5,
                    this.state.curveTable[this.state.farRow], this.state.screenHeight - this.state.farRow - (this.state.farWidth * 3) / 5);
                // The white front square spans nearWidth across and up, ending at trackOffset; it
                // is drawn after the side faces so it stays on top where they touch.
                graphics.setColor(255, 255, 255);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - this.state.nearWidth,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - this.state.nearWidth,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - this.state.nearWidth);
                // These stripes use the same fifths as the dark bands, so at the near end their
                // edges line up with the side stripes.
                graphics.setColor(40, 120, 210);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 2) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 1) / 5,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 1) / 5);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 2) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 1) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 2) / 5);
                graphics.setColor(40, 120, 210);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 4) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 3) / 5,
                    this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 3) / 5);
                graphics.fillTriangle(this.state.trackOffset, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 4) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 3) / 5,
                    this.state.trackOffset - this.state.nearWidth, this.state.screenHeight - this.state.nearRow - (this.state.nearWidth * 4) / 5);
            }
        }
    }
}
