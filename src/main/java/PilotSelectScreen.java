/*
 * Runs a pilot selection screen. loadAssets loads the sprites, fixes every position and builds one
 * button per pilot. It must run before handleKey or paint, which use the buttons, tweens and
 * pilotData it creates; paint draws nothing until isReady finds the main sprites. Each frame,
 * updateTickers moves four white streaks, the sliding panel and the disc animation, and paint
 * draws them with the chosen pilot's data. handleKey keeps a two-state flow: state 0 browses
 * pilots with left and right, fire enters state 1 where left and right pick cancel or OK, and a
 * second fire either leaves through changeScreen or returns to browsing.
 */
import javax.microedition.lcdui.Graphics;

public final class PilotSelectScreen {
    /**
     * 0 while browsing pilots, 1 while the cancel/OK confirmation is shown.
     */
    private byte state;
    /**
     * One row per pilot with at least four strings; selectPilot copies items 0 to 3, and item 0
     * labels the pilot's button.
     */
    private String[][] pilots;
    /**
     * Must be at least 1, since loadAssets selects index 0.
     */
    private byte pilotCount;
    /**
     * One button per pilot, all given the same bounds; selectPilot keeps only the selected one
     * enabled.
     */
    private ButtonWidget[] pilotButtons;
    /**
     * Index of the chosen pilot; handleKey keeps it within 0 to pilotCount - 1.
     */
    public byte selectedIndex;
    /**
     * Supplies gameMode and receives changeScreen when this screen is left.
     */
    private RaceManager screenManager;
    private SpriteAnimation leftArrow;
    private SpriteAnimation rightArrow;
    private SpriteAnimation background;
    private SpriteAnimation menuButton;
    private SpriteAnimation bigButton;
    private SpriteAnimation logo;
    private SpriteAnimation title;
    private SpriteAnimation pilotSelect;
    private SpriteAnimation cancelButton;
    private SpriteAnimation okButton;
    /**
     * Five disc frames, advanced one per updateTickers call.
     */
    private SpriteAnimation[] discImages;
    /**
     * Positions from here on are fixed once by loadAssets from the canvas centre and edges.
     */
    private int leftX;
    private int arrowY;
    private int rightX;
    private int slotX;
    private int slotY;
    private int bgX;
    private int bgY;
    private int discX;
    private int discY;
    private int logoX;
    private int logoY;
    /**
     * Per-streak state: 2 schedules a random pause, 0 waits for it, 1 moves the streak. Starting
     * at 2 makes the first update pick a pause.
     */
    private byte tickerStateA;
    private byte tickerStateB;
    private byte tickerStateC;
    private byte tickerStateD;
    /**
     * Left x and y of each streak; x follows its tween while moving, and y is fixed for each
     * sweep.
     */
    private int tickerX1;
    private int tickerY1;
    private int tickerX2;
    private int tickerY2;
    private int tickerX3;
    private int tickerY3;
    private int tickerX4;
    private int tickerY4;
    /**
     * Time in milliseconds at which a waiting streak starts; 0 when the streak is not waiting.
     */
    private long nextTimeA;
    private long nextTimeB;
    private long nextTimeC;
    private long nextTimeD;
    /**
     * Start and end x of each sweep, from the right edge to the left edge minus the streak length.
     */
    private int startX1;
    private int endX1;
    private int startX2;
    private int endX2;
    private int startX3;
    private int endX3;
    private int startX4;
    private int endX4;
    /**
     * Streak lengths from randomInt(20, 50), picked again at every sweep.
     */
    private int lengthA;
    private int lengthB;
    private int lengthC;
    private int lengthD;
    private int menuX;
    private int menuY;
    /**
     * y of the pilot button row, reused for the two extra boxes drawn while confirming.
     */
    private int selectY;
    private int panelX;
    private int panelY;
    /**
     * Slides the panel from just off the left edge to flush with the right edge.
     */
    private BounceAnimator panelTween;
    /**
     * The chosen pilot's four strings, copied by selectPilot; paint shows items 1 to 3.
     */
    private String[] pilotData;
    private int discIndex;
    /**
     * Index 0 is cancel and 1 is OK; both are enabled only in state 1.
     */
    private ButtonWidget[] actionButtons;
    /**
     * Sprite heights kept so updateTickers and paint can bound the streak and clip areas.
     */
    private int logoHeight;
    private int titleHeight;
    /**
     * Becomes true once panelTween settles; from then on, paint clips its drawing to the area
     * below the title.
     */
    private boolean panelInPlace;
    private BounceAnimator tweenA;
    private BounceAnimator tweenB;
    private BounceAnimator tweenC;
    private BounceAnimator tweenD;

