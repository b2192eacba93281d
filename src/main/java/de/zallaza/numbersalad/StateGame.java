/*
 * Runs one timed round of the number game: the player links orthogonally adjacent cells on an 8x8
 * board of digits until their sum equals a random target from 10 to 20, which scores points and
 * makes new digits drop in. Loading, the per-frame update, the rendering and the touch handlers
 * all share the State field mState as a state machine, together with the selection list and the
 * animation clock mAnimTime. The fonts load directly in load(), while the textures and sounds are
 * only queued there. The loop in update() then polls the asset manager until it finishes, calls
 * assignResources() and starts the round. When the three minutes run out, the board animates away
 * and a ScoreTable is shown, and a touch on the board starts a new round.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Klasse für den Spielbildschirm.
 * 
 * Hier wird die Logik für das Spiel und die Interaktion des Spielers, als auch die Darstellung der Oberfläche
 * gehandhabt.
 * 
 * @see de.zallaza.numbersalad.State
 * 
 */

public class StateGame extends de.zallaza.numbersalad.State
{
	/**
	 * Character set kept as a public constant beside the fonts; none of the font loads below pass
	 * it.
	 */
	public static final String	 FONT_CHARACTERS	= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Stages of a round, which update(), render() and the touch handlers use to decide what each
	 * frame animates, draws and accepts.
	 */
	public static enum State
	{
		Loading, InitialNumbers, Wait, SelectingNumbers, DecreasingNumbers, DisappearingNumber, FallingNumbers, DisappearingBoard, TimeFinished, ShowingScoreTable;

	}

	/**
	 * Read whenever achievements or scores would be reported; the "gpluslogin" flag (default
	 * false) must be true for any play-service call to happen.
	 */
	private Preferences						  prefs					= Gdx.app.getPreferences("numbersalad");
	boolean playedGame = false;
	// Bilder
	private TextureRegion						mImgOne;													// Zahl eins
	/**
	 * Every digit image is flipped vertically in assignResources(), like the selector, back and
	 * button images.
	 */
	private TextureRegion						mImgTwo;													// Zahl zwei
	private TextureRegion						mImgThree;												// Zahl drei
	private TextureRegion						mImgFour;													// Zahl vier
	private TextureRegion						mImgFive;													// Zahl fuenf
	private TextureRegion						mImgSix;													// Zahl sechs
	private TextureRegion						mImgSeven;												// Zahl sieben
	private TextureRegion						mImgEight;												// Zahl acht
	private TextureRegion						mImgNine;													// Zahl neun
	private TextureRegion						mImgZero;													// Zahl Null
	private TextureRegion						mImgSelector;										// Auswahl von Kaesschen
	private TextureRegion						mImgBack;													// Zurueck-Knopf
	private BitmapFont						  mFontScore;												// Schriftart fuer Punkte
	private BitmapFont						  mFontTime;												// Schriftart fuer Zeit
	private BitmapFont						  mFontText;												// Schriftart fuer Gesucht, Zeit ueber, Punkte

	/**
	 * The match sound is chosen by the length of the matched chain in playMatchSound().
	 */
	private Sound								sMatch1;											// Sound 1 wird abgespielt beim treffen von einer Zahl
	private Sound								sMatch2;											// Sound 2 wird abgespielt beim treffen von zwei oder drei Zahlen
	private Sound								sMatch3;											// Sound 3 wird abgespielt beim treffen von vier oder mehr Zahlen
	private Sound								sSelect;											// Sound der beim Kurzen touch abgespielt wird
	/**
	 * Played once when the falling animation after a match ends.
	 */
	private Sound								sFall;

	/**
	 * Target sum, redrawn with MathUtils.random(10, 20), inclusive at both ends, at construction
	 * and after every match.
	 */
	private int								 mSearchedNumber;												// gesuchte Summe
	/**
	 * Seconds elapsed in the current timed stage; every stage that times out sets it back to 0.
	 */
	private double							  mAnimTime;													// bisher vergangene Zeit der aktuellen Animation
	private double							  mAnimTotalTime;											// Gesamt Zeit der Animation
	/**
	 * Length in seconds of both the opening drop of the board and the closing animation after time
	 * runs out.
	 */
	private double							  mAnimTotalInitTime;										// Animation fuer den Start des Spiels
	private int								 mPoints;													// Punktzahl
	/**
	 * Points per matched cell are 5 times this; while selecting it equals the chain length, so the
	 * score grows with the square of the length.
	 */
	private int								 mMultiplier			   = 0;										// Multiplikator fuer die Punkte
	private Vector3							 mMousePos				 = null;									// Position des Zeigers
	private Color							   mImgColor				 = Color.WHITE.cpy();								// Farbe der Zahlenbilder
	/**
	 * Scratch Coord returned by getCoord(); every caller that keeps a coordinate copies it,
	 * otherwise every selected entry would alias this one object.
	 */
	private Coord								mCoord					= new Coord();							// Zwischenspeicher fuer getCoord
	private State								mState;												// Status
	private BitmapFont						  mFontLoading;													// Ladeschirm
	private LanguagesManager					mLanguage;												// fuer die Sprache
	private NumberBoard						 mBoard;													// 8x8 Zahlen Feld
	/**
	 * Top-left corner of the board in world units. Cells are 90 units square, so the 8x8 board
	 * spans x 0..720 and y 260..980.
	 */
	private static final Vector2							  numbersInitial			 = new Vector2(0, 260);								  // Start Position der
																																														  // Zahlen im Spielfeld
	private String							  mTimeString;												// Zeit als String
	/**
	 * Counts down from 180 seconds in update(); the time display stops changing once it reaches
	 * zero.
	 */
	private double							  mRemainingTime;													// verbleibende Zeit in Sekunden

