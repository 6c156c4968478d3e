package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as its user would: the Device launches LoadingScreen
 * against the stand-in server and follows each activity the app starts. For each screen reached it
 * prints the title and visible texts and writes a PNG of the window under target/screens/. It taps
 * nothing. Run by `mvn -B process-test-classes exec:exec@start` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRunner {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HostRunner.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private int screens;

	@Test
	public void start() throws Exception {
		new Device().onScreen(activity -> {
			screens++;
			System.out.println(Device.describe(activity));
			File png = new File("target/screens/" + screens + "-" + activity.getClass().getSimpleName() + ".png");
			try {
				Device.screenshot(activity, png);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.out.println("  (" + png + ")\n");
		}).launch();
	}
}
