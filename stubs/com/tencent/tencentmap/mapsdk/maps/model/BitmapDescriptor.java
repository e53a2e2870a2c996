/*
 * Stand-in for the Tencent map SDK's BitmapDescriptor (com.tencent.tencentmap.mapsdk.maps.model): a
 * marker or location icon. It keeps what it was made from: a bitmap, a view or an asset name.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final View view;
    private final String assetName;

    BitmapDescriptor(Bitmap bitmap, View view, String assetName) {
        this.bitmap = bitmap;
        this.view = view;
        this.assetName = assetName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public View getView() {
        return view;
    }

    public String getAssetName() {
        return assetName;
    }
}
