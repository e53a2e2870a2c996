package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.CODE;
import static com.zalderen.family.AppDriver.PHONE;
import static com.zalderen.family.AppDriver.click;
import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.splashTimerEnds;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.type;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.view.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The start path, run from the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartPathTest {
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

    private LoginActivity typePhoneAndGetCode(LoginActivity login) {
        type(login.binding.etPhone, PHONE);
        click(login.binding.tvCode);
        waitFor("the code sent", () -> "验证码已发送".equals(toast()));
        return login;
    }

    private void typeCodeAgreeAndLogin(LoginActivity login, String code) {
        type(login.binding.etCode, code);
        click(login.binding.llCheck);
        click(login.binding.tvLogin);
    }

    @Test
    public void firstStartAsksForPrivacyConsentAndAcceptingOpensLogin() {
        SplashActivity splash = open(SplashActivity.class);
        assertTrue(dialog() instanceof PrivacyDialog);

        // Rejecting once only asks again.
        click(dialog().findViewById(R.id.tv_reject));
        assertTrue(texts(splash).contains("亲，要不要再想想？"));
        click(dialog().findViewById(R.id.tv_confirm));
        assertTrue(dialog() instanceof PrivacyDialog);

        click(dialog().findViewById(R.id.tv_accept));
        assertTrue(cache.isAccept());
        assertEquals("LoginActivity", nextStart());
    }

    @Test
    public void loginWithTheSmsCodeOpensMainWithTheFamily() {
        cache.setAccept(true);
        open(SplashActivity.class);
        splashTimerEnds();
        LoginActivity login = typePhoneAndGetCode((LoginActivity) followStart());

        typeCodeAgreeAndLogin(login, CODE);
        waitFor("main", () -> "MainActivity".equals(nextStart()));
        assertTrue(cache.isLogin());
        assertEquals(PHONE, cache.getUserPhone());

        followStart();
        waitFor("the family", () -> cache.getFamilyId() > 0);
        assertEquals("用户8000的家", cache.getFamilyInfo().getFamilyName());
    }

    @Test
    public void aWrongCodeStaysOnLoginWithTheServersMessage() {
        cache.setAccept(true);
        LoginActivity login = typePhoneAndGetCode(open(LoginActivity.class));

        typeCodeAgreeAndLogin(login, "0000");
        waitFor("the server's message", () -> "验证码错误".equals(toast()));
        assertNull(nextStart());
        assertFalse(onMain(login::isFinishing));
        assertFalse(cache.isLogin());
    }

    @Test
    public void anAccountWhoseCancellationIsPendingCannotLogIn() {
        cache.setAccept(true);
        cache.setString("isCancel", PHONE);
        LoginActivity login = typePhoneAndGetCode(open(LoginActivity.class));

        typeCodeAgreeAndLogin(login, CODE);
        assertEquals("该账号已申请注销，我们将会在1-7个工作日内处理", toast());
        assertNull(nextStart());
        assertFalse(cache.isLogin());
    }

    @Test
    public void aCode401ReplySendsTheUserBackToLogin() {
        cache.setAccept(true);
        cache.setToken("a-token-the-server-no-longer-knows");
        open(MainActivity.class);

        waitFor("login", () -> "LoginActivity".equals(nextStart()));
        assertEquals("访问此资源需要完整的身份验证，请重新登录", toast());
        assertFalse(cache.isLogin());
    }

    @Test
    public void aNewVersionShowsTheGuideThenMain() throws Exception {
        app.signedInMain();
        cache.setString("app_version", "1.0.0");
        open(SplashActivity.class);
        splashTimerEnds();
        GuideActivity guide = (GuideActivity) followStart();
        assertEquals(AppUtil.getAppVersion(guide), cache.getString("app_version"));

        for (int page = 0; page < 3; page++) click(guide.binding.tvContinue);
        assertEquals("MainActivity", nextStart());
    }

    @Test
    public void theLegalPageHandsTheTokenToItsScriptAndAnExpiredTokenSendsToLogin() throws Exception {
        app.signedInMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://app.example/mobile/pages/privacy/index").putExtra("title", "隐私政策");
        WebViewActivity web = open(WebViewActivity.class, intent);
        assertTrue(texts(web).contains("隐私政策"));
        WebView page = (WebView) web.binding.webview.getView();
        assertEquals("https://app.example/mobile/pages/privacy/index", onMain(() -> shadowOf(page).getLastLoadedUrl()));

        NativeBridge bridge = (NativeBridge) onMain(() -> shadowOf(page).getJavascriptInterface("nativeBridge"));
        assertEquals(cache.getToken(), bridge.getToken());
        bridge.tokenExpired();
        waitFor("login", () -> "LoginActivity".equals(nextStart()));
        assertFalse(cache.isLogin());
    }

    @Test
    public void theServersGuardPeriodIsApplied() throws Exception {
        app.backend.setAppConfig("{\"appConfig\":{\"android\":{\"appStartPeriod\":3600}}}");
        app.signedInMain();
        waitFor("the guard period", () -> cache.getAppStartPeriod() == 3600);
    }

    @Test
    public void customerServiceNeedsWeChat() throws Exception {
        MainActivity main = app.signedInMain();
        click(main.binding.actionButton);
        assertEquals("未安装微信, 请先下载安装微信", toast());
    }
}
