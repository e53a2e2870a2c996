package com.huawei.hms.ads.identifier;

import android.content.Context;

/**
 * Stand-in for the HMS advertising-id (OAID) client (not served; the id comes from HMS Core on a
 * Huawei device). There is no such service here, so it answers no id: null.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    /** An advertising id. */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
