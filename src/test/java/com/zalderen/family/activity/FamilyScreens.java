package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.dialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.ScanActivity;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.fragment.UserCenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: the steps the membership tests share. */
public final class FamilyScreens {
    private FamilyScreens() {
    }

    /** The "我的家" tab, selected. */
    public static UserCenterFragment userCenter(MainActivity main) {
        main.binding.tabLayout.getTabAt(3).select();
        AppDriver.idle();
        return (UserCenterFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get();
    }

    /** Taps an entry of the join/invite popup (JoinFamilyPop) on screen. */
    public static void tapInPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Taps the confirm button of the dialog on screen. */
    public static void confirm() {
        AppDriver.click(dialog().findViewById(R.id.tv_confirm));
    }

    /** The scan the screen started, answered by the scanner stand-in (ScanUtil.setNextScanText). */
    public static void scanned(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppDriver.idle();
    }

    /** A row of a list on screen, laid out so that it can be tapped. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
