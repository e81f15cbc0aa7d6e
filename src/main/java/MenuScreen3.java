import javax.microedition.lcdui.Graphics;

public final class MenuScreen3
{
    // ── Recursos de imagen ────────────────────────────────────────────────────
    private BounceAnimator     progressBar = null;
    private RaceManager activity     = null;
    private SpriteAnimation    buttonSprite   = null;
    private SpriteAnimation    backgroundSprite  = null;

    // ── Estado de navegación ──────────────────────────────────────────────────
    private byte    state         = 0;   // estado actual
    private byte    selectedLevel = 0;   // número de filas
    private byte    maxLevel      = 0;   // índice de circuito
    private byte    visibleRows   = 0;   // cuántas cabeceras de columna mostrar
    private boolean introShown     = false; // la intro ya se vio en esta sesión
    private boolean busy            = false; // acepta entrada
    private boolean showHint         = false;
    private int  colorAlpha        = 0;
    private boolean backgroundDrawn     = false;

    // ── Coordenadas de cada columna de la tabla ───────────────────────────────
    private int[]   columnX       = null;  // [nombre, id, puntaje, tiempo]
    private int[]   rowY          = null;  // Y de cada fila
    private int     lineEndX      = 0;     // X donde terminan las líneas divisorias
    private int     buttonX      = 0;     // X del botón (donde inicia)
    private int     buttonY    = 0;     // coordenada de destino del botón
    private int     labelY        = 0;     // Y de las cabeceras de columna
    private int     buttonWidth     = 0;     // mitad del ancho del botón
    private int     halfHeight     = 0;     // alto del botón / 2

    // ── Datos del nivel seleccionado ──────────────────────────────────────────
    private byte[]  levelOrder    = {0, 1, 2, 3, 4, 5, 6, 7};  // valor de orden de cada fila
    private byte[]  levelIds       = null;
    private int[] levelScores = null;
    private long[] levelTimes = null;
    private String[]   levelNames  = null;
    private int     cursorX        = 0;     // X animada del cursor

    // ── Textos ────────────────────────────────────────────────────────────────
    private String      titleText = "";
    private String[][]  rowTexts = null;   // textos por fila: [nombre, id, puntaje, tiempo]

    // ── Temporizador de ayuda ─────────────────────────────────────────────────
    private byte clickCount        = 0;     // contador para mostrar el hint

    // ── Constructor ───────────────────────────────────────────────────────────
    public MenuScreen3(RaceManager activity, byte[] ids, int[] scores, long[] times, String[] names)
    {
        this.activity = activity;
        this.activity.setHasSavedGame(true);
        levelOrder = new byte[]{ 0, 1, 2, 3, 4, 5, 6, 7 };
        cursorX    = 0;
        colorAlpha     = 0;
        progressBar = null;
        buttonSprite   = null;
        backgroundSprite  = null;
        columnX    = null;
        maxLevel      = activity.mode;

        levelIds       = new byte[ids.length];
        levelScores = new int[scores.length];
        levelTimes = new long[times.length];
        levelNames  = new String[names.length];
        selectedLevel     = (byte) ids.length;

        for (int i = 0; i < ids.length; i++)
        {
            levelIds[i]       = ids[i];
            levelScores[i] = scores[i];
            levelTimes[i] = times[i];
            levelNames[i]  = names[i];
        }

        sortLevels();

        // Carga los recursos de imagen
        buttonSprite  = ResourceLoader.loadSprite("/BotonGrande",  2, 1);
        buttonWidth     = buttonSprite.frameWidth  / 2;
        halfHeight     = buttonSprite.frameHeight / 2;
        backgroundSprite = ResourceLoader.loadSprite("/FondoMenu",    1, 1);

        // Calcula las Y de cada fila del botón
        int startY = RaceCanvas.centerY - 70;
        rowY = new int[]{
                startY, startY + 20, startY + 40, startY + 60,
                startY + 80, startY + 100, startY + 120, startY + 140
        };

        // Posición del botón
        buttonX = RaceCanvas.centerX - RaceCanvas.startX - buttonSprite.frameWidth;
        buttonY = RaceCanvas.centerX - RaceCanvas.startX - 30;
        cursorX = buttonX;

        progressBar = new BounceAnimator(cursorX, buttonY, 400, 3, 99);

        // Carga los textos de cada fila
        rowTexts = new String[levelIds.length][4];
        for (int i = 0; i < levelIds.length; i++)
        {
            rowTexts[i][0] = levelNames[i];
            rowTexts[i][1] = new StringBuffer().append(levelIds[i]).toString();
            rowTexts[i][2] = new StringBuffer().append(levelScores[i]).toString();
            long seconds   = (levelTimes[i] / 1000) % 60;
            long minutes   = (levelTimes[i] / 1000) / 60;
            long msecs     = (levelTimes[i] % 1000) / 10;
            String msecStr = msecs < 10 ? new StringBuffer("0").append(String.valueOf(msecs)).toString() : String.valueOf(msecs);
            String secStr  = seconds < 10 ? new StringBuffer("0").append(String.valueOf(seconds)).toString() : String.valueOf(seconds);
            String minStr  = minutes < 10 ? new StringBuffer("0").append(String.valueOf(minutes)).toString() : String.valueOf(minutes);
            rowTexts[i][3] = new StringBuffer(String.valueOf(minStr)).append(":").append(secStr).append(":").append(msecStr).toString();
        }

        // Calcula la X de cada columna
        int col0X = (2 * buttonWidth - 30) / 2;          // columna 0: nombre
        int col1X = col0X + RaceCanvas.normalFont.getStringWidth(RaceResources.tyreLabels[0]) + 10 + 8; // columna 1: id
        int col2X = col1X + RaceCanvas.normalFont.getStringWidth(RaceResources.tyreLabels[1]) + 10 - 5; // columna 2: puntaje
        int col3X = col2X + RaceCanvas.normalFont.getStringWidth(RaceResources.tyreLabels[2]) + 10 - 5; // columna 3: tiempo
        columnX = new int[]{ col0X, col1X, col2X, col3X };

        labelY = (RaceCanvas.centerY - RaceCanvas.startX) + 3;
    }

