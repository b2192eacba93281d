/*
 * Platform hooks for sign-in, achievements, score submission per game mode, and ads, stored
 * statically in NumberSalad through setPlayResolver.
 */
package de.zallaza.numbersalad;

public interface PlayInterface 
{
	public void LogIn();
	
	public void LogOut();
	
	public boolean getSignedIn();
	
	public void getMoreGames();
	
	public void getAchievements();
	
	public void getScores();
	
	public void getScoresData();
	
	public void unlockAchievement(int id);
	
	public void submitNormalScore(int score);
	
	public void submitSpeedScore(int score);
	
	public void  submitTimeHunterScore(int score);

	public void showAd();
}
