package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgDetectDeclareActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.HealthDescriptionsActivity;
import com.zalderen.family.activity.UseVideoManualActivity;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.view.GuidePageView;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.view.AgentDialog;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.activity.SharePosterActivity;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.AiHealthModuleBaseView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The health tab (tab 1) run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AiHealthFragmentTest {
    private final AppDriver app = new AppDriver();
    private final DataCache cache = DataCache.getInstance();
    private MainActivity main;
    private AiHealthFragment tab;

    @Before
    public void start() throws Exception {
        app.start();
        // granted before, so the home screen asks for none
        AppDriver.grantHomePermissions();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    // ---------------------------------------------------------------- the screen

    /** Runs the main looper with its clock, so timers and animations advance, until it holds. */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signed in, on the health tab, once its modules are shown. */
    private void openHealthTab() throws IOException {
        if (main == null) main = app.signedInMain();
        ((View) main.binding.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AiHealthFragment) tab = (AiHealthFragment) f;
        }
        until("the modules", () -> card("健康快扫") != null);
    }

    private RecyclerView modules() {
        return tab.requireView().findViewById(R.id.rv_health_modules);
    }

    /** The module card with this title, or null. */
    private AiHealthModuleBaseView card(String title) {
        RecyclerView list = modules();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (child instanceof AiHealthModuleBaseView && texts(child).contains(title)) return (AiHealthModuleBaseView) child;
        }
        return null;
    }

    /** Taps the module card (the list item around the module view). */
    private void tap(String title) {
        ((View) card(title).getParent()).performClick();
    }

    private List<String> cardTitles() {
        List<String> out = new ArrayList<>();
        RecyclerView list = modules();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Another phone's user, logged in through the SMS endpoints, joins my family by invite. */
    private int joinFamily(String phone, String relation) throws IOException {
        String mine = cache.getToken();
        String share = call("abodeapi/appguardian/share/create", "{\"familyId\":" + cache.getFamilyId()
                + ",\"relation\":\"" + relation + "\"}", mine).getAsJsonObject("data").get("shareToken").getAsString();
        call("api/user/sms/send", "{\"mobile\":\"" + phone + "\"}", null);
        JsonObject login = call("api/user/sms/login", "{\"mobile\":\"" + phone + "\",\"code\":\"" + AppDriver.CODE + "\"}", null)
                .getAsJsonObject("data");
        call("abodeapi/appguardian/family/join", "{\"shareToken\":\"" + share + "\"}", login.get("token").getAsString());
        return login.get("userId").getAsInt();
    }

    private JsonObject call(String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(app.backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) request.header("authorization", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static long noon(LocalDate day) {
        return day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The member avatars at the top of the tab, by position. */
    private void selectMember(int position) {
        RecyclerView members = tab.requireView().findViewById(R.id.rv_account);
        members.getChildAt(position).performClick();
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void dashboardShowsEachMembersModulesByDayAndOpensTheirReports() throws Exception {
        main = app.signedInMain();
        int me = cache.getUserId();
        int mom = joinFamily("13900139000", "妈妈");
        LocalDate today = LocalDate.now();
        // the last day of the previous week, which the week calendar's "previous" button selects
        LocalDate weekStart = today.minusDays((today.getDayOfWeek().getValue()
                - WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() + 7) % 7);
        LocalDate lastWeek = weekStart.minusDays(1);
        int myScan = app.backend.addDetection(me, "aiFace", "aiFaceScan", noon(today), Map.of("AIFACE_HR", "72"));
        app.backend.addDetection(mom, "aiFace", "aiFaceScan", noon(today), Map.of("AIFACE_HR", "81"));
        app.backend.addDetection(me, "qingling_ecg", "ecgDetection", noon(lastWeek), Map.of("averageHeartRate", "66"));
        openHealthTab();

        assertEquals(List.of("我", "妈妈"), texts(tab.requireView().findViewById(R.id.rv_account)));
        assertEquals(List.of("健康快扫", "心电监测", "体征监测", "睡眠监测", "血糖监测"), cardTitles());
        assertTrue(texts(card("健康快扫")).contains("72"));

        // no ECG today: the card says so instead of opening a report
        tap("心电监测");
        assertEquals("暂无心电监测数据", toast());
        assertEquals(null, nextStart());

        tap("健康快扫");
        assertEquals("DataCloudActivity", nextStart());
        assertEquals(String.valueOf(myScan), shadowOf(main).getNextStartedActivity().getStringExtra("detectId"));

        selectMember(1);
        until("mom's scan", () -> card("健康快扫") != null && texts(card("健康快扫")).contains("81"));

        // the previous week, on my own data: its last day has the ECG and a dot in the calendar
        selectMember(0);
        until("my scan", () -> card("健康快扫") != null && texts(card("健康快扫")).contains("72"));
        tab.requireView().findViewById(R.id.iv_previous_month).performClick();
        until("last week's ECG", () -> card("心电监测") != null && texts(card("心电监测")).contains("66"));
        assertEquals(lastWeek.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                ((TextView) tab.requireView().findViewById(R.id.tv_date)).getText().toString());
        assertFalse(texts(card("健康快扫")).contains("72"));
    }

    @Test
    public void theMonthCalendarPicksADayOfAnEarlierMonth() throws Exception {
        main = app.signedInMain();
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(15);
        app.backend.addDetection(cache.getUserId(), "qingling_ecg", "ecgDetection", noon(day), Map.of("averageHeartRate", "66"));
        openHealthTab();
        View view = tab.requireView();
        // the current month is the last one
        view.findViewById(R.id.iv_calendar_state).performClick();
        until("the month calendar", () -> view.findViewById(R.id.cv_month_calendar).getVisibility() == View.VISIBLE);
        assertFalse(view.findViewById(R.id.iv_next_month).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // swiped to the previous month: its first day is selected
        view.findViewById(R.id.iv_previous_month).performClick();
        until("the previous month", () -> day.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
                .contentEquals(((TextView) view.findViewById(R.id.tv_date)).getText()));
        assertTrue(view.findViewById(R.id.iv_next_month).isEnabled());
        clickText(view.findViewById(R.id.cv_month_calendar), "15");
        until("that day's ECG", () -> card("心电监测") != null && texts(card("心电监测")).contains("66"));
    }

    private void touch(RecyclerView list, int action, View at) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, list.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aModuleDraggedToAnotherPlaceKeepsItThere() throws Exception {
        openHealthTab();
        RecyclerView list = modules();
        View scan = list.getChildAt(0), ecg = list.getChildAt(1);
        touch(list, MotionEvent.ACTION_DOWN, scan);
        scan.performLongClick();
        touch(list, MotionEvent.ACTION_MOVE, ecg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(list, MotionEvent.ACTION_MOVE, ecg);
        touch(list, MotionEvent.ACTION_UP, ecg);
        until("the drop", () -> cardTitles().get(0).equals("心电监测"));

        // the next start of the app shows the modules in that order
        main = AppDriver.open(MainActivity.class);
        openHealthTab();
        assertEquals(List.of("心电监测", "健康快扫", "体征监测", "睡眠监测", "血糖监测"), cardTitles());
    }

    @Test
    public void remindingAMemberToMeasureMarksTheirCardOnly() throws Exception {
        main = app.signedInMain();
        int mom = joinFamily("13900139000", "妈妈");
        joinFamily("13700137000", "爸爸");
        openHealthTab();
        // my own cards offer to start a measurement, not a reminder
        assertFalse(texts(card("心电监测")).contains("提醒TA测量"));

        selectMember(1);
        until("mom's cards", () -> card("心电监测") != null && texts(card("心电监测")).contains("提醒TA测量"));
        assertTrue(texts(card("睡眠监测")).contains("提醒TA绑定"));
        clickText(card("心电监测"), "提醒TA测量");
        until("the reminder", () -> "已提醒".equals(toast()) && texts(card("心电监测")).contains("已提醒"));
        assertTrue(texts(card("睡眠监测")).contains("提醒TA绑定"));

        // the reminder went to mom: dad's card still offers one, mom's still shows it was sent
        selectMember(2);
        until("dad's cards", () -> card("心电监测") != null && texts(card("心电监测")).contains("提醒TA测量"));
        selectMember(1);
        until("mom's cards", () -> card("心电监测") != null && texts(card("心电监测")).contains("已提醒"));
        JsonObject sent = call("abodeapi/appguardian/detection-remind/today", "{\"targetUserId\":" + mom
                + ",\"remindTypes\":[\"ECG\"],\"familyId\":" + cache.getFamilyId() + "}", cache.getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(cache.getUserId(), sent.getAsJsonArray("records").get(0).getAsJsonObject().get("remindUserId").getAsInt());

        // a second tap does not send again
        clickText(card("心电监测"), "已提醒");
        assertEquals("关怀已发送，耐心等待一下吧~", toast());
    }

    @Test
    public void sharingTheDashboardMakesAPosterOfTheMemberShown() throws Exception {
        main = app.signedInMain();
        int mom = joinFamily("13900139000", "妈妈");
        app.backend.addDetection(mom, "aiFace", "aiFaceScan", System.currentTimeMillis(), Map.of("AIFACE_HR", "81"));
        openHealthTab();
        selectMember(1);
        until("mom's scan", () -> card("健康快扫") != null && texts(card("健康快扫")).contains("81"));

        tab.binding.ivShare.performClick();
        assertEquals(ShareUtils.TYPE_HealthRecord, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("type"));
        SharePosterActivity poster = (SharePosterActivity) followStart();
        until("mom's name", () -> "用户9000".contentEquals(poster.binding.tvName.getText()));
        assertEquals(mom, ShareUtils.getUserId());
        assertTrue(poster.binding.tvDesc.getText().length() > 0);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), poster.binding.tvDate.getText().toString());
        assertNotNull(((BitmapDrawable) poster.binding.ivPosterCode.getDrawable()).getBitmap());

        poster.binding.tvSave.performClick();
        assertEquals("已保存到相册", toast());
        // WeChat is not on this phone
        poster.binding.tvShare.performClick();
        assertEquals("未安装微信", toast());
    }

    /** My ECG report of today, opened from its card on the tab. */
    private EcgReportActivity myEcgReport() throws IOException {
        main = app.signedInMain();
        app.backend.addDetection(cache.getUserId(), "qingling_ecg", "ecgDetection", System.currentTimeMillis(),
                Map.of("averageHeartRate", "66", "heartRateVariability", "42"));
        openHealthTab();
        tap("心电监测");
        EcgReportActivity report = (EcgReportActivity) followStart();
        until("the report", () -> "66".contentEquals(report.binding.tvHeartRate.getText()));
        return report;
    }

    /** The consent notice on screen: its agreement box ticked or not, then confirmed or cancelled. */
    private static void answerConsent(boolean tick, boolean agree) {
        Dialog notice = AppDriver.dialog();
        assertTrue(notice instanceof DWCustomDialog);
        if (tick) notice.findViewById(R.id.ll_check).performClick();
        notice.findViewById(agree ? R.id.tv_confirm : R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aiAnalysisOfAReportIsTypedOutAndRead() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        EcgReportActivity report = myEcgReport();
        report.binding.ivAnalyse.performClick();
        answerConsent(true, true);
        assertTrue(cache.getBoolean("isAgentTip"));
        Dialog agent = AppDriver.dialog();
        assertTrue(agent instanceof AgentDialog);
        TextView result = agent.findViewById(R.id.tv_result);
        until("the analysis", () -> result.getText().toString().contains("averageHeartRate 66"));
        until("its speech", () -> MediaPlayerUtils.getInstance().getCurrentUrl().endsWith("speech.wav")
                && MediaPlayerUtils.getInstance().isPlaying());
        agent.findViewById(R.id.iv_close).performClick();
        assertFalse(MediaPlayerUtils.getInstance().isPlaying());

        // consent is asked once
        report.binding.ivAnalyse.performClick();
        assertTrue(AppDriver.dialog() instanceof AgentDialog);
        until("its speech again", () -> MediaPlayerUtils.getInstance().isPlaying());
        // the app going to the background pauses it
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(report);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        assertFalse(MediaPlayerUtils.getInstance().isPlaying());
    }

    @Test
    public void aFaceScanIsAnalysedFromItsReceivedRecordAndItsSpeechMadeOnDemand() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        main = app.signedInMain();
        app.backend.addDetection(cache.getUserId(), "aiFace", "aiFaceScan", System.currentTimeMillis(), Map.of("AIFACE_HR", "72"));
        openHealthTab();
        tap("健康快扫");
        DataCloudActivity report = (DataCloudActivity) followStart();
        until("the report", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(report.binding.recyclerView).contains("72");
        });
        report.binding.ivAnalyse.performClick();
        answerConsent(true, true);
        TextView result = AppDriver.dialog().findViewById(R.id.tv_result);
        until("the analysis", () -> result.getText().toString().contains("AIFACE_HR 72"));
        until("its speech", () -> MediaPlayerUtils.getInstance().getCurrentUrl().endsWith("speech.wav")
                && MediaPlayerUtils.getInstance().isPlaying());
    }

    @Test
    public void noAnalysisBeforeTheUserAgreesToSendTheData() throws Exception {
        EcgReportActivity report = myEcgReport();
        report.binding.ivAnalyse.performClick();
        // agreeing without ticking the agreement only asks for it
        answerConsent(false, true);
        assertEquals("请先阅读并同意 亲Ai的 AI数据解析隐私协议", toast());
        assertTrue(AppDriver.dialog() instanceof DWCustomDialog);
        answerConsent(false, false);
        assertNull(AppDriver.dialog());
        assertFalse(cache.getBoolean("isAgentTip"));

        // cancelled: the next tap asks again
        report.binding.ivAnalyse.performClick();
        assertTrue(AppDriver.dialog() instanceof DWCustomDialog);
    }

    @Test
    public void theScanGuideShowsItsVideoAndPagesThenStartsAScan() throws Exception {
        openHealthTab();
        clickText(card("健康快扫"), "开始监测");
        QuickScanActivity hub = (QuickScanActivity) followStart();
        hub.binding.llInstruction.performClick();
        UseVideoManualActivity video = (UseVideoManualActivity) followStart();
        assertEquals(R.drawable.scan_video_cover, shadowOf(video.binding.ivVideoCover.getDrawable()).getCreatedFromResId());
        Player player = video.binding.playerView.getPlayer();
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/%E6%89%AB%E8%84%B8.mp4"));
        assertEquals("如有疑问，点击联系客服", video.binding.tvDesc.getText().toString());

        video.binding.tvTextDeclare.performClick();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntExtra("type", 0));
        EcgDetectDeclareActivity guide = (EcgDetectDeclareActivity) followStart();
        GuidePageView pages = guide.binding.pageView;
        assertTrue(texts(pages).contains("环境准备"));
        for (int i = 0; i < 3; i++) {
            pages.nextPage();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // three pages: the last one stays
        assertEquals(2, pages.getCurrentPage());
        assertTrue(texts(pages).contains("面部采样并获取报告"));

        guide.binding.llAction.performClick();
        assertEquals("QuickScanActivity", nextStart());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anIndicatorIsExplainedOnItsOwnPage() throws Exception {
        main = app.signedInMain();
        for (String v : new String[]{"6.1", "6.5"}) {
            app.backend.addDetection(cache.getUserId(), "sino_ican_cgm", "bloodGlucoseDetection", System.currentTimeMillis(),
                    Map.of("glucose_management_index", v));
        }
        // as the monthly glucose card's description button opens it
        HealthDescriptionsActivity page = AppDriver.open(HealthDescriptionsActivity.class, new Intent(main, HealthDescriptionsActivity.class)
                .putExtra("title", "血糖管理指标").putExtra("healthTypeCode", "glucose_management_index"));
        assertEquals("血糖管理指标", page.binding.header.tvTitle.getText().toString());
        until("the explanation", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(page.binding.rvHealthDescriptions).contains("共2次记录，最低 6.1，最高 6.5，最近一次 6.5");
        });
    }

    /** Taps the shown text: the nearest view around it that handles taps. */
    private static void clickText(View in, String text) {
        View hit = find(in, text);
        while (hit != null && !hit.hasOnClickListeners()) hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
        assertNotNull("no " + text, hit);
        hit.performClick();
    }

    private static View find(View in, String text) {
        if (in.getVisibility() != View.VISIBLE) return null;
        if (in instanceof TextView && text.contentEquals(((TextView) in).getText())) return in;
        if (!(in instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
            View hit = find(((ViewGroup) in).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }
}
