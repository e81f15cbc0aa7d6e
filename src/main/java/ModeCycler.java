public final class ModeCycler {
    private RaceScreen state;

    public ModeCycler(RaceScreen state) {
        this.state = state;
    }

    public final void cycleModes() {
        if (state.laneOffsets[3] == 1) {
            if (state.drawDepth == 3) {
                state.drawDepth = -3;
            } else if (state.drawDepth == -3) {
                state.drawDepth = 2;
            } else if (state.drawDepth == 2) {
                state.drawDepth = 4;
            } else if (state.drawDepth == 4) {
                state.drawDepth = -4;
            } else if (state.drawDepth == -4) {
                state.drawDepth = -6;
            } else if (state.drawDepth == -6) {
                state.drawDepth = 5;
            } else if (state.drawDepth == 5) {
                state.drawDepth = -8;
            } else if (state.drawDepth == -8) {
                state.drawDepth = 6;
            } else if (state.drawDepth == 6) {
                state.drawDepth = 3;
            }
        }
        if (state.laneOffsets[5] == 1) {
            if (state.horizonLine == 5) {
                state.horizonLine = -6;
            } else if (state.horizonLine == -6) {
                state.horizonLine = 7;
            } else if (state.horizonLine == 7) {
                state.horizonLine = -3;
            } else if (state.horizonLine == -3) {
                state.horizonLine = 6;
            } else if (state.horizonLine == 6) {
                state.horizonLine = 4;
            } else if (state.horizonLine == 4) {
                state.horizonLine = -5;
            } else if (state.horizonLine == -5) {
                state.horizonLine = -4;
            } else if (state.horizonLine == -4) {
                state.horizonLine = 3;
            } else if (state.horizonLine == 3) {
                state.horizonLine = 5;
            }
        }
    }
}
