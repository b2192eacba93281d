/*
 * Runs the main menu screen as a small state machine. It queues its own textures and sound with
 * the parent's asset manager and polls in update until loading finishes, then binds those assets
 * to its buttons and fades the screen in. After that it reacts to touches: touchDown only plays
 * the select sound over a hit button, and touchUp performs the action. That action either switches
 * between the main buttons and the play-mode or score submenus, or asks the parent to change to
 * another screen. A stored "gpluslogin" preference decides which sign-in image is drawn and
 * whether the score and achievement buttons appear.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class StateMenu extends de.zallaza.numbersalad.State {
	/**
	 * Loading waits for the asset manager, TransIn fades in, Active shows the main buttons,
	 * PlayMode and ScoreMode show their submenus, and TransOut has no handling in update.
	 */
	public enum State {
		Loading, TransIn, Active, PlayMode, ScoreMode, TransOut
	};

	/**
	 * The "gpluslogin" flag is read on every frame and touch rather than cached, so a change to
	 * the stored sign-in state shows on the next frame.
	 */
	private Preferences prefs = Gdx.app.getPreferences("numbersalad");

	private boolean showedPanel = false;
	/**
	 * Rolled once per menu instance in 1..100 inclusive; with chance at 6 the more-games panel
	 * opens for values 1 to 6, so about 6 times in 100, and showedPanel limits it to one opening
	 * per instance.
	 */
	private int showPanel = MathUtils.random(1, 100);
	private int chance = 6;

	// Some variables
	private LanguagesManager mLanguage;
	private String mImgLogoFile;
	private State mState;
	private Button mPlayButton;
	private Button mHowToButton;
	private Button mScoresButton;
	private Button mAchievButton;
	private Button mPlayModeNormal;
	private Button mPlayModeTimeHunter;
	private Button mPlayModeTilDeath;
	private Button mScoreModeLocal;
	private Button mScoreModeInternet;
	private TextureRegion mImgLogo;
	private TextureRegion mImgBack;
	private TextureRegion mImgSignIn;
	private TextureRegion mImgSignOut;
	private TextureRegion mImgMoreGames;
	private BitmapFont mFontMenu;
	private BitmapFont mFontMoreGames;
	private BitmapFont mFontLoading;
	/**
	 * Fade clock in seconds, advanced only during TransIn and divided by mAnimLogoTime to give the
	 * draw alpha; with both totals at 1.3 the screen is half opaque after 0.65 s.
	 */
	private double mAnimTime;
	private double mAnimTotalTime;
	private double mAnimLogoTime;
	private Sound mSelectSFX;
	/**
	 * Reused for every touch instead of allocating; holds the window coordinates that unproject
	 * overwrites with virtual coordinates.
	 */
	private Vector3 mMousePos;

	public StateMenu(NumberSalad parent) {
		super(parent);

		mLanguage = LanguagesManager.getInstance();

		// Only the exact code "de_DE" selects the German logo; any other language uses the default
		// image.
		if (mLanguage.getLanguage().equals("de_DE")) {
			mImgLogoFile = "data/mainMenuLogoDE.png";
		} else {
			mImgLogoFile = "data/mainMenuLogo.png";
		}

		// Some variables
		mState = State.Loading;
		mImgLogo = null;
		mFontMenu = null;
		// Built here rather than in load because render draws the loading text with it while the
		// asset manager is still working, before any other font exists.
		mFontLoading = NumberSalad.getPlatformResolver().loadFont(
				"data/loadingFont.fnt", "data/DejaVu.ttf", 70);
		// Main buttons sit at x 94 with y positions 146 apart (550, 696, 842, 988); the submenu
		// buttons reuse the lower slots, which works because each state draws and tests only one
		// set.
		mPlayButton = new Button(mParent, 94, 550, mLanguage.getString("Play"));
		mHowToButton = new Button(mParent, 94, 696,
				mLanguage.getString("HowTo"));
		mScoresButton = new Button(mParent, 94, 842,
				mLanguage.getString("Highscores"));
		mAchievButton = new Button(mParent, 94, 988,
				mLanguage.getString("Achievements"));
		mPlayModeNormal = new Button(mParent, 94, 696,
				mLanguage.getString("Normal"));
		mPlayModeTimeHunter = new Button(mParent, 94, 842,
				mLanguage.getString("TimeHunter"));
		mPlayModeTilDeath = new Button(mParent, 94, 988,
				mLanguage.getString("TIL DEATH"));
		mScoreModeLocal = new Button(mParent, 94, 696,
				mLanguage.getString("LOCAL"));
		mScoreModeInternet = new Button(mParent, 94, 842,
				mLanguage.getString("ONLINE"));
		mAnimTime = 0;
		mAnimTotalTime = 1.300;
		mAnimLogoTime = 1.300;
		mMousePos = new Vector3();
	}

	/**
	 * Only queues the textures and sound; the asset manager loads them during later update calls,
	 * so nothing queued here may be read until assignResources runs. The two menu fonts are built
	 * at once through the platform resolver and do not pass through the asset manager.
	 */
	public void load() {
		// Get resource manager
		AssetManager assetManager = mParent.getAssetManager();

		// Load contents
		assetManager.load(mImgLogoFile, Texture.class);
		assetManager.load("data/btnBlue.png", Texture.class);
		assetManager.load("data/btnBlueClkd.png", Texture.class);
		assetManager.load("data/btnRed.png", Texture.class);
		assetManager.load("data/btnRedClkd.png", Texture.class);
		assetManager.load("data/btnYellow.png", Texture.class);
		assetManager.load("data/btnYellowClkd.png", Texture.class);
		assetManager.load("data/back.png", Texture.class);
		assetManager.load("data/btnSignIn.png", Texture.class);
		assetManager.load("data/btnSignOut.png", Texture.class);
		assetManager.load("data/moregames.png", Texture.class);
		
		
		mFontMenu = NumberSalad.getPlatformResolver().loadFont("",
				"data/DejaVu-Bold.ttf", 50);
		mFontMoreGames = NumberSalad.getPlatformResolver().loadFont("",
				"data/DejaVu-Bold.ttf", 28);

		assetManager.load("data/select.ogg", Sound.class);
	}

	/**
	 * Drops every reference held by this screen and its buttons before asking the asset manager to
	 * unload the same files load queued, so no field still points at a texture or sound once the
	 * manager releases it. Any file added to load must also be listed here, or it stays loaded.
	 */
	public void unload() {
		// Set objects to null pointers
		mImgLogo = null;
		mImgBack = null;
		mImgSignIn = null;
		mImgSignOut = null;
		mImgMoreGames = null;
		mFontMenu = null;
		mSelectSFX = null;
		mPlayButton.setBackground(null);
		mHowToButton.setBackground(null);
		mScoresButton.setBackground(null);
		mAchievButton.setBackground(null);
		mPlayButton.setFont(null);
		mHowToButton.setFont(null);
		mScoresButton.setFont(null);
		mAchievButton.setBackground(null);
		mPlayModeNormal.setBackground(null);
		mPlayModeTilDeath.setBackground(null);
		mPlayModeTimeHunter.setBackground(null);
		mPlayModeNormal.setFont(null);
		mPlayModeTilDeath.setFont(null);
		mPlayModeTimeHunter.setFont(null);

		mScoreModeLocal.setBackground(null);
		mScoreModeInternet.setBackground(null);
		mScoreModeLocal.setFont(null);
		mScoreModeInternet.setFont(null);

		// Get resource
		AssetManager assetManager = mParent.getAssetManager();

		// Free resources
		assetManager.unload(mImgLogoFile);
		assetManager.unload("data/btnBlue.png");
		assetManager.unload("data/btnBlueClkd.png");
		assetManager.unload("data/btnRed.png");
		assetManager.unload("data/btnRedClkd.png");
		assetManager.unload("data/btnYellow.png");
		assetManager.unload("data/btnYellowClkd.png");
		assetManager.unload("data/select.ogg");
		assetManager.unload("data/back.png");
		assetManager.unload("data/btnSignIn.png");
		assetManager.unload("data/btnSignOut.png");
		assetManager.unload("data/moregames.png");

	}

	/**
	 * Must run only after the asset manager reports the whole queue finished, since get throws for
	 * assets still loading; update calls it on exactly that frame.
	 */
	public void assignResources() {
		// Get resource manager
		AssetManager assetManager = mParent.getAssetManager();

		// Get Image region from resources
		mImgLogo = new TextureRegion(assetManager.get(mImgLogoFile,
				Texture.class));
		mImgBack = new TextureRegion(assetManager.get("data/back.png",
				Texture.class));
		mImgSignIn = new TextureRegion(assetManager.get("data/btnSignIn.png",
				Texture.class));
		mImgSignOut = new TextureRegion(assetManager.get("data/btnSignOut.png",
				Texture.class));
		mImgMoreGames = new TextureRegion(assetManager.get("data/moregames.png",
				Texture.class));
		// Each region is flipped vertically to fit the layout where y grows downward (logo at 150,
		// bottom bar at 1177), and linear filtering smooths the textures when the virtual screen
		// is scaled.
		mImgLogo.flip(false, true);
		mImgLogo.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		mImgBack.flip(false, true);
		mImgBack.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		mImgSignIn.flip(false, true);
		mImgSignIn.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		mImgSignOut.flip(false, true);
		mImgSignOut.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		mImgMoreGames.flip(false, true);
		mImgMoreGames.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);

		// Pressed and released images are shared between buttons: blue for play and its modes, red
		// for scores and its submenu, yellow for achievements.
		TextureRegion btnBlue = new TextureRegion(assetManager.get(
				"data/btnBlue.png", Texture.class));
		TextureRegion btnBlueClkd = new TextureRegion(assetManager.get(
				"data/btnBlueClkd.png", Texture.class));
		TextureRegion btnRed = new TextureRegion(assetManager.get(
				"data/btnRed.png", Texture.class));
		TextureRegion btnRedClkd = new TextureRegion(assetManager.get(
				"data/btnRedClkd.png", Texture.class));
		TextureRegion btnYellow = new TextureRegion(assetManager.get(
				"data/btnYellow.png", Texture.class));
		TextureRegion btnYellowClkd = new TextureRegion(assetManager.get(
				"data/btnYellowClkd.png", Texture.class));
		btnBlue.flip(false, true);
		btnBlue.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		btnBlueClkd.flip(false, true);
		btnBlueClkd.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		btnRed.flip(false, true);
		btnRed.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		btnRedClkd.flip(false, true);
		btnRedClkd.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		btnYellow.flip(false, true);
		btnYellow.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		btnYellowClkd.flip(false, true);
		btnYellowClkd.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		mPlayButton.setBackground(btnBlue);
		mPlayButton.setBackgroundClicked(btnBlueClkd);
		mPlayButton.setFont(mFontMenu);
		mHowToButton.setBackground(btnBlue);
		mHowToButton.setBackgroundClicked(btnBlueClkd);
		mHowToButton.setFont(mFontMenu);
		mScoresButton.setBackground(btnRed);
		mScoresButton.setBackgroundClicked(btnRedClkd);
		mScoresButton.setFont(mFontMenu);
		mAchievButton.setBackground(btnYellow);
		mAchievButton.setBackgroundClicked(btnYellowClkd);
		mAchievButton.setFont(mFontMenu);

		mPlayModeNormal.setBackground(btnBlue);
		mPlayModeNormal.setBackgroundClicked(btnBlueClkd);
		mPlayModeNormal.setFont(mFontMenu);
		mPlayModeTilDeath.setBackground(btnBlue);
		mPlayModeTilDeath.setBackgroundClicked(btnBlueClkd);
		mPlayModeTilDeath.setFont(mFontMenu);
		mPlayModeTimeHunter.setBackground(btnBlue);
		mPlayModeTimeHunter.setBackgroundClicked(btnBlueClkd);
		mPlayModeTimeHunter.setFont(mFontMenu);

		mScoreModeLocal.setBackground(btnRed);
		mScoreModeLocal.setBackgroundClicked(btnRedClkd);
		mScoreModeLocal.setFont(mFontMenu);
		mScoreModeInternet.setBackground(btnRed);
		mScoreModeInternet.setBackgroundClicked(btnRedClkd);
		mScoreModeInternet.setFont(mFontMenu);

		// Linear filtering on the font page textures keeps scaled glyphs smooth.
		mFontMenu.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontLoading.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mSelectSFX = assetManager.get("data/select.ogg", Sound.class);

		// Touch and key events reach this screen only from here on, after the select sound and
		// button images exist, so the handlers below can use them.
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Called once per frame with the elapsed seconds; only Loading and TransIn do work here, the
	 * other states wait for input.
	 */
	public void update(double deltaT) {
		// State Loading
		if (mState == State.Loading) {
			// AssetManager.update loads a step and returns true once the whole queue is done, so
			// resources are bound once, on the first frame that finishes.
			if (mParent.getAssetManager().update()) {
				assignResources();

				// change state
				mState = State.TransIn;
			}
		}

		// State TransIn
		else if (mState == State.TransIn) {
			mAnimTime += deltaT;
			if (mAnimTime >= mAnimTotalTime) {
				mState = State.Active;
				// Pinning the clock to mAnimLogoTime instead of keeping the overshoot holds alpha
				// at exactly 1; a frame landing at 1.35 s would otherwise give 1.35 / 1.3, above
				// full opacity.
				mAnimTime = mAnimLogoTime;
			}
		}

		// State Active
		else if (mState == State.Active) {
		}

		// State TransOut
		else if (mState == State.TransOut) {
		}
	}

	/**
	 * While loading only the centered loading text is drawn, since no menu texture is bound yet;
	 * afterwards the logo, bottom bar and current buttons share one fade alpha, reset to 1 at the
	 * end so later drawing with the same batch is not faded.
	 */
	public void render() {
		// Get the spriteBatch from the parent
		SpriteBatch batch = mParent.getSpriteBatch();

		if (mState == State.Loading) {
			String text = mLanguage.getString("Loading...");
			TextBounds bounds = mFontLoading.getBounds(text);
			mFontLoading.setColor(Color.BLACK);
			// Halving the difference between screen size and text size leaves equal margins on
			// both sides.
			mFontLoading.draw(batch, text, (NumberSalad.VIRTUAL_WIDTH - bounds.width) / 2,
					(NumberSalad.VIRTUAL_HEIGHT - bounds.height) / 2);

		} else {

			// Reached only once assets are bound, so the panel can open on the first drawn menu
			// frame.
			if (showPanel <= chance && !showedPanel) {
				NumberSalad.getPlayResolver().getMoreGames();
				showedPanel = true;
			}
			// Set white with fade-in alpha
			batch.setColor(1, 1, 1, (float) (mAnimTime / mAnimLogoTime));

			// Draw logo
			batch.draw(mImgLogo, 0, 150);
			
			batch.draw(mImgMoreGames, 0, 1177);
			mFontMoreGames.setColor(Color.GRAY);
			// Centers the label on x 235: a label 120 wide starts at 235 - 60 = 175.
			mFontMoreGames.draw(batch,
					mLanguage.getString("Support"),
					235.00f
							- (mFontMoreGames.getBounds(
									mLanguage.getString("Support")).width / 2),
					1215);

			// The bottom-right image shows the action touchUp will take: sign out when the
			// preference says logged in, sign in otherwise.
			if (prefs.getBoolean("gpluslogin", false)) {
				batch.draw(mImgSignOut, 615, 1177);
			} else {
				batch.draw(mImgSignIn, 615, 1177);
			}
			// Set new font color
			mFontMenu.setColor(1, 1, 1, 0.8f);

			// TransIn draws the main buttons too so they fade in with the logo, but the touch
			// handlers test buttons only in Active and the submenu states.
			if (mState == State.Active || mState == State.TransIn) {

				// Draw buttons
				mPlayButton.render();
				mHowToButton.render();
				// Scores and achievements appear only when logged in.
				if (prefs.getBoolean("gpluslogin", false)) {
					mScoresButton.render();
					mAchievButton.render();
				}
			} else if (mState == State.PlayMode) {
				// Draw buttons
				batch.draw(mImgBack, 90, 605);
				mPlayModeNormal.render();
				mPlayModeTimeHunter.render();

			} else if (mState == State.ScoreMode) {
				batch.draw(mImgBack, 90, 605);
				mScoreModeLocal.render();
				// The online scores button is drawn only when logged in.
				if (prefs.getBoolean("gpluslogin", false)) {
					mScoreModeInternet.render();
				}
			}

			// Set alpha to one
			batch.setColor(1, 1, 1, 1);
		}

	}

	/**
	 * Only plays the select sound when a left press lands on a button of the current state; the
	 * action waits for touchUp. Returns false so the event is not reported as handled.
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button == Input.Buttons.LEFT) {
			mMousePos.x = screenX;
			mMousePos.y = screenY;

			// unproject turns window pixels into the camera's virtual coordinates, the space the
			// buttons are placed in, so hit tests match what is drawn at any window size.
			mParent.getCamera().unproject(mMousePos);
			if (mState == State.Active) {
				if (mPlayButton.isClicked((int) mMousePos.x, (int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mHowToButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mScoresButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mAchievButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				}
			} else if (mState == State.PlayMode) {
				if (mPlayModeNormal.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mPlayModeTilDeath.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mPlayModeTimeHunter.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				}
			} else if (mState == State.ScoreMode) {
				if (mScoreModeLocal.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				} else if (mScoreModeInternet.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mSelectSFX.play();
				}
			}
		}

		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (button == Input.Buttons.LEFT) {

			mMousePos.x = screenX;
			mMousePos.y = screenY;

			mParent.getCamera().unproject(mMousePos);
			// The bottom corners are tested before any state, so they react in every state and
			// take priority over buttons: a release at (700, 1200) signs in or out, one at (100,
			// 1200) opens more games.
			if ((int) mMousePos.x > 615 && (int) mMousePos.y > 1177) {
				mSelectSFX.play();
				if (prefs.getBoolean("gpluslogin", false)) {
					NumberSalad.getPlayResolver().LogOut();
				} else {
					NumberSalad.getPlayResolver().LogIn();
				}
			} else if ((int) mMousePos.x < 310 && (int) mMousePos.y > 1177) {
				mSelectSFX.play();
				NumberSalad.getPlayResolver().getMoreGames();

			} else if (mState == State.Active) {
				// Play does not leave the screen; it switches to the PlayMode submenu, whose
				// buttons take the same slots.
				if (mPlayButton.isClicked((int) mMousePos.x, (int) mMousePos.y)) {
					mPlayButton.touchUp();
					mState = State.PlayMode;
				} else if (mHowToButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mHowToButton.touchUp();
					mParent.changeState("StateHowTo");
				} else if (mScoresButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mScoresButton.touchUp();
					// Scores and achievements open only when logged in; otherwise only the
					// button's touchUp runs.
					if (prefs.getBoolean("gpluslogin", false)) {
						NumberSalad.getPlayResolver().getScores();
					}
				} else if (mAchievButton.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mAchievButton.touchUp();
					if (prefs.getBoolean("gpluslogin", false)) {
						NumberSalad.getPlayResolver().getAchievements();
					}
				}
			} else if (mState == State.PlayMode) {
				if (mPlayModeNormal.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mPlayModeNormal.touchUp();
					mParent.changeState("StateGame");

				} else if (mPlayModeTilDeath.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mPlayModeTilDeath.touchUp();

				} else if (mPlayModeTimeHunter.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mPlayModeTimeHunter.touchUp();
					mParent.changeState("StateGameTimeHunter");

				} else {
					// A release outside every mode button closes the submenu and returns to the
					// main buttons.
					mState = State.Active;
				}
			} else if (mState == State.ScoreMode) {
				if (mScoreModeLocal.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mScoreModeLocal.touchUp();
					mParent.changeState("StateScores");

				} else if (mScoreModeInternet.isClicked((int) mMousePos.x,
						(int) mMousePos.y)) {
					mScoreModeInternet.touchUp();
					NumberSalad.getPlayResolver().getScores();

				} else {
					// Likewise, a release outside both score buttons returns to the main buttons.
					mState = State.Active;
				}
			}
		}

		return false;
	}

	/**
	 * BACK steps from PlayMode to the main buttons; in any other state, ScoreMode included, it
	 * asks the parent for the quit screen.
	 */
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			if (mState == State.PlayMode) {
				mState = State.Active;
			} else {
				mParent.changeState("StateQuit");
			}
		}
		return false;
	}

	/**
	 * Returning to Loading makes update poll the asset manager again and rerun assignResources,
	 * rebinding every texture and the input processor after the app resumes.
	 */
	public void resume() {
		mState = State.Loading;
	}

}
