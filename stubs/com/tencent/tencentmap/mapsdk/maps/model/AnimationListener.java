/*
 * Stand-in for the Tencent map SDK's marker AnimationListener
 * (com.tencent.tencentmap.mapsdk.maps.model): told when a marker animation starts and ends.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
