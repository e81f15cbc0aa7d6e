/*
 * Builds the game's fixed resources in one place: localized strings, track geometry, asset paths
 * and a shared random-number helper. Constructing an instance opens two classpath resources and
 * hands them to a TextResourceReader. loadTexts then copies fixed table indices into the public
 * static string fields. Those string fields stay null until the first construction, and every
 * later construction overwrites them. The numeric and path tables are static finals and can be
 * read without any instance. For each track, the outline, curve table, length, counts, background
 * and map entries are parallel tables indexed by track number.
 */
import java.io.InputStream;
import java.util.Random;

/**
 * Nearly all state lives in static fields shared across the program, so instances mainly exist to
 * trigger the text load.
 */
public final class RaceResources {

    /**
     * Instance field created by the constructor and used only while loadTexts copies lines out of
     * it. The static strings keep their values after this object is gone.
     */
    private TextResourceReader textTable = null;

    /**
     * Assigned only at the end of loadTexts, where two table lines are joined with a newline
     * character. It reads null before any RaceResources has been constructed.
     */
    public static String fontGlyphs;
    /**
     * Holds 47 entries, each between 2 and 7. Because the array is final, only the reference is
     * fixed; its elements can still be changed by any caller.
     */
    public static final int[] charWidths = {
            3, 6, 5, 5, 6, 5, 5, 6, 6, 3, 5, 6, 4, 7, 6, 6,
            6, 5, 6, 6, 5, 6, 4, 5, 6, 7, 4, 6, 4, 4, 3, 6,
            6, 3, 3, 2, 3, 2, 5, 6, 5, 5, 5, 3, 5, 5, 5
    };

    /**
     * Each label array here and below is sized to exactly the number of consecutive table lines
     * loadTexts reads into it. Here table indices 1 to 7 fill slots 0 to 6, so a size change needs
     * a matching change in loadTexts.
     */
    public static String[] menuLabels   = new String[7];
    public static String[] pauseMenuLabels = new String[4];
    public static String[] championshipMenuLabels   = new String[3];
    public static String[] optionsMenuLabels = new String[3];
    public static String[] yesNoLabels   = new String[2];

    public static String soundTitle;
    public static String difficultyTitle;
    /**
     * Filled from table indices 29 to 31, separately from difficultyTitle, which comes from index
     * 27.
     */
    public static String[] difficultyLabels = new String[3];
    public static String positionText;
    public static String timeOfDayText;
    public static String lapsText;
    /**
     * Three entries, matching the three sky images in skyImages.
     */
    public static String[] timeOfDayLabels = new String[3];
    public static String[] lapLabels = new String[3];
    public static String heatText;
    public static String speedText;
    public static String lapText;
    public static String[] circuitInfoLabels = new String[3];
    public static String[] pilotInfoLabels    = new String[4];
    public static String[] resultsLabels    = new String[4];

    /**
     * Three ascending values, stored as bytes like the thresholds below.
     */
    public static final byte[] tyreBonusSteps  = {2, 7, 14};
    /**
     * Six strictly ascending values between 2 and 20.
     */
    public static final byte[] lapThresholds   = {2, 5, 8, 11, 15, 20};

    /**
     * Help text occupies table indices 63 to 80 and about text indices 82 to 101, so slot i comes
     * from 63 + i and 82 + i respectively.
     */
    public static String[] helpLines = new String[18];
    public static String[] aboutLines  = new String[20];

    /**
     * Eight rows of four lines, read in row-major order from index 103. Pilot p, field f comes
     * from 103 + 4p + f; for example, pilot 2, field 1 reads 103 + 8 + 1 = 112.
     */
    public static String[][] pilotInfo   = new String[8][4];
    /**
     * Twelve rows, one per track, with three lines each, starting at index 136. Circuit c, field f
     * reads 136 + 3c + f; for example, circuit 11, field 2 reads 136 + 33 + 2 = 171, the last
     * circuit line.
     */
    public static String[][] circuitInfo  = new String[12][3];

    public static String pressFireText;
    public static String standingsText;

    /** Length of each of the 12 tracks; equals the end position in the matching curve table. */
    public static final int[] trackLengths = {
            5380, 4445, 5793, 4000, 3561, 4060,
            5394, 4197, 6027, 4265, 4933, 4411
    };

