package com.zalderen.family.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.zalderen.family.bean.HealthModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthModuleOrderManagerTest {

    @Test
    public void aSavedOrderDropsUnknownModulesAndAppendsNewOnes() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<HealthModuleType> home = List.of(HealthModuleType.SCAN, HealthModuleType.ECG, HealthModuleType.PHYSICAL_SIGNS,
                HealthModuleType.SLEEP, HealthModuleType.GLUCOSE);
        // saved by an older version: one module since removed, two since added
        DataCache.getInstance().setString("bsc_health_module_order", "sleepDetection,,oldModule,ecgDetection,blood_glucose_daily_detection");
        assertEquals(List.of(HealthModuleType.SLEEP, HealthModuleType.ECG, HealthModuleType.GLUCOSE, HealthModuleType.SCAN,
                HealthModuleType.PHYSICAL_SIGNS), HealthModuleOrderManager.INSTANCE.sortTypes(home));
    }
}
