import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Selection screen run before a race. It walks circuit, time of day and laps through a state
 * machine in which each choice has a "select" state and a "confirm" state. In the time-trial mode
 * the player picks every value. In the championship mode the circuit comes from the host and the
 * time is drawn at random.
 */
public final class RaceSelectMenu {

	/** Estados de la pantalla de selección. */
	private static final byte CAMBIO_A_NINGUNO = 0;
	private static final byte SELECT_CIRCUIT = 1;
	private static final byte CONFIRM_SELECT_CIRCUIT = 2;
	private static final byte SELECT_TIME = 3;
	private static final byte CONFIRM_SELECT_TIME = 4;
	private static final byte SELECT_LAP = 5;
	private static final byte CONFIRM_SELECT_LAP = 6;
	private static final byte SHOW_SELECTS = 7;
	
	/** Estados de la animación de las banderitas. */
	private static final byte CURSOR_ESPERA = 0;
	private static final byte CURSOR_EN_MOVIMIENTO = 1;
	private static final byte CURSOR_OCULTO = 2;
	
	/** Modos de juego del gestor de carrera. */
	private static final int GAME_CONTRARRELOJ = 3;
	private static final int GAME_COMPETICION = 4;

	/**
	 * Starts at CAMBIO_A_NINGUNO and is written only by changeState, which accepts a target only
	 * from the predecessor states it lists.
	 */
	private byte state = CAMBIO_A_NINGUNO;
	
	/** Flag que determina el estado de la bandera A. */
	private byte flagAState = CURSOR_OCULTO;
	
	/** Flag que determina el estado de la bandera B. */
	private byte flagBState = CURSOR_OCULTO;
	
	/** Nombre de cada uno de los circuitos disponibles para esta selección. */
	private String[] circuitNames = null;
	
	/** Número de circuitos a elegir en la selección. */
	private byte circuitCount = 0;
	
	/** Matriz que va a contener los botones de cada circuito a elegir. */
	private ButtonWidget[] circuitButtons;
	
	/** Matriz que va a contener los botones de cada tiempo elegible. */
	private ButtonWidget[] timeButtons;
	
	/** Matriz que va a contener los botones de cada número de vueltas
	 * elegible. */
	private ButtonWidget[] lapButtons;
	
	/** Índice de la opción elegida en cada estado. */
	private byte selectedIndex = 0;
	
	/** Gestor de la carrera que lanza este menú. */
	private RaceManager host = null;
	
	/** Flecha izquierda de selección. */
	private SpriteAnimation arrowLeft = null;
	
	/** Flecha derecha de selección. */
	private SpriteAnimation arrowRight = null;
	
	/** Imagen de fondo del menú. */
	private SpriteAnimation fondo = null;
	
	/** Imagen de botón para cada opción a elegir (horizontal). */
	private SpriteAnimation botonMenu = null;
	
	/** Logotipo de SBK. */
	private SpriteAnimation sbkLogo = null;
	
	/** Imagen del título de la pantalla de selección. */
	private SpriteAnimation titleImage = null;
	
	/** Botón de cancelar en confirmación de cada selección. */
	private SpriteAnimation botonCancel = null;
	
	/** Botón de confirmación de cada selección. */
	private SpriteAnimation botonOk = null;
	
	/** Imagen de cada botón grande del menú con el texto de la opción. */
	private SpriteAnimation botonGrande = null;
	
	/** Imagen del trazado del circuito elegible. */
	private SpriteAnimation trackImage = null;
	
	/** Banderita A de fondo. */
	private SpriteAnimation flagA = null;
	
	/** Banderita B de fondo. */
	private SpriteAnimation flagB = null;
	
	/** Imágenes del disco animado. */
	private SpriteAnimation[] discImages = new SpriteAnimation[5];
	
	/** Coordenada X de dibujado de la flecha izquierda. */
	private int leftArrowX = 0;
	/** Coordenada Y de dibujado de las flechas. */
	private int arrowY = 0;
	/** Coordenada X de dibujado de la flecha derecha. */
	private int rightArrowX = 0;
	
	/** Coordenadas del bloque de información. */
	private int infoX = 0;
	private int infoY = 0;
	
	/** Coordenada Y superior del panel. */
	private int panelTop = 0;
	
	/** Coordenadas del fondo dentro de la pantalla. */
	private int fondoX = 0;
	private int fondoY = 0;
	
	/** Coordenadas del disco. */
	private int discX = 0;
	private int discY = 0;
	
	/** Coordenadas del logotipo de SBK. */
	private int sbkX = 0;
	private int sbkY = 0;
	
	/** Coordenadas X-Y de dibujado de las banderitas. */
	private int flagAX = 0;
	private int flagAY = 0;
	private int flagBX = 0;
	private int flagBY = 0;
	
	/** Momento en que arranca la siguiente animación de cada banderita. */
	private long nextAnimTimeA = 0;
	private long nextAnimTimeB = 0;
	
	/** Punto destino en la pantalla para las animaciones de las banderitas. */
	private int flagATargetX = 0;
	private int flagBTargetX = 0;
	
	/** Puntos de inicio para animación banderitas. */
	private int flagAStartX = 0;
	private int flagBStartX = 0;

	/** Coordenadas X-Y para el dibujado de las imágenes de los trazados. */
	private int trackX = 0;
	private int trackY = 0;
	
	/** Coordenadas X-Y del botón con el texto indicativo de la selección. */
	private int labelX = 0;
	private int labelY = 0;
	
	/** Coordenada Y de los botones laterales en las confirmaciones. */
	private int buttonRowY = 0;
	
	/** AABB de los botones de selección. */
	private int[] buttonPositions;
	
	/** Índice del disco dibujado en cada pasada. */
	private int discIndex = 0;

	/** Altura de la imagen del título. */
	private int titleHeight = 0;
	
	/** Botones de confirmación y cancelación de cada selección. */
	private ButtonWidget[] confirmButtons      = new ButtonWidget[2];
	
	/** Animadores de las banderitas. */
	private BounceAnimator flagATween = null;
	private BounceAnimator flagBTween = null;
	
	/** Textos de las opciones elegidas. */
	private String selectedCircuit = "";
	private String selectedTime = "";
	private String selectedLaps = "";
	
	/** Control de la espera al final de la selección. */
	private long confirmDeadline = 0;
	/**
	 * Milliseconds the summary stays on screen after SHOW_SELECTS is entered before update leaves
	 * on its own.
	 */
	private long confirmTimeout = 10000;
	
	/** El fondo completo se pinta una sola vez. */
	private boolean backgroundDrawn = false;
	
	/**
	 * FIRE in SHOW_SELECTS leaves the screen only once this is true. Both SHOW_SELECTS transitions
	 * set it before returning.
	 */
	private boolean confirmed = false;
	
