package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.AddressListActivity;
import com.zalderen.family.activity.EditTextActivity;
import com.zalderen.family.activity.EditUserInfoActivity;
import com.zalderen.family.activity.EnlargeMapActivity;
import com.zalderen.family.activity.FrozenLocationActivity;
import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.activity.SetLocalAddressActivity;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.view.EmojiDialog;
import com.zalderen.family.view.SosReciveDialog;
import com.zalderen.family.view.SosSendDialog;
import com.zalderen.family.view.SosTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home map tab, from the signed-in start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final AppDriver app = new AppDriver();
    private HomeFamily family;

    @Before
    public void start() throws Exception {
        app.start();
        family = new HomeFamily(app);
    }

    @After
    public void stop() throws Exception {
        family.close();
        app.stop();
    }

    private String text(int id) {
        return ((TextView) family.home.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsBothMembersWithTheWeatherReadAloudOncePerDay() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        DataCache.getInstance().setAudioPlay(true);
        DataCache.getInstance().setBoolean("new_guide_home", true);
        family.signIn(true);
        // The phone's speech engine is ready before the weather comes.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        family.herFamily();

        assertEquals(2, family.tencentMap.getMarkers().size());
        assertEquals(2, family.bubbles().size());
        waitFor("the weather", () -> text(R.id.tv_temperature).endsWith("°"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(tts).getLastSpokenText().contains("当前天气"));

        // The next poll moves the daughter's marker and names the weather after the place the
        // phone is at (once its upload has landed); the weather is not read again today.
        shadowOf(tts).clearLastSpokenText();
        family.herLocation(39.995, 116.33, "北京市海淀区五道口");
        family.pollUntil("her new place", () -> "中关村".equals(text(R.id.tv_area)) && family.tencentMap.getMarkers()
                .stream().anyMatch(m -> m.getPosition().longitude == 116.33));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void tappingAMemberOpensHerCardWithShortcutsAndPlaceTags() throws Exception {
        family.open();
        family.call(family.myToken, "abodeapi/appguardian/place/add", "{\"familyId\":" + family.familyId
                + ",\"targetId\":" + family.daughter + ",\"targetType\":1,\"placeName\":\"学校\",\"latitude\":\""
                + HomeFamily.HER_LAT + "\",\"longitude\":\"" + HomeFamily.HER_LNG + "\",\"tag\":1}");
        family.selectDaughter();

        View card = family.home.getView();
        waitFor("her place tags", () -> card.findViewById(R.id.llFence).getVisibility() == View.VISIBLE);
        assertTrue(texts(family.main).contains("女儿"));
        assertTrue(texts(family.main).contains("学校"));
        assertTrue(texts(family.main).contains("北京市海淀区清华园"));

        card.findViewById(R.id.ivEcg).performClick();
        Intent ecg = shadowOf(family.context).getNextStartedActivity();
        assertEquals("EcgActivity", ecg.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(family.daughter, ecg.getIntExtra("userId", 0));
        assertEquals("女儿", ecg.getStringExtra("name"));
    }

    @Test
    public void quickMessageReachesHerAndHersPopsUpAsAnEmojiForTwoSeconds() throws Exception {
        family.open();
        family.call(family.herToken, "abodeapi/appguardian/interaction/send", "{\"familyId\":" + family.familyId
                + ",\"receiverUserId\":" + family.me + ",\"content\":\"早点回家\",\"interactionType\":2}");
        family.selectDaughter();
        waitFor("her emoji", () -> dialog() instanceof EmojiDialog);
        assertTrue(texts(family.main).contains("用户9000给您发了一个表情"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(dialog());

        family.tap("想你了");
        waitFor("the message at her phone", () -> "想你了".equals(family.call(family.herToken,
                "abodeapi/appguardian/member/detail", "{\"familyId\":" + family.familyId + ",\"targetUserId\":"
                        + family.me + ",\"targetType\":1}").getAsJsonObject("latestInteraction").get("content").getAsString()));
    }

    @Test
    public void callAndRouteToHerInTheMapAppOrItsStorePage() throws Exception {
        family.open();
        family.selectDaughter();
        View view = family.home.getView();
        assertEquals(View.GONE, view.findViewById(R.id.slFreeze).getVisibility());

        view.findViewById(R.id.slCall).performClick();
        Intent dial = shadowOf(family.context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + HomeFamily.HER_PHONE, dial.getDataString());

        PackageInfo tencentMap = new PackageInfo();
        tencentMap.packageName = "com.tencent.map";
        shadowOf(family.context.getPackageManager()).installPackage(tencentMap);
        view.findViewById(R.id.slNavigation).performClick();
        family.tap("腾讯地图");
        Intent route = shadowOf(family.context).getNextStartedActivity();
        assertEquals("com.tencent.map", route.getPackage());
        assertTrue(route.getDataString().startsWith("qqmap://map/routeplan?type=drive"));
        assertTrue(route.getDataString().contains("tocoord=" + HomeFamily.HER_LAT + "," + HomeFamily.HER_LNG));

        // AMap is not installed: its store page.
        view.findViewById(R.id.slNavigation).performClick();
        family.tap("高德地图");
        assertEquals("market://details?id=com.autonavi.minimap",
                shadowOf(family.context).getNextStartedActivity().getDataString());
    }

    @Test
    public void editingAMemberOpensTheScreenOfItsType() throws Exception {
        family.open();
        app.backend.registerDevice("GPS001", "xinchun_slc_gps_vehicle_locator");
        family.call(family.myToken, "abodeapi/appguardian/member/device/add", "{\"familyId\":" + family.familyId
                + ",\"nickname\":\"爷爷\",\"deviceSn\":\"GPS001\",\"memberType\":2}");
        app.backend.addDeviceLocation("GPS001", 39.97, 116.30, System.currentTimeMillis());
        // The locator's wearer is on the map with the family.
        family.pollUntil("grandpa on the map", () -> family.bubbles().size() == 3);

        family.pick("女儿");
        family.home.getView().findViewById(R.id.slUserInfo).performClick();
        Intent person = shadowOf(family.context).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(family.daughter, person.getIntExtra("userId", 0));

        family.home.getView().findViewById(R.id.ivDialogBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        family.pick("爷爷");
        family.home.getView().findViewById(R.id.slUserInfo).performClick();
        assertEquals("DeviceMemberDetailActivity", nextStart());
        DeviceMemberDetailActivity grandpa = (DeviceMemberDetailActivity) followStart();
        waitFor("his profile", () -> "爷爷".equals(grandpa.binding.etNickName.getText().toString()));
    }

    @Test
    public void familyDialogListsTheMembersAndRenamesTheFamily() throws Exception {
        family.open();
        family.home.getView().findViewById(R.id.ll_my_family).performClick();
        waitFor("the members", () -> texts(family.main).contains("我") && texts(family.main).contains("女儿"));
        family.tap("编辑");
        ShadowActivity.IntentForResult asked = shadowOf(family.main).getNextStartedActivityForResult();
        EditTextActivity edit = AppDriver.open(EditTextActivity.class, asked.intent);
        assertEquals("用户8000的家", edit.binding.etText.getText().toString());

        // An empty name is refused.
        edit.binding.etText.setText("  ");
        edit.binding.header.tvMore.performClick();
        assertEquals("家庭名称不能为空", toast());
        assertFalse(edit.isFinishing());

        edit.binding.etText.setText("幸福一家");
        edit.binding.header.tvMore.performClick();
        assertTrue(edit.isFinishing());
        shadowOf(family.main).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The family is loaded again, with the name the server keeps.
        waitFor("the new name on the map", () -> text(R.id.tvFamilyName).equals("幸福一家"));
    }

    @Test
    public void leavingAPlaceShowsAReminderThatIsMarkedReadOnce() throws Exception {
        family.open();
        family.call(family.myToken, "abodeapi/appguardian/place/add", "{\"familyId\":" + family.familyId
                + ",\"targetId\":" + family.daughter + ",\"targetType\":1,\"placeName\":\"学校\",\"latitude\":\""
                + HomeFamily.HER_LAT + "\",\"longitude\":\"" + HomeFamily.HER_LNG + "\",\"tag\":2}");
        family.herLocation(39.90, 116.40, "北京市东城区");
        family.pollUntil("her red dot", () -> family.bubble(false) != null
                && ((View) family.bubble(false).getParent()).findViewById(R.id.vPoint).getVisibility() == View.VISIBLE);

        family.selectDaughter();
        View reminder = family.home.getView().findViewById(R.id.leave_reminder_view);
        waitFor("the reminder", () -> reminder.getVisibility() == View.VISIBLE);
        assertTrue(texts(family.main).contains("离开提醒"));
        assertTrue(texts(family.main).stream().anyMatch(t -> t.endsWith("女儿 离开了【学校】")));
        assertTrue(texts(family.main).stream().anyMatch(t -> t.startsWith(DateUtils.getCurrentDate("MM-dd "))));

        family.tap("知道了");
        waitFor("the reminder gone", () -> reminder.getVisibility() == View.GONE);
        assertEquals(View.GONE, ((View) family.bubble(false).getParent()).findViewById(R.id.vPoint).getVisibility());
        family.poll();
        assertEquals(View.GONE, reminder.getVisibility());
    }

    /** The alerts the daughter's phone has unread, as "source:address". */
    private List<String> herUnreadAlerts() {
        List<String> out = new ArrayList<>();
        family.reply(family.herToken, "abodeapi/appguardian/alert/unreadList", "{\"familyId\":" + family.familyId
                + ",\"sourceList\":\"3,4\"}").getAsJsonObject("data").getAsJsonArray("list").forEach(a ->
                out.add(a.getAsJsonObject().get("alertSource").getAsInt() + ":" + a.getAsJsonObject().get("triggerAddress").getAsString()));
        return out;
    }

    @Test
    public void sosButtonExplainsOnATapAndSendsAfterAThreeSecondPress() throws Exception {
        family.open();
        View sos = family.map.findViewById(R.id.fm_iv_sos);
        sos.performClick();
        assertTrue(dialog() instanceof SosTipDialog);
        family.tap("我知道了");
        assertNull(dialog());

        sos.performLongClick();
        assertTrue(dialog() instanceof SosSendDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(family.context.getSystemService(Vibrator.class)).isVibrating());
        waitFor("the SOS sent", () -> "发送成功".equals(toast()));
        assertTrue(texts(family.main).contains("求助信息已发送给家人"));
        assertEquals(List.of("3:北京市海淀区中关村大街1号"), herUnreadAlerts());
    }

    @Test
    public void sosWithoutAPositionAsksForLocation() throws Exception {
        DataCache.getInstance().setBoolean("new_guide_home", true);
        family.signIn(false).herFamily();
        family.map.findViewById(R.id.fm_iv_sos).performLongClick();
        assertEquals("请开启位置服务", toast());
        assertNull(dialog());
        assertEquals(List.of(), herUnreadAlerts());
    }

    @Test
    public void aFallOfThePhoneIsReportedToTheFamily() throws Exception {
        family.open();
        SensorManager sensors = family.context.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SensorEvent free = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0.5f}).build();
        SensorEvent impact = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 40f}).build();
        // Shaken, not dropped: no alert.
        shadowOf(sensors).sendSensorEventToListeners(impact, accelerometer);
        idle();
        shadowOf(sensors).sendSensorEventToListeners(free, accelerometer);
        shadowOf(sensors).sendSensorEventToListeners(impact, accelerometer);
        waitFor("the fall reported", () -> herUnreadAlerts().equals(List.of("4:北京市海淀区中关村大街1号")));
    }

    @Test
    public void freezingMyPositionShowsTheFamilyThatPlaceUntilUnfrozen() throws Exception {
        family.open();
        family.bubble(true).performClick();
        waitFor("my card", () -> family.home.getView().findViewById(R.id.slFreeze).getVisibility() == View.VISIBLE);
        family.bubble(true).performLongClick();
        PopupWindow bubble = shadowOf(family.context).getLatestPopupWindow();
        bubble.getContentView().findViewById(R.id.ll_current).performClick();
        family.tap("确定");
        waitFor("frozen", () -> family.home.getView().findViewById(R.id.slUnFreeze).getVisibility() == View.VISIBLE);
        assertTrue(texts(family.main).contains("位置已冻结："));

        // The phone moves on; the family still sees the frozen place.
        family.fix(39.95, 116.35);
        waitFor("the move uploaded", () -> myPositionAsSheSeesIt().equals("39.98,116.31"));

        family.home.getView().findViewById(R.id.slUnFreeze).performClick();
        family.tap("确定");
        waitFor("unfrozen", () -> myPositionAsSheSeesIt().equals("39.95,116.35"));
        waitFor("the freeze button back", () -> family.home.getView().findViewById(R.id.slFreeze).getVisibility() == View.VISIBLE);
    }

    private String myPositionAsSheSeesIt() {
        JsonObject at = family.call(family.herToken, "abodeapi/appguardian/member/detail", "{\"familyId\":" + family.familyId
                + ",\"targetUserId\":" + family.me + ",\"targetType\":1}").getAsJsonObject("latestLocation");
        return at.get("latitude").getAsString() + "," + at.get("longitude").getAsString();
    }

    @Test
    public void freezingAtASearchedPlace() throws Exception {
        family.open();
        family.bubble(true).performClick();
        waitFor("my card", () -> family.home.getView().findViewById(R.id.slFreeze).getVisibility() == View.VISIBLE);
        family.home.getView().findViewById(R.id.slFreeze).performClick();
        FrozenLocationActivity frozen = (FrozenLocationActivity) followStart();
        frozen.binding.tvSave.performClick();
        assertEquals("冻结地址不能为空", toast());

        family.geocodes(HomeFamily.address("北京市海淀区中关村大街1号", "中关村", HomeFamily.LAT, HomeFamily.LNG),
                HomeFamily.address("北京市海淀区清华园1号", "清华大学", 40.0, 116.326));
        frozen.binding.etAddress.setText("清华");
        waitFor("the suggestions", () -> HomeFamily.withText(frozen.binding.recyclerView, "清华大学") != null);
        // Typed but not picked from the list: there is no position to freeze at yet.
        frozen.binding.tvSave.performClick();
        assertEquals("请从列表中选择地址", toast());
        HomeFamily.tap(frozen, "清华大学");
        assertEquals("北京市海淀区清华园1号", frozen.binding.etAddress.getText().toString());
        frozen.binding.tvSave.performClick();
        waitFor("frozen there", frozen::isFinishing);
        assertEquals("位置冻结成功", toast());
        assertEquals("40.0,116.326", myPositionAsSheSeesIt());
        waitFor("my card reloaded", () -> family.home.getView().findViewById(R.id.slUnFreeze).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freezingAtASavedPlaceUsesItsOwnPositionAndLocksTheAddress() throws Exception {
        family.open();
        family.call(family.myToken, "abodeapi/appguardian/place/add", "{\"familyId\":" + family.familyId
                + ",\"targetId\":" + family.me + ",\"targetType\":1,\"placeName\":\"公司\",\"address\":\"北京市海淀区学院路\""
                + ",\"latitude\":\"39.96\",\"longitude\":\"116.35\",\"tag\":3}");
        family.bubble(true).performClick();
        waitFor("my card", () -> family.home.getView().findViewById(R.id.slFreeze).getVisibility() == View.VISIBLE);
        family.home.getView().findViewById(R.id.slFreeze).performClick();
        FrozenLocationActivity frozen = (FrozenLocationActivity) followStart();
        waitFor("my places loaded", () -> dialog() == null);
        frozen.binding.llSelect.performClick();
        ListView places = shadowOf(family.context).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(2, places.getCount());
        shadowOf(places).performItemClick(0);
        assertEquals("北京市海淀区学院路", frozen.binding.etAddress.getText().toString());
        assertFalse(frozen.binding.etAddress.isEnabled());
        frozen.binding.tvSave.performClick();
        waitFor("frozen there", frozen::isFinishing);
        assertEquals("39.96,116.35", myPositionAsSheSeesIt());
    }

    @Test
    public void trackPageOfTheSelectedMember() throws Exception {
        family.open();
        family.selectDaughter();
        family.map.findViewById(R.id.ivTrack).performClick();
        EnlargeMapActivity track = (EnlargeMapActivity) followStart();
        WebView page = (WebView) track.binding.webview.getView();
        assertEquals("https://family.example/mobile/pages/track/index?familyId=" + family.familyId + "&date="
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "&userId=" + family.daughter,
                shadowOf(page).getLastLoadedUrl());
        // The page's back button closes the screen.
        ((NativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge")).goback();
        assertTrue(track.isFinishing());
    }

    @Test
    public void frequentPlacesOfAMemberAreAddedEditedAndDeleted() throws Exception {
        family.open();
        family.selectDaughter();
        family.tap("设置常去地点，到达离开时提醒我");
        AddressListActivity list = (AddressListActivity) followStart();
        waitFor("an empty list", () -> list.binding.llNoData.getVisibility() == View.VISIBLE);

        list.binding.tvAdd.performClick();
        SetLocalAddressActivity add = (SetLocalAddressActivity) followStart();
        add.binding.tvSave.performClick();
        assertEquals("请设置常去点名称", toast());
        add.binding.etPlaceName.setText("学校");
        family.geocodes(HomeFamily.address("北京市海淀区清华园1号", "清华大学", 40.0, 116.326));
        add.binding.etAddress.setText("清华");
        // A typed address is not a place until one is picked.
        add.binding.tvSave.performClick();
        assertEquals("请输入地址名称搜索或拖动地图选择地址", toast());
        waitFor("the suggestions", () -> HomeFamily.withText(add.binding.recyclerView, "清华大学") != null);
        HomeFamily.tap(add, "清华大学");
        add.binding.tvSave.performClick();
        waitFor("saved", add::isFinishing);
        waitFor("the place listed", () -> HomeFamily.withText(list.binding.recyclerView, "学校") != null);
        assertEquals(View.INVISIBLE, list.binding.llNoData.getVisibility());

        HomeFamily.tap(list, "学校");
        SetLocalAddressActivity edit = (SetLocalAddressActivity) followStart();
        waitFor("its details", () -> "学校".equals(edit.binding.etPlaceName.getText().toString()));
        edit.binding.etPlaceName.setText("大学");
        edit.binding.tvSave.performClick();
        waitFor("renamed", () -> HomeFamily.withText(list.binding.recyclerView, "大学") != null);

        HomeFamily.tap(list, "大学");
        SetLocalAddressActivity delete = (SetLocalAddressActivity) followStart();
        waitFor("its details", () -> "大学".equals(delete.binding.etPlaceName.getText().toString()));
        delete.binding.header.ivMore.performClick();
        HomeFamily.tap(delete, "确定");
        waitFor("deleted", () -> list.binding.llNoData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void herSosAndFallPopUpOneAfterTheOtherWithSoundAndVibrationUntilClosed() throws Exception {
        family.open();
        Vibrator vibrator = family.context.getSystemService(Vibrator.class);
        // The phone can play the app's SOS sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(family.context, Uri.parse("android.resource://"
                + family.context.getPackageName() + "/" + R.raw.audio_sos)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (int source : new int[]{3, 4}) {
            family.call(family.herToken, "abodeapi/appguardian/alert/trigger", "{\"familyId\":" + family.familyId
                    + ",\"alertSource\":" + source + ",\"address\":\"北京市海淀区清华园\"}");
        }
        // The tab polls every 60 s and asks for alerts a second after each poll, so one whole
        // minute holds one ask after the alerts, whatever the timer's phase (and no second one:
        // an answer landing after a close would bring that alert back). An ask is skipped while
        // the one before is unanswered, so that answer comes in first.
        waitFor("the earlier ask answered", () -> !(boolean) ReflectionHelpers.getField(family.main, "requestingWarning"));
        family.poll();
        waitFor("her SOS", () -> dialog() instanceof SosReciveDialog);
        assertTrue(texts(family.main).contains("紧急求助"));
        assertTrue(texts(family.main).contains("北京市海淀区清华园"));
        // The server's alert time (seconds) shows as today's date, not as 1970.
        assertTrue(texts(family.main).stream().anyMatch(t -> t.startsWith(DateUtils.getCurrentDate() + " ")));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(MediaPlayerUtils.getInstance().isPlaying() && MediaPlayerUtils.getInstance().isLooping());

        dialog().findViewById(R.id.iv_close).performClick();
        idle();
        assertTrue(texts(family.main).contains("风险提醒"));
        assertTrue(shadowOf(vibrator).isVibrating() && MediaPlayerUtils.getInstance().isPlaying());
        dialog().findViewById(R.id.iv_close).performClick();
        idle();
        assertNull(dialog());
        assertFalse(shadowOf(vibrator).isVibrating() || MediaPlayerUtils.getInstance().isPlaying());
        waitFor("both marked read", () -> family.call(family.myToken, "abodeapi/appguardian/alert/unreadList",
                "{\"familyId\":" + family.familyId + ",\"sourceList\":\"3,4\"}").getAsJsonArray("list").isEmpty());
    }

    @Test
    public void firstUseOverlayShowsItsTwoStepsOnce() throws Exception {
        family.signIn(true).herFamily();
        View guide = family.main.findViewById(R.id.iv_guide);
        assertTrue(guide.isShown());
        guide.performClick();
        // The second step opens the first member's panel under it.
        waitFor("a member card", () -> family.home.getView().findViewById(R.id.ll_location) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        guide.performClick();
        assertNull(family.main.findViewById(R.id.iv_guide));
        assertTrue(DataCache.getInstance().getBoolean("new_guide_home", false));
    }

    @Test
    public void overlayClosedByATabSwitchComesBackAndASkipIsConfirmed() throws Exception {
        family.signIn(true).herFamily();
        ViewPager tabs = family.main.findViewById(R.id.viewPager2);
        tabs.setCurrentItem(1, false);
        idle();
        assertNull(family.main.findViewById(R.id.iv_guide));
        tabs.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(family.main.findViewById(R.id.iv_guide).isShown());

        family.main.findViewById(R.id.ivSkip).performClick();
        family.tap("继续了解");
        assertTrue(family.main.findViewById(R.id.iv_guide).isShown());
        family.main.findViewById(R.id.ivSkip).performClick();
        family.tap("确认跳过");
        assertNull(family.main.findViewById(R.id.iv_guide));
        assertTrue(DataCache.getInstance().getBoolean("new_guide_home", false));
    }

    @Test
    public void hotSaleOffersALocatorToBuyInWeChatOrToAddAsAMember() throws Exception {
        family.open();
        View hotSale = family.home.getView().findViewById(R.id.ivHotSale);
        hotSale.performClick();
        family.main.findViewById(R.id.tvBuy).performClick();
        assertEquals("未安装微信, 请先下载安装微信", toast());

        hotSale.performClick();
        family.main.findViewById(R.id.tvAdd).performClick();
        Intent invite = shadowOf(family.context).getNextStartedActivity();
        assertEquals(InviteMemberActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(2, invite.getIntExtra("index", -1));
    }
}
