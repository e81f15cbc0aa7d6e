/*
 * Draws a button as a sprite plus a centred text label, choosing the sprite frame and the font
 * from the pressed and enabled flags. press and release set the flag that updateFrame reads at the
 * start of each paint or paintAt. Those two differ only in whether positions come from setBounds
 * or from their arguments. disable and enable hide or show the sprite as well as gating drawing,
 * while setState keeps a separate three-value state.
 */
import javax.microedition.lcdui.Graphics;

public final class ButtonWidget {
    public byte state;
    private BitmapFont normalFont;
    private BitmapFont pressedFont;
    private String label;
    public boolean pressed;
    private SpriteAnimation sprite;
    private int spriteX;
    private int spriteY;
    private int textX;
    private int textY;
    public boolean enabled;
    /**
     * Kind 1 paints its sprite whenever enabled, showing frame 1 when not pressed; kind 0 paints
     * it only while pressed.
     */
    private byte kind;

    public ButtonWidget(SpriteAnimation sprites, String text, BitmapFont normal, BitmapFont pressed, byte type) {
        this.state = 0;
        this.normalFont = null;
        this.label = "";
        this.enabled = true;
        this.sprite = sprites;
        this.normalFont = normal;
        this.pressedFont = pressed;
        this.kind = type;
        // A null sprite or font is only logged; paint checks for nulls and skips the missing
        // parts.
        if (this.sprite == null) {
            System.out.println("SpriteBoton nulo");
        }
        if (this.normalFont == null) {
            System.out.println("Fuente nula");
        }
        this.label = text;
        this.pressed = false;
    }

    /**
     * No fonts are set here, so paint never draws a label for buttons built this way and only the
     * sprite shows.
     */
    public ButtonWidget(SpriteAnimation sprites, byte type) {
        this.state = 0;
        this.normalFont = null;
        this.label = "";
        this.enabled = true;
        this.sprite = sprites;
        this.kind = type;
        if (this.sprite == null) {
            System.out.println("SpriteBoton nulo");
        }
        this.pressed = false;
    }

    /**
     * Expects at least four entries: sprite x, sprite y, then the point the label is centred on.
     */
    public final void setBounds(int[] b) {
        this.spriteX = b[0];
        this.spriteY = b[1];
        this.textX = b[2];
        this.textY = b[3];
    }

    public final void setState(byte next) {
        // Only the step to the next value in the cycle 0, 1, 2, 0 is accepted; any other request,
        // such as 2 while in state 0, is silently ignored.
        boolean allow = false;
        switch (next) {
            case 0:
                if (this.state == 2) {
                    allow = true;
                }
                break;
            case 1:
                if (this.state == 0) {
                    allow = true;
                }
                break;
            case 2:
                if (this.state == 1) {
                    allow = true;
                }
                break;
        }
        if (allow) {
            this.state = next;
        }
    }

    public final void disable() {
        if (this.sprite != null) {
            this.sprite.hide();
        }
        this.enabled = false;
    }

    public final void enable() {
        if (this.sprite != null) {
            this.sprite.show();
        }
        this.enabled = true;
    }

    public final void press() {
        this.pressed = true;
    }

    public final void release() {
        this.pressed = false;
    }

    private void updateFrame() {
        // A pressed button shows frame 0 and a released kind 1 button shows frame 1; a released
        // kind 0 button keeps its frame, which paint does not draw anyway.
        if (this.pressed) {
            if (this.sprite == null) {
                return;
            }
            this.sprite.setFrame((byte)0);
        } else if (this.sprite != null && this.kind == 1) {
            this.sprite.setFrame((byte)1);
        }
    }

    public final void paint(Graphics g) {
        updateFrame();

        // After updateFrame a pressed button is on frame 0, so this test shows a kind 0 sprite
        // exactly while it is pressed.
        if (this.sprite != null && this.enabled &&
                ((this.kind == 0 && this.sprite.frame == 0 && this.pressed) || this.kind == 1)) {
            this.sprite.paint(g, this.spriteX, this.spriteY);
        }

        if (this.sprite != null &&
                this.normalFont != null && this.pressedFont != null) {

            BitmapFont f;
            // Text needs the sprite and both fonts. The middle branch amounts to a disabled
            // button, which draws no label; an enabled button uses the pressed font while pressed
            // and the normal one otherwise.
            if (this.pressed && this.enabled) {
                f = this.pressedFont;
            } else if (this.pressed || !this.enabled) {
                return;
            } else {
                f = this.normalFont;
            }

            f.drawCentered(g, this.label, this.textX, this.textY);
        }
    }

    /**
     * Same as paint, but draws the sprite at x, y and centres the label on cx, cy, ignoring the
     * values from setBounds.
     */
    public final void paintAt(Graphics g, int x, int y, int cx, int cy) {
        updateFrame();

        if (this.sprite != null && this.enabled &&
                ((this.kind == 0 && this.sprite.frame == 0 && this.pressed) || this.kind == 1)) {
            this.sprite.paint(g, x, y);
        }

        if (this.sprite != null &&
                this.normalFont != null && this.pressedFont != null) {

            BitmapFont f;
            if (this.pressed && this.enabled) {
                f = this.pressedFont;
            } else if (this.pressed || !this.enabled) {
                return;
            } else {
                f = this.normalFont;
            }

            f.drawCentered(g, this.label, cx, cy);
        }
    }
}
