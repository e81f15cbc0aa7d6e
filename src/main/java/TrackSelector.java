/**
 * Sets up the race scene for one of twelve circuits and passes per-frame work on to it. The
 * constructor builds a RaceScreen from this selector and the owner. configureTrack then loads the
 * chosen circuit's data into that scene, loads its map sprite, sets its colours and returns the
 * scene's texts. tick runs init and then update on the scene on every call. unload releases the
 * scene, disposeScene drops it and reset builds a new one, so after disposeScene a reset is needed
 * before anything else touches the scene.
 */
public final class TrackSelector {
    public RaceScreen scene;
    private RaceManager context;
    /**
     * Last index passed to configureTrack; it is used for trackLength even when no case matched.
     */
    private int trackIndex;
    public SpriteAnimation trackMap;
    /**
     * Length of the configured circuit, 0 until configureTrack runs.
     */
    public int trackLength;

    public TrackSelector(RaceManager owner, byte circuitCount) {
        this.scene = null;
        this.context = null;
        this.trackIndex = 0;
        this.trackMap = null;
        this.trackLength = 0;
        // context is assigned before the scene is built because RaceScreen receives it, and the
        // scene exists from construction on, so configureTrack can be called straight away.
        this.context = owner;
        this.scene = new RaceScreen(this, this.context);
    }

    public final void reset() {
        // Replaces the scene without calling release on the old one; the level and colours from
        // configureTrack were applied to the old scene, so configureTrack must run again for the
        // new one.
        this.scene = new RaceScreen(this, this.context);
    }

    public final void unload() {
        // Releases the scene's resources but keeps the object, so scene stays non-null; trackMap
        // is dropped and only configureTrack loads it again.
        this.scene.release();
        this.trackMap = null;
    }

    public final void tick() {
        // init runs before update on every tick, not only the first.
        this.scene.init();
        this.scene.update();
    }

    public final void disposeScene() {
        this.scene = null;
    }