	/**
	 * circuitCount sizes the circuit button array and bounds RIGHT browsing, so it must not exceed
	 * the circuits the host and RaceResources.circuitInfo can provide. loadGraphics must run
	 * before update or render, because both read sprites it loads.
	 */
	public RaceSelectMenu(RaceManager _host, byte _circuits)
	{
		host = _host;
		circuitCount = _circuits;
	}
	
	public final void loadGraphics()
	{
		// Cargamos la imagen del fondo.
		fondo = ResourceLoader.loadSprite("/FondoMenu", 1, 1);
		
		// Cargamos la imagen del botón de opción (menú).
		botonMenu = ResourceLoader.loadSprite("/BotonMenu", 2, 2);
		botonGrande = ResourceLoader.loadSprite("/BotonGrande", 2, 1);
		
		// Y las flechas para seleccionar.
		arrowRight = ResourceLoader.loadSprite("/FlechasRight", 2, 2);
		arrowLeft = ResourceLoader.loadSprite("/FlechasLeft", 2, 2);
		
		// Seleccionamos el título según la selección sea competición o
		// contrarreloj.
		titleImage = host.gameMode == GAME_COMPETICION
			? ResourceLoader.loadSprite("/TituloCompeticion", 1, 1)
			: ResourceLoader.loadSprite("/TituloContrareloj", 1, 1);
		
		// Cargamos el logotipo de SBK.
		sbkLogo = ResourceLoader.loadSprite("/SBK_3", 1, 1);
		
		// Cargamos el botón de confirmar y el de cancelar.
		botonOk	= ResourceLoader.loadSprite("/BotonOk", 2, 2);
		botonCancel		= ResourceLoader.loadSprite("/BotonCancel", 2, 2);
		
		// Cargamos las distintas imágenes de los discos.
		discImages[0] = ResourceLoader.loadSprite("/01_disco", 1, 1);
		discImages[1] = ResourceLoader.loadSprite("/02_disco", 1, 1);
		discImages[2] = ResourceLoader.loadSprite("/03_disco", 1, 1);
		discImages[3] = ResourceLoader.loadSprite("/04_disco", 1, 1);
		discImages[4] = ResourceLoader.loadSprite("/05_disco", 1, 1);
		
		// Cargamos las banderitas.
		flagA = ResourceLoader.loadSprite("/Bandera1", 1, 1);
		flagB = ResourceLoader.loadSprite("/Bandera2", 1, 1);
		
		// Guardamos la altura de la imagen del título.
		titleHeight = titleImage.frameHeight;

		// Botón con el texto indicativo, debajo del título.
		labelX = RaceCanvas.centerX - RaceCanvas.startX - 10;
		labelY = RaceCanvas.centerY - RaceCanvas.startY  + titleImage.frameHeight + 5;
		
		// Centramos el fondo respecto al punto de pantalla.
		fondoX = RaceCanvas.centerX - fondo.frameWidth / 2;
		fondoY = RaceCanvas.centerY - fondo.frameHeight/ 2;
		
		// Los discos van en la esquina inferior izquierda.
		discX = RaceCanvas.centerX - RaceCanvas.startX;
		discY = RaceCanvas.centerY + RaceCanvas.startY - discImages[0].frameHeight - 6;
		
		// El logotipo, centrado abajo.
		sbkX = RaceCanvas.centerX - sbkLogo.frameWidth / 2;
		sbkY = RaceCanvas.centerY + RaceCanvas.startY - sbkLogo.frameHeight - 6;
		
		panelTop = RaceCanvas.centerY - RaceCanvas.startY + 6;
		
		// Calcular los puntos de partida (de derecha a izquierda) para las
		// banderitas de fondo.
		flagAStartX = RaceCanvas.centerX + RaceCanvas.startX;
		// Flags travel right to left and end a full flag width past the left edge, so they leave
		// the area entirely. With centerX 120, startX 120 and a flag 30 wide, the flag starts at
		// 240 and ends at -30.
		flagATargetX = RaceCanvas.centerX - RaceCanvas.startX-flagA.frameWidth;
		flagBStartX = RaceCanvas.centerX + RaceCanvas.startX;
		flagBTargetX = RaceCanvas.centerX - RaceCanvas.startX-flagB.frameWidth;
		
		// Colocar las banderitas, al inicio, en el lado derecho.
		flagAX = flagAStartX;
		flagBX = flagBStartX;
		
		flagATween = new BounceAnimator(flagAX, flagATargetX, 10, 0, 99);
		flagBTween = new BounceAnimator(flagBX, flagBTargetX, 10, 0, 99);
		
		// Botón de cancelar, a la derecha del disco.
		int posX = discX + discImages[0].frameWidth + 10;
		int posY = (RaceCanvas.centerY + RaceCanvas.startY) - botonCancel.frameHeight - 10;
		int[] aabb = {posX, posY, posX, posY};
		
		// Y el de confirmar a su derecha.
		int posX2 = posX + botonCancel.frameWidth;
		int posY2 = posY;
		int[] aabb2 = {posX2, posY2, posX2, posY2};
		
		confirmButtons[0] = new ButtonWidget(botonCancel, (byte) 1);
		confirmButtons[0].setBounds(aabb);
		confirmButtons[0].disable();
		confirmButtons[1] = new ButtonWidget(botonOk, (byte) 1);
		confirmButtons[1].setBounds(aabb2);
		confirmButtons[1].disable();
		
		// Valores de centrado tablilla.
		int xWidth = botonGrande.frameWidth / 2;
		int yHeight = botonGrande.frameHeight / 2;

		// Posiciones desde las que se dibujan los botones de selección.
		posX = RaceCanvas.centerX - xWidth + 0;
		posY = RaceCanvas.centerY - yHeight - 45;

		int posX3 = xWidth;
		int posY3 = yHeight - RaceCanvas.normalFont.getCharHeight() / 2;

		buttonRowY = posY;
	
		leftArrowX = RaceCanvas.centerX - RaceCanvas.startX;
		rightArrowX = RaceCanvas.centerX + RaceCanvas.startX - arrowRight.frameWidth;
		arrowY = posY;

		infoX = RaceCanvas.centerX - RaceCanvas.startX - 10;
		infoY = posY + 35;
		
		// Every selection button gets this same array. For a 120x40 button, centerX 120, centerY
		// 160 and a 10-pixel character height: [0] = 60, [1] = 160 - 20 - 45 = 95, [2] = 60 + 60 =
		// 120, [3] = 95 + 20 - 5 = 110.
		buttonPositions = new int[4];
		buttonPositions[0] = posX;
		buttonPositions[1] = posY;
		buttonPositions[2] = posX + posX3;
		buttonPositions[3] = posY + posY3;
		
		// This is the first transition out of CAMBIO_A_NINGUNO. It must come last, because
		// creating the circuit buttons needs botonGrande, the fonts and buttonPositions already
		// set.
		if (host.gameMode == GAME_CONTRARRELOJ) {
			// En CONTRARRELOJ se empieza eligiendo circuito.
			changeState(SELECT_CIRCUIT);
		} else {
			// En COMPETICION el circuito ya viene dado.
			changeState(CONFIRM_SELECT_CIRCUIT);
			arrowLeft.setFrame((byte) 1);
			arrowRight.setFrame((byte) 1);
		}
	}
	
