/*
 * Plays both modes through real input on the running game. enter opens the mode choice and waits
 * for the board; play writes digits and a target straight into the game's fields and then drags
 * across the cells. The asserts read points, cell types and states back by reflection. The third
 * test builds score tables directly and checks what they store.
 */
package de.zallaza.numbersalad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import de.zallaza.numbersalad.Number.Type;

/**
 * Both game modes, entered from the menu of MainActivity on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Enters a mode from the main menu: Normal at y 750, Time Hunter at y 900. */
	static Object enter(Device device, int modeY) {
		// A tap at y 600 opens the mode choice, and after the board's opening drop the game waits
		// in Wait.
		device.tap(360, 600);
		device.tap(360, modeY);
		Peek.settle(device);
		device.seconds(1.2);
		Object state = Peek.state(device);
		assertEquals("Wait", Peek.get(state, "mState").toString());
		return state;
	}

	static void put(Object state, int x, int y, Type type) {
		((NumberBoard) Peek.get(state, "mBoard")).getNumber(x, y).setType(type);
	}

	static Type at(Object state, int x, int y) {
		return ((NumberBoard) Peek.get(state, "mBoard")).getNumber(x, y).getType();
	}

	/**
	 * Puts the digits on the board and sets the target, then touches the first cell and drags
	 * through the others; cells are x, y, digit triples.
	 */
	static void play(Device device, Object game, int target, int... cells) {
		Peek.set(game, "mSearchedNumber", target);
		for (int i = 0; i < cells.length; i += 3) {
			put(game, cells[i], cells[i + 1], Number.numToType(cells[i + 2]));
		}
		for (int i = 0; i < cells.length; i += 3) {
			// Cells are 90 units wide and the board starts at y 260, so cell (x, y) is hit at
			// x*90+45, 305+y*90; for (2, 0) that is 225, 305.
			device.touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i] * 90 + 45, 305 + cells[i + 1] * 90);
		}
		device.touch(MotionEvent.ACTION_UP, cells[cells.length - 3] * 90 + 45, 305 + cells[cells.length - 2] * 90);
	}

	@Test
	public void normalRoundScoresChainsAndEndsWithTheScoreTable() {
		Device device = Peek.start();
		Object game = enter(device, 750);
		assertTrue(game instanceof StateGame);
		assertTrue((Double) Peek.get(game, "mRemainingTime") > 178);

		// 5 + 4 + 3 = 12 matches, and each cell counts down by one instead of vanishing.
		play(device, game, 12, 0, 0, 5, 1, 0, 4, 2, 0, 3);
		device.seconds(1);
		assertEquals(45, Peek.get(game, "mPoints"));
		assertArrayEquals(new Type[] { Type.Four, Type.Three, Type.Two },
				new Type[] { at(game, 0, 0), at(game, 1, 0), at(game, 2, 0) });
		assertEquals("Wait", Peek.get(game, "mState").toString());

		// 9 + 9 = 18 misses 12, so neither the points nor the cells change; with the target 18 the
		// same pair scores 20 more.
		play(device, game, 12, 0, 1, 9, 1, 1, 9);
		device.seconds(1);
		assertEquals(45, Peek.get(game, "mPoints"));
		assertEquals(Type.Nine, at(game, 0, 1));
		play(device, game, 18, 0, 1, 9, 1, 1, 9);
		device.seconds(1);
		assertEquals(65, Peek.get(game, "mPoints"));

		put(game, 5, 5, Type.Seven);
		// 0 + 9 + 1 = 10: the zero vanishes and the Seven above it falls into (5, 6), the Nine and
		// One drop to Eight and Zero, and the top of the column gets a new digit.
		play(device, game, 10, 5, 6, 0, 5, 7, 9, 6, 7, 1);
		device.seconds(1);
		assertEquals(110, Peek.get(game, "mPoints"));
		assertArrayEquals(new Type[] { Type.Seven, Type.Eight, Type.Zero },
				new Type[] { at(game, 5, 6), at(game, 5, 7), at(game, 6, 7) });
		assertTrue(Number.typeToNum(at(game, 5, 0)) > 0);

		// Around a 2x2 square back to its first cell: that cell is not taken twice.
		play(device, game, 7, 0, 2, 2, 1, 2, 1, 1, 3, 1, 0, 3, 1, 0, 2, 2);
		device.seconds(1);
		// The cells are 2, 1, 1, 1 and the first 2 again; their sum is 7 only if that 2 counted
		// twice, so points staying at 110 show that it did not.
		assertEquals(110, Peek.get(game, "mPoints"));
		assertEquals(4, ((Array<?>) Peek.get(game, "mSelectedNumbers")).size);

		Peek.set(game, "mSearchedNumber", 20);
		// (45, 305) is cell (0, 0) and (405, 665) is cell (4, 4); the second tap starts a new
		// chain that holds only that cell.
		device.tap(45, 305);
		device.tap(405, 665);
		assertEquals("SelectingNumbers", Peek.get(game, "mState").toString());
		assertEquals(new Coord(4, 4), ((Array<?>) Peek.get(game, "mSelectedNumbers")).first());
		assertEquals(1, ((Array<?>) Peek.get(game, "mSelectedNumbers")).size);

		Peek.set(game, "mRemainingTime", 0.1);
		device.seconds(0.5);
		assertEquals("TimeFinished", Peek.get(game, "mState").toString());
		// Once the time has run out, the table replaces the board, and 110, this round's points,
		// is stored as the first place.
		device.seconds(1);
		assertEquals("ShowingScoreTable", Peek.get(game, "mState").toString());
		assertEquals(110, Gdx.app.getPreferences("numbersalad").getInteger("normalScore0"));

		// A tap at y 600 on the table starts a new round, while the top left corner returns to the
		// menu.
		device.tap(360, 600);
		assertEquals("InitialNumbers", Peek.get(game, "mState").toString());
		assertEquals(0, Peek.get(game, "mPoints"));
		device.tap(30, 40);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateMenu);
	}

	@Test
	public void timeHunterGivesASecondPerMatchedCell() {
		Device device = Peek.start();
		Object game = enter(device, 900);
		assertTrue(game instanceof StateGameTimeHunter);
		double start = (Double) Peek.get(game, "mRemainingTime");
		assertTrue(start > 58 && start < 60);

		play(device, game, 12, 0, 0, 5, 1, 0, 4, 2, 0, 3);
		device.frames(60);
		assertEquals(45, Peek.get(game, "mPoints"));
		// Three seconds come back for the three matched cells, less 64 frames of 1/60 s each spent
		// since start was read.
		assertEquals(start + 3 - 64 / 60.0, (Double) Peek.get(game, "mRemainingTime"), 0.05);

		// A chain restarted on the cell before its last may step onto that last cell again.
		Peek.set(game, "mSearchedNumber", 20);
		put(game, 3, 3, Type.One);
		put(game, 4, 3, Type.One);
		// (315, 575) is cell (3, 3) and (405, 575) is cell (4, 3); after the taps go back and
		// forth, the chain holds two cells.
		device.tap(315, 575);
		device.tap(405, 575);
		device.tap(315, 575);
		device.tap(405, 575);
		assertEquals(2, ((Array<?>) Peek.get(game, "mSelectedNumbers")).size);

		Peek.set(game, "mRemainingTime", 0.1);
		device.seconds(1.5);
		assertEquals("ShowingScoreTable", Peek.get(game, "mState").toString());
		assertTrue(Peek.get(game, "mScoreTable") instanceof ScoreTableTimeHunter);
		// Each mode keeps its own preference keys, so the normal first place stays 0.
		assertEquals(45, Gdx.app.getPreferences("numbersalad").getInteger("timeHunterScore0"));
		assertEquals(0, Gdx.app.getPreferences("numbersalad").getInteger("normalScore0"));

		device.key(KeyEvent.KEYCODE_BACK);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateMenu);
	}

	@Test
	public void scoreTableKeepsTheBestFiveInOrder() {
		Device device = Peek.start();
		NumberSalad game = Peek.game(device);
		// After these five rounds the table is 40, 30, 20, 10, 5; 35 then takes place 1 and pushes
		// the 5 out, and 1 beats no place.
		for (int points : new int[] { 10, 30, 20, 5, 40 }) {
			new ScoreTable(game, points);
		}
		ScoreTable best = new ScoreTable(game, 35);
		ScoreTable low = new ScoreTable(game, 1);
		Preferences prefs = Gdx.app.getPreferences("numbersalad");
		int[] scores = new int[5];
		for (int i = 0; i < 5; i++) {
			scores[i] = prefs.getInteger("normalScore" + i);
		}
		assertArrayEquals(new int[] { 40, 35, 30, 20, 10 }, scores);
		assertEquals(1, Peek.get(best, "mPlace"));
		assertEquals(-1, Peek.get(low, "mPlace"));
	}
}
