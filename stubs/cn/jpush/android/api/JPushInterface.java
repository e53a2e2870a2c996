package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the JPush client SDK's entry point (not served). There is no push server here:
 * init gives the app a registration id, made once and kept in SharedPreferences, and reports it
 * to the app's JPushMessageReceiver; messages come in through {@link JPushDelivery}.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static volatile boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id;
        synchronized (JPushInterface.class) {
            id = prefs.getString(KEY_REGISTRATION_ID, "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
            }
        }
        if (debugMode) {
            Log.d(TAG, "registered: " + id);
        }
        JPushDelivery.deliverRegistration(context, id);
    }

    /** The id given by init; empty until then. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