	/**
	 * Advances the two background flags and the disc by one step per call. It also ends the
	 * summary once its deadline has passed.
	 */
	public final void update()
	{
		// Límites verticales de las banderitas.
		int startY = RaceCanvas.centerY - RaceCanvas.startY + titleHeight;
		// The lowest flag Y keeps the whole flag above the logo. The highest keeps it below the
		// title.
		int finalY = RaceCanvas.centerY + RaceCanvas.startY - sbkLogo.frameHeight - flagA.frameHeight;
		
		switch (flagAState)
		{
			case CURSOR_ESPERA:
				// nextAnimTimeA is set by the CURSOR_OCULTO branch, so a flag always waits 100 to
				// 500 ms between passes.
				if (System.currentTimeMillis() >= nextAnimTimeA) 
				{
					// Obtenemos una nueva velocidad para la siguiente animación.
					int speed = RaceResources .randomInt(10, 30);
					
					// Configuramos el nuevo bounce.
					flagAY = RaceResources.randomInt(startY, finalY);
					flagATween.reset(flagAStartX, flagATargetX, speed, 0, 0, 99);
					
					// Cambiamos de estado a moviendo.
					flagAState = CURSOR_EN_MOVIMIENTO;
					nextAnimTimeA = 0;
				}
				break;
			case CURSOR_EN_MOVIMIENTO:
				// Once the tween settles, the flag is hidden for exactly one update call, then a
				// new wait is scheduled.
				if (flagATween.isSettled() == false)
					flagAX = flagATween.update();
				else
				{
					// Reseteamos la animación y la ocultamos.
					flagAState = CURSOR_OCULTO;
					flagATween.restart();
				}
				break;
			// A hidden flag is not painted. This state only schedules the next pass.
			case CURSOR_OCULTO:
			{
				int delay = RaceResources.randomInt(100, 500);
				nextAnimTimeA = System.currentTimeMillis() + delay;
				flagAState = CURSOR_ESPERA;
				break;
			}
		}
		
		switch (flagBState)
		{
			case CURSOR_ESPERA:
				if (System.currentTimeMillis() >= nextAnimTimeB)
				{
					// Obtenemos una nueva velocidad para la siguiente animación.
					int speed = RaceResources.randomInt(10, 30);
					
					// Configuramos el nuevo bounce.
					flagBY = RaceResources.randomInt(startY, finalY);
					flagBTween.reset(flagBStartX, flagBTargetX, speed, 0, 0, 99);
					
					// Cambiamos de estado a moviendo.
					flagBState = CURSOR_EN_MOVIMIENTO;
					nextAnimTimeB = 0;
				}
				break;
			case CURSOR_EN_MOVIMIENTO:
				if (flagBTween.isSettled() == false)
					flagBX = flagBTween.update();
				else
				{
					// Reseteamos la animación y la ocultamos.
					flagBState = CURSOR_OCULTO;
					flagBTween.restart();
				}
				break;
			case CURSOR_OCULTO:
			{
				int delay = RaceResources.randomInt(100, 500);
				nextAnimTimeB = System.currentTimeMillis() + delay;
				flagBState = CURSOR_ESPERA;
				break;
			}
		}

		// Pasamos al siguiente disco.
		discIndex = discIndex < discImages.length - 1 ?
						discIndex + 1 :	0;
		
		// Termina la espera una vez mostradas las selecciones.
		if (state == SHOW_SELECTS && System.currentTimeMillis() >= confirmDeadline)
		{
			System.out.println("Pasamos al estado de mostrar selecciones");
			// Leaving the screen goes through the NONE state first. The return stops anything else
			// from running after changeScreen.
			changeState(CAMBIO_A_NINGUNO);
			host.changeScreen((byte) 2, (byte) 6);
			return;
		}
	}
	
	/**
	 * Each helper performs the side effects of one edge and returns true. A target with no case
	 * for the current state is ignored, and state stays as it was.
	 */
	private void changeState(byte _newState)
	{
		boolean changedState = false;
		switch (_newState)
		{
			// These are the only states from which handleKey or update leave the screen.
			case CAMBIO_A_NINGUNO:
				if (state == SHOW_SELECTS
					|| state == SELECT_CIRCUIT
					|| state == CONFIRM_SELECT_CIRCUIT)
					changedState = true;
				break;
			case SELECT_CIRCUIT:
				switch (state)
				{
					case CONFIRM_SELECT_CIRCUIT:
						changedState = hideConfirmButtons();
						break;
					case CAMBIO_A_NINGUNO:
						changedState = enterCircuitSelect();
						break;
					case SELECT_TIME:
						changedState = backToCircuitSelect();
						break;
				}
				break;
			case CONFIRM_SELECT_CIRCUIT:
				switch (state)
				{
					case SELECT_CIRCUIT:
						changedState = confirmChosenCircuit();
						break;
					case CAMBIO_A_NINGUNO:
						changedState = confirmGivenCircuit();
						break;
					case CONFIRM_SELECT_TIME:
						changedState = backToCircuitConfirm();
						break;
				}	
				break;
			case SELECT_TIME:
				switch (state)
				{
					case CONFIRM_SELECT_CIRCUIT:
						changedState = enterTimeSelectFromCircuit();
						break;
					case CONFIRM_SELECT_TIME:
						changedState = backToTimeSelect();
						break;
					case SELECT_LAP:
						changedState = enterTimeSelectFromLaps();
						break;
				}
				break;
			case CONFIRM_SELECT_TIME:
				// Going back from laps to the time confirm exists only in the championship mode.
				// Coming from the circuit confirm is the championship path, where the time is
				// random.
				if ((state == CONFIRM_SELECT_LAP || state == SELECT_LAP)
					&& host.gameMode == GAME_COMPETICION)
					changedState = backToTimeConfirm();
				else if (state == SELECT_TIME)
					changedState = confirmChosenTime();
				else if (state == CONFIRM_SELECT_CIRCUIT)
					changedState = confirmRandomTime();
				break;
			case SELECT_LAP:
				switch (state)
				{
					case CONFIRM_SELECT_TIME:
						changedState = enterLapSelect();
						break;
					case CONFIRM_SELECT_LAP:
						changedState = backToLapSelect();
						break;
				}
				break;
			case CONFIRM_SELECT_LAP:
				switch (state)
				{
					case SELECT_LAP:
						changedState = confirmChosenLaps();
						break;
					case CONFIRM_SELECT_TIME:
						changedState = confirmSavedLaps();
						break;
				}
				break;
			case SHOW_SELECTS:
				switch(state)
				{
					case CONFIRM_SELECT_LAP:
						changedState = showSelectsWithChosenLaps();
						break;
					case CONFIRM_SELECT_TIME:
						changedState = showSelectsWithTwoLaps();
						break;
				}
				break;
		}
		
		// Si el cambio de estado fue aceptado, se guarda el nuevo estado.
		if (changedState == true)
		{
			state = _newState;
			logState();
		}
	}
	
