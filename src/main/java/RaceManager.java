/*
 * Drives the game's screens and the race sub-states as a two-level state machine. The screen field
 * picks which sub-screen gets update, key and paint calls, and while it is 2 the raceState field
 * steps a race through start, semaphore countdown, racing, results and final splash. Transitions
 * are requested through changeScreen, which runs a helper chosen by the current and requested
 * state and commits the new screen only when that helper accepts. The helpers load and release
 * sprites, screens, the RaceController and the TrackSelector, while timestamps drive the
 * three-phase start lights and the player's time drives a clock that counts up or down.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Clase donde se controla los subestados de cada estado del juego
  */
//Eventos que suceden en el juego (Animaciones, el tiempo de una carrera, el contador de carreras, etc)
public final class RaceManager{

	/**
	 * Race sub-state, read only while screen is 2: 5 before a race, 6 semaphore countdown, 7
	 * racing, 8 results or end, 9 final splash; starting at 5 makes the first race go through
	 * startSemaphore.
	 */
	private byte raceState=5;
	private RaceCanvas gameCanvas=null;
	private RaceController raceController=null;
	private TrackSelector track=null;
	private PilotSelectScreen pilotSelector=null;
	private RaceSelectMenu circuitSelector=null;

	private MenuScreen menu=null;

	//Marcas de tiempo de la cuenta atras del semaforo
	private long currentTime=0, stage1Time=0, stage2Time=0, clearTime=0;

	private boolean semaphoreActive=false;

	/**
	 * Current screen, -1 until the constructor's first changeScreen; 5 menu, 0 pilot select, 1
	 * circuit select, 2 race, 20 help and 21 sound, matching the cases in update, handleKeyPressed
	 * and paint.
	 */
	public byte screen=-1, pilotIndex=0, circuitIndex=0;

	//Escena del circuito actual
	private RaceScreen scene;

	/**
	 * 3 is time trial and 4 is competition in the branches of changeScreen and paint; any other
	 * value matches none of the race transitions.
	 */
	public byte gameMode;
	/*Fase de la cuenta atras del semaforo (0, 1, 2)*/
	private byte countdownPhase=0;
	//Posicion del semaforo en la pantalla
	private int semaphoreX=RaceCanvas.centerX+60, semaphoreY=RaceCanvas.centerY-20;

	//Mangas que quedan por correr
	public byte heatsLeft=2;
	public byte timeOfDay=0;
	/**
	 * Stored by setMaxRounds; the lap display and getTotalDistance use half of it, so 6 gives 3
	 * laps, and the initial -1 halves to 0 under integer division.
	 */
	private byte maxRounds=-1;
	//Tabla de resultados del modo competicion
	private MenuScreen3 resultsTable=null;

	/**
	 * Set from the saved circuit number in openCircuitSelect, raised by one in restartRace and put
	 * back to 0 in enterFinalState.
	 */
	public byte championshipCircuit=0;

	//Posiciones de los marcadores que se muestran durante la carrera
	private int buttonX=0, buttonY=0, row2Y=0, row3Y=0, row4Y=0;
	/**
	 * Text origins for the speed, time, lap and position rows; each sits half a button frame into
	 * its row minus half a character height, so the text is centred vertically, and all stay 0
	 * until a race starts.
	 */
	private int timeX=0, timeY=0;
	private int speedX=0, speedY=0;
	private int lapX=0, lapY=0;
	private int posX=0, posY=0;

	private SpriteAnimation menuButton=null, gameOverImage=null;
	private SpriteAnimation semaphoreImage=null, lightsImage=null;
	//Atributos para el rango total de tiempo en 3:59:99 minutos:segundos:centesimas
	private int maxMinutes=0;
	/**
	 * With maxMinutes these are set to 3, 59 and 99 in the constructor and are the starting values
	 * of the count-down clock used when the canvas state is 4.
	 */
	private int maxSeconds=0;
	public int maxHundredths=0;

	//Tiempo que se muestra durante la carrera
	public long hundredths=0, seconds=0, minutes=0;

	//Indica el tiempo que se inicia el menu Pause cuando se pulsa
	private long pauseStart=0;

	//Pantalla del game over
	private SplashScreen gameOverScreen=null;
	//Pantalla de opciones
	private ChoiceMenu soundMenu=null;
	//Pantalla secundaria del menu, con fondo propio
	private MenuScreen2 helpScreen=null;

	//Indica si se atienden las teclas; es falso mientras se realiza una transicion de estados
	private boolean inputEnabled=false;


	//----------------------------------------------------------------------------------------------------------
	//MANAGER
	//----------------------------------------------------------------------------------------------------------

	public RaceManager(RaceCanvas canvas, byte selectedMode){
		gameCanvas=canvas;
		gameMode=selectedMode;

		// The controller and the track selector both receive this manager; scene is then taken
		// from the selector so update and paint can use it directly.
		raceController=new RaceController(this, RaceResources.pilotInfo);
		track=new TrackSelector(this, getCircuitCount());

		scene=track.scene;

		// Opens the circuit selector at once when a saved competition is being continued,
		// otherwise the pilot selector; since screen is still -1, changeScreen takes the
		// openCircuitSelect or openPilotSelect branch.
		changeScreen((byte)((gameCanvas.hasSavedGame&&gameMode==4&&!gameCanvas.newChampionshipChosen)?1:0), (byte)0);

		maxMinutes=3;
		maxSeconds=59;
		maxHundredths=99;
	}

