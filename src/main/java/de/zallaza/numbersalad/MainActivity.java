/*
 * Hosts the game as an Android activity and answers its platform calls. onCreate makes the window
 * fullscreen, starts the ad libraries, and puts the game view inside a RelativeLayout. It then
 * sets up GameHelper, registers this activity as the game's play resolver and opens the
 * "numbersalad" preferences. Score, leaderboard and achievement calls go through GameHelper's
 * games client, and ad calls go to the ad objects. Sign-in results are saved as the "gpluslogin"
 * flag, and lifecycle events and activity results are passed on to GameHelper.
 */
package de.zallaza.numbersalad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appflood.AppFlood;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.example.games.basegameutils.GameHelper;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MainActivity extends AndroidApplication implements GameHelper.GameHelperListener, PlayInterface {
    /**
     * Created with the activity at field initialization and configured by setup in onCreate, which
     * Android runs before onStart forwards to it.
     */
    private GameHelper gameHelper = new GameHelper(this);
    private Preferences prefs;
    private AdBuddiz adBuddiz;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NumberSalad.setPlatformResolver(new AndroidResolver());
        
        RelativeLayout layout = new RelativeLayout(this);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
  		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);        
  		
  		//Appflood
  		AppFlood.initialize(this, "YOUR_APPFLOOD_APP_ID", "YOUR_APPFLOOD_SECRET_KEY", 2);
  		
  		//Adbuddiz
  		adBuddiz = AdBuddiz.getInstance();
  		adBuddiz.cacheAds(this);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;
        cfg.useAccelerometer = false;
        cfg.useCompass=false;
        
        // initializeForView starts the libgdx backend with this configuration and returns its
        // view, which is placed in the layout.
        View gameView = initializeForView(new NumberSalad(), cfg);
        layout.addView(gameView);
        setContentView(layout);
        
        gameHelper.setup(this);
        
        NumberSalad.setPlayResolver(this);
        
        // Gdx.app is set by initializeForView, so this line must stay after it.
        prefs = Gdx.app.getPreferences("numbersalad");
    }

	@Override
	public void LogIn() {
		try {
			// Sign-in starts on the Android UI thread through runOnUiThread, so it can be called
			// from another thread such as the libgdx render thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} 
		catch (Exception e) {

		}
	}

	@Override
	public void LogOut() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.signOut();
					// Signing out also clears the stored flag and flushes it to storage at once.
					prefs.putBoolean("gpluslogin", false);
					prefs.flush();
				}
			});
		} 
		catch (Exception e) {
		
		}
	}

	@Override
	public boolean getSignedIn() {
		return gameHelper.isSignedIn();
	}

	@Override
	public void submitNormalScore(int score) {
        gameHelper.getGamesClient().submitScore(getString(R.string.leaderboard_normal), score);
	}

	@Override
	public void submitSpeedScore(int score) {
        gameHelper.getGamesClient().submitScore(getString(R.string.leaderboard_speed), score);
	}

	@Override
	public void submitTimeHunterScore(int score) {
		gameHelper.getGamesClient().submitScore(getString(R.string.leaderboard_time_hunter), score);
	}
	
	@Override
	public void getScores() {
		// The request code comes back through onActivityResult, which hands it to GameHelper.
		startActivityForResult(gameHelper.getGamesClient().getAllLeaderboardsIntent(), 109);
		
	}

	@Override
	public void unlockAchievement(int achievement) {
		// Maps the game's achievement codes to resource IDs. Codes 1 and 6 to 14 unlock at once,
		// codes 2 to 5, 15 and 16 advance incremental achievements by one step, and any other code
		// does nothing.
		switch (achievement) {
		case 1:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_first_day_at_school));
			break;
		case 2:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_newbie), 1);
			break;
		case 3:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_champion), 1);
			break;
		case 4:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_hooked), 1);
			break;
		case 5:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_awesomenaut), 1);
			break;
		case 6:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_2));
			break;
		case 7:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_3));
			break;
		case 8:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_4));
			break;
		case 9:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_5));
			break;
		case 10:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_6));
			break;
		case 11:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_7));
			break;
		case 12:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_8));
			break;
		case 13:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_9));
			break;
		case 14:
			gameHelper.getGamesClient().unlockAchievement(getString(R.string.achievement_line_of_10));
			break;
		case 15:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_nothin_better_to_do), 1);
			break;
		case 16:
			gameHelper.getGamesClient().incrementAchievement(getString(R.string.achievement_dude_go_play_outside), 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void getAchievements() {
		startActivityForResult(gameHelper.getGamesClient().getAchievementsIntent(), 108);	
	}
	
	@Override
	public void getMoreGames() {
		AppFlood.showPanel(this, 1);
	}
	
	@Override
	public void showAd() {
		adBuddiz.showAd();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		gameHelper.onStart(this);
		adBuddiz.onStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Passed on so GameHelper sees the results of activities that it or the game started.
		gameHelper.onActivityResult(request, response, data);
	}

	@Override
	public void onSignInFailed() {
		// Called by GameHelper as the listener registered in setup; the flag records the failed
		// sign-in and is written at once.
		prefs.putBoolean("gpluslogin", false);
		prefs.flush();
	}

	@Override
	public void onSignInSucceeded() {
		prefs.putBoolean("gpluslogin", true);
		prefs.flush();
	}

	@Override
	public void getScoresData() {
	}
    
}
