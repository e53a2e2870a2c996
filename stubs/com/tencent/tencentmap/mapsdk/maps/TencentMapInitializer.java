/*
 * Stand-in for the Tencent map SDK's TencentMapInitializer (com.tencent.tencentmap.mapsdk.maps):
 * records the user's privacy consent, which the app gives before it uses the map.
 */
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static volatile boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
