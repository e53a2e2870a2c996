package cn.jpush.android.api;

/**
 * Stand-in for JPush's notification message: the JSON extras it carries.
 */
public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
