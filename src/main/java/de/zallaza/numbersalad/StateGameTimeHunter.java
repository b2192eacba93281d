/*
 * Runs the timed mode of a number-chaining game on an 8 × 8 board. The player drags through
 * orthogonally adjacent cells whose values must add up to a target of 10 to 20, and each match
 * scores, adds seconds and hands the cells to NumberBoard to decrease and fall. update() drives
 * one state machine held in mState and advances every animation with the shared mAnimTime. The
 * usual order is Loading → InitialNumbers → Wait/SelectingNumbers → DecreasingNumbers →
 * DisappearingNumber → FallingNumbers → Wait, until the 60-second clock runs out, then
 * TimeFinished → ShowingScoreTable. The touch handlers only build the chain in mSelectedNumbers
 * and its running sum, while update() decides between a match and an overshoot.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Extends the package's State class by its full name because the nested enum below is also called
 * State and would otherwise shadow it.
 */
public class StateGameTimeHunter extends de.zallaza.numbersalad.State {

	//Enum of all possible named states
	public enum State {
		/**
		 * The mode starts in Loading and goes back to it on resume; update() polls the asset
		 * manager while in it, and the clock does not run.
		 */
		Loading,
		/**
		 * The board slides in for mAnimTotalInitTime (1 s), then the mode moves to Wait.
		 */
		InitialNumbers,
		/**
		 * Idle phase; each frame spent in it clears the chain, the sum and the multiplier.
		 */
		Wait,
		SelectingNumbers,
		/**
		 * After a match, DecreasingNumbers, DisappearingNumber and FallingNumbers run in that
		 * order, each lasting mAnimTotalTime (0.3 s).
		 */
		DecreasingNumbers,
		DisappearingNumber,
		FallingNumbers,
		DisappearingBoard,
		/**
		 * Entered when the clock reaches zero; the cells fall off screen for 1 s before the score
		 * table appears.
		 */
		TimeFinished,
		ShowingScoreTable
	}
	
	//private members
	private Preferences prefs = Gdx.app.getPreferences("numbersalad");
	/**
	 * Target sum for a chain; it starts at 10, and after each match it is redrawn with
	 * MathUtils.random(10, 20), which includes both ends.
	 */
	private int mSearchedNumber 						= 10;
	/**
	 * Set to the chain length every frame while selecting, so a match of n cells scores n * 5 * n.
	 */
	private int mMultiplier								= 0;
	private BitmapFont mFontScore,
					   mFontTime,
					   mFontText;
	private TextureRegion mImgOne,
			              mImgTwo,
			              mImgThree,
			              mImgFour,
			              mImgFive,
			              mImgSix,
			              mImgSeven,
			              mImgEight,
			              mImgNine,
			              mImgZero,
			              mImgSelector,
			              mImgBack;
	/**
	 * Pointer position after camera unprojection, refreshed every frame and in the touch handlers;
	 * the same vector is reused each time.
	 */
	private Vector3 mMousePos 					= null;
	/**
	 * Tint passed to the batch for board cells; its alpha is forced back to 1 after each cell.
	 */
	private Color mImgColor 					= Color.WHITE.cpy();
	/**
	 * Scratch coordinate returned by getCoord(); any caller that keeps a cell copies x and y into
	 * a new Coord, because the next getCoord() call overwrites this one.
	 */
	private Coord mCoord 						= new Coord();
	/**
	 * mAnimTime is shared by all animated phases and set back to 0 at each transition; the two
	 * totals are the phase lengths in seconds set by init().
	 */
	private double mAnimTime,
				   mAnimTotalTime,
				   mAnimTotalInitTime;
	private LanguagesManager mLanguage 			= LanguagesManager.getInstance();
	private State mState 						= State.Loading;
	private NumberBoard mBoard 					= new NumberBoard();
	private String mTimeString 					= new String("");
	/**
	 * Cells of the current chain in selection order; cleared in Wait or when a tap starts a new
	 * chain.
	 */
	private Array<Coord> mSelectedNumbers		= new Array<Coord>();
	/**
	 * Last cell added to the chain, the reference point for checkNeighbor().
	 */
	private Coord mLastSelected					= new Coord(-1, -1);
	/**
	 * Cell added just before mLastSelected; it is (-1,-1) while the chain has a single cell, which
	 * matches no board cell.
	 */
	private Coord mBackCoord					= new Coord(-1, -1);
	/**
	 * Running sum of the chain's cell values, compared with mSearchedNumber in update().
	 */
	private int mSelectedNumbersSum 			= 0;
	private int mPoints;
	/**
	 * Seconds left; starts at 60 in resetGame() and grows by one for each matched cell.
	 */
	private double mRemainingTime;
	/**
	 * Floating labels for points gained and seconds gained, dropped once they report finished.
	 */
	private Array<FloatingScore> mFloatingScores = new Array<FloatingScore>();
	private Array<FloatingScore> mFloatingTime	= new Array<FloatingScore>();
	/**
	 * Star effects come from this pool and go back to it in removeEndedParticles(); mEffects holds
	 * the ones still playing.
	 */
	private ParticleEffectPool mEffectPool;
	private Array<PooledEffect> mEffects;
	private ParticleEffect mEffect;
	private BitmapFont mFontLoading				= NumberSalad.getPlatformResolver().loadFont("data/loadingGont.fnt", "data/DejaVu.ttf", 70);
	private Sound mMatch1SFX,
				  mMatch2SFX,
				  mMatch3SFX,
				  mSelectSFX,
				  mFallSFX;
	/**
	 * Created only when TimeFinished ends, and drawn only in ShowingScoreTable.
	 */
	private ScoreTableTimeHunter mScoreTable;
	