    /**
     * Only stores the manager, the pilot table and the count; no sprite exists until loadAssets
     * runs, so paint draws nothing before then.
     */
    public PilotSelectScreen(RaceManager manager, String[][] pilots, byte pilotCount) {
        this.state = 0;
        this.pilots = null;
        this.pilotCount = 0;
        this.selectedIndex = 0;
        this.screenManager = null;
        this.leftArrow = null;
        this.rightArrow = null;
        this.background = null;
        this.menuButton = null;
        this.bigButton = null;
        this.logo = null;
        this.title = null;
        this.pilotSelect = null;
        this.cancelButton = null;
        this.okButton = null;
        this.discImages = new SpriteAnimation[5];
        this.leftX = 0;
        this.arrowY = 0;
        this.rightX = 0;
        this.slotX = 0;
        this.slotY = 0;
        this.bgX = 0;
        this.bgY = 0;
        this.discX = 0;
        this.discY = 0;
        this.logoX = 0;
        this.logoY = 0;
        this.tickerStateA = 2;
        this.tickerStateB = 2;
        this.tickerStateC = 2;
        this.tickerStateD = 2;
        this.tickerX1 = 0;
        this.tickerY1 = 0;
        this.tickerX2 = 0;
        this.tickerY2 = 0;
        this.tickerX3 = 0;
        this.tickerY3 = 0;
        this.tickerX4 = 0;
        this.tickerY4 = 0;
        this.nextTimeA = 0L;
        this.nextTimeB = 0L;
        this.nextTimeC = 0L;
        this.nextTimeD = 0L;
        this.startX1 = 0;
        this.endX1 = 0;
        this.startX2 = 0;
        this.endX2 = 0;
        this.startX3 = 0;
        this.endX3 = 0;
        this.startX4 = 0;
        this.endX4 = 0;
        this.lengthA = 0;
        this.lengthB = 0;
        this.lengthC = 0;
        this.lengthD = 0;
        this.menuX = 0;
        this.menuY = 0;
        this.selectY = 0;
        this.panelX = 0;
        this.panelY = 0;
        this.panelTween = null;
        this.pilotData = null;
        this.discIndex = 0;
        this.actionButtons = new ButtonWidget[2];
        this.logoHeight = 0;
        this.titleHeight = 0;
        this.panelInPlace = false;
        this.tweenA = null;
        this.tweenB = null;
        this.tweenC = null;
        this.tweenD = null;
        this.screenManager = manager;
        this.pilots = pilots;
        this.pilotCount = pilotCount;
    }

