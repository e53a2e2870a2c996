package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static com.zalderen.family.activity.FamilyScreens.confirm;
import static com.zalderen.family.activity.FamilyScreens.scanned;
import static com.zalderen.family.activity.FamilyScreens.tapInPopup;
import static com.zalderen.family.activity.FamilyScreens.userCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.deviceMember.JoinFamilyActivity;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClipboardUtils;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.InviteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Inviting to the family (a share code and its QR) and joining one (typed, pasted, scanned, linked). */
@RunWith(RobolectricTestRunner.class)
public class InviteJoinTest {
    private static final String INVITE_URL = "https://invite.example/mobile/pages/share/index?shareType=2&shareId=";
    private static final String WIFI_CODE = "WIFI:S:home;T:WPA;P:12345678;;";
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

    private JoinFamilyActivity joinScreen(MainActivity main) {
        userCenter(main).binding.ivInvite.performClick();
        tapInPopup(R.id.ll_join);
        return (JoinFamilyActivity) followStart();
    }

    private void typeAndJoin(JoinFamilyActivity join, String code) {
        join.binding.codeInput.getEditText().setText(code);
        join.binding.tvJoin.performClick();
    }

    /** The invite dialog on the screen names the inviter; confirming joins their family. */
    private void acceptInvite(Activity screen, OtherUser inviter) {
        waitFor("the invite", () -> dialog() instanceof InviteDialog);
        assertTrue(texts(screen).contains("是否加入 用户9000 的家庭组"));
        confirm();
        waitFor("the new family", () -> cache.getFamilyId() == inviter.familyId);
    }

