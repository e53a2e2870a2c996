/*
 * Makes a map marker pulse by chaining scale animations. Each 1000 ms animation scales between 1.0
 * and 1.3. Its end listener flips isEnlarging and starts the next one while isBreathing is still
 * true. stopBreathing clears the flag, so the next end callback ends the chain, and it detaches
 * the marker's animation. isEnlarging is never reset, so a restart continues from the direction
 * the last pulse left off.
 */
package com.zalderen.family.util;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.IScaleAnimation;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public class BreathEffect {

    private Marker marker;
    private TencentMap tencentMap;
    private boolean isEnlarging = true; // 控制是放大还是缩小
    private boolean isBreathing = false;

    public BreathEffect(Marker marker, TencentMap tencentMap) {
        this.marker = marker;
        this.tencentMap = tencentMap;
    }

    // 启动呼吸效果
    public void startBreathing() {
        isBreathing = true;
        // When enlarging the marker goes 1.0 → 1.3; otherwise 1.3 → 1.0, and both axes use the
        // same values.
        float fromX = isEnlarging ? 1.0f : 1.3f;
        float toX = isEnlarging ? 1.3f : 1.0f;
        float fromY = fromX;
        float toY = toX;

        IScaleAnimation scaleAnimation = tencentMap.getMapContext().createScaleAnimation(fromX, toX, fromY,toY);
        scaleAnimation.setDuration(1000);
        // 缩放在x轴方向和y轴方向的始末比例（与原始尺寸比），1.3则为放大原始尺寸的1.3倍
        scaleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // This check is what ends the chain; without it each end callback would start
                // another animation indefinitely.
                if (!isBreathing) {
                    return;
                }
                isEnlarging = !isEnlarging; // 切换状态
                startBreathing();
            }
        });

        // With a null marker the animation is built but never attached or started.
        if (marker != null) {
            marker.setAnimation(scaleAnimation);
            marker.startAnimation();
        }
    }

    // 停止呼吸效果
    public void stopBreathing() {
        isBreathing = false;
        if (marker != null) {
            marker.setAnimation(null);
        }
    }
}
