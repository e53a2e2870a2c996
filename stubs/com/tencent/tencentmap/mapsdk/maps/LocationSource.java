/*
 * Stand-in for the Tencent map SDK's LocationSource (com.tencent.tencentmap.mapsdk.maps): what
 * feeds the map's my-location layer. The map activates it with a listener when the layer is
 * turned on and deactivates it when the layer goes off or the map is destroyed.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
