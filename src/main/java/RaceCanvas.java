import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that owns the game loop thread and a state machine coded in bytes. Keys,
 * updates and painting go to the screen object of the current state, which must be non-null while
 * that state is active.
 */
public final class RaceCanvas extends Canvas implements Runnable {
    private MenuScreen menu = null;
    
    // Referencia a la Screens de ejecucion del Juego
    private RaceManager game = null;
    
    // Definition del area de juego
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    //Centro del display
    public static int centerX = 0;
    public static int centerY = 0;
    //Posicion inicial en la pantalla (o zona de juego)
    public static int startX = 0;
    public static int startY = 0;
    
    // Definimos las fonts para los menus
    public static BitmapFont normalFont = null;
    public static BitmapFont selectFont = null;

    // Definimos los diferentes Estados para el Juego
    public byte state = -1;

    // Variables for control del Tiempo
    private Thread gameThread = null;
    public boolean running = true;
    /**
     * Target frame length in milliseconds, used only to pace the race action states.
     */
    private long frameTime    = 23;
    
    // Variable para controlar las entradas por teclado
    private boolean inputEnabled = true;
    
    // Variables for los records
    private byte[] savedFlags = null;
    public byte[] finishPositions = null;
    public int[] points = null;
    public byte[] pilotIds = null;
    public String[] pilotNames = null;
    public byte savedLaps = -1;
    
    // Variables gestion juego continue
    public boolean hasSavedGame = false;
    public byte savedPilot = -1;
    private byte savedCircuit = -1;

    public boolean newChampionshipChosen = false;
    
    //Variables de Ultima modificación en Runtime de los records sin grabar una ves terminada una carrera
    private long[] lastRaceTimes = null;         //guarda los tiempos de ultima Carrera
    private byte[] lastRacePoints = null;          //guarda los puntos de ultima carrera

    // Variable Sound y música service
    public byte soundMode = 1;
    private ChoiceMenu soundScreen = null;
    // Variable Difficulty service
    private ChoiceMenu difficultyScreen = null;
    public byte difficulty = -1;

    // Variables de uso directo sobre el RecordStore
    private RecordStoreHelper recordStore = null;
    
    // Serán nuestros valores de Índices DEFAULT (para acceder directamente al RecordStore
    public static byte indexStep = 3;  //valores tags para acceso directo
    /**
     * Record ID of the saved circuit. The 8 pilots take 3 records each (IDs 1 to 24), and five
     * bytes follow them: pilot 25, circuit 26, laps 27, sound 28, difficulty 29. So 3*8+2 gives
     * 26. This must keep matching the order of the trailing addByteRecord calls in saveRecords.
     * indexStep is the per-pilot stride, so the points of slot i sit at indexStep*(i+1), e.g. slot
     * 0 at 3 and slot 7 at 24.
     */
    public static byte circuitKey = 3*8+2;
    
    // Flags for control del flujo
    private boolean recordsLoaded = false;
    
    // Referencias a las pantallas 
    private MenuScreen2 textScreen = null;
    
    // Referencia a nuestro Logo de Bienvenida
    private SplashScreen logoScreen = null;
    
    // Referencia al objeto GESTOR de SONIDO
    public SoundPlayer audioManager = null;
    
    // Constantes del manager de sonido
    public static String lightsMusicPath = "/semaforo.mid";  // ID 1 Player
    public static String menuMusicPath = "/menu.mid";           // ID 0 Player
    public static String endMusicPath = "/acabar.mid";      // ID 2 Player
    
    // Variables for efecto FLASH de la caratula
    private boolean flashActive = false;
    private int flashX = 0;
    private int flashY = 2;
    
    
        // Constructor de la Screens Principal
        public RaceCanvas(Motorbike midlet) {
            // Pantalla completa (no se ven los iconos de signal y time)
            setFullScreenMode(true);
            
            // Inicializamos los resources de nuestra Application
            new RaceResources();
            // Definimos el area en eje coordenadas de la Screens
            screenWidth = getWidth();
            screenHeight = getHeight();

            // Obtenemos los centros y posición de inicio de juego
            centerX = screenWidth/2;
            centerY = screenHeight/2;
            startX = centerX;
            startY = centerY;

            Runtime.getRuntime();
            
            // Cargamos las características de las dos fonts necesarias para los menus.
            int[] color = new int[3];
            color[0] = 250;
            color[1] = 193;
            color[2] = 41;
            
            // Font de Color Naranja
            normalFont = ResourceLoader.loadFont("/FontNormal", RaceResources.fontGlyphs, RaceResources.charWidths, 2, 0, 4, false, color);
            
            color = new int[3];
            color[0] = 255;
            color[1] = 255;
            color[2] = 255;
            
            // Font de Color Blanco
            selectFont = ResourceLoader.loadFont("/FontSelect", RaceResources.fontGlyphs, RaceResources.charWidths, 2, 0, 4, false, color);
            
            // creamos referencia a nuestros sonidos
            audioManager = new SoundPlayer();
            // Creamos tres players para los Sonidos (MUSICA)
            audioManager.setPlayerCount((byte)3);
            
            // Creamos referencia al RecordStore
            recordStore = new RecordStoreHelper("BDSTORE");
            
            // Lanzamos el Thread principal del juego
            gameThread = new Thread(this);
            // The loop starts before setState(11) below, so it may run with state -1. No run case
            // handles -1, and paint draws only the bars for it.
            gameThread.start();    
            
            // Definimos el estado en primera instancia de la Screens
            setState((byte)11);
        }


    // Lanza musica MENU
    public final void playMenuMusic() {
        //Liberamos el recurso
        audioManager.releaseSound((byte)0);
        // Each music has its own player slot (0 menu, 1 lights, 2 end), within the 3 created in
        // the constructor. The slot is released first so the new load replaces any earlier one.
        audioManager.loadSound(menuMusicPath,(byte)0);
        audioManager.prefetchSound((byte)0);
        audioManager.playSound((byte)0);
    }

    // Lanza musica de las luces
    public final void playLightsMusic() {
        // Liberamos el recurso
        audioManager.releaseSound((byte)1);
        audioManager.loadSound(lightsMusicPath,(byte)1);
        audioManager.prefetchSound((byte)1);
        audioManager.playSound((byte)1);
    }

