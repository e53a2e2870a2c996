/*
 * Base screen for the app's pages. onCreate inflates the subclass's view binding, locks portrait,
 * makes the system bars transparent, pads the root for insets, and registers the page with
 * ActivityManager and EventBus; onDestroy undoes both registrations. attachBaseContext and
 * getResources rewrite density and font scale so layouts look the same across screens and font
 * settings. It also offers header button helpers, a counted loading dialog, payment and WeChat
 * launches, and an AI agent dialog behind a one-time consent. An SOS_ALERT event reaching the top
 * page waits one second, fetches unread alerts into a queue, and shows them one dialog at a time,
 * marking each read on dismiss.
 */
package com.zalderen.family.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;
import com.zalderen.family.activity.GuideActivity;
import com.zalderen.family.activity.LoginActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.SplashActivity;
import com.zalderen.family.activity.WebViewActivity;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.SosBean;
import com.zalderen.family.bean.SosList;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.pay.PayCallback;
import com.zalderen.family.pay.PayManager;
import com.zalderen.family.pay.PayResult;
import com.zalderen.family.pay.WeChatPayHelper;
import com.zalderen.family.util.ActivityManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClickHelper;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.util.VibrationHelper;
import com.zalderen.family.view.AgentDialog;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.LoadingDialog;
import com.zalderen.family.view.SosReciveDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VB is the binding type a subclass returns from getViewBinding; the whole lifecycle here depends
 * on that binding being created first in onCreate.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    /**
     * Null until onCreate runs getViewBinding, so subclasses must not touch it in field
     * initialisers or attachBaseContext.
     */
    public VB binding;
    private LoadingDialog loading;
    /**
     * Counts show requests still waiting for a dismiss, so nested loads share one dialog and it
     * hides only when the last caller finishes.
     */
    private int loadingCount = 0;
    /**
     * Shared by both branches of gotoPay, so either payment path reports success, failure or
     * cancel through the same three toasts.
     */
    PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(PayResult result) {
            AppUtil.toastMessage("支付成功");
        }

        @Override
        public void onPayFail(PayResult result) {
            AppUtil.toastMessage("支付失败");
        }

        @Override
        public void onPayCancel() {
            AppUtil.toastMessage("支付取消");
        }
    };
    /**
     * Set only by onBackPressedCallback and removed in onDestroy; it stays null on pages that
     * never call that method.
     */
    private OnBackPressedCallback backPressedCallback;
    private SosReciveDialog sosReciveDialog;
    /**
     * Pending SOS alerts keyed by id in arrival order; putting an id that is already present
     * replaces the bean but keeps its place in the queue.
     */
    private Map<Integer, SosBean> sosListIng = new LinkedHashMap<>();
    /**
     * Set before a request is sent and cleared in every callback branch, so alert events that
     * arrive during a request add no second request.
     */
    private boolean requestingWarning = false; // 请求中标志，防止重复请求

    /**
     * Called once from onCreate; the returned binding's root becomes the content view.
     */
    protected abstract VB getViewBinding(LayoutInflater inflater);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = getViewBinding(getLayoutInflater());
        setContentView(binding.getRoot());
        // Registration is needed by the isTopActivity checks further down, which decide which page
        // handles events and shows dialogs.
        ActivityManager.getInstance().addActivity(this);
        //设置状态栏全透明
        ImmersionBar
                .with(this)
                .transparentBar()
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();

        // setNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false); //去除NavigationBar的半透明蒙层
        }
        setupEdgeToEdge(binding.getRoot());
        View header = findViewById(R.id.header);
        //头部设置点击事件
        if (header != null) {
            // Only layouts that include a view with id header get the back click; it simply
            // finishes this page.
            header.findViewById(R.id.iv_back).setOnClickListener(it -> finish());
        }

        //仅当未从SplashActivity完成初始化，且当前页面不是Main/Login/Splash/Guide/WebView页面时，执行重启逻辑
        if (TextUtils.isEmpty(ShareUtils.systemStr) &&
                !(this instanceof MainActivity) &&
                !(this instanceof LoginActivity) &&
                !(this instanceof SplashActivity) &&
                !(this instanceof GuideActivity) &&
                !(this instanceof WebViewActivity)) {
            // restartApp kills the process only after a 100 ms delay, so the rest of onCreate
            // still runs once for this instance.
            restartApp();
        }

        // EventBus throws when an object registers twice, so the check keeps repeat registration
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 在每个界面都禁用字体缩放
        fixFontScale();
    }

    /**
     * 边到边适配：为给定根 View 设置 Insets 监听，自动为状态栏/导航栏预留安全区。
     */
    protected void setupEdgeToEdge(View rootView) {
        // Runs on each inset dispatch and recomputes padding from scratch. With the defaults the
        // top padding is 0, so content draws under the status bar, and the bottom gets the
        // navigation bar height. Example: insets of top 24 px and bottom 48 px give root padding
        // (0, 0, 0, 48).
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int left = systemBars.left;
            // Subclasses that return false from topEnableEdgeToEdge push the whole content below
            // the status bar instead.
            int top = topEnableEdgeToEdge() ? 0 : systemBars.top;
            int right = systemBars.right;
            int bottom = bottomEnableEdgeToEdge() ? 0 : systemBars.bottom;
            v.setPadding(left, top, right, bottom);

            // 处理全局 header：为其顶部添加 statusBar 高度的内边距，并重新调整其高度，保证 header 背景色覆盖到状态栏区域
            View headerView = findViewById(R.id.header);
            if (headerView != null) {
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();

                // 设置 header 的 paddingTop，使内容和背景一直到状态栏之下
                int topInset = systemBars.top;
                headerView.setPadding(headerView.getPaddingLeft(),
                        topInset,
                        headerView.getPaddingRight(),
                        headerView.getPaddingBottom());

                // 重新调整 header 的高度使得背景色延展到状态栏：
                int baseHeight;
                // Only a fixed pixel height is grown; wrap_content and match_parent are negative
                // constants, and with wrap_content the added top padding already grows the header.
                if (lp.height > 0) {
                    // The header's own height is stored in a view tag the first time, so later
                    // dispatches add the inset to the base height instead of stacking it. Example:
                    // a 56 px header with a 24 px inset becomes 80 px on every dispatch, never
                    // 104.
                    Integer saved = (Integer) headerView.getTag(R.id.header);
                    if (saved == null) {
                        saved = lp.height;
                        headerView.setTag(R.id.header, saved);
                    }
                    baseHeight = saved;
                    lp.height = baseHeight + topInset;
                    headerView.setLayoutParams(lp);
                }
            }

            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * Hook for subclasses: true lets content sit under the status bar, and false pads it away.
     */
    public boolean topEnableEdgeToEdge() {
        return true;
    }

    /**
     * Hook for subclasses: false, the default, keeps content above the navigation bar.
     */
    public boolean bottomEnableEdgeToEdge() {
        return false;
    }

    /**
     * Returns null when the layout has no ll_header_right container, and then every add method
     * returns null and adds nothing.
     */
    private LinearLayout getHeaderRightContainer() {
        return findViewById(R.id.ll_header_right);
    }

    /**
     * 添加右侧图标, 默认大小32dp
     *
     * @param drawableResId 图标 drawable 资源 ID
     * @param onClick       点击监听器
     * @return 创建的 ImageView，如果 header 不存在返回 null
     */
    public ImageView addHeaderIcon(int drawableResId, View.OnClickListener onClick) {
        LinearLayout container = getHeaderRightContainer();
        if (container == null) return null;

        ImageView iconView = new ImageView(this);
        // Despite the variable name, the value is in pixels after dip2px.
        int iconSizeDp = AppUtil.dip2px(this, 32);
        int marginDp = AppUtil.dip2px(this, 8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizeDp, iconSizeDp);
        // The 8 dp gap goes only between items, never before the first child.
        if (container.getChildCount() > 0) {
            params.leftMargin = marginDp;
        }
        iconView.setLayoutParams(params);
        iconView.setImageResource(drawableResId);
        iconView.setOnClickListener(onClick);
        container.addView(iconView);

        return iconView;
    }

    /**
     * 添加右侧图标（指定大小）
     *
     * @param drawableResId 图标 drawable 资源 ID
     * @param sizeDp        图标大小（dp）
     * @param onClick       点击监听器
     * @return 创建的 ImageView，如果 header 不存在返回 null
     */
    public ImageView addHeaderIcon(int drawableResId, int sizeDp, View.OnClickListener onClick) {
        LinearLayout container = getHeaderRightContainer();
        if (container == null) return null;

        ImageView iconView = new ImageView(this);
        int iconSizePx = AppUtil.dip2px(this, sizeDp);
        int marginDp = AppUtil.dip2px(this, 8);

        // 获取图标的真实尺寸以计算宽高比
        Drawable drawable = getResources().getDrawable(drawableResId);
        int width = iconSizePx;
        int height = iconSizePx;

        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Height follows the drawable's own proportions at the requested width. Example: a
            // 48x24 drawable asked for at 20 dp on a 3x screen gets 60 px wide and 30 px high. A
            // drawable with no intrinsic size keeps a square.
            float aspectRatio = (float) intrinsicHeight / intrinsicWidth;

            // 以宽度为基准，按比例计算高度，保持图标的原始宽高比
            width = iconSizePx;
            height = (int) (iconSizePx * aspectRatio);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if (container.getChildCount() > 0) {
            params.leftMargin = marginDp;
        }
        iconView.setLayoutParams(params);
        iconView.setImageResource(drawableResId);
        // 使用 FIT_CENTER 保持原始宽高比，避免拉伸
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setOnClickListener(onClick);
        container.addView(iconView);

        return iconView;
    }

    /**
     * 添加右侧文本按钮
     *
     * @param text    按钮文本
     * @param onClick 点击监听器
     * @return 创建的 TextView，如果 header 不存在返回 null
     */
    public TextView addHeaderText(String text, View.OnClickListener onClick) {
        LinearLayout container = getHeaderRightContainer();
        if (container == null) return null;

        TextView textView = new TextView(this);
        int marginDp = AppUtil.dip2px(this, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtil.dip2px(this, 32)
        );
        if (container.getChildCount() > 0) {
            params.leftMargin = marginDp;
        }
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(18);
        // The color is looked up through the overridden getResources, so the fixed font scale
        // applies here too.
        textView.setTextColor(getResources().getColor(R.color.title_color, null));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(onClick);
        container.addView(textView);

        return textView;
    }

    /**
     * 判断 Activity 是否处于活动状态（未销毁）
     *
     * @return true 表示 Activity 处于活动状态
     */
    public boolean isActivityActive() {
        // Used before showing dialogs so none attach to a window that is going away.
        return !isFinishing() && !isDestroyed() && getWindow() != null;
    }

    /**
     * 展示一个以默认大小样式展示的加载框
     */
    public void showLoadDialog(String message) {
        // The count goes up even when the show below is skipped because the page is no longer
        // active. The message is applied only when the dialog is first built; later calls reuse
        // that dialog as it is.
        loadingCount++;
        if (loading == null) {
            loading = new LoadingDialog(this);
            loading.setMessage(message);
            loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //用户取消加载框
                    loadingCount = 0;
                    onLoadDialogCanceled();
                }
            });
        }
        onLoadDialogPrepared(loading);
        // Dialogs must be shown on the main thread; calls from other threads are posted there, and
        // the page is checked again once the post runs.
        if (Looper.getMainLooper().isCurrentThread()) {
            // 检查 Activity 是否已销毁，避免 WindowManager$BadTokenException
            if (isActivityActive()) {
                loading.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查 Activity 是否已销毁，避免 WindowManager$BadTokenException
                    if (isActivityActive()) {
                        loading.show();
                    }
                }
            });
        }
    }

    /**
     * 如需对加载框进行配置 可在此设置
     */
    protected void onLoadDialogPrepared(LoadingDialog loading) {

    }

    /**
     * 取消加载框
     */
    protected void onLoadDialogCanceled() {

    }

    /**
     * 隐藏弹窗
     */
    public void dismissLoadDialog() {
        if (loading != null) {
            // Example: two shows then one dismiss leaves the count at 1 and the dialog visible;
            // the second dismiss brings it to 0 and hides it.
            if (loadingCount > 0) loadingCount--;
            if (loadingCount > 0) return;
            if (Looper.getMainLooper().isCurrentThread()) {
                loading.dismiss();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                    }
                });
            }
        }
    }


    //支付demo
    public void gotoPay(int payType) {
        // payType 1 goes through WeChat and 2 through Alipay; any other value does nothing. Both
        // paths report through the shared callback field.
        PayManager payManager = PayManager.getInstance(this);
        if (payType == 1) {
            WeChatPayHelper.WeChatPayParams wxParams = new WeChatPayHelper.WeChatPayParams();
            wxParams.appId = "wxXXXXXX";
            wxParams.partnerId = "商户号";
            wxParams.prepayId = "预支付ID";
            wxParams.nonceStr = "随机串";
            wxParams.timeStamp = "时间戳";
            wxParams.packageValue = "Sign=WXPay";
            wxParams.sign = "服务端生成的签名";

            payManager.payByWeChat(wxParams, callback);
        }
        if (payType == 2) {
            payManager.payByAlipay(this, "orderInfo", callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        if (!(this instanceof MainActivity)) {
            // MainActivity is left out of page tracking here; onPageStart here and onPageEnd in
            // onPause stay paired for every other page.
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof MainActivity)) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }


    /**
     * 获取用户自定义字号系数
     */
    private float getUserFontScale() {
        // Reads the stored float under user_font_scale; what is returned when nothing is stored
        // depends on DataCache.
        return DataCache.getInstance().getFloat("user_font_scale");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // 1. 获取原始配置
        Resources resources = newBase.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int originalDpi = displayMetrics.densityDpi;
        // The shorter screen side is used as the width, so the result is the same in either
        // orientation. Example: 1080 px at 440 dpi gives about 392.7 dp, which lies in 360 to 420,
        // so the density stays as it is.
        int swPx = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        float widthDp = swPx / (originalDpi / 160f);
        // Aspect ratio of long side to short side, used to tell tall phones from tablets in the
        // large-screen branch.
        float ratio = (float) Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / swPx;

        // A copy is changed, so the original context's configuration is left alone.
        Configuration config = new Configuration(resources.getConfiguration());

        // 禁止系统字体缩放（!!!重要）
        config.fontScale = 1.0f;

        // 2. 计算目标宽度
        float targetWidthDp = widthDp;
        // Example: 480 px at 240 dpi is 320 dp, which is below 360, so the target becomes 375 dp;
        // the computed 204.8 dpi is then clamped up to the phone minimum of 240.
        if (widthDp < 360f) {
            targetWidthDp = 375f; // 小屏映射
        } else if (widthDp > 420f) {
            // Widths up to 600 dp, or wider screens with a ratio above 2.17, map to 420 dp; other
            // wide screens map to 600 dp. Example: 800 dp at ratio 1.6 targets 600, while 800 dp
            // at ratio 2.2 targets 420.
            targetWidthDp = widthDp <= 600f || ratio > 2.17f ? 420f : 600f; // 大屏映射
        }

        // 3. 仅在需要调整时修改 densityDpi
        if (Math.abs(targetWidthDp - widthDp) > 0.5f) {
            // The dpi that makes the short side exactly the target width. Example: 1600 px at 320
            // dpi is 800 dp with ratio 1.6, so the target is 600 and 1600 / 3.75 = 426.7, which
            // rounds to 427 inside the tablet range.
            float targetDensity = swPx / (targetWidthDp / 160f);

            // 限制范围防止极端值
            float minDpi, maxDpi;
            // The range is chosen by the original width, so a screen wider than 600 dp counts as a
            // tablet even when it maps to 420 dp.
            if (widthDp > 600f) { // 平板
                minDpi = 200f;
                maxDpi = 480f;
            } else { // 手机
                minDpi = 240f;
                maxDpi = 640;
            }

            config.densityDpi = Math.round(Math.max(minDpi, Math.min(targetDensity, maxDpi)));
            Log.d("DensityAdapter", "屏幕适配: widthDp=" + widthDp + ", ratio=" + ratio + ", originalDpi=" + originalDpi + ", targetWidthDp=" + targetWidthDp + " -> newDpi=" + config.densityDpi);
        } else {
            // 保持原始配置
            config.densityDpi = originalDpi;
        }

        // 4. 返回新上下文
        Context context = newBase.createConfigurationContext(config);
        // Passing the new context to super makes every resource this page loads use the adjusted
        // dpi and a font scale of 1.
        super.attachBaseContext(context);
    }

    /**
     * 禁用字体缩放，防止系统字体大小影响布局
     * 在基类中统一处理，避免每个Activity单独处理
     */
    private void fixFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Resets the font scale on the page's live Resources; when it is already 1, nothing is
        // updated.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    /**
     * 重写getResources()，确保资源获取时也使用禁用了字体缩放的配置
     * 防止某些情况下绕过fixFontScale()
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup and writes the font scale back to 1 each time, so a
        // configuration change cannot bring system font scaling back.
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        config.fontScale = 1.0f;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    // 打开系统浏览器
    public void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        startActivity(intent);
    }

    //AI智能体提示弹出
    public void showAgentDialog(AgentBean data, ViewGroup blurCoverview) {
        // First use shows the consent dialog. Agreeing starts the agent and stores isAgentTip, so
        // later calls open the agent directly.
        boolean isAgentTip = DataCache.getInstance().getBoolean("isAgentTip");
        if (isAgentTip) {
            startAgent(data, blurCoverview);
        } else {
            showAgentTipDialog(data, blurCoverview);
        }
    }

    private void showAgentTipDialog(AgentBean data, ViewGroup blurCoverview) {
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent("AI 解析即表示您已知悉：相关数据将提交至第三方服务商北京火山引擎科技有限公司，由其提供的豆包模型完成 AI 分析处理。");
        dialog.setOnConfirmClickListener(() -> {
            // Taps that come too quickly after one another are dropped, so the agent is not opened
            // twice.
            if (ClickHelper.isFastClick()) return;//防止重复点击
            startAgent(data, blurCoverview);
            DataCache.getInstance().setBoolean("isAgentTip", true);
        });
        dialog.showAiAgreement(true);
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("同意");
        dialog.show();
    }

    private void startAgent(AgentBean data, ViewGroup blurCoverview) {
        AgentDialog dialog = new AgentDialog(this, data);
        // The blur is applied to the view group the caller passes in, normally the page content
        // behind the dialog.
        dialog.applyBlurEffect(blurCoverview);
        dialog.show();
    }

    /**
     * true keeps the screen on while this window is visible, and false lets it sleep again.
     */
    public void keepLight(boolean isOpen) {
        if (isOpen) {
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    //处理返回事件
    public void onBackPressedCallback() {
        // 使用现代API注册回调（替代已废弃的onBackPressed）
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back moves the whole task to the background instead of finishing this page, for
                // as long as the callback is registered.
                moveTaskToBack(true);
            }
        };

        // 添加回调到分发器
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    public void gotoWeixinMicroApp(String path) {
        // Without WeChat installed, a toast is shown and no request is sent.
        if (!AppUtil.isWeChatInstalled(BaseActivity.this)) {
            //未安装微信, 则请先下载安装微信
            AppUtil.toastMessage("未安装微信, 请先下载安装微信");
        } else {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(BaseActivity.this, "YOUR_WECHAT_APP_ID");

            //通过微信启动小程序 （微信key，小程序原始id和小程序的页面路径）
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //目标微信小程序原始id
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = path;
            // Opens the released mini program rather than a development or trial build.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版

            iwxapi.sendReq(req);
        }
    }

    public void gotoService() {
        if (!AppUtil.isWeChatInstalled(this)) {
            AppUtil.toastMessage("未安装微信, 请先下载安装微信");
        } else {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            // 客服账号 ID
            String openId = "YOUR_KF_ID";
            //企业微信
            String corpId = "YOUR_WECHAT_CORP_ID";
            // 客服链接
            String url = "https://work.weixin.qq.com/kfid/" + openId;

            // The customer service chat is opened from the corp id together with a URL built from
            // the service account id.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            api.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        // Media playback and vibration are app-wide singletons, so destroying any page also stops
        // a running SOS sound and vibration.
        super.onDestroy();
        // 移除返回回调
        if (backPressedCallback != null) {
            backPressedCallback.remove();
        }
        MediaPlayerUtils.getInstance().release();
        VibrationHelper.getInstance(this).stopVibration();
        ActivityManager.getInstance().removeActivity(this);
        // Pairs with the registration in onCreate, so a destroyed page receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重启应用
     * 关闭所有 Activity，清除任务栈，然后启动入口 Activity
     */
    private void restartApp() {
        // The launch intent goes to the app's entry screen; NEW_TASK together with CLEAR_TASK
        // starts it in a fresh task with no old pages.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // 延迟退出，确保新 Activity 已启动
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // After 100 ms every page in the affinity is finished and the process is killed, so
            // the entry screen starts in a new process.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }, 100);
    }

    /**
     * 请求预警数据
     */
    private void requestWarningData() {
        // Drops calls while a request is still running.
        if (requestingWarning) {
            return;
        }

        int familyId = DataCache.getInstance().getFamilyId();
        // Without a stored family id, no request is made.
        if (familyId <= 0) {
            return;
        }
        requestingWarning = true;
        NetworkManager networkManager = NetworkManager.getInstance();

        Map<String, Object> body = new HashMap<>();
        body.put("familyId", familyId);
        // The source filter is sent as a single comma-separated string.
        body.put("sourceList", "3,4");
        networkManager.get("abodeapi/appguardian/alert/unreadList", body, SosList.class,
                new NetworkManager.ApiCallback<SosList>() {
                    @Override
                    public void onSuccess(SosList response) {
                        // The flag is cleared on the callback thread before hopping to the UI
                        // thread, so a new event can start a request right away.
                        requestingWarning = false;
                        runOnUiThread(() -> {
                            // 检查 Activity 是否已销毁，避免 WindowManager$BadTokenException
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // An empty or missing list shows nothing.
                            if (response == null || response.getList() == null || response.getList().isEmpty()) {
                                return;
                            }
                            // 拉取到数据，则展示弹窗
                            showWarningDialog(response.getList());
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        requestingWarning = false;
                        // Errors only show a toast; the next SOS event can try again because the
                        // flag is clear.
                        AppUtil.toastMessage(errorMessage);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        requestingWarning = false;
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    private void showWarningDialog(List<SosBean> response) {
        // 检查 Activity 是否处于顶部，避免 WindowManager$BadTokenException
        if (!ActivityManager.getInstance().isTopActivity(this)) {
            return;
        }
        if (response != null) {
            // 更新 map
            for (SosBean bean : response) {
                // New alerts are merged by id into the pending queue.
                sosListIng.put(bean.getId(), bean);
            }
        }

        // 检查弹窗是否正在显示
        if (sosReciveDialog != null && sosReciveDialog.isShowing()) {
            // While a dialog is open, newly fetched alerts only wait in the queue; the dismiss
            // listener shows them next.
            return;
        }

        // 检查是否还有数据需要展示
        if (sosListIng.isEmpty()) {
            return;
        }
        
        // 取出 map 中的第一个元素
        SosBean firstReport = sosListIng.values().iterator().next();
        sosReciveDialog = new SosReciveDialog(this, firstReport);
        
        // 在 dialog 展示时开始播放语音和震动
        sosReciveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Sound loops and vibration start on each show, so with chained dialogs they are
                // started again for every alert.
                MediaPlayerUtils.getInstance().playLoop(R.raw.audio_sos);
                VibrationHelper.getInstance(getApplicationContext()).startLongVibrator();
            }
        });
        
        sosReciveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭后标记已读
                setSoSRead(firstReport.getId());
                // 从待展示列表中移除
                sosListIng.remove(firstReport.getId());
                // 继续展示剩余数据
                if (!sosListIng.isEmpty())
                    showWarningDialog(null);
                else {
                    // 停止播放语音和震动
                    MediaPlayerUtils.getInstance().release();
                    VibrationHelper.getInstance(getApplicationContext()).stopVibration();
                }
            }
        });
        sosReciveDialog.show();
    }

    // 关闭后标记已读
    private void setSoSRead(int reportId) {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        // Marks a single alert id at a time.
        body.put("alertIds", reportId);
        networkManager.post("abodeapi/appguardian/alert/markRead", body,
                String.class, new NetworkManager.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // 标记完成
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        AppUtil.toastMessage(errorMessage);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    /**
     * EventBus delivers to the main thread, so the dialogs and handlers started here run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A web page's bridge reports an expired token: the screen on top handles it as a 401
        // reply is handled.
        if (event.identifier.equals("token_expired")) {
            if (ActivityManager.getInstance().isTopActivity(this)) {
                NetworkManager.getInstance().tokenExpired();
            }
            return;
        }
        // Otherwise only SOS_ALERT events are handled. Among active pages, only the one on top
        // reacts, so a single alert dialog opens.
        if (!event.identifier.equals("SOS_ALERT"))
            return;
        if (!ActivityManager.getInstance().isTopActivity(this)) {
            return;
        }

        // 过滤 SplashActivity、LoginActivity、GuideActivity 和 WebViewActivity，这些页面不需要显示预警弹窗
        if (this instanceof LoginActivity ||
                this instanceof SplashActivity ||
                this instanceof GuideActivity ||
                this instanceof WebViewActivity) {
            // MainActivity is not excluded, so the main page does show alert dialogs.
            return;
        }
        // 延迟1秒再请求预警数据
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // 再次检查 Activity 是否已销毁
            if (isFinishing() || isDestroyed()) {
                return;
            }
            requestWarningData();
        }, 1000);
    }

}
