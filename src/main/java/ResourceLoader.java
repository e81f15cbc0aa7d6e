/*
 * Loads a PNG resource by appending ".png" to the name and wraps it in a SpriteAnimation or
 * BitmapFont, logging success or failure to the console. When Image.createImage throws
 * IOException, the method returns null, so callers must check the result.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {

	/**
	 * One static field is shared by both loaders and overwritten on every call.
	 */
	private static Image image = null;

	public static SpriteAnimation loadSprite(String filename, int frameCount, int columns) {
		SpriteAnimation sprite = null;
		String path = filename + ".png";
		try {
			image = Image.createImage(path);
			System.out.println("Imagen " + filename + " cargada.");
		} catch (IOException e) {
			System.out.println("Imagen " + filename + " no cargada.");
			image = null;
		}
		if (image != null) {
			sprite = new SpriteAnimation(image, frameCount, columns);
		}
		return sprite;
	}

	public static BitmapFont loadFont(String filename, String glyphs,
			int[] widths, int rows, int charSpacing, int lineSpacing,
			boolean systemFont, int[] fontColor) {

		BitmapFont bfont = null;
		String path = filename + ".png";
		try {
			image = Image.createImage(path);
			System.out.println("Fuente " + filename + " cargada.");
		} catch (IOException e) {
			System.out.println("Fuente " + filename + " no cargada.");
			image = null;
		}
		if (image != null) {
			bfont = new BitmapFont(image, glyphs, widths, rows, charSpacing,
					lineSpacing, systemFont, fontColor);
		}
		return bfont;
	}
}