    // ── Destructor ────────────────────────────────────────────────────────────
    public final void dispose()
    {
        levelIds  = null;
        levelScores = null;
        levelTimes = null;
        levelNames = null;
        levelOrder = null;
        columnX   = null;
        rowY   = null;
        progressBar  = null;
        rowTexts = null;
        buttonSprite   = null;
        System.gc();
    }

    // ── Recarga los datos de las filas desde el motor ─────────────────────────
    private void reloadData(byte[] order, String[] names, byte[] ids, int[] scores)
    {
        System.out.println("<<< Actualizando datos >>>");
        levelOrder = new byte[order.length];
        levelIds  = new byte[ids.length];
        levelScores = new int[scores.length];
        levelNames = new String[names.length];
        for (int i = 0; i < ids.length; i++)
        {
            levelOrder[i]  = order[i];
            levelIds[i]  = ids[i];
            levelScores[i] = scores[i];
            levelNames[i] = names[i];
        }
    }

    // ── Ordena las filas por id ascendente ────────────────────────────────────
    private void sortLevels()
    {
        byte id; int score; long time; String name; byte order;

        for (int limit = levelIds.length - 1; limit > 0; limit--)
        {
            for (int i = 0; i < limit; i++)
            {
                if (levelIds[i] > levelIds[i + 1])
                {
                    // Intercambia fila i con fila i+1
                    id = levelIds[i];       score = levelScores[i];
                    time = levelTimes[i];    name = levelNames[i];    order = levelOrder[i];

                    levelIds[i]  = levelIds[i + 1];
                    levelScores[i] = levelScores[i + 1];
                    levelTimes[i] = levelTimes[i + 1];
                    levelNames[i] = levelNames[i + 1];
                    levelOrder[i]  = levelOrder[i + 1];

                    levelIds[i + 1]  = id;
                    levelScores[i + 1] = score;
                    levelTimes[i + 1] = time;
                    levelNames[i + 1] = name;
                    levelOrder[i + 1]  = order;
                }
            }
        }
    }
    // ── Input ─────────────────────────────────────────────────────────────────
    public final void onKey(int key)
    {
        if (!busy) return;  // ignora input mientras se procesa un cambio de estado

        switch (key)
        {
            case 8:
                // Avanza al siguiente estado
                if (state == 9 || state == 10)
                {
                    changeState(state == 9 ? (byte) 0 : (state == 10 ? (byte) 11 : state));
                }
                else if (!introShown)
                {
                    changeState((byte) 9);  // primera vez
                    introShown = true;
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
        busy   = false;
        boolean ok = false;

        switch (newState)
        {
            case 0:
                ok = true;
                break;
            case 1:
                if (state == 0 && selectedLevel >= 1)
                {
                    ok = openLevelList();
                }
                break;
            case 2:
                if (state == 1 && selectedLevel >= 2)
                {
                    ok = resetProgressBar((byte) 1);
                }
                break;
            case 3:
                if (state == 2 && selectedLevel >= 3)
                {
                    ok = resetProgressBar((byte) 2);
                }
                break;
            case 4:
                if (state == 3 && selectedLevel >= 4)
                {
                    ok = resetProgressBar((byte) 3);
                }
                break;
            case 5:
                if (state == 4 && selectedLevel >= 5)
                {
                    ok = resetProgressBar((byte) 4);
                }
                break;
            case 6:
                if (state == 5 && selectedLevel >= 6)
                {
                    ok = resetProgressBar((byte) 5);
                }
                break;
            case 7:
                if (state == 6 && selectedLevel >= 7)
                {
                    ok = resetProgressBar((byte) 6);
                }
                break;
            case 8:
                if (state == 7 && selectedLevel >= 8)
                {
                    ok = resetProgressBar((byte) 7);
                }
                break;
            case 9:
                ok = finishProgress();
                introShown = true;
                break;
            case 10:
                ok = loadSavedData();
                break;
            case 11:
                if (state == 10)
                {
                    ok = chooseNextAction();
                }
                break;
        }

        if (ok) state = newState;
        busy = true;  // siempre vuelve a aceptar input
    }

    // ── Transiciones individuales ─────────────────────────────────────────────

    private boolean openLevelList()
    {
        progressBar.restart();
        progressBar.reset(buttonX, buttonY, 400, 30,4, 99);
        buttonSprite.setFrame((byte) 1);

        titleText = new StringBuffer().append(activity.lapsLeft == 1 ? "1. " : "2. ").append(RaceResources.weatherText).append("   <").append(RaceResources.trackInfoGrid[maxLevel][0]).append(">").toString();
        visibleRows = 4;
        lineEndX = RaceCanvas.centerX + RaceCanvas.startX;
        if (introShown)
        {
            activity.saveRecords();
            colorAlpha = 0;
            visibleRows = 3;
            titleText = RaceResources.creditsText;
            reloadData(activity.getPilotIds(), activity.getPilotNames(), activity.getFinishPositions(), activity.getPoints());
            sortLevels();
            for (int i = 0; i < levelIds.length; i++)
            {
                rowTexts[i][0]  = levelNames[i];
                rowTexts[i][1]  = new StringBuffer().append(levelIds[i]).toString();
                rowTexts[i][2]  = new StringBuffer().append(levelScores[i]).toString();
            }
            backgroundDrawn = false;
            lineEndX = columnX[2] + RaceCanvas.normalFont.getStringWidth(RaceResources.tyreLabels[2]);
            return true;
        }
        return true;
    }

    private boolean resetProgressBar(byte row)
    {
        progressBar.restart();
        progressBar.reset(buttonX, buttonY, 400, 30,4, 99);
        return true;
    }

    private boolean finishProgress()
    {
        progressBar.snapToTarget();
        return true;
    }

    private boolean loadSavedData()
    {
        if (!introShown) // carga datos guardados si no se vio la intro
        {
            reloadData(activity.getPilotIds(), activity.getPilotNames(), activity.getFinishPositions(), activity.getPoints());
            sortLevels();
            for (int i = 0; i < levelIds.length; i++)
            {
                rowTexts[i][0]  = levelNames[i];
                rowTexts[i][1] = new StringBuffer().append(levelIds[i]).toString();
                rowTexts[i][2]  = new StringBuffer().append(levelScores[i]).toString();
            }
            backgroundDrawn = false;
            return true;
        }
        return true;
    }

    private boolean chooseNextAction()
    {
        if (activity.lapsLeft > 0)
        {
            activity.changeScreen((byte) 2, (byte) 6);
        }
        else
        {
            if (activity.lapCount+1 < RaceManager.getSelectorType())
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
        clickCount++;
        if (clickCount >= 2)
        {
            showHint    = true;
            clickCount = 0;
        }

        switch (state)
        {
            case 0:
                // Estado inicial: avanza automático a la siguiente fila
                changeState((byte) 1);
                break;

            case 1:
                if (selectedLevel == 1)
                {
                    if (!introShown) changeState((byte) 9);  // primera vez
                    else             changeState((byte) 10);  // ya vista
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 2);
                }
                break;

            case 2:
                if (selectedLevel == 2)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 3);
                }
                break;

            case 3:
                if (selectedLevel == 3)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 4);
                }
                break;

