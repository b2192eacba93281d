package de.zallaza.numbersalad;

/**
 * A cell of the board, column x and row y. Two coordinates are equal when both values are.
 */
public class Coord
{
	public int x, y;
	
	public Coord()
	{
	}
	
	public Coord(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Coord))
			return false;
		
		Coord c = (Coord) o;
		return c.x == x && c.y == y;
	}
	
	@Override
	public int hashCode()
	{
		return 31 * x + y;
	}
}