    // Closed outlines of {x, y} points; the first and last point are the same.
    public static final int[][] trackOutline1 = (new int[][] {
        { 22, 36 },  { 0, 32 },  { 8, 25 },  { 3, 21 },  { 1, 3 },
        { 7, 2 },    { 10, 14 }, { 15, 1 },  { 19, 6 },  { 24, 10 },
        { 20, 19 },  { 26, 19 }, { 37, 5 },  { 44, 4 },  { 49, 9 },
        { 41, 21 },  { 49, 36 }, { 22, 36 }
    });

    /**
     * Each outline's point count, including the repeated closing point, is stored in
     * outlinePointCounts. This one has 14 points, matching entry 1 there.
     */
    public static final int[][] trackOutline2 = (new int[][] {
        { 28, 30 },  { 48, 9 },  { 66, 11 }, { 48, 1 },  { 31, 11 },
        { 30, 8 },   { 33, 2 },  { 20, 4 },  { 14, 12 }, { 2, 16 },
        { 7, 26 },   { 0, 34 },  { 14, 43 }, { 28, 30 }
    });

    public static final int[][] trackOutline3 = (new int[][] {
        { 55, 35 },  { 26, 35 }, { 18, 36 }, { 6, 13 },  { 0, 4 },
        { 11, 0 },   { 32, 25 }, { 39, 27 }, { 65, 27 }, { 70, 27 },
        { 65, 35 },  { 55, 35 }
    });

    public static final int[][] trackOutline4 = (new int[][] {
        { 20, 24 },  { 65, 26 }, { 73, 3 },  { 70, 3 },  { 63, 10 },
        { 63, 20 },  { 50, 20 }, { 60, 1 },  { 37, 0 },  { 29, 0 },
        { 25, 7 },   { 33, 10 }, { 48, 3 },  { 48, 9 },  { 50, 9 },
        { 36, 16 },  { 27, 16 }, { 22, 9 },  { 12, 9 },  { 0, 22 },
        { 20, 24 }
    });

    public static final int[][] trackOutline5 = (new int[][] {
        { 4, 15 },   { 10, 1 },  { 24, 1 },  { 34, 0 },  { 66, 11 },
        { 58, 28 },  { 60, 35 }, { 36, 24 }, { 18, 28 }, { 15, 23 },
        { 6, 26 },   { 12, 34 }, { 0, 30 },  { 4, 15 }
    });

    /**
     * Coordinates stay small non-negative integers. Across all twelve outlines x never exceeds 73
     * and y never exceeds 54.
     */
    public static final int[][] trackOutline6 = (new int[][] {
        { 34, 16 },  { 47, 5 },  { 59, 14 }, { 59, 28 }, { 67, 22 },
        { 66, 13 },  { 51, 0 },  { 9, 4 },   { 37, 5 },  { 20, 17 },
        { 0, 28 },   { 15, 25 }, { 21, 28 }, { 34, 16 }
    });

    public static final int[][] trackOutline7 = (new int[][] {
        { 19, 29 },  { 0, 25 },  { 1, 19 },  { 30, 14 }, { 27, 10 },
        { 39, 0 },   { 46, 4 },  { 38, 8 },  { 49, 12 }, { 49, 7 },
        { 67, 21 },  { 53, 21 }, { 52, 26 }, { 32, 23 }, { 30, 30 },
        { 19, 29 }
    });

    public static final int[][] trackOutline8 = (new int[][] {
        { 3, 26 },   { 0, 15 },  { 17, 9 },  { 24, 12 }, { 7, 18 },
        { 15, 36 },  { 50, 0 },  { 66, 8 },  { 60, 26 }, { 38, 19 },
        { 15, 43 },  { 3, 26 }
    });

    /**
     * This is the tallest outline, with y reaching 54. Its 19 points match outlinePointCounts
     * entry 8.
     */
    public static final int[][] trackOutline9 = (new int[][] {
        { 38, 6 },   { 52, 0 },  { 57, 9 },  { 64, 12 }, { 59, 18 },
        { 52, 20 },  { 52, 28 }, { 43, 20 }, { 43, 10 }, { 34, 21 },
        { 24, 36 },  { 23, 46 }, { 7, 45 },  { 2, 54 },  { 0, 46 },
        { 6, 37 },   { 23, 32 }, { 28, 16 }, { 38, 6 }
    });

