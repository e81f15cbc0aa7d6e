/*
 * Shows a list of labelled choices, one at a time, over a menu background. The key handler steps
 * through the choices and asks for an OK or Cancel confirmation before leaving. The constructor
 * only copies the labels. loadAssets must run before paint or handleKey, because it loads every
 * sprite, works out all screen positions from the owner's centre and start offsets, and builds the
 * buttons both methods use. handleKey switches between the list state and the confirmation state.
 * paint reads that state to choose arrows, item looks and whether the confirm buttons appear.
 * paint draws the static backdrop once, then redraws only the disc, the list strip and the confirm
 * area under clips.
 */
import javax.microedition.lcdui.Graphics;

public final class ChoiceMenu {
   /**
    * 0 while browsing the list and 1 while the OK/Cancel confirmation is shown. Only handleKey
    * changes it.
    */
   private byte state = 0;
   private RaceCanvas owner = null;
   private SpriteAnimation arrowLeft = null;
   private SpriteAnimation arrowRight = null;
   private SpriteAnimation background = null;
   private SpriteAnimation buttonMenu = null;
   private SpriteAnimation buttonLarge = null;
   private SpriteAnimation logo = null;
   private SpriteAnimation buttonCancel = null;
   private SpriteAnimation buttonOk = null;
   /**
    * paint draws the sprite at discIndex, and nextDisc cycles that index through all five.
    */
   private SpriteAnimation[] discImages = new SpriteAnimation[5];
   private byte discIndex = 0;
   private ButtonWidget[] items;
   private ButtonWidget[] confirmButtons = new ButtonWidget[2];
   /**
    * handleKey only moves this within 0..itemCount-1.
    */
   public byte selected = 0;
   private int arrowLeftX = 0;
   private int arrowRightX = 0;
   private int listY = 0;
   private int menuX = 0;
   private int menuY = 0;
   private int arrowY = 0;
   private int backgroundX = 0;
   private int backgroundY = 0;
   private int discX = 0;
   private int discY = 0;
   private int logoX = 0;
   private int logoY = 0;
   private int confirmX = 0;
   private int confirmY = 0;
   private byte itemCount = 0;
   private String[] labels = null;
   private String title = "";
   private byte initialIndex = 0;
   /**
    * When false, the next paint redraws the whole backdrop. handleKey clears it again when a
    * confirmation is cancelled.
    */
   private boolean drawn = false;
   /**
    * 0 makes leaving call owner.setState(10). Any other value calls owner.setGameState(5, 0).
    */
   private byte exitAction = -1;

   /**
    * labels must hold at least count entries or the copy loop throws
    * ArrayIndexOutOfBoundsException, and only the first count are kept. An initial of -1 becomes
    * 0.
    */
   public ChoiceMenu(RaceCanvas owner, byte count, byte initial, String[] labels, String title, byte exitAction) {
      this.exitAction = exitAction;
      this.owner = owner;
      this.itemCount = count;
      this.labels = new String[this.itemCount];

      for (byte index = 0; index < this.itemCount; index++) {
         this.labels[index] = labels[index];
      }

      this.title = title;
      this.initialIndex = initial != -1 ? initial : 0;
   }

