/*
 * Checks under Robolectric each method that MainActivity exposes to its page. A call that waits on
 * another activity runs as a FutureTask on its own looper thread. Meanwhile the test thread picks
 * up the intent the call started, builds or answers that activity, and reads the answer with a
 * timeout.
 */
package origami.tgm.app;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

/** The calls that index.html makes on TmgCls, the object that MainActivity hands to its WebView. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {
	MainActivity app;

	@Before
	public void start() {
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		// start() takes this intent away so that nextStarted and getNextStartedActivity see only
		// the intents a page call causes.
		shadowOf(app).getNextStartedActivity(); // IntroScreen
	}

	/** Makes the call on a looper thread of its own, as the WebView's JavaBridge thread. */
	static FutureTask<String> fromPage(Callable<String> call) {
		// The call runs only on the new thread; get on the test thread blocks until it returns, so
		// a call that never answers surfaces as a TimeoutException.
		FutureTask<String> answer = new FutureTask<>(call);
		new Thread(() -> {
			// Gives the thread a looper, so a call that creates a Handler on it does not throw.
			Looper.prepare();
			answer.run();
		}).start();
		return answer;
	}

	/**
	 * Polls every 10 ms until the call on the other thread has started an activity. There is no
	 * limit, so a call that never starts one keeps the test waiting.
	 */
	Intent nextStarted() throws InterruptedException {
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) == null) {
			Thread.sleep(10);
		}
		return started;
	}

	@Test
	public void getEmailReturnsTheTappedAccountOrNullOnBack() throws Exception {
		// Two Google accounts, so the list shows two rows and row 1 is bob's.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("bob@gmail.com", "com.google"));
		FutureTask<String> email = fromPage(app::getEmail);
		// The list is built from the intent that getEmail itself started, as Android would do
		// after startActivity.
		EmailList list = Robolectric.buildActivity(EmailList.class, nextStarted()).setup().get();
		assertEquals(2, list.getListView().getCount());
		// One tap must both release the waiting getEmail with that row's account and finish the
		// list.
		shadowOf(list.getListView()).performItemClick(1);
		assertEquals("bob@gmail.com", email.get(5, SECONDS));
		assertTrue(list.isFinishing());

		email = fromPage(app::getEmail);
		Intent second = nextStarted();
		// After 300 ms with no choice made, the second call must still be waiting, so it cannot be
		// answering with bob from the first call.
		Thread.sleep(300);
		assertFalse("answers before its own choice", email.isDone());
		list = Robolectric.buildActivity(EmailList.class, second).setup().get();
		// Leaving the list with back answers the page with the string "null", not a Java null.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("null", email.get(5, SECONDS));
	}

	@Test
	public void getTelephoneNumberReturnsThePickedAddressOrNull() throws Exception {
		Uri contact = Uri.withAppendedPath(Email.CONTENT_URI, "1");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(Email.DATA));
		row.setResults(new Object[][] {{"ann@example.com"}});
		shadowOf(app.getContentResolver()).setCursor(contact, row);
		FutureTask<String> picked = fromPage(app::getTelephoneNumber);
		Intent pick = nextStarted();
		// The pick asks for e-mail addresses, whatever the method's name says.
		assertEquals(Email.CONTENT_URI, pick.getData());
		// The result goes to MainActivity, whose result handling must release the waiting call
		// with the row's value.
		shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("ann@example.com", picked.get(5, SECONDS));

		picked = fromPage(app::getTelephoneNumber);
		// A cancelled pick with no data intent also answers the string "null".
		shadowOf(app).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
		assertEquals("null", picked.get(5, SECONDS));
	}

	@Test
	public void settingsAndBrowserOpen() {
		// These calls only start activities and return nothing to wait for, so they run directly
		// on the test thread.
		app.callSettingsGPS();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		app.openBrowser("http://www.example.com/");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.example.com/"), view.getData());
	}

	@Test
	public void screenSizeIsTheDisplays() {
		// The page gets the default display's size: the 480 by 800 set here must come back
		// unchanged.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(480);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(800);
		assertEquals(480, app.getScreenWidth());
		assertEquals(800, app.getScreenHeight());
	}

	@Test
	public void getMINIsMadeFromTheDeviceIds() {
		// getDeviceId and getSimSerialNumber require READ_PHONE_STATE.
		shadowOf(app.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("device");
		shadowOf(phone).setSimSerialNumber("sim");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android");
		String id = app.getMIN();
		// The expected id is a UUID whose high 64 bits are the ANDROID_ID hash and whose low 64
		// bits hold the device id hash in the upper half and the SIM serial hash in the lower. The
		// SIM hash is sign-extended before the OR, so a negative one would set all the upper bits.
		assertEquals(new UUID("android".hashCode(),
				((long) "device".hashCode() << 32) | "sim".hashCode()).toString(), id);
		// A second call with the same inputs must give the same id.
		assertEquals(id, app.getMIN());
	}

	@Test
	public void stopLoadinClosesTheDialog() {
		// The latest dialog is the loading dialog MainActivity showed while starting, since the
		// test has shown nothing else.
		Dialog loading = ShadowDialog.getLatestDialog();
		// The page calls StopLoadin from its onload, and it must dismiss that dialog.
		app.StopLoadin();
		assertFalse(loading.isShowing());
	}

	@Test
	public void backGoesBackInThePageWhenItCan() {
		WebView page = app.findViewById(100);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Two history entries let the WebView go back exactly once.
		shadowOf(page).pushEntryToHistory("index.html");
		shadowOf(page).pushEntryToHistory("index.html#out");
		// With history behind it, back is consumed (true) and becomes one goBack.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		// Now at the first entry, a second back must not call goBack again.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
	}
}
