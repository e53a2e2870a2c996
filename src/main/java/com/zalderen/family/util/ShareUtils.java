/*
 * Captures part of the screen as a bitmap, pairs it with a randomly picked caption and opens a
 * poster screen to share it. Each share method first recycles the previous snapshot. It then
 * stores the new bitmap, caption and user id in static fields and starts SharePosterActivity, or
 * SharePosterFullActivity for trajectories. The intent carries only a type key and, for most
 * types, a formatted date string, so the image, caption and user id are reachable only through the
 * getters. Each share method therefore sets all three fields before its startActivity call. The
 * health-record capture edits the live view tree and restores it right after the snapshot, and the
 * family-dynamic capture may stitch up to three list rows into one image.
 */
package com.zalderen.family.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.activity.SharePosterActivity;
import com.zalderen.family.activity.SharePosterFullActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 健康数据分享工具类
 */
public class ShareUtils {

    // 分享的内容类型
    public static final String TYPE_FamilyDynamic  = "TYPE_FamilyDynamic";
    /**
     * Each constant is sent as the intent's "type" extra by exactly one share method, and its
     * value is spelled the same as its own name.
     */
    public static final String TYPE_Trajectory     = "TYPE_Trajectory";
    public static final String TYPE_HealthRecord   = "TYPE_HealthRecord";
    public static final String TYPE_HealthScan     = "TYPE_HealthScan";
    public static final String TYPE_EcgReport      = "TYPE_EcgReport";
    public static final String TYPE_SleepReport    = "TYPE_SleepReport";
    public static final String TYPE_BloodGlucose    = "TYPE_BloodGlucose";
    public static final String TYPE_NowBloodGlucose = "TYPE_NowBloodGlucose";

    // 默认描述随机数组
    private static final String[] FAMILY_DYNAMIC_DESC_LIST = {
            "生活处处有温度\n家人时时共相伴",
            "一端记录温馨\n一端连接家人",
            "家人之间的距离\n从来不远"
    };
    /**
     * Like the list above, each caption list holds three two-line texts split by a newline, and
     * one of them is picked per share.
     */
    private static final String[] TRAJECTORY_DESC_LIST = {
            "把走过的路\n分享给在意的人",
            "记录每一次出发\n也记录每一次归来",
            "脚步所至\n皆是牵挂"
    };
    private static final String[] HEALTH_RECORD_DESC_LIST = {
            "健康变化有迹可循\n家人关心有据可依",
            "健康有记录\n关心更安心",
            "了解家人健康\n让安心常伴左右"
    };
    private static final String[] HEALTH_SCAN_DESC_LIST = {
            "随手扫脸\n收获一份安心健康报告",
            "自拍测健康\n秒出专属身体报告",
            "在家轻松扫脸\n掌握全家健康状况"
    };
    private static final String[] ECG_REPORT_DESC_LIST = {
            "每一次心跳\n都值得被关心",
            "心率当下可查\n牵挂落地心安",
            "了解心脏状态\n让关心更有方向"
    };
    private static final String[] SLEEP_REPORT_DESC_LIST = {
            "读懂每一夜睡眠\n守护每一日安康",
            "睡个好觉\n是最简单的幸福",
            "关注睡眠规律\n让安心陪伴每个夜晚"
    };
    private static final String[] BLOOD_GLUCOSE_DESC_LIST = {
            "十五天动态追踪\n一家人安心守护",
            "十五天认真记录\n值得为自己点赞",
            "十五天的坚持\n收获更多安心"
    };

    private static final String[] NOW_BLOOD_GLUCOSE_DESC_LIST = {
            "血糖波动一目了然\n家人牵挂一路心安",
            "每一份平稳\n都是安心的积累",
            "血糖有记录\n关心不缺席"
    };

    // 根据数组，随机选取一个文本信息
    private static String randomDesc(String[] descList) {
        // A new Random per call picks an index in the range 0 to length minus one, so with three
        // entries each caption has a one-in-three chance.
        int index = new Random().nextInt(descList.length);
        return descList[index];
    }


    // 分享家人动态数据
    public static void shareFamilyDynamic(Activity activity, int userId, View view) {
        // Recycling releases the earlier capture's pixel memory before a new one is held; a
        // recycled bitmap can no longer be drawn by anyone still holding it from getShareBitmap.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        // Cleared so that, when the view is not a RecyclerView, the null check below sends the
        // capture to the whole-view snapshot.
        shareBitmap = null;
        if (view instanceof RecyclerView) {
            shareBitmap = captureFirstThreeVisibleItems((RecyclerView) view);
        }
        // Also reached when the row capture returns null, for example with no adapter, no layout
        // manager, no qualifying rows or a zero total height.
        if (shareBitmap==null) {
            shareBitmap = AppUtil.viewToBitmap(view);
        }
        shareDesc = randomDesc(FAMILY_DYNAMIC_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_FamilyDynamic);
        activity.startActivity(intent);
    }


