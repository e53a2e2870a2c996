/*
 * Stand-in for the map context that the Tencent map SDK's TencentMap.getMapContext() hands out
 * (com.tencent.tencentmap.mapsdk.maps): here only the maker of marker scale animations.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.IScaleAnimation;

public class TencentMapContext {
    TencentMapContext() {
    }

    public IScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new IScaleAnimation() {
            private long duration;
            private AnimationListener listener;

            @Override
            public void setDuration(long durationMs) {
                duration = durationMs;
            }

            @Override
            public void setAnimationListener(AnimationListener l) {
                listener = l;
            }

            @Override
            public long getDuration() {
                return duration;
            }

            @Override
            public AnimationListener getAnimationListener() {
                return listener;
            }
        };
    }
}
