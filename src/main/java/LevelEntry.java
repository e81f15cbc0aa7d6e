/**
 * Keeps one racer's identity, race data, timing and sprite, and turns the progress it is given
 * into laps and an end state. The constructor stores the spawn coordinates and four texts.
 * selectCircuit then copies maxRounds from the engine, loads a fresh sprite and picks the curve
 * and outline tables for the circuit. setProgress stores progress and mirrors it into speedMeter.
 * updateLap and checkTimeout then compare that progress, or the engine's clock fields, against
 * controller.raceDistance according to engine.gameMode. releaseSprite and placeSprite drop and
 * rebuild the sprite, while savedFrame, savedX and savedY carry its frame and position across the
 * gap.
 */
public class LevelEntry
{
    // ================================================================
    //  CAMPOS — agrupados por función, no por tipo
    // ================================================================

    //  ─── Identidad ───────────────────────────────────────────────
    public RaceManager      engine         = null;    // puntero al motor
    public RaceController   controller      = null;
    public byte             racePosition        = 0;

    //  ─── Estado ──────────────────────────────────────────────────
    public byte             state          = 0;
    public boolean          colliding    = false;
    public byte             collisionTicks       = 0;
    public boolean          finished           = false;
    public boolean          locked        = false;

    //  ─── Curvas: datos estáticos ─────────────────────────────────
    public int[][]          curveTable     = null;
    public int[][]          outlinePoints     = null;

    //  ─── Nivel: datos de juego ────────────────────────────────────
    public byte             pilotId = 0;
    public byte             outlinePointsReached      = 0;
    public int              rank             = 0;
    public int              count         = 0;
    /**
     * Written only by setProgress; updateLap and checkTimeout compare it with
     * controller.raceDistance.
     */
    public int              progress          = 0;
    public int              speed             = 0;   // velocidad actual (copia del marcador)
    public int              points            = 0;   // puntos obtenidos en la carrera
    public int              topSpeed            = 0;
    public int              bestTime            = 0;
    public int              screenX         = 0;
    public int              screenY         = 0;
    public int              mapX         = 0;   // spawn X
    public int              mapY         = 0;   // spawn Y
    /**
     * Refreshed with System.currentTimeMillis() on each checkTimeout call in modes 3 and 4 that
     * does not end the race, so when the race ends endTime receives the time of the previous call.
     */
    public long             clockTime          = 0;
    public long             endTime   = 0;
    /**
     * Starts at 1 because updateLap multiplies the per-lap distance by it to get the next
     * threshold; each threshold passed raises it by one.
     */
    public byte             lap = 1;
    /**
     * Copied from the engine in selectCircuit; updateLap treats half of it, rounded down, as the
     * number of laps and divides by that half, so it must be at least 2 before updateLap runs.
     */
    public byte             maxRounds   = 0;

    //  ─── Textos ──────────────────────────────────────────────────
    public String           name       = "";
    public String           team       = "";
    public String           bike      = "";
    public String           country        = "";

    //  ─── Sprites y renderizado ────────────────────────────────────
    public Meter            lateralMeter      = null;
    public Meter            speedMeter     = null;
    public SpriteAnimation  sprite = null;
    public String           imagePath       = "";
    public int              frameCount    = 0;
    public int              columns   = 0;

    //  ─── Efectos visuales ────────────────────────────────────────
    public int              offsetX    = 0;
    public int              lateralOffset    = 0;

    //  ─── Persistencia ────────────────────────────────────────────
    public PathWalker          pathWalker     = null;
    /**
     * Restored through a byte cast in placeSprite, so only values that fit a byte come back
     * unchanged.
     */
    public int              savedFrame  = 0;
    /**
     * The pair savedX and savedY both at -1 means no position has been saved yet, which makes
     * placeSprite centre the sprite instead of restoring it.
     */
    private int              savedX             = -1;
    private int              savedY             = -1;

    //  ─── Internos ────────────────────────────────────────────────
    public int              mapLapsLeft       = 0;
    /**
     * Grows by 20 each time a lap threshold is passed in mode 3 and is never reset in this class.
     */
    private byte             penalty        = 0;


    // ================================================================
    //  CONSTRUCTOR
    // ================================================================

