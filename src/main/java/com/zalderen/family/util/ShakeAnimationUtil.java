package com.zalderen.family.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ShakeAnimationUtil {


    private static final String PROPERTY_TRANSLATION_Y = "translationY";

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

        shake.start();
    }


    public static void startShakeWithAnimatorSet(View view, float distanceDp, long duration, int repeatCount) {
        if (view == null) return;

        float distancePx =-AppUtil.dip2px(view.getContext(), distanceDp);
        long halfDuration = duration / 2;

        ObjectAnimator up = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y,
                0f, distancePx);
        up.setDuration(halfDuration);
        up.setInterpolator(new AccelerateDecelerateInterpolator());
        up.setRepeatCount(repeatCount);

        ObjectAnimator down = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y,
                distancePx, 0f);
        down.setDuration(halfDuration);
        down.setInterpolator(new AccelerateDecelerateInterpolator());
        down.setRepeatCount(repeatCount);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(up, down);
        animatorSet.start();
    }

    public static void stopShake(View view) {
        if (view != null) {
            view.animate().cancel();
            view.setTranslationY(0f);
        }
    }
    public static void startShakeTranslate(View view, float distanceDp, long duration, int repeatCount) {
        if (view == null) return;

        float distancePx = (float) AppUtil.dip2px(view.getContext(), distanceDp);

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
