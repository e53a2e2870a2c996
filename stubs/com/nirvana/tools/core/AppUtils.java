package com.nirvana.tools.core;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the utility class of the Aliyun number-auth (one-tap sign-in) SDK, which is not
 * served. The app calls only its unit conversions, done here for real; nothing of the SDK's
 * sign-in is called, so none of it is stood in for.
 */
public class AppUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
