/*
 * Handles queued intents on IntentService's worker thread, turning each recognised action into a
 * broadcast that carries one integer id. Actions are matched by prefix, so an action string with a
 * suffix appended still reaches the same broadcast.
 */
package com.cyvevia.k2.mobile;

import android.app.IntentService;
import android.content.Intent;

public class BackgroundIntentService extends IntentService {

	private static final String BACKGROUND_INTENT_SERVICE = "backgroundintentservice";
	public static final String MARK_AS_READ_INTENT = "fleet101.k2.mobile.markasread";
	public static final String REMOVE_NOTIFICATION_INTENT = "fleet101.k2.mobile.removenotitication";

	public BackgroundIntentService() {
		super(BACKGROUND_INTENT_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String intentAction = intent.getAction();

			if (intentAction.startsWith(MARK_AS_READ_INTENT)) {
				Intent broadcastIntent = new Intent(MARK_AS_READ_INTENT);
				// A missing ftm_id extra is forwarded as 0; intents matching neither prefix
				// produce no broadcast.
				broadcastIntent.putExtra("ftm_id",
						intent.getIntExtra("ftm_id", 0));
				sendBroadcast(broadcastIntent);
			} else if (intentAction.startsWith(REMOVE_NOTIFICATION_INTENT)) {

				Intent broadcastIntent = new Intent(REMOVE_NOTIFICATION_INTENT);
				broadcastIntent.putExtra("id",
						intent.getIntExtra("id", 0));
				sendBroadcast(broadcastIntent);
			}
		}
	}
}