    /**
     * Must run before the other methods. It creates every sprite, button and tween they use and
     * ends by selecting pilot 0.
     */
    public final void loadAssets() {
        this.pilotButtons = new ButtonWidget[this.pilotCount];
        this.pilotData = new String[4];
        this.background = ResourceLoader.loadSprite("/FondoMenu", 1, 1);
        this.menuButton = ResourceLoader.loadSprite("/BotonMenu", 2, 2);
        this.bigButton = ResourceLoader.loadSprite("/BotonGrande", 2, 1);
        this.rightArrow = ResourceLoader.loadSprite("/FlechasRight", 2, 2);
        this.leftArrow = ResourceLoader.loadSprite("/FlechasLeft", 2, 2);
        String titleResource;
        // gameMode 4 picks one title sprite, and any other mode picks the other.
        if (this.screenManager.gameMode == 4) {
            titleResource = "/TituloCompeticion";
        } else {
            titleResource = "/TituloContrareloj";
        }
        this.title = ResourceLoader.loadSprite(titleResource, 1, 1);
        this.logo = ResourceLoader.loadSprite("/SBK_3", 1, 1);
        this.okButton = ResourceLoader.loadSprite("/BotonOk", 2, 2);
        this.cancelButton = ResourceLoader.loadSprite("/BotonCancel", 2, 2);
        this.pilotSelect = ResourceLoader.loadSprite("/PilotoSelect", 1, 1);
        this.discImages[0] = ResourceLoader.loadSprite("/01_disco", 1, 1);
        this.discImages[1] = ResourceLoader.loadSprite("/02_disco", 1, 1);
        this.discImages[2] = ResourceLoader.loadSprite("/03_disco", 1, 1);
        this.discImages[3] = ResourceLoader.loadSprite("/04_disco", 1, 1);
        this.discImages[4] = ResourceLoader.loadSprite("/05_disco", 1, 1);
        // centerX ± startX and centerY ± startY serve throughout as the left, right, top and
        // bottom edges, so these positions hug those edges.
        this.menuX = RaceCanvas.centerX - RaceCanvas.startX - 10;
        this.menuY = RaceCanvas.centerY - RaceCanvas.startY + this.title.frameHeight + 5;
        this.bgX = RaceCanvas.centerX - this.background.frameWidth / 2;
        this.bgY = RaceCanvas.centerY - this.background.frameHeight / 2;
        this.discX = RaceCanvas.centerX - RaceCanvas.startX;
        // The disc and the logo both sit 6 pixels above the bottom edge.
        this.discY = RaceCanvas.centerY + RaceCanvas.startY - this.discImages[0].frameHeight - 6;
        this.logoX = RaceCanvas.centerX - this.logo.frameWidth / 2;
        this.logoY = RaceCanvas.centerY + RaceCanvas.startY - this.logo.frameHeight - 6;
        this.logoHeight = this.logo.frameHeight;
        this.titleHeight = this.title.frameHeight;
        // Initial streak lengths; updateTickers picks new ones for each sweep.
        this.lengthA = RaceResources.randomInt(20, 50);
        this.lengthB = RaceResources.randomInt(20, 50);
        this.lengthC = RaceResources.randomInt(20, 50);
        this.lengthD = RaceResources.randomInt(20, 50);
        // Each sweep ends at the left edge minus its length, so the whole line leaves: with left
        // edge 0 and length 30 it ends at x = -30, where its right end reaches 0.
        this.startX1 = RaceCanvas.centerX + RaceCanvas.startX;
        this.endX1 = RaceCanvas.centerX - RaceCanvas.startX - this.lengthA;
        this.startX2 = RaceCanvas.centerX + RaceCanvas.startX;
        this.endX2 = RaceCanvas.centerX - RaceCanvas.startX - this.lengthB;
        this.startX3 = RaceCanvas.centerX + RaceCanvas.startX;
        this.endX3 = RaceCanvas.centerX - RaceCanvas.startX - this.lengthC;
        this.startX4 = RaceCanvas.centerX + RaceCanvas.startX;
        this.endX4 = RaceCanvas.centerX - RaceCanvas.startX - this.lengthD;
        this.tickerX1 = this.startX1;
        this.tickerX2 = this.startX2;
        this.tickerX3 = this.startX3;
        this.tickerX4 = this.startX4;
        this.tweenA = new BounceAnimator(this.tickerX1, this.endX1, 10, 0, 99);
        this.tweenB = new BounceAnimator(this.tickerX2, this.endX2, 10, 0, 99);
        this.tweenC = new BounceAnimator(this.tickerX3, this.endX3, 10, 0, 99);
        this.tweenD = new BounceAnimator(this.tickerX4, this.endX4, 10, 0, 99);
        // At the start the panel's right side is at the left edge, and at the end it is at the
        // right edge, so the panel slides across the whole width.
        int panelEndX = RaceCanvas.centerX + RaceCanvas.startX - this.pilotSelect.frameWidth;
        this.panelY = RaceCanvas.centerY + RaceCanvas.startY - this.pilotSelect.frameHeight;
        this.panelX = RaceCanvas.centerX - RaceCanvas.startX - this.pilotSelect.frameWidth;
        this.panelTween = new BounceAnimator(this.panelX, panelEndX, 40, 0, 100);
        // Cancel sits 10 pixels right of the disc and OK directly after it, both 10 pixels above
        // the bottom edge.
        int cancelX = this.discX + this.discImages[0].frameWidth + 10;
        int buttonY = RaceCanvas.centerY + RaceCanvas.startY - this.cancelButton.frameHeight - 10;
        int[] cancelBounds = new int[]{cancelX, buttonY, cancelX, buttonY};
        int okX = cancelX + this.cancelButton.frameWidth;
        int[] okBounds = new int[]{okX, buttonY, okX, buttonY};
        this.actionButtons[0] = new ButtonWidget(this.cancelButton, (byte) 1);
        this.actionButtons[0].setBounds(cancelBounds);
        // Both buttons stay disabled until handleKey enters the confirmation state.
        this.actionButtons[0].disable();
        this.actionButtons[1] = new ButtonWidget(this.okButton, (byte) 1);
        this.actionButtons[1].setBounds(okBounds);
        this.actionButtons[1].disable();
        System.out.println("Cargando graficos");
        int halfWidth = this.bigButton.frameWidth / 2;
        int halfHeight = this.bigButton.frameHeight / 2;
        // The pilot button is centred horizontally and raised 45 pixels above centre; the arrows
        // share its y, and the three info slots start 35 pixels below it.
        int pilotX = RaceCanvas.centerX - halfWidth + 0;
        int pilotY = RaceCanvas.centerY - halfHeight - 45;
        int textOffsetY = halfHeight - RaceCanvas.normalFont.getCharHeight() / 2;
        this.leftX = RaceCanvas.centerX - RaceCanvas.startX;
        this.rightX = RaceCanvas.centerX + RaceCanvas.startX - this.rightArrow.frameWidth;
        this.arrowY = pilotY;
        this.slotX = RaceCanvas.centerX - RaceCanvas.startX - 10;
        this.slotY = pilotY + 35;
        // One bounds array is handed to every pilot button, so all pilots occupy the same spot and
        // only the enabled one stands for the choice.
        int[] pilotBounds = new int[]{pilotX, pilotY, pilotX + halfWidth, pilotY + textOffsetY};
        this.selectY = pilotY;

        for (int index = 0; index < this.pilotCount; ++index) {
            this.pilotButtons[index] = new ButtonWidget(this.bigButton, this.pilots[index][0], RaceCanvas.normalFont, RaceCanvas.selectFont, (byte) 1);
            this.pilotButtons[index].setBounds(pilotBounds);
            // Only button 0 starts enabled, matching the initial selectedIndex of 0.
            if (index > 0) {
                this.pilotButtons[index].disable();
            }
        }

        // Fills pilotData for the first pilot; on the first call selectedIndex is already 0, so
        // the release and press both touch button 0.
        this.selectPilot((byte) 0);
    }