    @Test
    public void theInviteScreenShowsACodeThatAnotherUserJoinsWith() throws Exception {
        MainActivity main = app.signedInMain();
        userCenter(main).binding.ivInvite.performClick();
        tapInPopup(R.id.ll_invite);
        InviteMemberActivity invite = (InviteMemberActivity) followStart();
        waitFor("the code", () -> invite.binding.tvCode.getText().length() == 6);
        String code = invite.binding.tvCode.getText().toString();

        invite.binding.tvCopy.performClick();
        assertEquals(code, ClipboardUtils.getClipText(invite));
        invite.binding.llPet.performClick();
        invite.binding.llMember.performClick();
        assertEquals(R.drawable.icon_member_active, shadowOf(invite.binding.ivMember.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_pet, shadowOf(invite.binding.ivPet.getDrawable()).getCreatedFromResId());
        invite.binding.llNav2.performClick();
        assertEquals(View.GONE, invite.binding.llContent1.getVisibility());
        assertEquals(View.VISIBLE, invite.binding.llContent2.getVisibility());
        assertNotNull(invite.binding.ivCode.getDrawable());
        invite.binding.tvShare.performClick();
        assertEquals("未安装微信", toast());

        OtherUser other = new OtherUser(app, "13900139000");
        JsonObject joined = other.post("abodeapi/appguardian/family/join", "{\"shareToken\":\"" + code + "\"}").getAsJsonObject();
        assertEquals(cache.getFamilyId(), joined.get("id").getAsInt());
        assertEquals(2, joined.get("memberCount").getAsInt());
    }

    @Test
    public void aTypedCodeJoinsThatFamily() throws Exception {
        OtherUser other = new OtherUser(app, "13900139000");
        String code = other.inviteCode();
        MainActivity main = app.signedInMain();
        JoinFamilyActivity join = joinScreen(main);

        typeAndJoin(join, code.substring(0, 5));
        AppDriver.idle();
        assertNull(dialog());
        typeAndJoin(join, code);
        acceptInvite(join, other);
        assertEquals("恭喜您加入成功", toast());
        assertTrue(join.isFinishing());
    }

    @Test
    public void aPastedCodeFillsTheCodeOnlyWhenItIsLettersAndDigits() throws Exception {
        OtherUser other = new OtherUser(app, "13900139000");
        String code = other.inviteCode();
        MainActivity main = app.signedInMain();
        JoinFamilyActivity join = joinScreen(main);
        ClipboardManager clipboard = (ClipboardManager) join.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "邀请码 " + code));
        join.binding.tvPaste.performClick();
        assertEquals("", join.binding.codeInput.getInputContent());
        clipboard.setPrimaryClip(ClipData.newPlainText("", code));
        join.binding.tvPaste.performClick();
        assertEquals(code, join.binding.codeInput.getInputContent());
        join.binding.tvJoin.performClick();
        acceptInvite(join, other);
    }

    @Test
    public void aScannedInviteQrCodeJoinsAndOtherCodesAreRefused() throws Exception {
        OtherUser other = new OtherUser(app, "13900139000");
        MainActivity main = app.signedInMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);

        // A code that is no link at all, such as a Wi-Fi one, is refused too.
        ScanUtil.setNextScanText(WIFI_CODE);
        userCenter(main).binding.ivScan.performClick();
        scanned(main);
        assertEquals("扫码内容不正确", toast());
        ScanUtil.setNextScanText(INVITE_URL + other.inviteCode());
        userCenter(main).binding.ivScan.performClick();
        scanned(main);
        acceptInvite(main, other);
        JoinFamilyActivity join = joinScreen(main);
        ScanUtil.setNextScanText("https://shop.example/item?id=7");
        join.binding.header.ivMore.performClick();
        scanned(join);
        assertEquals("扫码内容不正确", toast());
        ScanUtil.setNextScanText(WIFI_CODE);
        join.binding.header.ivMore.performClick();
        scanned(join);
        assertEquals("扫码内容不正确", toast());
    }

    @Test
    public void theJoinScreensScannerReadsTheInviteQrCode() throws Exception {
        OtherUser other = new OtherUser(app, "13900139000");
        MainActivity main = app.signedInMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        JoinFamilyActivity join = joinScreen(main);

        ScanUtil.setNextScanText(INVITE_URL + other.inviteCode());
        join.binding.header.ivMore.performClick();
        scanned(join);
        acceptInvite(join, other);
    }

    /** The splash screen starts the app's NeverCrash loop, which holds the main thread as on a device. */
    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void anInviteLinkThatOpensTheAppJoinsOnceMainIsShown() throws Exception {
        OtherUser other = new OtherUser(app, "13900139000");
        app.signedInMain();
        Uri link = Uri.parse("bscfamily://join?shareType=2&shareId=" + other.inviteCode());
        cache.setString("app_version", AppUtil.getAppVersion(RuntimeEnvironment.getApplication()));
        open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link));
        AppDriver.splashTimerEnds();
        waitFor("main", () -> "MainActivity".equals(nextStart()));

        acceptInvite(followStart(), other);
    }

    @Test
    public void joiningFromAFamilyOfThreeAsksToLeaveItFirst() throws Exception {
        MainActivity main = app.signedInMain();
        new OtherUser(app, "13700137000").joinAppUsersFamily();
        new OtherUser(app, "13600136000").joinAppUsersFamily();
        OtherUser other = new OtherUser(app, "13900139000");
        JoinFamilyActivity join = joinScreen(main);

        typeAndJoin(join, other.inviteCode());
        waitFor("the question", () -> texts(join).contains("退出并加入"));
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(dialog());
        join.binding.tvJoin.performClick();
        waitFor("the question", () -> texts(join).contains("退出并加入"));
        confirm();
        acceptInvite(join, other);
    }

    @Test
    public void theOwnFamilysCodeOnlyTellsSoAndAnUnknownCodeIsRefused() throws Exception {
        MainActivity main = app.signedInMain();
        int mine = cache.getFamilyId();
        String own = OtherUser.asAppUser(app, "abodeapi/appguardian/share/create", "{}").getAsJsonObject().get("shareToken").getAsString();
        JoinFamilyActivity join = joinScreen(main);

        typeAndJoin(join, own);
        waitFor("the notice", () -> texts(join).contains("您已经在家庭群组中啦，快去看看家人的最新动态吧~"));
        confirm();
        String unknown = own.equals("999999") ? "999998" : "999999";
        typeAndJoin(join, unknown);
        waitFor("the refusal", () -> "邀请码无效或已过期".equals(toast()));
        assertEquals(mine, cache.getFamilyId());
    }
}
