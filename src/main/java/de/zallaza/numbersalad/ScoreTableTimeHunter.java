package de.zallaza.numbersalad;

/**
 * The score table of the Time Hunter mode, kept apart from the normal one.
 */
public class ScoreTableTimeHunter extends ScoreTable
{
	public ScoreTableTimeHunter(NumberSalad game, int points)
	{
		super(game, points, "timeHunter");
	}
}
