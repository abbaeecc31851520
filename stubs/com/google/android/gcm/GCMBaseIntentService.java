// Stand-in for the GCM client library's service base: hands each GCM message to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// Every intent goes to onMessage; GCM's library dispatches by intent action.
		onMessage(getApplicationContext(), intent);
	}
	protected abstract void onMessage(Context context, Intent intent);
}