	/**
	 * Used by showResults after releaseRace, so the controller is reset and the scene disposed
	 * once the heat's results have been handed to the table.
	 */
	private void resetSubsystems(){
		raceController.reset();
		track.disposeScene();
	}

	/**
	 * Drops the race's sprites and track data when the race is left for the pause menu or the
	 * results table; the resume paths load them again in layoutButtons.
	 */
	private void releaseRace(){
		menuButton=null;
		raceController.releaseAll();
		track.unload();
		System.gc();
	}

	public final int getPlayerDisplacement(){
		return raceController.getPlayerDisplacement();
	}

	/**
	 * On the race screen, state 6 runs the countdown, 7 advances the clock, scene and riders and
	 * ends the heat once every rider has arrived, 8 updates the results table in competition only,
	 * and 9 runs the final splash until it expires.
	 */
	public final synchronized void update(){ //el hilo del juego no actualiza a medio cambio de pantalla
		switch(screen){
			case 2:
				switch(raceState){
					case 6:
						scene.update();
						// updateCountdown may call changeScreen to enter state 7; Java monitors
						// are reentrant, so the nested synchronized call does not block this
						// thread.
						updateCountdown();
						break;

					case 7:
						// The clock fields are recomputed before the scene moves; they change only
						// when the canvas state is 4 or 5, see updateSeconds.
						updateHundredths();
						updateSeconds();
						updateMinutes();
						scene.update();
						// Ranking and player refresh wait for light phase 2, so nothing is ranked
						// while the lights are still red.
						if(countdownPhase==2){
							raceController.updatePositions();
							raceController.refreshPlayer();
						}
						// The heat ends only when advance reports true and allArrived also holds.
						if(raceController.advance()){
							if (raceController.allArrived()){
								System.out.println(" >> Han Finalizado <<");
								// One heat is used up before the switch to state 8: from 2 it
								// drops to 1 after the first heat and to 0 after the second, after
								// which startSemaphore and restartSemaphore refuse to start the
								// lights.
								heatsLeft--;
								changeScreen((byte)2, (byte)8);
							}
						}
						break;

					case 8:
						if(gameMode==4){
							resultsTable.update();
						}
						break;

					case 9:
						// Once the splash reports expired, switching to screen 5 from race state 9
						// in competition picks returnToMainMenu; the race state argument is not
						// used on that path.
						if(!gameOverScreen.expired){
							gameOverScreen.updateState();
						}else
							changeScreen((byte)5, (byte)-1);
						break;
				}
				break;

			case 5:
				menu.update();
				break;

			case 0:
				pilotSelector.updateTickers();
				break;

			case 1:
				circuitSelector.update();
				break;

			case 21:
				soundMenu.nextDisc();
				break;

			case 20:
				helpScreen.update();
				break;
		}
	}

	public final void handleKeyPressed(int action, int keyCode){
		// inputEnabled is false until the first changeScreen finishes and while any transition
		// runs, so keys pressed during a switch are dropped.
		if (!inputEnabled)
			return;
		switch(screen){
			case 5:
				menu.handleKey(action, keyCode);
				break;

			case 2:
				if(raceState==7){
					// 48 is Canvas.KEY_NUM0: pressing 0 records when the pause began and opens the
					// continue menu, which needs raceState still 7; only afterwards is raceState
					// forced to 5, so a later change to state 7 takes the resume path that adds
					// the paused time.
					if(keyCode==48){
						pauseStart=System.currentTimeMillis();
						changeScreen((byte)5, (byte)0);
						raceState=5;
					}
					raceController.pressKey(action);
				}else if(raceState==8&&gameMode==4)
					this.resultsTable.onKey(action);
				else if(raceState==9&&gameMode==4)
					this.gameOverScreen.onKeyPressed(action);
				else if(raceState==8&&gameMode==3&&action==8)
					changeScreen((byte)5, (byte)0);
				break;

			case 0:
				pilotSelector.handleKey(action, keyCode);
				break;

			case 1:
				circuitSelector.handleKey(action, keyCode);
				break;

			case 21:
				soundMenu.handleKey(action, keyCode);
				break;

			case 20:
				helpScreen.handleKey(action, keyCode);
				break;
		}
	}

	/**
	 * Releases matter only while racing and on the help screen; the selector cases deliberately do
	 * nothing.
	 */
	public final void handleKeyReleased(int action, int keyCode){
		if (!inputEnabled)
			return;
		switch(screen){
			case 0:
				break;

			case 1:
				break;

			case 2:
				if(raceState==7)
					raceController.releaseKey(action);
				break;

			case 20:
				helpScreen.handleRelease(action);
				break;
		}
	}

