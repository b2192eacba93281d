/*
 * Platform services that the game reaches through NumberSalad: text formatting, font loading and
 * the default language.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public interface PlatformResolver 
{
	String format(String Format, Object... Args);
	
	BitmapFont loadFont(String fnt, String fileName, int size);
	
	String getDefaultLanguage();
}
