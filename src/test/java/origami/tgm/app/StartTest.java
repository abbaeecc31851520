/*
 * Starts MainActivity and IntroScreen under Robolectric and checks what a user first gets. That is
 * the page loaded from the app's assets with MainActivity as its TmgCls object, the intro started
 * and a loading dialog showing. With no network the user gets a toast and an immediate finish
 * instead. It also reads index.html to see that the page calls each bridge method.
 */
package origami.tgm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** Starts the app as Android's launcher does, and prints what the user then has. */
	@Test
	public void start() {
		MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView page = shadowOf((WebView) app.findViewById(100)); // Cordova's id for appView
		System.out.println("page loaded: " + page.getLastLoadedUrl());
		System.out.println("handed to the page as TmgCls: " + page.getJavascriptInterface("TmgCls"));
		Intent intro = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + intro.getComponent().getClassName());
		System.out.println("Loading showing: " + ShadowDialog.getLatestDialog().isShowing());
		// The assertions come after the prints, so the output still shows what was there when one
		// fails.
		assertEquals("file:///android_asset/www/TMGTEST/index.html", page.getLastLoadedUrl());
		assertSame(app, page.getJavascriptInterface("TmgCls"));
		assertEquals(IntroScreen.class.getName(), intro.getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void startWithoutNetworkWarnsAndFinishes() {
		// A null active network is how the app sees that there is no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The app's own Italian message, compared word for word.
		assertEquals("È necessaria una connessione a Internet.", ShadowToast.getTextOfLatestToast());
		assertTrue(app.isFinishing());
		// Finishing at once means the intro is never started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void introPlaysItsFramesAndSoundThenCloses() {
		// Robolectric's MediaPlayer needs media info for the sound's data source or create fails;
		// here the sound lasts 1000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://origami.tgm.app/" + R.raw.sound),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
		assertEquals(22, intro.anim.getNumberOfFrames());
		assertTrue(intro.anim.isRunning());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(intro.sound).getState());
		// 2100 ms is short of the summed frame durations and 2200 ms is not, which pins the total
		// between those two values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertFalse(intro.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void pageStopsLoadingAndReachesEachCall() throws Exception {
		// Reads the page as packed in the app's assets, the same file that start() loads.
		String html = new String(RuntimeEnvironment.getApplication().getAssets().open("www/TMGTEST/index.html").readAllBytes());
		assertTrue(html.contains("onload=\"TmgCls.StopLoadin()\""));
		// Each name is checked with a TmgCls. prefix. openBrowser( has no closing parenthesis
		// because it takes an argument, and the match is plain text.
		for (String call : "getEmail() getTelephoneNumber() callSettingsGPS() getScreenWidth() getScreenHeight() openBrowser( getMIN()".split(" ")) {
			assertTrue(call, html.contains("TmgCls." + call));
		}
	}
}