	/**
	 * Input is switched off, a helper is chosen from the requested screen and the current screen,
	 * and screen changes only if that helper returns true; a request with no matching pair is
	 * simply dropped.
	 */
	public final synchronized void changeScreen(byte newScreen, byte newRaceState){
		inputEnabled=false;
		boolean changed=false;
		switch(newScreen){
			// From the pilot selector, or the circuit selector in competition, the helper hands
			// the canvas state 1; from the menu or the initial -1 the change is accepted with no
			// work.
			case -1:
				if(screen==0){
					changed=exitPilotSelect();
				}else if((screen==1)&&(gameMode==4)){
					changed=exitCircuitSelect();
				} 
				if((screen==5)||(screen==-1)){
					changed=true;
				}
				break;

			case 5:
				// Leaving a running race (state 7) opens the continue menu for the current mode;
				// leaving state 9 in competition or state 8 in time trial goes back to the main
				// menu.
				if((screen==2)&&(gameMode==3)&&(raceState==7)){
					changed=openContinueMenuTimeTrial();
				}else if((screen==2)&&(gameMode==4)&&(raceState==7)){
					changed=openContinueMenuCompetition();
				}else if((screen==2)&&(gameMode==4)&&(raceState==9)){
					changed=returnToMainMenu();
				}else if((screen==2)&&(gameMode==3)&&(raceState==8)){
					changed=returnToMainMenu();
				}else if(screen==21){
					changed=closeSoundMenu();
				}else if(screen==20){
					changed=closeHelpScreen();
				}
				break;

			// The circuit selector is reached from the pilot selector, from the race screen
			// through restartRace for the next circuit, or from the menu or start through
			// openCircuitSelect with the saved pilot.
			case 1:
				if(screen==0){
					changed=openCircuitSelectFromPilot();
				}else if(screen==2){
					changed= this.restartRace();
				}else if((screen==5)||(screen==-1)){
					changed=openCircuitSelect();
				}
				break;

			case 0:
				if((screen==-1)||(screen==5)){
					changed=openPilotSelect();
				}else if(screen==1){
					if(reopenPilotSelect()){
						changed=true;
					} 
				}
				break;

			case 2:
				// Time trial: 5 to 6 starts the lights, 8 to 6 restarts them for another heat, 6
				// to 7 starts racing, 5 to 7 resumes after a pause and 7 to 8 shows the game-over
				// image; any other pair or a false helper leaves screen and raceState unchanged.
				if(((screen==1)&&(gameMode==3))||((screen==2)&&(gameMode==3))||((screen==5)&&(gameMode==3))){
					boolean accepted = false;
					switch(newRaceState){
						case 6:
							if(raceState==5){
								accepted = startSemaphore();
							}else if((raceState==8)&&(restartSemaphore())){
								accepted = true;
							}
							break;

						case 7:
							if(raceState==6){
								accepted = startRaceFromSemaphore();
							}else if(raceState==5){
								accepted = resumeTimeTrial();
							}
							break;

						case 8:
							if(raceState==7){
								accepted= this.showGameOver();
							}
							break;

						default:
							break;
					}
					
					if (!accepted)
						break;
				}else if(((screen==1)&&(gameMode==4))||((screen==2)&&(gameMode==4))||((screen==5)&&(gameMode==4))){
					boolean accepted=false;
					switch(newRaceState){
						case 6:
							if(raceState==5){
								accepted=startSemaphore();
								break;
							}
							else if(raceState==8){
								accepted=restartSemaphore();
								break;
							}
							break;

						case 7:
							if(raceState==6){
								accepted=startRaceFromSemaphore();
								break;
							}
							else if(raceState==5){
								accepted=resumeCompetition();
								break;
							}
							break;

						case 8:
							if(raceState==7){
								accepted=showResults();
								break;
							}
							break;

						case 9:
							if(raceState==8){
								accepted= this.enterFinalState();
								break;
							}
							break;
					}
					if(!accepted){
						break;
					}
				}else break;
				// Reached only after an accepted race transition; raceState is stored after the
				// helper ran, so a helper still sees the state being left.
				changed=true;
				raceState=newRaceState;
				break;

			case 20:
				if(screen==5){
					changed=openHelpScreen();
				}
				break;

			case 21:
				if(screen==5){
					changed=openSoundMenu();
				}
				break;
		}

		// Committed only when a helper accepted; otherwise the current screen stays.
		if(changed){
			screen=newScreen;
			logState();
		}

		// Re-enabled on every path, including rejected changes.
		inputEnabled=true;
	}

	/**
	 * Prints a label for the committed screen and, on the race screen, for raceState; screens 20
	 * and 21 fall into the default label.
	 */
	private void logState(){
		switch(screen){
			case 5:
				System.out.println("-- Estado MENU --");
				break;
			case 1:
				System.out.println("-- Estado SELECT_CIRCUITO --");
				break;
			case 0:
				System.out.println("-- Estado SELECT_PILOTO --");
				break;
			case 2:
				if(raceState==5)
					System.out.println("-- INIT --");
				else if(raceState==6)
					System.out.println("-- SEMAFORO --");
				else if(raceState==7)
					System.out.println("-- CARRERA --");
				else if(raceState==8)
					System.out.println("-- FINAL --");
				else if(raceState==9)
					System.out.println("-- GAME OVER --");
				break;
			case 3:
				System.out.println("-- Estado CONTRARELOJ --");
				break;
			case 4:
				System.out.println("-- Estado COMPETICION --");
				break;
			default:
				System.out.println("-- Estado NONE (GAME)--");
		}
	}

	//Inicia con la musica
	public final void startMenuMusic(){
		gameCanvas.playMenuMusic();
	}

	//Obtienes el nivel de dificultad
	public final byte getDifficulty(){
		return gameCanvas.difficulty;
	}

	//Distancia total del circuito
	public final int getTotalDistance(){
		// trackLength times 5 times the lap count: trackLength 200 with maxRounds 6 gives 200*5*3
		// = 3000. It reads the maxRounds field rather than getMaxRounds, so it uses the value last
		// passed to setMaxRounds.
		return this.track.trackLength*5*(this.maxRounds/2);
	}

	//Devolver el total de segmentos para un circuito
	public final byte getSegmentCount(){
		return track.scene.curveCount;
	}

