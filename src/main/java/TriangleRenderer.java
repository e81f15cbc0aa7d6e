import javax.microedition.lcdui.Graphics;

public final class TriangleRenderer {
    private RaceScreen state;
    public int level;

    public TriangleRenderer(RaceScreen state) {
        this.state = state;
    }

    public final void paintTriangles(Graphics g) {
        if (state.playerDistance > state.tunnelDistances[state.tunnelHits]) {
            state.tunnelHits++;
            state.hitFlag = (state.hitFlag == 0)?1:6;
        }

        if (state.hitFlag == 1 && state.laneOffsets[1] == 1){
            state.hitFlag = 2; 
        } else if (state.hitFlag == 2 && state.laneOffsets[1] == 1){
            state.hitFlag = 3;
        }

        if (state.hitFlag == 3 && state.laneOffsets[2] == 1){
            state.hitFlag = 5;
        }

        if (state.hitFlag == 6 && state.laneOffsets[6] == 1){
            state.hitFlag = 7;
        } else if (state.hitFlag == 7 && state.laneOffsets[6] == 1){
            state.hitFlag = 0;
        }

        if (state.hitFlag >= 2) {
            level = (state.hitFlag == 7)?state.timeBonusSteps[6]:50;
            g.setColor(100, 100, 100);
            state.checkpointIndex = state.screenWidth - state.horizonY * 2 - 4 * level;
            state.trackStart = level;
            if (state.hitFlag == 2) {
                level = state.timeBonusSteps[1];
                state.trackEnd = state.screenWidth - state.horizonY * 2 - 4 * level;
                state.trackLength = level;
                state.segmentOffset = state.curveTable[state.trackLength];
            }
            if (state.hitFlag == 3) {
                state.trackLength = state.timeBonusSteps[2]-22;
                state.trackLength = state.trackLength*2;
                state.segmentOffset = state.heightTable[state.trackLength*-1];
                state.trackEnd = state.screenWidth - state.horizonY * 2 + 4 * (state.trackLength*-1);
            }
            if (state.hitFlag >= 4) {
                state.trackLength = -50;
                state.segmentOffset = state.heightTable[50];
                state.trackEnd = state.screenWidth - state.horizonY * 2 + 200;
            }
            g.fillTriangle(state.segmentOffset, state.screenHeight - state.trackLength - state.trackEnd / 10,
                            state.curveTable[state.trackStart] - state.checkpointIndex / 2, state.screenHeight - state.trackStart - state.checkpointIndex / 2,
                            state.segmentOffset - state.trackEnd / 2, state.screenHeight - state.trackLength - state.trackEnd / 2);
            g.fillTriangle(state.segmentOffset, state.screenHeight - state.trackLength - state.trackEnd / 10,
                            state.curveTable[state.trackStart] - state.checkpointIndex / 2, state.screenHeight - state.trackStart - state.checkpointIndex / 2,
                            state.curveTable[state.trackStart], state.screenHeight - state.trackStart - state.checkpointIndex / 10);
            g.setColor(40, 40, 40);
            g.fillTriangle(state.segmentOffset, state.screenHeight - state.trackLength - state.trackEnd * 2 / 3,
                            state.curveTable[state.trackStart] - state.checkpointIndex / 2, state.screenHeight - state.trackStart - state.checkpointIndex / 2,
                            state.segmentOffset - state.trackEnd / 2, state.screenHeight - state.trackLength - state.trackEnd / 2);
            g.fillTriangle(state.segmentOffset, state.screenHeight - state.trackLength - state.trackEnd * 2 / 3,
                            state.curveTable[state.trackStart] - state.checkpointIndex / 2, state.screenHeight - state.trackStart - state.checkpointIndex / 2,
                            state.curveTable[state.trackStart], state.screenHeight - state.trackStart - state.checkpointIndex * 2 / 3);
            g.setColor((state.hitFlag >= 5)?100:40, (state.hitFlag >= 5)?100:40, (state.hitFlag >= 5)?100:40);
            g.fillTriangle(state.segmentOffset, state.screenHeight - state.trackLength - state.trackEnd / 10,
                            state.segmentOffset-state.trackEnd/2, state.screenHeight - state.trackLength-state.trackEnd/2,
                            state.segmentOffset-state.trackEnd/2, state.screenHeight - state.trackLength-state.trackEnd/10);
            g.fillRect(state.segmentOffset-state.trackEnd/2, state.screenHeight - state.trackLength-state.trackEnd/10, state.trackEnd/2, state.trackEnd/10);
        }
	}
}