    // Lanza musica final
    public final void playEndMusic() {
        // Liberamos el recurso
        audioManager.releaseSound((byte)2);
        audioManager.loadSound(endMusicPath,(byte)2);
        audioManager.prefetchSound((byte)2);
        audioManager.playSound((byte)2);
    }

    // Para los sonidos
    public final void resetSounds() {
        for(byte i=0;i<3;i++)
            audioManager.stopSound(i);
    }

    // Repintado inmediato
    private void repaintNow() {
        repaint();
        // Póngalo al día inmediatamente
        serviceRepaints();
    }

    // Nos paramos para parar el LOOP de la Screens
    public final void stopThread() {
        // The loop stops after its current iteration; the thread is neither joined nor
        // interrupted.
        gameThread = null;
        running = false;
    }


    /*======================= Metodos KeyListeners ====================================*/
    public static int mapKeyAction(int gameAction, int keyCode) {
        // Corrección de los códigos de las teclas soft según el dispositivo
        int keyMapped = keyCode;
        
        // Soft keys -6 and -7 are kept only when getGameAction gives 0 or 8 for them; otherwise
        // they become 0. Codes 21/-21 and 22/-22 with action 0, and -1/-4 with action 8, are
        // turned into -7 and -6. For example, keyCode 22 with action 0 returns -6. Every other
        // code passes through unchanged.
        if (keyCode == -7 || keyCode == -6)
            keyMapped = 0;
        if (keyCode == -7 && (gameAction == 0 || gameAction == 8))
            keyMapped = -7;
        if (keyCode == -6 && (gameAction == 0 || gameAction == 8))
            keyMapped = -6;
        if ((keyCode == -21 || keyCode == 21) && gameAction == 0)
            keyMapped = -7;
        if ((keyCode == -22 || keyCode == 22) && gameAction == 0)
            keyMapped = -6;
        if (keyCode == -1 && gameAction == 8)
            keyMapped = -7;
        if (keyCode == -4 && gameAction == 8)
            keyMapped = -6;

        return keyMapped;
    }

    // Gestión de las keys pulsadas
    public final void keyPressed(int keyCode) {
        // Sino tenemos inputEnabled estará a false y no responderá a las keys
        if(!inputEnabled)
            return;

        // Convertir el keyCode en una accion del juego (GameAction)
        int gameAction = getGameAction(keyCode);
        
        switch(state) {
            case 1: //Screens del MENUPRINCIPAL
            case 10: //Screens del SUBMENU OPCIONES
                menu.handleKey(gameAction, keyCode);
                break;
                
            case 6: //Screens del MENUSONIDO
                soundScreen.handleKey(gameAction, keyCode);
                break;
            case 7: //Screens del MENUDIFICULTAD
                difficultyScreen.handleKey(gameAction, keyCode);
                break;
            case 8: //Screens del BACKGROUND 1
            case 9: //Screens del BACKGROUND 2
                textScreen.handleKey(gameAction, keyCode);
                break;
                
            case 2: //RELOJ
            case 3: //COMPET
                game.handleKeyPressed(gameAction,keyCode);
                break;    
            case 4: //RELOJ
            case 5: //COMPET
            case 20://CONTINUEGAME
                game.handleKeyPressed(gameAction,keyCode);
                break;    
            
            // CARATULA
            case 13:
                if(logoScreen != null) logoScreen.onKeyPressed(gameAction);
                break;    
        }
    }

    /**
     * Unlike keyPressed, releases are not gated by inputEnabled.
     */
    public final void keyReleased(int keyCode) {
       // Convertir el keyCode en una accion del juego (GameAction)
       int gameAction = getGameAction(keyCode);
       switch(state) {
           case 1: //Screens del MENUPRINCIPAL
               break;
           case 2: //RELOJ
           case 3: //COMPET
           case 4:
           case 5:
           case 20:
               game.handleKeyReleased(gameAction,keyCode);
               break;
           case 8: //Screens del BACKGROUND 1
           case 9: //Screens del BACKGROUND 2
               textScreen.handleRelease(gameAction);
               break;
       }
    } //end keyReleased


    /*=========== GESTIÓN EFECTOS VISUALES Y SONIDO DEL JUEGO ================================*/

    // Bucle principal - run
    public final void run() {
        long lastFrameTime = System.currentTimeMillis();
        while (running) {
            // While the title flash runs, screen updates pause and only repaint advances the
            // effect. paint clears flashActive when the flash is done.
            if (!flashActive) {
                // Comprobamos el estado del juego, en cada vuelta de la Screens
                switch(state) {
                    case 1: //Screens del MENUPRINCIPAL
                    case 10: //Screens del SUBMENU
                        if(menu != null) {
                            // Actualizamos los efectos de los menus
                            menu.update();
                        }
                        // Paramos el Thread principal si abandonamos la app
                        if(!running) {
                            // stopThread can clear running during the menu update. Returning here
                            // ends the loop without a final repaint.
                            return;
                        }
                        break;
                    case 2: //RELOJ
                    case 4:
                        if(game != null) {
                            game.update();
                        }    break;
                    case 3: //Screens del COMPET
                    case 5:
                    case 20:
                        // Refresh de los efectos del juego
                        if(game != null) game.update();
                        break;
                    case 6: //config Sound
                        if(soundScreen != null) {
                            soundScreen.nextDisc();
                        }
                        break;
                    case 7: //config Difficulty
                        if(difficultyScreen != null) {
                            difficultyScreen.nextDisc();
                        }
                        break;
                    case 8: //Screens del BACKGROUND 1
                    case 9: //Screens del BACKGROUND 2
                        if(textScreen != null) {
                            textScreen.update();
                        }
                        break;
                    
                    case 11://LOGO 1
                        if(logoScreen != null) {
                            if(!logoScreen.expired) {
                                logoScreen.updateState();
                            }
                            else {
                                // Creamos LOGO 2
                                setState((byte)12);
                            }
                        }
                        break;
                    case 12://LOGO 2
                        if(logoScreen != null) {
                            if(!logoScreen.expired) {
                                logoScreen.updateState();
                            }
                            else {
                                // Creamos CARATULA
                                setState((byte)13);
                            }
                        }
                        break;
                    case 13://CARATULA
                        if(logoScreen != null) {
                            if(!logoScreen.expired) {
                                logoScreen.updateState();
                                // Once the fade has started, the flash takes over the frames, and
                                // the title screen stops updating until it finishes.
                                if(logoScreen.fadeStarted) flashActive = true;
                            }
                            else {
                                // creamos MENUPRINCIPAL
                                setState((byte)1);
                            }
                        }
                        break;
                }
            }
            
            // Pintamos la Screens
            repaintNow();

            // Efecto de Pausa con el Thread
            if (state == 5 || state == 4) {
            // Frame pacing applies only in race action (4 and 5); other states loop as fast as
            // repaint allows. The thread sleeps for what is left of the 23 ms frame: a frame that
            // took 15 ms sleeps 8 ms, and one over 23 ms does not sleep.
            long now = System.currentTimeMillis();
            long delta = frameTime - (now - lastFrameTime);
            if (delta > 0) {
                try {
                    Thread.sleep(delta);
                } catch (Exception ex) {
                    System.out.println("Error En Pausa del Hilo PRINCIPAL");
                    //Mostrar la pila de error
                    ex.printStackTrace();
                }
                }
            }
            // Taken after the sleep, so the next delta measures only update and repaint time.
            lastFrameTime = System.currentTimeMillis();
        } // End while
    }


