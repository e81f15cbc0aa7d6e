/*
 * Shows one image centred on a solid background for a set time. The constructor or show loads the
 * image and sets two deadlines. updateState latches fadeStarted one second before the end and
 * expired at the end, onKeyPressed can expire a skippable screen early, and render paints once and
 * then drops the sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen {
        private SpriteAnimation sprite = null;
        private long endTime = 0;
        private long fadeTime = 0;
        private boolean drawn = false;
        public boolean expired = false;
        private int[] backgroundColor = new int[3];
        private int spriteX = 0;
        private int spriteY = 0;
        private boolean skippable = false;
        public boolean fadeStarted = false;

	public SplashScreen(String imageName, long duration, int[] bgColor,
			boolean pressToContinue) {
                skippable = pressToContinue;
                // The caller's array is kept by reference, so later changes to it change the
                // background.
                backgroundColor = bgColor;
                // A missing image makes loadSprite return null, and the frameWidth read then
                // throws NullPointerException.
                sprite = ResourceLoader.loadSprite(imageName, 1, 1);
                spriteX = RaceCanvas.centerX - (sprite.frameWidth/2);
                spriteY = RaceCanvas.centerY - (sprite.frameHeight/2);
                endTime = System.currentTimeMillis() + duration;
                // For a duration of 3000 ms the fade flag turns on after 2000 ms; with under 1000
                // ms it is already due on the first update.
                fadeTime = System.currentTimeMillis() + duration - 1000;
	}

	public final void show(String imageName, long duration, int[] bgColor,
			boolean pressToContinue) {
                skippable = pressToContinue;
                backgroundColor = bgColor;
                sprite = ResourceLoader.loadSprite(imageName, 1, 1);
                spriteX = RaceCanvas.centerX - (sprite.frameWidth/2);
                spriteY = RaceCanvas.centerY - (sprite.frameHeight/2);
                endTime = System.currentTimeMillis() + duration;
                fadeTime = System.currentTimeMillis() + duration - 1000;
                // Clearing the three flags lets one instance be reused for the next screen.
                expired = false;
                fadeStarted = false;
                drawn = false;
	}

	public final void onKeyPressed(int gameAction) {
		if ((gameAction == 8) && skippable) {
                        expired = true;
		}
	}

	public final void updateState() {
                // Once true, neither flag is recomputed until show resets it.
                if (!fadeStarted) {
                    fadeStarted = (System.currentTimeMillis() >= fadeTime)? true : false;
                }
                if (!expired) {
                    expired = (System.currentTimeMillis() >= endTime)? true : false;
                }
	}

	public final void render(Graphics g) {
            // the image is painted once and then released
            if (!drawn) {
		g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
		g.fillRect(0, 0, RaceCanvas.screenWidth, RaceCanvas.screenHeight);
		sprite.paint(g, spriteX, spriteY);
                drawn = true;
                // Later calls return without drawing until show loads a new image.
                sprite = null;
            }
	}
}
