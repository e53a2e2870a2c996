package com.zalderen.family.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BloodGlucoseScoringTest {

    @Test
    public void weightsTheThreeReadingsAndTruncates() {
        // 86 * 0.4 + 90 * 0.3 + 88 * 0.3 = 87.8
        assertEquals(87, BloodGlucoseScoring.calculateComprehensiveScore(5.0, 6.0, 5.0));
        assertEquals("良好 - 血糖控制正常", BloodGlucoseScoring.getHealthLevel(87));
    }

    @Test
    public void aMissingReadingScoresZeroAndPullsTheTotalDown() {
        assertEquals(0, BloodGlucoseScoring.calculateFastingScore(0));
        assertEquals(53, BloodGlucoseScoring.calculateComprehensiveScore(0, 6.0, 5.0));
        String advice = BloodGlucoseScoring.getHealthAdvice(53, 0, 6.0, 5.0);
        assertTrue(advice.startsWith("⚠️⚠️"));
    }

    @Test
    public void highReadingsAddTheirOwnNotes() {
        String advice = BloodGlucoseScoring.getHealthAdvice(80, 6.5, 9.5, 7.5);
        assertTrue(advice.contains("空腹血糖偏高"));
        assertTrue(advice.contains("餐后血糖反应明显"));
        assertTrue(advice.contains("糖化血红蛋白超标"));
    }
}