    // Four streaks sweep right to left at random heights and intervals; the pilot panel slides in.
    public final void updateTickers() {
        // Streak heights are picked between the bottom of the title and the top of the logo.
        int top = RaceCanvas.centerY - RaceCanvas.startY + this.titleHeight;
        int bottom = RaceCanvas.centerY + RaceCanvas.startY - this.logoHeight;
        int rightEdge = RaceCanvas.centerX + RaceCanvas.startX;
        int leftEdge = RaceCanvas.centerX - RaceCanvas.startX;
        // Every streak runs the same cycle: 2 schedules a pause from randomInt(100, 500), 0 waits
        // it out, and 1 moves the line until its tween settles, then goes back to 2. A pause of
        // 300 set at time T starts the streak on the first call at or after T + 300.
        switch (this.tickerStateA) {
            case 0:
                // When the pause is over, a new speed, length and height are picked and the tween
                // is reset to run from the right edge.
                if (System.currentTimeMillis() >= this.nextTimeA) {
                    int speed = RaceResources.randomInt(10, 30);
                    this.lengthA = RaceResources.randomInt(20, 50);
                    this.startX1 = rightEdge;
                    this.endX1 = leftEdge - this.lengthA;
                    this.tickerY1 = RaceResources.randomInt(top, bottom);
                    this.tweenA.reset(this.startX1, this.endX1, speed, 0, 0, 99);
                    this.tickerStateA = 1;
                    this.nextTimeA = 0L;
                }
                break;
            case 1:
                // On the call where the tween settles, tickerX1 keeps its last value and the state
                // returns to 2, so paint stops drawing the line.
                if (!this.tweenA.isSettled()) {
                    this.tickerX1 = this.tweenA.update();
                    break;
                }

                this.tickerStateA = 2;
                this.tweenA.restart();
                break;
            case 2: {
                int delay = RaceResources.randomInt(100, 500);
                this.nextTimeA = System.currentTimeMillis() + delay;
                this.tickerStateA = 0;
                break;
            }
            default:
                break;
        }

        // Streaks B, C and D repeat the same cycle with their own fields, so each runs on its own
        // timing.
        switch (this.tickerStateB) {
            case 0:
                if (System.currentTimeMillis() >= this.nextTimeB) {
                    int speed = RaceResources.randomInt(10, 30);
                    this.lengthB = RaceResources.randomInt(20, 50);
                    this.startX2 = rightEdge;
                    this.endX2 = leftEdge - this.lengthB;
                    this.tickerY2 = RaceResources.randomInt(top, bottom);
                    this.tweenB.reset(this.startX2, this.endX2, speed, 0, 0, 99);
                    this.tickerStateB = 1;
                    this.nextTimeB = 0L;
                }
                break;
            case 1:
                if (!this.tweenB.isSettled()) {
                    this.tickerX2 = this.tweenB.update();
                    break;
                }

                this.tickerStateB = 2;
                this.tweenB.restart();
                break;
            case 2: {
                int delay = RaceResources.randomInt(100, 500);
                this.nextTimeB = System.currentTimeMillis() + delay;
                this.tickerStateB = 0;
                break;
            }
            default:
                break;
        }

        switch (this.tickerStateC) {
            case 0:
                if (System.currentTimeMillis() >= this.nextTimeC) {
                    int speed = RaceResources.randomInt(10, 30);
                    this.lengthC = RaceResources.randomInt(20, 50);
                    this.startX3 = rightEdge;
                    this.endX3 = leftEdge - this.lengthC;
                    this.tickerY3 = RaceResources.randomInt(top, bottom);
                    this.tweenC.reset(this.startX3, this.endX3, speed, 0, 0, 99);
                    this.tickerStateC = 1;
                    this.nextTimeC = 0L;
                }
                break;
            case 1:
                if (!this.tweenC.isSettled()) {
                    this.tickerX3 = this.tweenC.update();
                    break;
                }

                this.tickerStateC = 2;
                this.tweenC.restart();
                break;
            case 2: {
                int delay = RaceResources.randomInt(100, 500);
                this.nextTimeC = System.currentTimeMillis() + delay;
                this.tickerStateC = 0;
                break;
            }
            default:
                break;
        }

        switch (this.tickerStateD) {
            case 0:
                if (System.currentTimeMillis() >= this.nextTimeD) {
                    int speed = RaceResources.randomInt(10, 30);
                    this.lengthD = RaceResources.randomInt(20, 50);
                    this.startX4 = rightEdge;
                    this.endX4 = leftEdge - this.lengthD;
                    this.tickerY4 = RaceResources.randomInt(top, bottom);
                    this.tweenD.reset(this.startX4, this.endX4, speed, 0, 0, 99);
                    this.tickerStateD = 1;
                    this.nextTimeD = 0L;
                }
                break;
            case 1:
                if (!this.tweenD.isSettled()) {
                    this.tickerX4 = this.tweenD.update();
                    break;
                }

                this.tickerStateD = 2;
                this.tweenD.restart();
                break;
            case 2: {
                int delay = RaceResources.randomInt(100, 500);
                this.nextTimeD = System.currentTimeMillis() + delay;
                this.tickerStateD = 0;
                break;
            }
            default:
                break;
        }

        // panelX follows the tween until it settles; panelInPlace then stays true, which turns on
        // clipping in paint.
        if (!this.panelTween.isSettled()) {
            this.panelX = this.panelTween.update();
        } else {
            this.panelInPlace = true;
        }

        // Steps through the five disc frames one per call, from 0 to 4 and then back to 0.
        if (this.discIndex < this.discImages.length - 1) {
            ++this.discIndex;
        } else {
            this.discIndex = 0;
        }
    }

