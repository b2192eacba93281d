/*
 * Shows a screen with a logo, background, back image and a "Get It!" button, with a loading label
 * while its assets stream in. load() queues textures and a sound, and update() then polls the
 * AssetManager each frame. When loading finishes, assignResources() wraps the textures, wires the
 * button and takes over input, and the state moves from Loading to TransIn to Active. render()
 * draws either the centred loading text or the scene, faded in by mAnimTime/mAnimLogoTime. A touch
 * in the top-left corner or the Back key switches to "StateMenu", and resume() drops back to
 * Loading so resources are assigned again.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class StatePro extends de.zallaza.numbersalad.State
{


	
	/**
	 * Phases of the screen; update() moves Loading to TransIn once assets are ready, then TransIn
	 * to Active after mAnimTotalTime seconds.
	 */
	public enum State
	{ 
		Loading, 
		TransIn, 
		Active, 
		TransOut 
	};
	
	private LanguagesManager mLanguage;
	
	private String mImgLogoFile;
	private State mState;

	
	private TextureRegion mImgLogo;
	private TextureRegion mImgBack;
	private TextureRegion mImgBg;
	private BitmapFont mFontMenu;
	private BitmapFont mFontLoading;
	private Button mBuyButton;
	
	private ParticleEffect mEffect;
	private ParticleEffectPool mEffectPool;
	private Array<ParticleEffectPool.PooledEffect> mEffects;
	
	private Sound mSelectSFX;
	
	private boolean mDone;
	
	/**
	 * Seconds elapsed in TransIn; render() divides it by mAnimLogoTime to get the batch alpha.
	 */
	private double mAnimTime;
	private double mAnimTotalTime;
	private double mAnimLogoTime;
	
	private Vector3 mMousePos;
	
	public StatePro(NumberSalad _parent)
	{
		super(_parent);
		
		mLanguage = LanguagesManager.getInstance();
		
		// Langugage dependent texture
		if (mLanguage.getLanguage().equals("de_DE"))
			mImgLogoFile = "data/proDE.png";
		else
			mImgLogoFile = "data/proDE.png";
		
		mState = State.Loading;
		mImgLogo = null;
		mFontMenu = null;
		
		// Loading Label
		mFontLoading = NumberSalad.getPlatformResolver().loadFont("data/loadingFont.fnt", "data/DejaVu.ttf", 70);
		
		mBuyButton = new Button(mParent, 94, 1015, mLanguage.getString("Get It!"));
		
		mEffect = new ParticleEffect();
		mEffect.load(Gdx.files.internal("data/particleStars"), Gdx.files.internal("data"));
		// Pool starts with capacity 20 and holds at most 100 freed effects for reuse.
		mEffectPool = new ParticleEffectPool(mEffect, 20, 100);
		mEffects = new Array<ParticleEffectPool.PooledEffect>();
		
		mDone = false;
		mAnimTime = 0;
		mAnimTotalTime = 1.3;
		
		mAnimLogoTime = 1.3;

		mMousePos = new Vector3();
	}
	

	
	@Override
	public void load()
	{
		AssetManager assets = mParent.getAssetManager();
		
		assets.load(mImgLogoFile, Texture.class);
		
		assets.load("data/btnRed.png", Texture.class);
		assets.load("data/btnRedClkd.png", Texture.class);
		assets.load("data/proBG.png", Texture.class);
		assets.load("data/back.png", Texture.class);
		
		// The menu font comes straight from the platform resolver rather than the AssetManager, so
		// unload() only drops the reference.
		mFontMenu = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu-Bold.ttf", 50);
		
		assets.load("data/select.ogg", Sound.class);
	
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public void unload()
	{
		mImgLogo = null;
		mImgBack = null;
		mFontMenu = null;
		mSelectSFX = null;
		
		mBuyButton.setBackground(null);
		mBuyButton.setFont(null);
		
		AssetManager assets = mParent.getAssetManager();
		
		assets.unload(mImgLogoFile);
		
		assets.unload("data/btnRed.png");
		assets.unload("data/btnRedClkd.png");
		assets.unload("data/proBG.png");
		

		assets.unload("data/select.ogg");
		assets.unload("data/back.png");
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public void assignResources()
	{
		AssetManager assets = mParent.getAssetManager();
		
		// assets.get() needs the asset fully loaded, which is why update() calls this method only
		// after assets.update() returns true.
		mImgLogo = new TextureRegion(assets.get(mImgLogoFile, Texture.class));
		mImgBack = new TextureRegion(assets.get("data/back.png", Texture.class));

		mImgBg = new TextureRegion(assets.get("data/proBG.png", Texture.class));
		
		// Each region is flipped vertically and given linear filtering so scaled drawing stays
		// smooth.
		mImgLogo.flip(false, true); mImgLogo.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgBack.flip(false, true); mImgBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgBg.flip(false, true); mImgBg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		TextureRegion redBtnTexture = new TextureRegion(assets.get("data/btnRed.png", Texture.class));
		TextureRegion redClkdBtnTexture = new TextureRegion(assets.get("data/btnRedClkd.png", Texture.class));
		
		redBtnTexture.flip(false, true); redBtnTexture.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		redClkdBtnTexture.flip(false, true); redClkdBtnTexture.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		mBuyButton.setBackground(redBtnTexture);
		mBuyButton.setBackgroundClicked(redClkdBtnTexture);
		
		mBuyButton.setFont(mFontMenu);
		
		mFontMenu.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontLoading.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		mSelectSFX = assets.get("data/select.ogg", Sound.class);
		

		
		// set this as the main input proessor
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double _deltaT)
	{
		if (mState == State.Loading)
		{
			AssetManager assets = mParent.getAssetManager();
			
			// update() loads queued assets a step at a time and returns true only when the whole
			// queue is done.
			if (assets.update())
			{
				assignResources();
				mState = State.TransIn;
				mAnimTime = 0;
			}
		}
		
		else if (mState == State.TransIn)
		{
			mAnimTime += _deltaT;
			
			if (mAnimTime >= mAnimTotalTime)
			{
				mState = State.Active;
				// Pinning the time to mAnimLogoTime keeps the render alpha at exactly 1 in Active;
				// for example, a last frame reaching 1.35 s would otherwise leave 1.35/1.3, above
				// 1.
				mAnimTime = mAnimLogoTime;
			}
		}
		
	}
	

	private void removeEndedParticles()
	{
		int n = mEffects.size;

		// After removing an entry, i and n both drop by one so the element that shifted into slot
		// i is checked too; with three effects and index 0 complete, the loop rechecks index 0
		// with n equal to 2.
		for (int i = 0; i < n; i++)
		{
			PooledEffect e = mEffects.get(i);
			
			if (e.isComplete())
			{
				mEffectPool.free(e);
				mEffects.removeIndex(i);
				i--;
				n--;
			}
		}
	}
	
	@Override
	public void render()
	{
		SpriteBatch sb = mParent.getSpriteBatch();
		
		if (mState == State.Loading)
		{
			String str = mLanguage.getString("Loading...");
			TextBounds tb = mFontLoading.getBounds(str);
			
			mFontLoading.setColor(Color.BLACK);
			// Centres the text by halving the leftover space; a 400-wide label on a virtual width
			// of 1000 starts at x = 300.
			mFontLoading.draw(sb, str, (NumberSalad.VIRTUAL_WIDTH - tb.width) / 2, (NumberSalad.VIRTUAL_HEIGHT - tb.height) / 2);
		}
		
		else
		{
			// fade in with the logo animation
			sb.setColor(1, 1, 1, (float)(mAnimTime / mAnimLogoTime));
			sb.draw(mImgLogo, 0, 0);
			sb.draw(mImgBg, 94, 580);
			sb.draw(mImgBack, 0, 10);
			mFontMenu.setColor(1, 1, 1, 0.8f);
			mBuyButton.render();
			
			// Restores an opaque batch colour so later draws by other code are not faded.
			sb.setColor(1, 1, 1, 1);
		}
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		if (button == Input.Buttons.LEFT)
		{
		
			mMousePos.x = x;
			mMousePos.y = y;
			// Converts window pixels into camera coordinates for the button hit test; the corner
			// check above it uses the raw x and y.
			mParent.getCamera().unproject(mMousePos);
			
			// back button pressed
			if (x < 80 && y < 80)
			{
				mParent.changeState("StateMenu");
			}
			
			if (mBuyButton.isClicked((int)mMousePos.x, (int)mMousePos.y))
			{
				mSelectSFX.play();
			}
		}
		// Returning false leaves the event unhandled, so other input processors may still receive
		// it.
		return false;
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		if (button == Input.Buttons.LEFT)
		{
		
			mMousePos.x = x;
			mMousePos.y = y;
			mParent.getCamera().unproject(mMousePos);
			if (mBuyButton.isClicked((int)mMousePos.x, (int)mMousePos.y))
			{
				// Only a release inside the button's area passes the release on to the button.
				mBuyButton.touchUp();
			}
		}
		return false;
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public boolean keyDown (int keycode)
	{
		if (keycode == Keys.BACK)
		{
			mParent.changeState("StateMenu");
		}
		
		return false;
	}
	
	// ----------------------------------------------------------------------------
	
	@Override
	public void resume()
	{
		// Going back to Loading makes update() poll the AssetManager again and call
		// assignResources() anew before anything but the loading text is drawn.
		mState = State.Loading;
	}
}
