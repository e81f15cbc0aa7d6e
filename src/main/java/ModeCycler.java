/**
 * Steps two shared RaceScreen values through fixed nine-value cycles, one step per call: laneCount
 * advances when bandWrapped[3] is 1, and laneSpeed advances when bandWrapped[5] is 1. A value not
 * in its cycle is left unchanged, so each field must start on a listed value for cycling to
 * happen.
 */
public final class ModeCycler {
    private RaceScreen state;

    public ModeCycler(RaceScreen state) {
        this.state = state;
    }

    public final void cycleModes() {
        // laneCount runs 3, -3, 2, 4, -4, -6, 5, -8, 6 and then back to 3.
        if (state.bandWrapped[3] == 1) {
            if (state.laneCount == 3) {
                state.laneCount = -3;
            } else if (state.laneCount == -3) {
                state.laneCount = 2;
            } else if (state.laneCount == 2) {
                state.laneCount = 4;
            } else if (state.laneCount == 4) {
                state.laneCount = -4;
            } else if (state.laneCount == -4) {
                state.laneCount = -6;
            } else if (state.laneCount == -6) {
                state.laneCount = 5;
            } else if (state.laneCount == 5) {
                state.laneCount = -8;
            } else if (state.laneCount == -8) {
                state.laneCount = 6;
            } else if (state.laneCount == 6) {
                state.laneCount = 3;
            }
        }
        if (state.bandWrapped[5] == 1) {
            // laneSpeed runs 5, -6, 7, -3, 6, 4, -5, -4, 3 and then back to 5.
            if (state.laneSpeed == 5) {
                state.laneSpeed = -6;
            } else if (state.laneSpeed == -6) {
                state.laneSpeed = 7;
            } else if (state.laneSpeed == 7) {
                state.laneSpeed = -3;
            } else if (state.laneSpeed == -3) {
                state.laneSpeed = 6;
            } else if (state.laneSpeed == 6) {
                state.laneSpeed = 4;
            } else if (state.laneSpeed == 4) {
                state.laneSpeed = -5;
            } else if (state.laneSpeed == -5) {
                state.laneSpeed = -4;
            } else if (state.laneSpeed == -4) {
                state.laneSpeed = 3;
            } else if (state.laneSpeed == 3) {
                state.laneSpeed = 5;
            }
        }
    }
}
