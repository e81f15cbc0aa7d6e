import javax.microedition.lcdui.Graphics;

public final class LapChartRenderer {
    private RaceScreen model;

    public LapChartRenderer(RaceScreen model) {
        this.model = model;
    }

    public final void paint(Graphics g) {
        int i;

        if (this.model.raceDistance > this.model.rivalDistances[this.model.rivalIndex]) {
            this.model.rivalIndex++;
            if (this.model.rivalState == 0) {
                this.model.rivalState = 1;
                this.model.rivalLane = this.model.rivalTypes[this.model.rivalIndex];
            } else {
                this.model.rivalState = 6;
            }
        }

        if (this.model.rivalState == 1 && this.model.bandWrapped[1] == 1) {
            this.model.rivalState = 2;
        } else if (this.model.rivalState == 2 && this.model.bandWrapped[1] == 1) {
            this.model.rivalState = 3;
        }

        if (this.model.rivalState == 3 && this.model.bandWrapped[2] == 1) {
            this.model.rivalState = 4;
        }

        if (this.model.rivalState == 4 && this.model.bandWrapped[3] == 1) {
            this.model.rivalState = 5;
        }

        if (this.model.rivalState == 6 && this.model.bandWrapped[6] == 1) {
            this.model.rivalState = 7;
        } else if (this.model.rivalState == 7 && this.model.bandWrapped[6] == 1) {
            this.model.rivalState = 0;
        }

        this.model.trackOffset = 0;
        for (i = 1; i <= 6; i++) {
            if (this.model.bandRows[i] > this.model.trackOffset) {
                this.model.bumpTimer = i;
                this.model.trackOffset = this.model.bandRows[i];
            }
        }

        if (this.model.rivalState >= 2) {
            for (i = 1; i <= 6; i++) {
                this.model.skidTimer = 0;

                if (this.model.rivalState == 2 && this.model.bandRows[i] >= this.model.bandRows[1]) {
                    this.model.skidTimer = 1;
                }

                if (this.model.rivalState == 3 || this.model.rivalState == 4 ||
                    this.model.rivalState == 5 || this.model.rivalState == 6) {
                    this.model.skidTimer = 1;
                }

                if (this.model.rivalState == 7 && (this.model.bandRows[i] < this.model.bandRows[6] || i == this.model.bumpTimer)) {
                    this.model.skidTimer = 1;
                }

                if (this.model.skidTimer != 1) {
                    continue;
                }

                if (i == 1 || i == 3 || i == 5) {
                    g.setColor(this.model.primaryRed, this.model.primaryGreen, this.model.primaryBlue);
                }

                if (i == 2 || i == 4 || i == 6) {
                    g.setColor(this.model.secondaryRed, this.model.secondaryGreen, this.model.secondaryBlue);
                }

                this.model.trackLength = this.model.bandRows[i];
                this.model.trackEnd = this.model.screenWidth - this.model.viewBase * 2 - 4 * this.model.trackLength;
                this.model.trackEnd = this.model.trackEnd / 10;

                int offset = this.model.bandRows[i + 1 < 7 ? i + 1 : 1];

                this.model.farWidth = this.model.screenWidth - this.model.viewBase * 2 - 4 * offset;
                this.model.farWidth = this.model.farWidth / 10;
                this.model.trackStart = offset;

                if (this.model.rivalState == 2) {
                    this.model.skidTimer = 0;
                }

                if (this.model.trackLength >= this.model.trackStart) {
                    continue;
                }

                if (this.model.rivalLane == 1) {
                    this.model.trackOffset = this.model.curveTable[this.model.trackLength];
                }

                if (this.model.rivalLane == 2) {
                    this.model.trackOffset = this.model.widthTable[this.model.trackLength];
                }

                this.model.skidTimer = 1;
                if (this.model.skidTimer == 1) {
                    if (this.model.rivalLane == 1) {
                        int idx = 0;
                        for (int j = this.model.screenHeight - this.model.trackLength;
                             j >= this.model.screenHeight - this.model.trackLength - this.model.trackEnd;
                             j--) {
                            this.model.maxLevel = this.model.screenHeight - this.model.trackStart - idx;

                            if (this.model.maxLevel < this.model.screenHeight - this.model.trackStart - this.model.farWidth) {
                                this.model.maxLevel = this.model.screenHeight - this.model.trackStart - this.model.farWidth;
                            }

                            g.drawLine(this.model.trackOffset, this.model.screenHeight - this.model.trackLength - idx,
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

                            if (this.model.maxLevel < this.model.screenHeight - this.model.trackStart - this.model.farWidth) {
                                this.model.maxLevel = this.model.screenHeight - this.model.trackStart - this.model.farWidth;
                            }

                            g.drawLine(this.model.trackOffset, this.model.screenHeight - this.model.trackLength - idx,
                                       this.model.widthTable[this.model.trackStart], this.model.maxLevel);
                            idx++;
                        }
                    }
                }
            }
        }
    }
}