    /*====================== MÉTODOS GESTIÓN SCREENS EN EL JUEGO ===============*/

    // Definición del estado de la aplicación (state) - Máquina Estados
    public final void setState(byte nextState) {
        // Keys are ignored while a transition runs. inputEnabled is switched back on only when the
        // transition is accepted at the end, so a rejected request leaves it false.
        inputEnabled = false;
        boolean exec = false;
        // Each target state accepts only the listed source states; any other pair leaves state
        // unchanged. The helpers run while state still holds the old value, and clearScreens
        // relies on that to know what to release.
        switch(nextState) {
            case 1: // Screens del MENUPRINCIPAL 
                if(state == 13) {
                    if(openMainMenuFromTitle())exec = true;
                }
                
                else if(state == 20) {
                    if(leaveGameToMainMenu())
                        exec = true;
                }
                // condicion Sólo cuando existe partida for entrar a CONTINUE
                else if(state == 1 && hasSavedGame) {
                    // From the main menu with a saved game, menu.mode 0 opens the competition
                    // submenu and mode 2 builds a fresh main menu. Any other mode changes nothing.
                    if(menu.mode == 0) {
                        if(openCompetitionSubmenu())
                            exec = true;
                    }
                    else if(menu.mode == 2) {
                        if(leaveGameToMainMenu())
                            exec = true;
                    }
                }
                else if(state == 3 || state == 2 || 
                        state == 5 || state == 4) {

                    // Leaving the championship setup while a saved game exists goes back to the
                    // competition submenu rather than the main menu.
                    if(state == 3 && hasSavedGame) {
                        if(openCompetitionSubmenu())
                            exec = true;
                    }
                    else {
                        if(leaveGameToMainMenu())
                            exec = true;
                    }
                }
                else if(state == 10) { //Submenu Options
                    if(returnToMainMenu())
                        exec = true;
                }
                else if(state == 8) { //Salir de Sobre
                    if(closeAboutScreen())
                        exec = true;
                }
                else if(state == 9) { //Salir de Help
                    if(closeHelpScreen())
                        exec = true;
                }
                break;
                
            case 2: // RELOJ
                if(state == 1) {
                    if(openTimeTrialSetup())
                        exec = true;
                }
                else if(state == 4) { //Continuar Juego
                    // Going back from race action to setup rebuilds nothing; the same game object
                    // carries on.
                    exec = true;
                }
                break;
            case 3: // COMPET
                if(state == 1) {
                    if(openChampionshipSetup())
                        exec = true;
                }
                else if(state == 5) { //Reanudar Juego
                    exec = true;
                }
                break;
            case 4:
                // Only coming from CONTINUE switches the game to its action screen. From any other
                // state the change is accepted as it is.
                if(state == 20) {
                    if(startTimeTrialAction())
                        exec = true;
                }
                else //el resto
                    exec = true;
                break;
            case 5:
                if(state == 20) {
                    if(startCompetitionAction())
                        exec = true;
                }
                else //el resto
                    exec = true;
                break;
            case 6: // config Sound
                if(state == 10) {
                    if(openSoundMenu())
                        exec = true;
                }
                break;
            case 7: // config Difficulty
                if(state == 10) {
                    if(openDifficultyMenu())
                        exec = true;
                }
                break;
            case 8: // background 1
                if(state == 1) {
                    if(openAboutScreen())
                        exec = true;
                }
                break;
            case 9: // background 2
                if(state == 1) {
                    if(openHelpScreen())
                        exec = true;
                }
                break;
            case 10: // Submenu opciones
                if(state == 1) { //From Main menu
                    if(openOptionsMenu())
                        exec = true;
                }
                else if(state == 6) { //From config Sound
                    if(exitSoundMenu())
                        exec = true;
                }
                else if(state == 7) { //From config Difficulty
                    if(exitDifficultyMenu())
                        exec = true;
                }
                break;
            case 11: //To Logo 1
                // The logo chain runs once: 11 only from the start value -1, 12 only from 11, and
                // 13 only from 12.
                if(state == -1) {
                    if(createLogo1())
                        exec = true;
                }
                break;
            case 12: //To Logo 2
                if(state == 11) {
                    if(createLogo2())
                        exec = true;
                }
                break;
            case 13: //To Caratula
                if(state == 12) {
                    if(createCaratula())
                        exec = true;
                }
                break;
            case 20: //Estado CONTINUE
                // CONTINUE is accepted from every state, with no setup.
                exec = true;
                break;
                
        }// end switch nextState
        // Si hay cambios de estado todo ok
        if(exec) {
            state = nextState;
            logState();
            inputEnabled = true;
        }
    }