	//public members
	public static final String FONT_CHARACTERS	= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	//Statics
	private static final Vector2 numbersInitial = new Vector2(0, 260);
	
	
	
	/**
	 * Builds the particle pool from the star effect (20 initial, at most 100 kept free) and sets
	 * the timings and a fresh board through init(); assets are queued separately in load().
	 */
	public StateGameTimeHunter(NumberSalad parent) {
		
		//Call parents constructor
		super(parent);
		mMousePos = new Vector3();
		mEffect = new ParticleEffect();
		mEffect.load(Gdx.files.internal("data/particleStars"), Gdx.files.internal("data"));
		mEffectPool = new ParticleEffectPool(mEffect, 20, 100);
		mEffects = new Array<PooledEffect>();
		init();
		
	}

	
	@Override
	public void load() {
		
		//Load assets
		AssetManager tAssetManager = mParent.getAssetManager();
		// Fonts come straight from the platform resolver rather than the asset manager, so they
		// are not among the paths released in unload().
		mFontTime = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 70);
		mFontScore = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 70);
		mFontText = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 40);
		// Each path queued here has a matching get() in assignResources() and unload() in
		// unload(); the files load step by step as update() calls AssetManager.update().
		tAssetManager.load("data/buttonBackground.png", Texture.class);
		tAssetManager.load("data/buttonBackgroundPressed.png", Texture.class);
		tAssetManager.load("data/selector.png", Texture.class);
		tAssetManager.load("data/numOne.png", Texture.class);
		tAssetManager.load("data/numTwo.png", Texture.class);
		tAssetManager.load("data/numThree.png", Texture.class);
		tAssetManager.load("data/numFour.png", Texture.class);
		tAssetManager.load("data/numFive.png", Texture.class);
		tAssetManager.load("data/numSix.png", Texture.class);
		tAssetManager.load("data/numSeven.png", Texture.class);
		tAssetManager.load("data/numEight.png", Texture.class);
		tAssetManager.load("data/numNine.png", Texture.class);
		tAssetManager.load("data/numZero.png", Texture.class);
		tAssetManager.load("data/back.png", Texture.class);
		tAssetManager.load("data/iconExit.png", Texture.class);
		tAssetManager.load("data/match1.ogg", Sound.class);
		tAssetManager.load("data/match2.ogg", Sound.class);
		tAssetManager.load("data/match3.ogg", Sound.class);
		tAssetManager.load("data/select.ogg", Sound.class);
		tAssetManager.load("data/fall.ogg", Sound.class);
		
		//Reset game
		resetGame();
		
	}



	@Override
	public void unload() {
		
		//Unload assets
		mImgOne = null;
		mImgTwo = null;
		mImgThree = null;
		mImgFour = null;
		mImgFive = null;
		mImgSix = null;
		mImgSeven = null;
		mImgEight = null;
		mImgNine = null;
		mImgZero = null;
		mImgSelector = null;
		mImgBack = null;
		mFontScore = null;
		mFontTime = null;
		mFontText = null;
		mMatch1SFX = null;
		mMatch2SFX = null;
		mMatch3SFX = null;
		mSelectSFX = null;
		mFallSFX = null;
		AssetManager tAssetManager = mParent.getAssetManager();
		tAssetManager.unload("data/buttonBackground.png");
		tAssetManager.unload("data/buttonBackgroundPressed.png");
		tAssetManager.unload("data/selector.png");
		tAssetManager.unload("data/numOne.png");
		tAssetManager.unload("data/numTwo.png");
		tAssetManager.unload("data/numThree.png");
		tAssetManager.unload("data/numFour.png");
		tAssetManager.unload("data/numFive.png");
		tAssetManager.unload("data/numSix.png");
		tAssetManager.unload("data/numSeven.png");
		tAssetManager.unload("data/numEight.png");
		tAssetManager.unload("data/numNine.png");
		tAssetManager.unload("data/numZero.png");
		tAssetManager.unload("data/back.png");
		tAssetManager.unload("data/iconExit.png");
		tAssetManager.unload("data/match1.ogg");
		tAssetManager.unload("data/match2.ogg");
		tAssetManager.unload("data/match3.ogg");
		tAssetManager.unload("data/select.ogg");
		tAssetManager.unload("data/fall.ogg");
		
	}

	
	@Override
	public void assignResources() {
		
		//Call parents assignResources
		super.assignResources();
		
		//Grap resources and apply them
		AssetManager tAssetManager = mParent.getAssetManager();
		// Called only after the asset manager reports every queued asset loaded, since get() needs
		// the asset in memory.
		mImgSelector = new TextureRegion(tAssetManager.get("data/selector.png", Texture.class));
		mImgOne = new TextureRegion(tAssetManager.get("data/numOne.png", Texture.class));
		mImgTwo = new TextureRegion(tAssetManager.get("data/numTwo.png", Texture.class));
		mImgThree = new TextureRegion(tAssetManager.get("data/numThree.png", Texture.class));
		mImgFour = new TextureRegion(tAssetManager.get("data/numFour.png", Texture.class));
		mImgFive = new TextureRegion(tAssetManager.get("data/numFive.png", Texture.class));
		mImgSix = new TextureRegion(tAssetManager.get("data/numSix.png", Texture.class));
		mImgSeven = new TextureRegion(tAssetManager.get("data/numSeven.png", Texture.class));
		mImgEight = new TextureRegion(tAssetManager.get("data/numEight.png", Texture.class));
		mImgNine = new TextureRegion(tAssetManager.get("data/numNine.png", Texture.class));
		mImgZero = new TextureRegion(tAssetManager.get("data/numZero.png", Texture.class));
		mImgBack = new TextureRegion(tAssetManager.get("data/back.png", Texture.class));
		// Each region is flipped vertically and its texture given linear filtering, so scaled
		// drawing is smoothed.
		mImgSelector.flip(false, true);
		mImgSelector.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgOne.flip(false, true);
		mImgOne.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgTwo.flip(false, true);
		mImgTwo.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgThree.flip(false, true);
		mImgThree.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgFour.flip(false, true);
		mImgFour.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgFive.flip(false, true);
		mImgFive.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgSix.flip(false, true);
		mImgSix.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgSeven.flip(false, true);
		mImgSeven.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgEight.flip(false, true);
		mImgEight.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgNine.flip(false, true);
		mImgNine.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgZero.flip(false, true);
		mImgZero.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mImgBack.flip(false, true);
		mImgBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The fonts' page textures get the same linear filtering, including the loading font built
		// in the field initialiser.
		mFontScore.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontText.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontTime.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mFontLoading.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The button backgrounds and exit icon are built and flipped as locals here; only their
		// paths are tracked for unloading.
		TextureRegion tButtonBackground = new TextureRegion(tAssetManager.get("data/buttonBackground.png", Texture.class));
		TextureRegion tButtonBackgroundClicked = new TextureRegion(tAssetManager.get("data/buttonBackgroundPressed.png", Texture.class));
		TextureRegion tIconExit = new TextureRegion(tAssetManager.get("data/iconExit.png", Texture.class));
		tButtonBackground.flip(false, true);
		tButtonBackgroundClicked.flip(false, true);		
		tIconExit.flip(false, true);
		mMatch1SFX = tAssetManager.get("data/match1.ogg", Sound.class);
		mMatch2SFX = tAssetManager.get("data/match2.ogg", Sound.class);
		mMatch3SFX = tAssetManager.get("data/match3.ogg", Sound.class);
		mSelectSFX = tAssetManager.get("data/select.ogg", Sound.class);
		mFallSFX = tAssetManager.get("data/fall.ogg", Sound.class);
		// Input is routed here only once the sounds exist, since touchDown() and touchDragged()
		// play mSelectSFX.
		Gdx.input.setInputProcessor(this);
		
	}


	@Override
	public void update(double pDeltaTime) {
		
		//Updats mousePos
		mMousePos.x = Gdx.input.getX();
		mMousePos.y = Gdx.input.getY();
		mParent.getCamera().unproject(mMousePos);
		
		//Game update
		if(mState != State.Loading) {
			
			//Update particle effects
			int size = mEffects.size;
			int i;
			PooledEffect e;
			// Effects advance by the graphics frame delta rather than by pDeltaTime.
			for(i = 0; i < size; i++) {
				
				e = mEffects.get(i);
				e.update(Gdx.graphics.getDeltaTime());
				
			}
			
			//Update remainingTime
			mRemainingTime -= pDeltaTime;
			// Formats whole minutes and seconds and pads seconds below 10, so 75.4 gives 1:15 and
			// 9.7 gives 0:09.
			if(mRemainingTime > 0) {
				int min = (int) (mRemainingTime / 60);
				int sec = (int) (mRemainingTime - min * 60);
				mTimeString = "" + min;
				if(sec < 10) mTimeString += ":0" + sec;
				else mTimeString += ":" + sec;
			} else if(mRemainingTime <= 0 && mState != State.TimeFinished && mState != State.ShowingScoreTable) {
				
				//Game is finished
				mState = State.TimeFinished;
				// Only the first frame at or below zero reaches this point, because the branch's
				// state check excludes TimeFinished and ShowingScoreTable afterwards; every cell
				// is given an off-screen fall target.
				numsOutScreen();
				
			}
			
			//Update floating scores
			removeEndedFloatingScores();
			
			//Remove ended particle effects
			removeEndedParticles();
			
			//Animate initial numbers
			if(mState == State.InitialNumbers) {
				
				// The phase checks below are separate ifs, so a transition made in one block runs
				// the next phase's block in the same frame; here InitialNumbers turns into Wait
				// and the selection is cleared at once.
				mAnimTime += pDeltaTime;
				if(mAnimTime >= mAnimTotalInitTime) {
					mState = State.Wait;
					mBoard.endAnimation();
					mAnimTime = 0;
				}
				
			} //InitialNumbers
			
			//Wait
			if(mState == State.Wait) {
				
				//Unselect numbers
				mSelectedNumbers.clear();
				// Clearing every idle frame is what ends an overshot chain: an overshoot sets
				// Wait, and the Wait block empties the list on the following frame.
				mSelectedNumbersSum = 0;
				mMultiplier = 0;
				
			} //Wait
			
			//SelectingNumbers
			if(mState == State.SelectingNumbers) {
				
				//Check if numbers match
				mMultiplier = mSelectedNumbers.size;
				// With target 12, picking 5, 4 then 6 reaches 15 and drops to Wait, while 5, 4
				// then 3 reaches 12 and starts DecreasingNumbers with a new target.
				if(mSearchedNumber == mSelectedNumbersSum) {
					mState = State.DecreasingNumbers;
					// The new target is drawn here, so render() already shows it while the matched
					// cells animate.
					mSearchedNumber = MathUtils.random(10, 20);
				} else if(mSearchedNumber < mSelectedNumbersSum) {
					mState = State.Wait;
				}
				
			} //SelectingNumbers
			
			//DecreasingNumbers
			if(mState == State.DecreasingNumbers) {
				
				mAnimTime += pDeltaTime;
				if(mAnimTime >= mAnimTotalTime) {
					mState = State.DisappearingNumber;
					// Sound, score labels, particles and points all read mSelectedNumbers, which
					// still holds the match until the next Wait frame clears it.
					playMatchSound();
					createFloatingScores();
					redrawScoreBoard();
					// Each matched cell is decreased only after the 0.3 s highlight ends.
					for(i = 0; i < mSelectedNumbers.size; i++) {
						mBoard.decrease(mSelectedNumbers.get(i).x, mSelectedNumbers.get(i).y);
					}
					mAnimTime = 0;
				}
				
			} //DecreasingNumbers
			
			//DisappearingNumber
			if(mState == State.DisappearingNumber) {
				
				mAnimTime += pDeltaTime;
				if(mAnimTime >= mAnimTotalTime) {
					mState = State.FallingNumbers;
					// The board runs these three calls in this order before FallingNumbers begins,
					// and render() then eases cells flagged mustFall over the next mAnimTotalTime.
					mBoard.calcFallMovements();
					mBoard.applyFall();
					mBoard.fillSpaces();
					mAnimTime = 0;
				}
				
			} //DisappearingNumber
			
			//FallingNumbers
			if(mState == State.FallingNumbers) {
				
				mAnimTime += pDeltaTime;
				if(mAnimTime >= mAnimTotalTime) {
					mFallSFX.play();
					mState = State.Wait;
					mAnimTime = 0;
					// endAnimation() runs on the way back to Wait, as it does after
					// InitialNumbers.
					mBoard.endAnimation();
				}
				
			}
			
			//TimeFinished
			if(mState == State.TimeFinished) {
				
				mAnimTime += pDeltaTime;
				// Compared with the 1 s intro length, the same duration render() uses for the
				// off-screen fall.
				if(mAnimTime >= mAnimTotalInitTime) {
					mScoreTable = new ScoreTableTimeHunter(mParent, mPoints);
					mState = State.ShowingScoreTable;
					// The score goes to the play services only when the stored gpluslogin
					// preference is true; the table is built either way.
					if(prefs.getBoolean("gpluslogin", false)) {
						NumberSalad.getPlayResolver().submitTimeHunterScore(mPoints);
					}
					mAnimTime = 0;
				}
				
			} //TimeFinished
			
		} else { //Loading
			
			//Check loading status
			if(mParent.getAssetManager().update()) {
				
				// AssetManager.update() returns true only once every queued asset is loaded, so
				// resources are fetched at exactly that point.
				assignResources();
				mState = State.InitialNumbers;
				
				//GOOGLE PLAY GAME SERVICES
				if(NumberSalad.getPlayResolver().getSignedIn()) {
				
					// Achievement 1 is unlocked each time loading completes while signed in,
					// including after resume().
					NumberSalad.getPlayResolver().unlockAchievement(1);
					
				}
				
			}
			
		} //Loading
		
	} //update
	
	/**
	 * Flags all 64 cells to fall, sets orgY to the cell's row and sets destY to a random 10 to 16
	 * rows. With 90 px rows, each cell moves 900 to 1440 px down, so row 0 with destY 10 goes from
	 * y 260 to 1160.
	 */
	private void numsOutScreen() {
		
		for(int x = 0; x < 8; x++) {
			for(int y = 0; y < 8; y++) {
				
				mBoard.getNumber(x, y).mustFall = true;
				mBoard.getNumber(x, y).orgY = y;
				mBoard.getNumber(x, y).destY = MathUtils.random(1, 7) + 9;
				
			}
		} //outer for
		
	} //numsOutScreen


	@Override
	public void render() {
		
		//Get sprite batch
		SpriteBatch tSpriteBatch = mParent.getSpriteBatch();
		
		//Render stuff
		if(mState != State.Loading) {
			
			//Draw static
			mFontText.setColor(0.1f, 0.1f, 0.1f, 1);
			// Labels are centred on x 360, half of the 720 px board, by subtracting half of their
			// measured width.
			mFontText.draw(tSpriteBatch, mLanguage.getString("Points"), 360 - mFontText.getBounds(mLanguage.getString("Points")).width / 2, 1020);
			mFontScore.setColor(0.1f, 0.1f, 0.1f, 1);
			mFontScore.draw(tSpriteBatch, "" + mPoints, 360 - mFontScore.getBounds("" + mPoints).width / 2, 1070);
			//Draw back button
			tSpriteBatch.draw(mImgBack, 0, 10);
			
			// img is reset to null after each cell, so a cell whose type matches no case is
			// skipped instead of reusing the previous image.
			TextureRegion img = null;
			
			//Draw text, numbers and selection
			if(mState != State.ShowingScoreTable) {
			
				mFontText.draw(tSpriteBatch, mLanguage.getString("Time left"), 30, 120);
				mFontTime.setColor(0.1f, 0.1f, 0.1f, 1);
				mFontTime.draw(tSpriteBatch, mTimeString, 30, 170);
				// Right-aligned at x 690 by subtracting the full text width.
				mFontText.draw(tSpriteBatch, mLanguage.getString("Searched"), 690 - mFontText.getBounds(mLanguage.getString("Searched")).width, 120);
				mFontTime.draw(tSpriteBatch, "" + mSearchedNumber, 690 - mFontTime.getBounds("" + mSearchedNumber).width, 170);
				
				//Draw numbers
				for(int i = 0; i < 8; i++) {
					for(int j = 0; j < 8; j++) {
						
						switch(mBoard.getNumber(i, j).getType()) {
						case One:img = mImgOne; break;
						case Two:img = mImgTwo; break;
						case Three:img = mImgThree; break;
						case Four:img = mImgFour; break;
						case Five:img = mImgFive; break;
						case Six:img = mImgSix; break;
						case Seven:img = mImgSeven; break;
						case Eight:img = mImgEight; break;
						case Nine:img = mImgNine; break;
						case Zero:img = mImgZero; break;
						default: break;
						}
						
						if(img != null) {
							
							// Board cells are 90 px squares starting at numbersInitial; column i
							// runs along x and row j along y.
							float imgX = numbersInitial.x + (i * 90);
							float imgY = numbersInitial.y + (j * 90);
							
							//Check if it needs animation
							if(mState == State.InitialNumbers) {
								// Each cell moves from its orgY row down by destY rows, with
								// 90 px per row. The easing functions take (elapsed, start, change,
								// duration).
								imgY = Animation.easeOutQuad( mAnimTime
																	 ,numbersInitial.y + mBoard.getNumbers()[i][j].orgY * 90
																	 ,mBoard.getNumbers()[i][j].destY * 90
																	 ,mAnimTotalInitTime );
							} else if(mState == State.DisappearingBoard || mState == State.TimeFinished) {
								// Same motion as the intro but easing in, for the fall off screen
								// set up by numsOutScreen().
								imgY = Animation.easeInQuad( mAnimTime
																	 ,numbersInitial.y + mBoard.getNumbers()[i][j].orgY * 90
																	 ,mBoard.getNumbers()[i][j].destY * 90
																	 ,mAnimTotalInitTime );
							} else if((mState == State.Wait || mState == State.SelectingNumbers || mState == State.FallingNumbers) && mBoard.getNumber(i, j).mustFall) {
								// Only cells flagged mustFall move during play; the rest keep
								// their grid position.
								imgY = Animation.easeOutQuad( mAnimTime
																	 ,numbersInitial.y + mBoard.getNumbers()[i][j].orgY * 90
																	 ,mBoard.getNumbers()[i][j].destY * 90
																	 ,mAnimTotalTime );
							} 
							
							tSpriteBatch.setColor(mImgColor);
							tSpriteBatch.draw(img, imgX, imgY);
							// Alpha goes back to 1 after each cell so the next one starts opaque.
							mImgColor.a = 1;
							tSpriteBatch.setColor(mImgColor);						
							
						}
						
						img = null;
						
					} //inner for
					
					//Draw selection frame if necessary
					if(overNum((int) mMousePos.x, (int) mMousePos.y) && Gdx.app.getType() != Application.ApplicationType.Android) {
						
						// The hover frame is skipped on Android, where there is no pointer between
						// touches.
						Coord coord = getCoord((int) mMousePos.x, (int) mMousePos.y);
						tSpriteBatch.draw(mImgSelector, (int) numbersInitial.x + coord.x * 90, (int) numbersInitial.y + coord.y * 90);
						
					}
					
				} //outer for
				
				//Draw selected numbers
				if(mState == State.SelectingNumbers) {
					
					//Loop through list
					for(int i = 0; i < mSelectedNumbers.size; i++) {
						
						Coord select = mSelectedNumbers.get(i);
						// Chain cells get a dark translucent frame, and the batch colour is set
						// back to white right after so later draws are not tinted.
						tSpriteBatch.setColor(0.3f, 0.3f, 0.3f, 0.7f);
						tSpriteBatch.draw(mImgSelector, (int) numbersInitial.x + (select.x * 90), (int) numbersInitial.y + (select.y * 90));
						tSpriteBatch.setColor(1, 1, 1, 1);
						
					}
					
				} //Selected numbers
				
			}
			
			//Draw score table
			if(mScoreTable != null && mState == State.ShowingScoreTable) {
				
				mScoreTable.draw();				
				
			}
			
			//Draw floating scores
			for(int i = 0; i < mFloatingScores.size; i++) {
				
				// Floating labels and particles are drawn in every loaded state, including over
				// the score table.
				mFloatingScores.get(i).draw();
				
			}
			for(int i = 0; i < mFloatingTime.size; i++) {
				
				mFloatingTime.get(i).draw();				
				
			}
			
			//Draw particle effects
			for(int i = 0; i < mEffects.size; i++) {
				
				mEffects.get(i).draw(tSpriteBatch);
				
			}
			
		} else {
			
			//Draw loading text
			String loading = mLanguage.getString("Loading...");
			BitmapFont.TextBounds rec = mFontLoading.getBounds(loading);
			mFontLoading.setColor(Color.BLACK);
			// Centred on the virtual screen using the text bounds.
			mFontLoading.draw(tSpriteBatch, loading, (NumberSalad.VIRTUAL_WIDTH - rec.width) / 2, (NumberSalad.VIRTUAL_HEIGHT - rec.height) / 2);
			
		}
		
	}	
	

	/**
	 * Finished effects go back to the pool before leaving mEffects, so the pool can hand them out
	 * again. Because removeIndex shifts later items left, both i and size are lowered; with three
	 * effects where index 1 has finished, the loop frees it and then checks the former index 2 at
	 * index 1.
	 */
	private void removeEndedParticles() {
		
		PooledEffect effect;
		int size = mEffects.size;
		
		for(int i = 0; i < size; i++) {
			
			effect = mEffects.get(i);
			if(effect.isComplete()) {
				mEffectPool.free(effect);
				mEffects.removeIndex(i);
				i--;
				size--;
			}
			
		}
		
	}


	/**
	 * Drops finished point and time labels with the same in-place removal as
	 * removeEndedParticles(), stepping the index back after each removal.
	 */
	private void removeEndedFloatingScores() {
		
		//Remove ended scores
		int size = mFloatingScores.size;
		int i;
		for(i = 0; i < size; i++) {
			
			if(mFloatingScores.get(i).isFinished()) {
				
				mFloatingScores.removeIndex(i);
				i--;
				size--;
				
			}
			
		}
		
		//Remove ended time
		size = mFloatingTime.size;
		for(i = 0; i < size; i++) {
			
			if(mFloatingTime.get(i).isFinished()) {
				
				mFloatingTime.removeIndex(i);
				i--;
				size--;
				
			}
			
		}
		
	}


	@Override
	public boolean keyDown(int keycode) {
		
		// Back leaves to the menu screen; touchDown() also calls this for the on-screen back
		// button.
		if(keycode == Keys.BACK) {
			
			mParent.changeState("StateMenu");
			
		}
		
		
		// Returning false leaves the event unconsumed.
		return false;
	}


	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		// Only the left button acts, and the pointer is unprojected into the same coordinates as
		// the board.
		if(button == Buttons.LEFT) {
			
			//Check if mouse is on choosable button and if so, apply game logic
			mMousePos.x = screenX;
			mMousePos.y = screenY;
			mParent.getCamera().unproject(mMousePos);
			if(overNum((int) mMousePos.x, (int) mMousePos.y)) {
				
				// The select sound plays on any board tap, even in states where the tap then
				// returns without selecting.
				mSelectSFX.play();
				switch(mState) {
				case Wait: 			//Nothing before
									// Wait moves to SelectingNumbers and then falls through to the
									// chain logic below.
									mState = State.SelectingNumbers; break;
				case SelectingNumbers: break;
				case ShowingScoreTable:
					//resetGame
					resetGame();
					mState = State.InitialNumbers;
					return false;
				default: return false; //return if no state matches
				}
				
				// An empty list comes from Wait, which also zeroed the sum, so adding to it starts
				// from 0.
				if(mSelectedNumbers.size == 0) {
					
					//Create new coords
					Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
					mSelectedNumbers.add(new Coord(c.x, c.y));
					// A new chain has no cell before its first, so the last cell of an earlier
					// chain is not refused as a step back.
					mBackCoord.x = -1;
					mBackCoord.y = -1;
					mLastSelected.x = c.x;
					mLastSelected.y = c.y;
					mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
					
				} else if(checkNeighbor((int) mMousePos.x, (int) mMousePos.y) == 1) {
					
					//Add selection
					Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
					// A tap on a valid neighbour extends the chain, and the former last cell
					// becomes the one the chain may not step back to.
					mSelectedNumbers.add(new Coord(c.x, c.y));
					mBackCoord.x = mLastSelected.x;
					mBackCoord.y = mLastSelected.y;
					mLastSelected.x = c.x;
					mLastSelected.y = c.y;
					mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
					
				} else if(checkNeighbor((int) mMousePos.x, (int) mMousePos.y) != 1) {
					
					//Reset list
					mSelectedNumbers.clear();
					mSelectedNumbersSum = 0;
					Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
					mSelectedNumbers.add(new Coord(c.x, c.y));
					mBackCoord.x = -1;
					mBackCoord.y = -1;
					mLastSelected.x = c.x;
					mLastSelected.y = c.y;
					mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
					
				}
				
			//Check back button
			} else if((int) mMousePos.x < 80 && (int) mMousePos.y < 80) {
				
				// The back button's hit area is the 80 × 80 corner where the back image is drawn,
				// checked only when the tap is off the board.
				mSelectSFX.play();
				keyDown(Keys.BACK);
				
			}
			
		} //left mouse button
		
		return false;
		
	}


	/**
	 * Returns 1 when the cell under (mX, mY) is an orthogonal neighbour of mLastSelected
	 * (Manhattan distance 1) and is neither mBackCoord, the cell selected just before it, nor
	 * any other cell of the chain. Returns 2
	 * when it is the last selected cell itself, and 0 otherwise. Example: last (3,2), back (3,1),
	 * now (3,1) gives 0, so the chain cannot step straight back.
	 */
	private int checkNeighbor(int mX, int mY) {
		
		// getCoord() returns the shared scratch Coord, so now must be used before any other
		// getCoord() call.
		Coord now = getCoord(mX, mY);
		
		int check = Math.abs(mLastSelected.x - now.x) + Math.abs(mLastSelected.y - now.y);
				
		// contains() with identity false compares with equals(), because now is the scratch object
		// and the list only holds new Coord copies.
		if(check == 1 && !(mBackCoord.x == now.x && mBackCoord.y == now.y) && !mSelectedNumbers.contains(now, false)) return 1;
		else if(check == 0) return 2;
		
		return 0;
		
	}


	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		
		// Dragging only extends the chain; a cell that fails checkNeighbor is ignored rather than
		// restarting the chain, unlike in touchDown().
		mMousePos.x = screenX;
		mMousePos.y = screenY;
		mParent.getCamera().unproject(mMousePos);
		if(overNum((int) mMousePos.x, (int) mMousePos.y) && mState == State.SelectingNumbers) {
			
			if(checkNeighbor((int) mMousePos.x, (int) mMousePos.y) == 1) {
			
				mSelectSFX.play();
				Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
				mSelectedNumbers.add(new Coord(c.x, c.y));
				mBackCoord.x = mLastSelected.x;
				mBackCoord.y = mLastSelected.y;
				mLastSelected.x = c.x;
				mLastSelected.y = c.y;
				mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
				
			}
			
		}
		
		return false;
		
	}


	/**
	 * Sets the phase lengths (0.3 s for each match phase, 1 s for the intro and the closing fall)
	 * and a fresh board; mMultiplier is overwritten as soon as selection begins.
	 */
	private void init() {

		//Set initial animation timings
		mAnimTime = 0;
		mAnimTotalTime 		= 0.3;
		mAnimTotalInitTime	= 1;
		mMultiplier = 1;
		
		
		//Reset game
		resetGame();
		
	} //init

	
	/**
	 * Tests the 720 × 720 board area (8 cells of 90 px) with strict bounds, so the outermost edge
	 * pixels count as off the board.
	 */
	private boolean overNum(int mX, int mY) {
		
		if(mX > numbersInitial.x && mX < numbersInitial.x + 720 && mY > numbersInitial.y && mY < numbersInitial.y + 720) return true;
		else return false;
	
	}

	
	/**
	 * Integer division maps a point to its cell: (200, 400) gives ((200 - 0) / 90, (400 - 260) /
	 * 90) = (2, 1). The result is written into and returned as mCoord.
	 */
	private Coord getCoord(int mX, int mY) {
		
		mCoord.x = (mX - (int) numbersInitial.x) / 90;
		mCoord.y = (mY - (int) numbersInitial.y) / 90;
		
		return mCoord;
		
	}
	
	
	/**
	 * Shows the points gained near the score and the seconds gained near the clock, and starts a
	 * star effect at each cell centre (+45 px). It then adds n * 5 * mMultiplier points and n
	 * seconds; with mMultiplier equal to n, a 4-cell match gives 80 points and 4 seconds.
	 */
	private void createFloatingScores() {
		
		//Loop through list of numbers and donate the values for the scores with the corresponding positions
		mFloatingScores.add(new FloatingScore(mParent, mFontScore, mSelectedNumbers.size * 5 * mMultiplier, 360, 1050));
		mFloatingTime.add(new FloatingScore(mParent, mFontScore, mSelectedNumbers.size, 120, 140));		
		
		PooledEffect newEffect;
		for(int i = 0; i < mSelectedNumbers.size; i++) {
		
			newEffect = mEffectPool.obtain();
			newEffect.setPosition(numbersInitial.x + (mSelectedNumbers.get(i).x * 90) + 45, numbersInitial.y + (mSelectedNumbers.get(i).y * 90) + 45);
			newEffect.start();
			mEffects.add(newEffect);
			
		}
		
		//Add points and time
		mPoints += mSelectedNumbers.size * 5 * mMultiplier;
		mRemainingTime += mSelectedNumbers.size;
		
	}
	
	
	/**
	 * Picks the sound by chain length: 1 cell, 2 to 3 cells, or 4 or more.
	 */
	private void playMatchSound() {
		
		if(mSelectedNumbers.size == 1) {
			
			mMatch1SFX.play();
			
		} else if(mSelectedNumbers.size < 4) {
			
			mMatch2SFX.play();
			
		} else {
			
			mMatch3SFX.play();
			
		}
		
	}
	
	
	/**
	 * Sets the score to 0, a new board and 60 s; the state, target and animation time are left to
	 * the caller.
	 */
	private void resetGame() {
		
		mPoints = 0;
		mBoard.generate();
		redrawScoreBoard();
		mRemainingTime = 60;	
		
	}
	
	private void redrawScoreBoard() {
		
		
		
	}


	/**
	 * Returns to Loading, so update() waits for the asset manager and reassigns resources while
	 * the clock stands still; play then resumes through InitialNumbers over the same board.
	 */
	@Override
	public void resume() {
		
		mState = State.Loading;
		
	}
	
	
}