   public final void loadAssets() {
      this.items = new ButtonWidget[this.itemCount];
      // Sprites load first because every position below is derived from their frame sizes.
      this.background = ResourceLoader.loadSprite("/FondoMenu", 1, 1);
      this.buttonMenu = ResourceLoader.loadSprite("/BotonMenu", 2, 2);
      this.buttonLarge = ResourceLoader.loadSprite("/BotonGrande", 2, 1);
      this.arrowRight = ResourceLoader.loadSprite("/FlechasRight", 2, 2);
      this.arrowLeft = ResourceLoader.loadSprite("/FlechasLeft", 2, 2);
      this.logo = ResourceLoader.loadSprite("/SBK_3", 1, 1);
      this.buttonOk = ResourceLoader.loadSprite("/BotonOk", 2, 2);
      this.buttonCancel = ResourceLoader.loadSprite("/BotonCancel", 2, 2);
      this.discImages[0] = ResourceLoader.loadSprite("/01_disco", 1, 1);
      this.discImages[1] = ResourceLoader.loadSprite("/02_disco", 1, 1);
      this.discImages[2] = ResourceLoader.loadSprite("/03_disco", 1, 1);
      this.discImages[3] = ResourceLoader.loadSprite("/04_disco", 1, 1);
      this.discImages[4] = ResourceLoader.loadSprite("/05_disco", 1, 1);
      this.backgroundX = this.owner.centerX - this.background.frameWidth / 2;
      this.backgroundY = this.owner.centerY - this.background.frameHeight / 2;
      // Disc and logo sit 6 pixels above the bottom edge at centerY + startY. The disc is flush
      // with the left edge at centerX - startX.
      this.discX = this.owner.centerX - this.owner.startX;
      this.discY = this.owner.centerY + this.owner.startY - this.discImages[0].frameHeight - 6;
      this.logoX = this.owner.centerX - this.logo.frameWidth / 2;
      this.logoY = this.owner.centerY + this.owner.startY - this.logo.frameHeight - 6;
      this.menuX = this.owner.centerX - this.owner.startX - 10;
      this.menuY = this.owner.centerY - this.owner.startY + 15;
      // The confirm row starts 10 pixels right of the disc and 10 pixels above the bottom edge. OK
      // sits one Cancel-width further right.
      this.confirmX = this.discX + this.discImages[0].frameWidth + 10;
      this.confirmY = this.owner.centerY + this.owner.startY - this.buttonCancel.frameHeight - 10;
      int[] cancelBounds = new int[]{
         this.confirmX,
         this.confirmY,
         this.confirmX,
         this.confirmY
      };
      int[] okBounds = new int[]{this.confirmX + this.buttonCancel.frameWidth, this.confirmY, this.confirmX + this.buttonCancel.frameWidth, this.confirmY};
      this.confirmButtons[0] = new ButtonWidget(this.buttonCancel, (byte)1);
      this.confirmButtons[0].setBounds(cancelBounds);
      // Both confirm buttons start disabled, which also keeps paint from drawing them until
      // handleKey enables them.
      this.confirmButtons[0].disable();
      this.confirmButtons[1] = new ButtonWidget(this.buttonOk, (byte)1);
      this.confirmButtons[1].setBounds(okBounds);
      this.confirmButtons[1].disable();
      int halfWidth = this.buttonLarge.frameWidth / 2;
      int halfHeight = this.buttonLarge.frameHeight / 2;
      // Every item gets this same bounds array, so all items occupy one spot. For example, a
      // 100x40 large button, centre (120, 160) and char height 10 give {70, 95, 120, 110}.
      int[] itemBounds = new int[]{
         this.owner.centerX - halfWidth + 0,
         this.owner.centerY - halfHeight - 45,
         this.owner.centerX - halfWidth + 0 + halfWidth,
         this.owner.centerY - halfHeight - 45 + (halfHeight - this.owner.normalFont.getCharHeight() / 2)
      };
      this.arrowLeftX = this.owner.centerX - this.owner.startX;
      this.arrowRightX = this.owner.centerX + this.owner.startX - this.arrowRight.frameWidth;
      // Arrows and list share one top y, so the list clip in paint covers both.
      this.arrowY = this.listY = this.owner.centerY - halfHeight - 45;

      for (int index = 0; index < this.itemCount; index++) {
         this.items[index] = new ButtonWidget(this.buttonLarge, this.labels[index], this.owner.normalFont, this.owner.selectFont, (byte)1);
         this.items[index].setBounds(itemBounds);
         // Only item 0 starts enabled. selectItem then disables the old item and enables the new
         // one.
         if (index > 0) {
            this.items[index].disable();
         }
      }

      // initialIndex is not range-checked here, so it must be below itemCount.
      this.selectItem(this.initialIndex);
   }

   /**
    * Wraps after the last image, so index 4 goes back to 0. The next paint redraws the disc area
    * with the new image.
    */
   public final void nextDisc() {
      if (this.discIndex < this.discImages.length - 1) {
         this.discIndex++;
      } else {
         this.discIndex = 0;
      }
   }

   /**
    * The mapped key is worked out before the action is handled because the exit check at the end
    * needs it.
    */
   public final void handleKey(int action, int keyCode) {
      int mappedKey = this.owner.mapKeyAction(action, keyCode);
      if (action != 0) {
         switch (action) {
            // In the list state this selects the previous item and stops at index 0. In the
            // confirmation state it presses Cancel and releases OK, so only one of the two is
            // pressed.
            case 2:
               if (this.state == 0) {
                  if (this.selected - 1 >= 0) {
                     this.selectItem((byte)(this.selected - 1));
                  }
               } else if (this.state == 1) {
                  this.confirmButtons[0].press();
                  this.confirmButtons[1].release();
               }
               break;
            // In the list state this selects the next item and stops at the last one. In the
            // confirmation state it presses OK and releases Cancel.
            case 5:
               if (this.state == 0) {
                  if (this.selected + 1 < this.itemCount) {
                     this.selectItem((byte)(this.selected + 1));
                  }
               } else if (this.state == 1) {
                  this.confirmButtons[1].press();
                  this.confirmButtons[0].release();
               }
               break;
            case 8:
               // In the confirmation state this acts on whichever button is pressed. OK leaves
               // through the exitAction rule, and Cancel hides both buttons and returns to the
               // list.
               if (this.state == 1) {
                  if (this.confirmButtons[1].pressed) {
                     if (this.exitAction == 0) {
                        this.owner.setState((byte)10);
                        return;
                     }

                     this.owner.setGameState((byte)5, (byte)0);
                     return;
                  }

                  if (this.confirmButtons[0].pressed) {
                     this.confirmButtons[0].disable();
                     this.confirmButtons[1].disable();
                     this.state = 0;
                     // The confirm buttons lie outside the areas paint redraws each frame, so the
                     // full backdrop must be repainted to cover them.
                     this.drawn = false;
                  }
               } else if (this.state == 0) {
                  System.out.println(" > ESTADO DE CONFIRMACION <");
                  this.state = 1;
                  this.confirmButtons[0].enable();
                  this.confirmButtons[1].enable();
                  this.confirmButtons[1].press();
                  this.confirmButtons[0].release();
               }
         }
      }

      // This mapped or raw key leaves the menu in either state, using the same exitAction rule.
      // The returns above skip this check.
      if (keyCode != 0 && (mappedKey == -7 || keyCode == 48)) {
         if (this.exitAction == 0) {
            this.owner.setState((byte)10);
            return;
         }

         this.owner.setGameState((byte)5, (byte)0);
      }
   }

