/*
 * Shows a toast and writes a debug log line when a geofence broadcast arrives, choosing the text
 * from the "entering" extra and tagging the log with the fence id extra.
 */
package com.zalderen.family.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalderen.family.util.AppUtil;

public class GeofenceEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) return;

        // A broadcast without this extra defaults to true and is reported as an entry.
        boolean isEnter = intent.getBooleanExtra("entering", true);

        String geofenceId = intent.getStringExtra("KEY_GEOFENCE_ID");

        double lat = intent.getDoubleExtra("KEY_GEOFENCE_LAT", 0);
        double lng = intent.getDoubleExtra("KEY_GEOFENCE_LNG", 0);

        String msg = isEnter ? "进入围栏" : "离开围栏";

        AppUtil.toastMessage(msg);

        Log.d("GeofenceEventReceiver", "围栏 [" + geofenceId + "] " + msg);
    }
}