    public LevelEntry(
            RaceManager engine,
            RaceController controller,
            int[] position,
            String[] texts,
            byte pilotId,
            byte racePosition,
            String imagePath,
            int frameCount,
            int columns)
    {
        // position needs at least two entries, spawn X then Y, and texts at least four, read in
        // the order name, team, bike, country; the screen position starts at the spawn point.
        this.engine      = engine;
        this.controller   = controller;
        this.mapX      = position[0];     // spawn X
        this.mapY      = position[1];     // spawn Y
        this.screenX      = mapX;         // posición inicial
        this.screenY      = mapY;
        this.name      = texts[0];
        this.team      = texts[1];
        this.bike     = texts[2];
        this.country       = texts[3];
        this.pilotId      = pilotId;
        this.racePosition       = racePosition;
        this.imagePath      = imagePath;
        this.frameCount   = frameCount;
        this.columns  = columns;
    }

    // ================================================================
    //  GESTIÓN DE SPRITES / RECURSOS
    // ================================================================

    /** Libera el sprite de memoria y guarda su posición. */
    public final void releaseSprite()
    {
        // saveSpritePosition reads the sprite, so it has to run before the reference is dropped,
        // and a second release without a placeSprite in between has no sprite to read.
        saveSpritePosition();
        sprite = null;
    }

    /** Carga (o recarga) el sprite y restaura su posición. */
    public final void placeSprite()
    {
        // A new sprite is loaded on every call, so its frame and position come only from the saved
        // fields.
        sprite = ResourceLoader.loadSprite(imagePath, frameCount, columns);
        // Only the untouched -1 pair counts as unsaved; for example centerX 120 and a
        // 40-pixel-wide frame give x = 100, and the sprite's bottom edge sits at centerY + startY.
        if (savedX == -1 && savedY == -1)
        {
            sprite.x = RaceCanvas.centerX - (sprite.frameWidth / 2);
            sprite.y = (RaceCanvas.centerY + RaceCanvas.startY) - sprite.frameHeight;
        }
        else
        {
            sprite.x = savedX;
            sprite.y = savedY;
        }
        // savedFrame is 0 until a save happens, so a first placement shows frame 0.
        sprite.setFrame((byte) savedFrame);
    }

    /** Guarda la posición actual del sprite para restaurarla al recargar. */
    public final void saveSpritePosition()
    {
        // Requires a loaded sprite; the values stored here are what placeSprite restores on the
        // next load.
        savedFrame = sprite.frame;
        savedX        = sprite.x;
        savedY        = sprite.y;
    }

    // ================================================================
    //  SELECCIÓN DE CURVAS
    // ================================================================

    /**
     * Carga el sprite y selecciona el par de tablas de pista que usa
     * este nivel según circuit. maxRounds procede del motor.
     */
    public final void selectCircuit(int circuit)
    {
        // maxRounds is read only here, so updateLap relies on selectCircuit having run first.
        maxRounds = engine.getMaxRounds();
        // Loading here replaces any previous sprite directly and leaves savedX, savedY and
        // savedFrame untouched.
        sprite        = ResourceLoader.loadSprite(imagePath, frameCount, columns);
        sprite.setFrame((byte) 0);

        // Circuit n from 0 to 11 selects table pair n + 1; any other value matches no case and
        // keeps whichever tables were set before, null on a fresh entry.
        switch (circuit)
        {
            case 0:
                curveTable   = RaceResources.trackCurve1;
                outlinePoints  = RaceResources.trackOutline1;
                break;

            case 1:
                curveTable   = RaceResources.trackCurve2;
                outlinePoints  = RaceResources.trackOutline2;
                break;

            case 2:
                curveTable   = RaceResources.trackCurve3;
                outlinePoints  = RaceResources.trackOutline3;
                break;

            case 3:
                curveTable   = RaceResources.trackCurve4;
                outlinePoints  = RaceResources.trackOutline4;
                break;

            case 4:
                curveTable   = RaceResources.trackCurve5;
                outlinePoints  = RaceResources.trackOutline5;
                break;

            case 5:
                curveTable   = RaceResources.trackCurve6;
                outlinePoints  = RaceResources.trackOutline6;
                break;

            case 6:
                curveTable   = RaceResources.trackCurve7;
                outlinePoints  = RaceResources.trackOutline7;
                break;

            case 7:
                curveTable   = RaceResources.trackCurve8;
                outlinePoints  = RaceResources.trackOutline8;
                break;

            case 8:
                curveTable   = RaceResources.trackCurve9;
                outlinePoints  = RaceResources.trackOutline9;
                break;

            case 9:
                curveTable   = RaceResources.trackCurve10;
                outlinePoints  = RaceResources.trackOutline10;
                break;

            case 10:
                curveTable   = RaceResources.trackCurve11;
                outlinePoints  = RaceResources.trackOutline11;
                break;

            case 11:
                curveTable   = RaceResources.trackCurve12;
                outlinePoints  = RaceResources.trackOutline12;
                break;
        }
    }

