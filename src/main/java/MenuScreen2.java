/*
 * Shows a scrolling block of text lines over a centred background image, with a button sprite
 * behind each line listed in highlightedLines. The text starts at topY and scrolls up one pixel
 * per update until it reaches showY. After that, or once up or down is pressed, it moves only
 * while a key is held, two pixels per update, and stops at topY or hideY. At either bound visible
 * is cleared, so paint skips the text until the next key press. load must run before paint, and
 * action 8 or the back key returns to the owner according to mode.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 {
    private SpriteAnimation background 	= null;
	private SpriteAnimation button	= null;
    private int             textX   = 0;
    private int             posY    = 0;
    private String[]        lines   = null;
    private String imageName 			= "";
    private RaceCanvas owner 		= null;
    /**
     * Vertical step between text lines in pixels, independent of the font height.
     */
    private byte            lineSpacing          = 10;
	private boolean visible			= true; 
	private boolean backgroundDrawn 		= false; 
    /**
     * Pixels subtracted from posY on each moving update: 1 while scrolling by itself, 2 for down,
     * -2 for up, 0 after release.
     */
    private byte scrollStep         = 1;
    private int             backgroundX    = 0;
	private int 			backgroundY	  = 0;
    private int             showY                = 0;
	/**
	 * Upper limit for how far posY may fall: showY while scrolling by itself, hideY once
	 * manualScroll is set.
	 */
	private int 			targetY		= 0;
	private int 			hideY				= 0; 
    private byte            margin        = 30;

    private boolean upPressed               = false;
    private boolean downPressed             = false;
    private boolean manualScroll            = false;
    /**
     * One-based line numbers that get a button sprite and 2 extra pixels of spacing.
     */
    private byte[] highlightedLines;
            private int                        topY                = 0;


    /**
     * 0 returns to the owner with setState(1); any other value uses setGameState(5, 0).
     */
    private byte mode       = -1;

    public MenuScreen2(RaceCanvas owner, String[] lines, String imageName, byte[] indexList, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.lines = lines;
        this.imageName = imageName;
        textX = RaceCanvas.centerX;
        topY = RaceCanvas.centerY + RaceCanvas.startY;
        posY = topY;
        // Block height with one spare line; hideY puts the block fully above the screen with
        // margin to spare. For example 5 lines at charHeight 12 give h = 72 and hideY = -102.
        int h = (this.lines.length + 1) * RaceCanvas.normalFont.getCharHeight();
        showY = RaceCanvas.centerY - RaceCanvas.startY + margin;
        hideY = -margin - h;
        targetY = showY;
        highlightedLines = indexList;
    }
	
	public final void handleKey(int event, int keyCode) {
        switch(event) {
        case 1:
            upPressed   = true;
            manualScroll   = true;
            scrollStep = -2;
            visible = true;

            // manualScroll was just set, so this always picks hideY, letting the text scroll past
            // the top.
            targetY = manualScroll ? hideY : showY;

            // When the text already sits at topY, the press first shifts it up two pixels.
            if (posY >= topY) posY-=2;
        break;
            case 6:
                downPressed   = true;
                manualScroll   = true;
                scrollStep = 2;
                visible = true;

                targetY = manualScroll ? hideY : showY;
        break;

            case 8:
                if (mode == 0) owner.setState((byte) 1);
                else owner.setGameState((byte) 5, (byte) 0);
                return;
        default:
        break;
        }

        // Action 8 has already returned, so only other events reach this check; the raw '0' key or
        // mapped action -7 also leaves the screen.
        if (keyCode != 0)
        {
            int key = RaceCanvas.mapKeyAction(event, keyCode);
            if (keyCode == '0' || key == -7)
            {
                System.out.println("Atras");
                if (mode == 0) owner.setState((byte) 1);
                else owner.setGameState((byte) 5, (byte) 0);
                return;
            }

        }
	}
	
	/**
	 * Releasing up or down halts movement; manualScroll stays set, so the target stays hideY.
	 */
	public final void handleRelease(int event) {
        switch (event) {

            case 1:
                upPressed   = false;
                scrollStep = 0;

                targetY = manualScroll ? hideY : showY;
            break;

            case 6:
                downPressed   = false;
                scrollStep = 0;

                targetY = manualScroll ? hideY : showY;
            break;
            }
        }
			
    public final void load() {
        // The button sheet is two frames across, and frame 1 is used for every highlighted line.
        background = ResourceLoader.loadSprite(imageName, 1, 1);
        button = ResourceLoader.loadSprite("/BotonGrande", 2, 1);
        button.setFrame((byte) 1);

        backgroundX = RaceCanvas.centerX - background.frameWidth / 2;
        backgroundY = RaceCanvas.centerY - background.frameHeight / 2;
    }

    /**
     * paint must not run after this until load is called again, because it draws the background
     * without a null check.
     */
    public final void unload() {
        background = null;
        button = null;
        System.gc();
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
             System.out.println("Error En Hilo del Delete Show Screen");
        }
    }

	public final void update() {


        // scroll by itself until the user takes over
        if (manualScroll == false) {
            // Starts with scrollStep 1, so the text rises one pixel per update until the targetY
            // bound below stops it.
            posY -= scrollStep;
            System.out.println(" PosY > " + posY + " Incr > " + scrollStep);
            System.out.println("Control automatico");
        }

        if (manualScroll) {
            if (upPressed || downPressed) {
                posY -= scrollStep;
            }
        }

        // Bottom bound: holding up until topY pins the text there and stops painting it.
        if (posY >= topY) {
            posY = topY;
            visible = false;
        }

        // In automatic mode the bound is showY and reaching it ends automatic scrolling; in manual
        // mode it is hideY, so the text stops once it is fully above the screen.
        if (posY < targetY) {
            posY = targetY;
            visible = false;
            manualScroll = true;
        }



    }

	public final void paint(Graphics g) {

            // The whole background is drawn unclipped on the first paint only; later paints redraw
            // it just inside the text clip.
            if (!backgroundDrawn) {
            background.paint(g, backgroundX, backgroundY);
            backgroundDrawn = true;
            }

            if (visible) {

            int wasClipX = g.getClipX();
            int wasClipY = g.getClipY();
            int wasClipW = g.getClipWidth();
            int wasClipH = g.getClipHeight();

            // The clip starts at showY and ends at twice centerY, so lines scrolled above or below
            // that band are not drawn.
            g.setClip(RaceCanvas.centerX - RaceCanvas.startX, RaceCanvas.centerY - RaceCanvas.startY + margin, RaceCanvas.screenWidth, RaceCanvas.centerY + RaceCanvas.startY - margin);
            int yOffset = 0;
            int dy = 0;
            // Redrawing the background inside the clip erases the previous frame's text before the
            // lines are drawn at their new positions.
            background.paint(g, backgroundX, backgroundY);

            for (byte i = 0; i < highlightedLines.length; i++) {
                int iy = (highlightedLines[i] - 1) * RaceCanvas.normalFont.getCharHeight() - 4;
                this.button.paint(g, RaceCanvas.centerX - this.button.frameWidth / 2, dy + iy + posY);
                dy += 2;
            }

            for (int i = 0; i < lines.length; i++) {

                // Line i moves down 2 pixels for each entry naming it, then one lineSpacing, so it
                // lands at posY + 10 * (i + 1) plus 2 per highlight at or before it.
                for (int j = 0; j < highlightedLines.length; j++) {
                    if (highlightedLines[j] - 1 == i) yOffset += 2;
                }
                yOffset += lineSpacing;

                RaceCanvas.normalFont.drawString(g, lines[i], textX, yOffset + posY);
            }

            // Restoring the saved clip keeps the bound from limiting later drawing in the same
            // frame.
            g.setClip(wasClipX, wasClipY, wasClipW, wasClipH);
            }
        }
    }
