/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation):
 * how a location request runs. The stand-in manager uses the interval, whether GPS may be used and
 * whether an address is wanted (a request level above 0, or the first fix needing an address);
 * the direction, GPS-first, mode and time-out settings tune the SDK's own engine and are only
 * kept (a fix always carries the Android bearing as its direction).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10_000L;
    private int requestLevel = 1;
    private boolean allowGps = true;
    private boolean allowDirection;
    private boolean gpsFirst;
    private int gpsFirstTimeOut;
    private int locMode;
    private boolean firstLocationNeedAddress;
    private long locFirstTimeOut;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        interval = intervalMs;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGps = allow;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        allowDirection = allow;
        return this;
    }

    public TencentLocationRequest setGpsFirst(boolean first) {
        gpsFirst = first;
        return this;
    }

    public TencentLocationRequest setGpsFirstTimeOut(int timeOutMs) {
        gpsFirstTimeOut = timeOutMs;
        return this;
    }

    public TencentLocationRequest setLocMode(int mode) {
        locMode = mode;
        return this;
    }

    public TencentLocationRequest setFirstLocationNeedAddress(boolean need) {
        firstLocationNeedAddress = need;
        return this;
    }

    public TencentLocationRequest setLocFirstTimeOut(long timeOut) {
        locFirstTimeOut = timeOut;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }

    public boolean wantsAddress() {
        return requestLevel > 0 || firstLocationNeedAddress;
    }
}
