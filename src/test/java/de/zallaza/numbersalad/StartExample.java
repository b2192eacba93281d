package de.zallaza.numbersalad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity on the device stand-in, replays the taps given as
 * -Dtaps="x,y x,y ..." in the game's 720x1280 coordinates with a second of frames between, and
 * prints after each step which screen shows. Run by name: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Before
	public void natives() {
		Peek.assumeNatives();
	}

	@Test
	public void start() {
		Device device = new Device();
		NumberSalad game = (NumberSalad) device.activity.getApplicationListener();
		Peek.settle(device);
		device.seconds(2);
		System.out.println("start: " + Peek.screen(game));
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			String[] xy = tap.split(",");
			device.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			Peek.settle(device);
			device.seconds(1);
			System.out.println("tap " + tap + ": " + Peek.screen(game));
		}
	}
}
