/*
 * Shows the rules text from the language file and goes back to the menu on a touch of the back
 * image or the BACK key. load queues the back texture and builds the font at once, outside the
 * asset manager. update polls the asset manager each frame and, once it reports done,
 * assignResources wraps the texture and sets this state as the input processor. render draws
 * nothing until then, and resume clears the flag so the wait and the assignment start over.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

/**
 * Shows the rules of the game. The back image at the top left, like on the game screens, or the
 * BACK key return to the menu.
 */
public class StateHowTo extends de.zallaza.numbersalad.State
{
	private LanguagesManager mLanguage;
	private TextureRegion mImgBack;
	private BitmapFont mFontText;
	/**
	 * Set by update once the asset manager has finished; until then render draws nothing and the
	 * resources stay unassigned.
	 */
	private boolean mLoaded;
	private Vector3 mMousePos;
	
	public StateHowTo(NumberSalad parent)
	{
		super(parent);
		
		mLanguage = LanguagesManager.getInstance();
		mMousePos = new Vector3();
	}
	
	@Override
	public void load()
	{
		mParent.getAssetManager().load("data/back.png", Texture.class);
		mFontText = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 40);
	}
	
	@Override
	public void unload()
	{
		mImgBack = null;
		mFontText = null;
		mParent.getAssetManager().unload("data/back.png");
	}
	
	@Override
	public void assignResources()
	{
		AssetManager assets = mParent.getAssetManager();
		
		mImgBack = new TextureRegion(assets.get("data/back.png", Texture.class));
		// Flipped vertically so the image stands upright under the y-down camera, as the fonts
		// are.
		mImgBack.flip(false, true);
		mImgBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontText.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		Gdx.input.setInputProcessor(this);
	}
	
	@Override
	public void update(double deltaT)
	{
		if (!mLoaded && mParent.getAssetManager().update())
		{
			assignResources();
			mLoaded = true;
		}
	}
	
	@Override
	public void render()
	{
		if (mLoaded)
		{
			SpriteBatch batch = mParent.getSpriteBatch();
			
			batch.draw(mImgBack, 0, 10);
			mFontText.setColor(Color.BLACK);
			// Wraps the text to a width of 640, so the lines run from x 40 to x 680.
			mFontText.drawWrapped(batch, mLanguage.getString("HowToText"), 40, 160, 640);
		}
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		if (button == Input.Buttons.LEFT)
		{
			mMousePos.x = screenX;
			mMousePos.y = screenY;
			// Turns screen pixels into world units, so the 80 by 80 corner test holds on any
			// screen size.
			mParent.getCamera().unproject(mMousePos);
			
			if ((int) mMousePos.x < 80 && (int) mMousePos.y < 80)
				mParent.changeState("StateMenu");
		}
		
		return false;
	}
	
	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.BACK)
			mParent.changeState("StateMenu");
		
		return false;
	}
	
	@Override
	public void resume()
	{
		// As in the other states, the assets are awaited and assigned again.
		mLoaded = false;
	}
}