    private void logState() {
        switch(state) {
            case -1:
                System.out.println("-- Estado NONE --");
                break;
            case 1:
                System.out.println("-- Estado MENU (MAIN MANAGER)--");
                break;
            case 2:
                System.out.println("-- Estado GAME CONFIG CONTRARELOJ --");
                break;
            case 3:
                System.out.println("-- Estado GAME CONFIG COMPETICION --");
                break;
            case 4:
                System.out.println("-- Estado GAME ACTION CONTRARELOJ --");
                break;
            case 5:
                System.out.println("-- Estado GAME ACTION COMPETICION --");
                break;
            case 6:
                System.out.println("-- Estado CONFIG SONIDO --");
                break;                
            case 7:
                System.out.println("-- Estado CONFIG DIFICULTAD --");
                break;        
            case 8:
                System.out.println("-- Estado ABOUT --");
                break;                
            case 9:
                System.out.println("-- Estado HELP --");
                break;                
            case 10:
                System.out.println("-- Estado SUBMENU OPCIONES --");
                break;
            case 11:
                System.out.println("-- Estado LOGO 1--");
                break;                
            case 12:
                System.out.println("-- Estado LOGO 2--");
                break;                
            case 13:
                System.out.println("-- Estado CARATULA--");
                break;                
            case 20:
                System.out.println("-- Estado GAME SUBMENU CONTINUE --");
                break;                
            default:
                System.out.println("-- Estado Erróneo --");
                break;                
        }                
    }

    /**
     * Releases whatever belongs to the current state, so it must be called before state takes its
     * new value.
     */
    private void clearScreens() {
        switch(state) {
            case -1:
                System.out.println("-- Estado NONE --");
                break;
            case 1:
                // Borramos estados
                menu = null;
                System.out.println("-- Borramos Images MENU --");
                break;
            case 2:
            case 3:
            case 4:
            case 20: // menu de pausa: se abandona el juego
            case 5: // Borramos estados
                game = null;
                System.out.println("-- Borramos Images GAME --");
                break;
            case 11:
            case 12:
            case 13:
                // Borramos estados
                logoScreen = null;
                System.out.println("-- Borramos Images LOGOS --");
                break;                
            default:
                System.out.println("-- Estado Erróneo BORRANDO--");
                break;                
        }                
    }

    private boolean createLogo1() {
        // Creacion del 1º LOGO
        int[] color = new int[3];
        color[0] = 73;
        color[1] = 89;
        color[2] = 108;
        logoScreen = new SplashScreen("/Logo1", 2000, color, false);
        
        return true;
    }
    
    private boolean createLogo2() {
        int[] color = new int[3];
        // Creacion del 2º LOGO
        color[0] = 80;
        color[1] = 114;
        color[2] = 156;
        // Reuses the SplashScreen built by createLogo1, so state 12 depends on state 11 having
        // created it.
        logoScreen.show("/Logo2", 2000, color, false);
        
        return true;
    }
    
    private boolean createCaratula() {
        int[] color = new int[3];
        logoScreen.show("/Caratula", 2000, color, true);
        return true;
    }

    /**
     * Records are loaded first, so soundMode already holds the saved value when it is applied
     * below. It is applied only when records were found.
     */
    private boolean openMainMenuFromTitle()
    {
        // Eliminamos todas las referencias de nuestros menus y los números en el juego
        clearScreens();
        
        // Cargamos los records si aún no se han cargado
        ensureRecordsLoaded();
        
        // Creamos el MENUPRINCIPAL
        menu = new MenuScreen(this, normalFont, selectFont, 
                (byte)7, (byte)0, 
                (byte)0);
        //Calculamos los hijos a partir de los resources
        menu.layout();
        menu.show();
        System.out.println();
        System.out.println("MENU CREADO");
        System.out.println();
        // Aplicamos las Options de sonido guardadas
        if(hasSavedGame) {
            // soundMode 0 turns sound on and 1 turns it off. Other values leave audioManager as it
            // is.
            if(soundMode == 0) audioManager.enabled = true;
            else if(soundMode == 1) audioManager.enabled = false;
        }

        // Lanzamos MENU Music
        playMenuMusic();
        return true;
    }

    /**
     * The store is read at most once per canvas. An empty store leaves hasSavedGame false and the
     * field defaults in place.
     */
    private void ensureRecordsLoaded()
    {
        // Sólo se carga una vez
        if(!recordsLoaded) {
            recordStore.open(true);
            System.out.println("Numero de Registros: " + recordStore.countRecords());
            System.out.println();
            
            if(recordStore.countRecords() > 0) {
                loadRecordEntries();
            }
            
            recordStore.close();
            
            // Flag para el control del flujo
            recordsLoaded = true;
        }
    }

    // Función para abandonar el Background 1 y volver al Menu Principal
    private boolean closeAboutScreen() {
        // Liberamos imagen
        textScreen.unload();

        // Lanzamos MENU Music
        playMenuMusic();
        
        // Creamos el MENUPRINCIPAL
        menu = new MenuScreen(this, normalFont, selectFont, 
            (byte)7, (byte)0, 
            (byte)0);
        //Calculamos los hijos a partir de los resources
        menu.layout();
        menu.show();
        System.out.println();
        System.out.println("MENU PRINCIPAL CREADO");
        System.out.println();
        textScreen = null;     // Referencia de la pantalla de texto a null
        return true;
    }

    // Función para abandonar el Background 2 y volver al Menu Principal
    private boolean closeHelpScreen() {
        // Liberamos imagen
        textScreen.unload();

        // Lanzamos MENU Music
        playMenuMusic();
        // Creamos el MENUPRINCIPAL
        menu = new MenuScreen(this, normalFont, selectFont, 
            (byte)7, (byte)0, 
            (byte)0);
        //Calculamos los hijos a partir de los resources
        menu.layout();
        menu.show();
        System.out.println();
        System.out.println("MENU PRINCIPAL CREADO");
        System.out.println();
        textScreen = null;     // Referencia de la pantalla de texto a null
        return true;
    }

