/**
 * Moves six bands around a 132-unit depth ring, each 22 behind the one before, and maps each depth
 * to a screen row whose spacing shrinks with depth. It reads elapsedTicks and the curve fields of
 * the shared RaceScreen and writes the band arrays, nearestBand, farthestBand and the kerb fields
 * there. Wrap flags of bands 1 and 6 step kerbStage through its stages. trackOffset is used as
 * scratch and ends each call holding band 6's previous depth.
 */
public final class CarouselLogic {
    private RaceScreen screen;

    public CarouselLogic(RaceScreen screen) {
        this.screen = screen;
    }

    public final void updateRotation() {
        int i;
        for (i = 1; i <= 6; ++i) {
            this.screen.bandWrapped[i] = 0;
            // Previous depth, kept for the wrap test below.
            this.screen.trackOffset = this.screen.bandDepths[i];
            if (i == 1) {
                // Band 1 must go first since the others derive from it; any underflow snaps to
                // 131, so depth 3 minus 5 ticks gives 131, not 129.
                this.screen.bandDepths[1] -= this.screen.elapsedTicks;
                if (this.screen.bandDepths[1] < 0) {
                    this.screen.bandDepths[1] = 131;
                }
            }

            if (i > 1) {
                // At most 131 + 110, so one subtraction suffices: 120 + 66 = 186 becomes 54.
                this.screen.bandDepths[i] = this.screen.bandDepths[1] + 22 * (i - 1);
                if (this.screen.bandDepths[i] >= 132) {
                    this.screen.bandDepths[i] -= 132;
                }
            }

            // Depths fall each call, so a rise means the band wrapped.
            if (this.screen.bandDepths[i] > this.screen.trackOffset) {
                this.screen.bandWrapped[i] = 1;
            }

            // The slices cover 22, 14, 8, 4, then 2 rows; depth 33 gives 22 + 11*14/22 = 29.
            if (this.screen.bandDepths[i] < 22) {
                this.screen.bandRows[i] = this.screen.bandDepths[i];
            }

            if (this.screen.bandDepths[i] >= 22 && this.screen.bandDepths[i] < 44) {
                this.screen.bandRows[i] = 22 + (this.screen.bandDepths[i] - 22) * 14 / 22;
            }

            if (this.screen.bandDepths[i] >= 44 && this.screen.bandDepths[i] < 66) {
                this.screen.bandRows[i] = 36 + (this.screen.bandDepths[i] - 44) * 8 / 22;
            }

            if (this.screen.bandDepths[i] >= 66 && this.screen.bandDepths[i] < 88) {
                this.screen.bandRows[i] = 44 + (this.screen.bandDepths[i] - 66) * 4 / 22;
            }

            if (this.screen.bandDepths[i] >= 88 && this.screen.bandDepths[i] < 110) {
                this.screen.bandRows[i] = 48 + (this.screen.bandDepths[i] - 88) * 2 / 22;
            }

            if (this.screen.bandDepths[i] >= 110) {
                this.screen.bandRows[i] = 50;
            }
        }

        // Stages run 0, 1, 2, 5, 6, 7, then back to 0; stages 2 and 7 each wait for a second wrap
        // of the same band.
        if (this.screen.kerbStage == 0 && (this.screen.curveState == 1 || this.screen.curveState == 3) && (this.screen.curveAmount > 30 || this.screen.curveAmount < -30)) {
            this.screen.kerbStage = 1;
        }

        if (this.screen.kerbStage == 1 && this.screen.bandWrapped[1] == 1) {
            this.screen.kerbStage = 2;
            if (this.screen.curveAmount > 0) {
                this.screen.kerbSide = 1;
            }

            if (this.screen.curveAmount < 0) {
                this.screen.kerbSide = 2;
            }
        } else if (this.screen.kerbStage == 2 && this.screen.bandWrapped[1] == 1) {
            this.screen.kerbStage = 5;
        }

        if (this.screen.kerbStage == 5 && (this.screen.curveState == 2 || this.screen.curveState == 4) && this.screen.curveAmount < 90 && this.screen.curveAmount > -90) {
            this.screen.kerbStage = 6;
        }

        if (this.screen.kerbStage == 6 && this.screen.bandWrapped[6] == 1) {
            this.screen.kerbStage = 7;
        } else if (this.screen.kerbStage == 7 && this.screen.bandWrapped[6] == 1) {
            this.screen.kerbStage = 0;
        }

        this.screen.nearestBand = 1;

        for (i = 1; i <= 6; ++i) {
            if (this.screen.bandRows[i] < this.screen.bandRows[this.screen.nearestBand]) {
                this.screen.nearestBand = i;
            }
        }

        // The band before the nearest, with 1 wrapping to 6, is the deepest.
        this.screen.farthestBand = this.screen.nearestBand - 1;
        if (this.screen.farthestBand == 0) {
            this.screen.farthestBand = 6;
        }

        for (i = 1; i <= 6; ++i) {
            if (i == this.screen.nearestBand) {
                this.screen.bandLowerRows[i] = 0;
            } else {
                this.screen.bandLowerRows[i] = this.screen.bandRows[i - 1];
            }
        }

        // The loop read bandRows[0] for band 1; its neighbour in the ring is band 6.
        if (this.screen.nearestBand != 1) {
            this.screen.bandLowerRows[1] = this.screen.bandRows[6];
        }

    }
}