    /** Establece el nivel del marcador de velocidad. */
    public final void setMeterLevel(byte level)
    {
        // speedMeter starts null and nothing in this class assigns it, so the caller must set it
        // before this method or setProgress is used.
        speedMeter.setLevel(level);
    }



    // ================================================================
    //  SETTERS (progreso, finalización, vuelta)
    // ================================================================

    /** Establece el progreso de la curva actual y lo pasa al marcador de velocidad. */
    public final void setProgress(int curveProgress)
    {
        progress  = curveProgress;
        // Keeps the meter's accumulated value equal to the entry's progress after every update.
        speedMeter.accumulated = progress;
    }

    /** Marca la curva como completada. */
    public final void markFinished()
    {
        // Only sets the flag; state and endTime are changed by checkTimeout, not here.
        finished = true;
    }

    // ================================================================
    //  VUELTA / PENALIZACIÓN
    // ================================================================

    /**
     * Actualiza la vuelta según el progreso.
     * En los modos 3 (contrarreloj) y 4 avanza al superar cada tramo;
     * en el modo 3 además aumenta la penalización.
     */
    public final void updateLap()
    {
        // Game modes other than 3 and 4 leave lap unchanged.
        if (engine.gameMode == 3)
        {
            // Contrarreloj: cada vez que supera un milestone, incrementa
            if (progress >= (controller.raceDistance / (maxRounds / 2)) * lap)
            {
                lap++;
                // The music call runs only while the new lap number is within the lap count; with
                // 3 laps it runs on reaching laps 2 and 3 but not 4.
                if (lap <= (maxRounds / 2))
                {
                    engine.startMenuMusic();
                }
                penalty += 20;
                // The deadline receives the negated running total, -20 after the first threshold
                // and -40 after the second.
                controller.setDeadline(-penalty);
                engine.maxHundredths = engine.maxHundredths;
            }
        }
        else if (engine.gameMode == 4)
        {
            // Same lap threshold as mode 3, without the penalty or deadline change.
            if (progress >= (controller.raceDistance / (maxRounds / 2)) * lap)
            {
                lap++;
                if (lap <= (maxRounds / 2))
                {
                    engine.startMenuMusic();
                }
            }
        }
    }

    /**
     * Comprueba si la carrera ha terminado: por progreso en el modo 4
     * o por tiempo agotado en el modo contrarreloj (3).
     */
    public final void checkTimeout()
    {
        // Modes other than 3 and 4 neither end the race nor refresh clockTime.
        if (engine.gameMode == 4)
        {
            // The finish check comes before the clock refresh, so endTime takes the clockTime
            // stored by the previous call.
            if (progress >= controller.raceDistance)
            {
                state    = 8;
                endTime = clockTime;
                return;
            }
            clockTime = System.currentTimeMillis();
        }
        else if (engine.gameMode == 3)
        {
            // Ends the race when the engine clock reads at most 10 hundredths with no seconds or
            // minutes left, or when hundredths is negative while seconds and minutes are both
            // positive.
            if ((engine.hundredths <= 10 && engine.seconds <= 0 && engine.minutes <= 0) ||
                    (engine.hundredths < 0 && engine.seconds > 0 && engine.minutes > 0))
            {
                state    = 8;
                endTime = clockTime;
                System.out.println("Tiempo Contrareloj finalizado.");
                return;
            }
            clockTime = System.currentTimeMillis();
        }
    }
}