    // Función for crear La Information del juego
    private boolean openAboutScreen() {
        // Destruimos MENUPRINCIPAL
        menu.releaseImages();
        
        textScreen = new MenuScreen2(this, RaceResources.aboutLines, 
                "/FondoMenu", RaceResources.lapThresholds, (byte) 0);
        textScreen.load();
        
        menu = null;        // Referencia de menus a null
        
        return true;
    }
        
    // Función for crear el Help del juego
    private boolean openHelpScreen() {
        // Destruimos MENUPRINCIPAL
        menu.releaseImages();
        
        textScreen = new MenuScreen2(this, RaceResources.helpLines, 
                "/FondoMenu", RaceResources.tyreBonusSteps, (byte) 0);
        textScreen.load();
        
        menu = null;        // Referencia de menus a null
        
        return true;
    }

    // Función for crear el submenu de elección de Difficulty 
    private boolean openDifficultyMenu() {
        // Destruimos MENUPRINCIPAL
        menu.releaseImages();
        
        // Creamos el Choice menu
        difficultyScreen = new ChoiceMenu(this, ((byte) 3), 
                difficulty, RaceResources.difficultyLabels, RaceResources.difficultyTitle, (byte) 0);
        difficultyScreen.loadAssets();
        
        menu = null;
        
        return true;
    }

    // Función para abandonar el Choice menu Difficulty y volver al Submenu Opciones
    private boolean exitDifficultyMenu() {
        saveDifficulty(difficultyScreen.selected);  //grabamos difficulty en records
        difficultyScreen = null;  //Referencia del Choice menu a null
        
        menu = new MenuScreen(this, normalFont, selectFont, (byte)3, (byte)0, (byte)3);
        menu.layout();
        menu.show();
        //logeamos la creación de la Screens
        System.out.println();
        System.out.println("MENU OPCIONES CREADO");
        System.out.println();
        
        return true;
    }

    // Función for crear el submenu de elección de Sound
    private boolean openSoundMenu() {
        // Destruimos MENUPRINCIPAL
        menu.releaseImages();
        
        // Creamos el Choice menu
        soundScreen = new ChoiceMenu(this, ((byte) 2), soundMode, 
                RaceResources.yesNoLabels, RaceResources.soundTitle, (byte) 0);
        soundScreen.loadAssets();
 
        menu = null;
        
        return true;
    }

    // Función para abandonar el menu de sonido aplicando la opción seleccionada
    private boolean exitSoundMenu() {
        // Toggling only on a change keeps audioManager in step with soundMode, which holds because
        // the sound choice has exactly two entries.
        if(soundMode != soundScreen.selected) {
            audioManager.toggleEnabled();
            saveSoundMode(soundScreen.selected);  //grabamos un sound en records
        }
        soundScreen = null;  //Referencia del Choice menu a null
        
        menu = new MenuScreen(this, normalFont, selectFont, (byte)3, (byte)0, (byte)3);
        menu.layout();
        menu.show();
        //logeamos la creación de la Screens
        System.out.println();
        System.out.println("MENU OPCIONES CREADO");
        System.out.println();
        
        return true;
    }

    // Crea el Submenu Opciones
    private boolean openOptionsMenu() {
        // Crea la referencia para la Screens Options
        menu = null;
        menu = new MenuScreen(this, normalFont, selectFont, (byte)3, (byte)0, (byte)3);
        menu.layout();
        menu.show();
        //logeamos la creación de la Screens
        System.out.println();
        System.out.println("MENU OPCIONES CREADO");
        System.out.println();
        return true;
    }

    // Función para abandonar el SubmenuOptions y volver al Menu Principal
    private boolean returnToMainMenu() {
          // Lanzamos MENU Music
        playMenuMusic();
        
        // Creamos el MENUPRINCIPAL
        menu = new MenuScreen(this, normalFont, selectFont, 
                (byte)7, (byte)0, 
                (byte)0);
        //Calculamos los hijos a partir de los resources
        menu.layout();
        menu.show();
        System.out.println();
        System.out.println("MENU PRINCIPAL CREADO");
        System.out.println();
        return true;
    }

    // RELOJ
    private boolean openTimeTrialSetup() {
        // Eliminamos todas las referencias del menu
        clearScreens();
        
        // Creación del juego
        game = null;
        game = new RaceManager(this, (byte)3);
        return true;
    }
    
    // COMPET
    private boolean openChampionshipSetup() {
        // Eliminamos todas las referencias del menu
        clearScreens();
        
        // Creación del juego; si hay partida guardada se le pasa su configuración
        game = null;
        game = new RaceManager(this, (byte)4);
        // With a saved game, the new championship resumes from the stored pilot, circuit and lap
        // count.
        if(hasSavedGame) {
            game.pilotIndex = savedPilot;
            game.setCircuitIndex(savedCircuit);
            game.circuitIndex = savedCircuit;
            game.setMaxRounds(savedLaps);
        }
        
        return true;
    }

    // Crea el submenu de competición (continuar partida guardada)
    private boolean openCompetitionSubmenu() {
        if(menu != null) {
            menu.releaseAll();
            menu = null;
        }
        menu = new MenuScreen(this, normalFont, selectFont, 
                (byte)3, (byte) 0, 
                (byte)2);
        menu.layout();
        menu.show();
        //logeamos la creación de la Screens
        System.out.println();
        System.out.println("SUBMENU COMPETICION CREADO");
        System.out.println();
        return true;
    }
    
    // Función for abandonar el juego y Return al MenuPrincipal
    private boolean leaveGameToMainMenu() {
        // Evaluación del estado de la carrera sólo si hubiese una carrera activa
        if(game != null && game.hasMenu()) {
            // The race being left has its points subtracted only while the game still has its
            // menu. clearScreens below drops game, so this must come first.
            game.releaseMenu();
            applyScoreChanges();  // Aplicaremos modificación de los registros (resta)
        }
        
        // Paramos todos los sonidos
        resetSounds();
        
        // Liberamos las referencias del juego
        clearScreens();
        
        // Lanzamos MENU Music
        playMenuMusic();

        // Creamos el MENUPRINCIPAL
        menu = new MenuScreen(this, normalFont, selectFont, 
                (byte)7, (byte)0, 
                (byte)0);
        //Calculamos los hijos a partir de los resources
        menu.layout();
        menu.show();
        //logeamos la creación de la Screens
        System.out.println();
        System.out.println("MENU CREADO");
        System.out.println();
        return true;
    }

