package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static com.zalderen.family.activity.FamilyScreens.confirm;
import static com.zalderen.family.activity.FamilyScreens.row;
import static com.zalderen.family.activity.FamilyScreens.userCenter;
import static com.zalderen.family.activity.OtherUser.asAppUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.activity.deviceMember.PetMemberDetailActivity;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** The member list and leaving the family; profiles; device members' and pets' details. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String LOCATOR = "xinchun_slc_gps_vehicle_locator";
    private final AppDriver app = new AppDriver();
    private final DataCache cache = DataCache.getInstance();

    @Before
    public void start() throws Exception {
        app.start();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private MemberListActivity memberList(MainActivity main, int members) {
        userCenter(main).binding.llMore.performClick();
        MemberListActivity list = (MemberListActivity) followStart();
        waitFor("the members", () -> list.binding.recyclerView.getAdapter().getItemCount() == members);
        return list;
    }

    /** The texts on the member list, its rows laid out. */
    private static List<String> shown(MemberListActivity list) {
        row(list.binding.recyclerView, 0);
        return texts(list);
    }

    /** The screen that the member list opens for the member in the row. */
    private static Activity openRow(MemberListActivity list, int position) {
        row(list.binding.recyclerView, position).findViewById(R.id.ll_item).performClick();
        return followStart();
    }

    /** A locator member (2) or pet (3) added to the family by the user with the token. */
    private void addLocatorMember(OtherUser by, String sn, int memberType, String nickname, String profile) throws IOException {
        app.backend.registerDevice(sn, LOCATOR);
        String add = "{\"familyId\":" + cache.getFamilyId() + ",\"memberType\":\"" + memberType + "\",\"nickname\":\"" + nickname
                + "\",\"deviceSn\":\"" + sn + "\",\"deviceTypeCode\":\"" + LOCATOR + "\",\"profile\":" + profile + "}";
        if (by == null) asAppUser(app, "abodeapi/appguardian/member/device/add", add);
        else by.post("abodeapi/appguardian/member/device/add", add);
    }

    private JsonObject profile(Activity detail) throws IOException {
        return asAppUser(app, "abodeapi/appguardian/profile/getProfile", "{\"dmId\":" + detail.getIntent().getIntExtra("dmId", 0) + "}")
                .getAsJsonObject();
    }

    @Test
    public void theMemberListShowsEveryMemberAndQuittingLeavesTheFamily() throws Exception {
        MainActivity main = app.signedInMain();
        int mine = cache.getFamilyId();
        OtherUser other = new OtherUser(app, "13900139000");
        other.joinAppUsersFamily();
        addLocatorMember(null, "GPS0001", 2, "外婆", "{}");
        MemberListActivity list = memberList(main, 3);
        assertTrue(shown(list).containsAll(List.of("用户8000的家", "用户8000", "本人", "用户9000", "外婆")));

        Activity detail = openRow(list, 2);
        assertTrue(detail instanceof DeviceMemberDetailActivity);
        assertEquals(cache.getUserId(), detail.getIntent().getIntExtra("bindUserId", 0));
        list.binding.header.tvMore.performClick();
        confirm();
        waitFor("the quit", list::isFinishing);
        assertEquals("退出成功", toast());
        waitFor("a family of one's own", () -> cache.getFamilyId() > 0 && cache.getFamilyId() != mine);
        JsonObject left = other.post("abodeapi/appguardian/member/checkFamilyMemberCount", "{}").getAsJsonObject();
        assertEquals(mine, left.get("familyId").getAsInt());
        assertEquals(2, left.get("memberCount").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnProfileTakesANameAPhotoAHistoryAndNotifications() throws Exception {
        MainActivity main = app.signedInMain();
        userCenter(main).binding.ivHeader.performClick();
        EditUserInfoActivity edit = (EditUserInfoActivity) followStart();
        waitFor("the profile", () -> edit.binding.etNickName.getText().length() > 0);
        assertEquals(View.GONE, edit.binding.tvDelete.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.binding.llAvatarChange.performClick();
        dialog().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        File photo = new File(edit.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(uCrop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor("the crop", uCrop::isFinishing);
        shadowOf(edit).receiveResult(crop.intent, shadowOf(uCrop).getResultCode(), shadowOf(uCrop).getResultIntent());
        waitFor("the photo uploaded", () -> dialog() == null);

        edit.binding.etNickName.setText("小明");
        edit.binding.gridView.performItemClick(null, 1, 1);
        ((Switch) row(edit.binding.authorRecyclerView, 2).findViewById(R.id.s_author)).setChecked(true);
        edit.binding.tvSave.performClick();
        waitFor("saved", edit::isFinishing);
        JsonObject me = asAppUser(app, "api/user/user/detail", "{}").getAsJsonObject();
        assertEquals("小明", me.get("nickname").getAsString());
        assertTrue(me.get("avatar").getAsString().startsWith(app.backend.url()));
        assertEquals(1, me.getAsJsonArray("medicalHistory").get(1).getAsJsonObject().get("hasHistory").getAsInt());
        assertEquals(1, me.getAsJsonArray("notifyPermissions").get(2).getAsJsonObject().get("permission").getAsInt());
    }

    @Test
    public void aMembersRemarkIsSavedAndTheMemberCanBeRemoved() throws Exception {
        MainActivity main = app.signedInMain();
        OtherUser other = new OtherUser(app, "13900139000");
        other.joinAppUsersFamily();
        MemberListActivity list = memberList(main, 2);
        EditUserInfoActivity edit = (EditUserInfoActivity) openRow(list, 1);
        waitFor("the member", () -> "用户9000".equals(edit.binding.etNickName.getText().toString()));
        assertFalse(edit.binding.etNickName.isEnabled());

        edit.binding.etRelation.setText("爸爸");
        edit.binding.tvSave.performClick();
        waitFor("saved", edit::isFinishing);
        waitFor("the remark in the list", () -> shown(list).contains("爸爸"));
        EditUserInfoActivity again = (EditUserInfoActivity) openRow(list, 1);
        assertEquals("移出家庭群组", again.binding.tvDelete.getText().toString());
        again.binding.tvDelete.performClick();
        confirm();
        waitFor("removed", again::isFinishing);
        assertEquals("移出成功", toast());
        waitFor("the list without them", () -> list.binding.recyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theBinderEditsALocatorMembersProfileAndRemovesAPet() throws Exception {
        MainActivity main = app.signedInMain();
        addLocatorMember(null, "GPS0001", 2, "外婆", "{\"weight\":\"60\"}");
        addLocatorMember(null, "GPS0002", 3, "旺财", "{\"color\":\"黄色\"}");
        MemberListActivity list = memberList(main, 3);
        DeviceMemberDetailActivity grandma = (DeviceMemberDetailActivity) openRow(list, 1);
        waitFor("the profile", () -> "60".equals(grandma.binding.etWeight.getText().toString()));
        assertEquals("GPS0001", grandma.binding.tvDeviceCode.getText().toString());

        grandma.binding.etWeight.setText("61");
        grandma.binding.tvSave.performClick();
        waitFor("saved", grandma::isFinishing);
        assertEquals("61", profile(grandma).get("weight").getAsString());
        PetMemberDetailActivity pet = (PetMemberDetailActivity) openRow(list, 2);
        waitFor("the profile", () -> "黄色".equals(pet.binding.etColor.getText().toString()));
        pet.binding.tvDelete.performClick();
        confirm();
        waitFor("removed", pet::isFinishing);
        assertEquals("移出成功", toast());
        waitFor("the list without it", () -> list.binding.recyclerView.getAdapter().getItemCount() == 2);
    }

    @Test
    public void onlyTheMemberWhoBoundALocatorMayEditOrRemoveIt() throws Exception {
        MainActivity main = app.signedInMain();
        OtherUser other = new OtherUser(app, "13900139000");
        other.joinAppUsersFamily();
        addLocatorMember(other, "GPS0001", 2, "外公", "{}");
        addLocatorMember(other, "GPS0002", 3, "咪咪", "{}");
        MemberListActivity list = memberList(main, 4);

        DeviceMemberDetailActivity grandpa = (DeviceMemberDetailActivity) openRow(list, 2);
        waitFor("the profile", () -> "外公".equals(grandpa.binding.etNickName.getText().toString()));
        assertFalse(grandpa.binding.etNickName.isEnabled());
        assertEquals(View.GONE, grandpa.binding.tvSave.getVisibility());
        assertEquals(View.GONE, grandpa.binding.tvDelete.getVisibility());
        PetMemberDetailActivity cat = (PetMemberDetailActivity) openRow(list, 3);
        waitFor("the profile", () -> "咪咪".equals(cat.binding.etNickName.getText().toString()));
        assertFalse(cat.binding.etColor.isEnabled());
        assertEquals(View.GONE, cat.binding.tvSave.getVisibility());
        assertEquals(View.GONE, cat.binding.tvDelete.getVisibility());
    }

    @Test
    public void leavingFromTheOwnProfileReturnsToMainWithAFamilyOfOnesOwn() throws Exception {
        MainActivity main = app.signedInMain();
        int mine = cache.getFamilyId();
        new OtherUser(app, "13900139000").joinAppUsersFamily();
        MemberListActivity list = memberList(main, 2);
        EditUserInfoActivity edit = (EditUserInfoActivity) openRow(list, 0);
        assertEquals("退出家庭群组", edit.binding.tvDelete.getText().toString());

        edit.binding.tvDelete.performClick();
        confirm();
        waitFor("main", () -> "MainActivity".equals(nextStart()));
        assertEquals("移出成功", toast());
        waitFor("a family of one's own", () -> cache.getFamilyId() > 0 && cache.getFamilyId() != mine);
    }
}
