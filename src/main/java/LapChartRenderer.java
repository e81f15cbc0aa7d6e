/*
 * Draws coloured stripes between successive road bands as fans of lines, taking x positions from
 * curveTable or widthTable, and sequences them through rivalState in the shared RaceScreen. Each
 * paint first advances that state from race distance and band wrap flags, then finds the band with
 * the largest row, then draws the bands the state selects. Many RaceScreen fields such as
 * trackOffset, nearRow, farRow and farY are overwritten as scratch values.
 */
import javax.microedition.lcdui.Graphics;

public final class LapChartRenderer {
    private RaceScreen model;

    public LapChartRenderer(RaceScreen model) {
        this.model = model;
    }

    public final void paint(Graphics g) {
        int i;

        // Passing the current rivalDistances entry advances the index; from state 0 this starts
        // the sequence and takes the lane from rivalTypes at the new index, from any other state
        // it goes to 6.
        if (this.model.raceDistance > this.model.rivalDistances[this.model.rivalIndex]) {
            this.model.rivalIndex++;
            if (this.model.rivalState == 0) {
                this.model.rivalState = 1;
                this.model.rivalLane = this.model.rivalTypes[this.model.rivalIndex];
            } else {
                this.model.rivalState = 6;
            }
        }

        // States 1 and 2 each step on a band 1 wrap, one step per call because of the else-if. 3
        // steps on band 2 and 4 on band 3, and since 3 is checked after 2 both can happen in one
        // call. State 5 leaves only through a distance pass.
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

        // States 6 and 7 each need a band 6 wrap, so two wraps bring the sequence back to 0.
        if (this.model.rivalState == 6 && this.model.bandWrapped[6] == 1) {
            this.model.rivalState = 7;
        } else if (this.model.rivalState == 7 && this.model.bandWrapped[6] == 1) {
            this.model.rivalState = 0;
        }

        // trackOffset is borrowed as the running maximum; strict > keeps the first of equal rows,
        // and if every row is 0 or less highestBand keeps its old value.
        this.model.trackOffset = 0;
        for (i = 1; i <= 6; i++) {
            if (this.model.bandRows[i] > this.model.trackOffset) {
                this.model.highestBand = i;
                this.model.trackOffset = this.model.bandRows[i];
            }
        }

        if (this.model.rivalState >= 2) {
            for (i = 1; i <= 6; i++) {
                // State 2 shows bands at or beyond band 1's row, states 3 to 6 show all bands, and
                // state 7 shows bands with a smaller row than band 6 plus the highest band.
                this.model.bandVisible = 0;

                if (this.model.rivalState == 2 && this.model.bandRows[i] >= this.model.bandRows[1]) {
                    this.model.bandVisible = 1;
                }

                if (this.model.rivalState == 3 || this.model.rivalState == 4 ||
                    this.model.rivalState == 5 || this.model.rivalState == 6) {
                    this.model.bandVisible = 1;
                }

                if (this.model.rivalState == 7 && (this.model.bandRows[i] < this.model.bandRows[6] || i == this.model.highestBand)) {
                    this.model.bandVisible = 1;
                }

                if (this.model.bandVisible != 1) {
                    continue;
                }

                // Odd bands take the primary colour and even bands the secondary, so neighbouring
                // stripes alternate.
                if (i == 1 || i == 3 || i == 5) {
                    g.setColor(this.model.primaryRed, this.model.primaryGreen, this.model.primaryBlue);
                }

                if (i == 2 || i == 4 || i == 6) {
                    g.setColor(this.model.secondaryRed, this.model.secondaryGreen, this.model.secondaryBlue);
                }

                this.model.nearRow = this.model.bandRows[i];
                // Stripe thickness is a tenth of the road width at that row, which shrinks by 4
                // per row: screenWidth 176, roadMargin 20 and row 10 give (176 - 40 - 40) / 10 =
                // 9.
                this.model.nearWidth = this.model.screenWidth - this.model.roadMargin * 2 - 4 * this.model.nearRow;
                this.model.nearWidth = this.model.nearWidth / 10;

                // The far edge is the next band, with band 6 wrapping round to band 1.
                int offset = this.model.bandRows[i + 1 < 7 ? i + 1 : 1];

                this.model.farWidth = this.model.screenWidth - this.model.roadMargin * 2 - 4 * offset;
                this.model.farWidth = this.model.farWidth / 10;
                this.model.farRow = offset;

                if (this.model.rivalState == 2) {
                    this.model.bandVisible = 0;
                }

                // A band is skipped unless the next band's row is greater than its own.
                if (this.model.nearRow >= this.model.farRow) {
                    continue;
                }

                // The lane chooses the table that gives x at both ends; for any lane other than 1
                // or 2 nothing is drawn.
                if (this.model.rivalLane == 1) {
                    this.model.trackOffset = this.model.curveTable[this.model.nearRow];
                }

                if (this.model.rivalLane == 2) {
                    this.model.trackOffset = this.model.widthTable[this.model.nearRow];
                }

                this.model.bandVisible = 1;
                if (this.model.bandVisible == 1) {
                    if (this.model.rivalLane == 1) {
                        int idx = 0;
                        // Draws nearWidth + 1 lines, each one row higher at both ends, with the
                        // far end stopping once it has climbed farWidth rows, so the strip tapers
                        // from the near thickness to the far one. With nearWidth 9 and farWidth 8
                        // there are 10 lines and the last far point is clamped to screenHeight -
                        // farRow - 8.
                        for (int j = this.model.screenHeight - this.model.nearRow;
                             j >= this.model.screenHeight - this.model.nearRow - this.model.nearWidth;
                             j--) {
                            this.model.farY = this.model.screenHeight - this.model.farRow - idx;

                            if (this.model.farY < this.model.screenHeight - this.model.farRow - this.model.farWidth) {
                                this.model.farY = this.model.screenHeight - this.model.farRow - this.model.farWidth;
                            }

                            g.drawLine(this.model.trackOffset, this.model.screenHeight - this.model.nearRow - idx,
                                       this.model.curveTable[this.model.farRow], this.model.farY);
                            idx++;
                        }
                    }

                    // Same fan as lane 1, with widthTable giving the far x.
                    if (this.model.rivalLane == 2) {
                        int idx = 0;
                        for (int j = this.model.screenHeight - this.model.nearRow;
                             j >= this.model.screenHeight - this.model.nearRow - this.model.nearWidth;
                             j--) {
                            this.model.farY = this.model.screenHeight - this.model.farRow - idx;

                            if (this.model.farY < this.model.screenHeight - this.model.farRow - this.model.farWidth) {
                                this.model.farY = this.model.screenHeight - this.model.farRow - this.model.farWidth;
                            }

                            g.drawLine(this.model.trackOffset, this.model.screenHeight - this.model.nearRow - idx,
                                       this.model.widthTable[this.model.farRow], this.model.farY);
                            idx++;
                        }
                    }
                }
            }
        }
    }
}
