/*
 * Drives the game's sign-in, leaderboards, achievements, score reports, more-games panels and ads
 * through MainActivity, then reads by reflection what reached the games client and the ad
 * libraries. playRound plays a round of either mode to its score table with set points and returns
 * to the menu. loggedIn reads the sign-in flag kept in the preferences.
 */
package de.zallaza.numbersalad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.appflood.AppFlood;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.GameHelper;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

/**
 * Sign-in, leaderboards, achievements, scores, more games and ads through MainActivity and the
 * stand-ins of their services.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

	static GamesClient client(Device device) {
		// The games client is taken from the activity's game helper; the asserts compare its
		// recorded unlocks, steps and scores.
		return ((GameHelper) Peek.get(device.activity, "gameHelper")).getGamesClient();
	}

	static boolean loggedIn() {
		return Gdx.app.getPreferences("numbersalad").getBoolean("gpluslogin", false);
	}

	/** Plays a round of the mode at menu y to its end, and back to the menu. */
	static void playRound(Device device, int modeY, int points) {
		Object game = GameTest.enter(device, modeY);
		// Points and remaining time are set directly; 0.1 s runs out within the 1.5 s that follow,
		// ending the round on the score table.
		Peek.set(game, "mPoints", points);
		Peek.set(game, "mRemainingTime", 0.1);
		device.seconds(1.5);
		assertEquals("ShowingScoreTable", Peek.get(game, "mState").toString());
		// (30, 40) is the back corner on the table; the settle and the 1.5 s let the menu load and
		// fade in.
		device.tap(30, 40);
		Peek.settle(device);
		device.seconds(1.5);
	}

	@Test
	public void signInAndOutFromTheMenuAndTheListsItOffers() {
		Device device = Peek.start();
		device.tap(360, 900);
		// While signed out, the leaderboard button at y 900 starts no activity.
		assertEquals(null, shadowOf(device.activity).getNextStartedActivityForResult());

		// (660, 1230) toggles sign-in, and the flag is saved as gpluslogin.
		device.tap(660, 1230);
		assertTrue(loggedIn());
		assertTrue(device.activity.getSignedIn());
		device.tap(360, 900);
		IntentForResult scores = shadowOf(device.activity).getNextStartedActivityForResult();
		// Once signed in, the same button opens the leaderboard list with request code 109, and y
		// 1050 opens the achievements with 108.
		assertEquals(109, scores.requestCode);
		assertEquals(client(device).getAllLeaderboardsIntent().getAction(), scores.intent.getAction());
		device.tap(360, 1050);
		IntentForResult achievements = shadowOf(device.activity).getNextStartedActivityForResult();
		assertEquals(108, achievements.requestCode);
		assertEquals(client(device).getAchievementsIntent().getAction(), achievements.intent.getAction());

		device.tap(660, 1230);
		assertFalse(loggedIn());
		assertFalse(device.activity.getSignedIn());

		// A failure after a success leaves the saved flag false.
		device.activity.onSignInSucceeded();
		device.activity.onSignInFailed();
		assertFalse(loggedIn());
	}

	@Test
	public void achievementCodesReachTheGamesClientUnderTheirIds() {
		Device device = Peek.start();
		MainActivity activity = device.activity;
		// All codes from 0 to 17 are sent, then 4 again; the expected ids are ten unlocked
		// achievements and six with steps, hooked at two and the rest at one.
		for (int code = 0; code <= 17; code++) {
			activity.unlockAchievement(code);
		}
		activity.unlockAchievement(4);
		// The speed leaderboard gets the score as a single long, 77.
		activity.submitSpeedScore(77);

		HashSet<String> unlocked = new HashSet<String>();
		for (int id : new int[] { R.string.achievement_first_day_at_school, R.string.achievement_line_of_2,
				R.string.achievement_line_of_3, R.string.achievement_line_of_4, R.string.achievement_line_of_5,
				R.string.achievement_line_of_6, R.string.achievement_line_of_7, R.string.achievement_line_of_8,
				R.string.achievement_line_of_9, R.string.achievement_line_of_10 }) {
			unlocked.add(activity.getString(id));
		}
		assertEquals(unlocked, Peek.get(client(device), "mUnlocked"));
		Map<String, Integer> steps = new HashMap<String, Integer>();
		for (int id : new int[] { R.string.achievement_newbie, R.string.achievement_champion, R.string.achievement_awesomenaut,
				R.string.achievement_nothin_better_to_do, R.string.achievement_dude_go_play_outside }) {
			steps.put(activity.getString(id), 1);
		}
		steps.put(activity.getString(R.string.achievement_hooked), 2);
		assertEquals(steps, Peek.get(client(device), "mSteps"));
		assertEquals(Arrays.asList(77L),
				((Map<?, ?>) Peek.get(client(device), "mScores")).get(activity.getString(R.string.leaderboard_speed)));
	}

	@Test
	public void roundsReportTheirScoresOnlyWhileSignedIn() {
		Device device = Peek.start();
		Map<?, ?> scores = (Map<?, ?>) Peek.get(client(device), "mScores");
		// While signed out, a round reports neither a score nor a step.
		playRound(device, 750, 40);
		assertTrue(scores.isEmpty());
		assertTrue(((Map<?, ?>) Peek.get(client(device), "mSteps")).isEmpty());

		device.tap(660, 1230);
		// Once signed in, each mode's round goes to its own leaderboard, and after them first day
		// at school is unlocked and newbie has one step.
		playRound(device, 750, 50);
		playRound(device, 900, 60);
		assertEquals(Arrays.asList(50L), scores.get(device.activity.getString(R.string.leaderboard_normal)));
		assertEquals(Arrays.asList(60L), scores.get(device.activity.getString(R.string.leaderboard_time_hunter)));
		assertTrue(((java.util.Set<?>) Peek.get(client(device), "mUnlocked"))
				.contains(device.activity.getString(R.string.achievement_first_day_at_school)));
		assertEquals(1, ((Map<?, ?>) Peek.get(client(device), "mSteps"))
				.get(device.activity.getString(R.string.achievement_newbie)));
	}

	@Test
	public void moreGamesStripAndAdsShowTheirPanels() {
		Device device = Peek.start();
		int panels = (Integer) Peek.get(AppFlood.class, "sPanelsShown");
		// A tap at (100, 1230) on the menu shows a more-games panel.
		device.tap(100, 1230);
		assertEquals(panels + 1, Peek.get(AppFlood.class, "sPanelsShown"));

		Object menu = Peek.state(device);
		// With these fields set, the menu shows a panel by itself within three frames.
		Peek.set(menu, "showPanel", 6);
		Peek.set(menu, "showedPanel", false);
		device.frames(3);
		assertEquals(panels + 2, Peek.get(AppFlood.class, "sPanelsShown"));

		AdBuddiz ads = AdBuddiz.getInstance();
		int shown = (Integer) Peek.get(ads, "mAdsShown");
		// showAd shows one ad, counted by the ad library.
		device.activity.showAd();
		assertEquals(shown + 1, Peek.get(ads, "mAdsShown"));
	}
}