	/**
	 * Método de imprimir en consola y desarrollo, no más.
	 */
	private void logState()
	{
		switch (state)
		{
			case CAMBIO_A_NINGUNO:
				System.out.println(" >> Estado > NONE");
				break;
			case SELECT_CIRCUIT:
				System.out.println(" >> Estado > SELECCION DE CIRCUITO");
				break;
			case CONFIRM_SELECT_CIRCUIT:
				System.out.println(" >> Estado > CONFIRMACION SELECCION DE CIRCUITO");
				break;
			case SELECT_TIME:
				System.out.println(" >> Estado > SELECCION DE TIEMPO");
				break;
			case CONFIRM_SELECT_TIME:
				System.out.println(" >> Estado > CONFIRMACION SELECCION DE TIEMPO");
				break;
			case SELECT_LAP:
				System.out.println(" >> Estado > SELECCION DE VUELTAS");
				break;
			case CONFIRM_SELECT_LAP:
				System.out.println(" >> Estado > CONFIRMACION SELECCION DE VUELTAS");
				break;
			case SHOW_SELECTS:
				System.out.println(" >> Estado > SHOW SELECTS");
				break;
		}
	}	
	
	/**
	 * Crea los botones onscreen con el nombre de cada circuito.
	 * Los botones en sí se dibujan de forma iterada.
	 */
	private void createCircuitButtons()
	{
		System.out.println("Creando Botones Seleccion Circuitos");
		
		// The button array length and the destroy loop both follow circuitCount, so the two must
		// agree.
		circuitButtons = new ButtonWidget[circuitCount];
		for (int i = 0; i < circuitCount; i++)
		{
			circuitButtons[i] = new ButtonWidget(
						botonGrande, 
						RaceResources.circuitInfo[i][0],
						RaceCanvas.normalFont,
						RaceCanvas.selectFont,
						(byte) 1);
			
			// Solo el primero queda activo.
			circuitButtons[i].setBounds(buttonPositions);
			if (i > 0) circuitButtons[i].disable();
		}
		
		if (host.gameMode == GAME_CONTRARRELOJ)
		{
			selectCircuit((byte) 0);
			System.out.println("Elije Circuito por defecto");
		}
		else 
		{
			// En COMPETICION el circuito viene dado por el gestor.
			selectCircuit(host.championshipCircuit);
			System.out.println("Circuto Competicion");
		}

		// Centramos la imagen del trazado.
		trackX = RaceCanvas.centerX - trackImage.frameWidth / 2;
		trackY = RaceCanvas.centerY - trackImage.frameHeight/ 2 + 40;
	}
	
	/**
	 * Crea los botones onscreen con cada tiempo elegible.
	 * Los botones en sí se dibujan de forma iterada.
	 */
	private void createTimeButtons()
	{
		System.out.println("Creando Botones Seleccion Tiempo");
		timeButtons = new ButtonWidget[3];
		for (int i = 0; i < 3; i++)
		{
			timeButtons[i] = new ButtonWidget(
						botonGrande, 
						RaceResources.timeOfDayLabels[i],
						RaceCanvas.normalFont,
						RaceCanvas.selectFont,
						(byte) 1);
			
			// Solo el primero queda activo.
			timeButtons[i].setBounds(buttonPositions);
			if (i > 0) timeButtons[i].disable();
		}
		
		// En COMPETICION el tiempo se elige al azar.
		if (host.gameMode == GAME_COMPETICION)
		{
			// The index is used directly on the three time buttons and labels, so the drawn value
			// must stay within 0..2.
			int randomIndex = RaceResources.randomInt(0, 2);
			selectedIndex = (byte) randomIndex;
			selectTime((byte) randomIndex);
			System.out.println("Elije Tiempo aleatorio");
		}
		else
		{
			// selectedIndex is shared by all three lists. It is reset before selectTime releases
			// the "previous" button, so that index is valid for this array.
			selectedIndex = 0;
			selectTime((byte) 0);
			System.out.println("Tiempo Predeterminado");
		}
	}
	
	/**
	 * Crea los botones onscreen que representan el número de vueltas.
	 * Los botones en sí se dibujan de forma iterada.
	 */
	private void createLapButtons()
	{
		System.out.println("Creando Botones Seleccion Vueltas");
		lapButtons = new ButtonWidget[3];
		for (int i = 0; i < 3; i++)
		{
			lapButtons[i] = new ButtonWidget(
						botonGrande, 
						RaceResources.lapLabels[i],
						RaceCanvas.normalFont,
						RaceCanvas.selectFont,
						(byte) 1);
			
			// Solo el primero queda activo.
			lapButtons[i].setBounds(buttonPositions);
			if (i > 0) lapButtons[i].disable();
		}
		
		// Laps are chosen by hand in the time-trial mode and in a championship with no saved game.
		// Otherwise they come from the host's stored round count.
		if ((host.hasSavedGame() == false && host.gameMode == GAME_COMPETICION) ||	host.gameMode == GAME_CONTRARRELOJ)
		{
			// Si las vueltas no están todavía elegidas se elige.
			selectedIndex = 0;
			selectLaps((byte) 0);
			System.out.println(" > Elije Vueltas");
		}
		else if (host.gameMode == GAME_COMPETICION)
		{
			// Las vueltas ya elegidas se seleccionan directamente.
			int targetIndex = 0;
			// Inverse of the 2/4/6 lap mapping. Any other round count leaves index 0.
			switch (host.getMaxRounds()) {
				case 2: targetIndex = 0; break;
				case 4: targetIndex = 1; break;
				case 6: targetIndex = 2; break;
			}
			selectedLaps = RaceResources.lapLabels[targetIndex];
			selectedIndex = (byte) targetIndex;
			selectLaps((byte) targetIndex);
			System.out.println("Vueltas ya elegidas.");
		}
	}
	
	private void destroyCircuitButtons()
	{
		System.out.println("Destruyendo Botones Seleccion Circuitos");
		if (circuitButtons != null)
		{
			// Nulls each slot so the buttons can be collected before the next list is built.
			for (int i = 0; i < circuitCount; i++) circuitButtons[i] = null;
			circuitButtons = null;
		}
	}
	
	private void destroyTimeButtons()
	{
		System.out.println("Destruyendo Botones Seleccion Tiempo");
		if (timeButtons != null)
		{
			for (int i = 0; i < 3; i++) timeButtons[i] = null;
			timeButtons = null;
		}
	}
	