    /**
     * The case values match MIDP's LEFT (2), RIGHT (5) and FIRE (8), and 0 skips this part.
     * keyCode is checked afterwards, so one call can act on both.
     */
    public final void handleKey(int gameAction, int keyCode) {
        if (gameAction != 0) {
            switch (gameAction) {
                case 2:
                    if (this.state == 0) {
                        // Stops at the first pilot and does not wrap around.
                        if (this.selectedIndex - 1 >= 0) {
                            this.selectPilot((byte) (this.selectedIndex - 1));
                        }
                    } else if (this.state == 1) {
                        // While confirming, left marks cancel and unmarks OK.
                        this.actionButtons[0].press();
                        this.actionButtons[1].release();
                    }
                    break;
                case 5:
                    if (this.state == 0) {
                        // Stops at the last pilot.
                        if (this.selectedIndex + 1 < this.pilotCount) {
                            this.selectPilot((byte) (this.selectedIndex + 1));
                        }
                    } else if (this.state == 1) {
                        this.actionButtons[1].press();
                        this.actionButtons[0].release();
                    }
                    break;
                case 8:
                    // Checking state 1 before state 0 keeps one fire press from both entering and
                    // leaving the confirmation.
                    if (this.state == 1) {
                        // OK takes priority when pressed, and the method returns at once so the
                        // back-key check below cannot also run.
                        if (this.actionButtons[1].pressed) {
                            System.out.println(new StringBuffer("Piloto seleccionado: ").append(this.pilotData[0]).toString());
                            this.screenManager.changeScreen((byte) 1, (byte) 0);
                            return;
                        }

                        // Cancel disables both action buttons, which also hides them in paint, and
                        // returns to browsing.
                        if (this.actionButtons[0].pressed) {
                            this.actionButtons[0].disable();
                            this.actionButtons[1].disable();
                            this.state = 0;
                        }
                    } else if (this.state == 0) {
                        System.out.println(" > ESTADO DE CONFIRMACION <");
                        // Entering confirmation enables both buttons and marks OK, so a second
                        // fire confirms unless the player moves to cancel.
                        this.state = 1;
                        this.actionButtons[0].enable();
                        this.actionButtons[1].enable();
                        this.actionButtons[1].press();
                        this.actionButtons[0].release();
                    }
            }
        }

        // In browsing state, keyCode 48 (MIDP's 0 key) or action -7 from mapKeyAction leaves
        // through changeScreen((byte) -1, 0); while confirming, these keys do nothing. A cancel
        // handled earlier in the same call has already set state 0, so the check sees state 0.
        if (keyCode != 0) {
            int action = RaceCanvas.mapKeyAction(gameAction, keyCode);
            if (this.state == 0 && (keyCode == 48 || action == -7)) {
                this.screenManager.changeScreen((byte) -1, (byte) 0);
                return;
            }
        }

    }

