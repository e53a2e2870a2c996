package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.dialog;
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
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.EmojiDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

/** The home map tab (jobs J12-J27), from the signed-in start against the backend stand-in. */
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
        family.open();
        // The phone's speech engine is ready.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals(2, family.tencentMap.getMarkers().size());
        assertEquals(2, family.bubbles().size());
        // The weather where the user is, by name of the place the phone is at.
        waitFor("the weather", () -> text(R.id.tv_temperature).endsWith("°"));
        assertEquals("中关村", text(R.id.tv_area));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("中关村当前天气"));

        // The next poll moves the daughter's marker; the weather is not read again today.
        shadowOf(tts).clearLastSpokenText();
        family.herLocation(39.995, 116.33, "北京市海淀区五道口");
        family.poll();
        waitFor("her new place", () -> family.tencentMap.getMarkers().stream()
                .anyMatch(m -> m.getPosition().longitude == 116.33));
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
}
