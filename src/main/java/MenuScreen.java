/*
 * Drives an animated MIDP menu: layout loads the sprites, computes one rectangle per entry and
 * builds a ButtonWidget for each, then update is called per frame to advance the animation and
 * paint draws it. During the intro, entries slide into place one at a time from the last upward.
 * Four BounceAnimator tweens move them and share the slideX1/slideY1/slideX2/slideY2 coordinates
 * with paint, while a helmet sprite marks the selected row and a disc sprite cycles its frames.
 * handleKey moves the selection or sends the chosen entry sliding out, and once that slide settles
 * executeAction maps the entry index and mode to a call on RaceCanvas. layout must run before
 * update or handleKey, and show before paint draws anything.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

	/**
	 * Supplies the screen geometry (centerX, centerY, startX, startY, screenHeight) behind every
	 * position here, and receives the state changes that the entries trigger.
	 */
	private RaceCanvas game;
	
	private SpriteAnimation background;
	private SpriteAnimation buttonSprite;
	private SpriteAnimation helmetSprite;
	private SpriteAnimation bikerSprite1;
	private SpriteAnimation bikerSprite2;
	private SpriteAnimation bikerSprite3;
	/**
	 * Five disc frames; update moves discIndex on by one per call, and paint redraws only the
	 * disc's rectangle each frame.
	 */
	private SpriteAnimation[] discSprites = new SpriteAnimation[5];
	
	/**
	 * Phase values: the intro slides entries in, WAIT_INPUT idles, SLIDE_IN moves the helmet to a
	 * newly selected row, and SLIDE_OUT moves the chosen entry sideways before its action runs.
	 */
	private static final byte PHASE_INTRO = 0;
	
	private static final byte PHASE_WAIT_INPUT = 1;
	private static final byte PHASE_SLIDE_IN = 2;
	private static final byte PHASE_SLIDE_OUT = 4;

    private static final byte MODE_MAIN = 0;
	private static final byte MODE_PAUSE = 1;
	private static final byte MODE_CHAMPIONSHIP = 2;
	
	/**
	 * state holds STATE_MENU until an action reports success, then holds the entry index. Nothing
	 * in this class sets it back, and most branches in executeAction act only while it is
	 * STATE_MENU.
	 */
	private static final byte STATE_MENU = -1;
	
	private int discIndex = 0;
	
	/**
	 * Sub-step of the intro for the entry being slid in: 0 waits one frame, 1 moves vertically, 2
	 * moves horizontally, 3 hands over to finishIntro.
	 */
	private byte animStep = 0;

	private int rowSpacing = 0;
	private int stepX = 0;
	
	public byte phase = PHASE_INTRO;
	private byte state = STATE_MENU;
	
	private int backgroundX = 0;
	private int backgroundY = 0;
	
	/**
	 * slideX1/slideY1 follow columns 0 and 1 of an entry rect, and slideX2/slideY2 follow columns
	 * 2 and 3. slideY1 also places the helmet in paint.
	 */
	private int slideX1 = 0;
	private int slideY1 = 0;
	private int slideX2 = 0;
	private int slideY2 = 0;
	
	private int helmetOffset = 0;
	
	private int discX = 0;
	private int discY = 0;
	
	
	private int bikeX1 = 0;
	private int bikeY1 = 0;
	private int bikeX2 = 0;
	private int bikeY2 = 0;
	private int bikeX3 = 0;
	private int bikeY3 = 0;
	
	public byte mode = MODE_MAIN; 
	
	/**
	 * tweenX1/tweenY1 drive slideX1/slideY1 and tweenX2/tweenY2 drive slideX2/slideY2. They are
	 * reused for the intro, selection and slide-out by calling reset with new ends.
	 */
	private BounceAnimator tweenX1 = null;
	private BounceAnimator tweenY1 = null;
	private BounceAnimator tweenX2 = null;
	private BounceAnimator tweenY2 = null;
	
	/**
	 * Index of the entry that is sliding in during the intro; it counts down from the last entry.
	 */
	private byte lastItem = 0;
	private ButtonWidget[] items;
	
	/**
	 * One {x, y, x2, y2} row per entry, where y2 = y + textOffsetY. Each row is also handed to its
	 * ButtonWidget through setBounds.
	 */
	private int[][] itemRects = null;
	
	private int itemCount = 0;
	private byte selected = 0;
	
	private BitmapFont font = null;
	private BitmapFont pressedFont = null;
	
	private int helmetX = 0;
	
	private int textOffsetY = 0;
	private int bike1Height = 0;
	private int bike2Height = 0;
	
	private int discHeight = 0;
	
	
	private boolean visible = false;
	
	
	
	/**
	 * The background and the three biker images are painted once only; later frames repaint just
	 * the clipped regions that change.
	 */
	private boolean backgroundDrawn = false;
	private boolean bike1Drawn = false;
	private boolean bike2Drawn = false;
	private boolean bike3Drawn = false;
	
 
	/**
	 * Only stores the arguments; no image is loaded and items stays null until layout runs. layout
	 * overwrites the initial selection.
	 */
	public MenuScreen(RaceCanvas canvas, BitmapFont normal, BitmapFont pressed, byte count, byte initial, byte menuMode) {
		System.out.println("Construyo Menu");
		game = canvas;	
		font = normal;
		pressedFont = pressed;
		itemCount = count;
		selected = initial;	
		items = null;
		mode = menuMode;
	}

	public final void layout() {

		// Rows are filled by fixed index below: the main menu writes 7 rows, the pause menu 4 and
		// any other mode 3, so itemCount must be at least that many for the mode.
		itemRects = new int[itemCount][4];
		
		background = ResourceLoader.loadSprite("/FondoMenu", 1, 1);
		buttonSprite = ResourceLoader.loadSprite("/BotonMenu", 2, 2);
		helmetSprite = ResourceLoader.loadSprite("/Casco", 1, 1);
		bikerSprite1 = ResourceLoader.loadSprite("/SBK_1", 1, 1);
		bikerSprite2 = ResourceLoader.loadSprite("/SBK_2", 1, 1);
		bikerSprite3 = ResourceLoader.loadSprite("/SBK_3", 1, 1);
		discSprites[0] = ResourceLoader.loadSprite("/01_disco", 1, 1);
		discSprites[1] = ResourceLoader.loadSprite("/02_disco", 1, 1);
		discSprites[2] = ResourceLoader.loadSprite("/03_disco", 1, 1);
		discSprites[3] = ResourceLoader.loadSprite("/04_disco", 1, 1);
		discSprites[4] = ResourceLoader.loadSprite("/05_disco", 1, 1);
		
		
		bike1Height = bikerSprite1.frameHeight;
		bike2Height = bikerSprite2.frameHeight;
		
		discHeight = discSprites[0].frameHeight;
		
		discX = game.centerX - game.startX;
		discY = game.centerY + game.startY - discSprites[0].frameHeight - 6;
		
		bikeX1 = game.centerX - bikerSprite1.frameWidth/2;
		bikeY1 = game.centerY - game.startY + 6;
		
		bikeX2 = game.centerX - bikerSprite2.frameWidth/2;
		bikeY2 = game.centerY - game.startY + bikerSprite1.frameHeight;
		
		
		bikeX3 = game.centerX - bikerSprite3.frameWidth/2;
		bikeY3 = game.centerY + game.startY - bikerSprite3.frameHeight - 6;
		
		backgroundX = game.centerX - background.frameWidth / 2;
		backgroundY = game.centerY - background.frameHeight / 2;
		
		int margin = 0;
		
		int left = game.centerX - buttonSprite.frameWidth/2 + margin;
		// Worked example: with centerY 160 and a 30-pixel-high button, top = 160 - 15 - 80 = 65.
		// In the main menu, itemRects[0] then sits at y 85 and itemRects[6] at y 205.
		int top = game.centerY - buttonSprite.frameHeight/2 - 80;
		
		int halfWidth = buttonSprite.frameWidth / 2;
		
		// Centres a line of text on the button: half the button height minus half the character
		// height, e.g. 15 - 4 = 11 for a 30-pixel button and an 8-pixel font.
		textOffsetY = buttonSprite.frameHeight/2 - font.getCharHeight() / 2;
		
		rowSpacing = 20;
		
		if (mode == MODE_MAIN) {
		// In the main menu itemRects[i] uses multiplier i + 1, so entries step down by rowSpacing.
		// x shifts by stepX per row, and stepX stays 0 here.
		itemRects[0] = new int[] { left + stepX,     top + rowSpacing, left + halfWidth + stepX, top + textOffsetY + rowSpacing };
		itemRects[1] = new int[] { left + stepX * 2, top + rowSpacing * 2, left + halfWidth + stepX * 2, top + textOffsetY + rowSpacing * 2 };
		itemRects[2] = new int[] { left + stepX * 3, top + rowSpacing * 3, left + halfWidth + stepX * 3, top + textOffsetY + rowSpacing * 3 };
		itemRects[3] = new int[] { left + stepX * 4, top + rowSpacing * 4, left + halfWidth + stepX * 4, top + textOffsetY + rowSpacing * 4 };
		itemRects[4] = new int[] { left + stepX * 5, top + rowSpacing * 5, left + halfWidth + stepX * 5, top + textOffsetY + rowSpacing * 5 };
		itemRects[5] = new int[] { left + stepX * 6, top + rowSpacing * 6, left + halfWidth + stepX * 6, top + textOffsetY + rowSpacing * 6 };
		itemRects[6] = new int[] { left + stepX * 7, top + rowSpacing * 7, left + halfWidth + stepX * 7, top + textOffsetY + rowSpacing * 7 };
		} else if (mode == MODE_PAUSE) {
		// Pause and the other modes start at multiplier 2, so their first entry sits one row lower
		// than in the main menu.
		itemRects[0] = new int[] { left + stepX * 2, top + rowSpacing * 2, left + halfWidth + stepX * 2, top + textOffsetY + rowSpacing * 2 };
		itemRects[1] = new int[] { left + stepX * 3, top + rowSpacing * 3, left + halfWidth + stepX * 3, top + textOffsetY + rowSpacing * 3 };
		itemRects[2] = new int[] { left + stepX * 4, top + rowSpacing * 4, left + halfWidth + stepX * 4, top + textOffsetY + rowSpacing * 4 };
		itemRects[3] = new int[] { left + stepX * 5, top + rowSpacing * 5, left + halfWidth + stepX * 5, top + textOffsetY + rowSpacing * 5 };
		} else {
		itemRects[0] = new int[] { left + stepX * 2, top + rowSpacing * 2, left + halfWidth + stepX * 2, top + textOffsetY + rowSpacing * 2 };
		itemRects[1] = new int[] { left + stepX * 3, top + rowSpacing * 3, left + halfWidth + stepX * 3, top + textOffsetY + rowSpacing * 3 };
		itemRects[2] = new int[] { left + stepX * 4, top + rowSpacing * 4, left + halfWidth + stepX * 4, top + textOffsetY + rowSpacing * 4 };
		}
		
		
		slideX1 = game.centerX - buttonSprite.frameWidth/2 ;
		slideY1 = game.centerY + game.startY + helmetSprite.frameHeight;
		
		helmetX = slideX1 - helmetSprite.frameWidth - 10;
		// All four intro tweens end at the last entry's rect, because that entry slides in first.
		// They start from the helmet column and from below the menu.
		tweenX1 = new BounceAnimator( helmetX , itemRects[itemCount - 1][0], 400, 5, 99 );
		tweenX1.setVelocity( 30 );
		
		tweenY1 = new BounceAnimator( slideY1,  itemRects[itemCount - 1][1], 400, 0, 99 );
		
		
		slideY2 = game.centerY + game.startY - helmetSprite.frameHeight/2 - font.getCharHeight() / 2 ;
		// Centres the helmet on a button row, e.g. a 30-pixel button and a 20-pixel helmet give 15
		// - 10 = 5.
		helmetOffset = buttonSprite.frameHeight / 2 - helmetSprite.frameHeight / 2;
		
		tweenX2 = new BounceAnimator( helmetX , itemRects[itemCount - 1][2], 400, 5, 99 );
		tweenX2.setVelocity( 30 );
		
		tweenY2 = new BounceAnimator( slideY2,  itemRects[itemCount - 1][3], 400, 0, 99 );
		
		
		items = new ButtonWidget[itemCount];
		
		String[] labels = null;

		// Mode 3 has no named constant but is handled like the other submenus. A mode outside 0 to
		// 3 leaves labels null, and labels[i] below then throws; labels also needs at least
		// itemCount entries.
		if( mode == MODE_MAIN ){
			labels = RaceResources.menuLabels;
		}else if( mode == MODE_PAUSE ){
			labels = RaceResources.pauseMenuLabels;
		}else if( mode == MODE_CHAMPIONSHIP ){
			labels = RaceResources.championshipMenuLabels;
		}else if( mode == 3 ){
			labels = RaceResources.optionsMenuLabels;
		}
		
		for (int i = 0; i < itemCount; i++) {
			items[i] = new ButtonWidget(buttonSprite, labels[i], font, pressedFont, (byte) 1);
			items[i].setBounds(itemRects[i]);
			// In the main menu entry 0 is disabled and is never animated or selectable; its state
			// 0 keeps it out of the intro drawing.
			if( ( i == 0 && mode == MODE_MAIN ) ){
				items[i].disable();
				items[i].setState((byte) 0);
			}else{
				items[i].enable();
				// the last entry is the first one to slide in
				if( i == itemCount - 1  ){
					items[i].setState((byte) 1);
					lastItem = (byte) i;
				}else{
					items[i].setState((byte) 0);
				}
			}
		}
		if( mode == MODE_PAUSE || mode == MODE_CHAMPIONSHIP || mode == 3 ){
			items[0].enable();
		}
		// Picks the first selectable entry (1 in the main menu, whose entry 0 is disabled),
		// replacing the value given to the constructor.
		selected =  ( mode == MODE_MAIN ? (byte)1 : (byte)0 );
		items[selected].press();
	}

	/**
	 * Needs items built by layout. After this or releaseImages, update must not run, because it
	 * reads discSprites.length.
	 */
	public final void releaseAll() {
		background = null;
		buttonSprite = null;
		helmetSprite = null;
		bikerSprite1 = null;
		bikerSprite2 = null;
		bikerSprite3 = null;
		
		for (int i = 0; i < discSprites.length; i++) {
			discSprites[i] = null;
		}
		
		discSprites = null;
		
		for (int i = 0; i < itemCount; i++) {
			items[i] = null;
		}
		
		items = null;
		
		tweenX1 = null;
		tweenY1 = null;
		tweenX2 = null;
		tweenY2 = null;
		
		System.gc();
	}

	/**
	 * Keeps the widgets and tweens; paint stops drawing because isReady sees the null sprites.
	 */
	public final void releaseImages() {
		background = null;
		buttonSprite = null;
		helmetSprite = null;
		bikerSprite1 = null;
		bikerSprite2 = null;
		bikerSprite3 = null;
		
		for (int i = 0; i < discSprites.length; i++) {
			discSprites[i] = null;
		}
		
		discSprites = null;
		
		System.gc();
	}

	public final void update() {
		// Wraps the disc frame: with five frames, index 4 goes back to 0.
		discIndex = ( discIndex < discSprites.length - 1 ) ? discIndex+1: 0;
		
		switch (phase) {
			case PHASE_INTRO:
				switch (animStep) {
					case 0:
						animStep = 1;
						break;
					case 1: {
						
						// Step 1 moves only vertically, and paint does not draw the entry during
						// this step, so only the helmet is seen moving. The step ends when tweenY1
						// settles; tweenY2 is not checked.
						if( tweenY1.isSettled() ){
							animStep = 2;
						}else{
							slideY1 = tweenY1.update();
							slideY2 = tweenY2.update();
							
							// x is pinned during the vertical move, so the horizontal step starts
							// from a fixed column.
							slideX1 = game.centerX - game.startX + helmetSprite.frameWidth;
							
							slideX2 = helmetX+ helmetSprite.frameWidth/2;
						}
						break;
					}

					case 2: {
						if( tweenX1.isSettled()){
							animStep = 3;
						}else{
							slideX1 = tweenX1.update();
							slideX2 = tweenX2.update();
						}
						break;
					}
					case 3: {
						finishIntro();
						break;
					}
				}
				break;

			case PHASE_WAIT_INPUT:
				break;
				
			case PHASE_SLIDE_IN:
				// Only the cursor moves here. slideY2 is derived from slideY1 rather than from
				// tweenY2, which selectItem does not reset.
				if( tweenY1.isSettled() ){
					phase = PHASE_WAIT_INPUT;
				}else{
					slideY1 = tweenY1.update();
					slideY2 = slideY1 + textOffsetY;
				}
				
				break;
				
			// Once both tweens settle, executeAction runs on every later update while phase stays
			// SLIDE_OUT. The STATE_MENU checks inside it keep most entries from acting twice.
			case PHASE_SLIDE_OUT:

				// Each tween stops being stepped once it settles, so the two may finish on
				// different frames.
				if( !tweenX1.isSettled() )
					slideX1 = tweenX1.update();
				
				if( !tweenX2.isSettled() )
					slideX2 = tweenX2.update();
				
				// the chosen entry has left the screen: run its action
				if( tweenX2.isSettled() && tweenX1.isSettled() )
					executeAction(selected);

				break;
		}
	}

	/**
	 * Marks the entry that just arrived as placed (state 2). If an entry above it remains, that
	 * entry is started: the tweens are reset from the current slide position to its rect and
	 * animStep returns to 0. minItem is 1 in the main menu, so with 7 entries the intro animates
	 * entries 6 down to 1 and then sets WAIT_INPUT.
	 */
	private void finishIntro() {

		items[lastItem].setState((byte) 2);
		
		int minItem = ( mode == MODE_PAUSE || mode == MODE_CHAMPIONSHIP || mode == 3 ) ? 0:1;
		
		if( lastItem > minItem && phase == PHASE_INTRO){
			lastItem = (byte) (lastItem -1);
			items[lastItem].setState((byte) 1);
			
			tweenY1.reset( slideY1 , itemRects[lastItem][1], 1000, 100, 0, 99);
			tweenY2.reset( slideY2, itemRects[lastItem][3], 1000, 100, 0, 99);
			
			tweenX1.reset( slideX1 , itemRects[lastItem][0], 400, 30, 5, 99);
			tweenX2.reset( slideX1, itemRects[lastItem][2], 400, 30, 5, 99);
			
			animStep = 0;
		}else{
			phase = PHASE_WAIT_INPUT;
			System.out.println(" >Animacion de Menu Acabada<");
		}
		
	}

	/**
	 * Key 0 or the right soft key acts at once, in any phase and without the slide-out.
	 * Championship and mode 3 run entry 2, pause runs entry 0, and the main menu ignores the key
	 * but still returns.
	 */
	public final void handleKey(int action, int keyCode) {
		
		int mapped = RaceCanvas.mapKeyAction(action, keyCode);
		
		// key 0 or the right soft key
		if( keyCode != -1 && ( keyCode == Canvas.KEY_NUM0 || mapped == -7 ) ){
			if( mode == MODE_CHAMPIONSHIP || mode == 3 )
				executeAction( (byte) 2 );
			else if( mode == MODE_PAUSE )
				executeAction( (byte) 0 );
			return;
		}
		
		switch (action) {
			// UP stops at entry 0 in the submenus and at entry 1 in the main menu.
			case Canvas.UP:{
					if( mode == MODE_PAUSE || mode == MODE_CHAMPIONSHIP || mode == 3 ){
						if( selected - 1 >= 0 ) 
							selectItem( (byte)(selected - 1 ) );
					}else if( selected - 1 >= 1 ){
						selectItem( (byte)( selected - 1 ) );
					}
				break;
			}
			
			case Canvas.DOWN:{
				if( selected + 1 < itemCount ) 
					selectItem( (byte)( selected + 1 ) );
				break;
			}
			
			case Canvas.FIRE:{
				// FIRE during the intro skips it: the cursor jumps to the selected row, and
				// entries not yet animated keep their current state.
				if( phase == PHASE_INTRO ){
					
					phase = PHASE_WAIT_INPUT;
					
					slideY1 = itemRects[selected][1];
					slideY2 = itemRects[selected][3];
					
					System.out.println(" >Animacion de Menu Acabada<");
				}else if( phase == PHASE_WAIT_INPUT ){
					game.resetSounds();
					items[selected].setState((byte) 1);
					phase = PHASE_SLIDE_OUT;
					
					slideX1 = itemRects[selected][0];
					slideX2 = itemRects[selected][2];
					
					tweenX1.setPosition( slideX1 );
					tweenX2.setPosition( slideX2 );
					
					tweenX1.reset( slideX1 , RaceCanvas.screenWidth / 2 + game.startX + buttonSprite.frameWidth, 400, 15, 0, 99);
					tweenX2.reset( slideX2, RaceCanvas.screenWidth / 2 + game.startX + buttonSprite.frameWidth, 400, 15, 0, 99);
				}
				break;
			}
		}
		

	}
	
	/**
	 * Main menu: 1 enterTimeTrial, 2 enterChampionship, 3 enterOptions, 4 enterHelp, 5 enterAbout,
	 * 6 exitGame. Pause: 0 continueGame, 1 enterSound, 2 enterHelp, 3 enterMainMenu. Championship:
	 * 0 continueChampionship, 1 startNewChampionship, 2 enterMainMenu. Mode 3: 0 enterSound, 1
	 * enterDifficulty, 2 enterMainMenu. Entries 4 to 6 do not check the mode.
	 */
	private void executeAction( byte item ){

		boolean result = false;

		switch( item ){

		case 0:{

			if( mode == MODE_PAUSE ){
				if( state == STATE_MENU )
					result = continueGame();
			}else if( mode == MODE_CHAMPIONSHIP ){

				if( state == STATE_MENU )
					result = continueChampionship();

			}else if( mode == 3 ){
				if( state == STATE_MENU ){
					enterSound();
					return;
				}
			}

			break;
		}

		case 1:{
			if( mode == MODE_MAIN ){
				if( state == STATE_MENU
					&& enterTimeTrial() )
					result = true;

			}else if( mode == MODE_CHAMPIONSHIP ){

				if( state == STATE_MENU
					&& startNewChampionship() )
					result = true;

			}else if( mode == 3 ){

				if( state == STATE_MENU )
					result = enterDifficulty();

			}else if( mode == MODE_PAUSE ){

				result = enterSound();
			}

			break;
		}

		case 2:{
			if( mode == MODE_MAIN ){

				if( state == STATE_MENU
					&& enterChampionship() )
					result = true;

			}else if( mode == MODE_PAUSE ){

				result = enterHelp();

			}else{
				if( state == STATE_MENU )
					if( enterMainMenu() )
						return;
			}
			break;
		}

		case 3:{
			if( mode == MODE_MAIN ){

				if( state == STATE_MENU )
					if( enterOptions() )
						return;

			}else if( mode == MODE_PAUSE ){

				if( state == STATE_MENU )
					if( enterMainMenu() )
						return;

			}

			break;
		}

		case 4:{

			if( state == STATE_MENU )
				if( enterHelp() )
					return;

			break;
		}

		case 5:{
			if( state == STATE_MENU )
				if( enterAbout() )
					return;

			break;
		}

		case 6:{
			if( state == STATE_MENU ){
				exitGame();
				return;
			}

			break;
		}

		}

		// Only branches that set result record the entry in state. Those that return early (main
		// menu, options, help via entry 4, about, exit, and sound in mode 3) leave state at
		// STATE_MENU.
		if( result ){

			state = item;

			if( state == STATE_MENU )
				System.out.println( "Estado NONE" );
			else if( state == 0 )
				System.out.println( "Estado CONTINUAR O CONFIG_SOUND" );
			else if( state == 1 )
				System.out.println( "Estado CONTRARELOJ o NUEVA COMPETICION O CONFIG_DIFICULTAD" );
			else if( state == 2 )
				System.out.println( "Estado COMPETICION" );
			else if( state == 3 )
				System.out.println( "Estado OPCIONES" );
			else if( state == 4 )
				System.out.println( "Estado INSTRUCCIONES" );
			else if( state == 5 )
				System.out.println( "Estado ACERCADE" );
			else if( state == 6 )
				System.out.println( "Estado SALIR" );

		}

	}
	/**
	 * Every helper below returns true. Callers use the result only to decide whether to record
	 * state or to return early.
	 */
	private boolean enterMainMenu(){
		System.out.println("De None A Menu Principal");
		game.setGameState((byte) -1, (byte) 0);
		game.setState((byte) 1);

		return true;
	}

	private boolean enterDifficulty(){
		System.out.println(" >> CONFIGURACION DE DIFICULTAD <<");

		game.setState((byte) 7);

		return true;
	}

	private boolean enterSound(){
		System.out.println(" >> CONFIGURACION DE SONIDO <<");

		// When a game screen exists and reports 5, the change goes through setGameState instead of
		// setState; enterHelp follows the same pattern with other values.
		if( game.hasGameScreen() ){
			if( game.getGameScreen() == 5 )
				game.setGameState((byte) 21, (byte) 0);
			else
				game.setState((byte) 6);
		}else{
			game.setState((byte) 6);
		}

		return true;
	}

	private boolean continueGame(){
		System.out.println( "--Continuar desde juego--" );

		// A game mode other than 3 or 4 changes nothing, yet true is still returned and state is
		// recorded.
		if( game.getGameMode() == 3 ){
			game.setState((byte) 4);
			System.out.println( "--Continuar CONTRARELOJ--" );
		}else if( game.getGameMode() == 4 ){
			game.setState((byte) 5);
			System.out.println( "--Continuar COMPETICION--" );
		}

		return true;
	}

	private boolean enterTimeTrial(){

		game.setState((byte) 2);

		return true;
	}

	private boolean enterChampionship(){

		if( game.hasSavedGame )
			game.setState((byte) 1);
		else{
			game.setState((byte) 3);
		}

		return true;
	}

	private boolean startNewChampionship(){

		// The flag is what separates this from continueChampionship, which goes to the same canvas
		// state; only a new championship calls resetRecords first.
		game.newChampionshipChosen = true;
		game.resetRecords();
		game.setState((byte) 3);

		return true;
	}

	private boolean continueChampionship(){

		game.newChampionshipChosen = false;
		game.setState((byte) 3);

		return true;
	}
	private boolean enterOptions(){

		game.setState((byte) 10);

		return true;
	}

	private boolean enterHelp(){
		if( game.hasGameScreen() ){
			if( game.getGameScreen() == 5 )
				game.setGameState((byte) 20, (byte) 0);
			else
				game.setState((byte) 9);
		}else{
			game.setState((byte) 9);
		}

		return true;
	}

	private boolean enterAbout(){

		game.setState((byte) 8);

		return true;
	}

	/**
	 * Clears running and stops the thread before the application is destroyed.
	 */
	private void exitGame(){
		System.out.println("Saliendo del juego.");
		game.running = false;
		game.stopThread();
		Motorbike.instance.destroyApp(true);
		Motorbike.instance.notifyDestroyed();
	}

	public final void show(){
		visible = true;
	}

	/**
	 * Starts SLIDE_IN from the old row's y to the new one and moves the pressed look. Called
	 * during the intro, it switches phase, so update leaves the intro steps.
	 */
	private void selectItem(byte index) {
		
		// la entrada elegida ya sale de la pantalla: su accion sigue en marcha
		if( phase == PHASE_SLIDE_OUT )
			return;
		
		phase = PHASE_SLIDE_IN;
		tweenY1.reset( itemRects[selected][1], itemRects[index][1], 400, 10, 3, 99);	
		
		if( index >= 0 )
			items[selected].release();
		
		selected = index;
		
		items[selected].press();
		
		
	}

	/**
	 * bikerSprite1 and bikerSprite2 are not checked, since paint drops them after their one-time
	 * draw.
	 */
	private boolean isReady() {
		boolean result = true;

		if (background == null || buttonSprite == null || discSprites == null || helmetSprite == null || items == null) {
			System.out.println(" >>> Graficos MENU no creados <<<");
			result = false;
		}

		return result;
	}

	public final void paint(Graphics g) {

		if (!isReady())
			return;

		if (! visible) {
			System.out.println("Intentando dibujar Menu Desactivado");
			return;
		}

		// On the first frame only. bikerSprite1 and bikerSprite2 are then released, while
		// bikerSprite3 is kept because the disc region repaints it every frame.
		if( !backgroundDrawn ){
			background.paint(g, backgroundX, backgroundY);
			backgroundDrawn =true;
		}
		
		if( !bike1Drawn ){
			bikerSprite1.paint(g, bikeX1, bikeY1);
			bike1Drawn =true;
			bikerSprite1 = null;
		}
		
		if( !bike2Drawn ){
			bikerSprite2.paint(g, bikeX2, bikeY2);
			bike2Drawn =true;
			bikerSprite2 = null;
		}
		
		if( !bike3Drawn ){
			bikerSprite3.paint(g, bikeX3, bikeY3);
			bike3Drawn =true;
		}

		
		int clipXSave = g.getClipX();
		int clipYSave = g.getClipY();
		int clipWidthSave = g.getClipWidth();
		int clipHeightSave = g.getClipHeight();
		
		// The disc frame is drawn inside its own rectangle over freshly painted background and
		// biker 3, which covers the previous frame.
		g.setClip(discX, discY, discSprites[discIndex].frameWidth, discSprites[discIndex].frameHeight);
		
		background.paint(g, backgroundX, backgroundY);
		
		bikerSprite3.paint(g, bikeX3, bikeY3);
		
		discSprites[discIndex].paint(g, discX, discY);
		g.setClip(clipXSave, clipYSave, clipWidthSave, clipHeightSave);

		clipXSave = g.getClipX();
		clipYSave = g.getClipY();
		clipWidthSave = g.getClipWidth();
		clipHeightSave = g.getClipHeight();
		
		// Clips to the menu column, from helmetX and from below the first two bikers down to
		// discHeight above the screen bottom. Example: centerY - startY = 0, bikers 40 and 50
		// high, a 320-pixel screen and a 60-pixel disc give y 90 and height 170.
		g.setClip(helmetX, game.centerY - game.startY + bike1Height + bike2Height, slideX1 + buttonSprite.frameWidth + 4 + helmetX, (game.screenHeight - ( game.centerY - game.startY + bike1Height + bike2Height ) ) - discHeight );
		
		// Outside the slide phases the column is cleared every frame before the entries are drawn.
		if(phase != PHASE_SLIDE_IN && phase != PHASE_SLIDE_OUT)
			background.paint(g, backgroundX, backgroundY);
		
		if (phase == PHASE_INTRO) {
			
			for (int i = 0; i < itemCount; i++) {
				
				// state 1: entry still sliding in, state 2: entry already in place
				if (items[i].state == 1 && ( animStep == 2 || animStep == 3	 )) {
						items[i].paintAt(g, slideX1, slideY1, slideX2, slideY2);
				} else if (items[i].state == 2) {
					items[i].paint(g);
				}
			}
		} else if (phase == PHASE_SLIDE_OUT) {

			int clipXSave2 = g.getClipX();
			int clipYSave2 = g.getClipY();
			int clipWidthSave2 = g.getClipWidth();
			int clipHeightSave2 = g.getClipHeight();
			
			// setClip replaces the column clip, so only the area from slideY1 down to discHeight
			// above centerY + startY is cleared and redrawn; rows above slideY1 keep what was
			// drawn before.
			g.setClip(game.centerX - game.startX, slideY1, RaceCanvas.screenWidth + game.startX, ( game.centerY + game.startY ) - discHeight - slideY1 );
			
			
			
			background.paint(g, backgroundX, backgroundY);
			
			for (int i = 0; i < itemCount; i++) {
				if( i != selected ){
					items[i].paint(g);
				}else{
					items[i].paintAt(g, slideX1, slideY1, slideX2, slideY2);
				}
			}
			
			
			
			g.setClip(clipXSave2, clipYSave2, clipWidthSave2, clipHeightSave2);
			
					
		} else if (phase != PHASE_SLIDE_IN) {
			for (int i = 0; i < itemCount; i++) {
				items[i].paint(g);
			}
		}

		// While the cursor moves, the background is repainted only in the helmet strip given to
		// clipRect (12 pixels above and below it), and the entries are not redrawn.
		if( phase == PHASE_SLIDE_IN){
			SpriteAnimation.clipRect(g, helmetX, slideY1 - 12, helmetSprite.frameWidth, helmetSprite.frameHeight + 24 );
			background.paint(g, backgroundX, backgroundY);
		}
			// The helmet is drawn in every phase at the current row, offset by helmetOffset.
			helmetSprite.paint(g, helmetX, slideY1 + helmetOffset);
		
		// Restores the clip saved before the menu column clip, which is the caller's original
		// clip.
		g.setClip(clipXSave, clipYSave, clipWidthSave, clipHeightSave);

	}
}
