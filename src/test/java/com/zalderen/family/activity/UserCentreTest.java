package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.PHONE;
import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.fragment.UserCenterFragment;
import com.zalderen.family.util.DataCache;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The user centre tab (tab 3) and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCentreTest.WeChatApi.class)
public class UserCentreTest {
    private final AppDriver app = new AppDriver();
    private final DataCache cache = DataCache.getInstance();

    /**
     * Test shadow of the WeChat OpenSDK's API object: keeps each request the app hands to
     * sendReq, then lets the real SDK go on (with no WeChat app here it refuses the request).
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    public static class WeChatApi {
        static final List<BaseReq> sent = new ArrayList<>();
        @RealObject Object real;

        @Implementation
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            return reflector(Sdk.class, real).sendReq(req);
        }

        @ForType(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
        interface Sdk {
            @Direct
            boolean sendReq(BaseReq req);
        }
    }

    @Before
    public void start() throws Exception {
        WeChatApi.sent.clear();
        app.start();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The user taps the 我的家 tab, which reloads its page once the family is fetched again. */
    static UserCenterFragment userCentre(MainActivity main) {
        ((View) main.binding.tabLayout.getTabAt(3).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        UserCenterFragment centre = (UserCenterFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get();
        waitFor("the user centre's data", () -> centre.binding.tvTips.getText().length() > 0);
        return centre;
    }

    static JsonObject call(String url, String token, String path, String json) throws IOException {
        Request request = new Request.Builder().url(url + path).header("authorization", String.valueOf(token))
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A second person logs in, joins the signed-in user's family by its invitation and writes to the user. */
    private void aSecondMemberJoinsAndWrites() throws IOException {
        String url = app.backend.url();
        call(url, null, "api/user/sms/send", "{\"mobile\":\"13900139000\"}");
        String other = call(url, null, "api/user/sms/login", "{\"mobile\":\"13900139000\",\"code\":\"" + AppDriver.CODE + "\"}")
                .getAsJsonObject("data").get("token").getAsString();
        String share = call(url, cache.getToken(), "abodeapi/appguardian/share/create", "{\"familyId\":" + cache.getFamilyId() + "}")
                .getAsJsonObject("data").get("shareToken").getAsString();
        assertEquals(0, call(url, other, "abodeapi/appguardian/family/join", "{\"shareToken\":\"" + share + "\"}").get("code").getAsInt());
        assertEquals(0, call(url, other, "abodeapi/appguardian/interaction/send", "{\"familyId\":" + cache.getFamilyId()
                + ",\"receiverUserId\":" + cache.getUserId() + ",\"interactionType\":1,\"content\":\"早点休息\"}").get("code").getAsInt());
    }

    @Test
    public void theUserCentreShowsTheProfileTheMembersAndTheLatestMessages() throws Exception {
        MainActivity main = app.signedInMain();
        UserCenterFragment alone = userCentre(main);
        // A pull-down with no messages yet: once the empty list is in, the card says so.
        AtomicBoolean listed = new AtomicBoolean();
        AppDriver.onMain(() -> alone.binding.recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed.set(true);
            }
        }));
        AppDriver.onMain(alone::reloadData);
        waitFor("the empty message list", listed::get);
        assertEquals(View.VISIBLE, alone.binding.tvNoData.getVisibility());
        aSecondMemberJoinsAndWrites();
        ((View) main.binding.tabLayout.getTabAt(0).getCustomView().getParent()).performClick();
        UserCenterFragment centre = userCentre(main);
        waitFor("two members", () -> "共2位家庭成员".equals(centre.binding.tvTips.getText().toString()));
        assertEquals("用户8000", centre.binding.tvName.getText().toString());
        assertEquals("用户8000的家", centre.binding.tvFamilyName.getText().toString());
        assertEquals(2, centre.binding.memberView.getChildCount());
        // Only a volunteer has an invitation code to show.
        assertEquals(View.INVISIBLE, centre.binding.ivInviteCode.getVisibility());
        RecyclerView messages = centre.binding.recyclerView;
        waitFor("the messages", () -> messages.getAdapter().getItemCount() == 2);
        assertTrue(texts(main).contains("早点休息"));
        assertEquals(View.GONE, centre.binding.tvNoData.getVisibility());

        // A message opens the family circle tab.
        messages.getChildAt(0).performClick();
        idle();
        assertEquals(2, main.binding.viewPager2.getCurrentItem());
    }

