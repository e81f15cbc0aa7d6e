/*
 * Runs a fuel-sign state machine kept in RaceScreen and paints striped bars on the road rows the
 * sign covers. Each call checks whether raceDistance passed the next trigger, steps fuelState once
 * per wrap of band 1, then draws. States 2 and 7 paint only the bands on one side of band 1, while
 * states 5 and 6 sort all six band rows and paint every one. Scratch values go through shared
 * RaceScreen fields such as trackOffset and nearRow, which TriangleRenderer also writes.
 */
import javax.microedition.lcdui.Graphics;

public final class ScoreBarsPainter {
    private RaceScreen state;

    public ScoreBarsPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paintBars(Graphics g) {
        // fuelDistances needs an entry past the last one reached, because the index is read
        // without a bound check. From idle state 0, a new sign starts in state 1 with its lane
        // taken from signTypes; any other state starts the ending sequence at 6.
        if (state.raceDistance > state.fuelDistances[state.fuelIndex]){
            state.fuelIndex++;
            if (state.fuelState == 0) {
                state.fuelState = 1;
                state.fuelLane = state.signTypes[state.fuelIndex];
            } else {
                state.fuelState = 6;
            }
        }

        // Each wrap of band 1 moves one step, 1 to 2 to 5 and 6 to 7 to 0; state 5 is left only
        // when the next distance is passed.
        if (state.fuelState == 1 && state.bandWrapped[1] == 1) {
            state.fuelState = 2; 
        } else if (state.fuelState == 2 && state.bandWrapped[1] == 1){
            state.fuelState = 5;
        }

        if (state.fuelState == 6 && state.bandWrapped[1] == 1) {
            state.fuelState = 7;
        } else if (state.fuelState == 7 && state.bandWrapped[1] == 1){
            state.fuelState = 0;
        }

        if(state.fuelState == 2 || state.fuelState == 7) {
            for (int n = 6; n > 0; n--) {
                // State 2 paints bands at or beyond band 1's row and state 7 paints those below
                // it, in band order 6 down to 1.
                if((state.fuelState == 2 && state.bandRows[n] >= state.bandRows[1]) ||
                    (state.fuelState == 7 && state.bandRows[n] < state.bandRows[1])) {
                        state.nearRow = state.bandRows[n];
                        // Lane 1 takes x from curveTable and lane 2 from widthTable; any other
                        // lane keeps the previous trackOffset.
                        if (state.fuelLane == 1) {
                            state.trackOffset = state.curveTable[state.nearRow];
                        }
                        if (state.fuelLane == 2){
                            state.trackOffset = state.widthTable[state.nearRow];
                        }
                        // Size shrinks by 4 per row. With screenWidth 176, roadMargin 8 and row
                        // 10, 160 minus 40 gives 120, so barHeight is 17 and the width is 12.
                        state.scaledWidth = state.screenWidth-state.roadMargin*2;
                        state.scaledWidth = state.scaledWidth-state.nearRow*4;
                        state.barHeight = state.scaledWidth/7;
                        state.scaledWidth = state.scaledWidth/10;
                        // Bands 1 to 3 draw in red shades of 64, 128 and 192, and the rest in
                        // grays of the same levels.
                        state.turnSide = (state.nearRow==state.bandRows[1] ||
                                        state.nearRow==state.bandRows[2] ||
                                        state.nearRow==state.bandRows[3] )?0:1;
                        g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                        // The bar's bottom sits at screenHeight minus the row. The two lighter
                        // fills are inset by an eighth and a quarter of the width and start 1 and
                        // 2 pixels lower, then two dark lines mark a third and two thirds of the
                        // height.
                        g.fillRect(state.trackOffset,state.screenHeight-state.nearRow-state.barHeight, state.scaledWidth, state.barHeight);
                        g.setColor((state.turnSide==0)?128:128,(state.turnSide==0)?0:128,(state.turnSide==0)?0:128);
                        g.fillRect(state.trackOffset+(state.scaledWidth/8),state.screenHeight-state.nearRow-state.barHeight+1, state.scaledWidth-(state.scaledWidth/8)-(state.scaledWidth/8), state.barHeight);
                        g.setColor((state.turnSide==0)?192:192,(state.turnSide==0)?0:192,(state.turnSide==0)?0:192);
                        g.fillRect(state.trackOffset+(state.scaledWidth/4),state.screenHeight-state.nearRow-state.barHeight+2, state.scaledWidth-(state.scaledWidth/4)-(state.scaledWidth/4), state.barHeight);
                        g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                        g.drawLine(state.trackOffset,state.screenHeight-state.nearRow-(state.barHeight*2/3),state.trackOffset+state.scaledWidth-1,state.screenHeight-state.nearRow-(state.barHeight*2/3));
                        g.drawLine(state.trackOffset,state.screenHeight-state.nearRow-(state.barHeight*1/3),state.trackOffset+state.scaledWidth-1,state.screenHeight-state.nearRow-(state.barHeight*1/3));
                }
            }
        }

        if (state.fuelState == 5 || state.fuelState == 6) {
            // trackOffset doubles as the running minimum of a selection sort seeded with 1000,
            // which assumes every row is below 1000.
            state.trackOffset = 1000;
            state.sortSlot = 1;
 
 
            for (int n = 1; n <= 6; n++) {
                state.bandSorted[n] = 0;
            }

            // copy the six steps into sortedRows in ascending order
            for (int n = 1; n <= 6; n++) {  
                for (int i = 1; i <= 6; i++) {
                    // bandSorted marks taken indices so each band is copied once; among equal rows
                    // the lowest index goes first.
                    if (state.bandSorted[i] == 0 && state.bandRows[i] < state.trackOffset) {
                        state.nearestUnsorted = i;
                        state.trackOffset = state.bandRows[i];
                    }
                }
                state.sortedRows[state.sortSlot] = state.bandRows[state.nearestUnsorted];
                state.sortSlot++;
                state.bandSorted[state.nearestUnsorted] = 1;
                state.trackOffset = 1000;
            }
 
 
            // Drawing from the largest row down paints higher, narrower bars first, so nearer ones
            // overlap them.
            for (int n = 6; n > 0; n--) {
                state.nearRow = state.sortedRows[n];
                // After the sort trackOffset is 1000, and it stays the x for lanes other than 1
                // and 2.
                if (state.fuelLane == 1) {
                    state.trackOffset = state.curveTable[state.nearRow];
                }
                if (state.fuelLane == 2){
                    state.trackOffset = state.widthTable[state.nearRow];
                }
                state.scaledWidth = state.screenWidth-state.roadMargin*2;
                state.scaledWidth = state.scaledWidth-state.nearRow*4;
                state.barHeight = state.scaledWidth/7;
                state.scaledWidth = state.scaledWidth/10;
                state.turnSide = (state.nearRow==state.bandRows[1] ||
                                        state.nearRow==state.bandRows[2] ||
                                        state.nearRow==state.bandRows[3] )?0:1;
                g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                g.fillRect(state.trackOffset,state.screenHeight-state.nearRow-state.barHeight, state.scaledWidth, state.barHeight);
                g.setColor((state.turnSide==0)?128:128,(state.turnSide==0)?0:128,(state.turnSide==0)?0:128);
                g.fillRect(state.trackOffset+state.scaledWidth/8,state.screenHeight-state.nearRow-state.barHeight+1, state.scaledWidth-(state.scaledWidth/8)-(state.scaledWidth/8), state.barHeight);
                g.setColor((state.turnSide==0)?192:192,(state.turnSide==0)?0:192,(state.turnSide==0)?0:192);
                g.fillRect(state.trackOffset+state.scaledWidth/4,state.screenHeight-state.nearRow-state.barHeight+2, state.scaledWidth-(state.scaledWidth/4)-(state.scaledWidth/4), state.barHeight);
                g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                g.drawLine(state.trackOffset,state.screenHeight-state.nearRow-(state.barHeight*2/3),state.trackOffset+state.scaledWidth-1,state.screenHeight-state.nearRow-(state.barHeight*2/3));
                g.drawLine(state.trackOffset,state.screenHeight-state.nearRow-(state.barHeight*1/3),state.trackOffset+state.scaledWidth-1,state.screenHeight-state.nearRow-(state.barHeight*1/3));
            }
        }
    }
}
