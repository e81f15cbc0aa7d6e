/*
 * Draws two dark vertical bars joined at the top by a white-bordered black bar, and controls when
 * it appears through bridgeState in the shared RaceScreen. Each paint first advances that state
 * from race distance and the band wrap flags, then draws only in states 5 and 6. It writes
 * nearRow, trackOffset, scaledWidth and turnSide back into the model as scratch values.
 */
import javax.microedition.lcdui.Graphics;

public final class GaugeRenderer {
    private RaceScreen model;

    public GaugeRenderer(RaceScreen model) {
        this.model = model;
    }

    public final void paint(Graphics g) {
        // Passing the current bridgeDistances entry moves to the next one and starts the cycle
        // from state 0, ends it from 4, or otherwise sends it to 6; bridgeIndex must stay within
        // the array.
        if (model.raceDistance > model.bridgeDistances[model.bridgeIndex]) {
            model.bridgeIndex++;
            if (model.bridgeState == 0) {
                model.bridgeState = 1;
            } else {
                if (model.bridgeState == 4) {
                    model.bridgeState = 0;
                } else {
                    model.bridgeState = 6;
                }
            }
        }

        // Because these are separate if statements, a band 1 wrap in state 1 moves it to 4 and on
        // to 5 in the same call; after that each wrap toggles between 5 and 4.
        if (model.bridgeState == 1 && model.bandWrapped[1] == 1) {
            model.bridgeState = 4;
        }
        if (model.bridgeState == 4 && model.bandWrapped[1] == 1) {
            model.bridgeState = 5;
        } else if (model.bridgeState == 5 && model.bandWrapped[1] == 1) {
            model.bridgeState = 4;
        }

        if (model.bridgeState == 6 && model.bandWrapped[6] == 1) {
            model.bridgeState = 0;
        }

        if (model.bridgeState >= 5) {
            // Anchors on the smaller of band rows 1 and 6. In the else branch (bandRows[1] - 22) *
            // 2 must be zero or negative so that its negation indexes heightTable, and the width
            // grows by 4 per row instead of shrinking.
            if (model.bandRows[1] > model.bandRows[6]) {
                model.nearRow = model.bandRows[6];
                model.trackOffset = model.curveTable[model.nearRow];
                model.scaledWidth = model.screenWidth - model.roadMargin * 2 - 4 * model.nearRow;
            } else {
                model.nearRow = (model.bandRows[1] - 22) * 2;
                model.trackOffset = model.heightTable[-model.nearRow];
                model.scaledWidth = model.screenWidth - model.roadMargin * 2 + 4 * -model.nearRow;
            }

            // Example: screenWidth 176, roadMargin 20 and row 10 give 176 - 40 - 40 = 96, halved
            // to 48, which makes bars 3 wide and 48 tall and a top bar 216 wide and 16 tall with a
            // border of 1.
            model.scaledWidth = model.scaledWidth / 2;

            g.setColor(50, 50, 50);
            g.fillRect(model.trackOffset, model.screenHeight - model.nearRow - model.scaledWidth, model.scaledWidth / 15, model.scaledWidth);

            g.setColor(50, 50, 50);
            // The second bar starts width * 4 + width / 5 to the right of the first.
            g.fillRect(model.trackOffset + model.scaledWidth * 4 + model.scaledWidth / 5, model.screenHeight - model.nearRow - model.scaledWidth, model.scaledWidth / 15, model.scaledWidth);

            g.setColor(255, 255, 255);
            g.fillRect(model.trackOffset - model.scaledWidth / 8, model.screenHeight - model.nearRow - model.scaledWidth, model.scaledWidth * 4 + model.scaledWidth / 2, model.scaledWidth / 3);

            g.setColor(0, 0, 0);
            model.turnSide = model.scaledWidth / 30;
            // turnSide is the border width: the black fill is inset by it on every side of the
            // white bar.
            g.fillRect(model.trackOffset - model.scaledWidth / 8 + model.turnSide, model.screenHeight - model.nearRow - model.scaledWidth + model.turnSide, model.scaledWidth * 4 + model.scaledWidth / 2 - model.turnSide - model.turnSide, model.scaledWidth / 3 - model.turnSide - model.turnSide);
        }
    }
}
