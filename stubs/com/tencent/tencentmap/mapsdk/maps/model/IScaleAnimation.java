/*
 * Stand-in for the Tencent map SDK's IScaleAnimation (com.tencent.tencentmap.mapsdk.maps.model): a
 * marker scale animation from TencentMapContext.createScaleAnimation. The stand-in map draws no
 * markers, so the animation has nothing to scale: Marker.startAnimation only times its start and
 * end for the listener.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public interface IScaleAnimation {
    void setDuration(long durationMs);

    void setAnimationListener(AnimationListener listener);

    long getDuration();

    AnimationListener getAnimationListener();
}
