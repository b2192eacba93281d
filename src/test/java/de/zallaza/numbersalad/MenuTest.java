/*
 * Walks the menu and each screen it leads to through taps and keys on the running game. The
 * asserts check the screen names that Peek.screen builds, the viewport that resize computes, and
 * the texts and logo chosen by the locale.
 */
package de.zallaza.numbersalad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Rectangle;

/**
 * The menu and the screens it leads to, from MainActivity on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startShowsLoadingThenFadesTheMenuIn() {
		// Called here because this test builds its Device without Peek.start, so it can see the
		// first frames of loading.
		Peek.assumeNatives();
		Device device = new Device();
		NumberSalad game = Peek.game(device);
		device.frames(1);
		assertEquals("StateMenu Loading", Peek.screen(game));
		Peek.settle(device);
		assertEquals("StateMenu TransIn", Peek.screen(game));
		device.seconds(1.5);
		assertEquals("StateMenu Active", Peek.screen(game));

		// The viewport keeps the 720 by 1280 ratio: on 1920 by 1080 the width is 1080 * 720 / 1280
		// = 607.5, centred at (1920 - 607.5) / 2 = 656.25; on 720 by 1600 the height is 1280,
		// centred at y 160.
		assertViewport(game, 1080, 1920, 0, 0, 1080, 1920);
		assertViewport(game, 1920, 1080, 656.25f, 0, 607.5f, 1080);
		assertViewport(game, 720, 1600, 0, 160, 720, 1280);
	}

	private static void assertViewport(NumberSalad game, int width, int height, float x, float y, float w, float h) {
		game.resize(width, height);
		Rectangle view = (Rectangle) Peek.get(game, "mViewPort");
		// Compares all four values as one string so that a failure shows the whole rectangle.
		assertEquals(x + "," + y + "," + w + "," + h, view.x + "," + view.y + "," + view.width + "," + view.height);
	}

	@Test
	public void playOpensTheModeChoiceAndItsButtonsStartTheGames() {
		Device device = Peek.start();
		NumberSalad game = Peek.game(device);
		device.tap(360, 600);
		assertEquals("StateMenu PlayMode", Peek.screen(game));
		// On the mode choice a tap at y 400 closes it, and so does the BACK key below.
		device.tap(360, 400);
		assertEquals("StateMenu Active", Peek.screen(game));
		device.tap(360, 600);
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals("StateMenu Active", Peek.screen(game));

		device.tap(360, 600);
		device.tap(360, 750);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateGame);
		device.key(KeyEvent.KEYCODE_BACK);
		Peek.settle(device);
		// Waits out the menu's fade in before tapping again.
		device.seconds(1.5);
		device.tap(360, 600);
		device.tap(360, 900);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateGameTimeHunter);
	}

	@Test
	public void backOnTheMainMenuEndsTheActivity() {
		Device device = Peek.start();
		device.key(KeyEvent.KEYCODE_BACK);
		// Runs the main looper's pending tasks while drawing, so that the effect of BACK reaches
		// the activity.
		device.whileDrawing(() -> shadowOf(Looper.getMainLooper()).idle());
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void howToShowsTheRulesAndGoesBack() {
		Device device = Peek.start();
		NumberSalad game = Peek.game(device);
		device.tap(360, 750);
		Peek.settle(device);
		// StateHowTo has no mState field, so Peek.screen reports its loaded flag instead.
		assertEquals("StateHowTo loaded=true", Peek.screen(game));
		assertTrue(LanguagesManager.getInstance().getString("HowToText").contains("searched number"));
		// (30, 40) lies inside the 80 by 80 back corner of StateHowTo.
		device.tap(30, 40);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateMenu);

		device.seconds(1.5);
		device.tap(360, 750);
		Peek.settle(device);
		device.key(KeyEvent.KEYCODE_BACK);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateMenu);
	}

	@Test
	public void proScreenLoadsAndGoesBack() {
		Device device = Peek.start();
		NumberSalad game = Peek.game(device);
		assertTrue(game.changeState("StatePro"));
		Peek.settle(device);
		device.seconds(1.5);
		assertEquals("StatePro Active", Peek.screen(game));
		assertTrue(game.getAssetManager().isLoaded("data/proBG.png"));
		device.key(KeyEvent.KEYCODE_BACK);
		Peek.settle(device);
		assertTrue(Peek.state(device) instanceof StateMenu);
		// changeState returns false for a name it doesn't keep.
		assertFalse(game.changeState("StateNone"));
	}

	@Test
	public void otherLanguagesFallBackToEnglishAndMissingKeysToThemselves() {
		Peek.start();
		LanguagesManager language = LanguagesManager.getInstance();
		// en_UK is the language loaded, and a key missing from it comes back as it is.
		assertEquals("en_UK", language.getLanguage());
		assertEquals("How to play", language.getString("HowTo"));
		assertEquals("No such key", language.getString("No such key"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void germanLocaleGivesGermanTextsAndLogo() {
		Device device = Peek.start();
		NumberSalad game = Peek.game(device);
		// Peek.start clears the LanguagesManager instance, so the de-rDE qualifier is read anew
		// and gives de_DE.
		assertEquals("de_DE", LanguagesManager.getInstance().getLanguage());
		Button play = (Button) Peek.get(Peek.state(device), "mPlayButton");
		assertEquals("Spielen", play.getText());
		// The menu loads only the logo that matches the language.
		assertTrue(game.getAssetManager().isLoaded("data/mainMenuLogoDE.png"));
		assertFalse(game.getAssetManager().isLoaded("data/mainMenuLogo.png"));
	}
}