	/**
	 * Board cells of the current chain in the order they were picked; update() clears it on every
	 * frame spent in Wait.
	 */
	private Array<Coord>						mSelectedNumbers;									// Alle ausgewaehlten Zahlen werden hier in einer Liste aufgelistet
	private int								 mSelectedNumbersSum;								// Summe der Punkte aller ausgewaehlten Zahlen
	/**
	 * Starts at (-1, -1), which no board cell matches, so the first checks never treat a real cell
	 * as the previous pick.
	 */
	private Coord							   mLastSelected = new Coord(-1, -1);					// position der letzten ausgewaehlten zahl
	/**
	 * Cell picked before mLastSelected; checkNeighbor() refuses it so a drag cannot step straight
	 * back.
	 */
	private Coord							   mBackCoord	= new Coord(-1, -1);					// position der Vorletzten ausgewaehlten Zahl

	private Array<FloatingScore>				mFloatingScores;									// Liste der schwebenden Punktanzeigen

	private ParticleEffect					  mEffect;													// Partikeleffekt
	/**
	 * Pool built from mEffect, starting with 20 and holding at most 100 free effects; used effects
	 * go back through free() in removeEndedParticles().
	 */
	private ParticleEffectPool				  mEffectPool;
	private Array<ParticleEffectPool.PooledEffect>				 mEffects;												// Array mit allen Partikeleffekten auf dem Bildschirm

	private ScoreTable						  mScoreTable;

	/**
	 * Konstruktor
	 * 
	 * @param parent
	 *            das geerbte Objekt
	 */
	public StateGame(NumberSalad parent)
	{
		// The parent supplies the asset manager, camera, sprite batch and state switching used
		// below.
		super(parent);

		// The first target is picked here; later ones are picked only on a match.
		mSearchedNumber = MathUtils.random(10, 20);
		mMousePos = new Vector3();
		mState = State.Loading;
		mLanguage = LanguagesManager.getInstance();

		// The loading font is loaded straight away, not through the asset manager, because
		// render() needs it to draw the loading text while the other assets are still in flight.
		mFontLoading = NumberSalad.getPlatformResolver().loadFont("data/loadingGont.fnt", "data/DejaVu.ttf", 70);

		mBoard = new NumberBoard();
		mTimeString = new String("");
		mSelectedNumbers = new Array<Coord>();
		mFloatingScores = new Array<FloatingScore>();

		mEffect = new ParticleEffect();
		mEffect.load(Gdx.files.internal("data/particleStars"), Gdx.files.internal("data"));
		mEffectPool = new ParticleEffectPool(mEffect, 20, 100);
		mEffects = new Array<ParticleEffectPool.PooledEffect>();

		// init() calls resetGame(), which generates the board, so mBoard must already exist at
		// this point.
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#load()
	 */
	@Override
	public void load()
	{
		// Only queues the loads. Nothing can be fetched from the manager until update() sees its
		// update() return true and calls assignResources().
		AssetManager assets = mParent.getAssetManager();

		// The fonts come from the platform resolver at once, so assignResources() can set their
		// filters without waiting on the asset manager.
		mFontTime = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 70);
		mFontScore = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 70);
		mFontText = NumberSalad.getPlatformResolver().loadFont("", "data/DejaVu.ttf", 40);

		// Bilder
		assets.load("data/buttonBackground.png", Texture.class);
		assets.load("data/buttonBackgroundPressed.png", Texture.class);
		assets.load("data/selector.png", Texture.class);
		assets.load("data/numOne.png", Texture.class);
		assets.load("data/numTwo.png", Texture.class);
		assets.load("data/numThree.png", Texture.class);
		assets.load("data/numFour.png", Texture.class);
		assets.load("data/numFive.png", Texture.class);
		assets.load("data/numSix.png", Texture.class);
		assets.load("data/numSeven.png", Texture.class);
		assets.load("data/numEight.png", Texture.class);
		assets.load("data/numNine.png", Texture.class);
		assets.load("data/numZero.png", Texture.class);
		assets.load("data/back.png", Texture.class);
		assets.load("data/iconExit.png", Texture.class);

