/*
 * Shows a results table of up to eight rows, reveals the rows one at a time and then hands control
 * to another screen. The constructor copies the position, points, time and name arrays, sorts them
 * by position, loads the sprites, and precomputes the row Y values, the column X values and the
 * formatted text of each cell. update runs once per frame and moves state from 0 to one state per
 * revealed row, each step waiting for cursorTween to settle. It ends at 9 on the first pass or at
 * 10 on the second, and onKey with key 8 jumps ahead, moves 9 back to 0, or moves 10 on to 11.
 * Returning to 0 with raceResultsShown set makes openTable reload standings from the activity and
 * replay the reveal with three columns. paint draws headers, divider lines and the rows the
 * current state allows, and every change of state goes through changeState, which blocks input
 * while it runs.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen3
{
    // ── Recursos de imagen ────────────────────────────────────────────────────
    private BounceAnimator     cursorTween = null;
    private RaceManager activity     = null;
    private SpriteAnimation    buttonSprite   = null;
    private SpriteAnimation    backgroundSprite  = null;

    // ── Estado de navegación ──────────────────────────────────────────────────
    private byte    state         = 0;   // estado actual
    /**
     * Taken from the constructor's positions array and not changed by reloadData, so the reveal
     * stops at the original row count.
     */
    private byte    rowCount = 0;   // número de filas
    private byte    circuitIndex      = 0;   // índice de circuito
    private byte    visibleColumns   = 0;   // cuántas cabeceras de columna mostrar
    /**
     * Set on the first move to 9; from then on openTable shows standings instead of race results,
     * and paintRows leaves out the time column.
     */
    private boolean raceResultsShown     = false; // los resultados de la carrera ya se vieron
    /**
     * Stays false until the first changeState, which the first update triggers, so keys pressed
     * before the first frame are dropped.
     */
    private boolean inputEnabled            = false; // acepta entrada
    private boolean showHint         = false;
    private int  lineGrey        = 0;
    /**
     * While false, paint redraws the background and title and paintFullTable draws the rows; it
     * turns true once the full table has been drawn with the tween settled.
     */
    private boolean backgroundDrawn     = false;

    // ── Coordenadas de cada columna de la tabla ───────────────────────────────
    private int[]   columnX       = null;  // [nombre, posición, puntaje, tiempo]
    /**
     * Eight fixed slots 20 pixels apart, so no more than eight rows can be placed.
     */
    private int[]   rowY          = null;  // Y de cada fila
    private int     lineEndX      = 0;     // X donde terminan las líneas divisorias
    private int     buttonX      = 0;     // X del botón (donde inicia)
    private int     buttonTargetX    = 0;     // coordenada de destino del botón
    private int     labelY        = 0;     // Y de las cabeceras de columna
    private int     halfWidth     = 0;     // mitad del ancho del botón
    private int     halfHeight     = 0;     // alto del botón / 2

    // ── Datos del nivel seleccionado ──────────────────────────────────────────
    private byte[]  rowPilotIds    = {0, 1, 2, 3, 4, 5, 6, 7};  // id de piloto de cada fila
    private byte[]  rowPositions       = null;
    private int[] rowPoints = null;
    private long[] rowTimes = null;
    private String[]   rowNames  = null;
    private int     cursorX        = 0;     // X animada del cursor

    // ── Textos ────────────────────────────────────────────────────────────────
    private String      titleText = "";
    private String[][]  rowTexts = null;   // textos por fila: [nombre, posición, puntaje, tiempo]

    // ── Temporizador de ayuda ─────────────────────────────────────────────────
    private byte hintCounter        = 0;     // contador para mostrar el hint

    // ── Constructor ───────────────────────────────────────────────────────────
    public MenuScreen3(RaceManager activity, byte[] positions, int[] points, long[] times, String[] names)
    {
        this.activity = activity;
        this.activity.setHasSavedGame(true);
        rowPilotIds = new byte[]{ 0, 1, 2, 3, 4, 5, 6, 7 };
        cursorX    = 0;
        lineGrey     = 0;
        cursorTween = null;
        buttonSprite   = null;
        backgroundSprite  = null;
        columnX    = null;
        circuitIndex      = activity.circuitIndex;

        // The inputs are copied element by element, so sorting leaves the caller's arrays
        // untouched; points, times and names must be at least as long as positions.
        rowPositions       = new byte[positions.length];
        rowPoints = new int[points.length];
        rowTimes = new long[times.length];
        rowNames  = new String[names.length];
        rowCount     = (byte) positions.length;

        for (int i = 0; i < positions.length; i++)
        {
            rowPositions[i]       = positions[i];
            rowPoints[i] = points[i];
            rowTimes[i] = times[i];
            rowNames[i]  = names[i];
        }

        // Sorting runs before the texts are built, so row i of every array and of rowTexts refers
        // to the same racer.
        sortRows();

        // Carga los recursos de imagen
        buttonSprite  = ResourceLoader.loadSprite("/BotonGrande",  2, 1);
        halfWidth     = buttonSprite.frameWidth  / 2;
        halfHeight     = buttonSprite.frameHeight / 2;
        backgroundSprite = ResourceLoader.loadSprite("/FondoMenu",    1, 1);

        // Calcula las Y de cada fila del botón
        int startY = RaceCanvas.centerY - 70;
        // For example, centerY 160 puts the rows at 90, 110 and so on up to 230.
        rowY = new int[]{
                startY, startY + 20, startY + 40, startY + 60,
                startY + 80, startY + 100, startY + 120, startY + 140
        };

        // Posición del botón
        buttonX = RaceCanvas.centerX - RaceCanvas.startX - buttonSprite.frameWidth;
        buttonTargetX = RaceCanvas.centerX - RaceCanvas.startX - 30;
        cursorX = buttonX;

        cursorTween = new BounceAnimator(cursorX, buttonTargetX, 400, 3, 99);

        // Carga los textos de cada fila
        rowTexts = new String[rowPositions.length][4];
        for (int i = 0; i < rowPositions.length; i++)
        {
            rowTexts[i][0] = rowNames[i];
            rowTexts[i][1] = new StringBuffer().append(rowPositions[i]).toString();
            rowTexts[i][2] = new StringBuffer().append(rowPoints[i]).toString();
            // Times are milliseconds, split into minutes, seconds and hundredths and padded to two
            // digits: 83456 gives 1 minute, 23 seconds and 45 hundredths, shown as 01:23:45; more
            // than 99 minutes shows more digits.
            long seconds   = (rowTimes[i] / 1000) % 60;
            long minutes   = (rowTimes[i] / 1000) / 60;
            long msecs     = (rowTimes[i] % 1000) / 10;
            String msecStr = msecs < 10 ? new StringBuffer("0").append(String.valueOf(msecs)).toString() : String.valueOf(msecs);
            String secStr  = seconds < 10 ? new StringBuffer("0").append(String.valueOf(seconds)).toString() : String.valueOf(seconds);
            String minStr  = minutes < 10 ? new StringBuffer("0").append(String.valueOf(minutes)).toString() : String.valueOf(minutes);
            rowTexts[i][3] = new StringBuffer(String.valueOf(minStr)).append(":").append(secStr).append(":").append(msecStr).toString();
        }

        // Calcula la X de cada columna
        int col0X = (2 * halfWidth - 30) / 2;          // columna 0: nombre
        int col1X = col0X + RaceCanvas.normalFont.getStringWidth(RaceResources.resultsLabels[0]) + 10 + 8; // columna 1: posición
        int col2X = col1X + RaceCanvas.normalFont.getStringWidth(RaceResources.resultsLabels[1]) + 10 - 5; // columna 2: puntaje
        int col3X = col2X + RaceCanvas.normalFont.getStringWidth(RaceResources.resultsLabels[2]) + 10 - 5; // columna 3: tiempo
        columnX = new int[]{ col0X, col1X, col2X, col3X };

        labelY = (RaceCanvas.centerY - RaceCanvas.startX) + 3;
    }

    // ── Destructor ────────────────────────────────────────────────────────────
    public final void dispose()
    {
        // Afterwards the row arrays, button sprite and tween are null, so update and paint must
        // not be called again.
        rowPositions  = null;
        rowPoints = null;
        rowTimes = null;
        rowNames = null;
        rowPilotIds = null;
        columnX   = null;
        rowY   = null;
        cursorTween  = null;
        rowTexts = null;
        buttonSprite   = null;
        System.gc();
    }

    // ── Recarga los datos de las filas desde el motor ─────────────────────────
    private void reloadData(byte[] pilotIds, String[] names, byte[] positions, int[] points)
    {
        System.out.println("<<< Actualizando datos >>>");
        // Replaces ids, positions, points and names with copies of the new arrays; rowTimes,
        // rowTexts and rowCount keep their old contents, so the new arrays must be no longer than
        // the original rows, and every other array must be at least as long as positions.
        rowPilotIds = new byte[pilotIds.length];
        rowPositions  = new byte[positions.length];
        rowPoints = new int[points.length];
        rowNames = new String[names.length];
        for (int i = 0; i < positions.length; i++)
        {
            rowPilotIds[i]  = pilotIds[i];
            rowPositions[i]  = positions[i];
            rowPoints[i] = points[i];
            rowNames[i] = names[i];
        }
    }

    // ── Ordena las filas por posición ascendente ────────────────────────────────────
    private void sortRows()
    {
        byte position; int points; long time; String name; byte pilotId;

        // Bubble sort: each pass carries the largest remaining position up to index limit, moving
        // all five parallel arrays together. Equal positions are never swapped, so ties keep their
        // order; for example 3, 1, 2 becomes 1, 3, 2 and then 1, 2, 3.
        for (int limit = rowPositions.length - 1; limit > 0; limit--)
        {
            for (int i = 0; i < limit; i++)
            {
                if (rowPositions[i] > rowPositions[i + 1])
                {
                    // Intercambia fila i con fila i+1
                    position = rowPositions[i];       points = rowPoints[i];
                    time = rowTimes[i];    name = rowNames[i];    pilotId = rowPilotIds[i];

                    rowPositions[i]  = rowPositions[i + 1];
                    rowPoints[i] = rowPoints[i + 1];
                    rowTimes[i] = rowTimes[i + 1];
                    rowNames[i] = rowNames[i + 1];
                    rowPilotIds[i]  = rowPilotIds[i + 1];

                    rowPositions[i + 1]  = position;
                    rowPoints[i + 1] = points;
                    rowTimes[i + 1] = time;
                    rowNames[i + 1] = name;
                    rowPilotIds[i + 1]  = pilotId;
                }
            }
        }
    }
    // ── Input ─────────────────────────────────────────────────────────────────
    public final void onKey(int key)
    {
        if (!inputEnabled) return;  // ignora input mientras se procesa un cambio de estado

        switch (key)
        {
            // Only key 8 is handled. From 9 it returns to 0 to replay the table, and from 10 it
            // moves to 11; in any other state it jumps to 9 on the first pass or to 10 after that,
            // skipping the rest of the reveal.
            case 8:
                // Avanza al siguiente estado
                if (state == 9 || state == 10)
                {
                    changeState(state == 9 ? (byte) 0 : (state == 10 ? (byte) 11 : state));
                }
                else if (!raceResultsShown)
                {
                    changeState((byte) 9);  // primera vez
                    raceResultsShown = true;
                }
                else
                {
                    changeState((byte) 10);
                }
                break;
        }
    }

    // ── Transiciones de estado ────────────────────────────────────────────────
    private void changeState(byte newState)
    {
        // Input stays off while a transition runs and is always turned back on at the end, even
        // when the transition is refused.
        inputEnabled   = false;
        boolean ok = false;

        switch (newState)
        {
            case 0:
                ok = true;
                break;
            case 1:
                // States 1 to 8 are accepted only from the state just before and only when enough
                // rows exist; a refused move leaves ok false and state unchanged, so with rowCount
                // 3 state 3 can never reach 4.
                if (state == 0 && rowCount >= 1)
                {
                    ok = openTable();
                }
                break;
            case 2:
                if (state == 1 && rowCount >= 2)
                {
                    ok = restartCursorTween((byte) 1);
                }
                break;
            case 3:
                if (state == 2 && rowCount >= 3)
                {
                    ok = restartCursorTween((byte) 2);
                }
                break;
            case 4:
                if (state == 3 && rowCount >= 4)
                {
                    ok = restartCursorTween((byte) 3);
                }
                break;
            case 5:
                if (state == 4 && rowCount >= 5)
                {
                    ok = restartCursorTween((byte) 4);
                }
                break;
            case 6:
                if (state == 5 && rowCount >= 6)
                {
                    ok = restartCursorTween((byte) 5);
                }
                break;
            case 7:
                if (state == 6 && rowCount >= 7)
                {
                    ok = restartCursorTween((byte) 6);
                }
                break;
            case 8:
                if (state == 7 && rowCount >= 8)
                {
                    ok = restartCursorTween((byte) 7);
                }
                break;
            case 9:
                // 9 is accepted from any state; it snaps the tween and marks the results as seen.
                ok = finishCursorTween();
                raceResultsShown = true;
                break;
            case 10:
                // 10 is accepted from any state, as loadSavedData always returns true.
                ok = loadSavedData();
                break;
            case 11:
                // 11 is accepted only from 10, and its hand-off runs before state changes.
                if (state == 10)
                {
                    ok = chooseNextAction();
                }
                break;
        }

        if (ok) state = newState;
        inputEnabled = true;  // siempre vuelve a aceptar input
    }

    // ── Transiciones individuales ─────────────────────────────────────────────

    private boolean openTable()
    {
        // Restarts the row tween and switches the button to frame 1 for the rows about to be
        // revealed.
        cursorTween.restart();
        cursorTween.reset(buttonX, buttonTargetX, 400, 30,4, 99);
        buttonSprite.setFrame((byte) 1);

        // The title reads "1. " when one heat is left and "2. " otherwise, followed by the heat
        // text and the circuit name in angle brackets.
        titleText = new StringBuffer().append(activity.heatsLeft == 1 ? "1. " : "2. ").append(RaceResources.heatText).append("   <").append(RaceResources.circuitInfo[circuitIndex][0]).append(">").toString();
        visibleColumns = 4;
        lineEndX = RaceCanvas.centerX + RaceCanvas.startX;
        // On the second pass the activity saves its records, the divider colour restarts from
        // black, the time header is hidden, and the rows are refreshed from the activity's
        // standings and resorted; lines then end after the points header instead of at centerX +
        // startX.
        if (raceResultsShown)
        {
            activity.saveRecords();
            lineGrey = 0;
            visibleColumns = 3;
            titleText = RaceResources.standingsText;
            reloadData(activity.getPilotIds(), activity.getPilotNames(), activity.getFinishPositions(), activity.getPoints());
            sortRows();
            // Only the name, position and points texts are rebuilt; the time text from the
            // constructor stays but paintRows no longer draws it.
            for (int i = 0; i < rowPositions.length; i++)
            {
                rowTexts[i][0]  = rowNames[i];
                rowTexts[i][1]  = new StringBuffer().append(rowPositions[i]).toString();
                rowTexts[i][2]  = new StringBuffer().append(rowPoints[i]).toString();
            }
            // Forces the background and title to be drawn again for the new pass.
            backgroundDrawn = false;
            lineEndX = columnX[2] + RaceCanvas.normalFont.getStringWidth(RaceResources.resultsLabels[2]);
            return true;
        }
        return true;
    }

    private boolean restartCursorTween(byte row)
    {
        // Uses the same start, target and arguments as openTable, so every row slides in the same
        // way.
        cursorTween.restart();
        cursorTween.reset(buttonX, buttonTargetX, 400, 30,4, 99);
        return true;
    }

    private boolean finishCursorTween()
    {
        cursorTween.snapToTarget();
        return true;
    }

    private boolean loadSavedData()
    {
        if (!raceResultsShown) // carga datos guardados si no se vieron los resultados de la carrera
        {
            reloadData(activity.getPilotIds(), activity.getPilotNames(), activity.getFinishPositions(), activity.getPoints());
            sortRows();
            for (int i = 0; i < rowPositions.length; i++)
            {
                rowTexts[i][0]  = rowNames[i];
                rowTexts[i][1] = new StringBuffer().append(rowPositions[i]).toString();
                rowTexts[i][2]  = new StringBuffer().append(rowPoints[i]).toString();
            }
            backgroundDrawn = false;
            return true;
        }
        return true;
    }

    private boolean chooseNextAction()
    {
        // Hands off through changeScreen: (2, 6) while heats remain, (1, 0) when another
        // championship circuit follows, otherwise (2, 9); with four circuits, championshipCircuit
        // 3 gives 4 < 4, which is false, and selects (2, 9).
        if (activity.heatsLeft > 0)
        {
            activity.changeScreen((byte) 2, (byte) 6);
        }
        else
        {
            if (activity.championshipCircuit+1 < RaceManager.getCircuitCount())
            {
                activity.changeScreen((byte) 1, (byte) 0);
            }
            else
            {
                activity.changeScreen((byte) 2, (byte) 9);
            }
        }
        return true;
    }

    // ── Update (lógica por frame) ─────────────────────────────────────────────
    public final void update()
    {
        // hintCounter reaches 2 on every second call and resets; paint clears showHint after
        // drawing, so the hint appears only on the paint after every other update.
        hintCounter++;
        if (hintCounter >= 2)
        {
            showHint    = true;
            hintCounter = 0;
        }

        switch (state)
        {
            case 0:
                // Estado inicial: avanza automático a la siguiente fila
                changeState((byte) 1);
                break;

            case 1:
                // When the shown rows equal rowCount the reveal ends at once, to 9 on the first
                // pass and to 10 afterwards; otherwise the next row starts only after the current
                // slide settles, so rowCount 3 goes through 1, 2 and 3 and then leaves for 9.
                if (rowCount == 1)
                {
                    if (!raceResultsShown) changeState((byte) 9);  // primera vez
                    else             changeState((byte) 10);  // ya vista
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 2);
                }
                break;

            case 2:
                if (rowCount == 2)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 3);
                }
                break;

            case 3:
                if (rowCount == 3)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 4);
                }
                break;

            case 4:
                if (rowCount == 4)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 5);
                }
                break;

            case 5:
                if (rowCount == 5)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 6);
                }
                break;

            case 6:
                if (rowCount == 6)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 7);
                }
                break;

            case 7:
                if (rowCount == 7)
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (cursorTween.isSettled())
                {
                    changeState((byte) 8);
                }
                break;

            case 8:
                // With eight rows the last state waits for its slide to settle before ending the
                // reveal.
                if (cursorTween.isSettled())
                {
                    if (!raceResultsShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                break;
        }

        // cursorX follows the tween on every frame, including states 9 and 10, where
        // paintFullTable draws the rows at it.
        cursorX = cursorTween.update();
    }

    // ── Paint ─────────────────────────────────────────────────────────────────
    public final void paint(Graphics g)
    {
        // Dibuja el fondo y el título mientras la tabla no ha quedado fija
        if (!backgroundDrawn)
        {
            backgroundSprite.paint(g, RaceCanvas.centerX - (backgroundSprite.frameWidth / 2), RaceCanvas.centerY - (backgroundSprite.frameHeight / 2));
            paintTitle(g);
        }

        // Transición de color de las líneas divisorias
        if (lineGrey < 170) lineGrey += 3;
        g.setColor(lineGrey, lineGrey, lineGrey);

        // Dibuja las cabeceras y los separadores de columna
        for (int i = 0; i < visibleColumns; i++)
        {
            RaceCanvas.normalFont.drawString(g, RaceResources.resultsLabels[i], columnX[i], labelY);

            // For example, a 16-pixel-high button and eight rows put the bottom of the separators
            // 8 × 16 + 8 + 40 = 176 pixels below the first row.
            int bottomY = rowY[0] + (buttonSprite.frameHeight * rowPositions.length + halfHeight + 5 * rowPositions.length);
            // Column 0 has no separator; each other separator sits half its header's width plus 2
            // pixels left of the column start.
            if (i > 0)
            {
                int lineOffset = -(RaceCanvas.normalFont.getStringWidth(RaceResources.resultsLabels[i]) / 2) - 2;
                g.drawLine(columnX[i] + lineOffset, labelY, columnX[i] + lineOffset, bottomY);
            }
        }

        // Dibuja líneas horizontales entre filas
        for (int i = 0; i < rowPositions.length; i++)
        {
            g.drawLine(RaceCanvas.centerX - RaceCanvas.startX, rowY[i] - 2, lineEndX, rowY[i] - 2);
        }

        // Paint según el estado
        switch (state)
        {
            case 1:
                paintRows(g, (byte) 1);
                break;
            case 2:
                paintRows(g, (byte) 2);
                break;
            case 3:
                paintRows(g, (byte) 3);
                break;
            case 4:
                paintRows(g, (byte) 4);
                break;
            case 5:
                paintRows(g, (byte) 5);
                break;
            case 6:
                paintRows(g, (byte) 6);
                break;
            case 7:
                paintRows(g, (byte) 7);
                break;
            case 8:
                paintRows(g, (byte) 8);
                break;
            case 9:
            case 10:
                paintFullTable(g);
                break;
        }

        // Aviso inferior, visible en fotogramas alternos
        if (showHint)
        {
            RaceCanvas.normalFont.drawCentered(g, RaceResources.pressFireText, RaceCanvas.centerX, RaceCanvas.centerY + RaceCanvas.startY - RaceCanvas.normalFont.getCharHeight() - 6);
            showHint = false;
        }
    }

    // ── Dibuja las primeras N filas del botón ─────────────────────────────────
    private void paintRows(Graphics g, byte count)
    {
        // Dibuja el sprite completo de cada fila
        for (int i = 0; i < count; i++)
        {
            // Buttons for the revealed rows stay fixed at buttonTargetX with whichever frame was
            // set last; only the newest row's text moves.
            buttonSprite.paint(g, buttonTargetX, rowY[i]);
        }

        // Dibuja los textos
        int[] textX = new int[4];
        for (int i = 0; i < count; i++)
        {
            // La última fila se mueve con el cursor animado
            if (i == count - 1)
            {
                // The newest row's text sits cursorX + 30 pixels left of its column start, so it
                // shifts as the tween moves cursorX.
                textX[0] = columnX[0] - cursorX - 30;
                textX[1] = columnX[1] - cursorX - 30;
                textX[2] = columnX[2] - cursorX - 30;
                textX[3] = columnX[3] - cursorX - 30;
            }
            else
            {
                textX[0] = columnX[0];
                textX[1] = columnX[1];
                textX[2] = columnX[2];
                textX[3] = columnX[3];
            }

            // The time text of every row sits 5 pixels left of its column start.
            textX[3] = textX[3] - 5;

            RaceCanvas.normalFont.drawString(g, rowTexts[i][0], textX[0], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            RaceCanvas.normalFont.drawString(g, rowTexts[i][1], textX[1], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            RaceCanvas.normalFont.drawString(g, rowTexts[i][2], textX[2], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);

            // The time column is drawn only on the first pass.
            if (!raceResultsShown)
                RaceCanvas.normalFont.drawString(g, rowTexts[i][3], textX[3], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
        }
    }

    // ── Dibuja la tabla completa de todas las filas ─────────────────────────
    private void paintFullTable(Graphics g)
    {
        if (!backgroundDrawn)
        {
            for (int i = 0; i < rowPositions.length; i++)
            {
                // Pilot id 7 gets frame 0 and every other id frame 1, and the sprite keeps the
                // last row's frame afterwards.
                buttonSprite.setFrame(rowPilotIds[i] == 7 ? (byte) 0 : (byte) 1);
                buttonSprite.paint(g, cursorX, rowY[i]);

                RaceCanvas.normalFont.drawString(g, rowTexts[i][0], columnX[0], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                RaceCanvas.normalFont.drawString(g, rowTexts[i][1], columnX[1], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                RaceCanvas.normalFont.drawString(g, rowTexts[i][2], columnX[2], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                // State 10 leaves out the time column.
                if (state != 10)
                    RaceCanvas.normalFont.drawString(g, rowTexts[i][3], columnX[3] - 5, rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            }

            // The rows are drawn once more in the frame the tween settles, and then
            // backgroundDrawn stops further redraws of the background, title and rows until it is
            // set false again.
            if (cursorTween.isSettled())
            {
                backgroundDrawn = true;
            }
        }
    }

    // ── Dibuja el título/cabecera ─────────────────────────────────────────────
    private void paintTitle(Graphics g)
    {
        // Centres titleText horizontally, 6 pixels below centerY - startY.
        RaceCanvas.normalFont.drawString(g, titleText, RaceCanvas.centerX - RaceCanvas.normalFont.getStringWidth(titleText) / 2, RaceCanvas.centerY - RaceCanvas.startY + 6);
    }
}