    public static final int[][] trackOutline10 = (new int[][] {
        { 21, 11 },  { 0, 27 },  { 1, 39 },  { 9, 42 },  { 8, 49 },
        { 48, 50 },  { 52, 42 }, { 58, 32 }, { 17, 41 }, { 22, 33 },
        { 48, 29 },  { 50, 22 }, { 38, 8 },  { 46, 4 },  { 37, 0 },
        { 21, 11 }
    });

    public static final int[][] trackOutline11 = (new int[][] {
        { 23, 31 },  { 44, 32 }, { 58, 21 }, { 59, 9 },  { 65, 0 },
        { 43, 1 },   { 43, 12 }, { 36, 19 }, { 19, 18 }, { 13, 23 },
        { 1, 27 },   { 0, 35 },  { 11, 30 }, { 23, 31 }
    });

    public static final int[][] trackOutline12 = (new int[][] {
        { 38, 32 },  { 23, 13 }, { 8, 13 },  { 0, 8 },   { 7, 0 },
        { 43, 1 },   { 68, 11 }, { 30, 4 },  { 10, 7 },  { 21, 7 },
        { 54, 14 },  { 71, 18 }, { 47, 42 }, { 41, 40 }, { 38, 32 }
    });

    // Curve tables of {position, signed curve value} pairs; the last entry
    // sits at the track length from trackLengths with a value of 0.
    public static final int[][] trackCurve1 = (new int[][] {
        { 530, 160 },{ 800, -160 },{ 1053, 100 },{ 1424, 130 },{ 1645, 130 },
        { 2006,-160 },{ 2307,130 },{ 2478,-100 },{ 2629, 120 },{ 2810,-160 },
        { 3111,-120 },{ 3412,120 },{ 3693, 120 },{ 3874, 120 },{ 4175,-130 },
        { 4506, 160 },{ 5380, 0 }
    });

    /**
     * Positions rise strictly through each table, so a position lookup can treat the entries as
     * ordered segment ends. Two consecutive entries can share a value, as with 160 at 1900 and
     * 1980 here.
     */
    public static final int[][] trackCurve2 = (new int[][] {
        { 500, 120 },{ 900,-160 },{ 1500,-100 },{ 1900, 160 },{ 1980, 160 },{ 2200,-160 },
        { 2500,-100 },{ 2800, 100 },{ 3100,-140 },{ 3400, 160 },{ 3600,-160 },{ 4000,-140 },
        { 4445, 0 }
    });

    public static final int[][] trackCurve3 = (new int[][] {
        { 950,-120 },{ 1200, 130 },{ 1850, 120 },{ 2400, 140 },{ 2750, 140 },{ 3750,-100 },
        { 3950,-100 },{ 4900, 140 },{ 5100, 140 },{ 5300, 150 },{ 5793, 0 }
    });

    /**
     * With 20 entries this is the longest curve table, matching curveCounts entry 3. Its final
     * position of 4000 equals trackLengths entry 3.
     */
    public static final int[][] trackCurve4 = (new int[][] {
        { 676,-140 },{ 958,-130 },{ 1070,-110 },{ 1183,-130 },{ 1352, 140 },{ 1493, 150 },
        { 1803,-140 },{ 2141, 110 },{ 2253,-140 },{ 2366,-140 },{ 2479,-130 },{ 2648, 110 },
        { 2817, 140 },{ 2930, 130 },{ 3099, 120 },{ 3211, 120 },{ 3324,-120 },{ 3437,-130 },
        { 3662,-150 },{ 4000, 0 }
    });

    public static final int[][] trackCurve5 = (new int[][] {
        { 218, 140 },{ 581,-120 },{ 654, 120 },{ 1308, 145 },{ 1744,-110 },{ 1817, 160 },
        { 2253,-140 },{ 2544, 130 },{ 2616,-140 },{ 2689,-140 },{ 2980, 160 },{ 3198, 150 },
        { 3561, 0 }
    });

