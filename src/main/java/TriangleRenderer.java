/*
 * Paints a gray roadside shape from filled triangles whose near and far ends track road rows,
 * driven by roadsideState in RaceScreen. Passing the next roadsideDistances entry moves state 0 to
 * 1 and any other state to 6. Band wraps then step the state, and every state from 2 up draws. It
 * writes shared RaceScreen scratch fields such as trackOffset, nearRow, farRow and both widths.
 */
import javax.microedition.lcdui.Graphics;

public final class TriangleRenderer {
    private RaceScreen state;
    /**
     * Row of the far end, then of the near end in state 2.
     */
    public int level;

    public TriangleRenderer(RaceScreen state) {
        this.state = state;
    }

    public final void paintTriangles(Graphics g) {
        if (state.raceDistance > state.roadsideDistances[state.roadsideIndex]) {
            state.roadsideIndex++;
            state.roadsideState = (state.roadsideState == 0)?1:6;
        }

        // Wraps of band 1 move 1 to 2 to 3, a wrap of band 2 moves 3 to 5, and wraps of band 6
        // move 6 to 7 to 0.
        if (state.roadsideState == 1 && state.bandWrapped[1] == 1){
            state.roadsideState = 2; 
        } else if (state.roadsideState == 2 && state.bandWrapped[1] == 1){
            state.roadsideState = 3;
        }

        if (state.roadsideState == 3 && state.bandWrapped[2] == 1){
            state.roadsideState = 5;
        }

        if (state.roadsideState == 6 && state.bandWrapped[6] == 1){
            state.roadsideState = 7;
        } else if (state.roadsideState == 7 && state.bandWrapped[6] == 1){
            state.roadsideState = 0;
        }

        if (state.roadsideState >= 2) {
            // The far end sits on row 50, or follows band 6 in state 7. Every width is screenWidth
            // minus twice roadMargin minus 4 per row.
            level = (state.roadsideState == 7)?state.bandRows[6]:50;
            g.setColor(100, 100, 100);
            state.farWidth = state.screenWidth - state.roadMargin * 2 - 4 * level;
            state.farRow = level;
            if (state.roadsideState == 2) {
                level = state.bandRows[1];
                state.nearWidth = state.screenWidth - state.roadMargin * 2 - 4 * level;
                state.nearRow = level;
                state.trackOffset = state.curveTable[state.nearRow];
            }
            if (state.roadsideState == 3) {
                // In state 3 the near end is below row 0: bandRows[2] of 15 gives nearRow -14,
                // heightTable[14] and 56 extra width. This state needs bandRows[2] of at most 22,
                // or the table index turns negative.
                state.nearRow = state.bandRows[2]-22;
                state.nearRow = state.nearRow*2;
                state.trackOffset = state.heightTable[state.nearRow*-1];
                state.nearWidth = state.screenWidth - state.roadMargin * 2 + 4 * (state.nearRow*-1);
            }
            if (state.roadsideState >= 4) {
                // From state 4 up the near end is pinned at row -50, where the same formula adds 4
                // times 50, or 200.
                state.nearRow = -50;
                state.trackOffset = state.heightTable[50];
                state.nearWidth = state.screenWidth - state.roadMargin * 2 + 200;
            }
            // Two light faces span from a tenth of each end's width above its row up to half of
            // it.
            g.fillTriangle(state.trackOffset, state.screenHeight - state.nearRow - state.nearWidth / 10,
                            state.curveTable[state.farRow] - state.farWidth / 2, state.screenHeight - state.farRow - state.farWidth / 2,
                            state.trackOffset - state.nearWidth / 2, state.screenHeight - state.nearRow - state.nearWidth / 2);
            g.fillTriangle(state.trackOffset, state.screenHeight - state.nearRow - state.nearWidth / 10,
                            state.curveTable[state.farRow] - state.farWidth / 2, state.screenHeight - state.farRow - state.farWidth / 2,
                            state.curveTable[state.farRow], state.screenHeight - state.farRow - state.farWidth / 10);
            // Two dark faces span from half of each end's width up to two thirds.
            g.setColor(40, 40, 40);
            g.fillTriangle(state.trackOffset, state.screenHeight - state.nearRow - state.nearWidth * 2 / 3,
                            state.curveTable[state.farRow] - state.farWidth / 2, state.screenHeight - state.farRow - state.farWidth / 2,
                            state.trackOffset - state.nearWidth / 2, state.screenHeight - state.nearRow - state.nearWidth / 2);
            g.fillTriangle(state.trackOffset, state.screenHeight - state.nearRow - state.nearWidth * 2 / 3,
                            state.curveTable[state.farRow] - state.farWidth / 2, state.screenHeight - state.farRow - state.farWidth / 2,
                            state.curveTable[state.farRow], state.screenHeight - state.farRow - state.farWidth * 2 / 3);
            // The near end cap, a triangle plus a rectangle under the half-width line, stays dark
            // until state 5 and is light from then on.
            g.setColor((state.roadsideState >= 5)?100:40, (state.roadsideState >= 5)?100:40, (state.roadsideState >= 5)?100:40);
            g.fillTriangle(state.trackOffset, state.screenHeight - state.nearRow - state.nearWidth / 10,
                            state.trackOffset-state.nearWidth/2, state.screenHeight - state.nearRow-state.nearWidth/2,
                            state.trackOffset-state.nearWidth/2, state.screenHeight - state.nearRow-state.nearWidth/10);
            g.fillRect(state.trackOffset-state.nearWidth/2, state.screenHeight - state.nearRow-state.nearWidth/10, state.nearWidth/2, state.nearWidth/10);
        }
	}
}
