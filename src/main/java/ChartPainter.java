/*
 * Draws the ground bands and a 50-row perspective road for one frame, reading and writing fields
 * of the shared RaceScreen. Dark ground stripes are filled first. Road rows are then walked from
 * the screen bottom upward, each one pixel higher and narrower, bent by curveAmount and shifted by
 * viewOffset. On the way it stores each row's edges in RaceScreen arrays, and it sets leftBarX and
 * rightBarX when a roadside object's y matches a row; LeftBarPainter and RightBarPainter then read
 * those values.
 */
import javax.microedition.lcdui.Graphics;

public final class ChartPainter {

    private RaceScreen state;

    public ChartPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paintChart(Graphics g) {
        g.setColor(state.groundDarkRed, state.groundDarkGreen, state.groundDarkBlue);
        // Each pair (1,2), (3,4), (5,6) of bandRows holds lower and upper heights counted up from
        // the screen bottom, and a pair is filled only when its upper value is larger. For
        // example, 10 and 25 fill 15 rows from y = screenHeight - 25.
        for (int i = 1; i <= 6; i = i + 2) {
            if (state.bandRows[i] < state.bandRows[i + 1]) {
                state.tempValue = state.bandRows[i + 1] - state.bandRows[i];
                g.fillRect(0, state.screenHeight - state.bandRows[i + 1], state.screenWidth, state.tempValue);
            }
        }

//        ______________________________________________escenario 3d_____________
        state.lineX = state.roadMargin - state.viewOffset;
        state.previousLineX = state.lineX;
        state.lineY = state.screenHeight;
        state.lineWidth = state.screenWidth - state.roadMargin * 2;
        // The curve moves x only once curveFactor / 900 reaches 1, so near rows stay straight and
        // the bend shows further up.
        state.curveFactor = 100;
        state.curveStep = 0;
        state.previousCurveStep = 0;
        state.accumulatedShift = 0;
        state.roadLeftEdges[0] = state.lineX;
        state.leftEdges[0] = state.lineX - (state.lineWidth * 2 / 3);
        state.rightEdges[0] = state.lineX + state.lineWidth + (state.lineWidth * 2 / 3);

        for (int i = 1; i <= 50; i++) {
            state.lineX = state.previousLineX;
            state.lineY = state.lineY - 1;
            // Losing 4 pixels of width while x moves 2 to the right keeps each row centred on the
            // one below, so a 240-wide road is 40 wide at row 50.
            state.lineWidth = state.lineWidth - 4;
            state.lineX = state.lineX + 2;
            if (state.curveAmount < 0) {
                // With a negative curveAmount the factor grows each row; curveAmount -90
                // multiplies it by 990/900, giving 100, 110, 121, 133 in integer steps.
                state.curveFactor = state.curveFactor * (900 - state.curveAmount) / 900;
                state.curveStep = state.curveFactor / 900;
                state.tempValue = state.curveStep;
                // Only the change in curveFactor / 900 since the last row is applied, and each row
                // starts from the previous unshifted x, so the total bend at a row equals
                // curveFactor / 900.
                state.curveStep = state.curveStep - state.previousCurveStep;
                state.previousCurveStep = state.tempValue;
                state.lineX = state.lineX - state.curveStep;
            }
            if (state.curveAmount > 0) {
                state.curveFactor = state.curveFactor * (900 + state.curveAmount) / 900;
                state.curveStep = state.curveFactor / 900;
                state.tempValue = state.curveStep;
                state.curveStep = state.curveStep - state.previousCurveStep;
                state.previousCurveStep = state.tempValue;
                state.lineX = state.lineX + state.curveStep;
            }
            g.setColor(90, 90, 90);

            // Three white rows two apart mark the start (startRow - 4, startRow - 2 and startRow)
            // and the finish (finishRow, + 2 and + 4).
            if (state.startRow == i || state.startRow == i + 2 || state.startRow == i + 4) {
                g.setColor(255, 255, 255);
            }
            if (i == state.finishRow || i == state.finishRow + 2 || i == state.finishRow + 4) {
                g.setColor(255, 255, 255);
            }

            state.accumulatedShift += state.viewOffset;
            state.previousLineX = state.lineX;
            // previousLineX was saved before this shift, so the shift grows by viewOffset / 60 per
            // row without compounding; with viewOffset 60, row 0 sits 60 left, row 1 59 and row 50
            // 10.
            state.lineX = state.lineX + state.accumulatedShift / 60;

            // Object x is set only when its y equals one of rows 1 to 50; side 1 puts it one road
            // width left of the road, side 2 one width past the right edge.
            if (state.rightBarY == state.lineY) {
                if (state.rightBarSide == 1) {
                    state.rightBarX = state.lineX - state.lineWidth;
                }
                if (state.rightBarSide == 2) {
                    state.rightBarX = state.lineX + state.lineWidth + state.lineWidth;
                }
            }
            if (state.leftBarY == state.lineY) {
                if (state.obstacleSide == 1) {
                    state.leftBarX = state.lineX - state.lineWidth;
                }
                if (state.obstacleSide == 2) {
                    state.leftBarX = state.lineX + state.lineWidth + state.lineWidth;
                }
            }
            state.leftEdges[i] = state.lineX - (state.lineWidth * 2 / 3);
            state.rightEdges[i] = state.lineX + state.lineWidth + (state.lineWidth * 2 / 3);
            state.roadLeftEdges[i] = state.lineX;
            state.curveSteps[i] = state.curveStep;

            g.drawLine(state.lineX, state.lineY, state.lineX + state.lineWidth, state.lineY);
            state.stripeLength = state.lineWidth / 15;

            for (int i2 = 1; i2 <= 6; i2++) {
                if (i <= state.bandRows[i2] && i > state.bandLowerRows[i2]) {
                    if (i2 == 3) {
                        g.setColor(50, 50, 50);
                        if (state.laneCount >= 0) {
                            state.tempValue = state.lineWidth / state.laneCount;
                        }
                        if (state.laneCount < 0) {
                            // A negative laneCount moves the mark right of the middle: width 120
                            // and laneCount -4 give 60 + 30 = 90.
                            state.tempValue = state.lineWidth / 2 - state.lineWidth / state.laneCount;
                        }
                        g.drawLine(state.lineX + state.tempValue, state.lineY, (state.lineX + state.tempValue) + state.lineWidth / 50, state.lineY);
                    }
                    if (i2 == 5) {
                        g.setColor(50, 50, 50);
                        if (state.laneSpeed >= 0) {
                            state.stripeLength = state.lineWidth / state.laneSpeed;
                        }
                        if (state.laneSpeed < 0) {
                            state.stripeLength = state.lineWidth / 2 - state.lineWidth / state.laneSpeed;
                        }
                        g.drawLine(state.lineX + state.stripeLength, state.lineY, (state.lineX + state.stripeLength) + state.lineWidth / 60, state.lineY);
                    }
                }
            }

            // Band 5 reuses stripeLength as its mark offset, so it is recomputed before the kerb
            // uses it.
            state.stripeLength = state.lineWidth / 15;
            // Stage 2 enables bands whose top is at or above band 1's, stages 3 to 6 all six, and
            // 7 only those below band 6's top. Any other stage draws no kerb.
            if (state.kerbStage >= 2) {
                for (int i2 = 1; i2 <= 6; i2++) {
                    state.kerbEnabled = 0;
                    if (state.kerbStage == 2 && state.bandRows[i2] >= state.bandRows[1]) {
                        state.kerbEnabled = 1;
                    }
                    if (state.kerbStage == 3 || state.kerbStage == 4 || state.kerbStage == 5 || state.kerbStage == 6) {
                        state.kerbEnabled = 1;
                    }
                    if (state.kerbStage == 7 && state.bandRows[i2] < state.bandRows[6]) {
                        state.kerbEnabled = 1;
                    }
                    if (state.kerbEnabled == 1) {
                        if (i <= state.bandRows[i2] && i > state.bandLowerRows[i2]) {
                            if (i2 == 1 || i2 == 3 || i2 == 5) {
                                g.setColor(250, 250, 250);
                            }
                            if (i2 == 2 || i2 == 4 || i2 == 6) {
                                g.setColor(250, 0, 0);
                            }
                            if (state.kerbSide == 1) {
                                g.drawLine(state.lineX - state.stripeLength, state.lineY, state.lineX, state.lineY);
                            }
                            if (state.kerbSide == 2) {
                                g.drawLine(state.lineX + state.lineWidth, state.lineY, state.lineX + state.lineWidth + state.stripeLength, state.lineY);
                            }
                        }
                    }
                }
            }
        }
    }
}
