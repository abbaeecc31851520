// Stand-in for Google's GCM client library and push service, which no registry serves: only the calls
// that MainActivity makes. register issues a registration id and keeps it, as GCM would for this app.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	public static void checkDevice(Context context) {
	}
	public static void checkManifest(Context context) {
	}
	public static void onDestroy(Context context) {
	}
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}
	public static void register(Context context, String... senderIds) {
		// Stores a random id at once; real GCM delivers the id later, through the service's
		// onRegistered.
		prefs(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
	}
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
