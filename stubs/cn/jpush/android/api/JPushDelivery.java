package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the JPush stand-in, in place of the push connection: it hands a custom message, a
 * notification tap or a registration to the app's JPushMessageReceiver, as a broadcast on the
 * action that receiver is declared for in the manifest. The backend stand-in pushes to a
 * registration id with {@link #push} (as the push server would); tests call
 * {@link #deliverMessage} and {@link #deliverNotificationOpened}.
 */
public final class JPushDelivery {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.stand_in.kind";
    public static final String EXTRA_MESSAGE = "cn.jpush.stand_in.message";
    public static final String EXTRA_EXTRA = "cn.jpush.stand_in.extra";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.stand_in.registration_id";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_REGISTER = "register";

    /** The apps that init registered here, by registration id. */
    private static final Map<String, Context> registered = new ConcurrentHashMap<>();

    private JPushDelivery() {
    }

    /** A custom message to the app holding this registration id; false when none here holds it. */
    public static boolean push(String registrationId, String message, String extra) {
        Context context = registrationId == null ? null : registered.get(registrationId);
        if (context == null) return false;
        deliverMessage(context, message, extra);
        return true;
    }

    /** A custom message: {@link CustomMessage#message} and its JSON {@link CustomMessage#extra}. */
    public static void deliverMessage(Context context, String message, String extra) {
        send(context, intent(context, KIND_MESSAGE).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extra));
    }

    /** A tap on a notification whose {@link NotificationMessage#notificationExtras} is extras. */
    public static void deliverNotificationOpened(Context context, String extras) {
        send(context, intent(context, KIND_NOTIFICATION_OPENED).putExtra(EXTRA_EXTRA, extras));
    }

    /** What init does once the registration id is there. */
    static void deliverRegistration(Context context, String registrationId) {
        registered.put(registrationId, context.getApplicationContext());
        send(context, intent(context, KIND_REGISTER).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    private static Intent intent(Context context, String kind) {
        return new Intent(ACTION)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_KIND, kind);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
