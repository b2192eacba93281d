/*
 * Runs the game under libGDX, owning the asset manager, sprite batch, y-down camera and a map of
 * named screens. Each frame, render draws the active state inside a letterboxed viewport that
 * resize computes. changeState only queues a name, and the switch happens after the frame has been
 * drawn. The platform services are held in static fields that the host sets through the static
 * setters.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Logger;

import java.util.HashMap;

public class NumberSalad implements ApplicationListener 
{
	public enum Platform { Desktop, Android, Web }
	
	private static final float ASPECT_RATIO = 9.0f/16.0f;
	public static final int VIRTUAL_WIDTH = 720;
	public static final int VIRTUAL_HEIGHT = 1280;
	
	private static PlatformResolver mResolver = null;
	public static Platform platform = Platform.Android;
	private static PlayInterface mPlayResolver = null;
	
	LanguagesManager mLanguagesManager = null;
	
	
	private HashMap<String, State> mStates = null;
	private State mCurrentState = null;
	private State mNextState = null;
	private State mOldState = null;
	
	private AssetManager mAssetManager = null;
	private SpriteBatch mBatch = null;
	private OrthographicCamera mCamera = null;
	private Rectangle mViewPort = null;
	
	private TextureRegion mImgMouse = null;
	private Vector3 mMousePos = null;
	
	private Logger mLogger = null;
	
	
	@Override
	public void create() 
	{
		mLogger = new Logger("NumberSalad");
		mLanguagesManager = LanguagesManager.getInstance();
		mMousePos = new Vector3();
		
		mAssetManager = new AssetManager();
		mStates = new HashMap<String, State>();
		
		// finishLoading blocks until the cursor texture is in memory, so it can be used on the
		// next line.
		mAssetManager.load("data/handCursor.png", Texture.class);
		mAssetManager.finishLoading();
		
		mImgMouse = new TextureRegion(mAssetManager.get("data/handCursor.png", Texture.class));
		// The flip matches the y-down camera set just below; without it the cursor would be drawn
		// upside down.
		mImgMouse.flip(false, true);
		
		mBatch = new SpriteBatch();
		mCamera = new OrthographicCamera(NumberSalad.VIRTUAL_WIDTH, NumberSalad.VIRTUAL_HEIGHT);
		mCamera.setToOrtho(true, NumberSalad.VIRTUAL_WIDTH, NumberSalad.VIRTUAL_HEIGHT);
		
		// The system cursor is hidden because render draws mImgMouse in its place.
		Gdx.input.setCursorCatched(true);
		
		mStates.put("StateGame", new StateGame(this));
		mStates.put("StateGameTimeHunter", new StateGameTimeHunter(this));
		mStates.put("StateMenu", new StateMenu(this));
		mStates.put("StateHowTo", new StateHowTo(this));
		mStates.put("StatePro", new StatePro(this));
		// This only queues the menu, and the first render's performPendingStateChange loads it.
		changeState("StateMenu");
	}

	@Override
	public void dispose() 
	{
		mAssetManager.dispose();
		mBatch.dispose();
	}

	@Override
	public void render() 
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The clear color is set after glClear, so it takes effect from the next frame's clear.
		Gdx.gl.glClearColor(0.898f, 0.898f, 0.898f, 1.0f);
		
		mCamera.update();
		
		// mViewPort comes from resize, so render relies on resize having run first.
		Gdx.gl.glViewport((int) mViewPort.x, (int) mViewPort.y, (int) mViewPort.width, (int) mViewPort.height);
		
		mBatch.begin();
		mBatch.setProjectionMatrix(mCamera.combined);
		
		if (mCurrentState != null)
		{
			mCurrentState.update(Gdx.graphics.getDeltaTime());
			mCurrentState.render();
		}
		
		if (Gdx.app.getType() != Application.ApplicationType.Android)
		{
			mMousePos.x = Gdx.input.getX();
			mMousePos.y = Gdx.input.getY();
			// Converts screen pixels into the 720x1280 virtual coordinates used by the batch.
			mCamera.unproject(mMousePos);
			
			mBatch.draw(mImgMouse, mMousePos.x, mMousePos.y);
		}
		
		mBatch.end();
		
		// Unloading runs before the switch, so a state replaced in this frame is unloaded at the
		// end of the following frame, after it has been paused.
		performPendingAssetsUnloading();
		performPendingStateChange();
	}

	@Override
	public void resize(int width, int height) 
	{	
		mLogger.info("Resize to: " + width + "x" + height);
		
		float aspectRatio = (float) width / (float) height;
		
		float scale = 1;
		
		Vector2 crop = new Vector2(0f, 0f);
		
		// For a wider screen, 1440x1920 (aspect 0.75) gives scale 1.5 and width 1080, with
		// 180-pixel bars left and right. For a taller one, 720x1440 gives scale 1 with 80-pixel
		// bars top and bottom.
		if (aspectRatio > ASPECT_RATIO)
		{
			scale = (float) height / (float) VIRTUAL_HEIGHT;
			crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
		}
		else if(aspectRatio < ASPECT_RATIO)
		{
			scale = (float) width / (float) VIRTUAL_WIDTH;
			crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
		}
		else
		{
			scale = (float) width / (float) VIRTUAL_WIDTH;
		}
		
		float w = VIRTUAL_WIDTH * scale;
		float h = VIRTUAL_HEIGHT * scale;
		
		mViewPort = new Rectangle(crop.x, crop.y, w, h);
	}

	@Override
	public void pause() 
	{
		
	}

	@Override
	public void resume() 
	{
	}
	
	public boolean changeState(String state)
	{
		// "StateQuit" is not in the map, so it also returns false.
		if (state.equals("StateQuit"))
			Gdx.app.exit();
		
		// An unknown name sets this to null, which cancels any change already pending.
		mNextState = mStates.get(state);
		
		return (mNextState != null);
	}
	
	public AssetManager getAssetManager()
	{
		return mAssetManager;
	}
	
	public SpriteBatch getSpriteBatch()
	{
		return mBatch;
	}
	
	public OrthographicCamera getCamera()
	{
		return mCamera;
	}
	
	public int getViewportHeight()
	{
		return (int) mViewPort.height;
	}
	
	public static PlatformResolver getPlatformResolver()
	{
		return mResolver;
	}
	
	public static void setPlatformResolver(PlatformResolver resolver)
	{
		mResolver = resolver;
	}
	
	public static PlayInterface getPlayResolver()
	{
		return mPlayResolver;
	}
	
	public static void setPlayResolver(PlayInterface playResolver)
	{
		mPlayResolver = playResolver;
	}
	
	public void performPendingStateChange()
	{
		if (mNextState != null)
		{
			if (mCurrentState != null)
				mCurrentState.pause();
			
			// Input is detached before the new state loads, so the old state's processor gets no
			// events during the switch.
			Gdx.input.setInputProcessor(null);
			
			mOldState = mCurrentState; // will be unloaded after next render
			mCurrentState = mNextState;
			mCurrentState.load();
			mNextState = null;
			mCurrentState.resume();
			
			Gdx.input.setCatchBackKey(true);
		}
	}
	
	private void performPendingAssetsUnloading()
	{
		// unload assets from previous state
		if (mOldState != null && mOldState != mCurrentState)
		{
			mOldState.unload();
			mOldState = null;
		}
	}
}
