/*
 * Turns three blood-glucose readings into a 0–100 score and text. Fasting and 2-hour post-meal
 * glucose are in mmol/L, and HbA1c is a percentage. Each reading is scored on its own with
 * piecewise-linear bands, and the three scores are weighted 40/30/30 into a composite.
 * getHealthLevel and getHealthAdvice turn that composite, plus the raw readings, into level and
 * advice strings. All methods are static and share no state. Example: fasting 5.0 scores 86,
 * post-meal 7.0 scores 84 and HbA1c 5.5 scores 82. That gives 34.4 + 25.2 + 24.6 = 84.2, truncated
 * to 84, which is the "良好" level.
 */
package com.zalderen.family.util;

/**
 * 血糖健康评分算法
 * 基于空腹、餐后、糖化血红蛋白测量值综合评级
 */
public class BloodGlucoseScoring {

    /**
     * 计算综合评分 (0-100分)
     * 权重：空腹40% + 餐后30% + 糖化30%
     */
    public static int calculateComprehensiveScore(double fastingGlucose,
                                                  double postprandialGlucose,
                                                  double hba1c) {
        // 计算各项单独评分
        int fastingScore = calculateFastingScore(fastingGlucose);
        // Each sub-score casts its band's fraction to int, so results are truncated toward zero,
        // not rounded.
        int postScore = calculatePostprandialScore(postprandialGlucose);
        int hba1cScore = calculateHba1cScore(hba1c);

        // 加权计算综合评分
        double comprehensiveScore = fastingScore * 0.4 + postScore * 0.3 + hba1cScore * 0.3;

        // 限制到0-100范围
        return Math.max(0, Math.min(100, (int) comprehensiveScore));
    }

    /**
     * 空腹血糖评分 (0-100分)
     */
    public static int calculateFastingScore(double fastingGlucose) {
        // Zero or negative readings are treated as missing and score 0, which pulls the weighted
        // composite down.
        if (fastingGlucose <= 0) return 0;

        if (fastingGlucose <= 5.5) {
            // 正常范围 3.9-5.5 mmol/L
            if (fastingGlucose >= 3.9) {
                // Highest at the low end of the normal band: 3.9 gives 80 + 20 = 100, and 5.5
                // gives 80.
                return 80 + (int)((5.5 - fastingGlucose) / 1.6 * 20);
            } else {
                // 低血糖
                return 60 + (int)(fastingGlucose / 3.9 * 20);
            }
        } else if (fastingGlucose <= 6.9) {
            // 糖尿病前期 5.6-6.9 mmol/L
            return 80 - (int)((fastingGlucose - 5.5) / 1.4 * 40);
        } else if (fastingGlucose <= 10.0) {
            // 糖尿病范围 7.0-10.0 mmol/L
            return 40 - (int)((fastingGlucose - 6.9) / 3.1 * 40);
        } else {
            // 严重高血糖
            return 0;
        }
    }

    /**
     * 糖化血红蛋白评分 (0-100分)
     */
    public static int calculateHba1cScore(double hba1c) {
        if (hba1c <= 0) return 0;

        if (hba1c <= 5.7) {
            // 正常范围
            if (hba1c >= 4.0) {
                // 4.0 gives 100 and 5.7 gives 80; anything under 4.0 gets a flat 80, not the peak.
                return 80 + (int)((5.7 - hba1c) / 1.7 * 20);
            } else {
                return 80;
            }
        } else if (hba1c <= 6.4) {
            // 糖尿病前期
            return 80 - (int)((hba1c - 5.7) / 0.7 * 40);
        } else if (hba1c <= 8.0) {
            // 糖尿病范围
            return 40 - (int)((hba1c - 6.4) / 1.6 * 30);
        } else if (hba1c <= 10.0) {
            // 控制不佳
            return 10 - (int)((hba1c - 8.0) / 2.0 * 10);
        } else {
            // 严重控制不佳
            return 0;
        }
    }

    /**
     * 餐后2小时血糖评分 (0-100分)
     */
    public static int calculatePostprandialScore(double postprandialGlucose) {
        if (postprandialGlucose <= 0) return 0;

        if (postprandialGlucose <= 7.8) {
            // 正常范围 < 7.8 mmol/L
            if (postprandialGlucose >= 4.4) {
                // 4.4 gives 100 and 7.8 gives 80; readings under 4.4 get a flat 80.
                return 80 + (int)((7.8 - postprandialGlucose) / 3.4 * 20);
            } else {
                return 80;
            }
        } else if (postprandialGlucose <= 11.0) {
            // 糖尿病前期/糖尿病边缘
            return 80 - (int)((postprandialGlucose - 7.8) / 3.2 * 40);
        } else if (postprandialGlucose <= 15.0) {
            // 糖尿病范围
            return 40 - (int)((postprandialGlucose - 11.0) / 4.0 * 40);
        } else {
            // 严重高血糖
            return 0;
        }
    }

    /**
     * 健康等级（基于综合评分）
     */
    public static String getHealthLevel(int comprehensiveScore) {
        // Checked from the highest threshold down, so the first match wins: 75 through 89 is "良好".
        if (comprehensiveScore >= 90) return "优秀 - 血糖控制极佳";
        if (comprehensiveScore >= 75) return "良好 - 血糖控制正常";
        if (comprehensiveScore >= 60) return "一般 - 血糖轻度异常";
        if (comprehensiveScore >= 40) return "较差 - 需关注血糖管理";
        return "差 - 建议及时就医检查";
    }

    /**
     * 健康建议
     */
    public static String getHealthAdvice(int comprehensiveScore,
                                         double fastingGlucose,
                                         double postprandialGlucose,
                                         double hba1c) {
        StringBuilder advice = new StringBuilder();

        // The opening block uses 75 and 60 as cut-offs, which differ from getHealthLevel's bands
        // of 90, 75, 60 and 40.
        if (comprehensiveScore >= 75) {
            advice.append("✅ 血糖控制良好，继续保持健康生活方式。\n");
        } else if (comprehensiveScore >= 60) {
            advice.append("⚠️ 血糖轻度异常，建议：\n");
            advice.append("• 控制碳水化合物摄入\n");
            advice.append("• 增加餐后适度运动\n");
            advice.append("• 定期监测血糖变化\n");
        } else {
            advice.append("⚠️⚠️ 血糖明显异常，强烈建议：\n");
            advice.append("• 及时就医进行专业评估\n");
            advice.append("• 遵医嘱进行药物或胰岛素治疗\n");
            advice.append("• 严格控制饮食和运动计划\n");
        }

        // 针对特定指标的建议
        if (fastingGlucose > 6.1) {
            advice.append("• 空腹血糖偏高，注意晚餐和睡前饮食\n");
        }
        if (postprandialGlucose > 9.0) {
            advice.append("• 餐后血糖反应明显，考虑调整餐食结构和餐后运动\n");
        }
        if (hba1c > 7.0) {
            advice.append("• 糖化血红蛋白超标，需加强长期血糖管理\n");
        }

        return advice.toString();
    }

    /**
     * mg/dL 转 mmol/L
     */
    public static double mgDlToMmolL(double mgDl) {
        // 100 mg/dL gives 5.55 mmol/L.
        return mgDl * 0.0555;
    }

    /**
     * mmol/L 转 mg/dL
     */
    public static double mmolLToMgDl(double mmolL) {
        // Divides by the same factor, so converting there and back returns the input up to
        // floating-point rounding.
        return mmolL / 0.0555;
    }
}