    public final String[] configureTrack(int track) {
        // Cleared first, so an index with no case leaves trackMap null instead of keeping the
        // previous circuit's map.
        this.trackMap = null;
        this.trackIndex = track;
        // Valid tracks are 0 to 11. For any other value no case matches and the scene keeps its
        // previous level and colours, while trackLengths is still read with that index after the
        // switch.
        switch (this.trackIndex) {
            case 0:
                // Each case passes its own index to every RaceResources array together with the
                // matching trackCurve, then loads that circuit's map sprite and applies both
                // colour sets, always with setLevel first.
                this.scene.setLevel(RaceResources.circuitInfo[0], RaceResources.trackCurve1,
                        RaceResources.curveCounts[0], RaceResources.trackLengths[0], RaceResources.outlinePointCounts[0], RaceResources.backgroundImages[0], RaceResources.mapFiles[0]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa01_Losail", 1, 1);
                // The first setRoadColors argument is 1 or 2 across the cases, followed by six
                // values from 0 to 255; setExtraColors takes six values in the same range.
                this.scene.setRoadColors(2, 176, 152, 104, 144, 128, 95);
                this.scene.setExtraColors(0, 200, 0, 200, 0, 0);
                break;
            case 1:
                // Cases 1 to 11 repeat the pattern of case 0 with their own index, curve table,
                // sprite path and colours.
                this.scene.setLevel(RaceResources.circuitInfo[1], RaceResources.trackCurve2, RaceResources.curveCounts[1],
                        RaceResources.trackLengths[1], RaceResources.outlinePointCounts[1], RaceResources.backgroundImages[1], RaceResources.mapFiles[1]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa02_PhilipIsland", 1, 1);
                this.scene.setRoadColors(2, 184, 179, 115, 141, 140, 82);
                this.scene.setExtraColors(0, 0, 170, 170, 170, 0);
                break;
            case 2:
                this.scene.setLevel(RaceResources.circuitInfo[2], RaceResources.trackCurve3, RaceResources.curveCounts[2],
                        RaceResources.trackLengths[2], RaceResources.outlinePointCounts[2], RaceResources.backgroundImages[2], RaceResources.mapFiles[2]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa03_Monza", 1, 1);
                this.scene.setRoadColors(1, 90, 140, 30, 64, 110, 20);
                this.scene.setExtraColors(120, 0, 120, 0, 120, 0);
                break;
            case 3:
                this.scene.setLevel(RaceResources.circuitInfo[3], RaceResources.trackCurve4, RaceResources.curveCounts[3],
                        RaceResources.trackLengths[3], RaceResources.outlinePointCounts[3], RaceResources.backgroundImages[3], RaceResources.mapFiles[3]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa04_Valencia", 1, 1);
                this.scene.setRoadColors(1, 64, 107, 18, 89, 136, 31);
                this.scene.setExtraColors(190, 190, 0, 190, 0, 190);
                break;
            case 4:
                this.scene.setLevel(RaceResources.circuitInfo[4], RaceResources.trackCurve5, RaceResources.curveCounts[4],
                        RaceResources.trackLengths[4], RaceResources.outlinePointCounts[4], RaceResources.backgroundImages[4], RaceResources.mapFiles[4]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa05_Silverstone", 1, 1);
                this.scene.setRoadColors(1, 99, 99, 99, 105, 105, 105);
                this.scene.setExtraColors(150, 0, 150, 0, 150, 150);
                break;
            case 5:
                this.scene.setLevel(RaceResources.circuitInfo[5], RaceResources.trackCurve6, RaceResources.curveCounts[5],
                        RaceResources.trackLengths[5], RaceResources.outlinePointCounts[5], RaceResources.backgroundImages[5], RaceResources.mapFiles[5]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa06_Misano", 1, 1);
                this.scene.setRoadColors(2, 185, 131, 45, 148, 104, 47);
                this.scene.setExtraColors(180, 180, 180, 40, 40, 40);
                break;
            case 6:
                this.scene.setLevel(RaceResources.circuitInfo[6], RaceResources.trackCurve7, RaceResources.curveCounts[6],
                        RaceResources.trackLengths[6], RaceResources.outlinePointCounts[6], RaceResources.backgroundImages[6], RaceResources.mapFiles[6]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa07_Brno", 1, 1);
                this.scene.setRoadColors(1, 56, 87, 93, 105, 135, 173);
                // The setExtraColors values repeat every six circuits: this case matches case 0,
                // and cases 7 to 11 match cases 1 to 5.
                this.scene.setExtraColors(0, 200, 0, 200, 0, 0);
                break;
            case 7:
                this.scene.setLevel(RaceResources.circuitInfo[7], RaceResources.trackCurve8, RaceResources.curveCounts[7],
                        RaceResources.trackLengths[7], RaceResources.outlinePointCounts[7], RaceResources.backgroundImages[7], RaceResources.mapFiles[7]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa08_BrandsHatch", 1, 1);
                this.scene.setRoadColors(1, 44, 84, 97, 24, 60, 13);
                this.scene.setExtraColors(0, 0, 170, 170, 170, 0);
                break;
            case 8:
                this.scene.setLevel(RaceResources.circuitInfo[8], RaceResources.trackCurve9, RaceResources.curveCounts[8],
                        RaceResources.trackLengths[8], RaceResources.outlinePointCounts[8], RaceResources.backgroundImages[8], RaceResources.mapFiles[8]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa09_Assen", 1, 1);
                this.scene.setRoadColors(2, 236, 166, 31, 224, 145, 50);
                this.scene.setExtraColors(120, 0, 120, 0, 120, 0);
                break;
            case 9:
                this.scene.setLevel(RaceResources.circuitInfo[9], RaceResources.trackCurve10, RaceResources.curveCounts[9],
                        RaceResources.trackLengths[9], RaceResources.outlinePointCounts[9], RaceResources.backgroundImages[9], RaceResources.mapFiles[9]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa10_Eurospeedway", 1, 1);
                this.scene.setRoadColors(2, 141, 86, 19, 79, 41, 5);
                this.scene.setExtraColors(190, 190, 0, 190, 0, 190);
                break;
            case 10:
                this.scene.setLevel(RaceResources.circuitInfo[10], RaceResources.trackCurve11, RaceResources.curveCounts[10],
                        RaceResources.trackLengths[10], RaceResources.outlinePointCounts[10], RaceResources.backgroundImages[10], RaceResources.mapFiles[10]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa11_Imola", 1, 1);
                this.scene.setRoadColors(1, 150, 174, 209, 88, 118, 159);
                this.scene.setExtraColors(150, 0, 150, 0, 150, 150);
                break;
            case 11:
                this.scene.setLevel(RaceResources.circuitInfo[11], RaceResources.trackCurve12, RaceResources.curveCounts[11],
                        RaceResources.trackLengths[11], RaceResources.outlinePointCounts[11], RaceResources.backgroundImages[11], RaceResources.mapFiles[11]);
                this.trackMap = ResourceLoader.loadSprite("/Mapa12_MagnyCours", 1, 1);
                this.scene.setRoadColors(2, 176, 142, 109, 148, 118, 99);
                this.scene.setExtraColors(180, 180, 180, 40, 40, 40);
                break;
        }
        // Reads the same trackLengths entry already passed to setLevel, kept here for callers that
        // read the field.
        this.trackLength = RaceResources.trackLengths[this.trackIndex];
        // Called after setLevel and the colour calls, so the scene already holds the new circuit
        // when getTexts runs.
        return this.scene.getTexts();
    }
}
