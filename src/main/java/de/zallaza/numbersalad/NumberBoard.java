/*
 * Keeps an 8x8 grid of Number cells indexed [x][y], with y growing downward, so falling means
 * moving toward y = 7. The fields orgY, destY and mustFall on each cell describe a fall in rows,
 * and endAnimation sets them back to a resting state. A refill cycle is calcFallMovements, then
 * applyFall, then fillSpaces. calcFallMovements only adds to destY, so endAnimation must have
 * reset it to 0 beforehand. calcSearchedNumber picks a target sum from the current grid.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.math.MathUtils;

public class NumberBoard 
{
	private Match mColumns[][] = new Match[8][6];
	private Match mRows[][] = new Match[8][6];
	
	/**
	 * The constructor fills these and the Match tables with fresh objects so none of their slots
	 * starts out null.
	 */
	private Coord mMatchCoords[] = new Coord[1000];
	private Coord mSolCoords[] = new Coord[1000];
	
	private Number mNumbers[][] = new Number[8][8];
	
	public NumberBoard()
	{
		for (int x = 0; x < 8; x++)
		{
			for (int y = 0; y < 6; y++)
			{
				mColumns[x][y] = new Match();
				mRows[x][y] = new Match();
			}
		}
		
		for (int i = 0; i < 1000; i++)
		{
			mMatchCoords[i] = new Coord();
			mSolCoords[i] = new Coord();
		}
	}
	
	/**
	 * Returns null for any coordinate outside 0..7 instead of throwing.
	 */
	public Number getNumber(int x, int y)
	{
		if (x >= 0 && x <= 7 && y >= 0 && y <= 7)
			return mNumbers[x][y];
		else
			return null;
	}
	
	public Number[][] getNumbers()
	{
		// Hands out the backing array itself, so callers change the board directly.
		return mNumbers;
	}
	
	public void generate()
	{
		for (int x = 0; x < 8; x++)
		{
			for (int y = 0; y < 8; y++)
			{
				mNumbers[x][y] = new Number(Number.numToType(MathUtils.random(1, 9)));
				mNumbers[x][y].mustFall = true;
				// Each cell starts 1 to 9 rows above the board and falls destY rows into place;
				// for example y = 3 and orgY = -4 give destY = 7.
				mNumbers[x][y].orgY = MathUtils.random(-9, -1);
				mNumbers[x][y].destY = y - mNumbers[x][y].orgY;
			}
		}
	}
	
	public void remove(int x, int y)
	{
		mNumbers[x][y].setType(Number.Type.Empty);
	}
	
	public void decrease(int x, int y)
	{
		int temp = Number.typeToNum(mNumbers[x][y].getType());
		mNumbers[x][y].setType(Number.numToType(--temp));
	}
	
	public void decreaseAll()
	{
		for (int x = 0; x < 8; x++)
		{
			for (int y = 0; y < 8; y++)
			{
				int temp = Number.typeToNum(mNumbers[x][y].getType());
				mNumbers[x][y].setType(Number.numToType(--temp));
			}
		}
	}
	
	/**
	 * Berechnet wie weit Zahlen fallen müssen, mit wie vielen Blöcken und welche fallen müssen.
	 */
	public void calcFallMovements()
	{
		// Gives each cell a destY equal to the number of empty cells below it; for example, with
		// empties at y = 5 and y = 7, the cell at y = 2 gets destY 2.
		for (int x = 0; x < 8; x++)
		{
			for (int y = 7; y >= 0; y--)
			{
				mNumbers[x][y].orgY = y;
				
				if (mNumbers[x][y].equals(Number.Type.Empty))
				{
					for (int i = y - 1; i >= 0; i--)
					{
						mNumbers[x][i].mustFall = true;
						mNumbers[x][i].destY++;
						
						if (mNumbers[x][i].destY > 7)
							System.out.println("WARNING");
					}
				}
			}
		}
	}
	
	/**
	 * Lässt Felder mit "mustFall" nach unten fallen.
	 */
	public void applyFall()
	{
		for (int x = 0; x < 8; x++)
		{
			// Runs bottom-up so lower cells move first and each target slot is already vacated
			// before a cell above lands there.
			for (int y = 7; y >= 0; y--)
			{
				// Empty cells can also pick up destY from calcFallMovements, so they are skipped
				// here.
				if (mNumbers[x][y].mustFall && mNumbers[x][y].equals(Number.Type.Empty) == false)
				{
					int fall = mNumbers[x][y].destY;
					
					if ((y + fall) > 7)
						System.out.println("WARNING");
					
					mNumbers[x][y + fall] = mNumbers[x][y];
					mNumbers[x][y] = new Number(Number.Type.Empty);
				}
			}
		}
	}
	
	public void fillSpaces()
	{
		for (int x = 0; x < 8; x++)
		{
			int jumps = 0;
			int y = 0;
			
			// Calc jumps
			while (y < 8 && mNumbers[x][y].equals(Number.Type.Empty))
			{
				jumps++;
				y++;
			}
			
			for (y = 0; y < 8; y++)
			{
				if (mNumbers[x][y].equals(Number.Type.Empty))
				{
					mNumbers[x][y].setType(Number.numToType(MathUtils.random(1, 9)));
					mNumbers[x][y].mustFall = true;
					// New cells start jumps rows above their slot; with jumps = 3, y = 0 gets orgY
					// -3 and destY 3.
					mNumbers[x][y].orgY = y - jumps;
					mNumbers[x][y].destY = jumps;
				}
					
			}
		}
	}
	
	/**
	 * Berechnet eine zu suchende Zahl zwischen 10 und 20 durch zusammenrechnen 
	 * von 2 oder mehr Feldern.
	 * @return Zu suchende Zahl
	 */
	public int calcSearchedNumber()
	{
		int x;
		int y;
		int lastDir = -1;
		int num = 0;
		
		int maxSteps = 1, countSteps = 0;
		
		// Starts in one of the bottom three rows, 5 to 7; the loop ends only if one of those cells
		// is non-empty.
		do
		{
			x = MathUtils.random(7);
			y = MathUtils.random(5, 7);
		}
		while (mNumbers[x][y].equals(Number.Type.Empty));
		
		num = mNumbers[x][y].getNumber();		
		
		// maxSteps grows whenever the sum is outside 11..19, so the walk continues until it hits
		// that range or more than 20 steps have been taken, in which case it returns 0.
		for (int i = 0; i < maxSteps; i++)
		{
			int dir;
						
			do
			{
				dir = MathUtils.random(3);
			}
			while (dir == lastDir);
			
			switch (dir)
			{
				case 0:
					if (y < 7)
					{
						y++;
						num += mNumbers[x][y].getNumber();
						// Records the reverse of this move so the next step can't go straight
						// back.
						lastDir = 2;
					}
					break;
				
				case 1:
					if (x < 7)
					{
						x++;
						num += mNumbers[x][y].getNumber();
						lastDir = 3;
					}
					break;
				
				case 2:
					if (y > 0)
					{
						y--;
						num += mNumbers[x][y].getNumber();
						lastDir = 0;
					}
					break;
					
				case 3:
					if (x > 0)
					{
						x--;
						num += mNumbers[x][y].getNumber();
						lastDir = 1;
					}
					break;
			}
			
			// Both bounds are strict, so a hit lies in 11..19. A move blocked at the edge adds
			// nothing and keeps the previous lastDir.
			if ((num > 10 && num < 20) == false)
				maxSteps++;
			else 
				break;
			
			countSteps++;
			
			if (countSteps > 20)
			{
				num = 0;
				break;
			}
		}
		
		return num;
	}
	
	/**
	 * Beendet alle Animationen
	 */
	public void endAnimation()
	{
		for (int x = 0; x < 8; x++)
		{
			for (int y = 0; y < 8; y++)
			{
				mNumbers[x][y].mustFall = false;
				mNumbers[x][y].orgY = y;
				mNumbers[x][y].destY = 0;
			}
		}
	}
}
