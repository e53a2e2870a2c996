package com.zalderen.family.activity.deviceMember;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.waitFor;
import static com.zalderen.family.activity.FamilyScreens.scanned;
import static com.zalderen.family.activity.OtherUser.asAppUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/** Adding a person or a pet that carries a GPS locator, and the guide before it. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceMemberTest {
    private static final String LOCATOR = "xinchun_slc_gps_vehicle_locator";
    private final AppDriver app = new AppDriver();
    private final DataCache cache = DataCache.getInstance();

    @Before
    public void start() throws Exception {
        app.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The invite screen on its "定位器成员" tab, as BuyGpsDialog opens it. */
    private static InviteMemberActivity locatorTab() {
        return open(InviteMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteMemberActivity.class).putExtra("index", 2));
    }

    /** A choice of avatar is taken once its progress ring has run for a second. */
    private static void ringEnds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The locator's code is scanned and the member added: the success screen. */
    private static AddMemberSuccessActivity scanLocator(Activity detail) {
        scanned(detail);
        waitFor("the success screen", () -> "AddMemberSuccessActivity".equals(nextStart()));
        return (AddMemberSuccessActivity) followStart();
    }

    private JsonObject lastMember() throws IOException {
        JsonArray members = asAppUser(app, "abodeapi/appguardian/member/newMemberList", "{}").getAsJsonArray();
        return members.get(members.size() - 1).getAsJsonObject();
    }

    private JsonObject profile(JsonObject member) throws IOException {
        return asAppUser(app, "abodeapi/appguardian/profile/getProfile", "{\"dmId\":" + member.get("dmId") + "}").getAsJsonObject();
    }

    @Test
    public void aPersonWithALocatorBecomesAMemberBoundToTheUser() throws Exception {
        app.backend.registerDevice("GPS0001", LOCATOR);
        app.backend.setDeviceProperty("GPS0001", "online_status", "1");
        app.backend.setDeviceProperty("GPS0001", "battery_level", "80");
        app.signedInMain();
        InviteMemberActivity invite = locatorTab();
        invite.binding.tvAdd.performClick();
        ((GuideAddMemberActivity) followStart()).binding.tvConfirm.performClick();
        ((PreAddMemberActivity) followStart()).binding.tvAddDevice.performClick();
        PickAvatarMemberActivity pick = (PickAvatarMemberActivity) followStart();
        pick.binding.llAvatar1.performClick();
        ringEnds();

        AddMemberNameActivity name = (AddMemberNameActivity) followStart();
        name.binding.tvConfirm.performClick();
        assertNull(nextStart());
        name.binding.etName.setText("外婆");
        name.binding.tvConfirm.performClick();
        AddMemberDetailInfoActivity detail = (AddMemberDetailInfoActivity) followStart();
        detail.binding.etWeight.setText("52");
        ScanUtil.setNextScanText("GPS0001");
        detail.binding.tvConfirm.performClick();
        AddMemberSuccessActivity done = scanLocator(detail);

        waitFor("the locator's state", () -> texts(done).contains("在线"));
        assertTrue(pick.isFinishing() && name.isFinishing() && detail.isFinishing());
        assertFalse(invite.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done.isFinishing());
        JsonObject member = lastMember();
        assertEquals("外婆", member.get("nickname").getAsString());
        assertEquals("2", member.get("memberType").getAsString());
        assertEquals("GPS0001", member.get("deviceSn").getAsString());
        assertEquals(cache.getUserId(), member.get("bindUserId").getAsInt());
        assertEquals("52", profile(member).get("weight").getAsString());
    }

    @Test
    public void aPetWithALocatorBecomesAMember() throws Exception {
        app.backend.registerDevice("GPS0002", LOCATOR);
        app.signedInMain();
        InviteMemberActivity invite = locatorTab();
        invite.binding.llPet.performClick();
        invite.binding.tvAddPet.performClick();
        PickAvatarPetActivity pick = (PickAvatarPetActivity) followStart();
        pick.binding.llAvatar2.performClick();
        ringEnds();

        AddPetNameActivity name = (AddPetNameActivity) followStart();
        name.binding.etName.setText("旺财");
        name.binding.tvConfirm.performClick();
        AddPetDetailInfoActivity detail = (AddPetDetailInfoActivity) followStart();
        assertEquals("金毛？边牧？博美？", detail.binding.etVariety.getHint().toString());
        detail.binding.etVariety.setText("柴犬");
        detail.binding.etColor.setText("黄色");
        ScanUtil.setNextScanText("GPS0002");
        detail.binding.tvConfirm.performClick();
        scanLocator(detail);

        JsonObject pet = lastMember();
        assertEquals("旺财", pet.get("nickname").getAsString());
        assertEquals("3", pet.get("memberType").getAsString());
        JsonObject profile = profile(pet);
        assertEquals("柴犬", profile.get("speciesCategory").getAsString());
        assertEquals("黄色", profile.get("color").getAsString());
    }

    @Test
    public void theQuestionIconsGuideOnlyExplainsAndOnceSeenAddingSkipsIt() throws Exception {
        app.signedInMain();
        InviteMemberActivity invite = locatorTab();
        invite.binding.ivQuestion.performClick();
        GuideAddMemberActivity guide = (GuideAddMemberActivity) followStart();
        guide.binding.tvConfirm.performClick();
        assertTrue(guide.isFinishing());
        assertNull(nextStart());

        invite.binding.tvAdd.performClick();
        assertEquals("PreAddMemberActivity", nextStart());
    }

    @Test
    public void anUnknownLocatorIsRefusedEvenWhenTheProfileIsSkipped() throws Exception {
        app.signedInMain();
        int before = asAppUser(app, "abodeapi/appguardian/member/newMemberList", "{}").getAsJsonArray().size();
        AddMemberDetailInfoActivity detail = open(AddMemberDetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMemberDetailInfoActivity.class).putExtra("name", "外公"));
        detail.binding.header.tvMore.performClick();
        ScanUtil.setNextScanText("NO-SUCH-SN");
        dialog().findViewById(R.id.tv_cancel_bottom).performClick();
        scanned(detail);

        waitFor("the refusal", () -> texts(detail).contains("设备不存在，请检查设备号"));
        assertNull(nextStart());
        assertEquals(before, asAppUser(app, "abodeapi/appguardian/member/newMemberList", "{}").getAsJsonArray().size());
    }
}
