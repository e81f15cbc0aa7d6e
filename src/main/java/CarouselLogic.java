public final class CarouselLogic {
    private RaceScreen screen;

    public CarouselLogic(RaceScreen screen) {
        this.screen = screen;
    }

    public final void updateRotation() {
        int i;
        for (i = 1; i <= 6; ++i) {
            this.screen.laneOffsets[i] = 0;
            this.screen.segmentOffset = this.screen.timeBonusLimits[i];
            if (i == 1) {
                this.screen.timeBonusLimits[1] -= this.screen.elapsedTicks;
                if (this.screen.timeBonusLimits[1] < 0) {
                    this.screen.timeBonusLimits[1] = 131;
                }
            }

            if (i > 1) {
                this.screen.timeBonusLimits[i] = this.screen.timeBonusLimits[1] + 22 * (i - 1);
                if (this.screen.timeBonusLimits[i] >= 132) {
                    this.screen.timeBonusLimits[i] -= 132;
                }
            }

            if (this.screen.timeBonusLimits[i] > this.screen.segmentOffset) {
                this.screen.laneOffsets[i] = 1;
            }

            if (this.screen.timeBonusLimits[i] < 22) {
                this.screen.timeBonusSteps[i] = this.screen.timeBonusLimits[i];
            }

            if (this.screen.timeBonusLimits[i] >= 22 && this.screen.timeBonusLimits[i] < 44) {
                this.screen.timeBonusSteps[i] = 22 + (this.screen.timeBonusLimits[i] - 22) * 14 / 22;
            }

            if (this.screen.timeBonusLimits[i] >= 44 && this.screen.timeBonusLimits[i] < 66) {
                this.screen.timeBonusSteps[i] = 36 + (this.screen.timeBonusLimits[i] - 44) * 8 / 22;
            }

            if (this.screen.timeBonusLimits[i] >= 66 && this.screen.timeBonusLimits[i] < 88) {
                this.screen.timeBonusSteps[i] = 44 + (this.screen.timeBonusLimits[i] - 66) * 4 / 22;
            }

            if (this.screen.timeBonusLimits[i] >= 88 && this.screen.timeBonusLimits[i] < 110) {
                this.screen.timeBonusSteps[i] = 48 + (this.screen.timeBonusLimits[i] - 88) * 2 / 22;
            }

            if (this.screen.timeBonusLimits[i] >= 110) {
                this.screen.timeBonusSteps[i] = 50;
            }
        }

        if (this.screen.engineLevel == 0 && (this.screen.turnState == 1 || this.screen.turnState == 3) && (this.screen.lateralSpeed > 30 || this.screen.lateralSpeed < -30)) {
            this.screen.engineLevel = 1;
        }

        if (this.screen.engineLevel == 1 && this.screen.laneOffsets[1] == 1) {
            this.screen.engineLevel = 2;
            if (this.screen.lateralSpeed > 0) {
                this.screen.steerInput = 1;
            }

            if (this.screen.lateralSpeed < 0) {
                this.screen.steerInput = 2;
            }
        } else if (this.screen.engineLevel == 2 && this.screen.laneOffsets[1] == 1) {
            this.screen.engineLevel = 5;
        }

        if (this.screen.engineLevel == 5 && (this.screen.turnState == 2 || this.screen.turnState == 4) && this.screen.lateralSpeed < 90 && this.screen.lateralSpeed > -90) {
            this.screen.engineLevel = 6;
        }

        if (this.screen.engineLevel == 6 && this.screen.laneOffsets[6] == 1) {
            this.screen.engineLevel = 7;
        } else if (this.screen.engineLevel == 7 && this.screen.laneOffsets[6] == 1) {
            this.screen.engineLevel = 0;
        }

        this.screen.speedStepSize = 1;

        for (i = 1; i <= 6; ++i) {
            if (this.screen.timeBonusSteps[i] < this.screen.timeBonusSteps[this.screen.speedStepSize]) {
                this.screen.speedStepSize = i;
            }
        }

        this.screen.speedStepCount = this.screen.speedStepSize - 1;
        if (this.screen.speedStepCount == 0) {
            this.screen.speedStepCount = 6;
        }

        for (i = 1; i <= 6; ++i) {
            if (i == this.screen.speedStepSize) {
                this.screen.timeBonusValues[i] = 0;
            } else {
                this.screen.timeBonusValues[i] = this.screen.timeBonusSteps[i - 1];
            }
        }

        if (this.screen.speedStepSize != 1) {
            this.screen.timeBonusValues[1] = this.screen.timeBonusSteps[6];
        }

    }
}
