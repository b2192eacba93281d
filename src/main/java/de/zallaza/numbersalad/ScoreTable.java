package de.zallaza.numbersalad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The best five scores of the normal mode, kept in the "numbersalad" preferences. The round's
 * points are entered in order when they beat a place, and that place is drawn marked.
 */
public class ScoreTable
{
	private static final int PLACES = 5;
	
	private NumberSalad mGame;
	private BitmapFont mFont;
	private int mScores[] = new int[PLACES];
	private int mPlace = -1;
	
	public ScoreTable(NumberSalad game, int points)
	{
		this(game, points, "normal");
	}
	
	/**
	 * @param mode prefix of the preference keys, one table per game mode
	 */
	protected ScoreTable(NumberSalad game, int points, String mode)
	{
		mGame = game;
		mFont = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu-Bold.ttf", 50);
		
		Preferences prefs = Gdx.app.getPreferences("numbersalad");
		
		for (int i = 0; i < PLACES; i++)
			mScores[i] = prefs.getInteger(mode + "Score" + i, 0);
		
		// The first place that the points beat takes them, the lower ones move down by one.
		for (int i = 0; i < PLACES && mPlace < 0; i++)
		{
			if (points > mScores[i])
			{
				System.arraycopy(mScores, i, mScores, i + 1, PLACES - i - 1);
				mScores[i] = points;
				mPlace = i;
			}
		}
		
		for (int i = 0; i < PLACES; i++)
			prefs.putInteger(mode + "Score" + i, mScores[i]);
		
		prefs.flush();
	}
	
	/**
	 * Draws the table where the board was, between y 260 and 980.
	 */
	public void draw()
	{
		SpriteBatch batch = mGame.getSpriteBatch();
		
		for (int i = 0; i < PLACES; i++)
		{
			if (i == mPlace)
				mFont.setColor(0.8f, 0.1f, 0.1f, 1);
			else
				mFont.setColor(0.1f, 0.1f, 0.1f, 1);
			
			mFont.draw(batch, (i + 1) + ".", 200, 330 + i * 120);
			mFont.draw(batch, "" + mScores[i], 520 - mFont.getBounds("" + mScores[i]).width, 330 + i * 120);
		}
	}
}