    // 分享家人轨迹数据
    public static void shareTrajectory(Activity activity, int userId, String date, Bitmap bitmap) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        // The caller's bitmap is stored by reference, so recycling it later here or in
        // clearShareBitmap recycles the caller's object too.
        shareBitmap = bitmap;
        shareDesc = randomDesc(TRAJECTORY_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterFullActivity.class);
        intent.putExtra("type", TYPE_Trajectory);
        // Every hyphen becomes a slash, so a hyphen-separated date shows in the same slash style
        // as the dates the other share types send.
        intent.putExtra("date", date.replaceAll("-", "/"));
        activity.startActivity(intent);
    }


    // 分享健康记录数据
    public static void shareHealthRecord(Activity activity, int userId, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        // Both steps change the live view on screen before capture. The original backgrounds and
        // title visibility are put back right after the capture.
        List<View> changedViews = new ArrayList<>();
        List<Object> oldStates = new ArrayList<>();
        // Must run before modifyCardBackground: it swaps each recorded LinearLayout's
        // GradientDrawable for a mutated copy, so setColor changes only that copy and not drawable
        // state shared with other views, while the original drawable is saved for the restore
        // loop.
        keepCardState(view, changedViews, oldStates);
        modifyCardBackground(view, 0xFFF9F9F9);
        // Titles matching either of two fixed strings are set to GONE; keepCardState already saved
        // the earlier visibility of every TextView, these included.
        hideTitles(view);
        shareBitmap = AppUtil.viewToBitmap(view);
        // The two lists are filled in step, so entry i of oldStates belongs to view i: a Drawable
        // is an original background to put back, and anything else is a boxed visibility value.
        for (int i = 0; i < changedViews.size(); i++) {
            Object state = oldStates.get(i);
            if (state instanceof Drawable) {
                changedViews.get(i).setBackground((Drawable) state);
            } else {
                changedViews.get(i).setVisibility((Integer) state);
            }
        }
        shareDesc = randomDesc(HEALTH_RECORD_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_HealthRecord);
        activity.startActivity(intent);
    }


    // 分享健康扫描数据
    public static void shareHealthScan(Activity activity, int userId, long time, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        // Snapshot of the whole passed view, unlike the trimmed captures used for family dynamics
        // and health records.
        shareBitmap = AppUtil.viewToBitmap(view);
        shareDesc = randomDesc(HEALTH_SCAN_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_HealthScan);
        // The date extra is the timestamp shown as year/month/day.
        intent.putExtra("date", DateUtils.formatDate(new Date(time), "yyyy/MM/dd"));
        activity.startActivity(intent);
    }


    // 分享心电图数据
    public static void shareEcgReport(Activity activity, int userId, long time, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        shareBitmap = AppUtil.viewToBitmap(view);
        shareDesc = randomDesc(ECG_REPORT_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_EcgReport);
        intent.putExtra("date", DateUtils.timestampToDate(time, "yyyy/MM/dd"));
        activity.startActivity(intent);
    }


    // 分享睡眠记录数据
    public static void shareSleepReport(Activity activity, int userId, long time, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        shareBitmap = AppUtil.viewToBitmap(view);
        shareDesc = randomDesc(SLEEP_REPORT_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_SleepReport);
        // The range starts one day (86,400,000 ms) before the given time with the year shown, and
        // ends on the given day without it: a time on day D yields D-1 as yyyy/MM/dd, a hyphen,
        // then D as MM/dd.
        String stTime = DateUtils.timestampToDate(time - (24 * 60 * 60 * 1000), "yyyy/MM/dd");
        String edTime = DateUtils.timestampToDate(time, "MM/dd");
        intent.putExtra("date", stTime +  "-" + edTime);
        activity.startActivity(intent);
    }


    // 分享血糖数据
    public static void shareBloodGlucoseReport(Activity activity, int userId, String startDate, String endDate, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        shareBitmap = AppUtil.viewToBitmap(view);
        shareDesc = randomDesc(BLOOD_GLUCOSE_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_BloodGlucose);

        // Both inputs are parsed as yyyy-MM-dd; the start keeps its year and the end shows only
        // month and day, joined by a hyphen in the same way as the sleep range.
        String stTime = DateUtils.formatDateString(startDate, "yyyy-MM-dd", "yyyy/MM/dd");
        String edTime = DateUtils.formatDateString(endDate, "yyyy-MM-dd", "MM/dd");
        intent.putExtra("date", stTime +  "-" + edTime);
        activity.startActivity(intent);
    }

    // 分享当前血糖数据
    public static void shareNowBloodGlucoseReport(Activity activity, int userId, String time, View view) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle(); // 释放旧 Bitmap
        }
        shareBitmap = AppUtil.viewToBitmap(view);
        shareDesc = randomDesc(NOW_BLOOD_GLUCOSE_DESC_LIST);
        ShareUtils.userId = userId;
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra("type", TYPE_NowBloodGlucose);
        // The input is parsed as yyyy-MM-dd HH:mm:ss, and only the date part is shown, without the
        // time of day.
        String showTime = DateUtils.formatDateString(time, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");
        intent.putExtra("date", showTime);
        activity.startActivity(intent);
    }


    // 临时存储变量
    private static Bitmap shareBitmap;
    private static String shareDesc;
    private static int userId;
    public static Bitmap getShareBitmap() {
        return shareBitmap;
    }
    /**
     * Recycles and clears the stored snapshot only when one is present and not yet recycled.
     */
    public static void clearShareBitmap() {
        if (shareBitmap!=null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
    public static String getShareDesc() {
        return shareDesc;
    }
    public static int getUserId() {
        return userId;
    }



    // 截取可见的前三个卡片
    public static Bitmap captureFirstThreeVisibleItems(RecyclerView recyclerView) {
        // Returns null instead of throwing when there is nothing to capture, which makes
        // shareFamilyDynamic fall back to a full-view snapshot.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return null;
        }

        // The layout manager is only checked for null here; rows are read straight from the
        // RecyclerView's attached children.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        // 1. 收集前三个可见的子项（跳过适配器位置 0 和 1）
        List<View> visibleItems = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // A child counts as visible when any part of it overlaps the RecyclerView's vertical
            // bounds, so a partly scrolled-off row is captured whole; children are walked in
            // layout order, and adapter positions 0 and 1 are left out.
            if (child.getBottom() > 0 && child.getTop() < recyclerView.getHeight()) {
                int position = recyclerView.getChildAdapterPosition(child);
                if (position >= 0 && position < 2) continue;
                visibleItems.add(child);
                if (visibleItems.size() >= 3) break;
            }
        }
        if (visibleItems.isEmpty()) return null;
        // 2. 计算合并后的Bitmap尺寸
        int totalHeight = 0;
        int maxWidth = 0;
        // Example: rows 200, 300 and 250 px tall and 1080, 1080 and 1000 px wide give a 1080 x 750
        // bitmap, with the rows drawn at y = 0, 200 and 500.
        for (View item : visibleItems) {
            totalHeight += item.getHeight();
            maxWidth = Math.max(maxWidth, item.getWidth());
        }
        // Zero-sized rows would make Bitmap.createBitmap throw, so the method gives up with null
        // instead.
        if (totalHeight <= 0) return null;
        // 3. 临时关闭子View裁剪
        boolean oldClipChildren = recyclerView.getClipChildren();
        recyclerView.setClipChildren(false);
        // 4. 创建合并的Bitmap
        Bitmap combinedBitmap = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        // 5. 逐个绘制子项
        int currentY = 0;
        for (View item : visibleItems) {
            int viewWidth = item.getWidth();
            int viewHeight = item.getHeight();
            Bitmap viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas viewCanvas = new Canvas(viewBitmap);
            // Each row draws into its own canvas at its own origin, so rows are stacked
            // left-aligned at x = 0, and a narrower row leaves the rest of its strip transparent.
            item.draw(viewCanvas);
            canvas.drawBitmap(viewBitmap, 0, currentY, null);
            currentY += viewHeight;
            // The row's pixels are already copied into combinedBitmap, so its temporary bitmap is
            // freed at once.
            if (!viewBitmap.isRecycled()) {
                viewBitmap.recycle();
            }
        }
        // 6. 恢复子View裁剪设置
        recyclerView.setClipChildren(oldClipChildren);
        return combinedBitmap;
    }


    // 修改卡片颜色
    private static void modifyCardBackground(View view, int newColor) {
        // Only LinearLayouts have their GradientDrawable background recolored, and setColor
        // replaces the fill with one solid color; other ViewGroups are only descended into, and
        // plain views are left as they are.
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            // 修改背景颜色
            Drawable background = linearLayout.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setColor(newColor);
            }
            // 递归处理子View
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                modifyCardBackground(child, newColor);
            }
        } else if (view instanceof ViewGroup) {
            // 如果不是LinearLayout，但属于ViewGroup，继续遍历子View
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                modifyCardBackground(child, newColor);
            }
        }
    }


    // 记录卡片原背景和文字可见性，并为背景换上独立副本
    private static void keepCardState(View view, List<View> views, List<Object> states) {
        // Every TextView's visibility is saved, boxed as an Integer, which lets the restore loop
        // tell it apart from a saved Drawable.
        if (view instanceof TextView) {
            views.add(view);
            states.add(view.getVisibility());
        } else if (view instanceof ViewGroup) {
            Drawable background = view.getBackground();
            // Only backgrounds that can be cloned through a constant state are swapped; the
            // restore loop later puts the saved original back in place of the copy.
            if (view instanceof LinearLayout && background instanceof GradientDrawable
                    && background.getConstantState() != null) {
                views.add(view);
                states.add(background);
                view.setBackground(background.getConstantState().newDrawable().mutate());
            }
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                keepCardState(viewGroup.getChildAt(i), views, states);
            }
        }
    }


    // 隐藏标题
    private static void hideTitles(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // The match is on the whole text, so a title with extra characters or spaces stays
            // visible.
            if ("健康报告".equals(text) || "活动轨迹".equals(text)) {
                textView.setVisibility(View.GONE);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                hideTitles(child);
            }
        }
    }


    public static String systemStr;

}
