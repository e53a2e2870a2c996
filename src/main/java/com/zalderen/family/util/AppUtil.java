package com.zalderen.family.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderen.family.R;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.bean.ConfigImgUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: toasts and logs, dp and screen sizes, images, versions, backgrounds, list
 * scrolling, and the place-tag icons of assets/config.json. The instance carries two values handed
 * between screens: a pending invite link and the page a payment returns to.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";
    private static final AppUtil INSTANCE = new AppUtil();
    private static final List<ConfigImgUrl> tagIcons = new ArrayList<>();

    /** Invite link read at start, consumed by MainActivity; "" when none. */
    public String inviteData = "";
    /** Page a web view falls back to when a WeChat link cannot load; "" when none. */
    public String newPageUrl = "";

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    public static void toastMessage(String message) {
        ToastUtils.show(message);
    }

    /** Logs to Logcat, and also to the day's log file when toFile is set. */
    public static void hawksLog(String message, boolean toFile) {
        Log.d(TAG, String.valueOf(message));
        if (toFile) {
            LogUtil.logToFile(message);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpI(Context context, float dpValue) {
        return (int) dp2px(context.getResources(), dpValue);
    }

    public static float dp2px(Resources resources, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The view as drawn now; null while it has no size. */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void loadHeader(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.icon_default_header)
                .error(R.drawable.icon_default_header)
                .into(imageView);
    }

    /** versionName of the installed app, "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version sent to the backend. */
    public static String appVersion(Context context) {
        return getAppVersion(context);
    }

    /** Compares dotted versions part by part as numbers: >0 when v1 is newer, 0 when equal. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String base64Encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The asset as UTF-8 text; null when it cannot be read. */
    public static String readJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            hawksLog("readJsonFromAssets " + fileName + ": " + e.getMessage(), false);
            return null;
        }
    }

    /** Loads the place-tag icons of assets/config.json for getUrlWithTag. */
    public static void loadLocationLocalData() {
        String json = readJsonFromAssets(MyApplication.getInstance(), "config.json");
        List<ConfigImgUrl> list = new Gson().fromJson(json, new TypeToken<List<ConfigImgUrl>>() {}.getType());
        synchronized (tagIcons) {
            tagIcons.clear();
            if (list != null) {
                tagIcons.addAll(list);
            }
        }
    }

    /** Icon URL of a place tag; "" when the tag is unknown or the icons are not loaded. */
    public static String getUrlWithTag(int tag) {
        synchronized (tagIcons) {
            for (ConfigImgUrl item : tagIcons) {
                if (item.getTag() == tag) {
                    return item.getImgUrl();
                }
            }
        }
        return "";
    }

    /** The map's centre pin: a green dot with a white ring. */
    public static Drawable createPinDrawable(Context context) {
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.parseColor("#71BD26"));
        pin.setStroke(dip2px(context, 3), Color.WHITE);
        int size = dip2px(context, 24);
        pin.setSize(size, size);
        return pin;
    }

    public static void setAlphaRoundBg(View view, int alpha, int color, int radiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        bg.setCornerRadius(dip2px(view.getContext(), radiusDp));
        view.setBackground(bg);
    }

    public static void setRoundStrokeBg(View view, int fillColor, int strokeColor, int strokeDp, int radiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fillColor);
        bg.setStroke(dip2px(view.getContext(), strokeDp), strokeColor);
        bg.setCornerRadius(dip2px(view.getContext(), radiusDp));
        view.setBackground(bg);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Scrolls a horizontal list so the item at position sits in the middle. */
    public static void scrollHorizontalToCenter(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            recyclerView.scrollToPosition(position);
            return;
        }
        View item = lm.findViewByPosition(position);
        int itemWidth = item != null ? item.getWidth() : 0;
        ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, (recyclerView.getWidth() - itemWidth) / 2);
    }

    public static void smoothScrollHorizontalToCenter(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        lm.startSmoothScroll(scroller);
    }

    /** Groups thousands: 12345 gives "12,345". */
    public static String numberFormat(int number) {
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }
}