    /**
     * Moves the highlight from the current pilot button to button index and copies that pilot's
     * four strings into pilotData.
     */
    private void selectPilot(byte index) {
        if (index >= 0) {
            // The previous button is released and disabled first; when index equals selectedIndex,
            // the same button ends pressed and enabled.
            this.pilotButtons[this.selectedIndex].release();
            this.pilotButtons[this.selectedIndex].disable();
        }

        this.selectedIndex = index;
        this.pilotButtons[this.selectedIndex].press();
        this.pilotButtons[this.selectedIndex].enable();

        // The first pilot sets the left arrow to frame 1 and the eighth sets the right arrow to
        // frame 1, while the rest set both to frame 0; paint sets the same frames again on every
        // frame.
        switch (this.selectedIndex) {
            case 0:
                this.leftArrow.setFrame((byte) 1);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[0][0];
                this.pilotData[1] = this.pilots[0][1];
                this.pilotData[2] = this.pilots[0][2];
                this.pilotData[3] = this.pilots[0][3];
                break;
            case 1:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[1][0];
                this.pilotData[1] = this.pilots[1][1];
                this.pilotData[2] = this.pilots[1][2];
                this.pilotData[3] = this.pilots[1][3];
                break;
            case 2:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[2][0];
                this.pilotData[1] = this.pilots[2][1];
                this.pilotData[2] = this.pilots[2][2];
                this.pilotData[3] = this.pilots[2][3];
                break;
            case 3:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[3][0];
                this.pilotData[1] = this.pilots[3][1];
                this.pilotData[2] = this.pilots[3][2];
                this.pilotData[3] = this.pilots[3][3];
                break;
            case 4:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[4][0];
                this.pilotData[1] = this.pilots[4][1];
                this.pilotData[2] = this.pilots[4][2];
                this.pilotData[3] = this.pilots[4][3];
                break;
            case 5:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[5][0];
                this.pilotData[1] = this.pilots[5][1];
                this.pilotData[2] = this.pilots[5][2];
                this.pilotData[3] = this.pilots[5][3];
                break;
            case 6:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 0);
                this.pilotData[0] = this.pilots[6][0];
                this.pilotData[1] = this.pilots[6][1];
                this.pilotData[2] = this.pilots[6][2];
                this.pilotData[3] = this.pilots[6][3];
                break;
            case 7:
                this.leftArrow.setFrame((byte) 0);
                this.rightArrow.setFrame((byte) 1);
                this.pilotData[0] = this.pilots[7][0];
                this.pilotData[1] = this.pilots[7][1];
                this.pilotData[2] = this.pilots[7][2];
                this.pilotData[3] = this.pilots[7][3];
        }

    }

    /**
     * Returns false and logs when the background, either arrow, the menu button, the action button
     * array or the panel sprite is still null, as it is before loadAssets runs.
     */
    private boolean isReady() {
        boolean ready = true;
        if (this.background == null || this.rightArrow == null || this.leftArrow == null || this.menuButton == null || this.actionButtons == null || this.pilotSelect == null) {
            System.out.println(" >>> Graficos SELECT PILOTO no creados <<<");
            ready = false;
        }

        return ready;
    }

    /**
     * Draws back to front: background, logo, disc, streaks, arrows, panel, pilot buttons, info
     * boxes with text, then the action buttons.
     */
    public final void paint(Graphics graphics) {
        if (this.isReady()) {
            int clipX = 0;
            int clipY = 0;
            int clipWidth = 0;
            int clipHeight = 0;
            // Once the panel has settled, the current clip is saved and narrowed to the area below
            // the title; it is restored at the end so later drawing is unaffected.
            if (this.panelInPlace) {
                clipX = graphics.getClipX();
                clipY = graphics.getClipY();
                clipWidth = graphics.getClipWidth();
                clipHeight = graphics.getClipHeight();
                graphics.setClip(RaceCanvas.centerX - RaceCanvas.startX, RaceCanvas.centerY - RaceCanvas.startY + this.titleHeight, RaceCanvas.screenWidth, RaceCanvas.screenHeight - this.titleHeight);
            }

            this.background.paint(graphics, this.bgX, this.bgY);
            this.logo.paint(graphics, this.logoX, this.logoY);
            this.discImages[this.discIndex].paint(graphics, this.discX, this.discY);
            graphics.setColor(255, 255, 255);
            // Only moving streaks are drawn, from their left x across their length.
            if (this.tickerStateA == 1) {
                graphics.drawLine(this.tickerX1, this.tickerY1, this.tickerX1 + this.lengthA, this.tickerY1);
            }

            if (this.tickerStateB == 1) {
                graphics.drawLine(this.tickerX2, this.tickerY2, this.tickerX2 + this.lengthB, this.tickerY2);
            }

            // Streaks C and D are split into a body and a 5-pixel tip: x 100 with length 30 draws
            // 100 to 125, then 130 to 135.
            if (this.tickerStateC == 1) {
                graphics.drawLine(this.tickerX3, this.tickerY3, this.tickerX3 + this.lengthC - 5, this.tickerY3);
                graphics.drawLine(this.tickerX3 + this.lengthC, this.tickerY3, this.tickerX3 + this.lengthC + 5, this.tickerY3);
            }

            if (this.tickerStateD == 1) {
                graphics.drawLine(this.tickerX4, this.tickerY4, this.tickerX4 + this.lengthD - 5, this.tickerY4);
                graphics.drawLine(this.tickerX4 + this.lengthD, this.tickerY4, this.tickerX4 + this.lengthD + 5, this.tickerY4);
            }

            // Index 0 sets the left arrow to frame 1, index 7 or more sets the right arrow to
            // frame 1, and any other index sets both to frame 0.
            if (this.selectedIndex <= 0) {
                this.rightArrow.setFrame((byte) 0);
                this.leftArrow.setFrame((byte) 1);
            } else if (this.selectedIndex >= 7) {
                this.rightArrow.setFrame((byte) 1);
                this.leftArrow.setFrame((byte) 0);
            } else {
                this.rightArrow.setFrame((byte) 0);
                this.leftArrow.setFrame((byte) 0);
            }

            // The arrows are hidden while confirming.
            if (this.state != 1) {
                this.rightArrow.paint(graphics, this.rightX, this.arrowY);
                this.leftArrow.paint(graphics, this.leftX, this.arrowY);
            }

            this.pilotSelect.paint(graphics, this.panelX, this.panelY);

            // While confirming, every pilot button is drawn pressed, and otherwise every one is
            // drawn released, replacing the press selectPilot gave the chosen button.
            for (int index = 0; index < this.pilotCount; ++index) {
                if (this.state == 1) {
                    this.pilotButtons[index].press();
                } else {
                    this.pilotButtons[index].release();
                }

                this.pilotButtons[index].paint(graphics);
            }

            // One menu button frame is drawn as the header box and as three info slots spaced 20
            // pixels apart.
            this.menuButton.setFrame((byte) 1);
            this.menuButton.paint(graphics, this.menuX, this.menuY);
            this.menuButton.paint(graphics, this.slotX, this.slotY);
            this.menuButton.paint(graphics, this.slotX, this.slotY + 20);
            this.menuButton.paint(graphics, this.slotX, this.slotY + 40);
            // While confirming, two extra boxes are centred on the left and right edges at the
            // pilot button's height.
            if (this.state == 1) {
                this.menuButton.paint(graphics, RaceCanvas.centerX - RaceCanvas.startX - this.menuButton.frameWidth / 2, this.selectY);
                this.menuButton.paint(graphics, RaceCanvas.centerX + RaceCanvas.startX - this.menuButton.frameWidth / 2, this.selectY);
            }

            // The header label is right-aligned 10 pixels inside its box and centred vertically.
            RaceCanvas.normalFont.drawString(graphics, RaceResources.pilotInfoLabels[0], this.menuX + this.menuButton.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.pilotInfoLabels[0]) - 10, this.menuY + this.menuButton.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.pilotInfoLabels[0]) / 2);
            this.menuButton.setFrame((byte) 1);
            // Each info line is a label, four spaces and the pilot's value. Its x comes from the
            // label's width alone, and the +20 and +40 offsets line up with the slots drawn above.
            RaceCanvas.normalFont.drawString(graphics, new StringBuffer(String.valueOf(RaceResources.pilotInfoLabels[1])).append("    ").append(this.pilotData[1]).toString(), this.slotX + this.menuButton.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.pilotInfoLabels[1]) - 10, this.slotY + this.menuButton.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.pilotInfoLabels[1]) / 2);
            RaceCanvas.normalFont.drawString(graphics, new StringBuffer(String.valueOf(RaceResources.pilotInfoLabels[2])).append("    ").append(this.pilotData[2]).toString(), this.slotX + this.menuButton.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.pilotInfoLabels[2]) - 10, this.slotY + this.menuButton.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.pilotInfoLabels[2]) / 2 + 20);
            RaceCanvas.normalFont.drawString(graphics, new StringBuffer(String.valueOf(RaceResources.pilotInfoLabels[3])).append("    ").append(this.pilotData[3]).toString(), this.slotX + this.menuButton.frameWidth - RaceCanvas.normalFont.getStringWidth(RaceResources.pilotInfoLabels[3]) - 10, this.slotY + this.menuButton.frameHeight / 2 - RaceCanvas.normalFont.getStringHeight(RaceResources.pilotInfoLabels[3]) / 2 + 40);
            // The action buttons are enabled and disabled together, so checking cancel alone
            // decides whether both are shown.
            if (this.actionButtons[0].enabled) {
                this.actionButtons[0].paint(graphics);
                this.actionButtons[1].paint(graphics);
            }

            // Restores the clip saved above; skipped when the clip was never changed.
            if (this.panelInPlace) {
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }

    }
}
