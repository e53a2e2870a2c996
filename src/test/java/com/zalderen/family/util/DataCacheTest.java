package com.zalderen.family.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.zalderen.family.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCacheTest {

    @Before
    public void startMmkvAsTheAppDoes() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginStateFollowsTheToken() {
        DataCache cache = DataCache.getInstance();
        assertFalse(cache.isLogin());
        assertEquals("", cache.getToken());

        cache.setToken("t-123");
        assertTrue(cache.isLogin());

        cache.cleanToken();
        assertFalse(cache.isLogin());
        assertEquals("", cache.getToken());
    }

    @Test
    public void sessionOutlivesARestartOfTheStore() {
        DataCache cache = DataCache.getInstance();
        assertNull(cache.getUserInfo().getNickname());
        cache.setToken("t-9");
        cache.setFamilyId(7);
        cache.setUserInfo(new Gson().fromJson("{\"nickname\":\"小林\",\"gender\":1}", UserBean.class));
        cache.setGuardEnabled(true);

        MMKV.initialize(RuntimeEnvironment.getApplication());

        assertTrue(cache.isLogin());
        assertEquals(7, cache.getFamilyId());
        assertEquals("小林", cache.getUserInfo().getNickname());
        assertTrue(cache.isGuardEnabled());
        // Keys never written read as null, which callers treat as "off".
        assertNull(cache.getString("isLockFinish"));
        assertEquals("", cache.getString("showAddGuide", ""));
    }

    @Test
    public void offlineLocationsKeepWholeNumbersWhole() {
        Map<String, Object> point = new HashMap<>();
        point.put("recordTime", 1712345678901L);
        point.put("latitude", 22.5);
        List<Map<String, Object>> queue = new ArrayList<>();
        queue.add(point);
        DataCache.getInstance().setOfflineLocations(queue);

        List<Map<String, Object>> read = DataCache.getInstance().getOfflineLocations();
        assertEquals(1712345678901L, read.get(0).get("recordTime"));
        assertEquals(22.5, read.get(0).get("latitude"));
        // Uploaded again later, the point goes out as it came in (no 1.712345678901E12).
        assertEquals(new Gson().toJson(point), new Gson().toJson(read.get(0)));

        DataCache.getInstance().clearOfflineLocations();
        assertNotNull(DataCache.getInstance().getOfflineLocations());
        assertTrue(DataCache.getInstance().getOfflineLocations().isEmpty());
    }
}