            case 4:
                if (selectedLevel == 4)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 5);
                }
                break;

            case 5:
                if (selectedLevel == 5)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 6);
                }
                break;

            case 6:
                if (selectedLevel == 6)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 7);
                }
                break;

            case 7:
                if (selectedLevel == 7)
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                else if (progressBar.isSettled())
                {
                    changeState((byte) 8);
                }
                break;

            case 8:
                if (progressBar.isSettled())
                {
                    if (!introShown) changeState((byte) 9);
                    else             changeState((byte) 10);
                }
                break;
        }

        cursorX = progressBar.update();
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
        if (colorAlpha < 170) colorAlpha += 3;
        g.setColor(colorAlpha, colorAlpha, colorAlpha);

        // Dibuja las cabeceras y los separadores de columna
        for (int i = 0; i < visibleRows; i++)
        {
            RaceCanvas.normalFont.drawString(g, RaceResources.tyreLabels[i], columnX[i], labelY);

            int bottomY = rowY[0] + (buttonSprite.frameHeight * levelIds.length + halfHeight + 5 * levelIds.length);
            if (i > 0)
            {
                int lineOffset = -(RaceCanvas.normalFont.getStringWidth(RaceResources.tyreLabels[i]) / 2) - 2;
                g.drawLine(columnX[i] + lineOffset, labelY, columnX[i] + lineOffset, bottomY);
            }
        }

        // Dibuja líneas horizontales entre filas
        for (int i = 0; i < levelIds.length; i++)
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
                paintLevelList(g);
                break;
        }

        // Aviso inferior, visible en fotogramas alternos
        if (showHint)
        {
            RaceCanvas.normalFont.drawCentered(g, RaceResources.finishText, RaceCanvas.centerX, RaceCanvas.centerY + RaceCanvas.startY - RaceCanvas.normalFont.getCharHeight() - 6);
            showHint = false;
        }
    }

    // ── Dibuja las primeras N filas del botón ─────────────────────────────────
    private void paintRows(Graphics g, byte count)
    {
        // Dibuja el sprite completo de cada fila
        for (int i = 0; i < count; i++)
        {
            buttonSprite.paint(g, buttonY, rowY[i]);
        }

        // Dibuja los textos
        int[] textX = new int[4];
        for (int i = 0; i < count; i++)
        {
            // La última fila se mueve con el cursor animado
            if (i == count - 1)
            {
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

            textX[3] = textX[3] - 5;

            RaceCanvas.normalFont.drawString(g, rowTexts[i][0], textX[0], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            RaceCanvas.normalFont.drawString(g, rowTexts[i][1], textX[1], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            RaceCanvas.normalFont.drawString(g, rowTexts[i][2], textX[2], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);

            if (!introShown)
                RaceCanvas.normalFont.drawString(g, rowTexts[i][3], textX[3], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
        }
    }

    // ── Dibuja la tabla completa de todos los niveles ─────────────────────────
    private void paintLevelList(Graphics g)
    {
        if (!backgroundDrawn)
        {
            for (int i = 0; i < levelIds.length; i++)
            {
                buttonSprite.setFrame(levelOrder[i] == 7 ? (byte) 0 : (byte) 1);
                buttonSprite.paint(g, cursorX, rowY[i]);

                RaceCanvas.normalFont.drawString(g, rowTexts[i][0], columnX[0], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                RaceCanvas.normalFont.drawString(g, rowTexts[i][1], columnX[1], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                RaceCanvas.normalFont.drawString(g, rowTexts[i][2], columnX[2], rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
                if (state != 10)
                    RaceCanvas.normalFont.drawString(g, rowTexts[i][3], columnX[3] - 5, rowY[i] + halfHeight - RaceCanvas.normalFont.getCharHeight() / 2);
            }

            if (progressBar.isSettled())
            {
                backgroundDrawn = true;
            }
        }
    }

    // ── Dibuja el título/cabecera ─────────────────────────────────────────────
    private void paintTitle(Graphics g)
    {
        RaceCanvas.normalFont.drawString(g, titleText, RaceCanvas.centerX - RaceCanvas.normalFont.getStringWidth(titleText) / 2, RaceCanvas.centerY - RaceCanvas.startY + 6);
    }
}