	//Devuelve el tipo de circuito
	public final byte getOutlinePointCount(){
		return track.scene.trackType;
	}

	//Circuito escogido; en modo competicion tambien se guarda
	public final void setCircuitIndex(byte circuit){
		circuitIndex = circuit;
		// In competition the choice is also stored on the canvas so a continued championship can
		// restore it.
		if (gameMode==4){
			this.gameCanvas.saveCircuit(this.circuitIndex);
		}
	}

	//Avanza la cuenta atras del semaforo
	private void updateCountdown(){
		// Moves the lights at most one phase per call: phase 1 from 1.5 s after the start, phase 2
		// from 3 s, and on the next call after reaching 2 it requests state 7. The semaphore
		// itself stays on screen until clearTime, 4 s after the start, in paint.
		currentTime=System.currentTimeMillis();
		switch(countdownPhase){
			case 0:
				if(currentTime>=stage1Time){
					countdownPhase = 1;
					break;
				}
				else
					break;
			case 1:
				if(currentTime>=stage2Time){
					countdownPhase= 2;
					break;
				}
				else
					break;
			case 2:
				changeScreen((byte)2, (byte)7);
				break;
		}
	}

	//Ancho de la escena sin los margenes laterales
	public final int getSceneWidth(){
		// Screen width minus a margin on each side, for example 176 - 2*20 = 136.
		return RaceCanvas.screenWidth-this.track.scene.roadMargin*2;
	}

	//Metodos que dan la tabla de distancias que recorrece el coche y un int que muestra esta distancia
	public final int[] getDistanceTable(){
		return this.scene.roadLeftEdges;
	}

	public final int getPlayerDistance(){
		return this.raceController.getPlayerDistance();
	}

	public final int getSideMargin(){
		return this.track.scene.roadMargin;
	}

	//Da el piloto que se ha escogido
	public final PilotPlayer getPilot(){
		return this.raceController.player;
	}

	//El resto de coches que salen en la carrera
	public final Track[] getRivals(){
		return this.raceController.rivals;
	}

	public final String[] getTrackNames(int circuit){
		// Runs the same configureTrack call that prepareSemaphore and restartSemaphore use to set
		// up a circuit, and returns its string array.
		return this.track.configureTrack(circuit);
	}

	//Obtencion del circuito
	public final SpriteAnimation getTrackMap(int circuit){
		return this.track.trackMap;
	}

	//Creacion de la pantalla de la seleccion de pilotos con la imagen
	private boolean openPilotSelect(){
		pilotSelector = new PilotSelectScreen(this, RaceResources.pilotInfo, (byte)8);
		pilotSelector.loadAssets();
		return true;
	}

	//Creacion de la pantalla Continue para el modo Contrarelogo
	private boolean openContinueMenuTimeTrial(){
		// Switches the canvas to state 20, builds the pause menu and then releases the race's
		// graphics; layoutButtons loads them again when the race resumes.
		System.out.println("Cambiar a continue");
		gameCanvas.resetSounds();
		gameCanvas.setState((byte)20);
		menu = new MenuScreen(gameCanvas, RaceCanvas.normalFont, RaceCanvas.selectFont, (byte)4, (byte)0, (byte)1);
		menu.layout();
		menu.show();
		System.out.println();
		System.out.println("MENU CONTINUE CREADO - DE CONTRARELOJ");
		System.out.println();
		releaseRace();
		return true;
	}

	//Creacion de la pantalla Continue para el modo Competicion
	private boolean openContinueMenuCompetition(){
		gameCanvas.resetSounds();
		System.out.println("Cambiar a continue");
		gameCanvas.setState((byte)20);
		menu = new MenuScreen(gameCanvas, RaceCanvas.normalFont, RaceCanvas.selectFont, (byte)4, (byte)0, (byte)1);
		menu.layout();
		menu.show();
		System.out.println();
		System.out.println("MENU CONTINUE CREADO - DE COMPETICION");
		System.out.println();
		releaseRace();
		// Competition also drops the final splash so a new one is built by enterFinalState.
		gameOverScreen=null;
		return true;
	}

	//Volver al menu principal
	private boolean returnToMainMenu(){
		gameOverScreen = null;
		gameOverImage = null;

		System.out.println("Cambiar a Menu Principal");
		// Hands control back to the canvas's state 1; screen becomes 5 through changeScreen.
		gameCanvas.setState((byte) 1);
		System.out.println();
		System.out.println("MENU PRINCIPAL");
		System.out.println();

		return true;
	}

	//Creacion de la pantalla del menu Circuitos
	private boolean openCircuitSelect(){
		//Esta defindo en la clase RaceCanvas
		pilotIndex=this.gameCanvas.savedPilot;
		// The pilot comes from the canvas's saved value rather than from a selector, and
		// championshipCircuit starts at the saved circuit number.
		raceController.initialize((byte)8, pilotIndex);

		circuitIndex=this.gameCanvas.getCircuitNumber();
		championshipCircuit=this.circuitIndex;

		circuitSelector = new RaceSelectMenu(this, getCircuitCount());
		circuitSelector.loadGraphics();
		pilotSelector=null;
		return true;
	}

