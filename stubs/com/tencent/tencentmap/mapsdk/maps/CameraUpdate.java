/*
 * Stand-in for the Tencent map SDK's CameraUpdate (com.tencent.tencentmap.mapsdk.maps): a camera
 * move made by CameraUpdateFactory; the map works out the new camera from its current one and its
 * view size.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(TencentMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
