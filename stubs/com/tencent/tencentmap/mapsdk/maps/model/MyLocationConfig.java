/*
 * Stand-in for the Tencent map SDK's MyLocationConfig (com.tencent.tencentmap.mapsdk.maps.model):
 * the my-location layer's settings (source, on/off, style), built whole or from an earlier config.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class MyLocationConfig {
    private final LocationSource locationSource;
    private final boolean myLocationEnabled;
    private final MyLocationStyle myLocationStyle;

    private MyLocationConfig(Builder b) {
        locationSource = b.locationSource;
        myLocationEnabled = b.myLocationEnabled;
        myLocationStyle = b.myLocationStyle;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A builder that starts from every setting of {@code from} (none when it is null). */
    public static Builder newBuilder(MyLocationConfig from) {
        Builder b = new Builder();
        if (from != null) {
            b.locationSource = from.locationSource;
            b.myLocationEnabled = from.myLocationEnabled;
            b.myLocationStyle = from.myLocationStyle;
        }
        return b;
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public static class Builder {
        private LocationSource locationSource;
        private boolean myLocationEnabled;
        private MyLocationStyle myLocationStyle;

        public Builder setLocationSource(LocationSource source) {
            locationSource = source;
            return this;
        }

        public Builder setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
            return this;
        }

        public Builder setMyLocationStyle(MyLocationStyle style) {
            myLocationStyle = style;
            return this;
        }

        public MyLocationConfig build() {
            return new MyLocationConfig(this);
        }
    }
}
