package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.masalabox.LoadingScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stand-in for the phone the app runs on, inside a Robolectric test. It plays the device's part
 * only: it launches the manifest's launcher, runs the main looper while the app's requests
 * complete, hands in a location fix when the app asks for one, and brings up each activity the app
 * starts, pausing the one below and destroying the ones that finish. What a user does (taps,
 * typing) is the caller's.
 */
public class Device {

	/** The fix handed in when the app asks for a location: inside shop 1 (Kochi). */
	public static final double LATITUDE = 9.97, LONGITUDE = 76.28;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Activity> seen = new ArrayList<Activity>();
	private Location fix;
	private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private Consumer<Activity> onScreen;

	public Device() {
		StandIn.awaitPortOrFail();
	}

	/**
	 * Gives the device location hardware with GPS on; the app then asks for a fix at its first
	 * start, and this one is handed in.
	 */
	public Device withGps(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		ShadowLocationManager locations = shadowOf(locationManager());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		return this;
	}

	/** Called with each activity once it is up and laid out. */
	public Device onScreen(Consumer<Activity> onScreen) {
		this.onScreen = onScreen;
		return this;
	}

	/** The user goes to another app's screen and comes back: the activity on top stops and starts again. */
	public Activity switchAway() {
		// Unlike Android, which saves the activity's instance state when it goes to the
		// background, this sequence runs no save step between pause and stop.
		stack.get(stack.size() - 1).pause().stop().restart().start().resume();
		return settle();
	}

	/** Starts the app from its launcher and runs it until it settles. */
	public Activity launch() {
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingScreen.class));
		return settle();
	}

	/** The activity on top. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Every activity brought up so far, in order. */
	public List<Activity> seen() {
		return seen;
	}

	/**
	 * Runs the main looper until nothing has happened for a second (no message, no new activity),
	 * or for 30 seconds at most, following the activities the app starts and finishes.
	 */
	public Activity settle() {
		long end = SystemClock.uptimeMillis() + 30000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 1000 && SystemClock.uptimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= follow();
			busy |= handInFix();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		return current();
	}

	private boolean follow() {
		boolean changed = false;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				// Another app's screen (store, dialer, settings, chooser): the device has none.
				continue;
			}
			start(next);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean top = i == stack.size() - 1;
				stack.remove(i);
				if (top) {
					// The finishing activity is stopped and destroyed before the one below
					// resumes, whereas Android resumes that one first.
					controller.pause().stop();
				}
				controller.destroy();
				if (top && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().start().resume();
				}
				changed = true;
			}
		}
		return changed;
	}

	private void start(Intent intent) {
		if (!stack.isEmpty()) {
			// The activity below is stopped before the new one is created, whereas Android stops
			// it only after the new one is shown.
			stack.get(stack.size() - 1).pause().stop();
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			seen.add(controller.get());
			controller.setup();
			shadowOf(Looper.getMainLooper()).idle();
			if (onScreen != null) {
				onScreen.accept(controller.get());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("The manifest names a missing activity: " + intent, e);
		}
	}

	private boolean handInFix() {
		if (fix == null) {
			return false;
		}
		ShadowLocationManager locations = shadowOf(locationManager());
		List<?> requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER);
		// Each request gets one fix; requests left registered are not answered again.
		if (requests.isEmpty() || answered.containsAll(requests)) {
			return false;
		}
		answered.addAll(requests);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		locations.simulateLocation(fix);
		return true;
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	/** The title and the visible texts of the activity's window and of a dialog showing over it. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		out.append(activity.getClass().getSimpleName()).append(": ").append(activity.getTitle()).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  [dialog]\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