    public static final int[][] trackCurve6 = (new int[][] {
        { 213, 150 },{ 435, 140 },{ 725,-160 },{ 870,-120 },{ 1063,-110 },{ 1353,-140 },
        { 2127,-160 },{ 2707, 160 },{ 3045, 130 },{ 3383,-160 },{ 3722, 130 },{ 3867,-140 },
        { 4060, 0 }
    });

    public static final int[][] trackCurve7 = (new int[][] {
        { 450, 140 },{ 719, 140 },{ 1595,-150 },{ 1798, 150 },{ 2100, 110 },{ 2310, 160 },
        { 2600,-160 },{ 2900,-140 },{ 3100, 150 },{ 3646, 160 },{ 4045,-130 },{ 4225, 130 },
        { 4855,-150 },{ 5034, 150 },{ 5394, 0 }
    });

    public static final int[][] trackCurve8 = (new int[][] {
        { 200, 160 },{ 550, 120 },{ 650, 160 },{ 950,-160 },{ 1350,-160 },{ 2150, 140 },
        { 2450, 140 },{ 2900, 145 },{ 3250,-140 },{ 3800, 140 },{ 4197, 0 }
    });

    public static final int[][] trackCurve9 = (new int[][] {
        { 400, 140 },{ 700,-120 },{ 900, 140 },{ 1100, 120 },{ 1300,-150 },{ 1500, 160 },
        { 1800, 130 },{ 2200,-160 },{ 2550, 100 },{ 3000,-135 },{ 3350, 140 },{ 3800,-150 },
        { 4000, 160 },{ 4200, 120 },{ 4600, 140 },{ 5100,-130 },{ 5650, 120 },{ 6027, 0 }
    });

    public static final int[][] trackCurve10 = (new int[][] {
        { 370,-140 },{ 550,-135 },{ 700, 160 },{ 800,-150 },{ 1500,-140 },{ 1700, 120 },
        { 1800,-160 },{ 2500, 160 },{ 2700, 140 },{ 3200, 120 },{ 3300,-160 },{ 3550, 160 },
        { 3700,-160 },{ 3900,-140 },{ 4265, 0 }
    });

    public static final int[][] trackCurve11 = (new int[][] {
        { 600,-150 },{ 1000,-150 },{ 1400, 120 },{ 1650,-160 },{ 2300,-150 },{ 2700, 135 },
        { 2950, 110 },{ 3350,-140 },{ 3650, 110 },{ 3950,-140 },{ 4150,-160 },{ 4600, 140 },
        { 4933, 0 }
    });

    public static final int[][] trackCurve12 = (new int[][] {
        { 300,-140 },{ 500, 130 },{ 650, 160 },{ 800, 120 },{ 1400, 125 },{ 1750, 160 },
        { 2400,-120 },{ 2700,-160 },{ 2900, 120 },{ 3460, 120 },{ 3690, 160 },{ 4150, 160 },
        { 4300, 120 },{ 4411, 0 }
    });

    /**
     * Entry i is the number of pairs in the curve table for track i + 1, counting the closing zero
     * entry. For example, trackCurve1 has rows of 5, 5, 5 and 2 pairs, giving 17. Editing a curve
     * table without updating this count leaves the two out of step.
     */
    public static final byte[] curveCounts = (new byte[] {
        17, 13, 11, 20, 13, 13,
        15, 11, 18, 15, 13, 14
    });

    /**
     * Entry i is the point count of the outline for track i + 1, counting the repeated first
     * point. For example, trackOutline4 has four rows of 5 points plus one more, giving 21.
     */
    public static final byte[] outlinePointCounts = (new byte[] {
        18, 14, 12, 21, 14, 14,
        16, 12, 19, 16, 14, 15
    });

    /**
     * Seven rows, each holding a single path. The paths have no file extension, so whatever loads
     * them must supply the rest of the name.
     */
    public static final String[][] opponentSprites = (new String[][] {
        {"/Oponente1"}, {"/Oponente2"}, {"/Oponente3"}, {"/Oponente4"},
        {"/Oponente5"}, {"/Oponente6"}, {"/Oponente7"}
    });