    // Arranca la acción del juego RELOJ
    private boolean startTimeTrialAction() {
        System.out.println("Cambiando de Menu a GameAction Contrareloj");
        game.changeScreen((byte)2, (byte)7);
        
        return true;
    }
    
    // Arranca la acción del juego COMPET
    private boolean startCompetitionAction() {
        System.out.println("Cambiando de Menu a GameAction Competicion");
        game.changeScreen((byte)2, (byte)7);
        
        return true;
    }


    /*=========== GESTIÓN DATA DE LOS RECORDS DEL JUEGO (records) ================================*/
    
    // Función for guardar el registro sound
    public final void saveSoundMode(byte val) {
        // Modificamos los valores local y grabado
        soundMode=val;
        // Grabación sólo si ya existen registros
        recordStore.open(true);
        // Writes only into a store that already has records; 28 (3*9+1) is the fourth trailing
        // byte of saveRecords. With an empty store the value stays in memory until the next full
        // save.
        if(recordStore.countRecords()>0)
        recordStore.setByteRecord(soundMode,3*9+1);
        recordStore.close();
    }

    public final void setGameState(byte nextScreen, byte nextRaceState) {
        if(game!=null) game.changeScreen(nextScreen,nextRaceState);
        else System.out.println("No se puede cambiar el estado al Juego. No existe.");
    }
    
    
    /**
     * Requires game to be non-null; hasGameScreen tells whether it is.
     */
    public final byte getGameScreen() {
        return game.screen;
    }
    
    // Función for verificar si el juego está activo
    public final boolean hasGameScreen() {
        if (game==null) return false;
        return true;
    }
    
    public final byte getGameMode() {
        return game.gameMode;
    }
    
    // Función for guardar el registro Difficulty
    private void saveDifficulty(byte val) {
        // Modificamos los valores local y grabado
        difficulty=val;
        // Grabación sólo si ya existen registros
        recordStore.open(true);
        // 29 (3*9+2) is the last trailing byte of saveRecords. An empty store is left untouched,
        // and the value goes out with the next full save.
        if(recordStore.countRecords()>0)
        recordStore.setByteRecord(difficulty,3*9+2);
        recordStore.close();
    }
    
    // Función for pedir el ID del piloto en una posición
    private byte getRivalId(byte index) {
        return game.getRivals()[index].pilotId;
    }
    
    private byte getPlayerId(){
        return game.getPilot().pilotId;
    }
    
    /**
     * With a saved game, the stored circuit wins over the one in the running game. Without a saved
     * game, game must be non-null.
     */
    public final byte getCircuitNumber() {
        if(!hasSavedGame) {
            return game.circuitIndex;
        }
        else return savedCircuit;
    }

    // Función para borrar los registros de records
    public final void resetRecords() {
        // Clears memory and deletes the whole store. With hasSavedGame false, saveCircuit no
        // longer touches the store.
        savedFlags          = null;
        points              = null;
        pilotIds            = null;
        pilotNames          = null;
        finishPositions     = null;
        savedLaps           = -1;
        hasSavedGame        = false;
        savedPilot          = -1;
        savedCircuit        = -1;
        
        
        // Borramos tb los records
        recordStore.open(true);
        recordStore.close();
        recordStore.delete();
        System.out.println("REINICIANDO DATOS");
    }

    // Función para grabar el circuito en curso
    public final void saveCircuit(byte circuitNum) {
        savedCircuit = circuitNum;
        if(hasSavedGame) {
            // Only a saved championship has a circuit record to update. Otherwise the value is
            // just kept in memory for getCircuitNumber.
            recordStore.open(false);
            if(recordStore.countRecords() > 0) {
                recordStore.setByteRecord(savedCircuit,circuitKey);
            }
            recordStore.close();
        }
    }
    
    /**
     * Takes the last race's points back out of the totals and rewrites the points records in
     * place. Nothing is written when either last-race array is null. Both arrays are always
     * dropped at the end, so a second call subtracts nothing.
     */
    private void applyScoreChanges() {
        // Restamos de los records los puntos acumulados de la ultima carrera
        int NUM_PLAYERS=RaceManager.getPilotCount();
        if(lastRaceTimes!=null && lastRacePoints!=null)
        {
            recordStore.open(true);
            for (byte i=0;i<NUM_PLAYERS;i++)
            {
                System.out.println();
                System.out.println("____________Modificando_____________ ");
                if(i==getPlayerId())
                {
                    points[getPlayerId()] -= lastRacePoints[getPlayerId()];
                    // Uses the same record ID that saveRecords gave the int record of slot i, e.g.
                    // i = 2 writes record 9.
                    recordStore.setIntRecord(
                        points[getPlayerId()], 
                        indexStep*(i+1));
                    System.out.println("Valor: " + points[getPlayerId()] + " Index: " + (indexStep*(i+1)));
                    
                }
                else
                {
                    points[getRivalId(i)] -= lastRacePoints[getRivalId(i)];
                    recordStore.setIntRecord(
                        points[getRivalId(i)], 
                        indexStep*(i+1));
                    System.out.println("Valor: " + points[getRivalId(i)] + " Index: " + (indexStep*(i+1)));
                }
                System.out.println("_______________________________________________________");
                System.out.println();
            }
            recordStore.close();
            
        } else System.out.print("Ultimos datos a null.");
        // vaciamos los datos de la ultima carrera
        lastRacePoints=null;
        lastRaceTimes=null; 
    }

