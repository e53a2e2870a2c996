/*
 * Stand-in for the Tencent map SDK's BitmapDescriptorFactory
 * (com.tencent.tencentmap.mapsdk.maps.model): makes icons from a bitmap, a view or an asset file
 * name, keeping the source as given (the stand-in map draws no icons).
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, null, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null, view, null);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(null, null, assetName);
    }
}
