/*
 * Tests the game's rules on objects alone, with no running game. board() makes a uniform 8 by 8
 * board at rest. Each test changes a few cells and checks counting down, falling and refilling,
 * the digit mapping, equality by value and the ends of the easing curves.
 */
package de.zallaza.numbersalad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.zallaza.numbersalad.Number.Type;

/**
 * The rules the game rests on, without the game running: the board, the digits, coordinates and
 * matches, and the easing of the animations.
 */
public class RulesTest {

	/** A board whose every cell is the given digit, at rest. */
	private static NumberBoard board(int digit) {
		NumberBoard board = new NumberBoard();
		board.generate();
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				board.getNumber(x, y).setType(Number.numToType(digit));
			}
		}
		// Ends the opening drop that generate sets up, so the cells are at rest before the test
		// starts.
		board.endAnimation();
		return board;
	}

	@Test
	public void matchedCellsCountDownAndZerosVanish() {
		NumberBoard board = board(5);
		board.getNumber(1, 1).setType(Type.One);
		board.getNumber(2, 2).setType(Type.Zero);
		// 5 counts down to 4, 1 to Zero, which stays, and Zero to Empty.
		board.decrease(0, 0);
		board.decrease(1, 1);
		board.decrease(2, 2);
		assertEquals(Type.Four, board.getNumber(0, 0).getType());
		assertEquals(Type.Zero, board.getNumber(1, 1).getType());
		assertEquals(Type.Empty, board.getNumber(2, 2).getType());
		// Rows and columns run from 0 to 7, and outside them getNumber returns null.
		assertNull(board.getNumber(8, 0));
		assertNull(board.getNumber(0, -1));
	}

	@Test
	public void cellsFallByTheGapsBelowAndNewOnesFillFromTheTop() {
		NumberBoard board = board(5);
		board.getNumber(3, 0).setType(Type.Seven);
		board.getNumber(3, 4).setType(Type.Nine);
		board.remove(3, 5);
		board.remove(3, 7);
		// Column 3 has gaps at rows 5 and 7: the Nine at row 4 has both below it and falls 2, row
		// 6 has one and falls 1, and the other columns stay still.
		board.calcFallMovements();
		assertEquals(2, board.getNumber(3, 4).destY);
		assertEquals(1, board.getNumber(3, 6).destY);
		assertTrue(board.getNumber(3, 0).mustFall);
		assertFalse(board.getNumber(3, 7).mustFall);
		assertFalse(board.getNumber(2, 0).mustFall);

		// Every cell above row 5 moves down 2 and row 6 moves down 1, so rows 0 and 1 are left
		// Empty.
		board.applyFall();
		assertEquals(Type.Nine, board.getNumber(3, 6).getType());
		assertEquals(Type.Seven, board.getNumber(3, 2).getType());
		assertEquals(Type.Five, board.getNumber(3, 7).getType());
		assertEquals(Type.Empty, board.getNumber(3, 1).getType());

		// The two new digits start at rows -2 and -1 and fall 2, the count of gaps, into rows 0
		// and 1.
		board.fillSpaces();
		for (int y = 0; y < 2; y++) {
			Number n = board.getNumber(3, y);
			assertTrue(n.getNumber() >= 1 && n.getNumber() <= 9);
			assertTrue(n.mustFall);
			assertEquals(y - 2, n.orgY);
			assertEquals(2, n.destY);
		}
	}

	@Test
	public void openingDropEndsEveryCellOnItsRow() {
		NumberBoard board = new NumberBoard();
		board.generate();
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				Number n = board.getNumber(x, y);
				assertTrue(n.orgY < 0 && n.mustFall);
				// destY is the distance to fall, so the start row plus it gives the cell's row.
				assertEquals(y, n.orgY + n.destY);
				assertTrue(n.getNumber() >= 1 && n.getNumber() <= 9);
			}
		}
	}

	@Test
	public void digitsMapBothWays() {
		for (Type type : Type.values()) {
			assertEquals(type, Number.numToType(Number.typeToNum(type)));
			assertEquals(Number.typeToNum(type), new Number(type).getNumber());
		}
		assertEquals(0, Number.typeToNum(Type.Zero));
		assertEquals(-1, Number.typeToNum(Type.Empty));
		// A value outside the digits maps to Empty.
		assertEquals(Type.Empty, Number.numToType(10));
		assertTrue(new Number(Type.Six).equals(new Number(Type.Six)));
	}

	@Test
	public void coordinatesAndMatchesCompareByValue() {
		assertEquals(new Coord(2, 3), new Coord(2, 3));
		assertFalse(new Coord(2, 3).equals(new Coord(3, 2)));

		Match match = new Match();
		assertNull(match.getMidNumber());
		for (int x = 0; x < 4; x++) {
			match.add(new Coord(x, 0));
		}
		assertTrue(match.isMatched(new Coord(1, 0)));
		assertFalse(match.isMatched(new Coord(0, 1)));
		// With four cells the middle is the third, (2, 0).
		assertEquals(new Coord(2, 0), match.getMidNumber());

		MultipleMatch all = new MultipleMatch();
		all.add(match);
		assertTrue(all.isMatched(new Coord(3, 0)));
		assertFalse(all.isMatched(new Coord(4, 0)));
	}

	@Test
	public void easingStartsAtStartAndEndsAtStartPlusChange() {
		// easeOutQuad at t = 1 gives -720 * 1 * (1 - 2) + 260 = 980; easeInQuad with duration 0.3
		// at t = 0.3 scales t to 1 and gives 720 + 260 = 980.
		assertEquals(260, Animation.easeOutQuad(0, 260, 720, 1), 1e-3);
		assertEquals(980, Animation.easeOutQuad(1, 260, 720, 1), 1e-3);
		assertEquals(260, Animation.easeInQuad(0, 260, 720, 0.3), 1e-3);
		assertEquals(980, Animation.easeInQuad(0.3, 260, 720, 0.3), 1e-3);
		// At half time easeOutQuad gives 75 and easeInQuad gives 25 of a change of 100.
		assertTrue(Animation.easeOutQuad(0.5, 0, 100, 1) > 50);
		assertTrue(Animation.easeInQuad(0.5, 0, 100, 1) < 50);
	}
}
