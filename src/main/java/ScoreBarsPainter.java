import javax.microedition.lcdui.Graphics;

public final class ScoreBarsPainter {
    private RaceScreen state;

    public ScoreBarsPainter(RaceScreen state) {
        this.state = state;
    }

    public final void paintBars(Graphics g) {
        if (state.raceDistance > state.fuelDistances[state.fuelIndex]){
            state.fuelIndex++;
            if (state.fuelState == 0) {
                state.fuelState = 1;
                state.fuelLane = state.signTypes[state.fuelIndex];
            } else {
                state.fuelState = 6;
            }
        }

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
                if((state.fuelState == 2 && state.bandRows[n] >= state.bandRows[1]) ||
                    (state.fuelState == 7 && state.bandRows[n] < state.bandRows[1])) {
                        state.trackLength = state.bandRows[n];
                        if (state.fuelLane == 1) {
                            state.trackOffset = state.curveTable[state.trackLength];
                        }
                        if (state.fuelLane == 2){
                            state.trackOffset = state.widthTable[state.trackLength];
                        }
                        state.speedLimit = state.screenWidth-state.viewBase*2;
                        state.speedLimit = state.speedLimit-state.trackLength*4;
                        state.barHeight = state.speedLimit/7;
                        state.speedLimit = state.speedLimit/10;
                        state.turnSide = (state.trackLength==state.bandRows[1] ||
                                        state.trackLength==state.bandRows[2] ||
                                        state.trackLength==state.bandRows[3] )?0:1;
                        g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                        g.fillRect(state.trackOffset,state.screenHeight-state.trackLength-state.barHeight, state.speedLimit, state.barHeight);
                        g.setColor((state.turnSide==0)?128:128,(state.turnSide==0)?0:128,(state.turnSide==0)?0:128);
                        g.fillRect(state.trackOffset+(state.speedLimit/8),state.screenHeight-state.trackLength-state.barHeight+1, state.speedLimit-(state.speedLimit/8)-(state.speedLimit/8), state.barHeight);
                        g.setColor((state.turnSide==0)?192:192,(state.turnSide==0)?0:192,(state.turnSide==0)?0:192);
                        g.fillRect(state.trackOffset+(state.speedLimit/4),state.screenHeight-state.trackLength-state.barHeight+2, state.speedLimit-(state.speedLimit/4)-(state.speedLimit/4), state.barHeight);
                        g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                        g.drawLine(state.trackOffset,state.screenHeight-state.trackLength-(state.barHeight*2/3),state.trackOffset+state.speedLimit-1,state.screenHeight-state.trackLength-(state.barHeight*2/3));
                        g.drawLine(state.trackOffset,state.screenHeight-state.trackLength-(state.barHeight*1/3),state.trackOffset+state.speedLimit-1,state.screenHeight-state.trackLength-(state.barHeight*1/3));
                }
            }
        }

        if (state.fuelState == 5 || state.fuelState == 6) {
            state.trackOffset = 1000;
            state.skyRed = 1;
 
 
            for (int n = 1; n <= 6; n++) {
                state.bumpWidths[n] = 0;
            }

            // copy the six steps into bumpHeights in ascending order
            for (int n = 1; n <= 6; n++) {  
                for (int i = 1; i <= 6; i++) {
                    if (state.bumpWidths[i] == 0 && state.bandRows[i] < state.trackOffset) {
                        state.skyGreen = i;
                        state.trackOffset = state.bandRows[i];
                    }
                }
                state.bumpHeights[state.skyRed] = state.bandRows[state.skyGreen];
                state.skyRed++;
                state.bumpWidths[state.skyGreen] = 1;
                state.trackOffset = 1000;
            }
 
 
            for (int n = 6; n > 0; n--) {
                state.trackLength = state.bumpHeights[n];
                if (state.fuelLane == 1) {
                    state.trackOffset = state.curveTable[state.trackLength];
                }
                if (state.fuelLane == 2){
                    state.trackOffset = state.widthTable[state.trackLength];
                }
                state.speedLimit = state.screenWidth-state.viewBase*2;
                state.speedLimit = state.speedLimit-state.trackLength*4;
                state.barHeight = state.speedLimit/7;
                state.speedLimit = state.speedLimit/10;
                state.turnSide = (state.trackLength==state.bandRows[1] ||
                                        state.trackLength==state.bandRows[2] ||
                                        state.trackLength==state.bandRows[3] )?0:1;
                g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                g.fillRect(state.trackOffset,state.screenHeight-state.trackLength-state.barHeight, state.speedLimit, state.barHeight);
                g.setColor((state.turnSide==0)?128:128,(state.turnSide==0)?0:128,(state.turnSide==0)?0:128);
                g.fillRect(state.trackOffset+state.speedLimit/8,state.screenHeight-state.trackLength-state.barHeight+1, state.speedLimit-(state.speedLimit/8)-(state.speedLimit/8), state.barHeight);
                g.setColor((state.turnSide==0)?192:192,(state.turnSide==0)?0:192,(state.turnSide==0)?0:192);
                g.fillRect(state.trackOffset+state.speedLimit/4,state.screenHeight-state.trackLength-state.barHeight+2, state.speedLimit-(state.speedLimit/4)-(state.speedLimit/4), state.barHeight);
                g.setColor((state.turnSide==0)?64:64,(state.turnSide==0)?0:64,(state.turnSide==0)?0:64);
                g.drawLine(state.trackOffset,state.screenHeight-state.trackLength-(state.barHeight*2/3),state.trackOffset+state.speedLimit-1,state.screenHeight-state.trackLength-(state.barHeight*2/3));
                g.drawLine(state.trackOffset,state.screenHeight-state.trackLength-(state.barHeight*1/3),state.trackOffset+state.speedLimit-1,state.screenHeight-state.trackLength-(state.barHeight*1/3));
            }
        }
    }
}
