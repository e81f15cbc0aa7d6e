import javax.microedition.lcdui.Graphics;

public final class ArrowPainter {

    private RaceScreen state;

    public ArrowPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paint(Graphics graphics) {
        if (this.state.playerDistance > this.state.signDistances[this.state.signHits]) {
            this.state.signHits++;
            this.state.rivalCounter = (byte)(this.state.rivalCounter == 0 ? 1 : 6);
        }

        if (this.state.rivalCounter == 1 && this.state.laneOffsets[2] == 1) this.state.rivalCounter = 5;
        if (this.state.rivalCounter == 6 && this.state.laneOffsets[2] == 1) this.state.rivalCounter = 0;

        // the sign is only drawn in states 5 and above
        if (this.state.rivalCounter >= 5) {
            int i = this.state.timeBonusSteps[1];
            this.state.trackEnd     = this.state.screenWidth - this.state.horizonY * 2 - 4 * i;
            this.state.trackEnd     = this.state.trackEnd / 2;
            this.state.trackLength  = i;

            int j = this.state.timeBonusSteps[2];
            this.state.checkpointIndex = this.state.screenWidth - this.state.horizonY * 2 - 4 * j;
            this.state.checkpointIndex = this.state.checkpointIndex / 2;
            this.state.trackStart      = j;

            if (this.state.trackLength < this.state.trackStart) {
                this.state.segmentOffset = this.state.curveTable[this.state.trackLength];
                graphics.setColor(192, 192, 192);
                graphics.fillTriangle(this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength,
                    this.state.curveTable[this.state.trackStart] - this.state.checkpointIndex, this.state.screenHeight - this.state.trackStart - this.state.checkpointIndex,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - this.state.trackEnd);
                graphics.fillTriangle(this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength,
                    this.state.curveTable[this.state.trackStart] - this.state.checkpointIndex, this.state.screenHeight - this.state.trackStart - this.state.checkpointIndex,
                    this.state.curveTable[this.state.trackStart] - this.state.checkpointIndex, this.state.screenHeight - this.state.trackStart);
                graphics.setColor(192, 192, 192);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - this.state.checkpointIndex,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - this.state.trackEnd);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - this.state.checkpointIndex,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart);
                graphics.setColor(50, 80, 110);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 1) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 2) / 5,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 2) / 5);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 1) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 2) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 1) / 5);
                graphics.setColor(50, 80, 110);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 3) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 4) / 5,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 4) / 5);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 3) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 4) / 5,
                    this.state.curveTable[this.state.trackStart], this.state.screenHeight - this.state.trackStart - (this.state.checkpointIndex * 3) / 5);
                graphics.setColor(255, 255, 255);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - this.state.trackEnd,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - this.state.trackEnd,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - this.state.trackEnd);
                graphics.setColor(40, 120, 210);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 2) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 1) / 5,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 1) / 5);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 2) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 1) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 2) / 5);
                graphics.setColor(40, 120, 210);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 4) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 3) / 5,
                    this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 3) / 5);
                graphics.fillTriangle(this.state.segmentOffset, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 4) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 3) / 5,
                    this.state.segmentOffset - this.state.trackEnd, this.state.screenHeight - this.state.trackLength - (this.state.trackEnd * 4) / 5);
            }
        }
    }
}
