package cn.jpush.android.api;

/**
 * Stand-in for JPush's custom (in-app, not shown) message: its text and its JSON extras.
 */
public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