    @Test
    public void aVolunteerShowsTheirInvitationQrCodeSavesItAndSharesIt() throws Exception {
        MainActivity main = app.signedInMain();
        app.backend.setVolunteer(cache.getUserId());
        UserCenterFragment centre = userCentre(main);
        waitFor("the volunteer's invite button", () -> centre.binding.ivInviteCode.getVisibility() == View.VISIBLE);

        centre.binding.ivInviteCode.performClick();
        InviteFriendActivity invite = (InviteFriendActivity) followStart();
        waitFor("the QR code", () -> invite.binding.ivQrCode.getDrawable() instanceof BitmapDrawable);
        assertEquals("用户8000", invite.binding.tvName.getText().toString());
        assertEquals(600, ((BitmapDrawable) invite.binding.ivQrCode.getDrawable()).getBitmap().getWidth());

        invite.binding.tvSave.performClick();
        assertEquals("已保存到相册", toast());
        invite.binding.tvShare.performClick();
        assertEquals("未安装微信", toast());
    }

    private SetActivity settings(MainActivity main) {
        userCentre(main).binding.llSet.performClick();
        return (SetActivity) followStart();
    }

    @Test
    public void settingsKeepTheAudioSwitchAndLogoutAsksFirst() throws Exception {
        SetActivity set = settings(app.signedInMain());
        assertTrue(set.binding.sAuthor.isChecked());
        set.binding.sAuthor.performClick();
        assertFalse(cache.getAudioPlay());
        set.finish();
        set = settings(AppDriver.open(MainActivity.class));
        assertFalse(set.binding.sAuthor.isChecked());

        // Cancelling keeps the session.
        set.binding.tvLogout.performClick();
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(cache.isLogin());
        set.binding.tvLogout.performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(cache.isLogin());
        assertEquals("LoginActivity", nextStart());
    }

    @Test
    public void cancellingTheAccountStoresTheRequestAndLogsOut() throws Exception {
        SetActivity set = settings(app.signedInMain());
        set.binding.llSafe.performClick();
        CancelAccountActivity safety = (CancelAccountActivity) followStart();
        safety.binding.llCancel.performClick();
        CancelAccountDetailActivity detail = (CancelAccountDetailActivity) followStart();

        detail.binding.tvCancel.performClick();
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(cache.isLogin());
        assertNull(cache.getString("isCancel"));

        detail.binding.tvCancel.performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(PHONE, cache.getString("isCancel"));
        assertFalse(cache.isLogin());
        assertEquals("LoginActivity", nextStart());
        assertEquals("您的账号注销申请已提交，我们将会在1-7个工作日内处理，感谢您对我们的支持", toast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheFunctionIntroduction() throws Exception {
        userCentre(app.signedInMain()).binding.llAbout.performClick();
        AboutUsActivity about = (AboutUsActivity) followStart();
        waitFor("the version check", () -> about.binding.tvVersionTip.getText().length() > 0);
        assertEquals("v1.1.4", about.binding.tvVersion.getText().toString());
        assertEquals("已是最新版本", about.binding.tvVersionTip.getText().toString());
        about.binding.llUpdate.performClick();
        assertNull(dialog());

        about.binding.llFunction.performClick();
        FunctionIntroductionActivity intro = (FunctionIntroductionActivity) followStart();
        assertEquals("把家人常去的地方记下来\n偶尔走远一点，也能第一时间知道", intro.binding.tvTitle1.getText().toString());
        assertEquals("AI多维读懂健康与日常\n让关心，自然发生在每一天", intro.binding.tvTitle3.getText().toString());

        about.binding.tvPrivacy.performClick();
        assertEquals("https://darling.family-app.example/mobile/pages/privacy/index",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theShopButtonOpensTheMiniProgramThroughWeChat() throws Exception {
        MainActivity main = app.signedInMain();
        UserCenterFragment centre = userCentre(main);
        // Without WeChat nothing is sent.
        centre.binding.viewBgBuyBtn.performClick();
        assertEquals("未安装微信, 请先下载安装微信", toast());
        assertTrue(WeChatApi.sent.isEmpty());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        centre.binding.viewBgBuyBtn.performClick();
        assertEquals(1, WeChatApi.sent.size());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WeChatApi.sent.get(0);
        assertEquals("pages/product/index?id=9", req.path);
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
    }
}
