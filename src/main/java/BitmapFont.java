/*
 * Draws and measures text either from an image sheet, cutting each glyph out by clipping, or with
 * the small plain system font when the system flag is set. The constructor lays glyphs out row by
 * row on the sheet and builds a table from character code to glyph slot. Drawing and measuring
 * both look up that table, and drawCentered shifts x left by half the measured width.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public Image sheet;
        /**
         * Slot of each character code modulo 256, or -1 when the sheet lacks that character; codes
         * that collide modulo 256 keep the last slot assigned.
         */
        public int[] charIndex;
	public int[] glyphX;
	public int[] glyphY;
	public byte[] glyphWidth;
	public byte charHeight;
	public byte lineGap;
	public int spacing;
	public Font font;
	public int[] color = new int[3];
	private boolean systemFont = false;

	public BitmapFont(Image image, String glyphs, int[] widths, int rows,
                                int charSpacing, int lineSpacing, boolean system,
				int[] fontColor) {
		systemFont = system;
		color[0] = fontColor[0];
		color[1] = fontColor[1];
		color[2] = fontColor[2];
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		int gx = 0;
		int gy = 0;
		sheet = image;
                charIndex = new int[256];
		glyphX = new int[widths.length];
		glyphY = new int[widths.length];
		glyphWidth = new byte[widths.length];
		// Cell height is the sheet height split evenly by rows and stored in a byte, so a 96-pixel
		// sheet with 4 rows gives 24.
		charHeight = (byte) (sheet.getHeight() / rows);
                lineGap = (byte) lineSpacing;

                for (int n = 0; n < 256; n++) {
                    charIndex[n] = -1;
                }
                int idx = 0;
		// With glyphs "AB\nC" and widths {5,6,7}, A sits at (0,0), B at (5,0) and C at (0,
		// charHeight).
		for (int i = 0; i < glyphs.length(); i++) {
			char c = glyphs.charAt(i);
			if (c == '\n') {
				gx = 0;
				gy = gy + charHeight;
			} else {
				glyphX[idx] = gx;
				glyphY[idx] = gy;
				// widths is indexed by slot, not by string position, so it needs one entry per
				// non-newline character.
				glyphWidth[idx] = (byte) widths[idx];
                                charIndex[c%256] = idx;
				gx = gx + widths[idx];
                                idx++;
			}
		}
		spacing = charSpacing;
	}

	public final int getLineHeight() {
		if (systemFont)
			return font.getHeight();
		else
			return charHeight + lineGap;
	}

	public final int getCharHeight() {
		if (systemFont)
			return font.getHeight();
		else
			return charHeight;
	}

	/**
	 * Narrows the clip to the glyph cell and draws the whole sheet shifted so the glyph lands at
	 * (x, y); a glyph at sheet x 5 drawn at x 100 puts the sheet's left edge at 95. The caller's
	 * clip is then restored. A character missing from the table draws nothing and returns width 0.
	 */
	private int drawChar(Graphics g, char c, int x, int y) {
		int drawnWidth = 0;
		int idx = charIndex[c%256];
		if (idx != -1) {
			int oldclip[] = new int[4];
                        oldclip[0] = g.getClipX();
                        oldclip[1] = g.getClipY();
                        oldclip[2] = g.getClipWidth();
                        oldclip[3] = g.getClipHeight();
			SpriteAnimation.clipRect(g, x, y, glyphWidth[idx], charHeight);
			g.drawImage(sheet, x - glyphX[idx], y - glyphY[idx],
					Graphics.LEFT | Graphics.TOP);
			g.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
			drawnWidth = glyphWidth[idx];
		}
		return drawnWidth;
	}

	public final void drawCentered(Graphics g, String s, int xd, int yd) {
		if (systemFont) {
			g.setColor(color[0], color[1], color[2]);
			g.drawString(s, xd, yd, Graphics.TOP | Graphics.HCENTER);
		} else {
			drawLines(g, s, xd - measureWidth(s) / 2, yd);
		}
	}

	public final int drawString(Graphics g, String s, int xd, int yd) {
		if (systemFont) {
			g.setColor(color[0], color[1], color[2]);
			g.drawString(s, xd, yd, Graphics.TOP | Graphics.LEFT);
			return font.stringWidth(s);
		} else
			return drawLines(g, s, xd, yd);
	}

	/**
	 * Every line restarts at xx and moves down charHeight plus lineGap. Returns the widest line
	 * less one trailing spacing, so glyphs of width 5 and 6 with spacing 1 give 12. Unmapped
	 * characters still add spacing here.
	 */
	private int drawLines(Graphics g, String s, int xx, int yy) {
		int x = xx;
		int y = yy;
		int acumx = 0;
		int maxw = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				if (acumx > maxw)
					maxw = acumx;
				acumx = 0;
				y = y + charHeight + lineGap;
			} else {
				int wc = drawChar(g, c, x + acumx, y);
				acumx = acumx + wc + spacing;
			}
		}
		if (acumx > maxw)
			maxw = acumx;
		return maxw - spacing;
	}

	public final int getStringWidth(String s) {
		if (systemFont) {
				return font.stringWidth(s);
		} else
			return measureWidth(s);
	}

	/**
	 * Sums the same widths as drawLines without drawing; resetting wlen at a newline restarts the
	 * next line's running width at 0. An empty string yields minus spacing.
	 */
	private int measureWidth(String s) {
		int wlen = 0;
		int acumx = 0;
		int maxw = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				if (acumx > maxw)
					maxw = acumx;
				wlen = 0;
			} else {
				int idx = charIndex[c%256];
				// characters missing from the sheet add no width
				if (idx == -1)
					continue;
				else
					wlen = acumx + glyphWidth[idx] + spacing;
			}
			acumx = wlen;
		}
		if (acumx > maxw)
			maxw = acumx;
		return maxw - spacing;
	}

	public final int getStringHeight(String s) {
		if (systemFont)
			return font.getHeight();
		return measureHeight(s);
	}

	/**
	 * One cell height, plus lineGap and another cell for each newline, so a cell of 10 and a gap
	 * of 2 give 22 for two lines.
	 */
	private int measureHeight(String s) {
		int hlen = charHeight;
		if (systemFont)
			return font.getHeight();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n')
				hlen = hlen + lineGap + charHeight;
		}
		return hlen;
	}
}
