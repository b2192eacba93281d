/*
 * Draws a "+score" label that fades out and shifts 20 units toward lower y over one second. Each
 * draw call advances its own clock by the frame delta, so it must be called once per frame while
 * the shared batch is open. The object can be dropped once isFinished is true.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class FloatingScore {
	
	private static final float DURATION = 1.0f;
	
	private NumberSalad mGame;
	private BitmapFont mFont;
	private String mText;
	private Vector2 mPos, mCurrentPos;
	private float mTime;
	private Color mBackColor = Color.BLACK.cpy();
	private Color mFrontColor = Color.GREEN.cpy();
	
	public FloatingScore(NumberSalad game, BitmapFont font, int score, float x, float y) {
		mGame = game;
		mFont = font;
		mText = new String("+" + score);
		mPos = new Vector2(x,y);
		mCurrentPos = Vector2.Zero.cpy();
		mTime = 0;
	}
	
	public void draw() {
		
		SpriteBatch batch = mGame.getSpriteBatch();
		
		mTime += Gdx.graphics.getDeltaTime();
		// Alpha falls linearly from 1; after 0.25 s it is 0.75, and the label has moved 5 units.
		float alpha = 1.0f - mTime / DURATION;

		mCurrentPos.x = mPos.x;
		mCurrentPos.y = mPos.y - (1.0f - alpha) * 20.0f;  
		
		Color oldFontColor = mFont.getColor();
		mBackColor.a = alpha;
		mFrontColor.a = alpha;
		mFont.setColor(mBackColor);
		// Two black copies, offset one unit each way diagonally, give the green text a shadow
		// edge.
		mFont.draw(batch, mText, (int) mCurrentPos.x - 1, (int) mCurrentPos.y - 1);
		mFont.draw(batch, mText, (int) mCurrentPos.x + 1, (int) mCurrentPos.y + 1);
		mFont.setColor(mFrontColor);
		mFont.draw(batch, mText, (int) mCurrentPos.x, (int) mCurrentPos.y);
				
		mFont.setColor(oldFontColor);
		
	}
	
	public boolean isFinished() {
		
		return mTime >= DURATION;
		
	}
	
	
}