    // Descarta los datos de la ultima carrera
    public final void clearPending() {
        // Dropping the last-race data makes the next applyScoreChanges write nothing, and the next
        // saveRecords starts those sums at zero.
        lastRacePoints=null;
        lastRaceTimes=null;
    }
    
    
    // Función for grabar todos los registros de records
    public final void saveRecords() {
        System.out.println(" <<< GRABANDO DATOS >>>");
        System.out.println();
        
        // Creamos los arrays si aún no existen
        int NUM_PLAYERS=RaceManager.getPilotCount();
        // Arrays are created only when missing, so totals loaded earlier are kept and this race's
        // points are added to them.
        if(savedFlags == null) {
            savedFlags = new byte[NUM_PLAYERS];
        }
        if(points == null) {
            points = new int[NUM_PLAYERS];
        }
        if(pilotIds == null) {
            pilotIds = new byte[NUM_PLAYERS];
        }
        if(pilotNames == null) {
            pilotNames = new String[NUM_PLAYERS];
        }
        if(finishPositions == null) {
            finishPositions = new byte[NUM_PLAYERS];
        }
        // The last-race arrays start at zero only when freshly created. Until applyScoreChanges or
        // clearPending drops them, the += below adds each further race on top of the previous
        // ones.
        if(lastRaceTimes == null) {
            lastRaceTimes = new long[NUM_PLAYERS];
        }
        if(lastRacePoints == null) {
            lastRacePoints = new byte[NUM_PLAYERS];
        }

        // Records are only ever appended, so a store that already holds data is deleted and
        // reopened. The rewrite then starts again from the first record, in the fixed layout that
        // loadRecordEntries reads back.
        recordStore.open(true);
        if(recordStore.countRecords() > 0) {
            // si ya hay registros los borramos todos para volver a grabarlos
            recordStore.close();
            recordStore.delete();
            recordStore.open(true);
        }
        
        // Por cada piloto grabamos ID, nombre y puntos
        for(byte i=0; i<NUM_PLAYERS; i++)
        {
            // Slot i is written in order i, but points, pilotIds, pilotNames and the last-race
            // arrays are indexed by pilot ID. That ID is getPlayerId() for the player's slot and
            // getRivalId(i) for the others. game must be non-null for the whole loop.
            if(i==getPlayerId())
            {
                // Actualizamos lastRaceTimes y lastRacePoints
                lastRaceTimes[getPlayerId()] += game.getPilot().endTime;
                lastRacePoints[getPlayerId()] += game.getPilot().points;
                
                pilotIds[getPlayerId()] = getPlayerId();
                recordStore.addByteRecord(pilotIds[getPlayerId()]);
                
                // Grabamos el nombre
                pilotNames[getPlayerId()] = game.getPilot().name;
                recordStore.addStringRecord(pilotNames[getPlayerId()]);
                
                // Grabamos los puntos
                points[getPlayerId()] += game.getPilot().points;  
                recordStore.addIntRecord(points[getPlayerId()]);
                
                System.out.println("___________________________________________");
                
            }
            else
            {
                lastRaceTimes[getRivalId(i)] += game.getRivals()[i].endTime;
                lastRacePoints[getRivalId(i)] += game.getRivals()[i].points;
                
                pilotIds[getRivalId(i)] = getRivalId(i);
                recordStore.addByteRecord(pilotIds[getRivalId(i)]);
                
                pilotNames[getRivalId(i)] = game.getRivals()[i].name;
                recordStore.addStringRecord(pilotNames[getRivalId(i)]);
                
                points[getRivalId(i)] += game.getRivals()[i].points;
                recordStore.addIntRecord(points[getRivalId(i)]);
                
                System.out.println("___________________________________________");
            }
        }
        // Grabamos los datos propios de un continue
        System.out.println();
        System.out.println("Saving Numero Piloto Player: " + game.pilotIndex);
        System.out.println("Saving Numero Circuito: " + game.circuitIndex);
        System.out.println("Saving Numero Vueltas: " + game.getMaxRounds());
        System.out.println();
        // These five bytes become records 25 to 29 in exactly this order. saveCircuit,
        // saveSoundMode and saveDifficulty later overwrite 26, 28 and 29 by fixed ID, so the order
        // must not change.
        recordStore.addByteRecord(game.pilotIndex);
        recordStore.addByteRecord(game.circuitIndex);
        recordStore.addByteRecord(game.getMaxRounds());
        recordStore.addByteRecord(soundMode);
        recordStore.addByteRecord(difficulty);
        // cerramos el recordStore
        recordStore.close();
        
        System.out.println("___________________________________________");
        
        
        // The ranking is computed from the accumulated points, so it must run after the loop above
        // has added this race's points.
        byte[] ranking = computeRanking();
        
        // Cogemos los valores obtenidos y los establecemos en las finish positions del juego
        for(int i=0; i < NUM_PLAYERS; ++i) {
            finishPositions[i] = ranking[i];
         } 
        
        printRanking();
    }
    
    // Calcula la posición de cada piloto según sus puntos
    private byte[] computeRanking() {
        // Repeatedly picks the highest remaining value from a copy, so points itself is left
        // unchanged. It returns a position from 1 to n per index, e.g. points {5, 9, 5} give {2,
        // 1, 3}.
        int[] auxPoints = new int[points.length];
        byte[] placement = new byte[points.length];
        
        // Copiamos los puntos
        for(int i=0; i<placement.length; ++i) {
            auxPoints[i] = points[i];
        }
        
        byte counter=1;
        int currentHigh=-1;
        byte highIndex=0;
        int candidatePoints=0;

        for(int i=0;i<placement.length;i++) {
            
            // Buscamos el de mayor puntuación aún sin posición
            for(byte d=0;d<placement.length;d++) {
                // -1 marks a pilot already placed, and currentHigh restarts at -1 each round. The
                // scan therefore only works while every points value is at least 0. The strict >
                // keeps the lower index ahead on a tie.
                candidatePoints=auxPoints[d];
                
                // En caso de empate queda por delante el de menor índice
                if(candidatePoints!=-1 &&
                    (candidatePoints>currentHigh)) {
                    highIndex=d;
                    currentHigh=candidatePoints;
                }
            }
            
            // Lo marcamos con -1 para no volver a usarlo y le asignamos su posición
            auxPoints[highIndex]=-1;
            placement[highIndex]=counter;
            ++counter;
            
            currentHigh = -1;
        }
        
        return placement;

    }
    
    // Función for mostrar el ranking por consola
    private void printRanking() {
        System.out.println();
        System.out.println("__________________________");
        
        // Walks indices 7 down to 0, so all four arrays must be non-null and hold at least 8
        // entries.
        for (int i=7;i>=0;i--)
        {
            System.out.println();
            System.out.print(" PILOTO ID > " + pilotIds[i]);
            System.out.print(" POS > " + finishPositions[i]);
            System.out.print(" PTS > " + points[i]); 
            System.out.print(" NAME > " + pilotNames[i]); 
            
        }
        
        System.out.println();
        System.out.println("__________________________");
    }