	private void destroyLapButtons()
	{
		System.out.println("Destruyendo Botones Seleccion Vueltas");
		if (lapButtons != null)
		{
			for (int i = 0; i < 3; i++) lapButtons[i] = null;
			lapButtons = null;
			System.out.println("Botones Seleccion Vueltas Destruidos"); 
		}
	}
	
	// Transiciones entre estados de la pantalla de selección.
	
	private boolean enterCircuitSelect()
	{
		createCircuitButtons();
		return true;
	}
	
	/**
	 * Cancel from the circuit confirm. The circuit buttons still exist, so only the confirm pair
	 * is turned off.
	 */
	private boolean hideConfirmButtons()
	{
		confirmButtons[1].disable();
		confirmButtons[0].disable();
		return true;
	}
	
	/**
	 * Championship entry. The circuit is fixed, so both confirm buttons stay disabled, but OK is
	 * left pressed so that FIRE proceeds.
	 */
	private boolean confirmGivenCircuit()
	{
		createCircuitButtons();

		// Obtener el nombre del circuito y mostrarlo en pantalla.
		System.out.println("Circuito seleccionado: " + circuitNames[0]);
		selectedCircuit = circuitNames[0];
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].disable();	// CANCELAR
		confirmButtons[0].release();	
		return true;
	}
	
	private boolean backToCircuitSelect()
	{
		destroyTimeButtons();
		createCircuitButtons();
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	/**
	 * Time-trial end. The lap screen is skipped, so the time buttons are the ones still alive, and
	 * the race is set to 2 rounds.
	 */
	private boolean showSelectsWithTwoLaps()
	{
		confirmDeadline = System.currentTimeMillis() + confirmTimeout;
		confirmed = false;
		
		// Destruir los botones y salimos.
		destroyTimeButtons();
		
		host.setMaxRounds((byte) 2);
		host.prepareSemaphore();
		System.out.println("Confirmamos vueltas");
		confirmed = true;
		return true;
	}
	
	/**
	 * Championship end. Rounds are derived from the chosen lap label.
	 */
	private boolean showSelectsWithChosenLaps()
	{
		confirmDeadline = System.currentTimeMillis() + confirmTimeout;
		confirmed = false;
		
		// Destruir los botones y salimos.
		destroyLapButtons();
		
		// Número de vueltas según el texto elegido.
		int laps = 0;
		// Label text maps to rounds: labels 0, 1, 2 give 2, 4, 6. A text that matches none leaves
		// 0, which is what gets passed to setMaxRounds.
		if (selectedLaps.compareTo(RaceResources.lapLabels[0]) == 0) laps = 2;
		else if (selectedLaps.compareTo(RaceResources.lapLabels[1]) == 0) laps = 4;
		else if (selectedLaps.compareTo(RaceResources.lapLabels[2]) == 0) laps = 6;
		
		host.setMaxRounds((byte) laps);
		host.prepareSemaphore();
		System.out.println("Confirmamos vueltas");
		confirmed = true;
		return true;
	}
	
	private boolean backToTimeSelect()
	{
		// Si se cancela se retorna al estado anterior.
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	private boolean enterTimeSelectFromLaps()
	{
		destroyLapButtons();
		createTimeButtons();

		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}

	/**
	 * circuitNames[0] is the name shown in the summary. Entries 1 and 2 feed the info lines in
	 * render. OK starts pressed, so FIRE accepts unless LEFT moves to cancel.
	 */
	private boolean confirmChosenCircuit()
	{
		System.out.println("Circuito seleccionado: " + circuitNames[0]);
		selectedCircuit = circuitNames[0];
		
		confirmButtons[1].enable();		// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].enable();		// CANCELAR
		confirmButtons[0].release();	
		return true;
	}
	
	private boolean enterTimeSelectFromCircuit()
	{
		// Destruir los botones pertenecientes a los circuitos y salimos.
		destroyCircuitButtons();
		createTimeButtons();
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	private boolean backToCircuitConfirm()
	{
		destroyTimeButtons();
		createCircuitButtons();

		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		confirmButtons[0].release();	
		confirmButtons[1].press();
		return true;
	}
	
	private boolean backToTimeConfirm()
	{
		destroyLapButtons();
		createTimeButtons();
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		confirmButtons[0].release();	
		confirmButtons[1].press();
		return true;
	}
	
	/**
	 * createTimeButtons has already drawn the random time into selectedIndex. It is copied to the
	 * host and its label kept for the summary.
	 */
	private boolean confirmRandomTime()
	{
		// Destruir los botones pertenecientes a los circuitos y salimos.
		destroyCircuitButtons();
		createTimeButtons();
		
		// Must follow createTimeButtons, which sets selectedIndex for this path.
		host.timeOfDay = selectedIndex;

		String timeName = "NINGUNO";
		switch (selectedIndex)
		{
		case 0: timeName = RaceResources.timeOfDayLabels[0]; break;
		case 1: timeName = RaceResources.timeOfDayLabels[1]; break;
		case 2: timeName = RaceResources.timeOfDayLabels[2]; break;
		}
		
		// Mostrar el tiempo en pantalla.
		selectedTime = timeName;
		System.out.println("Tiempo elegido > " + timeName);
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	private boolean backToLapSelect()
	{
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	private boolean confirmChosenTime()
	{
		host.timeOfDay = selectedIndex;

		String timeName = "NINGUNO";
		switch (selectedIndex)
		{
		case 0: timeName = RaceResources.timeOfDayLabels[0]; break;
		case 1: timeName = RaceResources.timeOfDayLabels[1]; break;
		case 2: timeName = RaceResources.timeOfDayLabels[2]; break;
		}

		selectedTime = timeName;
		System.out.println("Tiempo elegido > " + timeName);
		
		confirmButtons[1].enable();		// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].enable();		// CANCELAR
		confirmButtons[0].release();	
		return true;
	}
	
	private boolean enterLapSelect()
	{
		destroyTimeButtons();
		createLapButtons();

		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	/**
	 * Championship with a saved game. createLapButtons preselects the stored laps. Index 0, 1, 2
	 * maps to 2, 4, 6 rounds for the log line.
	 */
	private boolean confirmSavedLaps()
	{
		destroyTimeButtons();
		createLapButtons();

		// Número de vueltas según la opción elegida.
		int laps = 0;
		switch (selectedIndex)
		{
		case 0: laps = 2; break;
		case 1: laps = 4; break;
		case 2: laps = 6; break;
		}
		
		System.out.println(" > Vueltas Seleccionadas: " + laps);
		
		confirmButtons[1].disable();	// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].disable();	// CANCELAR
		return true;
	}
	
	/**
	 * Only the label is stored here. The round count reaches the host in
	 * showSelectsWithChosenLaps.
	 */
	private boolean confirmChosenLaps()
	{
		int target = 0;
		switch (selectedIndex)
		{
		case 0: target = 0; break;
		case 1: target = 1; break;
		case 2: target = 2; break;
		}
		
		selectedLaps = RaceResources.lapLabels[target];
		
		confirmButtons[1].enable();		// CONFIRMAR
		confirmButtons[1].press();		
		confirmButtons[0].enable();		// CANCELAR
		confirmButtons[0].release();
		return true;
	}

	/**
	 * The LEFT, RIGHT and FIRE handling runs first. Afterwards every key is also checked as a
	 * possible back key.
	 */
	public final void handleKey(int _action, int _realKey)
	{
		switch (_action)
		{
			case Canvas.LEFT:
				// Circuits can be browsed only in the time-trial mode. Steps stop at index 0 and
				// circuitCount - 1.
				if (state == SELECT_CIRCUIT) {
					if (host.gameMode == GAME_CONTRARRELOJ
							&& selectedIndex - 1 >= 0)
						selectCircuit((byte) (selectedIndex - 1));
				}
				else if (((state == CONFIRM_SELECT_CIRCUIT
						|| state == CONFIRM_SELECT_TIME
						|| state == CONFIRM_SELECT_LAP)
						&& host.gameMode == GAME_CONTRARRELOJ)
					|| (state == CONFIRM_SELECT_LAP
						&& host.gameMode == GAME_COMPETICION
						&& host.hasSavedGame() == false))
				{
					// LEFT focuses cancel (0) and RIGHT focuses OK (1). In the championship mode
					// this is allowed only in the lap confirm of a game with no save.
					confirmButtons[0].press();	
					confirmButtons[1].release(); 
				}
				else if (state == SELECT_TIME) {
					if (host.gameMode == GAME_CONTRARRELOJ
						&& selectedIndex - 1 >= 0)
						selectTime((byte) (selectedIndex - 1));
				}
				else if (state == SELECT_LAP && selectedIndex - 1 >= 0)
					selectLaps((byte) (selectedIndex - 1));
				break;
			case Canvas.RIGHT:
				if (state == SELECT_CIRCUIT) {
					if (host.gameMode == GAME_CONTRARRELOJ
						&& selectedIndex + 1 < circuitCount)
						selectCircuit((byte) (selectedIndex + 1));
				}
				else if (((state == CONFIRM_SELECT_CIRCUIT
						|| state == CONFIRM_SELECT_TIME
						|| state == CONFIRM_SELECT_LAP)
						&& host.gameMode == GAME_CONTRARRELOJ)
					|| (state == CONFIRM_SELECT_LAP
						&& host.gameMode == GAME_COMPETICION
						&& host.hasSavedGame() == false))
				{
					confirmButtons[1].press();	
					confirmButtons[0].release(); 
				}
				else if (state == SELECT_TIME) {
					if (host.gameMode == GAME_CONTRARRELOJ
						&& selectedIndex + 1 < 3)
						selectTime((byte) (selectedIndex + 1));
				}
				else if (state == SELECT_LAP && selectedIndex + 1 < 3)
					selectLaps((byte) (selectedIndex + 1));
				break;
			case Canvas.FIRE:
				switch (state)
				{
					case SELECT_CIRCUIT:
						changeState(CONFIRM_SELECT_CIRCUIT);
						break;
					case CONFIRM_SELECT_CIRCUIT:	
						if (host.gameMode == GAME_CONTRARRELOJ)
						{
							if (confirmButtons[1].pressed) changeState(SELECT_TIME);
							else if (confirmButtons[0].pressed) changeState(SELECT_CIRCUIT);
						}
						else
						{
							if (confirmButtons[1].pressed)
								changeState(CONFIRM_SELECT_TIME);
						}
						break;
					case SELECT_TIME:
						changeState(CONFIRM_SELECT_TIME);
						break;
					case CONFIRM_SELECT_TIME:
						// A championship with a saved game jumps straight to the lap confirm with
						// the stored laps. Otherwise OK goes to lap selection (championship) or to
						// the summary (time trial), and cancel returns to time selection.
						if (host.gameMode != GAME_CONTRARRELOJ
							&& (host.gameMode != GAME_COMPETICION
							|| host.hasSavedGame()))
						{
							if (confirmButtons[1].pressed) changeState(CONFIRM_SELECT_LAP);
						}
						else if (confirmButtons[1].pressed)
						{
							if (host.gameMode == GAME_COMPETICION) changeState(SELECT_LAP);
							else changeState(SHOW_SELECTS);
						}
						else if (confirmButtons[0].pressed) changeState(SELECT_TIME);
						break;
					case SELECT_LAP:
						changeState(CONFIRM_SELECT_LAP);
						break;
					case CONFIRM_SELECT_LAP:
						if (confirmButtons[1].pressed) changeState(SHOW_SELECTS);
						else if (confirmButtons[0].pressed) changeState(SELECT_LAP);
						break;
					case SHOW_SELECTS:
						if (confirmed) {
							changeState(CAMBIO_A_NINGUNO);
							host.changeScreen((byte) 2, (byte) 6);
							return;
						}
						break;
				}
				break;
		}
		
		// La tecla 0 o la tecla -7 (soft key) vuelven al paso anterior.
		if (host.gameMode == GAME_CONTRARRELOJ)
		{
			int mappedAction = RaceCanvas.mapKeyAction(_action, _realKey);
			// Anything other than the 0 key, or a key mapping to -7, stops here.
			if (_realKey != Canvas.KEY_NUM0 && mappedAction != -7) return;
			switch (state)
			{
				case SELECT_CIRCUIT:
					changeState(CAMBIO_A_NINGUNO);
					host.changeScreen((byte) 0, (byte) 0);
					return;
				case SELECT_TIME:
					changeState(SELECT_CIRCUIT);							
					break;
				case SELECT_LAP:
					changeState(SELECT_TIME);
					break;
			}
		}
		else
		{
			int mappedAction = RaceCanvas.mapKeyAction(_action, _realKey);
			if (_realKey != Canvas.KEY_NUM0 && mappedAction != -7) return;
			switch (state)
			{
				case CONFIRM_SELECT_CIRCUIT:
					changeState(CAMBIO_A_NINGUNO);
					// Back from the first championship screen picks the target screen by whether a
					// saved game exists.
					host.changeScreen(
						  host.hasSavedGame() == false
						? (byte) 0
						: (byte) -1, 
						(byte) 0);
					return;
				case CONFIRM_SELECT_TIME:
					changeState(CONFIRM_SELECT_CIRCUIT);
					break;
				case SELECT_LAP:
				case CONFIRM_SELECT_LAP:
					changeState(CONFIRM_SELECT_TIME);
					break;
			}
		}
	}
	
	/**
	 * selectedIndex must already be a valid index into lapButtons, because it is released before
	 * being replaced. A value of _nextOption outside 0..2 leaves the arrow frames as they were.
	 */
	private void selectLaps(byte _nextOption)
	{
		// La opción anterior se suelta y deshabilita...
		if (_nextOption >= 0)
		{
			lapButtons[selectedIndex].release();
			lapButtons[selectedIndex].disable();
		}
		
		// ...y la nueva se presiona y se habilita.
		selectedIndex = _nextOption;
		lapButtons[selectedIndex].press();
		lapButtons[selectedIndex].enable();

		// Se prepara el gráfico correcto de las flechas.
		if ((host.hasSavedGame() == false && host.gameMode == GAME_COMPETICION)
			|| host.gameMode == GAME_CONTRARRELOJ)
		{
		// Frame 1 on an arrow marks that no more options lie on that side. Both arrows show frame
		// 1 when the laps cannot be changed.
		switch (selectedIndex)
		{
			case 0:
				arrowLeft.setFrame((byte) 1);
				arrowRight.setFrame((byte) 0);
				break;
			case 1:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 0);
				break;
			case 2:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 1);
				break;
			default:
				return;
		}
		}
		else
		{
			arrowLeft.setFrame((byte) 1);
			arrowRight.setFrame((byte) 1);
		}
	}
	
	private void selectTime(byte _nextOption)
	{
		// La opción anterior se suelta y deshabilita...
		if (_nextOption >= 0)
		{
			timeButtons[selectedIndex].release();
			timeButtons[selectedIndex].disable();
		}
		
		// ...y la nueva se presiona y se habilita.
		selectedIndex = _nextOption;
		// The host's time of day follows the cursor while browsing, not only on confirm.
		host.timeOfDay = selectedIndex;
		timeButtons[selectedIndex].press();
		timeButtons[selectedIndex].enable();

		// Se prepara el gráfico correcto de las flechas.
		if (host.gameMode == GAME_CONTRARRELOJ)
		{
		switch (selectedIndex)
		{
			case 0:
				arrowLeft.setFrame((byte) 1);
				arrowRight.setFrame((byte) 0);
				break;
			case 1:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 0);
				break;
			case 2:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 1);
				break;
			default:
				return;
		}
		}
		else
		{
			arrowLeft.setFrame((byte) 1);
			arrowRight.setFrame((byte) 1);
		}
	}
	
	private void selectCircuit(byte _nextOption)
	{
		// La opción anterior se suelta y deshabilita...
		if (_nextOption >= 0)
		{
			circuitButtons[selectedIndex].release();
			circuitButtons[selectedIndex].disable();
		}
		
		// ...y la nueva se presiona y se habilita.
		selectedIndex = _nextOption;
		circuitButtons[selectedIndex].press();
		circuitButtons[selectedIndex].enable();

		// Se prepara el gráfico correcto de las flechas.
		if (host.gameMode == GAME_CONTRARRELOJ)
		{
		// Frame 1 marks an end. Here the left end is index 0 and the right end is index 11. Other
		// indices keep the frames set by the previous call.
		switch (selectedIndex)
		{
			case 0:
				arrowLeft.setFrame((byte) 1);
				arrowRight.setFrame((byte) 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 0);
				break;
			case 11:
				arrowLeft.setFrame((byte) 0);
				arrowRight.setFrame((byte) 1);
				break;
			default:
				break;
		}
		}
		else
		{
			arrowLeft.setFrame((byte) 1);
			arrowRight.setFrame((byte) 1);
		}
		
		// Datos e imagen del circuito seleccionado.
		circuitNames = host.getTrackNames(selectedIndex);
		trackImage = host.getTrackMap(selectedIndex);
		
		// Seleccionamos ya el circuito en el manager.
		host.setCircuitIndex(selectedIndex);
	}
	
	/**
	 * Comprueba que las imágenes y botones necesarios están cargados.
	 */
	private boolean graphicsReady()
	{
		// trackImage is included, so nothing is drawn until a circuit has been selected at least
		// once.
		if (fondo == null
			|| arrowRight == null
			|| arrowLeft == null
			|| sbkLogo == null
			|| botonMenu == null
			|| confirmButtons == null 
			|| flagA == null
			|| flagB == null
			|| trackImage == null)
		{
			System.out.println(" >>> Graficos SELECT CIRCUITO no creados <<<");
			return false;
		}
		
		return true;
	}
	
	public final void render(Graphics _g)
	{
		if (!graphicsReady()) return;
		
		// El fondo completo se pinta solo la primera vez.
		if (backgroundDrawn == false)
		{
			fondo.paint(_g, fondoX, fondoY);	
			backgroundDrawn = true;
			// The full background is painted only on this first frame. Later frames repaint only
			// the clipped regions below, so whatever lies outside them keeps this first paint.
			titleImage = null;
		}
		
		// Guardar el clip antes de modificarlo.
		int clipX = _g.getClipX();
		int clipY = _g.getClipY();
		int clipWidth = _g.getClipWidth();
		int clipHeight = _g.getClipHeight();
		// The panel spans from the bottom of the title to the full height minus title and logo.
		// Redrawing the background inside it first erases the previous frame's flags and buttons.
		_g.setClip(0, panelTop + titleHeight, RaceCanvas.screenWidth, RaceCanvas.screenHeight - (sbkLogo.frameHeight + titleHeight));

		fondo.paint(_g, fondoX, fondoY);
		
		// Pintar las banderitas si están en movimiento.
		if (flagAState == CURSOR_EN_MOVIMIENTO)
		{
			flagA.paint(_g, flagAX, flagAY);
		}
		
		if (flagBState == CURSOR_EN_MOVIMIENTO)
		{
			flagB.paint(_g, flagBX, flagBY);
		}
		
		// Zona del disco.
		int clipX2 = _g.getClipX();
		int clipY2 = _g.getClipY();
		int clipWidth2 = _g.getClipWidth();
		int clipHeight2 = _g.getClipHeight();
		// setClip replaces the clip rather than intersecting it, so the disc area can be drawn
		// even though it lies outside the panel clip.
		_g.setClip(discX, discY, discImages [discIndex].frameWidth, discImages [discIndex].frameHeight);

		// Background and logo go under the disc so that the previous disc frame does not show
		// through.
		fondo.paint(_g, fondoX, fondoY);
		sbkLogo.paint(_g, sbkX, sbkY);
		discImages[discIndex].paint(_g, discX, discY);
		_g.setClip(clipX2, clipY2, clipWidth2, clipHeight2);

		// Zona del logotipo y los botones de confirmación.
		int clipX3 = _g.getClipX();
		int clipY3 = _g.getClipY();
		int clipWidth3 = _g.getClipWidth();
		int clipHeight3 = _g.getClipHeight();
		// Strip to the right of the disc at the logo's height. The logo and confirm buttons are
		// repainted there each frame.
		_g.setClip(discX + discImages[discIndex].frameWidth, sbkY, sbkLogo.frameWidth - discImages[discIndex].frameWidth, sbkLogo.frameHeight);
		
		fondo.paint(_g, fondoX, fondoY);

		sbkLogo.paint(_g, sbkX, sbkY);

		// Al mostrar las selecciones no se pintan.
		if (state != SHOW_SELECTS)
		{
			confirmButtons[1].paint(_g);
			confirmButtons[0].paint(_g);
		}
		
		// Back to the panel clip saved before the disc area. All drawing below is limited to the
		// panel.
		_g.setClip(clipX3, clipY3, clipWidth3, clipHeight3);

		if (state != SHOW_SELECTS) {
			botonMenu.setFrame((byte) 1);
			botonMenu.paint(_g, labelX, labelY);
		}

		// Textos de cada estado.
		switch (state)
		{
			case SELECT_CIRCUIT:
			case CONFIRM_SELECT_CIRCUIT:	
				botonMenu.setFrame((byte) 1);
				botonMenu.paint(_g, infoX, infoY);
				// The x position ends the label 10 pixels before the right edge of the button. The
				// value after the four spaces runs past that point. For a 100-wide button and a
				// 40-wide label, the text starts 50 pixels in.
				RaceCanvas.normalFont.drawString(_g, RaceResources.circuitInfoLabels[1] + "    " + circuitNames[1], 
					infoX + botonMenu.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.circuitInfoLabels[1]) - 10, 
					infoY + botonMenu.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.circuitInfoLabels[1]) / 2);
				botonMenu.paint(_g, infoX, infoY + 20);	
				RaceCanvas.normalFont.drawString(_g, RaceResources.circuitInfoLabels[2] + "    " + circuitNames[2], 
					infoX + botonMenu.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.circuitInfoLabels[2]) - 10, 
					infoY + botonMenu.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.circuitInfoLabels[2]) / 2 + 20);
				RaceCanvas.normalFont.drawString(_g, RaceResources.circuitInfoLabels[0], 
					labelX + botonMenu.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.circuitInfoLabels[0]) - 10, 
					labelY + botonMenu.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.pilotInfoLabels[0]) / 2);
				break;
			case SELECT_TIME:
			case CONFIRM_SELECT_TIME:	
				RaceCanvas.normalFont.drawString(_g, RaceResources.timeOfDayText, 
					labelX + botonMenu.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.timeOfDayText) - 10, 
					labelY + botonMenu.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.timeOfDayText) / 2);
				break;
			case SELECT_LAP:
			case CONFIRM_SELECT_LAP:	
				RaceCanvas.normalFont.drawString(_g, RaceResources.lapsText, 
					labelX + botonMenu.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.lapsText) - 10, 
					labelY + botonMenu.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.lapsText) / 2);
				break;
		}
		
		// Botones grandes de la selección actual; presionados en la confirmación.
		if (state == SELECT_CIRCUIT 
			|| state == CONFIRM_SELECT_CIRCUIT)
		{
			if (circuitButtons == null)
				System.out.println("Botones Circuito no cargados");
			
			for (int i = 0; i < circuitCount; i++)
			{
				if (state == CONFIRM_SELECT_CIRCUIT) circuitButtons[i].press();
				else circuitButtons[i].release();
				circuitButtons[i].paint(_g);
			}
		}
		else if (state == SELECT_TIME 
					|| state == CONFIRM_SELECT_TIME)
		{
			if (timeButtons == null)
				System.out.println("Botones Tiempo no cargados");
			
			for (int i = 0; i < 3; i++)
			{
				if (state == CONFIRM_SELECT_TIME) timeButtons[i].press();
				else timeButtons[i].release();
				timeButtons[i].paint(_g);
			}
		}
		else if (state == SELECT_LAP 
					|| state == CONFIRM_SELECT_LAP)
		{
			if (lapButtons == null)
				System.out.println(" > Botones Vueltas no cargados.");
			
			for (int i = 0; i < 3; i++)
			{
				if (state == CONFIRM_SELECT_LAP) lapButtons[i].press();
				else lapButtons[i].release();
				lapButtons[i].paint(_g);
			}
		}
		
		// Las flechas se pintan salvo al mostrar las selecciones.
		if (state != SHOW_SELECTS)
		{
			arrowRight.paint(_g, rightArrowX, arrowY); 
			arrowLeft.paint(_g, leftArrowX,  arrowY);
		}
		
		// En las confirmaciones se tapan los laterales.
		if (state == CONFIRM_SELECT_CIRCUIT
			|| state == CONFIRM_SELECT_TIME
			|| state == CONFIRM_SELECT_LAP)
		{
			// Drawn at the arrows' row, so in a confirm state these cover both arrows.
			botonMenu.paint(_g, RaceCanvas.centerX - RaceCanvas.startX - botonMenu.frameWidth / 2, buttonRowY);
			botonMenu.paint(_g, RaceCanvas.centerX + RaceCanvas.startX - botonMenu.frameWidth / 2, buttonRowY);
		}
		
		// Resumen de las opciones elegidas.
		if (state == SHOW_SELECTS)
		{
			int summaryY = infoY - 20;
			
			botonMenu.setFrame((byte) 0);
			botonMenu.paint(_g, infoX, summaryY);
			RaceCanvas.selectFont.drawString(_g, RaceResources.circuitInfoLabels[0] + "    " + selectedCircuit, 
				infoX + botonMenu.frameWidth - RaceCanvas.selectFont.getStringWidth(RaceResources.circuitInfoLabels[0]) - 10, 
				summaryY + botonMenu.frameHeight / 2 - RaceCanvas.selectFont.getStringHeight(RaceResources.circuitInfoLabels[0]) / 2);
			
			botonMenu.paint(_g, infoX, summaryY + 20);	
			RaceCanvas.selectFont.drawString(_g, RaceResources.timeOfDayText + "    " + selectedTime, 
				infoX+ botonMenu.frameWidth - RaceCanvas.selectFont.getStringWidth(RaceResources.timeOfDayText) - 10, 
				summaryY + botonMenu.frameHeight / 2 - RaceCanvas.selectFont.getStringHeight(RaceResources.timeOfDayText) / 2 + 20);
			
			// The lap line appears only in the championship mode. The time trial always uses 2
			// rounds.
			if (host.gameMode == GAME_COMPETICION)
			{
				botonMenu.paint(_g, infoX, summaryY + 40);	
				RaceCanvas.selectFont.drawString(_g, RaceResources.lapsText + "    " + selectedLaps, 
					infoX + botonMenu.frameWidth - RaceCanvas.selectFont.getStringWidth(RaceResources.lapsText) - 10, 
					summaryY + botonMenu.frameHeight / 2 - RaceCanvas.selectFont.getStringHeight(RaceResources.lapsText) / 2 + 40);
			}
		}
		
		// En la selección de circuito se muestra el trazado.
		if (state == SELECT_CIRCUIT 
			|| state == CONFIRM_SELECT_CIRCUIT)
		{
			trackImage.paint(_g, trackX, trackY);	
		}

		// Restaurar el clip.
		_g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