	//Crear la pantalla de Circuitos desde el anterior Pilotos
	private boolean openCircuitSelectFromPilot(){
		// Continuing a saved competition keeps the saved pilot; otherwise the selector's choice is
		// used.
		if(this.gameCanvas.hasSavedGame&&gameMode==4)
			pilotIndex=this.gameCanvas.savedPilot;
		else{
			pilotIndex=this.pilotSelector.selectedIndex;
			if(gameMode==4) this.gameCanvas.savedPilot=pilotIndex; //el contrarreloj no pisa el piloto guardado
		}
		raceController.initialize((byte)8, pilotIndex);

		circuitSelector=new RaceSelectMenu(this, getCircuitCount());
		circuitSelector.loadGraphics();
		pilotSelector=null;
		return true;
	}

	//Metodo para el reinicio de la siguiente carrera
	private boolean restartRace(){
		// Moves the championship to the next circuit and restores two heats; raceState is set to 5
		// directly because the case 1 branch of changeScreen never stores a race state, so the
		// next changeScreen(2, 6) takes startSemaphore.
		this.championshipCircuit = (byte)(championshipCircuit + 1);
		gameCanvas.clearPending();
		raceState = 5;
		
		this.heatsLeft = 2;
		this.track.reset();

		circuitSelector = new RaceSelectMenu(this, getCircuitCount());
		circuitSelector.loadGraphics();
		return true;
	}

	//Metodo que pasa al estado final del juego en el modo competicion
	private boolean enterFinalState(){
		// Shows the victory splash when the canvas reports a last position of 3 or lower,
		// otherwise the plain one, each for 5000 ms, then clears pending data and records and
		// restores two heats and circuit 0 for the next championship.
		System.out.println("Pasamos al estado final del juego");
		championshipCircuit=0;
		int[] backgroundColor=new int[3];
		this.gameOverScreen=((gameCanvas.getLastPosition()<=3)?new SplashScreen("/Game_over_vict", 5000L, backgroundColor, true):new SplashScreen("/Game_over", 5000L, backgroundColor, true));
		gameCanvas.clearPending();
		gameCanvas.resetRecords();
		heatsLeft=2;
		return true;
	}

	/**
	 * Going back from the circuit selector builds a fresh pilot selector and drops the circuit
	 * one.
	 */
	private boolean reopenPilotSelect(){
		pilotSelector=new PilotSelectScreen(this, RaceResources.pilotInfo, (byte)8);
		pilotSelector.loadAssets();
		circuitSelector=null;
		return true;
	}

	private boolean exitPilotSelect(){
		gameCanvas.setState((byte)1);
		pilotSelector=null;
		return true;
	}

	private boolean exitCircuitSelect(){
		gameCanvas.setState((byte)1);
		circuitSelector=null;
		return true;
	}

	//----------------------------------------------------------------------------------------------------------
	//Semaforo
	//----------------------------------------------------------------------------------------------------------

	/** Preparativos previos.
	 * Supone que el circuito ya esta cargado, antes de iniciar la carrera.
	 */
	public final void prepareSemaphore(){
		// The light sprite has three frames, one per countdown phase; the controller is
		// initialised for eight riders with the chosen pilot before the track is ticked.
		System.out.println("Circuito a Semaforo");
		lightsImage = ResourceLoader.loadSprite("/Luces_Semaforo", 3, 1);
		semaphoreImage = ResourceLoader.loadSprite("/Semaforo", 1, 1);
		this.track.configureTrack(this.circuitIndex); //como en restartSemaphore: la escena recoge ya las vueltas elegidas
		this.scene = this.track.scene;
		raceController.initialize((byte)8, pilotIndex);
		raceController.refreshForCircuit();
		track.tick();

	}

	//Inicia la cuenta atras del semaforo si quedan mangas por correr
	private boolean startSemaphore(){
		// Refuses when no heats are left, so changeScreen keeps raceState. Canvas state 3 becomes
		// 5 and 2 becomes 4, the two states the clock updaters recognise: 5 counts up, 4 counts
		// down.
		if(this.heatsLeft!=0){
			this.semaphoreActive = true;

			byte state=gameCanvas.state;
			if(state==3){
				gameCanvas.setState((byte)5);
			}else if(state==2){
				gameCanvas.setState((byte)4);
			}

			this.countdownPhase = 0;
			this.currentTime = System.currentTimeMillis();
			// Phase 1 at 1.5 s, phase 2 at 3 s, and the semaphore sprites are dropped at 4 s by
			// paint.
			this.stage1Time = (this.currentTime + 1500L);
			this.stage2Time = (this.currentTime + 3000L);
			this.clearTime = (this.currentTime + 4000L);
			circuitSelector = null;
			this.gameCanvas.playLightsMusic();
			return true;
		}
		return false;

	}

	/**
	 * Used from state 8 for the next heat: the sprites dropped by paint are reloaded, the track is
	 * reset and configured again, the controller is reinitialised and the countdown timestamps
	 * restart.
	 */
	private boolean restartSemaphore(){ //Es utilizado para el caso de varias carreras
		if(this.heatsLeft==0){
			return false;
		}
		gameCanvas.resetSounds();
		this.semaphoreActive = true;

		lightsImage = ResourceLoader.loadSprite("/Luces_Semaforo", 3, 1);
		semaphoreImage = ResourceLoader.loadSprite("/Semaforo", 1, 1);


		this.track.reset();
		this.track.configureTrack(this.circuitIndex);

		this.scene = this.track.scene;


		raceController.initialize((byte)8, pilotIndex);
		raceController.refreshForCircuit();
		this.track.tick(); //como en prepareSemaphore: la escena lee ya el piloto nuevo de esta manga

		this.countdownPhase = 0;
		System.out.println("FinManga a Semaforo");
		this.currentTime = System.currentTimeMillis();
		this.stage1Time = (this.currentTime + 1500L);
		this.stage2Time = (this.currentTime + 3000L);
		this.clearTime = (this.currentTime + 4000L);

		System.out.println("Tabla borrada");
		// The results table built by showResults for the finished heat is disposed and dropped
		// here.
		this.resultsTable.dispose();
		this.resultsTable = null;
		this.gameCanvas.playLightsMusic();

		return true;

	}

