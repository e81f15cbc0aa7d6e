/*
 * Draws one frame at a time out of a sprite sheet laid out in rows of a given number of columns,
 * by clipping to the frame's rectangle and shifting the whole image under it. clipRect computes
 * the clip intersection that paint relies on, and checkCollision tests this sprite, placed at a
 * given point, against another sprite's stored position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {
    private Image image;
    public int x;
    public int y;
    public int frameWidth;
    public int frameHeight;
    private int columns; //frames por fila
    private int frameCount; //total de sprites
    public byte frame; //indice secuencia
    private boolean visible;

    /**
     * Rows are frameCount divided by columns, rounded up. Example: 5 frames in 2 columns give 3
     * rows, so a 64 by 96 image gives 32 by 32 frames; a null image gives size 0, and paint then
     * draws nothing.
     */
    public SpriteAnimation(Image image, int frameCount, int columns) {
        this.image = image;//imagen
        this.frameCount = frameCount;//total de sprites
        this.columns = columns; //frames por fila
        this.x = 0;//posicionX
        this.y = 0;//posicionY

        //total de filas
        int rows = frameCount / columns;

        if (frameCount % columns > 0) {
            rows++;
        }

        if (image != null) {
            //deben tener igual dimensiones todos los sprites
            this.frameWidth = image.getWidth() / columns; //ancho sprite individual
            this.frameHeight = image.getHeight() / rows;//alto sprite individual
        } else {
            this.frameHeight = this.frameWidth = 0;
        }


        this.visible = true;
        this.frame = 0;
    }

    public final void show() {
        this.visible = true;
    }

    public final void hide() {
        this.visible = false;
    }

    /**
     * Out-of-range values are ignored and the current frame is kept.
     */
    public final void setFrame(byte frame) {
        if (frame >= 0 && frame < this.frameCount) {
            this.frame = frame;
        }

    }


    /**
     * Saves the caller's clip, narrows it to the frame rectangle at posX, posY, then offsets the
     * image so the chosen frame lands there; anchor 20 is TOP | LEFT. Example: frame 3 in 2
     * columns is column 1, row 1, so the image is drawn one frame width left and one frame height
     * up. The caller's clip is restored afterwards.
     */
    public final void paint(Graphics graphics, int posX, int posY) {
        if (this.visible && this.image != null) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            clipRect(graphics, posX, posY, this.frameWidth, this.frameHeight);
            byte current = this.frame;
            posX -= (current % this.columns * this.frameWidth);
            posY -= (current / this.columns * this.frameHeight);
            graphics.drawImage(this.image, posX, posY, 20);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }

    //recorta el clip actual al rectangulo dado
    public static void clipRect(Graphics graphics, int rectX, int rectY, int rectWidth, int rectHeight) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int left = clipX;
        int top = clipY;
        // Edges are held in long so that a coordinate plus a size cannot overflow; when the two
        // rectangles do not meet, width or height comes out zero or negative.
        long right = (long) clipX + clipWidth;
        long bottom = (long) clipY + clipHeight;
        long rectRight = (long) rectX + rectWidth;
        long rectBottom = (long) rectY + rectHeight;

        if (left < rectX) {
            left = rectX;
        }

        if (top < rectY) {
            top = rectY;
        }

        if (right > rectRight) {
            right = rectRight;
        }

        if (bottom > rectBottom) {
            bottom = rectBottom;
        }

        long width = right - left;
        long height = bottom - top;
        if (width < -2147483648L) {
            width = -2147483648L;
        }

        if (height < -2147483648L) {
            height = -2147483648L;
        }

        graphics.setClip(left, top, (int) width, (int) height);
    }

    /**
     * Uses this sprite's frame size at posX, posY against the other sprite's stored x and y.
     * Returns -1 with no overlap, otherwise 0 when this sprite is left of the other and 1 when it
     * is not. Overlap needs the boxes to meet after insetting them horizontally by 15 (or 25 when
     * not to the left) and vertically by 23, with posY not below otherY. The assignment inside the
     * condition runs only once every earlier test passes.
     */
    public final byte checkCollision(SpriteAnimation other, int posX, int posY) {
        int result = -1;
        int width = this.frameWidth;
        int height = this.frameHeight;
        int otherX = other.x;
        int otherY = other.y;
        int otherWidth = other.frameWidth;
        int otherHeight = other.frameHeight;
        int margin = posX < otherX ? 15 : 25;

        if (posX + width > otherX + margin && posY + height > otherY + 23
                && otherX + otherWidth > posX + margin && otherY + otherHeight > posY + 23
                && posY <= otherY && (result = posX < otherX ? 0 : 1) == -1) {
            result = -2;
        }

        return (byte) result;
    }
}