   /**
    * Releases and disables the old item before switching, unless the new index is negative.
    */
   private void selectItem(byte index) {
      if (index >= 0) {
         this.items[this.selected].release();
         this.items[this.selected].disable();
      }

      this.selected = index;

      // Only the selected index acts here. The first item sets the right arrow to frame 0 and the
      // left to frame 1, the last item sets right 1 and left 0, and any other item sets both to 0.
      // With a single item the first-item case wins.
      for (int i = 0; i < this.itemCount; i++) {
         if (this.selected == i) {
            if (i == 0) {
               this.arrowRight.setFrame((byte)0);
               this.arrowLeft.setFrame((byte)1);
            } else if (i == this.itemCount - 1) {
               this.arrowRight.setFrame((byte)1);
               this.arrowLeft.setFrame((byte)0);
            } else {
               this.arrowRight.setFrame((byte)0);
               this.arrowLeft.setFrame((byte)0);
            }
         }
      }

      this.items[this.selected].press();
      this.items[this.selected].enable();
   }

   public final void paint(Graphics g) {
      // The full backdrop, with the title drawn on the menu plate, is painted only while drawn is
      // false.
      if (!this.drawn) {
         this.background.paint(g, this.backgroundX, this.backgroundY);
         this.logo.paint(g, this.logoX, this.logoY);
         this.discImages[this.discIndex].paint(g, this.discX, this.discY);
         this.buttonMenu.setFrame((byte)1);
         this.buttonMenu.paint(g, this.menuX, this.menuY);
         // The title is right-aligned 10 pixels inside the menu plate and centred vertically on
         // it.
         this.owner
            .normalFont
            .drawString(
               g,
               this.title,
               this.menuX + this.buttonMenu.frameWidth - this.owner.normalFont.getStringWidth(this.title) - 10,
               this.menuY + this.buttonMenu.frameHeight / 2 - this.owner.normalFont.getStringHeight(this.title) / 2
            );
         this.drawn = true;
      }

      // Each partial redraw saves the clip and restores it afterwards, so the caller's clip is
      // unchanged.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Repainting background and logo under the disc clip erases the old disc image, so a changed
      // discIndex shows cleanly.
      g.setClip(this.discX, this.discY, this.discImages[this.discIndex].frameWidth, this.discImages[this.discIndex].frameHeight);
      this.background.paint(g, this.backgroundX, this.backgroundY);
      this.logo.paint(g, this.logoX, this.logoY);
      this.discImages[this.discIndex].paint(g, this.discX, this.discY);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      clipX = g.getClipX();
      clipY = g.getClipY();
      clipWidth = g.getClipWidth();
      clipHeight = g.getClipHeight();
      // The list strip runs from the left edge across the screen width and is as tall as the menu
      // plate.
      g.setClip(this.owner.centerX - this.owner.startX, this.listY, this.owner.screenWidth, this.buttonMenu.frameHeight);
      if (this.state != 1) {
         this.arrowRight.paint(g, this.arrowRightX, this.listY);
         this.arrowLeft.paint(g, this.arrowLeftX, this.listY);
      }

      // Every paint sets each item's pressed look from the state: pressed while confirming,
      // released otherwise.
      for (int i = 0; i < this.itemCount; i++) {
         if (this.state == 1) {
            this.items[i].press();
         } else {
            this.items[i].release();
         }

         this.items[i].paint(g);
      }

      // While confirming, two menu-plate sprites are centred on the left and right edges at the
      // arrow row, where the hidden arrows would be.
      if (this.state == 1) {
         this.buttonMenu
            .paint(g, this.owner.centerX - this.owner.startX - this.buttonMenu.frameWidth / 2, this.arrowY);
         this.buttonMenu
            .paint(g, this.owner.centerX + this.owner.startX - this.buttonMenu.frameWidth / 2, this.arrowY);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
      // Cancel and OK are enabled and disabled together, so Cancel alone decides whether the
      // confirm area is drawn. Its clip spans twice the Cancel button's size.
      if (this.confirmButtons[0].enabled) {
         clipX = g.getClipX();
         clipY = g.getClipY();
         clipWidth = g.getClipWidth();
         clipHeight = g.getClipHeight();
         g.setClip(this.confirmX, this.confirmY, this.buttonCancel.frameWidth * 2, this.buttonCancel.frameHeight * 2);
         this.confirmButtons[0].paint(g);
         this.confirmButtons[1].paint(g);
         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
   }
}