		// Sound
		assets.load("data/match1.ogg", Sound.class);
		assets.load("data/match2.ogg", Sound.class);
		assets.load("data/match3.ogg", Sound.class);
		assets.load("data/select.ogg", Sound.class);
		assets.load("data/fall.ogg", Sound.class);

		// Gives a fresh board, zero points and the full three minutes each time the state is
		// loaded.
		resetGame();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#unload()
	 */
	@Override
	public void unload()
	{
		// References are dropped before the manager unloads the assets, so none of them point at a
		// disposed texture or sound afterwards.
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

		sMatch1 = null;
		sMatch2 = null;
		sMatch3 = null;
		sSelect = null;
		sFall = null;

		AssetManager assets = mParent.getAssetManager();
		// Bilder
		assets.unload("data/buttonBackground.png");
		assets.unload("data/buttonBackgroundPressed.png");
		assets.unload("data/selector.png");
		assets.unload("data/numOne.png");
		assets.unload("data/numTwo.png");
		assets.unload("data/numThree.png");
		assets.unload("data/numFour.png");
		assets.unload("data/numFive.png");
		assets.unload("data/numSix.png");
		assets.unload("data/numSeven.png");
		assets.unload("data/numEight.png");
		assets.unload("data/numNine.png");
		assets.unload("data/numZero.png");
		assets.unload("data/back.png");
		assets.unload("data/iconExit.png");

		// Sound
		assets.unload("data/match1.ogg");
		assets.unload("data/match2.ogg");
		assets.unload("data/match3.ogg");
		assets.unload("data/select.ogg");
		assets.unload("data/fall.ogg");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#assignResources()
	 */
	@Override
	public void assignResources()
	{
		// Must run only after the asset manager has finished; update() calls it just when update()
		// reports that all queued assets are loaded.
		super.assignResources();
		AssetManager assets = mParent.getAssetManager();

		mImgSelector = new TextureRegion(assets.get("data/selector.png", Texture.class));
		mImgOne = new TextureRegion(assets.get("data/numOne.png", Texture.class));
		mImgTwo = new TextureRegion(assets.get("data/numTwo.png", Texture.class));
		mImgThree = new TextureRegion(assets.get("data/numThree.png", Texture.class));
		mImgFour = new TextureRegion(assets.get("data/numFour.png", Texture.class));
		mImgFive = new TextureRegion(assets.get("data/numFive.png", Texture.class));
		mImgSix = new TextureRegion(assets.get("data/numSix.png", Texture.class));
		mImgSeven = new TextureRegion(assets.get("data/numSeven.png", Texture.class));
		mImgEight = new TextureRegion(assets.get("data/numEight.png", Texture.class));
		mImgNine = new TextureRegion(assets.get("data/numNine.png", Texture.class));
		mImgZero = new TextureRegion(assets.get("data/numZero.png", Texture.class));
		mImgBack = new TextureRegion(assets.get("data/back.png", Texture.class));

		// Every region is flipped vertically, the same way as all other images in this state, to
		// match the camera's y direction.
		mImgSelector.flip(false, true);
		// Linear filtering smooths the images when the camera scales the 720-wide world to the
		// screen size.
		mImgSelector.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgOne.flip(false, true);
		mImgOne.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgTwo.flip(false, true);
		mImgTwo.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgThree.flip(false, true);
		mImgThree.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgFour.flip(false, true);
		mImgFour.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgFive.flip(false, true);
		mImgFive.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgSix.flip(false, true);
		mImgSix.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgSeven.flip(false, true);
		mImgSeven.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgEight.flip(false, true);
		mImgEight.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgNine.flip(false, true);
		mImgNine.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgZero.flip(false, true);
		mImgZero.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mImgBack.flip(false, true);
		mImgBack.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mFontScore.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mFontText.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mFontTime.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		mFontLoading.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// These button and icon regions are built and flipped but kept only as local variables
		// here.
		TextureRegion buttonBackground = new TextureRegion(assets.get("data/buttonBackground.png",
				Texture.class));
		TextureRegion buttonBackgroundClicked = new TextureRegion(
				assets.get("data/buttonBackgroundPressed.png", Texture.class));
		TextureRegion iconExit = new TextureRegion(assets.get("data/iconExit.png", Texture.class));

		buttonBackground.flip(false, true);
		buttonBackgroundClicked.flip(false, true);
		iconExit.flip(false, true);

		// Sound
		sMatch1 = assets.get("data/match1.ogg", Sound.class);
		sMatch2 = assets.get("data/match2.ogg", Sound.class);
		sMatch3 = assets.get("data/match3.ogg", Sound.class);
		sSelect = assets.get("data/select.ogg", Sound.class);
		sFall = assets.get("data/fall.ogg", Sound.class);
		// Makes this object receive keyDown, touchDown and touchDragged from now on.
		Gdx.input.setInputProcessor(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#update(double)
	 */
	@Override
	public void update(double deltaT)
	{
		// The pointer is read every frame and turned from screen to world coordinates, so render()
		// can draw the hover selector.
		mMousePos.x = Gdx.input.getX();
		mMousePos.y = Gdx.input.getY();

		mParent.getCamera().unproject(mMousePos);

		if (mState != State.Loading)
		{
			int i, size;

			// Partikel updating
			for (i = 0, size = mEffects.size; i < size; i++)
			{
				mEffects.get(i).update(Gdx.graphics.getDeltaTime());
			}

			// The clock also runs during the opening and match animations; only Loading pauses it.
			mRemainingTime -= deltaT;

			// in den nachfolgenden Zeilen wird die aktuelle Zeit im String-Format angegeben
			if (mRemainingTime > 0)
			{
				// Splits the seconds into m:ss; for example 125.7 gives min 2, sec 5 and the text
				// "2:05".
				int min = (int) (mRemainingTime / 60);
				int sec = (int) (mRemainingTime - (min * 60));
				mTimeString = "" + min;
				if (sec < 10)
				{
					mTimeString += ":0" + sec;
				}
				else
				{
					mTimeString += ":" + sec;
				}
			}
			else if (mRemainingTime <= 0 && mState != State.TimeFinished && mState != State.ShowingScoreTable)
			{
				mState = State.TimeFinished;
				if(prefs.getBoolean("gpluslogin", false))
				{
					NumberSalad.getPlayResolver().unlockAchievement(2);
					NumberSalad.getPlayResolver().unlockAchievement(3);
					NumberSalad.getPlayResolver().unlockAchievement(4);
					NumberSalad.getPlayResolver().unlockAchievement(5);
				}
				// Sets every cell falling so render() can animate the board away during
				// TimeFinished.
				numsOutScreen();

			}

			// Clearing happens before the state steps, so render() never draws a finished score or
			// effect.
			removeEndedFloatingScores();
			removeEndedParticles();

			/*
			 * STATE MANAGEMENT
			 */
			if (mState == State.InitialNumbers)
			{
				mAnimTime += deltaT;

				if (mAnimTime >= mAnimTotalInitTime)
				{
					mState = State.Wait;
					mBoard.endAnimation();
					mAnimTime = 0.0;
				}
			}

			// Wait is the idle state between chains, so leftover selection data is cleared every
			// frame until touchDown moves to SelectingNumbers.
			if (mState == State.Wait)
			{
				mSelectedNumbers.clear();
				mSelectedNumbersSum = 0;
				mMultiplier = 0;
			}

			if (mState == State.SelectingNumbers)
			{
				// The multiplier follows the chain length so createFloatingScores() can score with
				// it after the chain is complete.
				mMultiplier = mSelectedNumbers.size;
				// An exact sum completes the chain. For example, with a target of 14, picking 5, 6
				// and 3 reaches 14 and starts the match animation with a chain of 3.
				if (mSearchedNumber == mSelectedNumbersSum)
				{
					mState = State.DecreasingNumbers;
					if(prefs.getBoolean("gpluslogin", false))
					{
						unlockLineAchievement(mSelectedNumbers.size);
						NumberSalad.getPlayResolver().unlockAchievement(15);
						NumberSalad.getPlayResolver().unlockAchievement(16);
					}
					// The new target is picked now, but mSelectedNumbers stays as it is until Wait
					// clears it. The following stages still need it to place the effects and lower
					// the matched cells.
					mSearchedNumber = MathUtils.random(10, 20);
				}
				else if (mSearchedNumber < mSelectedNumbersSum)
				{
					mState = State.Wait;
				}
			}

			// the states change within 0.3 sec
			if (mState == State.DecreasingNumbers)
			{
				mAnimTime += deltaT;

				if (mAnimTime >= mAnimTotalTime)
				{
					mState = State.DisappearingNumber;
					// The sound, score, effects and decrease all read the chain before it is
					// cleared, so they must run while the state is still past Wait.
					playMatchSound();
					createFloatingScores();
					redrawScoreBoard();

					for (i = 0; i < mSelectedNumbers.size; i++)
					{
						// Each matched cell is lowered through the board once; checkNeighbor()
						// lets no cell into a chain twice.
						mBoard.decrease(mSelectedNumbers.get(i).x, mSelectedNumbers.get(i).y);
					}

					mAnimTime = 0.0;
				}
			}

			if (mState == State.DisappearingNumber)
			{
				mAnimTime += deltaT;

				if (mAnimTime >= mAnimTotalTime)
				{
					mState = State.FallingNumbers;
					// These board calls run in this order when the disappear animation ends. The
					// cells they flag with mustFall are then animated by render() during
					// FallingNumbers.
					mBoard.calcFallMovements();
					mBoard.applyFall();
					mBoard.fillSpaces();
					mAnimTime = 0.0;
				}
			}

			if (mState == State.FallingNumbers)
			{
				mAnimTime += deltaT;

				if (mAnimTime >= mAnimTotalTime)
				{
					sFall.play();
					mState = State.Wait;
					mAnimTime = 0.0;
					// Called when the fall ends and also after the opening drop, so the board can
					// end the animation it was running.
					mBoard.endAnimation();
				}
			}

			if (mState == State.TimeFinished)
			{
				mAnimTime += deltaT;

				// The closing animation uses the opening length, one second, before the score
				// table appears.
				if (mAnimTime >= mAnimTotalInitTime)
				{
					// A new ScoreTable is made for each finished round with the final points.
					mScoreTable = new ScoreTable(mParent, mPoints);
					mState = State.ShowingScoreTable;
					if(prefs.getBoolean("gpluslogin", false))
					{
						NumberSalad.getPlayResolver().submitNormalScore(mPoints);
					}
					mAnimTime = 0.0;
				}
			}

		}
		else
		{
			// The asset manager is polled once per frame; assets keep loading across frames until
			// this returns true.
			if (mParent.getAssetManager().update() == true)
			{
				assignResources();
				// The round starts with the opening drop, which render() animates with easeOutQuad
				// over mAnimTotalInitTime.
				mState = State.InitialNumbers;
				if(prefs.getBoolean("gpluslogin", false))
				{
					NumberSalad.getPlayResolver().unlockAchievement(1);
				}
			}
		}
	}
	
	/**
	 * Turns the length of a matched chain into one achievement id for lengths 2 to 10; any other
	 * length unlocks nothing.
	 */
	private void unlockLineAchievement(int size)
	{
		switch(size)
		{
			case 2:
				NumberSalad.getPlayResolver().unlockAchievement(6);
				break;
			case 3:
				NumberSalad.getPlayResolver().unlockAchievement(7);
				break;
			case 4:
				NumberSalad.getPlayResolver().unlockAchievement(8);
				break;
			case 5:
				NumberSalad.getPlayResolver().unlockAchievement(9);
				break;
			case 6:
				NumberSalad.getPlayResolver().unlockAchievement(10);
				break;
			case 7:
				NumberSalad.getPlayResolver().unlockAchievement(11);
				break;
			case 8:
				NumberSalad.getPlayResolver().unlockAchievement(12);
				break;
			case 9:
				NumberSalad.getPlayResolver().unlockAchievement(13);
				break;
			case 10:
				NumberSalad.getPlayResolver().unlockAchievement(14);
				break;
		}
	}
	
	/**
	 * Marks all 64 cells as falling from their current row (orgY = j) to a random destY of 10 to
	 * 16. render() passes these values to easeInQuad while the state is TimeFinished.
	 */
	private void numsOutScreen()
	{
		int i, j;
		for (i = 0; i < 8; i++)
		{
			for (j = 0; j < 8; j++)
			{
				mBoard.getNumber(i, j).mustFall = true;
				mBoard.getNumber(i, j).orgY = j;
				mBoard.getNumber(i, j).destY = MathUtils.random(1, 7) + 9;

			}
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#render()
	 */
	@Override
	public void render()
	{
		// i is the board column (x) and j the row (y) in every board loop here.
		int i, j;

		SpriteBatch batch = mParent.getSpriteBatch();

		// While assets load, only the loading text can be drawn, because the images, sounds and
		// game fonts are not yet assigned.
		if (mState != State.Loading)
		{

			// zeichnet den Text fuer die Punkte
			mFontText.setColor(0.1f, 0.1f, 0.1f, 1);
			// Horizontal centring on x = 360, half of the 720-wide layout, by subtracting half the
			// text width.
			mFontText.draw(batch, mLanguage.getString("Points"),
					360 - mFontText.getBounds(mLanguage.getString("Points")).width / 2, 1020);

			// zeichnet die erreichte Score
			mFontScore.setColor(0.1f, 0.1f, 0.1f, 1);
			mFontScore.draw(batch, "" + mPoints, 360 - mFontScore.getBounds("" + mPoints).width / 2, 1070);

			// zeichnet den Zurueck-Knopf, der ermoeglicht zum Hauptmenue zurueckzukehren
			batch.draw(mImgBack, 0, 10);

			TextureRegion img = null;

			// Once the score table shows, the timer, target and board are hidden and only the
			// points, the back image and the table stay.
			if (mState != State.ShowingScoreTable)
			{
				// Zeichnet den Text fuer die verbleibende Zeit
				mFontText.draw(batch, mLanguage.getString("Time left"), 30, 120);

				mFontTime.setColor(0.1f, 0.1f, 0.1f, 1);

				// Zeichnet die eigentliche Zeit
				mFontTime.draw(batch, mTimeString, 30, 170);

				// Zeichnet den Text fuer die gesuchte Zahl
				mFontText.draw(batch, mLanguage.getString("Searched"),
						690 - mFontText.getBounds(mLanguage.getString("Searched")).width, 120);

				// zeichnet die gesuchte Zahl
				mFontTime.draw(batch, mSearchedNumber + "", 690 - mFontTime.getBounds(mSearchedNumber + "").width,
						170);

				// Zeichnet das Zahlenfeld
				for (i = 0; i < 8; i++)
				{
					// Zeichnet die Zahlen einer Spalte
					for (j = 0; j < 8; j++)
					{
						// img stays null for a type without a case here, and then nothing is drawn
						// for that cell.
						switch (mBoard.getNumber(i, j).getType())
						{
							case One:
								img = mImgOne;
								break;
							case Two:
								img = mImgTwo;
								break;
							case Three:
								img = mImgThree;
								break;
							case Four:
								img = mImgFour;
								break;
							case Five:
								img = mImgFive;
								break;
							case Six:
								img = mImgSix;
								break;
							case Seven:
								img = mImgSeven;
								break;
							case Eight:
								img = mImgEight;
								break;
							case Nine:
								img = mImgNine;
								break;
							case Zero:
								img = mImgZero;
								break;
							default:
								break;
						}

						if (img != null)
						{
							// The resting position of column i, row j is 90 units per cell from
							// the board origin; for example cell (2, 3) sits at (180, 530).
							float imgX = numbersInitial.x + (i * 90);
							float imgY = numbersInitial.y + (j * 90);

							// In the animated states the resting y is replaced by an eased value
							// from orgY toward destY; x never changes.
							if (mState == State.InitialNumbers)
							{
								imgY = Animation.easeOutQuad(mAnimTime, numbersInitial.y + (mBoard.getNumbers()[i][j].orgY * 90), 
										(mBoard.getNumbers()[i][j].destY * 90), mAnimTotalInitTime);
							}
							else if (mState == State.DisappearingBoard || mState == State.TimeFinished)
							{
								imgY = Animation.easeInQuad(mAnimTime, numbersInitial.y + (mBoard.getNumbers()[i][j].orgY * 90), 
										(mBoard.getNumbers()[i][j].destY * 90), mAnimTotalInitTime);
							}
							else if ((mState == State.Wait || mState == State.SelectingNumbers || mState == State.FallingNumbers)
									&& mBoard.getNumber(i, j).mustFall == true)
							{
								imgY = Animation.easeOutQuad(mAnimTime, numbersInitial.y + (mBoard.getNumbers()[i][j].orgY * 90),
										(mBoard.getNumbers()[i][j].destY * 90), mAnimTotalTime);
							}

							batch.setColor(mImgColor);
							batch.draw(img, imgX, imgY);
							// Alpha is reset to fully opaque after each cell.
							mImgColor.a = 1;
							batch.setColor(mImgColor);
						}
						img = null;
					}

					// This hover highlight is skipped on Android, which only reports a position
					// while the screen is touched.
					if (overNum((int) mMousePos.x, (int) mMousePos.y))
					{
						if (Gdx.app.getType() != Application.ApplicationType.Android)
						{
							Coord coord = getCoord((int) mMousePos.x, (int) mMousePos.y);

							batch.draw(mImgSelector, (int) numbersInitial.x + coord.x * 90, (int) numbersInitial.y + coord.y * 90);
						}
					}
				}

				// The cells of the chain are tinted with a dark translucent selector overlay.
				if (mState == State.SelectingNumbers)
				{
					for (i = 0; i < mSelectedNumbers.size; i++)
					{
						Coord select = mSelectedNumbers.get(i);
						batch.setColor(0.3f, 0.3f, 0.3f, 0.7f);
						batch.draw(mImgSelector, (int) numbersInitial.x + select.x * 90, (int) numbersInitial.y + select.y * 90);
						batch.setColor(1, 1, 1, 1);
					}

				}
			}

			// Draws the score board
			if (mScoreTable != null && mState == State.ShowingScoreTable)
			{
				mScoreTable.draw();
			}

			// Draws floating scores
			for (i = 0; i < mFloatingScores.size; i++)
			{
				mFloatingScores.get(i).draw();
			}

			// Draws effects
			for (i = 0; i < mEffects.size; i++)
			{
				// Effects are drawn after the board and scores so they appear on top.
				mEffects.get(i).draw(batch);
			}
		}
		else
		{
			String loading = mLanguage.getString("Loading...");
			BitmapFont.TextBounds bounds = mFontLoading.getBounds(loading);
			mFontLoading.setColor(Color.BLACK);
			// The loading text is centred on a 720x1280 layout.
			mFontLoading.draw(batch, loading, (NumberSalad.VIRTUAL_WIDTH - bounds.width) / 2, (NumberSalad.VIRTUAL_HEIGHT - bounds.height) / 2);
		}
	}

	/**
	 * Removes the particle effects that have already ended
	 */
	private void removeEndedParticles()
	{
		// Partikel remove when completed
		int size = mEffects.size;
		// Ended effects go back to the pool before they are removed from the list. The index and
		// size then step back so the element that moved into slot i is checked too.
		for (int i = 0; i < size; i++)
		{
			ParticleEffectPool.PooledEffect effect = mEffects.get(i);
			if (effect.isComplete())
			{
				mEffectPool.free(effect);
				mEffects.removeIndex(i);
				i--;
				size--;
			}
		}
	}

	/**
	 * Removes the floating scores that have already ended
	 */
	private void removeEndedFloatingScores()
	{
		int size = mFloatingScores.size;

		// Same removal pattern as removeEndedParticles: step back after removeIndex so no element
		// is skipped.
		for (int i = 0; i < size; i++)
		{
			if (mFloatingScores.get(i).isFinished())
			{
				mFloatingScores.removeIndex(i);
				i--;
				size--;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#keyDown(int)
	 */
	@Override
	public boolean keyDown(int keycode)
	{

		if (keycode == Input.Keys.BACK)
		{
			// Leaves the game for the menu state; the event is still reported as not handled.
			mParent.changeState("StateMenu");
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#keyUp(int)
	 */
	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#touchDown(int, int, int, int)
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// Only the primary button or touch starts or extends a selection.
		if (button == Input.Buttons.LEFT)
		{
			mMousePos.x = screenX;
			mMousePos.y = screenY;
			mParent.getCamera().unproject(mMousePos);

			if (overNum((int) mMousePos.x, (int) mMousePos.y) == true)
			{
				// The select sound plays for any touch on the board, including touches in states
				// the switch then ignores.
				sSelect.play();
				switch (mState)
				{
					case Wait:
						mState = State.SelectingNumbers;
						break;
					case SelectingNumbers:
						break;
					// A touch on the board while the score table shows starts a new round at once.
					case ShowingScoreTable:
						resetGame();
						mState = State.InitialNumbers;
						return false;
					default:
						return false;
				}

				// First cell of a chain. No cell of this chain lies before it, so mBackCoord is
				// cleared and the last cell of an earlier chain is not refused as a step back.
				if (mSelectedNumbers.size == 0)
				{
					Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
					mSelectedNumbers.add(new Coord(c.x, c.y));
					mBackCoord.x = -1;
					mBackCoord.y = -1;
					mLastSelected.x = c.x;
					mLastSelected.y = c.y;
					mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
				}

				else if (checkNeighbor((int) mMousePos.x, (int) mMousePos.y) == 1)
				{
					Coord c = getCoord((int) mMousePos.x, (int) mMousePos.y);
					mSelectedNumbers.add(new Coord(c.x, c.y));
					mBackCoord.x = mLastSelected.x;
					mBackCoord.y = mLastSelected.y;
					mLastSelected.x = c.x;
					mLastSelected.y = c.y;
					mSelectedNumbersSum += mBoard.getNumber(c.x, c.y).getNumber();
				}

				else if (checkNeighbor((int) mMousePos.x, (int) mMousePos.y) != 1)
				{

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

			}
			else if ((int) mMousePos.x < 80 && (int) mMousePos.y < 80)
			{
				sSelect.play();
				keyDown(Input.Keys.BACK);
			}
		}

		return false;
	}

	/**
	 * Checks if the last positioned pressed is a neighbor from the previous one. A
	 * neighbor is a coordinate that has the same Y position than the compared or
	 * the same X position (left or right) and is not yet in the chain. It is not a
	 * neighbor if it is diagonal
	 * (upper or bottom right, upper or bottom left)
	 * 
	 * @param mX
	 *            the x position to be compared
	 * @param mY
	 *            the y position to be compared
	 * @return 1 if they are neighbors, 2 if it is the same position, otherwise 0
	 */
	private int checkNeighbor(int mX, int mY)
	{
		// The distance test uses grid steps: |dx| + |dy| == 1 holds only for the four orthogonal
		// neighbours. For example, from (3, 4) the cell (3, 5) gives 1 and (4, 5) gives 2.
		Coord now = getCoord(mX, mY);
		int check = Math.abs(mLastSelected.x - now.x) + Math.abs(mLastSelected.y - now.y);
		if (check == 1)
		{
			// A neighbour equal to mBackCoord or already in the chain is refused, so with a chain
			// (2,2) then (2,3), moving back to (2,2) returns 0, and so does closing a 2x2 square.
			if (!(mBackCoord.x == now.x && mBackCoord.y == now.y) && !mSelectedNumbers.contains(now, false))
			{
				return 1;
			}
		}

		else if (check == 0)
		{
			return 2;
		}

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#touchUp(int, int, int, int)
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zallaza.numbersalad.State#touchDragged(int, int, int)
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		Coord c;
		mMousePos.x = screenX;
		mMousePos.y = screenY;
		mParent.getCamera().unproject(mMousePos);

		// Dragging only extends a chain already started by touchDown; in Wait or any animation
		// state it does nothing.
		if (overNum((int) mMousePos.x, (int) mMousePos.y) && mState == State.SelectingNumbers)
		{
			if (checkNeighbor((int) mMousePos.x, (int) mMousePos.y) == 1)
			{
				sSelect.play();
				c = getCoord((int) mMousePos.x, (int) mMousePos.y);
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
	 * Sets the animation times and resets the game
	 */
	private void init()
	{
		// The match stages last 0.3 seconds and the opening and closing drops last 1 second.
		mAnimTime = 0.0;
		mAnimTotalTime = 0.3;
		mAnimTotalInitTime = 1;
		mMultiplier = 1;
		resetGame();
	}

	/**
	 * Checks whether the position is inside the board.
	 * 
	 * @param mX
	 *            the x position of the mouse / pointer
	 * @param mY
	 *            the y position of the mouse / pointer
	 * @return true if the position is over a square.
	 */
	private boolean overNum(int mX, int mY)
	{
		// Strict inequalities limit hits to the open square 0 < x < 720, 260 < y < 980, so
		// getCoord() always yields a column and row from 0 to 7.
		return mX > numbersInitial.x && mX < numbersInitial.x + 720 && mY > numbersInitial.y
				&& mY < numbersInitial.y + 720;
	}

	/**
	 * returns the selected position
	 * 
	 * @param mX
	 *            the x position of the board
	 * @param mY
	 *            the y position of the board
	 * @return the coordinate selected
	 */
	private Coord getCoord(int mX, int mY)
	{
		// Integer division maps world units to cells; for example (200, 500) gives column 200/90 =
		// 2 and row 240/90 = 2.
		mCoord.x = (mX - (int) numbersInitial.x) / 90;
		mCoord.y = (mY - (int) numbersInitial.y) / 90;

		return mCoord;
	}

	/**
	 * Creates a floating score and particle effects for the selected numbers and adds the points
	 */
	private void createFloatingScores()
	{
		// The score shown and the score added are the same value: chain length * 5 * mMultiplier.
		// For example, a chain of 3 with multiplier 3 gives 45.
		mFloatingScores.add(new FloatingScore(mParent, mFontScore, mSelectedNumbers.size * 5
		        * mMultiplier, 360.0f, 1050.0f));

		for (int i = 0; i < mSelectedNumbers.size; i++)
		{
			ParticleEffectPool.PooledEffect newEffect = mEffectPool.obtain();
			// The extra 45 units place each effect at the centre of its 90-unit cell.
			newEffect.setPosition(numbersInitial.x + (mSelectedNumbers.get(i).x * 90) + 45, numbersInitial.y
			        + (mSelectedNumbers.get(i).y * 90) + 45);
			newEffect.start();
			mEffects.add(newEffect);
		}

		mPoints += mSelectedNumbers.size * 5 * mMultiplier;
	}

	/**
	 * Plays the match sound effect according to the selection of numbers
	 */
	private void playMatchSound()
	{
		// One cell plays the first sound, two or three cells the second, and four or more the
		// third.
		if (mSelectedNumbers.size == 1)
		{
			sMatch1.play();
		}
		else if (mSelectedNumbers.size < 4)
		{
			sMatch2.play();
		}
		else
		{
			sMatch3.play();
		}
	}

	/**
	 * Resets the game
	 */
	private void resetGame()
	{
		mPoints = 0;

		// The board is regenerated, while the target number and the current state are left as they
		// are.
		mBoard.generate();
		redrawScoreBoard();

		// Three minutes of play.
		mRemainingTime = 60 * 3.00;
		playedGame = false;
	}

	/**
	 * After resumed, state is switched back to loading
	 */
	@Override
	public void resume()
	{
		// The next update() then waits for the asset manager again, reassigns the resources and
		// replays the opening drop, without resetting the score or the timer.
		mState = State.Loading;
	}

	/**
	 * Hook for redrawing the score board; currently does nothing.
	 */
	private void redrawScoreBoard()
	{
	}
}
