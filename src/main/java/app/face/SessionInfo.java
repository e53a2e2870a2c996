/*
 * Named session holding a duration and a string-keyed map of TimingInfo entries.
 */
package app.face;

import java.util.HashMap;

public final class SessionInfo {
    public String name;
    public final HashMap<String, TimingInfo> extras = new HashMap<>();
    public long durationMillis;
}
