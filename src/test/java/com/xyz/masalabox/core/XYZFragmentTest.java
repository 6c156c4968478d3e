/*
 * Robolectric tests of XYZFragment's lifecycle and of shared helpers that screens rely on: binding
 * before handlePostOnCreateView, listener removal on destroy, the static MasalaBoxDialogBox popup
 * flag, self-removal during event dispatch, and loading a truncated User file.
 */
package com.xyz.masalabox.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.xyz.masalabox.R;
import com.xyz.masalabox.user.User;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host test runs with the manifest's MasalaBoxApplication, which XYZFragment casts the host's
 * application to.
 */
@RunWith(RobolectricTestRunner.class)
public class XYZFragmentTest {

	/**
	 * A minimal XYZFragment that records for the asserts the view its binder received, whether
	 * binding and the activity and application fields came before handlePostOnCreateView, and
	 * whether any event arrived.
	 */
	public static class Screen extends XYZFragment {
		View boundView;
		boolean boundBeforePost;
		boolean gotEvent;

		@Override
		public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
			return new FrameLayout(inflater.getContext());
		}

		@Override
		public void handlePostOnCreateView(Bundle savedInstanceState) {
			// Passes only if the binder already received the very view held in mRootView and both
			// base fields are set.
			boundBeforePost = boundView == mRootView && fragmentActivity != null && application != null;
		}

		@Override
		public void onCustomEventDispatched(XYZCustomEventData eventData) {
			gotEvent = true;
		}

		/** Found by ButterKnife as Screen$$ViewBinder, like the app screens' generated binders. */
		public static class $ViewBinder implements ButterKnife.ViewBinder<Screen> {
			@Override
			public void bind(ButterKnife.Finder finder, Screen target, Object source) {
				// Keeps whatever source the bind call passes, for the mRootView comparison.
				target.boundView = (View) source;
			}

			@Override
			public void unbind(Screen target) {
			}
		}
	}

	@Test
	public void viewsAreBoundBeforeHandlePostOnCreateViewAndListenersGoOnDestroy() {
		ActivityController<SherlockFragmentActivity> controller = Robolectric
				.buildActivity(SherlockFragmentActivity.class).setup();
		Screen screen = new Screen();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, screen).commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();

		assertTrue(screen.boundBeforePost);
		assertSame(controller.get(), screen.fragmentActivity);

		// Added by hand after creation, so the later silence shows destroy removed the listener
		// rather than it never being added.
		XYZCustomEventManager.getInstance().addEventListener(screen, XYZCustomEventType.GO_TO_OTHER_CART);
		controller.destroy();
		XYZCustomEventManager.getInstance().dispatchEvents(
				new XYZCustomEventData(XYZCustomEventType.GO_TO_OTHER_CART, null));
		assertFalse(screen.gotEvent);
	}

	@Test
	public void dialogIsActiveWhileItsPopupIsUpAndAScreenWithoutOneClearsTheFlag() {
		Screen screen = new Screen();
		// Starts from a cleared popup flag, since the flag is static and survives earlier tests.
		MasalaBoxDialogBox.disablePopup();
		MasalaBoxDialogBox dialog = MasalaBoxDialogBox.newInstance("message", 1, "1", false);
		// Creating the dialog marks the shared popup as up.
		dialog.onCreate(null);
		// While the flag is up, newInstance refuses a second dialog by returning null.
		assertNull(MasalaBoxDialogBox.newInstance("message", 1, "2", false));

		screen.fragment_dialog = dialog;
		assertTrue(screen.isFragmentDialogActive());

		screen.fragment_dialog = null;
		// With no dialog of its own, isFragmentDialogActive answers false and also clears the
		// shared flag, as the next newInstance succeeds.
		assertFalse(screen.isFragmentDialogActive());
		assertNotNull(MasalaBoxDialogBox.newInstance("message", 1, "2", false));
	}

	@Test
	public void aCancelableDialogClosedByItsButtonLetsTheNextOneShow() {
		XYZFragmentActivity host = Robolectric.buildActivity(XYZFragmentActivity.class).setup().get();
		MasalaBoxDialogBox.disablePopup();
		MasalaBoxDialogBox dialog = MasalaBoxDialogBox.newInstance("message", 1, "1", true);
		dialog.show(host.getSupportFragmentManager(), "NoticeDialogFragment");
		host.getSupportFragmentManager().executePendingTransactions();
		// Closing by the neutral button must release the popup flag too, or no later dialog could
		// be created.
		dialog.getDialog().findViewById(R.id.alert_failure_dialog_neutral_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(MasalaBoxDialogBox.newInstance("message", 1, "2", false));
	}

	@Test
	public void aListenerMayRemoveItselfWhileItsEventIsDispatched() {
		final XYZCustomEventManager events = XYZCustomEventManager.getInstance();
		events.addEventListener(new IXYZCustomEventListener() {
			@Override
			public void onCustomEventDispatched(XYZCustomEventData eventData) {
				// Removing itself while the manager walks its listeners must not keep the screen,
				// added after it, from getting the event.
				events.removeEventListener(XYZCustomEventType.GO_TO_OTHER_CART, this);
			}
		}, XYZCustomEventType.GO_TO_OTHER_CART);
		Screen screen = new Screen();
		events.addEventListener(screen, XYZCustomEventType.GO_TO_OTHER_CART);
		events.dispatchEvents(new XYZCustomEventData(XYZCustomEventType.GO_TO_OTHER_CART, null));
		assertTrue(screen.gotEvent);
	}

	@Test
	public void savedDataCutShortLoadsAsNoData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The JSON is cut off in mid-string; load must treat the unreadable file as no saved data
		// rather than throw.
		Files.write(new File(context.getFilesDir(), "User_live").toPath(), "{\"mEmail\":\"asha.r".getBytes());
		User user = new User();
		user.load(context);
		assertNull(user.getEmail());
	}
}