    // Función for CARGAR todos los registros del registro
    private void loadRecordEntries() {
        
        // Called only when the store has records, and finding any marks a saved game. Exactly 8
        // pilots are read: slot i holds the ID at 1+3i, the name at 2+3i and the points at 3+3i,
        // e.g. slot 7 uses 22, 23 and 24. The arrays are filled by slot.
        hasSavedGame = true;
        System.out.println(" REGISTROS DETECTADOS ");
        System.out.println();
        System.out.println("__________________LECTURA DEL REGISTRO_______________");
        System.out.println();
       // Previamente creamos la referencia a los arrays
            if(savedFlags == null) {
                savedFlags = new byte[8];
            }
            if(points == null) {
                points = new int[8];
            }
            if(pilotIds == null) {
                pilotIds = new byte[8];
            }
            if(pilotNames == null) {
                pilotNames = new String[8];
            }
            if(finishPositions == null) {
                finishPositions = new byte[8];
            }
            
            // Cada piloto ocupa tres registros: ID, nombre y puntos
            for(byte i = 0; i < 8; i++) {
                    byte pilotId = recordStore.readByteRecord((byte)(1+(3*i)));
                    String pilotName = recordStore.readStringRecord((byte)(2+(3*i)));
                    int pilotPoints = recordStore.readIntRecord((byte)(3+(3*i)));
                    
                    // Vuelco los datos en nuestras matrices
                    pilotIds[i] = pilotId;
                    points[i] = pilotPoints;
                    pilotNames[i] = pilotName;
                    System.out.println("___________________________________________");
            } 
            
            // The trailing bytes follow the 24 pilot records: 25 pilot, 26 circuit, 27 laps, 28
            // sound, 29 difficulty.
            System.out.println("___________________________________________");
            // Cargamos los registros individuales
            byte savedPilotTemp = recordStore.readByteRecord(1+(3*8));
            byte savedCircuitTemp = recordStore.readByteRecord(circuitKey);
            byte savedLapsTemp = recordStore.readByteRecord(3+(3*8));
            byte soundModeTemp = recordStore.readByteRecord(4+(3*8));
            byte difficultyTemp = recordStore.readByteRecord(5+(3*8));

            savedPilot = savedPilotTemp;      
            savedCircuit = savedCircuitTemp;
            savedLaps = savedLapsTemp;
            soundMode = soundModeTemp;
            difficulty = difficultyTemp;

            // Calculamos y mostramos el ranking
            byte[] ranking = computeRanking();
            for(int i=0; i < 8; ++i) {
                finishPositions[i] = ranking[i];
            }
            printRanking();
    }


   /*=========== GESTIÓN FUNCIONES PARA DETERMINAR LA POSICIÓN DE LA CARRERA (MENU continue) ========*/
    public final byte getLastPosition() {
        // Position of the pilot at index 7. finishPositions is null until saveRecords or
        // loadRecordEntries fills it.
        return finishPositions[7];
    }

    /*========================= PAINT ====================================================*/
    public final void paint(Graphics g) {
        // EFECTO FLASH SÓLO EN LA CARATULA
        if(flashActive && (state == 13)) {
            int x = g.getClipX();
            int y = g.getClipY();
            int width = g.getClipWidth();
            int height = g.getClipHeight();
    
            // Each paint adds a full screen height to flashY. With a height of 220: from 2 it
            // reaches 222, resets to 0 and moves x to 2, drawing nothing. The next frame reaches
            // 220 and draws a full column at x 2. Then 440 resets again and moves to x 4, so a
            // column appears every second frame, 2 pixels apart.
            flashY += screenHeight;
    
            if(flashY > screenHeight) {
                flashY = 0;
                flashX += 2;
            }
    
            // The effect ends once the column passes the right edge. Resetting both values lets it
            // start again from the left.
            if(flashX > screenWidth) {
                flashActive = false;
                flashY = 0;
                flashX = 0;
            }
    
            // Grayscale flash
            if(flashActive) {
                // Brightness follows the column position and is capped at 255, the highest channel
                // value setColor takes.
                int gray = Math.min(flashX, 255);
                g.setClip(flashX, 0, 1, flashY);
                g.setColor(gray, gray, gray);
                g.fillRect(flashX, 0, 1, flashY);
                // Restores the clip saved on entry, so the rest of paint is not limited to the
                // one-pixel column.
                g.setClip(x, y, width, height);
            }
        }
        
        
        // Pintamos los Bordes negros de la Screens
        g.setColor(0x000000);
        // The bars sit at fixed rows 0-5 and 214-219 whatever screenHeight is, which fits a
        // 220-pixel-high screen.
        g.fillRect(0, 0, screenWidth, 6);
        g.fillRect(0, 214, screenWidth, 6);

        // Definición del CLIP for pintar la Screens
        g.setClip(0, 0, screenWidth, screenHeight);
        
        // Dibujamos según el estado de la Screens
        switch(state) {
            // Each case assumes its screen object is non-null, as set up by the transition into
            // that state.
            case 1: //Screens del MENUPRINCIPAL
            case 10: //Screens del SUBMENUOPCIONES
                menu.paint(g);
                break;
            
            case 6: //Screens del MENUSONIDO
                soundScreen.paint(g);
                break;
            case 7: //Screens del MENUDIFICULTAD
                difficultyScreen.paint(g);
                break;
            
            case 8: //Screens del BACKGROUND 1
            case 9: //Screens del BACKGROUND 2
                textScreen.paint(g);
                break;
                
            case 2: //RELOJ
            case 20: // CONTINUE
            case 4: //RELOJ
                game.paint(g);
                break;    
            case 3: //COMPET
            case 5:
                game.paint(g);
                break;    
            
            // Pintado de los LOGOS
            case 11:
            case 12:
            case 13:
                if(logoScreen != null) logoScreen.render(g);
                break;    
        }
    }

}
