/*
 * Tests ServiceManager's listener registry and its handling of replies by feeding onSuccess
 * directly with a method name and collecting events in a Recorder. A class-level check waits for
 * the local HTTPS server first, and each test starts from a reset singleton.
 */
package com.xyz.masalabox.dataservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

	/** Records the events it receives. */
	private static class Recorder implements IMasalaBoxDataServices {
		final List<CallBackObject> events = new ArrayList<CallBackObject>();

		@Override
		public void onDataServiceCallBack(CallBackObject serviceObject) {
			events.add(serviceObject);
		}

		/**
		 * Polls for up to 30 seconds, idling the main looper each round so posted callbacks run,
		 * and returns the first recorded event of any expected type; on timeout the message names
		 * only the first expected type.
		 */
		CallBackObject await(DataServiceEvent... expected) throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				for (CallBackObject event : events) {
					for (DataServiceEvent type : expected) {
						if (event.getEventType() == type) {
							return event;
						}
					}
				}
				Thread.sleep(20);
			}
			throw new AssertionError("no event " + expected[0]);
		}
	}

	private final ServiceManager services = ServiceManager.getInstance();
	private final Recorder recorder = new Recorder();

	@BeforeClass
	public static void standInListens() throws InterruptedException {
		assertTrue("stand-in server on port 443", StandIn.awaitPort(StandIn.HTTPS_PORT, 60000));
	}

	@Before
	public void setUp() {
		// The singleton outlives each test, so it is reset before every one.
		services.reset();
	}

	private void listen(DataServiceEvent... events) {
		for (DataServiceEvent event : events) {
			services.addEventListener(event, recorder);
		}
	}

	@Test
	public void listenerMayRemoveItselfDuringTheCallback() {
		final List<String> calls = new ArrayList<String>();
		services.addEventListener(DataServiceEvent.GOT_SERVER_TIME, new IMasalaBoxDataServices() {
			@Override
			public void onDataServiceCallBack(CallBackObject serviceObject) {
				calls.add("once");
				// The self-removing listener is called for the first reply only, while the
				// recorder added after it still gets both, so removal during the callback must not
				// disturb other listeners.
				services.removeEventListener(DataServiceEvent.GOT_SERVER_TIME, this);
			}
		});
		listen(DataServiceEvent.GOT_SERVER_TIME);
		services.onSuccess("getServerTime", new JSONObject());
		services.onSuccess("getServerTime", new JSONObject());
		assertEquals(1, calls.size());
		assertEquals(2, recorder.events.size());
	}

	@Test
	public void missingOrNonJsonReplyGivesTheFailureEvent() throws Exception {
		listen(DataServiceEvent.MENU_LOADED, DataServiceEvent.FAILED_TO_LOAD_MENU);
		// DataConnection hands over null for a reply that is missing or not a JSON object string.
		services.onSuccess("getDailyMenu", null);
		CallBackObject event = recorder.await(DataServiceEvent.MENU_LOADED, DataServiceEvent.FAILED_TO_LOAD_MENU);
		assertEquals(DataServiceEvent.FAILED_TO_LOAD_MENU, event.getEventType());
		// The failure event carries no data.
		assertNull(event.getData());
	}
}
