/*
 * Stand-in for the games services' client, which cannot be had here. It keeps what the game
 * reports: the scores submitted per leaderboard, the achievements unlocked and the steps of those
 * incremented. Its leaderboards and achievements screens are plain intents.
 */
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Intent;

public class GamesClient {

	private Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();
	private Set<String> mUnlocked = new HashSet<String>();
	private Map<String, Integer> mSteps = new HashMap<String, Integer>();

	public void submitScore(String leaderboardId, long score) {
		if (!mScores.containsKey(leaderboardId)) {
			mScores.put(leaderboardId, new ArrayList<Long>());
		}
		mScores.get(leaderboardId).add(score);
	}

	public void unlockAchievement(String id) {
		mUnlocked.add(id);
	}

	public void incrementAchievement(String id, int numSteps) {
		Integer steps = mSteps.get(id);
		mSteps.put(id, (steps == null ? 0 : steps) + numSteps);
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.LEADERBOARDS");
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.ACHIEVEMENTS");
	}
}
