/*
 * Checks that LocationFinder keeps one run's end from touching the next. A run that is stopped and
 * then replaced must never call its onSamplingFinished, and must not stop the new run; a further
 * start failing as still active shows that the new run is still going.
 */
package com.xyz.masalabox.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

	@Test
	public void aStoppedRunNeitherReportsNorStopsTheNextRun() throws Exception {
		final CountDownLatch restarted = new CountDownLatch(1);
		// The stopped run's sampling thread is held where it wakes until the next run has started.
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
			@Override
			public void println(String line) {
				if (line.contains("Sampling thread interrupted")) {
					try {
						// Blocking inside println stalls the old sampling thread itself, so the
						// case where it resumes after the new run has begun is forced every time.
						restarted.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		final AtomicInteger finished = new AtomicInteger();
		LocationFinder.LocationFinderCallbacks first = new LocationFinder.LocationFinderCallbacks() {
			public void onLocationChanged(Location location) {
			}

			public void onSamplingFinished(boolean hasActiveProviders) {
				finished.incrementAndGet();
			}
		};
		LocationFinder finder = new LocationFinder();
		finder.startLocationDetection(manager, first, 10);
		finder.stopLocationDetection();
		finder.startLocationDetection(manager, null, 10);
		restarted.countDown();
		// Gives the released old thread time to finish whatever it would still do before the count
		// is checked.
		Thread.sleep(1000);
		assertEquals(0, finished.get());
		try {
			// A start while a run is active throws, so the exception here proves the second run
			// was not stopped.
			finder.startLocationDetection(manager, null, 10);
			fail("the second run was stopped");
		} catch (RuntimeException stillActive) {
		}
	}
}