	private boolean startRaceFromSemaphore(){
		System.out.println("Semaforo a Carrera");
		// Rows are stacked one button frame high: with centerY 104, startY 80, frameHeight 20 and
		// character height 10, buttonY is 44, speedY 49, row2Y 64, timeY 69, row3Y 84, lapY 89,
		// row4Y 104 and posY 109.
		menuButton=ResourceLoader.loadSprite("/BotonMenu",2, 2);

		buttonX=RaceCanvas.centerX+RaceCanvas.startX-menuButton.frameWidth;
		buttonY=RaceCanvas.centerY-RaceCanvas.startY+menuButton.frameHeight;

		speedX=(this.buttonX+20);
		speedY=(this.buttonY+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		row2Y=(this.buttonY+menuButton.frameHeight);
		timeX=(this.buttonX+15);
		timeY=(this.row2Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);


		row3Y=(this.row2Y+menuButton.frameHeight);
		lapX=(this.buttonX+15);
		lapY=(this.row3Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		row4Y=(this.row3Y+menuButton.frameHeight);
		posX=(this.buttonX+15);
		posY=(this.row4Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		// The clock computes elapsed time as getPlayerTime minus deadline, and the deadline is set
		// to 0 here.
		raceController.setDeadline(0);
		gameCanvas.playMenuMusic();
		return true;

	}
	//----------------------------------------------------------------------------------------------------------
	//Carrera Resume
	//----------------------------------------------------------------------------------------------------------
	private boolean resumeTimeTrial(){
		// The paused span, from pauseStart set when 0 was pressed, goes to addTime; a pause from
		// 10000 ms to 13500 ms passes 3500. The pause menu is then released.
		this.layoutButtons();
		System.out.println("Pause a Carrera Contrareloj");
		long l = System.currentTimeMillis() - this.pauseStart;
		raceController.addTime(l);
		menu.releaseAll();
		menu = null;
		return true;

	}

	private boolean resumeCompetition(){
		this.layoutButtons();
		System.out.println("Pause a Carrera Competicion");
		long l = System.currentTimeMillis() - this.pauseStart;
		raceController.addTime(l);
		menu.releaseAll();
		menu = null;
		return true;

	}

	/**
	 * Reloads the controller's and the track's graphics released by releaseRace, then lays out the
	 * same rows as startRaceFromSemaphore.
	 */
	private void layoutButtons(){
		raceController.reloadAll();
		track.tick();

		menuButton=ResourceLoader.loadSprite("/BotonMenu",2,2);

		buttonX=RaceCanvas.centerX+RaceCanvas.startX-menuButton.frameWidth;
		buttonY=RaceCanvas.centerY-RaceCanvas.startY+menuButton.frameHeight;

		speedX=(buttonX+20);
		speedY=(buttonY+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		row2Y=(buttonY+menuButton.frameHeight);
		timeX=(buttonX+15);
		timeY=(row2Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		row3Y=(row2Y+menuButton.frameHeight);
		lapX=(buttonX+15);
		lapY=(row3Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

		row4Y=(row3Y+menuButton.frameHeight);
		posX=(buttonX+15);
		posY=(row4Y+menuButton.frameHeight/2-RaceCanvas.selectFont.getCharHeight()/2);

	}

	//----------------------------------------------------------------------------------------------------------
	//Resultados
	//----------------------------------------------------------------------------------------------------------

	private boolean showResults(){
		// The table receives the controller's positions, points, times and names before
		// releaseRace and resetSubsystems run.
		this.gameCanvas.playEndMusic();
		System.out.println("Creando Tabla de resultados");
		gameCanvas.setState((byte)5);

		this.resultsTable=new MenuScreen3(this, raceController.getPositions(), raceController.points, raceController.times, raceController.driverNames);
		releaseRace();
		resetSubsystems();
		return true;

	}


	/**
	 * Time trial only: this image is what paint shows in state 8 when the mode is not competition.
	 */
	private boolean showGameOver(){
		this.gameCanvas.playEndMusic();
		this.gameOverImage=ResourceLoader.loadSprite("/Game_over", 1, 1);
		return true;

	}

	private boolean openSoundMenu(){
		menu.releaseAll();
		// The choice starts at the canvas's current sound mode; closeSoundMenu compares the final
		// selection with it.
		soundMenu=new ChoiceMenu(gameCanvas, (byte)2, gameCanvas.soundMode, RaceResources.yesNoLabels, RaceResources.soundTitle, (byte)1);
		soundMenu.loadAssets();
		menu=null;
		return true;

	}

	private boolean openHelpScreen(){
		menu.releaseAll();
		helpScreen=new MenuScreen2(this.gameCanvas, RaceResources.helpLines, "/FondoMenu", RaceResources.tyreBonusSteps, (byte)1);
		helpScreen.load();
		menu=null;
		return true;

	}

	private boolean closeSoundMenu(){
		// Nothing is toggled or saved unless the selection changed; the audio manager is toggled
		// only when the old mode was not -1.
		if(gameCanvas.soundMode!=soundMenu.selected){
			if(gameCanvas.soundMode!=-1)
				gameCanvas.audioManager.toggleEnabled();
			gameCanvas.saveSoundMode(soundMenu.selected);
		}
		menu=new MenuScreen(gameCanvas, RaceCanvas.normalFont, RaceCanvas.selectFont, (byte)4, (byte)0, (byte)1);
		menu.layout();
		menu.show();
		soundMenu=null;
		return true;

	}

	/**
	 * The help screen is unloaded before a new pause menu is built and shown.
	 */
	private boolean closeHelpScreen(){
		helpScreen.unload();
		helpScreen=null;

		menu = new MenuScreen(gameCanvas, RaceCanvas.normalFont, RaceCanvas.selectFont, (byte)4, (byte)0, (byte)1);
		menu.layout();
		menu.show();
		System.out.println();
		System.out.println("MENU CONTINUE CREADO - DE COMPETICION");
		System.out.println();
		return true;

	}

	public static byte getCircuitCount(){
		return 12;
	}

	public final byte[] getFinishPositions(){
		return this.gameCanvas.finishPositions;
	}

	public final int[] getPoints(){
		return this.gameCanvas.points;
	}

	public final byte[] getPilotIds(){
		return this.gameCanvas.pilotIds;
	}

	public final String[] getPilotNames(){
		return this.gameCanvas.pilotNames;
	}

	public final void saveRecords(){
		this.gameCanvas.saveRecords();
	}

	public static int getPilotCount(){
		return 8;
	}

	public final void setMaxRounds(byte rounds){
		this.maxRounds=rounds;
		if(this.gameMode==4){
			this.gameCanvas.savedLaps=rounds;
		}
	}

	/**
	 * In competition the canvas's saved lap count wins over the field, so a continued championship
	 * keeps its laps.
	 */
	public final byte getMaxRounds(){
		if(gameMode==4){
			return this.gameCanvas.savedLaps;
		}
		return this.maxRounds;
	}

	/**
	 * Requires a menu to exist; releaseAll on a null menu would throw, so callers can check
	 * hasMenu first.
	 */
	public final void releaseMenu(){
		this.menu.releaseAll();
		this.menu=null;

	}

	public final boolean hasMenu(){
		if(this.menu==null){
			return false;
		}
		return true;

	}

	public final void setHasSavedGame(boolean saved){
		this.gameCanvas.hasSavedGame=saved;
	}

	public final boolean hasSavedGame(){
		return this.gameCanvas.hasSavedGame;
	}

	public final int getLateralSpeed(){
		return this.scene.curveAmount;
	}

	public final byte getLaneChange(){
		return this.scene.hazardType;
	}

	/** Contabiliza en segundos el tiempo transcurrido desde la senal de salida, o el que queda
	  */
	private void updateSeconds(){
		// Canvas state 5 counts up: seconds of elapsed time modulo 60. State 4 counts down from
		// 59, and any other state leaves the value as it is.
		if(gameCanvas.state==5)
			this.seconds=((this.raceController.getPlayerTime()-this.raceController.deadline)/1000L%60L);
		else if(gameCanvas.state!=4)
			return;
		else
			this.seconds=((this.maxSeconds-(this.raceController.getPlayerTime()-this.raceController.deadline)/1000L%60L));
	}

	/** Contabiliza en centesimas de segundo el tiempo transcurrido desde la senal de salida, o el que queda
	  */
	private void updateHundredths(){
		// Elapsed 75430 ms counts up as 01 : 15 : 43; counting down it becomes 3-1, 59-15 and
		// 99-43, shown as 02 : 44 : 56.
		if(gameCanvas.state==5)
			this.hundredths=((this.raceController.getPlayerTime()-this.raceController.deadline)%1000L/10L);
		else if(gameCanvas.state!=4)
			return;
		else
			this.hundredths=((this.maxHundredths-(this.raceController.getPlayerTime()-this.raceController.deadline)%1000L/10L));
	}

	/** Contabiliza en minutos el tiempo transcurrido desde la senal de salida, o el que queda
	  */
	private void updateMinutes(){
		// Whole minutes of elapsed time, or 3 minus them when counting down; past four minutes the
		// count-down value turns negative and paint shows zeros.
		if(gameCanvas.state==5)
			this.minutes=((this.raceController.getPlayerTime()-this.raceController.deadline)/1000L/60L);
		else if(gameCanvas.state!=4)
			return;
		else
			this.minutes=((this.maxMinutes-(this.raceController.getPlayerTime()-this.raceController.deadline)/1000L/60L));
	}


	//----------------------------------------------------------------------------------------------------------
	//Entorno Paint
	//----------------------------------------------------------------------------------------------------------

	public final void paint(Graphics g){
		// States 6 and 7 share painting: scene, overlay and riders, then the race rows from light
		// phase 2 on, then the semaphore while it is active.
		switch(screen){
			case 5:
				menu.paint(g);
				break;

			case 2:
				switch(raceState){
					case 6:
					case 7:
						scene.paint(g);
						scene.paintOverlay(g, 0, 0);
						raceController.paint(g);
						if(countdownPhase==2){
							// menuButton is still null while the lights are at phase 2 before
							// state 7 begins, and after releaseRace, so the rows are skipped then.
							if(menuButton!=null){
								menuButton.paint(g, this.buttonX, this.buttonY);
								RaceCanvas.selectFont.drawString(g, new StringBuffer().append(RaceResources.speedText).append(" > ").append(raceController.getPlayerSpeed()).toString(), speedX, speedY);
								menuButton.paint(g, this.buttonX, this.row2Y);

								// Values outside a displayable range, such as negative minutes
								// once a count-down passes 3:59:99, are shown as 00 : 00 : 00.
								if((this.minutes<0L)||(this.seconds<0L)||(this.hundredths<0L)||(this.minutes>60L)||(this.seconds>60L)||(this.hundredths>100L)){
									this.minutes = 0L;
									this.hundredths = 0L;
									this.seconds = 0L;
								}
								String minutesText=null;

								// Single digits get a leading zero, so 7 becomes 07.
								minutesText=(this.minutes>=10L)?String.valueOf(this.minutes):new StringBuffer("0").append(String.valueOf(this.minutes)).toString();

								String secondsText=null;
								
								secondsText=(this.seconds>=10L)?String.valueOf(this.seconds):new StringBuffer("0").append(String.valueOf(this.seconds)).toString();
								
								String hundredthsText=null;
								
								hundredthsText=(this.hundredths>=10L)?String.valueOf(this.hundredths):new StringBuffer("0").append(String.valueOf(this.hundredths)).toString();

								/*Imprimir el tiempo de vuelta*/
								RaceCanvas.selectFont.drawString(g, new StringBuffer().append(minutesText).append(" : ").append(secondsText).append(" : ").append(hundredthsText).toString(),  this.timeX, this.timeY);
								menuButton.paint(g, this.buttonX, row3Y);


								if(gameMode==4){
									/** solo en modo competicion*/
									byte lap=this.raceController.getPlayerLap();
									// The lap is capped at half of maxRounds: with maxRounds 6,
									// lap 4 is shown as 3 > 3.
									lap=(raceController.getPlayerLap()<this.maxRounds/2)?lap:(byte)(this.maxRounds/2);

									RaceCanvas.selectFont.drawString(g, new StringBuffer().append(RaceResources.lapText).append(" > ").append(lap).append(" > ").append(this.maxRounds/2).toString(), lapX, lapY);
								}
								else if(gameMode==3){
									/** solo en modo carrera contrarelog*/
									RaceCanvas.selectFont.drawString(g, new StringBuffer().append(RaceResources.lapsText).append(" > ").append(raceController.getPlayerLap()).toString(), lapX, lapY);
								}

								// The position row is drawn only in competition and shows the
								// controller's displayIndex.
								if (gameMode==4){
									this.menuButton.paint(g, this.buttonX, row4Y);
									RaceCanvas.selectFont.drawString(g, new StringBuffer().append(RaceResources.positionText).append(" > ").append(this.raceController.displayIndex).toString(), this.posX, this.posY);
								}
							}
						}
						if (semaphoreActive){
							this.currentTime=System.currentTimeMillis();
							this.paintSemaphore(g);
							this.paintRoundLabel(g);
							// Once clearTime passes the overlay stops and its sprites are dropped;
							// restartSemaphore loads them again for the next heat.
							if(this.currentTime>=this.clearTime){
								this.semaphoreActive=false;
								this.lightsImage=null;
								this.semaphoreImage=null;
							}
						}
						
						break;

					case 8:
						if(this.gameMode==4){
							this.resultsTable.paint(g);
							break;
						}else{
							// Centred by subtracting half the frame size from the screen centre.
							this.gameOverImage.paint(g, RaceCanvas.centerX-this.gameOverImage.frameWidth/2, RaceCanvas.centerY-this.gameOverImage.frameHeight/2);
							break;
						}

					case 9:
						// State 9 draws only in competition and only while the splash exists.
						if((this.gameMode==4)&&(this.gameOverScreen!=null)){
							this.gameOverScreen.render(g);
						}
						break;
				}

				break;

			case 0:
				pilotSelector.paint(g);
				break;

			case 1:
				circuitSelector.render(g);
				break;

			case 21:
				soundMenu.paint(g);
				break;

			case 20:
				helpScreen.paint(g);
				break;
		}
	}

	/**
	 * The semaphore stands at centerX+60, centerY-20; one lit frame per phase is drawn 3 px in and
	 * 9 px lower per phase: y+2, y+11, y+20.
	 */
	private void paintSemaphore(Graphics g){
		this.semaphoreImage.paint(g, this.semaphoreX, this.semaphoreY);

		if(this.countdownPhase==0){
			this.lightsImage.setFrame((byte)0);
			this.lightsImage.paint(g, this.semaphoreX+3, this.semaphoreY + 2);
		}
		else if(this.countdownPhase==1){
			this.lightsImage.setFrame((byte)1);
			this.lightsImage.paint(g, this.semaphoreX+3, this.semaphoreY + 2 + 9);
		}
		else if(this.countdownPhase==2){
			this.lightsImage.setFrame((byte) 2);
			this.lightsImage.paint(g, this.semaphoreX+3, this.semaphoreY + 2 + 18);
		}
		else return;
	}

	private void paintRoundLabel(Graphics g){
		String str=null;
		// heatsLeft is lowered when a heat ends, so it is 2 during the first heat's lights and 1
		// during the second, giving 1. and 2.; the label is centred horizontally.
		str=(this.heatsLeft==2)?new StringBuffer("1. ").toString():new StringBuffer("2. ").toString();
		str=new StringBuffer().append(str).append(RaceResources.heatText).toString();
		RaceCanvas.normalFont.drawString(g, str, RaceCanvas.centerX - RaceCanvas.normalFont.getStringWidth(str) / 2, RaceCanvas.centerY - RaceCanvas.startY + 10);
	}
}
