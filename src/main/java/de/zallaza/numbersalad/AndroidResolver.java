package de.zallaza.numbersalad;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Android side of the PlatformResolver: fonts are drawn from the TTF files by FreeType, flipped
 * for the y-down camera, and the default language is the device's locale, e.g. "de_DE".
 */
public class AndroidResolver implements PlatformResolver
{
	@Override
	public String format(String format, Object... args)
	{
		return String.format(format, args);
	}
	
	/**
	 * The first name, a prepared .fnt file, is not used: every font comes from the TTF.
	 */
	@Override
	public BitmapFont loadFont(String fnt, String fileName, int size)
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fileName));
		BitmapFont font = generator.generateFont(size, FreeTypeFontGenerator.DEFAULT_CHARS, true);
		generator.dispose();
		
		return font;
	}
	
	@Override
	public String getDefaultLanguage()
	{
		return Locale.getDefault().toString();
	}
}
