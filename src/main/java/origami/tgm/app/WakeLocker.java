/*
 * Holds at most one static wake lock that turns the screen on. acquire first releases any earlier
 * lock, so locks are never stacked, and release does nothing when no lock is held.
 */
package origami.tgm.app;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, CommonUtilities.TAG);
		wakeLock.acquire();
	}
	static void release() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