    /**
     * Twelve entries whose numeric prefixes run from 01 to 12, so index i matches track i + 1 in
     * the other per-track tables.
     */
    public static final String[] backgroundImages = (new String[] {
        "/01 losail_fondo.png",          "/02 philip_island_fondo.png",
        "/03 monza_fondo.png",           "/04 valencia_fondo.png",
        "/05 silverstone_fondo.png",     "/06 misano_fondo.png",
        "/07 brno_fondo.png",            "/08 brands-hatch_fondo.png",
        "/09 assen_fondo.png",           "/10 eurospeedway_fondo.png",
        "/11 imola_fondo.png",           "/12 Magny_cours_fondo.png"
    });

    /**
     * Three sky images, one for each entry of timeOfDayLabels.
     */
    public static final String[] skyImages = (new String[] {
        "/cielo_dia.png", "/cielo_tarde.png", "/cielo_noche.png"
    });

    /**
     * Twelve extensionless paths, numbered in the same order as backgroundImages.
     */
    public static final String[] mapFiles = (new String[] {
        "/Mapa01_Losail",       "/Mapa02_PhilipIsland", "/Mapa03_Monza",
        "/Mapa04_Valencia",     "/Mapa05_Silverstone",  "/Mapa06_Misano",
        "/Mapa07_Brno",         "/Mapa08_BrandsHatch",  "/Mapa09_Assen",
        "/Mapa10_Eurospeedway", "/Mapa11_Imola",        "/Mapa12_MagnyCours"
    });

    /**
     * Seeded once from the clock when the class loads, so sequences differ between runs and cannot
     * be replayed. Every randomInt caller draws from this single shared generator.
     */
    private static Random random = new Random(System.currentTimeMillis());


    /**
     * Every construction repeats the load and reassigns all the static text fields.
     * getResourceAsStream returns null for a missing resource, and those nulls are passed straight
     * to load.
     */
    public RaceResources() {
        textTable = new TextResourceReader();
        InputStream in     = getClass().getResourceAsStream("/textos.txt");
        InputStream charMap = getClass().getResourceAsStream("/unicode.txt");
        // The table must be loaded before loadTexts runs, because every getLine call reads from
        // it.
        textTable.load(in, charMap, 24, 184);
        loadTexts();
    }

    // -------------------------------------------------------------------------
    // Text loading — each field is read by its line index in the text table
    // -------------------------------------------------------------------------

