/*
 * Takes each GCM push message and passes the string in its EXTRA_MESSAGE extra (null when the
 * extra is absent) to CommonUtilities.displayMessage.
 */
package origami.tgm.app;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
