package de.zallaza.numbersalad;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Screen button drawn through the game's shared SpriteBatch. Hit testing uses the size of the
 * normal background, so it stays 0x0 and never hits until a non-null background is given.
 */
public class Button {

	private NumberSalad mGame;
	private TextureRegion mBackground, mBackgroundClicked;
	private BitmapFont mFont;
	private String mText;
	private Vector2 mPos;
	private int mWidth, mHeight;
	private boolean mClicked;
	
	/**
	 * This constructor stores the font and both backgrounds; the normal background gives the size
	 * for hit testing, as in setBackground.
	 */
	public Button(NumberSalad game, int x, int y, String text, TextureRegion background, TextureRegion bgClicked, BitmapFont font) {
		mGame = game;
		mBackgroundClicked = bgClicked;
		mFont = font;
		// Linear filtering keeps the font texture smooth when it is scaled.
		mFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mText = text;
		mPos = new Vector2(x,y);
		setBackground(background);
		mClicked = false;
	}

	/**
	 * Without a font or background nothing is drawn until the setters supply them.
	 */
	public Button(NumberSalad game, int x, int y, String text) {
		mGame = game;
		mText = text;
		mBackground = null;
		mFont = null;
		mClicked = false;
		mPos = new Vector2(x,y);
	}

	public void render() {
		SpriteBatch batch = mGame.getSpriteBatch();
		// When pressed, or when there is no normal background, the clicked background is drawn if
		// one is set.
		if (!mClicked && mBackground != null) {
			batch.draw(mBackground, mPos.x, mPos.y);
		}
		else if (mBackgroundClicked!= null) {
			batch.draw(mBackgroundClicked, mPos.x, mPos.y);
		}
		if (mFont != null) {
			// The text is centred on x + 266, which assumes a background about 532 wide. The text
			// baseline sits 40 above the bottom of the button.
			mFont.draw(batch, mText, mPos.x + 266 - mFont.getBounds(mText).width / 2, mPos.y + 40);
		}
	}
	
	public int getX() { return (int)mPos.x; }
	public int getY() { return (int)mPos.y; }
	public void setX(int x) { mPos.x = x; }
	public void setY(int y) { mPos.y = y; }
	public void setPosition(int x, int y) { mPos.x = x; mPos.y = y; }
	public String getText() { return mText; }
	public void setText(String text) { mText = text; }
	public void setBackground(TextureRegion background) { mBackground = background; if (background != null) { mWidth = mBackground.getRegionWidth(); mHeight = mBackground.getRegionHeight(); }  }
	public void setBackgroundClicked(TextureRegion backgroundClicked) { mBackgroundClicked = backgroundClicked; }
	public void setFont(BitmapFont font) { mFont = font; }
	
	public boolean isClicked(int mX, int mY) {
		
		
		// Strict bounds, so a touch exactly on an edge does not count as a hit.
		if (mX > mPos.x && mX < mPos.x + mWidth && mY > mPos.y && mY < mPos.y + mHeight) {

			// The button stays pressed until touchUp is called. A miss never clears it.
			mClicked = true;
						
			return true;
		}
		else {
			return false;
		}
	}

	public void touchUp() {
		mClicked = false;
	}
	
}
