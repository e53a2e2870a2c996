package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalderen.family.AppDriver;
import com.zalderen.family.pay.WeChatPayHelper;
import com.zalderen.family.util.NativeBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Payments: the shop page's WeChat H5 pay through the JS bridge, and the native WeChat Pay and Alipay. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PayTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        app.start();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private Intent lastStart() {
        return onMain(() -> shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void aPagesWeChatPayOpensWeChatAndReloadsItsResultPage() throws Exception {
        app.signedInMain();
        WebViewActivity web = open(WebViewActivity.class, new Intent(context, WebViewActivity.class)
                .putExtra("url", "https://shop.example/mobile/pages/order/index").putExtra("title", "订单"));
        WebView page = (WebView) web.binding.webview.getView();
        NativeBridge bridge = (NativeBridge) onMain(() -> shadowOf(page).getJavascriptInterface("nativeBridge"));

        bridge.gotoPay("prepay_id=wx201&package=1001");
        idle();
        assertEquals("weixin://wap/pay?prepay_id=wx201&package=1001", lastStart().getDataString());

        // The page names its result page; the overlay shows until WeChat's link fails in the page.
        bridge.gotoNewPage("https://shop.example/mobile/pages/order/result");
        idle();
        assertEquals(View.VISIBLE, web.binding.tvPayStatus.getVisibility());
        WebViewClient client = onMain(() -> shadowOf(page).getWebViewClient());
        onMain(() -> client.onReceivedError(page, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME",
                "weixin://wap/pay?prepay_id=wx201&package=1001"));
        assertEquals("https://shop.example/mobile/pages/order/result", onMain(() -> shadowOf(page).getLastLoadedUrl()));
        assertEquals("weixin://wap/pay?prepay_id=wx201&package=1001", lastStart().getDataString());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        idle();
        assertEquals(View.INVISIBLE, web.binding.tvPayStatus.getVisibility());
    }

    @Test
    public void nativePaymentsAnswerUnpaid() throws Exception {
        MainActivity main = app.signedInMain();
        // No WeChat on this phone: unpaid. Only a result handed back (here, the test's own) pays,
        // and once.
        onMain(() -> main.gotoPay(1));
        assertEquals("支付失败", toast());
        onMain(() -> WeChatPayHelper.handlePayResult(0, null));
        assertEquals("支付成功", toast());
        int shown = onMain(ShadowToast::shownToastCount);
        onMain(() -> WeChatPayHelper.handlePayResult(0, null));
        assertEquals(shown, (int) onMain(ShadowToast::shownToastCount));

        // Alipay's SDK answers the demo order as not paid.
        onMain(() -> main.gotoPay(2));
        waitFor("Alipay's answer", () -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("支付失败", toast());
    }
}