    private void loadTexts() {
        // Indices are consumed in ascending order, with one unread index between most groups: 8,
        // 13, 17, 21, 24, 26 and onward. Inserting a line into the text file shifts every later
        // field.
        menuLabels[0] = textTable.getLine(1);
        menuLabels[1] = textTable.getLine(2);
        menuLabels[2] = textTable.getLine(3);
        menuLabels[3] = textTable.getLine(4);
        menuLabels[4] = textTable.getLine(5);
        menuLabels[5] = textTable.getLine(6);
        menuLabels[6] = textTable.getLine(7);

        pauseMenuLabels[0] = textTable.getLine(9);
        pauseMenuLabels[1] = textTable.getLine(10);
        pauseMenuLabels[2] = textTable.getLine(11);
        pauseMenuLabels[3] = textTable.getLine(12);

        championshipMenuLabels[0] = textTable.getLine(14);
        championshipMenuLabels[1] = textTable.getLine(15);
        championshipMenuLabels[2] = textTable.getLine(16);

        optionsMenuLabels[0] = textTable.getLine(18);
        optionsMenuLabels[1] = textTable.getLine(19);
        optionsMenuLabels[2] = textTable.getLine(20);

        yesNoLabels[0] = textTable.getLine(22);
        yesNoLabels[1] = textTable.getLine(23);

        // The two titles come from indices 25 and 27, each followed by an unread index.
        soundTitle    = textTable.getLine(25);
        difficultyTitle = textTable.getLine(27);

        difficultyLabels[0] = textTable.getLine(29);
        difficultyLabels[1] = textTable.getLine(30);
        difficultyLabels[2] = textTable.getLine(31);

        // These three single strings are spaced two apart, at 33, 35 and 37.
        positionText = textTable.getLine(33);
        timeOfDayText = textTable.getLine(35);
        lapsText = textTable.getLine(37);

        timeOfDayLabels[0] = textTable.getLine(39);
        timeOfDayLabels[1] = textTable.getLine(40);
        timeOfDayLabels[2] = textTable.getLine(41);

        lapLabels[0] = textTable.getLine(43);
        lapLabels[1] = textTable.getLine(44);
        lapLabels[2] = textTable.getLine(45);

        // heatText comes from index 47. The other single strings declared beside it, speedText and
        // lapText, are filled much later, at 175 and 177.
        heatText = textTable.getLine(47);

        circuitInfoLabels[0] = textTable.getLine(49);
        circuitInfoLabels[1] = textTable.getLine(50);
        circuitInfoLabels[2] = textTable.getLine(51);

        pilotInfoLabels[0] = textTable.getLine(53);
        pilotInfoLabels[1] = textTable.getLine(54);
        pilotInfoLabels[2] = textTable.getLine(55);
        pilotInfoLabels[3] = textTable.getLine(56);

        resultsLabels[0] = textTable.getLine(58);
        resultsLabels[1] = textTable.getLine(59);
        resultsLabels[2] = textTable.getLine(60);
        resultsLabels[3] = textTable.getLine(61);

        // Eighteen consecutive indices fill the array exactly. A nineteenth line would need a
        // larger array, because writing slot 18 would throw ArrayIndexOutOfBoundsException.
        helpLines[0]  = textTable.getLine(63);
        helpLines[1]  = textTable.getLine(64);
        helpLines[2]  = textTable.getLine(65);
        helpLines[3]  = textTable.getLine(66);
        helpLines[4]  = textTable.getLine(67);
        helpLines[5]  = textTable.getLine(68);
        helpLines[6]  = textTable.getLine(69);
        helpLines[7]  = textTable.getLine(70);
        helpLines[8]  = textTable.getLine(71);
        helpLines[9]  = textTable.getLine(72);
        helpLines[10] = textTable.getLine(73);
        helpLines[11] = textTable.getLine(74);
        helpLines[12] = textTable.getLine(75);
        helpLines[13] = textTable.getLine(76);
        helpLines[14] = textTable.getLine(77);
        helpLines[15] = textTable.getLine(78);
        helpLines[16] = textTable.getLine(79);
        helpLines[17] = textTable.getLine(80);

        // Twenty consecutive indices, 82 through 101, fill every slot.
        aboutLines[0]  = textTable.getLine(82);
        aboutLines[1]  = textTable.getLine(83);
        aboutLines[2]  = textTable.getLine(84);
        aboutLines[3]  = textTable.getLine(85);
        aboutLines[4]  = textTable.getLine(86);
        aboutLines[5]  = textTable.getLine(87);
        aboutLines[6]  = textTable.getLine(88);
        aboutLines[7]  = textTable.getLine(89);
        aboutLines[8]  = textTable.getLine(90);
        aboutLines[9]  = textTable.getLine(91);
        aboutLines[10] = textTable.getLine(92);
        aboutLines[11] = textTable.getLine(93);
        aboutLines[12] = textTable.getLine(94);
        aboutLines[13] = textTable.getLine(95);
        aboutLines[14] = textTable.getLine(96);
        aboutLines[15] = textTable.getLine(97);
        aboutLines[16] = textTable.getLine(98);
        aboutLines[17] = textTable.getLine(99);
        aboutLines[18] = textTable.getLine(100);
        aboutLines[19] = textTable.getLine(101);

        // The block walks pilots in order with four fields each, ending at index 134.
        pilotInfo[0][0] = textTable.getLine(103);
        pilotInfo[0][1] = textTable.getLine(104);
        pilotInfo[0][2] = textTable.getLine(105);
        pilotInfo[0][3] = textTable.getLine(106);
        pilotInfo[1][0] = textTable.getLine(107);
        pilotInfo[1][1] = textTable.getLine(108);
        pilotInfo[1][2] = textTable.getLine(109);
        pilotInfo[1][3] = textTable.getLine(110);
        pilotInfo[2][0] = textTable.getLine(111);
        pilotInfo[2][1] = textTable.getLine(112);
        pilotInfo[2][2] = textTable.getLine(113);
        pilotInfo[2][3] = textTable.getLine(114);
        pilotInfo[3][0] = textTable.getLine(115);
        pilotInfo[3][1] = textTable.getLine(116);
        pilotInfo[3][2] = textTable.getLine(117);
        pilotInfo[3][3] = textTable.getLine(118);
        pilotInfo[4][0] = textTable.getLine(119);
        pilotInfo[4][1] = textTable.getLine(120);
        pilotInfo[4][2] = textTable.getLine(121);
        pilotInfo[4][3] = textTable.getLine(122);
        pilotInfo[5][0] = textTable.getLine(123);
        pilotInfo[5][1] = textTable.getLine(124);
        pilotInfo[5][2] = textTable.getLine(125);
        pilotInfo[5][3] = textTable.getLine(126);
        pilotInfo[6][0] = textTable.getLine(127);
        pilotInfo[6][1] = textTable.getLine(128);
        pilotInfo[6][2] = textTable.getLine(129);
        pilotInfo[6][3] = textTable.getLine(130);
        pilotInfo[7][0] = textTable.getLine(131);
        pilotInfo[7][1] = textTable.getLine(132);
        pilotInfo[7][2] = textTable.getLine(133);
        pilotInfo[7][3] = textTable.getLine(134);

        // The block walks the twelve circuits in order with three fields each, ending at index
        // 171.
        circuitInfo[0][0] = textTable.getLine(136);
        circuitInfo[0][1] = textTable.getLine(137);
        circuitInfo[0][2] = textTable.getLine(138);
        circuitInfo[1][0] = textTable.getLine(139);
        circuitInfo[1][1] = textTable.getLine(140);
        circuitInfo[1][2] = textTable.getLine(141);
        circuitInfo[2][0] = textTable.getLine(142);
        circuitInfo[2][1] = textTable.getLine(143);
        circuitInfo[2][2] = textTable.getLine(144);
        circuitInfo[3][0] = textTable.getLine(145);
        circuitInfo[3][1] = textTable.getLine(146);
        circuitInfo[3][2] = textTable.getLine(147);
        circuitInfo[4][0] = textTable.getLine(148);
        circuitInfo[4][1] = textTable.getLine(149);
        circuitInfo[4][2] = textTable.getLine(150);
        circuitInfo[5][0] = textTable.getLine(151);
        circuitInfo[5][1] = textTable.getLine(152);
        circuitInfo[5][2] = textTable.getLine(153);
        circuitInfo[6][0] = textTable.getLine(154);
        circuitInfo[6][1] = textTable.getLine(155);
        circuitInfo[6][2] = textTable.getLine(156);
        circuitInfo[7][0] = textTable.getLine(157);
        circuitInfo[7][1] = textTable.getLine(158);
        circuitInfo[7][2] = textTable.getLine(159);
        circuitInfo[8][0] = textTable.getLine(160);
        circuitInfo[8][1] = textTable.getLine(161);
        circuitInfo[8][2] = textTable.getLine(162);
        circuitInfo[9][0] = textTable.getLine(163);
        circuitInfo[9][1] = textTable.getLine(164);
        circuitInfo[9][2] = textTable.getLine(165);
        circuitInfo[10][0] = textTable.getLine(166);
        circuitInfo[10][1] = textTable.getLine(167);
        circuitInfo[10][2] = textTable.getLine(168);
        circuitInfo[11][0] = textTable.getLine(169);
        circuitInfo[11][1] = textTable.getLine(170);
        circuitInfo[11][2] = textTable.getLine(171);

        // These four strings are assigned in table order, not declaration order, at 173, 175, 177
        // and 179.
        pressFireText  = textTable.getLine(173);
        speedText   = textTable.getLine(175);
        lapText     = textTable.getLine(177);
        standingsText = textTable.getLine(179);

        fontGlyphs = textTable.getLine(181) + '\n' + textTable.getLine(182);
    }

    // Returns a random int between low and high, both inclusive
    public static final int randomInt(int low, int high) {
        // Requires low <= high. When high is low - 1 the divisor is zero and % throws
        // ArithmeticException. nextInt() can be negative, and Java's % keeps the sign of the
        // dividend, so abs folds the remainder into 0 to high - low. For example, with low 3, high
        // 7 and a draw of -12, -12 % 5 is -2, abs gives 2, and the result is 5.
        return low + Math.abs(random.nextInt() % (high - low + 1));
    }
}
