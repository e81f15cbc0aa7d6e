/*
 * Keeps the state of one race view and advances and draws it frame by frame. setLevel turns the
 * level rows into curvePoints and into the lap and race lengths. init then loads the sprites from
 * the paths setLevel stored, fills the per-lap placement lists and builds the helper objects, each
 * of which is handed this instance. update runs step, which turns the pilot's speed and progress
 * into laps, start and finish rows, curve ramping, backdrop scroll and a hazard code. paint draws
 * ground, sky, backdrop and helpers in a fixed order, and release drops the sprites and helpers.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceScreen {
    /**
     * These three strings come from texts[2], texts[0] and texts[1] in setLevel, and getTexts
     * hands them back in title, subtitle, info order.
     */
    private String infoText = "";
    private String titleText = "";
    private String subtitleText = "";
    /**
     * Raw level rows, each read as a distance and a curve value; setLevel keeps the array and
     * derives curvePoints from it.
     */
    private int[][] levelData = null;
    /**
     * Loaded by init from mapImagePath as a single-frame sheet; while it is null, paintOverlay
     * prints a console message instead of drawing.
     */
    private SpriteAnimation mapSprite = null;
    /**
     * Number of sections read from levelData and the first dimension of curvePoints. Being a byte,
     * it caps at 127, and setLevel needs it to be at least 1 because it reads the last point.
     */
    public byte curveCount = 0;
    //tipo de pista
    public byte trackType = 0;
    /**
     * Both image paths are set only by setLevel and read by init, so setLevel must run before
     * init.
     */
    private String backdropImagePath = "";
    private String mapImagePath = "";
    /**
     * Set by step to the distance already covered past a lap boundary when a lap rolls over, and
     * set to 1 whenever a curve warning is shown.
     */
    public int lapOffset;
    public int statusValue;
    public int statusExtra;
    /**
     * Copied from RaceCanvas when the object is built, so changes made there afterwards are not
     * seen here.
     */
    public int screenWidth = RaceCanvas.screenWidth;
    public int screenHeight = RaceCanvas.screenHeight;
    /**
     * Signed bend strength that step ramps toward curveTarget: positive while in states 1 and 2,
     * negative in 3 and 4. step snaps its magnitude up to 60 when a curve begins and back to 0
     * once it falls under 60 while easing out.
     */
    public int curveAmount = 0;
    //0 recta, 1-2 curva a la derecha, 3-4 curva a la izquierda
    public int curveState = 0;
    /**
     * Curve value of the last section step entered; a zero value leaves curveState as it was.
     */
    public int curveTarget = 0;
    /**
     * All seven sprites are created and loaded in init and set to null by release.
     */
    public SpriteFrames pineSprite = null;
    public SpriteFrames bushSprite = null;
    public SpriteFrames backdropSprite = null;
    public SpriteFrames skySprite = null;
    public SpriteFrames indicatorSprite = null;
    public SpriteFrames leftVergeSprite = null;
    public SpriteFrames rightVergeSprite = null;
    public int layoutX;
    public int scrollSpeed;
    public int scaledWidth;
    public int speedValue;
    public int maxSpeedRef = 100;
    public int speedCounter = 0;
    public int state = 1;
    /**
     * Counts step calls; step resets it to 0 each time more than a second has passed since
     * startTime.
     */
    public int frameCount = 0;
    public long startTime = System.currentTimeMillis();
    /**
     * Distance advanced this frame, set by step to the pilot speed divided by 16, so a speed of
     * 100 gives 6.
     */
    public int elapsedTicks;
    /**
     * The constructor sets entries 1 to 6: rows 0, 10, 20, 30, 40, 45 here, and 0 to 125 in steps
     * of 25 in bandLowerRows.
     */
    public int[] bandRows;
    public int[] bandDepths;
    public int[] bandLowerRows;
    /**
     * These start at 6 and 1, the ends of the index range 1 to 6 that the constructor fills in the
     * band arrays.
     */
    public int farthestBand;
    public int nearestBand;
    public int[] roadLeftEdges;
    public int[] roadXData;
    public int[] roadYData;
    public int[] roadWidthData;
    public int[] roadScaleData;
    public int nearRow;
    public int farRow;
    public int nearWidth;
    public int trackOffset;
    public int[] startLine;
    //tablas por linea de pantalla (0..50) que rellenan ChartPainter y LayoutBuilder
    public int[] curveTable;
    public int[] widthTable;
    public int[] heightTable;
    public int[] offsetTable;
    public int[] leftEdges;
    public int[] rightEdges;
    public int[] curveSteps;
    public int roadDepth;
    /**
     * Defaults to 20000; setLevel replaces it with lapLength times lapTotal.
     */
    public int raceLength;
    /**
     * Screen row of the finish line and the distance still left to it. Both start at one lap, step
     * lowers the distance by elapsedTicks and maps it to a row with the same table as startRow,
     * and a new lap resets both to the rest of that lap.
     */
    public int finishRow;
    public int finishDistance;
    /**
     * Counts down ticks toward the next curve step and keeps the remainder between step calls, so
     * slow speeds still add up to whole steps.
     */
    public int tickCounter;
    /**
     * Player displacement, copied from the host at each step.
     */
    public int viewOffset;
    public int viewShiftX;
    public int viewShiftY;
    public int roadMargin;
    /**
     * Index of the next section in curvePoints still to be entered; reset to 0 with the other list
     * indices at each new lap.
     */
    public int curveIndex;
    public int lapCounter;
    /**
     * Laps in the race, set by setLevel to half of the host's maximum rounds using integer
     * division, so 5 rounds gives 2.
     */
    public int lapTotal;
    /**
     * Multiplies the level distances into curvePoints; the constructor sets it to 5, and setLevel
     * sets 5 again after using it.
     */
    public int trackScale;
    /**
     * Distance of the last curve point, which step uses as the length of one lap in progress
     * units.
     */
    public int lapLength;
    //distancia y curva de cada tramo
    public int[][] curvePoints;
    private RaceManager gameHost;
    /**
     * Pilot progress, made lap-relative by step by subtracting the completed laps times lapLength.
     */
    public int raceDistance;
    public int[] bandWrapped;
    public int sectionState;
    /**
     * When it reaches 3, step sets hazardType from obstacleSide; step clears it at each new lap.
     */
    public int obstacleHits;
    public int laneIndex;
    public int laneTarget;
    public int laneOffset;
    public int laneCount;
    public int laneSpeed;
    public int carShiftX;
    public int carShiftY;
    public int carDirection;
    public int carTilt;
    public int carWidthBase;
    public int carFrame;
    /**
     * Per-lap placement lists filled in init. step resets this index to 0 when a lap rolls over,
     * and does the same for the rival, obstacle, bridge, fuel, checkpoint and sign indices.
     */
    public int[] roadsideDistances;
    public int[] roadsideTypes;
    public int roadsideIndex;
    public int roadsideSide;
    public int roadsideHits;
    public int roadsideStep;
    public int roadsideTimer;
    public int carHeightPlan;
    public int roadsideState;
    public int[] rivalDistances;
    public int[] rivalTypes;
    public int rivalIndex;
    public int rivalLane;
    public int[] obstacleDistances;
    public int[] obstacleTypes;
    public int obstacleIndex;
    public int obstacleSide;
    public int obstacleTimer;
    public int[] bridgeDistances;
    public int bridgeIndex;
    public int[] fuelDistances;
    public int fuelIndex;
    public int[] checkpointDistances;
    public int checkpointIndex;
    /**
     * From 5 up, step sets hazardType from signSide, unless the obstacle rule, which is checked
     * afterwards, also applies and overrides it.
     */
    public int signHits;
    public int[] signDistances;
    public int[] signTypes;
    public int signIndex;
    public int signSide;
    /**
     * Screen row for the start line, derived by step from startDistance; it begins at row 50 with
     * startDistance 110.
     */
    public int startRow;
    public int startDistance;
    public int[] objectXs;
    public int[] objectYs;
    public int objectCount;
    public int objectIndex;
    /**
     * paint uses this colour for the bottom 50-pixel ground band; setRoadColors replaces both this
     * set and the dark set.
     */
    public int groundRed;
    public int groundGreen;
    public int groundBlue;
    public int groundDarkRed;
    public int groundDarkGreen;
    public int groundDarkBlue;
    public int primaryRed;
    public int primaryGreen;
    public int primaryBlue;
    public int secondaryRed;
    public int secondaryGreen;
    public int secondaryBlue;
    /**
     * 0 when neither hit rule applies, otherwise 1 or 2, copied from side 1 or 2 of the signs or
     * obstacles that triggered it; step recomputes it on every call.
     */
    public byte hazardType;
    public byte hazardState;
    //pino (derecha) y arbusto (izquierda): x, y, escala, estado, lado y ancho
    public int rightBarX;
    public int rightBarY;
    public int rightBarStep;
    public int rightBarState;
    public int rightBarSide;
    public int rightBarWidth;
    public int leftBarX;
    public int leftBarY;
    public int leftBarStep;
    public int leftBarState;
    public int leftBarWidth;
    //estado y lado del piano de las curvas
    public int kerbStage;
    public int kerbSide;
    //estados de carteles, portico, valla y bloques de salida
    public byte signState;
    public int bridgeState;
    public int rivalState;
    public int fuelState;
    public int fuelLane;
    public int[] bandSorted;
    public int[] sortedRows;
    //variables auxiliares de los pintores
    public int tempValue;
    public int lineX;
    public int previousLineX;
    public int lineY;
    public int lineWidth;
    public int curveFactor;
    public int curveStep;
    public int previousCurveStep;
    public int accumulatedShift;
    public int stripeLength;
    public int kerbEnabled;
    public int rankIndex;
    public int previousLayoutX;
    public int layoutShift;
    public int highestBand;
    public int bandVisible;
    public int farY;
    public int sortSlot;
    public int nearestUnsorted;
    public int turnSide;
    public int barHeight;
    public int farWidth;
    /**
     * Helpers built in init with a reference to this screen; paint calls them in a fixed order and
     * release clears them.
     */
    public GaugeRenderer2 roadRenderer;
    public LapChartRenderer scoreRenderer;
    public TriangleRenderer counterRenderer;
    public ArrowPainter edgeRenderer;
    public GaugeRenderer hudRenderer;
    public ScoreBarsPainter obstacleRenderer;
    public RightBarPainter carController;
    public LeftBarPainter collisionChecker;
    public LayoutBuilder steeringController;
    public ScrollUpdater speedMeter;
    public CarouselLogic progressTracker;
    public ModeCycler timerRenderer;
    public ChartPainter backgroundRenderer;

    /**
     * Allocates every table and sets the defaults, then stores the host. Sprites and helpers are
     * only created by init, so paint and update need init to have run first.
     */
    public RaceScreen(TrackSelector trackSelector, RaceManager gameHost) {
        System.currentTimeMillis();
        System.currentTimeMillis();
        this.elapsedTicks = 0;
        this.bandRows = new int[9];
        this.bandDepths = new int[9];
        this.bandLowerRows = new int[9];
        this.farthestBand = 6;
        this.nearestBand = 1;
        this.roadLeftEdges = new int[76];
        this.roadXData = new int[76];
        this.roadYData = new int[76];
        this.roadWidthData = new int[76];
        this.roadScaleData = new int[76];
        this.startLine = new int[76];
        this.curveTable = new int[51];
        this.widthTable = new int[51];
        this.heightTable = new int[51];
        this.offsetTable = new int[51];
        this.leftEdges = new int[51];
        this.rightEdges = new int[51];
        this.curveSteps = new int[51];
        this.bandSorted = new int[7];
        this.sortedRows = new int[7];
        this.raceLength = 20000;
        this.finishRow = this.raceLength;
        this.finishDistance = this.raceLength;
        this.tickCounter = 4;
        this.viewOffset = 0;
        this.viewShiftX = 0;
        this.viewShiftY = 0;
        this.roadMargin = -40;
        this.curveIndex = 0;
        this.lapCounter = 0;
        this.lapTotal = 2;
        this.trackScale = 5;
        this.curvePoints = null;
        this.gameHost = null;
        this.bandWrapped = new int[10];
        this.sectionState = 0;
        this.obstacleHits = 0;
        this.laneTarget = 0;
        this.laneOffset = 0;
        this.laneCount = 3;
        this.laneSpeed = 5;
        this.carShiftX = 0;
        this.carShiftY = 0;
        this.carDirection = 1;
        this.carTilt = 0;
        this.carWidthBase = 38;
        this.carFrame = 0;
        this.roadsideDistances = new int[20];
        this.roadsideTypes = new int[20];
        this.roadsideIndex = 0;
        this.roadsideSide = 1;
        this.roadsideHits = 0;
        this.roadsideStep = 1;
        this.roadsideTimer = 0;
        this.carHeightPlan = 38;
        this.roadsideState = 0;
        this.rivalDistances = new int[20];
        this.rivalTypes = new int[20];
        this.rivalIndex = 0;
        this.rivalLane = 1;
        this.obstacleDistances = new int[20];
        this.obstacleTypes = new int[20];
        this.obstacleIndex = 0;
        this.obstacleSide = 1;
        this.obstacleTimer = 0;
        this.bridgeDistances = new int[20];
        this.bridgeIndex = 0;
        this.fuelDistances = new int[20];
        this.fuelIndex = 0;
        this.checkpointDistances = new int[20];
        this.checkpointIndex = 0;
        this.signHits = 0;
        this.signDistances = new int[20];
        this.signTypes = new int[20];
        this.signIndex = 0;
        this.signSide = 1;
        this.startRow = 50;
        this.startDistance = 110;
        this.objectXs = new int[10];
        this.objectYs = new int[10];
        this.groundRed = 176;
        this.groundGreen = 152;
        this.groundBlue = 104;
        this.groundDarkRed = 144;
        this.groundDarkGreen = 128;
        this.groundDarkBlue = 95;
        this.primaryRed = 0;
        this.primaryGreen = 0;
        this.primaryBlue = 170;
        this.secondaryRed = 170;
        this.secondaryGreen = 170;
        this.secondaryBlue = 0;
        this.hazardType = 0;
        this.hazardState = 0;
        this.gameHost = gameHost;
        this.bandLowerRows[1] = 0;
        this.bandLowerRows[2] = 25;
        this.bandLowerRows[3] = 50;
        this.bandLowerRows[4] = 75;
        this.bandLowerRows[5] = 100;
        this.bandLowerRows[6] = 125;
        this.bandRows[1] = 0;
        this.bandRows[2] = 10;
        this.bandRows[3] = 20;
        this.bandRows[4] = 30;
        this.bandRows[5] = 40;
        this.bandRows[6] = 45;

        //valores crecientes de 2 en 2 para 50 posiciones
        this.layoutX = this.roadMargin - this.viewOffset;

        // With roadMargin -40 and viewOffset 0 this gives -38 at index 1 and 60 at index 50; index
        // 0 keeps 0, and indices 51 to 75 are not touched here.
        for (int index = 1; index <= 50; index++) {
            this.layoutX += 2;
            this.roadLeftEdges[index] = this.layoutX;
        }
    }

    /**
     * Needs setLevel first, because it loads the map and backdrop from the paths setLevel stores,
     * and it needs gameHost for the sky image.
     */
    public final void init() {

        this.mapSprite = ResourceLoader.loadSprite(this.mapImagePath, 1, 1);
        this.pineSprite = new SpriteFrames(1);
        this.bushSprite = new SpriteFrames(1);
        this.backdropSprite = new SpriteFrames(1);
        this.skySprite = new SpriteFrames(1);
        this.indicatorSprite = new SpriteFrames(2);
        this.leftVergeSprite = new SpriteFrames(2);
        this.rightVergeSprite = new SpriteFrames(2);
        this.pineSprite.loadFrame(1, "/pino1.png");
        this.pineSprite.x = 0;
        // The pine sits 50 pixels above the bottom and the bush 10, each with a depth value equal
        // to its offset.
        this.pineSprite.y = this.screenHeight - 50;
        this.pineSprite.depth = 50;
        this.bushSprite.loadFrame(1, "/arbusto1.png");
        this.bushSprite.x = 0;
        this.bushSprite.y = this.screenHeight - 10;
        this.bushSprite.depth = 10;
        // Each list below is filled in ascending distance order, with a type per entry where the
        // list has one, and each stops at an entry of 90000.
        this.roadsideDistances[0] = 2500;
        this.roadsideTypes[0] = 1;
        this.roadsideDistances[1] = 4000;
        this.roadsideTypes[1] = 1;
        this.roadsideDistances[2] = 6000;
        this.roadsideTypes[2] = 2;
        this.roadsideDistances[3] = 8000;
        this.roadsideTypes[3] = 2;
        this.roadsideDistances[4] = 10000;
        this.roadsideTypes[4] = 1;
        this.roadsideDistances[5] = 12000;
        this.roadsideTypes[5] = 1;
        this.roadsideDistances[6] = 14000;
        this.roadsideTypes[6] = 2;
        this.roadsideDistances[7] = 16000;
        this.roadsideTypes[7] = 2;
        this.roadsideDistances[8] = 18000;
        this.roadsideTypes[8] = 1;
        this.roadsideDistances[9] = 20000;
        this.roadsideTypes[9] = 1;
        this.roadsideDistances[10] = 22000;
        this.roadsideTypes[10] = 2;
        this.roadsideDistances[11] = 24000;
        this.roadsideTypes[11] = 2;
        this.roadsideDistances[12] = 90000;
        this.roadsideTypes[12] = 1;
        this.rivalDistances[0] = 200;
        this.rivalTypes[0] = 2;
        this.rivalDistances[1] = 2000;
        this.rivalTypes[1] = 2;
        this.rivalDistances[2] = 4000;
        this.rivalTypes[2] = 1;
        this.rivalDistances[3] = 6000;
        this.rivalTypes[3] = 1;
        this.rivalDistances[4] = 8000;
        this.rivalTypes[4] = 2;
        this.rivalDistances[5] = 10000;
        this.rivalTypes[5] = 2;
        this.rivalDistances[6] = 12000;
        this.rivalTypes[6] = 1;
        this.rivalDistances[7] = 14000;
        this.rivalTypes[7] = 1;
        this.rivalDistances[8] = 16000;
        this.rivalTypes[8] = 2;
        this.rivalDistances[9] = 18000;
        this.rivalTypes[9] = 2;
        this.rivalDistances[10] = 20000;
        this.rivalTypes[10] = 1;
        this.rivalDistances[11] = 22000;
        this.rivalTypes[11] = 1;
        this.rivalDistances[12] = 24000;
        this.rivalTypes[12] = 2;
        this.rivalDistances[13] = 26000;
        this.rivalTypes[13] = 2;
        this.rivalDistances[14] = 90000;
        this.rivalTypes[14] = 1;
        this.fuelDistances[0] = 0;
        this.fuelDistances[1] = 400;
        this.fuelDistances[2] = 90000;
        this.checkpointDistances[0] = 200;
        this.checkpointDistances[1] = 700;
        this.checkpointDistances[2] = 1700;
        this.checkpointDistances[3] = 2700;
        this.checkpointDistances[4] = 22000;
        this.checkpointDistances[5] = 26000;
        this.checkpointDistances[6] = 90000;
        this.signDistances[0] = 600;
        this.signTypes[0] = 1;
        this.signDistances[1] = 2000;
        this.signTypes[1] = 1;
        this.signDistances[2] = 5000;
        this.signTypes[2] = 2;
        this.signDistances[3] = 8000;
        this.signTypes[3] = 2;
        this.signDistances[4] = 11000;
        this.signTypes[4] = 1;
        this.signDistances[5] = 14000;
        this.signTypes[5] = 1;
        this.signDistances[6] = 17000;
        this.signTypes[6] = 2;
        this.signDistances[7] = 20000;
        this.signTypes[7] = 2;
        this.signDistances[8] = 23000;
        this.signTypes[8] = 1;
        this.signDistances[9] = 26000;
        this.signTypes[9] = 1;
        this.signDistances[10] = 90000;
        this.signTypes[10] = 2;
        this.obstacleDistances[0] = 0;
        this.obstacleTypes[0] = 1;
        this.obstacleDistances[1] = 400;
        this.obstacleTypes[1] = 1;
        this.obstacleDistances[2] = 2000;
        this.obstacleTypes[2] = 2;
        this.obstacleDistances[3] = 5000;
        this.obstacleTypes[3] = 2;
        this.obstacleDistances[4] = 8000;
        this.obstacleTypes[4] = 1;
        this.obstacleDistances[5] = 11000;
        this.obstacleTypes[5] = 1;
        this.obstacleDistances[6] = 14000;
        this.obstacleTypes[6] = 2;
        this.obstacleDistances[7] = 17000;
        this.obstacleTypes[7] = 2;
        this.obstacleDistances[8] = 20000;
        this.obstacleTypes[8] = 1;
        this.obstacleDistances[9] = 23000;
        this.obstacleTypes[9] = 1;
        this.obstacleDistances[10] = 90000;
        this.obstacleTypes[10] = 2;
        this.bridgeDistances[0] = 2000;
        this.bridgeDistances[1] = 2400;
        this.bridgeDistances[2] = 15000;
        this.bridgeDistances[3] = 17000;
        this.bridgeDistances[4] = 23000;
        this.bridgeDistances[5] = 25000;
        this.bridgeDistances[6] = 90000;
        this.indicatorSprite.loadFrame(1, "/indicadorcurvaderecha1.png");
        this.indicatorSprite.loadFrame(2, "/indicadorcurvaizquierda1.png");
        // Centred horizontally less 16 pixels. The y of -300 keeps it from being drawn, since
        // paint only draws it when y is positive, until step raises it.
        this.indicatorSprite.x = this.screenWidth / 2 - 16;
        this.indicatorSprite.y = -300;
        this.leftVergeSprite.loadFrame(1, "/cunetaizq1.png");
        this.leftVergeSprite.loadFrame(2, "/cunetaizq2.png");
        this.leftVergeSprite.x = -20;
        this.leftVergeSprite.y = -300;
        this.rightVergeSprite.loadFrame(1, "/cunetader1.png");
        this.rightVergeSprite.loadFrame(2, "/cunetader2.png");
        this.rightVergeSprite.x = -20;
        this.rightVergeSprite.y = -300;
        this.backdropSprite.loadFrame(1, this.backdropImagePath);
        this.backdropSprite.x = 0;
        // The top of the backdrop is 100 pixels above the screen bottom, which is 50 above the
        // ground band that paint fills.
        this.backdropSprite.y = this.screenHeight - 50 - 50;
        // The sky image is picked from RaceResources.skyImages by the host's timeOfDay.
        this.skySprite.loadFrame(1, RaceResources.skyImages[this.gameHost.timeOfDay]);
        this.skySprite.x = 0;
        this.skySprite.y = 0;

        // Clears bandWrapped slots 1 to 6, the band indices the constructor sets up.
        for (int index = 1; index <= 6; index++) {
            this.bandWrapped[index] = 0;
        }

        //creamos las clases
        this.roadRenderer = new GaugeRenderer2(this);
        this.scoreRenderer = new LapChartRenderer(this);
        this.counterRenderer = new TriangleRenderer(this);
        this.edgeRenderer = new ArrowPainter(this);
        this.hudRenderer = new GaugeRenderer(this);
        this.obstacleRenderer = new ScoreBarsPainter(this);
        this.carController = new RightBarPainter(this);
        this.collisionChecker = new LeftBarPainter(this);
        this.steeringController = new LayoutBuilder(this);
        this.speedMeter = new ScrollUpdater(this);
        this.progressTracker = new CarouselLogic(this);
        this.timerRenderer = new ModeCycler(this);
        this.backgroundRenderer = new ChartPainter(this);

    }

    /**
     * Drops the sprites and helpers. update and paint dereference them, so calling either
     * afterwards throws NullPointerException until init runs again.
     */
    public final void release() {

        this.pineSprite = null;
        this.bushSprite = null;
        this.backdropSprite = null;
        this.skySprite = null;
        this.indicatorSprite = null;
        this.leftVergeSprite = null;
        this.rightVergeSprite = null;
        this.mapSprite = null;
        this.roadRenderer = null;
        this.scoreRenderer = null;
        this.counterRenderer = null;
        this.edgeRenderer = null;
        this.hudRenderer = null;
        this.obstacleRenderer = null;
        this.carController = null;
        this.collisionChecker = null;
        this.steeringController = null;
        this.speedMeter = null;
        this.progressTracker = null;
        this.timerRenderer = null;
        this.backgroundRenderer = null;

    }

    /**
     * texts needs at least three entries, and levelData at least length rows of two values; a
     * length of 0 makes the last-point read throw. Example: a last level distance of 800 gives
     * lapLength 4000 at scale 5, and 6 rounds from the host give lapTotal 3 and raceLength 12000.
     */
    public final void setLevel(String[] texts, int[][] levelData, byte length, int fuelBase, byte type, String backdropImagePath, String mapImagePath) {

        this.backdropImagePath = backdropImagePath;
        this.mapImagePath = mapImagePath;
        this.titleText = texts[0];
        this.subtitleText = texts[1];
        this.infoText = texts[2];
        this.levelData = levelData;
        this.curveCount = length;
        this.trackType = type;
        this.curvePoints = new int[this.curveCount][2];

        for (int index = 0; index < this.curveCount; index++) {
            this.curvePoints[index][0] = this.levelData[index][0] * this.trackScale;
            this.curvePoints[index][1] = this.levelData[index][1];
        }

        this.trackScale = 5;
        this.lapCounter = 0;
        this.lapTotal = this.gameHost.getMaxRounds() / 2;
        this.lapLength = this.curvePoints[this.curveCount - 1][0];
        this.raceLength = this.lapLength * this.lapTotal;
        // The finish starts one lap ahead; step counts it down and resets it at each lap.
        this.finishRow = this.lapLength;
        this.finishDistance = this.lapLength;

    }

    public final void update() {
        this.step();
    }

    /**
     * Returns a four-slot array whose last slot is left null.
     */
    public final String[] getTexts() {

        String[] texts;
        (texts = new String[4])[0] = this.titleText;
        texts[1] = this.subtitleText;
        texts[2] = this.infoText;
        return texts;

    }

    /**
     * Reads the pilot once, then in this order: moves the start and finish rows, handles a lap
     * rollover, makes raceDistance lap-relative, enters curves, ramps curveAmount, scrolls and
     * wraps the backdrop, sets the hazard and counts the frame. The lap check must come before
     * raceDistance is reduced.
     */
    private void step() {

        this.elapsedTicks = this.gameHost.getPilot().speed / 16;
        this.viewOffset = this.gameHost.getPlayerDisplacement();
        this.raceDistance = this.gameHost.getPilot().progress;
        this.startDistance -= this.elapsedTicks;

        // Maps distance to a row through five 22-unit bands covering 22, 14, 8, 4 and 2 rows, so
        // the row changes one per unit below 22 and ever more slowly further out, bunching toward
        // row 50. Example: distance 55 gives 36 + 11 * 8 / 22 = 40. From 110 to 132 the row holds
        // at 50, and above 132 it is set to -350.
        if (this.startDistance < 22) {
            this.startRow = this.startDistance;
        }

        if (this.startDistance >= 22 && this.startDistance < 44) {
            this.startRow = 22 + (this.startDistance - 22) * 14 / 22;
        }

        if (this.startDistance >= 44 && this.startDistance < 66) {
            this.startRow = 36 + (this.startDistance - 44) * 8 / 22;
        }

        if (this.startDistance >= 66 && this.startDistance < 88) {
            this.startRow = 44 + (this.startDistance - 66) * 4 / 22;
        }

        if (this.startDistance >= 88 && this.startDistance < 110) {
            this.startRow = 48 + (this.startDistance - 88) * 2 / 22;
        }

        if (this.startDistance >= 110) {
            this.startRow = 50;
        }

        if (this.startDistance > 132) {
            this.startRow = -350;
        }

        // Uses the same distance-to-row table as the start line.
        this.finishDistance -= this.elapsedTicks;
        if (this.finishDistance < 22) {
            this.finishRow = this.finishDistance;
        }

        if (this.finishDistance >= 22 && this.finishDistance < 44) {
            this.finishRow = 22 + (this.finishDistance - 22) * 14 / 22;
        }

        if (this.finishDistance >= 44 && this.finishDistance < 66) {
            this.finishRow = 36 + (this.finishDistance - 44) * 8 / 22;
        }

        if (this.finishDistance >= 66 && this.finishDistance < 88) {
            this.finishRow = 44 + (this.finishDistance - 66) * 4 / 22;
        }

        if (this.finishDistance >= 88 && this.finishDistance < 110) {
            this.finishRow = 48 + (this.finishDistance - 88) * 2 / 22;
        }

        if (this.finishDistance >= 110) {
            this.finishRow = 50;
        }

        if (this.finishDistance > 132) {
            this.finishRow = -350;
        }

        // Only one lap is counted per call. Example: lapLength 4000, lapCounter 0 and progress
        // 4030 give lapCounter 1, lapOffset 30 and 3970 left to the finish; all placement indices
        // and hit counts restart for the new lap.
        if (this.raceDistance > (this.lapCounter + 1) * this.lapLength) {
            ++this.lapCounter;
            this.curveIndex = 0;
            this.roadsideIndex = 0;
            this.rivalIndex = 0;
            this.obstacleIndex = 0;
            this.obstacleHits = 0;
            this.bridgeIndex = 0;
            this.fuelIndex = 0;
            this.checkpointIndex = 0;
            this.signIndex = 0;
            this.signHits = 0;
            this.lapOffset = this.raceDistance - this.lapCounter * this.lapLength;
            this.finishRow = this.lapLength - this.lapOffset;
            this.finishDistance = this.lapLength - this.lapOffset;
        }

        // From here on, raceDistance is the position inside the current lap, which the curve
        // checks below compare against.
        this.raceDistance -= this.lapCounter * this.lapLength;
        // Hidden every frame; only the warning check below can raise it again.
        this.indicatorSprite.y = -300;

        // Only the entry at curveIndex is tested, but curveIndex grows during the loop, so closely
        // spaced sections can be entered in one call. A section within 200 units ahead shows the
        // indicator, frame 1 for a positive curve and frame 2 for a negative one. Once the section
        // is passed, its curve becomes curveTarget, and a positive or negative value starts state
        // 1 or 3.
        for (int index = 0; index < this.curveCount; ++index) {
            if (index == this.curveIndex && this.raceDistance + 200 > this.curvePoints[index][0]) {
                if (this.curvePoints[index][1] > 0) {
                    this.indicatorSprite.y = this.screenHeight - 100;
                    this.indicatorSprite.frameIndex = 1;
                    this.lapOffset = 1;
                }

                if (this.curvePoints[index][1] < 0) {
                    this.indicatorSprite.y = this.screenHeight - 100;
                    this.indicatorSprite.frameIndex = 2;
                    this.lapOffset = 1;
                }
            }

            if (index == this.curveIndex && this.raceDistance > this.curvePoints[index][0]) {
                this.curveTarget = this.curvePoints[index][1];
                if (this.curveTarget > 0) {
                    this.curveState = 1;
                }

                if (this.curveTarget < 0) {
                    this.curveState = 3;
                }

                ++this.curveIndex;
            }
        }

        //un paso de curva cada 4 ticks
        int curveStep = 0;
        // Example: tickCounter 4 and 6 ticks count down 3, 2, 1, 0 (one step, reset to 4), then 3,
        // 2, leaving curveStep 1 and tickCounter 2 for the next call.
        for (int ticks = this.elapsedTicks; ticks > 0; ticks--) {
            --this.tickCounter;
            if (this.tickCounter <= 0) {
                ++curveStep;
                this.tickCounter = 4;
            }
        }

        // The state blocks run in sequence, so a switch from 1 to 2, or from 3 to 4, is acted on
        // in the same call. Example: target 100 with one step per call rises 60, 61 and so on up
        // to 100, then eases back down until it is under 60, when it drops to 0.
        if (this.curveState == 1) {
            if (this.curveAmount < 60) {
                this.curveAmount = 60;
            }

            if (this.curveAmount < this.curveTarget) {
                this.curveAmount += curveStep;
            } else {
                this.curveState = 2;
            }
        }

        if (this.curveState == 2) {
            if (this.curveAmount < 60) {
                this.curveState = 0;
                this.curveAmount = 0;
            }

            if (this.curveAmount > 0) {
                this.curveAmount -= curveStep;
            } else {
                this.curveState = 0;
                this.curveAmount = 0;
            }
        }

        // Mirror of states 1 and 2 for negative targets: it snaps to -60 and then eases back
        // toward 0.
        if (this.curveState == 3) {
            if (this.curveAmount > -60) {
                this.curveAmount = -60;
            }

            if (this.curveAmount > this.curveTarget) {
                this.curveAmount -= curveStep;
            } else {
                this.curveState = 4;
            }
        }

        if (this.curveState == 4) {
            if (this.curveAmount > -60) {
                this.curveState = 0;
                this.curveAmount = 0;
            }

            if (this.curveAmount < 0) {
                this.curveAmount += curveStep;
            } else {
                this.curveState = 0;
                this.curveAmount = 0;
            }
        }

        // Only the part of the bend beyond 60 scrolls the backdrop, and it scrolls against the
        // curve direction. Example: curveAmount 110 and curveStep 2 move it 2 * 50 / 25 = 4 pixels
        // left.
        if (this.curveAmount > 60 && (this.curveState == 1 || this.curveState == 2)) {
            this.backdropSprite.x -= curveStep * (this.curveAmount - 60) / 25;
        }

        if (this.curveAmount < -60 && (this.curveState == 3 || this.curveState == 4)) {
            this.backdropSprite.x += curveStep * (this.curveAmount * -1 - 60) / 25;
        }

        if ((this.backdropSprite.x >= this.skySprite.x)) {
            this.skySprite.x = this.backdropSprite.x - this.screenWidth;
        }
        else {
            this.skySprite.x = this.backdropSprite.x + this.screenWidth;
        }

        // Wrapping by one screen width keeps the backdrop x within one screen of 0, as long as
        // each frame moves it by less than a screen; paint fills the uncovered side with a second
        // copy.
        if (this.backdropSprite.x < -this.screenWidth) {
            this.backdropSprite.x += this.screenWidth;
        }

        if (this.backdropSprite.x > this.screenWidth) {
            this.backdropSprite.x -= this.screenWidth;
        }

        // The sky is aligned to the backdrop's final x, so the two scroll and wrap together.
        this.skySprite.x = this.backdropSprite.x;
        // Recomputed from scratch on each call; the obstacle rule is checked last and wins when
        // both rules hold.
        this.hazardType = 0;
        if (this.signHits >= 5) {
            if (this.signSide == 1) {
                this.hazardType = 1;
            }

            if (this.signSide == 2) {
                this.hazardType = 2;
            }
        }

        if (this.obstacleHits >= 3) {
            if (this.obstacleSide == 1) {
                this.hazardType = 1;
            }

            if (this.obstacleSide == 2) {
                this.hazardType = 2;
            }
        }

        // frameCount counts calls within the current window of just over a second, and starts
        // again from 0 when a new window opens.
        ++this.frameCount;
        if (System.currentTimeMillis() > this.startTime + 1000L) {
            this.startTime = System.currentTimeMillis();
            this.frameCount = 0;
        }

    }

    /**
     * Requires init. Draws the ground band, lets the helpers update and paint the chart and
     * layout, then draws sky and backdrop, then the remaining helpers; each later call draws over
     * the earlier ones.
     */
    public final void paint(Graphics graphics) {

        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(this.groundRed, this.groundGreen, this.groundBlue);
        graphics.fillRect(0, this.screenHeight - 50, this.screenWidth, 50);
        graphics.setColor(128, 128, 128);
        this.progressTracker.updateRotation();
        this.speedMeter.updateScrolling();
        this.timerRenderer.cycleModes();
        this.backgroundRenderer.paintChart(graphics);
        this.steeringController.buildLayout();
        this.skySprite.paint(graphics);
        this.backdropSprite.paint(graphics);
        // When the backdrop is shifted right, a copy one screen width to the left fills the gap,
        // and the positions are restored so step's wrap state is unchanged. The next block does
        // the mirror for a left shift.
        if (this.backdropSprite.x > 0) {
            this.skySprite.x -= this.screenWidth;
            this.skySprite.paint(graphics);
            this.skySprite.x += this.screenWidth;
            this.backdropSprite.x -= this.screenWidth;
            this.backdropSprite.paint(graphics);
            this.backdropSprite.x += this.screenWidth;
        }

        if (this.backdropSprite.x < 0) {
            this.skySprite.x += this.screenWidth;
            this.skySprite.paint(graphics);
            this.skySprite.x -= this.screenWidth;
            this.backdropSprite.x += this.screenWidth;
            this.backdropSprite.paint(graphics);
            this.backdropSprite.x -= this.screenWidth;
        }

        this.carController.paint(graphics);
        this.collisionChecker.paint(graphics);
        this.edgeRenderer.paint(graphics);
        this.counterRenderer.paintTriangles(graphics);
        this.scoreRenderer.paint(graphics);
        this.roadRenderer.drawGauge(graphics);
        this.hudRenderer.paint(graphics);
        this.obstacleRenderer.paintBars(graphics);
        // y stays at -300 unless step found a curve coming up this frame.
        if (this.indicatorSprite.y > 0) {
            this.indicatorSprite.paint(graphics);
        }
        graphics.setColor(0, 0, 0);
    }

    /**
     * Draws the map at the given point rather than at its own x and y.
     */
    public final void paintOverlay(Graphics graphics, int x, int y) {
        graphics.setColor(0, 0, 0);
        if (this.mapSprite != null) {
            this.mapSprite.paint(graphics, x, y);
        } else {
            System.out.println("Maqueta no carada");
        }

    }

    public final void setExtraColors(int primaryRed, int primaryGreen, int primaryBlue, int secondaryRed, int secondaryGreen, int secondaryBlue) {
        this.primaryRed = primaryRed;
        this.primaryGreen = primaryGreen;
        this.primaryBlue = primaryBlue;
        this.secondaryRed = secondaryRed;
        this.secondaryGreen = secondaryGreen;
        this.secondaryBlue = secondaryBlue;
    }

    /**
     * Replaces the normal and dark ground colours; paint uses the normal one for the ground band
     * on the next frame.
     */
    public final void setRoadColors(int mode, int groundRed, int groundGreen, int groundBlue, int groundDarkRed, int groundDarkGreen, int groundDarkBlue) {
        this.groundRed = groundRed;
        this.groundGreen = groundGreen;
        this.groundBlue = groundBlue;
        this.groundDarkRed = groundDarkRed;
        this.groundDarkGreen = groundDarkGreen;
        this.groundDarkBlue = groundDarkBlue;
    }
}
