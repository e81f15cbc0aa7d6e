public final class CarouselLogic {
    private RaceScreen screen;

    public CarouselLogic(RaceScreen screen) {
        this.screen = screen;
    }

    public final void updateRotation() {
        int i;
        for (i = 1; i <= 6; ++i) {
            this.screen.sectionFlags[i] = 0;
            this.screen.trackOffset = this.screen.timeBonusLimits[i];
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

            if (this.screen.timeBonusLimits[i] > this.screen.trackOffset) {
                this.screen.sectionFlags[i] = 1;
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

        if (this.screen.kerbStage == 0 && (this.screen.curveState == 1 || this.screen.curveState == 3) && (this.screen.curveAmount > 30 || this.screen.curveAmount < -30)) {
            this.screen.kerbStage = 1;
        }

        if (this.screen.kerbStage == 1 && this.screen.sectionFlags[1] == 1) {
            this.screen.kerbStage = 2;
            if (this.screen.curveAmount > 0) {
                this.screen.kerbSide = 1;
            }

            if (this.screen.curveAmount < 0) {
                this.screen.kerbSide = 2;
            }
        } else if (this.screen.kerbStage == 2 && this.screen.sectionFlags[1] == 1) {
            this.screen.kerbStage = 5;
        }

        if (this.screen.kerbStage == 5 && (this.screen.curveState == 2 || this.screen.curveState == 4) && this.screen.curveAmount < 90 && this.screen.curveAmount > -90) {
            this.screen.kerbStage = 6;
        }

        if (this.screen.kerbStage == 6 && this.screen.sectionFlags[6] == 1) {
            this.screen.kerbStage = 7;
        } else if (this.screen.kerbStage == 7 && this.screen.sectionFlags[6] == 1) {
            this.screen.kerbStage = 0;
        }

        this.screen.speedStepSize = 1;

        for (i = 1; i <= 6; ++i) {
            if (this.screen.timeBonusSteps[i] < this.screen.timeBonusSteps[this.screen.speedStepSize]) {
                this.screen.speedStepSize = i;
            }
        }

        this.screen.bonusStepCount = this.screen.speedStepSize - 1;
        if (this.screen.bonusStepCount == 0) {
            this.screen.bonusStepCount = 6;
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
