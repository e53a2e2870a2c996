package com.zalderen.family.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Map;
import java.util.WeakHashMap;

public class ShakeAnimationUtil {


    private static final String PROPERTY_TRANSLATION_Y = "translationY";

    private static final Map<View, ObjectAnimator> sShakeAnimators = new WeakHashMap<>();

    public static void startShake(View view, float distanceDp, long duration) {
        startShake(view, distanceDp, duration, 0);
    }

    public static void startShake(View view, float distanceDp, long duration, long delay) {
        if (view == null) return;

        float distancePx = -AppUtil.dip2px(view.getContext(), distanceDp);

        ObjectAnimator shake = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y,
                0f, distancePx);
        shake.setDuration(duration / 2);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.setRepeatCount(ObjectAnimator.INFINITE);
        shake.setRepeatMode(ObjectAnimator.REVERSE);

        if (delay > 0) {
            shake.setStartDelay(delay);
        }

        sShakeAnimators.put(view, shake);
        shake.start();
    }


    public static void startShakeWithAnimatorSet(View view, float distanceDp, long duration, int repeatCount) {
        if (view == null) return;

        float distancePx =-AppUtil.dip2px(view.getContext(), distanceDp);
        long halfDuration = duration / 2;

        // One animator in reverse mode: (repeatCount + 1) up-down cycles that end back at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y,
                0f, distancePx);
        shake.setDuration(halfDuration);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.setRepeatCount(repeatCount < 0 ? ObjectAnimator.INFINITE : repeatCount * 2 + 1);
        shake.setRepeatMode(ObjectAnimator.REVERSE);
        shake.start();
    }

    public static void stopShake(View view) {
        if (view != null) {
            view.animate().cancel();
            ObjectAnimator shake = sShakeAnimators.remove(view);
            if (shake != null) {
                shake.cancel();
            }
            view.setTranslationY(0f);
        }
    }
    public static void startShakeTranslate(View view, float distanceDp, long duration, int repeatCount) {
        if (view == null) return;

        float distancePx = AppUtil.dip2px(view.getContext(), distanceDp);

        TranslateAnimation shake = new TranslateAnimation(0f, 0f, 0f, -distancePx);

        shake.setDuration(duration / 2);
        shake.setRepeatCount(repeatCount);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setInterpolator(view.getContext(), android.R.interpolator.accelerate_decelerate);

        view.startAnimation(shake);
    }
    public static void stopShakeTranslate(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

}
