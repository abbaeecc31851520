/*
 * Checks the push path. The first start of MainActivity must store a GCM registration id. A later
 * start must post the device's details to a local PushServer, filed by ANDROID_ID. A GCM message
 * must take and release a wake lock only while a MainActivity lives.
 */
package origami.tgm.app;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void firstStartRegistersAndTheNextReportsTheDevice() throws Exception {
		// Binds port 80 on all interfaces, so the test needs that port free and the right to bind
		// it. The finally block frees it even when an assertion fails.
		HttpServer server = PushServer.start(80);
		try {
			MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
			String regId = GCMRegistrar.getRegistrationId(first);
			assertFalse(regId.isEmpty());
			// The second start reports this ANDROID_ID, and PushServer files each post under its
			// device_id field, so the map is read by this key.
			Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
			// Waiting up to 10 s on mRegisterTask lets the post reach the server before devices is
			// read.
			Robolectric.buildActivity(MainActivity.class).setup().get().mRegisterTask.get(10, SECONDS);
			Map<String, String> device = PushServer.devices.get("9774d56d682e549c");
			assertEquals(regId, device.get("registration_id"));
			assertEquals(Build.MODEL, device.get("model"));
			assertEquals(Build.VERSION.RELEASE, device.get("android_version"));
			assertEquals(Build.BOARD, device.get("board"));
			assertEquals(Build.MANUFACTURER, device.get("brand"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aMessageWakesTheScreenWhileTheActivityLives() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Intent message = new Intent().putExtra(CommonUtilities.EXTRA_MESSAGE, "hello");
		// handleIntent runs onMessage on this thread; idling the main looper then runs any work it
		// queued there.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(lock).getTimesHeld());
		// Held once and already released, so the screen is woken but not kept on.
		assertFalse(lock.isHeld());

		app.destroy();
		// The recorded locks are cleared so that any lock found afterwards can only come from the
		// second message.
		ShadowPowerManager.clearWakeLocks();
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the activity is destroyed, the same message creates no wake lock at all.
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}
}
