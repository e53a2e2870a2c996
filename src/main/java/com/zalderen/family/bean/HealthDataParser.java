package com.zalderen.family.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康文案解析工具
 */
public class HealthDataParser {
    
    /**
     * 从 JSON 字符串解析健康文案
     * 
     * @param jsonString JSON 字符串
     * @return 健康文案列表
     */
    public static List<HealthTip> parseHealthTips(String jsonString) {
        // Never returns null. If JSON parsing fails, the error is printed and the tips added so
        // far are returned.
        List<HealthTip> tipList = new ArrayList<>();
        
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing or non-array "tips" key yields an empty list.
            JSONArray tipsArray = jsonObject.optJSONArray("tips");
            
            if (tipsArray != null) {
                for (int i = 0; i < tipsArray.length(); i++) {
                    // A non-object element throws JSONException, which ends the loop; only the
                    // earlier tips are kept.
                    JSONObject tipObject = tipsArray.getJSONObject(i);
                    
                    HealthTip tip = new HealthTip();
                    // Missing fields become "" rather than null.
                    tip.setTitle(tipObject.optString("title", ""));
                    tip.setContent(tipObject.optString("content", ""));
                    tip.setBackgroundColor(tipObject.optString("backgroundColor", ""));
                    
                    tipList.add(tip);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return tipList;
    }
    
    /**
     * 构建示例健康文案
     */
    public static List<HealthTip> buildSampleTips() {
        // Fixed sample content, built as a new list on each call.
        List<HealthTip> tipList = new ArrayList<>();
        
        tipList.add(new HealthTip("您知道吗？",
                "根据2018年全国高血压调查，在我国约每4个成人中就有一个是高血压患者，高血压总患病人数达2.44亿人。随着年龄增长，罹患高血压的风险升高。",
                "#E8F5E9"));
        tipList.add(new HealthTip("健康小贴士",
                "每天喝够 1500-1700ml 水（约 7-8 杯），优先喝白开水，避免用饮料、奶茶替代。晨起空腹喝一杯温水，可促进肠道蠕动；餐前半小时喝水，能减少正餐摄入量。",
                "#E8F5E9"));
        
        return tipList;
    }
}
