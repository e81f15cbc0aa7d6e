import javax.microedition.lcdui.Graphics;

public final class LapChartRenderer {
    private RaceScreen model;

    public LapChartRenderer(RaceScreen model) {
        this.model = model;
    }

    public final void paint(Graphics g) {
        int i;

        if (this.model.playerDistance > this.model.rivalDistances[this.model.rivalHits]) {
            this.model.rivalHits++;
            if (this.model.crashTimer == 0) {
                this.model.crashTimer = 1;
                this.model.rivalLane = this.model.rivalTypes[this.model.rivalHits];
            } else {
                this.model.crashTimer = 6;
            }
        }

        if (this.model.crashTimer == 1 && this.model.laneOffsets[1] == 1) {
            this.model.crashTimer = 2;
        } else if (this.model.crashTimer == 2 && this.model.laneOffsets[1] == 1) {
            this.model.crashTimer = 3;
        }

        if (this.model.crashTimer == 3 && this.model.laneOffsets[2] == 1) {
            this.model.crashTimer = 4;
        }

        if (this.model.crashTimer == 4 && this.model.laneOffsets[3] == 1) {
            this.model.crashTimer = 5;
        }

        if (this.model.crashTimer == 6 && this.model.laneOffsets[6] == 1) {
            this.model.crashTimer = 7;
        } else if (this.model.crashTimer == 7 && this.model.laneOffsets[6] == 1) {
            this.model.crashTimer = 0;
        }

        this.model.segmentOffset = 0;
        for (i = 1; i <= 6; i++) {
            if (this.model.timeBonusSteps[i] > this.model.segmentOffset) {
                this.model.bumpTimer = i;
                this.model.segmentOffset = this.model.timeBonusSteps[i];
            }
        }

        if (this.model.crashTimer >= 2) {
            for (i = 1; i <= 6; i++) {
                this.model.skidTimer = 0;

                if (this.model.crashTimer == 2 && this.model.timeBonusSteps[i] >= this.model.timeBonusSteps[1]) {
                    this.model.skidTimer = 1;
                }

                if (this.model.crashTimer == 3 || this.model.crashTimer == 4 ||
                    this.model.crashTimer == 5 || this.model.crashTimer == 6) {
                    this.model.skidTimer = 1;
                }

                if (this.model.crashTimer == 7 && (this.model.timeBonusSteps[i] < this.model.timeBonusSteps[6] || i == this.model.bumpTimer)) {
                    this.model.skidTimer = 1;
                }

                if (this.model.skidTimer != 1) {
                    continue;
                }

                if (i == 1 || i == 3 || i == 5) {
                    g.setColor(this.model.skyColorR, this.model.skyColorG, this.model.skyColorB);
                }

                if (i == 2 || i == 4 || i == 6) {
                    g.setColor(this.model.horizonColorR, this.model.horizonColorG, this.model.horizonColorB);
                }

                this.model.trackLength = this.model.timeBonusSteps[i];
                this.model.trackEnd = this.model.screenWidth - this.model.horizonY * 2 - 4 * this.model.trackLength;
                this.model.trackEnd = this.model.trackEnd / 10;

                int offset = this.model.timeBonusSteps[i + 1 < 7 ? i + 1 : 1];

                this.model.checkpointIndex = this.model.screenWidth - this.model.horizonY * 2 - 4 * offset;
                this.model.checkpointIndex = this.model.checkpointIndex / 10;
                this.model.trackStart = offset;

                if (this.model.crashTimer == 2) {
                    this.model.skidTimer = 0;
                }

                if (this.model.trackLength >= this.model.trackStart) {
                    continue;
                }

                if (this.model.rivalLane == 1) {
                    this.model.segmentOffset = this.model.curveTable[this.model.trackLength];
                }

                if (this.model.rivalLane == 2) {
                    this.model.segmentOffset = this.model.widthTable[this.model.trackLength];
                }

                this.model.skidTimer = 1;
                if (this.model.skidTimer == 1) {
                    if (this.model.rivalLane == 1) {
                        int idx = 0;
                        for (int j = this.model.screenHeight - this.model.trackLength;
                             j >= this.model.screenHeight - this.model.trackLength - this.model.trackEnd;
                             j--) {
                            this.model.maxLevel = this.model.screenHeight - this.model.trackStart - idx;

                            if (this.model.maxLevel < this.model.screenHeight - this.model.trackStart - this.model.checkpointIndex) {
                                this.model.maxLevel = this.model.screenHeight - this.model.trackStart - this.model.checkpointIndex;
                            }

                            g.drawLine(this.model.segmentOffset, this.model.screenHeight - this.model.trackLength - idx,
                                       this.model.curveTable[this.model.trackStart], this.model.maxLevel);
                            idx++;
                        }
                    }

                    if (this.model.rivalLane == 2) {
                        int idx = 0;
                        for (int j = this.model.screenHeight - this.model.trackLength;
                             j >= this.model.screenHeight - this.model.trackLength - this.model.trackEnd;
                             j--) {
                            this.model.maxLevel = this.model.screenHeight - this.model.trackStart - idx;

                            if (this.model.maxLevel < this.model.screenHeight - this.model.trackStart - this.model.checkpointIndex) {
                                this.model.maxLevel = this.model.screenHeight - this.model.trackStart - this.model.checkpointIndex;
                            }

                            g.drawLine(this.model.segmentOffset, this.model.screenHeight - this.model.trackLength - idx,
                                       this.model.widthTable[this.model.trackStart], this.model.maxLevel);
                            idx++;
                        }
                    }
                }
            }
        }
    }
}
