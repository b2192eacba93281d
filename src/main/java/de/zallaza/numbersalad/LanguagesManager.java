package de.zallaza.numbersalad;

import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * The texts of the game in the device's language, read from the language file. A language that
 * the file lacks falls back to the default one; a key that it lacks is returned as it is.
 */
public class LanguagesManager
{
	private static final String LANGUAGES_FILE = "data/languages.xml";
	private static final String DEFAULT_LANGUAGE = "en_UK";
	
	private static LanguagesManager mInstance = null;
	
	private ObjectMap<String, String> mStrings = new ObjectMap<String, String>();
	private String mLanguage;
	
	private LanguagesManager()
	{
		mLanguage = NumberSalad.getPlatformResolver().getDefaultLanguage();
		
		if (!loadLanguage(mLanguage))
		{
			mLanguage = DEFAULT_LANGUAGE;
			loadLanguage(mLanguage);
		}
	}
	
	public static LanguagesManager getInstance()
	{
		if (mInstance == null)
			mInstance = new LanguagesManager();
		
		return mInstance;
	}
	
	public String getLanguage()
	{
		return mLanguage;
	}
	
	public String getString(String key)
	{
		return mStrings.get(key, key);
	}
	
	private boolean loadLanguage(String language)
	{
		try
		{
			Element root = new XmlReader().parse(Gdx.files.internal(LANGUAGES_FILE));
			
			for (Element lang : root.getChildrenByName("language"))
			{
				if (lang.getAttribute("name").equals(language))
				{
					Array<Element> strings = lang.getChildrenByName("string");
					
					for (Element string : strings)
						mStrings.put(string.getAttribute("key"), string.getAttribute("value"));
					
					return true;
				}
			}
		}
		catch (IOException e)
		{
			Gdx.app.error("LanguagesManager", "Cannot read " + LANGUAGES_FILE, e);
		}
		
		return false;
	}
}
