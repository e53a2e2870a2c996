package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.dialog;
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

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.HistoryInteractMessageActivity;
import com.zalderen.family.activity.ImportantReminderActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.SharePosterActivity;
import com.zalderen.family.adapter.FamilyDynamicAdapter;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.AgentDialog;
import com.zalderen.family.view.PassThroughFrameLayout;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The family circle tab (tab 2), run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = FamilyCircleTest.Microphone.class)
public class FamilyCircleTest {
    private final AppDriver app = new AppDriver();
    private MainActivity main;
    private FamilyDynamicFragment circle;
    private int me, other;
    private String otherToken;

    @Before
    public void start() throws Exception {
        app.start();
        main = app.signedInMain();
        me = DataCache.getInstance().getUserId();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** A second member (another phone) joins; each of us then has a health record in the feed. */
    private void family() throws Exception {
        DataCache cache = DataCache.getInstance();
        call(null, "api/user/sms/send", "{\"mobile\":\"13900139000\"}");
        JsonObject login = call(null, "api/user/sms/login", "{\"mobile\":\"13900139000\",\"code\":\"" + AppDriver.CODE + "\"}")
                .getAsJsonObject("data");
        otherToken = login.get("token").getAsString();
        other = login.get("userId").getAsInt();
        String share = call(cache.getToken(), "abodeapi/appguardian/share/create",
                "{\"familyId\":" + cache.getFamilyId() + ",\"relation\":\"妈妈\"}").getAsJsonObject("data").get("shareToken").getAsString();
        call(otherToken, "abodeapi/appguardian/family/join", "{\"shareToken\":\"" + share + "\"}");
        app.backend.addDetection(other, "sino_ican_cgm", "glucose", System.currentTimeMillis(), Map.of("glucose", "6.5"));
        app.backend.addDetection(me, "qingling_ecg", "ecg", System.currentTimeMillis(), Map.of("heartRate", "72"));
    }

    private JsonObject call(String token, String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(app.backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) b.header("authorization", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The feed item as the other member sees it (newest first). */
    private JsonObject item(int index) throws Exception {
        return call(otherToken, "abodeapi/appguardian/interaction/list?familyId=" + DataCache.getInstance().getFamilyId(), "{}")
                .getAsJsonObject("data").getAsJsonArray("list").get(index).getAsJsonObject();
    }

    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Taps tab 2 and waits until the feed shows its items (the skeleton rows stay at least 1 s). */
    private FamilyDynamicFragment openCircle(int items) {
        ((View) main.binding.tabLayout.getTabAt(2).getCustomView().getParent()).performClick();
        circle = (FamilyDynamicFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FamilyDynamicFragment).findFirst().get();
        waitFor("the feed", () -> {
            pass(Duration.ofMillis(200));
            return (boolean) ReflectionHelpers.getField(circle, "hasLoadedOnce") && !feed().isLoading() && feed().getItems().size() == items;
        });
        return circle;
    }

    private FamilyDynamicAdapter feed() {
        return (FamilyDynamicAdapter) ReflectionHelpers.getField(circle, "dynamicAdapter");
    }

    /** The on-screen row of feed item i (the reminders header and the unread row come first). */
    private View row(int i) {
        AppDriver.idle();
        return circle.binding.recyclerView.findViewHolderForAdapterPosition(i + 2).itemView;
    }

    private View unreadRow() {
        AppDriver.idle();
        return circle.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** A view shown in any window, popups included (the latest window first). */
    private static View onScreen(int id) {
        AppDriver.idle();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    // ------------------------------------------------------------------ feed

    @Test
    public void theCircleTabShowsTheFamilysFeedAndATapOpensItsReport() throws Exception {
        family();
        openCircle(3);
        assertEquals("心电监测", text(row(0), R.id.tv_title));
        assertEquals("72 bpm", text(row(0), R.id.tv_value));
        assertEquals("血糖监测", text(row(1), R.id.tv_title));
        assertEquals("6.5 mmol/L", text(row(1), R.id.tv_value));
        assertEquals("家人加入", text(row(2), R.id.tv_title));
        // the header holds the two health records as important reminders
        RecyclerView reminders = circle.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.important_recycler_view);
        assertEquals(2, reminders.getAdapter().getItemCount());

        row(2).performClick();
        assertNull("a member joining has no report", nextStart());
        row(1).performClick();
        assertEquals("BloodGlucoseReportActivity", nextStart());
        assertEquals(item(1).getAsJsonObject().get("result").getAsString().replaceAll(".*\"recId\":\"(\\d+)\".*", "$1"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("detectId"));
    }

    // ------------------------------------------------------------------ emoji and voice comments

    @Test
    public void anEmojiCommentAppearsUnderItsItem() throws Exception {
        family();
        openCircle(3);
        row(1).findViewById(R.id.iv_send).performClick();
        android.widget.GridView emojis = (android.widget.GridView) onScreen(R.id.grid_view);
        assertEquals(6, emojis.getAdapter().getCount());
        emojis.getChildAt(2).findViewById(R.id.ll_item).performClick();

        waitFor("the comment", () -> "评论成功".equals(toast()));
        // the row is bound again on the list's next layout pass, after the toast
        waitFor("the comment under its item", () -> List.of("用户8000").equals(texts((View) row(1).findViewById(R.id.recyclerView))));
        RecyclerView reactions = row(1).findViewById(R.id.recyclerView);
        assertEquals(1, reactions.getAdapter().getItemCount());
        JsonObject comment = item(1).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("3", comment.get("emojiCode").getAsString());
        assertEquals(me, comment.get("userId").getAsInt());
        assertEquals(0, item(0).getAsJsonArray("comments").size());
    }

    /** The record button of the voice sheet the row's microphone opens. */
    private View voiceButton(int row) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        row(row).findViewById(R.id.iv_send_voice).performClick();
        return onScreen(R.id.cvBtn);
    }

    /** The microphone (Robolectric's recorder writes nothing): a take holds the given sound. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static byte[] sound = {};

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), sound);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Holds the button for the given time while the microphone hears the sound, then lets go. */
    private void record(View button, long millis, byte[] sound) throws Exception {
        Microphone.sound = sound;
        touch(button, MotionEvent.ACTION_DOWN);
        Thread.sleep(millis);
        pass(Duration.ofMillis(millis));
        touch(button, MotionEvent.ACTION_UP);
    }

    @Test
    public void aVoiceCommentIsRecordedUploadedAndListedUnderItsItem() throws Exception {
        family();
        openCircle(3);
        byte[] sound = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
        record(voiceButton(0), 2100, sound);

        waitFor("the voice comment", () -> {
            pass(Duration.ofMillis(100));
            return onScreen(R.id.cvBtn) == null && List.of("用户8000：", "2''").equals(texts((View) row(0).findViewById(R.id.rvComment)));
        });
        JsonObject comment = item(0).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals(3, comment.get("commentType").getAsInt());
        assertEquals(2, comment.get("audioDuration").getAsInt());
        try (Response audio = new OkHttpClient().newCall(new Request.Builder().url(comment.get("audioUrl").getAsString()).build()).execute()) {
            assertTrue(java.util.Arrays.equals(sound, audio.body().bytes()));
        }
    }

    @Test
    public void aVoiceMessageUnderASecondIsNotSent() throws Exception {
        family();
        openCircle(3);
        View button = voiceButton(0);
        record(button, 0, new byte[]{1, 2, 3});

        assertEquals("录音时间太短", toast());
        assertTrue(button.isShown());
        Thread.sleep(300);
        AppDriver.idle();
        assertEquals(0, item(0).getAsJsonArray("comments").size());
    }

    private int voiceComment(String token, int item, int seconds) throws Exception {
        return call(token, "abodeapi/appguardian/comment/add", "{\"familyId\":" + DataCache.getInstance().getFamilyId()
                + ",\"interactionId\":" + item + ",\"commentType\":\"3\",\"audioUrl\":\"" + app.backend.url()
                + "files/none.m4a\",\"audioDuration\":" + seconds + "}").get("data").getAsInt();
    }

    @Test
    public void onlyOnesOwnVoiceCommentCanBeDeleted() throws Exception {
        family();
        int ecg = item(0).get("id").getAsInt();
        voiceComment(DataCache.getInstance().getToken(), ecg, 3);
        int theirs = voiceComment(otherToken, ecg, 5);
        openCircle(3);
        RecyclerView voices = row(0).findViewById(R.id.rvComment);
        assertEquals(List.of("用户8000：", "3''", "用户9000：", "5''"), texts(voices));

        voices.getChildAt(1).performLongClick();
        assertNull("no delete bubble on another member's comment", onScreen(R.id.tvDelete));

        voices.getChildAt(0).performLongClick();
        onScreen(R.id.tvDelete).performClick();
        onScreen(R.id.tvConfirm).performClick();
        waitFor("the deletion", () -> "删除成功".equals(toast()));
        waitFor("the comment gone from its item", () -> List.of("用户9000：", "5''").equals(texts((View) row(0).findViewById(R.id.rvComment))));
        JsonArray left = item(0).getAsJsonArray("comments");
        assertEquals(1, left.size());
        assertEquals(theirs, left.get(0).getAsJsonObject().get("id").getAsInt());
    }

    // ------------------------------------------------------------------ unread interaction messages

    private void emojiComment(String token, int item, int code) throws Exception {
        call(token, "abodeapi/appguardian/comment/add", "{\"familyId\":" + DataCache.getInstance().getFamilyId()
                + ",\"interactionId\":" + item + ",\"commentType\":\"2\",\"emojiCode\":" + code + "}");
    }

    private int unreadOnServer() throws Exception {
        return call(DataCache.getInstance().getToken(), "abodeapi/appguardian/comment/unreadCount",
                "{\"familyId\":" + DataCache.getInstance().getFamilyId() + "}").getAsJsonObject("data").get("unreadCommentCount").getAsInt();
    }

    private int badge() {
        List<com.zalderen.family.bean.TabLayoutBean> tabs = ReflectionHelpers.getField(main, "tabLayoutList");
        return tabs.get(2).getBadgeCount();
    }

    /** The newest bottom sheet (CustomBottomFoldDialog) over the screen, or null. */
    private static View sheet(Activity screen) {
        List<View> sheets = new ArrayList<>();
        sheets(screen.getWindow().getDecorView(), sheets);
        return sheets.isEmpty() ? null : sheets.get(sheets.size() - 1);
    }

    private static void sheets(View view, List<View> out) {
        if (view instanceof PassThroughFrameLayout) out.add(view);
        else if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) sheets(group.getChildAt(i), out);
        }
    }

    /** The list of the newest sheet over the screen once it holds the given number of rows. */
    private static RecyclerView sheetList(Activity screen, int rows) {
        AppDriver.idle();
        RecyclerView list = sheet(screen).findViewById(R.id.recyclerView);
        waitFor("the sheet's list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void anotherMembersCommentsAreUnreadUntilOpenedAndCanBeAnswered() throws Exception {
        family();
        int ecg = item(0).get("id").getAsInt();
        emojiComment(otherToken, ecg, 1);
        voiceComment(otherToken, ecg, 4);
        openCircle(3);
        waitFor("the unread row", () -> unreadRow().findViewById(R.id.ll_item).isShown());
        assertEquals(List.of("2条新消息"), texts(unreadRow()));
        assertEquals(2, badge());

        unreadRow().findViewById(R.id.llNewMessage).performClick();
        RecyclerView messages = sheetList(main, 2);
        // one row for the item, showing its latest comment, then the way to the history
        assertTrue(texts(messages.getChildAt(0)).containsAll(List.of("妈妈", "4''")));
        assertEquals(List.of("查看历史消息"), texts(messages.getChildAt(1)));
        // its voice plays on a tap, and a second tap stops it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        messages.getChildAt(0).findViewById(R.id.ll_voice).performClick();
        waitFor("the voice", () -> {
            pass(Duration.ofMillis(100));
            return MediaPlayerUtils.getInstance().isPlaying();
        });
        assertEquals(app.backend.url() + "files/none.m4a", MediaPlayerUtils.getInstance().getCurrentUrl());
        pass(Duration.ofSeconds(1)); // the row redrawn with its playing speaker
        messages.getChildAt(0).findViewById(R.id.ll_voice).performClick();
        assertFalse(MediaPlayerUtils.getInstance().isPlaying());

        messages.getChildAt(0).performClick();
        RecyclerView detail = sheetList(main, 1);
        assertEquals("心电监测", text(detail.getChildAt(0), R.id.tv_title));
        waitFor("the messages marked read", () -> !unreadRow().findViewById(R.id.ll_item).isShown());
        assertEquals(0, badge());
        assertEquals(0, unreadOnServer());

        // an answer from the detail goes to the same item
        detail.getChildAt(0).findViewById(R.id.iv_send).performClick();
        android.widget.GridView emojis = (android.widget.GridView) onScreen(R.id.grid_view);
        emojis.getChildAt(4).findViewById(R.id.ll_item).performClick();
        waitFor("the answer", () -> "评论成功".equals(toast()));
        JsonArray comments = item(0).getAsJsonArray("comments");
        assertEquals(3, comments.size());
        assertEquals(me, comments.get(2).getAsJsonObject().get("userId").getAsInt());
        assertEquals("5", comments.get(2).getAsJsonObject().get("emojiCode").getAsString());
    }

    @Test
    public void theMessageListClosesItselfWhenNothingIsUnreadAnyMore() throws Exception {
        family();
        int ecg = item(0).get("id").getAsInt();
        int voice = voiceComment(otherToken, ecg, 4);
        openCircle(3);
        waitFor("the unread row", () -> unreadRow().findViewById(R.id.ll_item).isShown());
        // the other member takes the comment back before it is opened
        call(otherToken, "abodeapi/appguardian/comment/delete?commentId=" + voice, "{}");

        unreadRow().findViewById(R.id.llNewMessage).performClick();
        waitFor("the list to close", () -> {
            pass(Duration.ofMillis(200));
            return sheet(main) == null;
        });
        waitFor("the unread row to go", () -> !unreadRow().findViewById(R.id.ll_item).isShown());
    }

    // ------------------------------------------------------------------ history

    @Test
    public void readMessagesStayInTheHistory() throws Exception {
        family();
        int ecg = item(0).get("id").getAsInt();
        emojiComment(otherToken, ecg, 2);
        openCircle(3);
        waitFor("the unread row", () -> unreadRow().findViewById(R.id.ll_item).isShown());
        unreadRow().findViewById(R.id.llNewMessage).performClick();
        sheetList(main, 2).getChildAt(1).performClick();
        assertEquals("HistoryInteractMessageActivity", nextStart());
        HistoryInteractMessageActivity history = (HistoryInteractMessageActivity) AppDriver.followStart();
        RecyclerView list = history.binding.recyclerView;
        // (until it answers, the list's one row is its empty view)
        waitFor("the history", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvName) != null);
        assertEquals("妈妈", text(list.getChildAt(0), R.id.tvName));

        list.getChildAt(0).performClick();
        assertEquals("心电监测", text(sheetList(history, 1).getChildAt(0), R.id.tv_title));
        // read now, it is still in the history
        waitFor("the message read", () -> {
            try {
                return unreadOnServer() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, call(DataCache.getInstance().getToken(), "abodeapi/appguardian/comment/historyInteractionList",
                "{\"familyId\":" + DataCache.getInstance().getFamilyId() + ",\"page\":1,\"pageSize\":50}")
                .getAsJsonObject("data").get("total").getAsInt());
    }

    // ------------------------------------------------------------------ important reminders

    @Test
    public void theHeaderOpensTheDaysImportantReminders() throws Exception {
        family();
        openCircle(3);
        circle.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_more).performClick();
        assertEquals("ImportantReminderActivity", nextStart());
        ImportantReminderActivity reminders = (ImportantReminderActivity) AppDriver.followStart();
        RecyclerView list = reminders.binding.recyclerView;
        waitFor("the reminders", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(LocalDate.now().toString(), reminders.binding.tvDate.getText().toString());
        assertEquals("健康监测", text(list.getChildAt(0), R.id.tv_title));
        assertTrue(text(list.getChildAt(0), R.id.tv_content).matches("用户8000完成了一次.*，结果：72"));
        assertTrue(text(list.getChildAt(1), R.id.tv_content).matches("用户9000完成了一次.*，结果：6.5"));

        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals("BloodGlucoseReportActivity", nextStart());
        assertEquals(item(1).get("result").getAsString().replaceAll(".*\"recId\":\"(\\d+)\".*", "$1"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("detectId"));

        // the same weekday a week before: no reminders that day
        reminders.binding.ivLeft.performClick();
        pass(Duration.ofSeconds(1));
        View week = reminders.binding.dateSelectorView;
        float x = (LocalDate.now().getDayOfWeek().getValue() - 0.5f) * week.getWidth() / 7;
        long now = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(LocalDate.now().minusDays(7).toString(), reminders.binding.tvDate.getText().toString());
        waitFor("the empty day", () -> reminders.binding.llNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reminders.binding.refreshLayout.getVisibility());
    }

    // ------------------------------------------------------------------ AI daily summary and share

    @Test
    public void theDailySummaryAnalysesTheFamilysDayBefore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        family();
        app.backend.addDetection(other, "sino_ican_cgm", "glucose", System.currentTimeMillis() - 86_400_000L, Map.of("glucose", "7.1"));
        openCircle(4);
        circle.binding.ivAnalyse.performClick();
        Dialog consent = dialog();
        Thread.sleep(600); // a second tap within 500 ms is taken for the same one
        pass(Duration.ofSeconds(1));
        consent.findViewById(R.id.ll_check).performClick();
        consent.findViewById(R.id.tv_confirm).performClick();
        pass(Duration.ofSeconds(1));
        Dialog agent = dialog();
        assertTrue(agent instanceof AgentDialog);
        TextView result = agent.findViewById(R.id.tv_result);
        waitFor("the summary", () -> {
            pass(Duration.ofMillis(500));
            return result.getText().toString().contains("7.1");
        });
        assertTrue(result.getText().toString().contains("用户9000"));
        assertFalse("today's records are not yesterday's", result.getText().toString().contains("6.5"));
    }

    @Test
    public void theFeedIsSharedAsAPoster() throws Exception {
        family();
        openCircle(3);
        circle.binding.fragmentHeader.ivMore.performClick();
        assertEquals(ShareUtils.TYPE_FamilyDynamic, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("type"));
        SharePosterActivity poster = (SharePosterActivity) AppDriver.followStart();
        waitFor("my name", () -> "用户8000".contentEquals(poster.binding.tvName.getText()));
        assertNotNull(ShareUtils.getShareBitmap());
        assertTrue(poster.binding.tvDesc.getText().length() > 0);
    }

    @Test
    public void anEmptyFeedOffersNeitherSummaryNorShare() throws Exception {
        openCircle(0);
        assertEquals(View.GONE, circle.binding.fragmentHeader.ivMore.getVisibility());
        circle.binding.ivAnalyse.performClick();
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_content).startsWith("很遗憾~"));
        assertFalse(DataCache.getInstance().getBoolean("isAgentTip"));
    }
}
