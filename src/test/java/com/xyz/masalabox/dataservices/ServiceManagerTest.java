package com.xyz.masalabox.dataservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.setters.CustomerSetter;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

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
		services.reset();
	}

	private void listen(DataServiceEvent... events) {
		for (DataServiceEvent event : events) {
			services.addEventListener(event, recorder);
		}
	}

	@Test
	public void loadingScreenCallsGetConfigMenuAndOffer() throws Exception {
		listen(DataServiceEvent.CONFIG_LOAD_SUCCESS, DataServiceEvent.CONFIG_LOAD_FAILED,
				DataServiceEvent.MENU_LOADED, DataServiceEvent.FAILED_TO_LOAD_MENU, DataServiceEvent.CONNECTION_FAILED,
				DataServiceEvent.OFFER_GET_SUCCESS, DataServiceEvent.OFFER_GET_FAILED);
		services.loadConfig("4.4");
		JSONObject config = (JSONObject) recorder.await(DataServiceEvent.CONFIG_LOAD_SUCCESS,
				DataServiceEvent.CONFIG_LOAD_FAILED).getData();
		assertEquals(4, config.getJSONArray("shops").length());
		assertEquals(2, config.getJSONArray("shops").getJSONObject(1).getInt("id_shop"));

		// As in LoadingScreen, the offer is asked for while the menu call is still running.
		services.getDailyMenu(1);
		services.getOffer(1, -1);
		CallBackObject menu = recorder.await(DataServiceEvent.MENU_LOADED, DataServiceEvent.FAILED_TO_LOAD_MENU,
				DataServiceEvent.CONNECTION_FAILED);
		assertEquals(DataServiceEvent.MENU_LOADED, menu.getEventType());
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		JSONObject lunch = ((JSONObject) menu.getData()).getJSONObject("data").getJSONObject(today)
				.getJSONArray("Lunch").getJSONObject(0);
		assertEquals(today, lunch.getString("date"));

		CallBackObject offer = recorder.await(DataServiceEvent.OFFER_GET_SUCCESS, DataServiceEvent.OFFER_GET_FAILED);
		assertEquals(DataServiceEvent.OFFER_GET_SUCCESS, offer.getEventType());
		assertEquals(1, ((JSONObject) offer.getData()).getInt("status"));
	}

	@Test
	public void loginSucceedsOnlyWithTheRightPassword() throws Exception {
		listen(DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		services.login("asha.rao@mail.example", "wrong");
		CallBackObject refused = recorder.await(DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		assertEquals(DataServiceEvent.USER_LOGIN_FAILED, refused.getEventType());

		recorder.events.clear();
		services.login("asha.rao@mail.example", "masala123");
		CallBackObject login = recorder.await(DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		assertEquals(DataServiceEvent.USER_LOGIN_SUCCESS, login.getEventType());
		assertEquals("42", ((JSONObject) login.getData()).getJSONArray("data").getJSONObject(0).getString("id_customer"));
	}

	@Test
	public void customerRegisteredThroughTheWebServiceCanLogIn() throws Exception {
		String email = "new." + System.nanoTime() + "@mail.example";
		// The body PrestashopManager.registerUser posts.
		StringWriter xml = new StringWriter();
		new Persister().write(new CustomerSetter(new CustomerSetterObject("Devi", "Nair", email, "secret1")), xml);
		HttpURLConnection post = (HttpURLConnection) new URL("https://www.foodshop.example/kochi/api/customers")
				.openConnection();
		post.setRequestMethod("POST");
		post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString("YOUR_PRESTASHOP_API_KEY:".getBytes(StandardCharsets.UTF_8)));
		post.setDoOutput(true);
		post.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		assertEquals(201, post.getResponseCode());

		listen(DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		services.login(email, "secret1");
		CallBackObject login = recorder.await(DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		assertEquals(DataServiceEvent.USER_LOGIN_SUCCESS, login.getEventType());
		assertEquals(email, ((JSONObject) login.getData()).getJSONArray("data").getJSONObject(0).getString("email"));
	}

	@Test
	public void listenerMayRemoveItselfDuringTheCallback() {
		final List<String> calls = new ArrayList<String>();
		services.addEventListener(DataServiceEvent.GOT_SERVER_TIME, new IMasalaBoxDataServices() {
			@Override
			public void onDataServiceCallBack(CallBackObject serviceObject) {
				calls.add("once");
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
		assertNull(event.getData());
	}
}
