package com.zalderen.family.bean;

import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.zalderen.family.R;
import com.zalderen.family.base.MyApplication;

/**
 * One reading of a face scan shown in the report: its value, the range it falls in and that
 * range's text and colour.
 */
public class HealthDataItem {
    private String name;
    private String unit;
    private String status;
    private Integer value;
    private String color;
    private String type;
    private boolean warning;
    private int rangeMin;
    private int rangeMax;
    private int normalMin;
    private int normalMax;

    public HealthDataItem(String name, String unit, String status, Integer value, String color) {
        this.name = name;
        this.unit = unit;
        this.status = status;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    public Integer getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public void setRangeMin(int rangeMin) {
        this.rangeMin = rangeMin;
    }

    public void setRangeMax(int rangeMax) {
        this.rangeMax = rangeMax;
    }

    public void setNormalMin(int normalMin) {
        this.normalMin = normalMin;
    }

    public void setNormalMax(int normalMax) {
        this.normalMax = normalMax;
    }

    /** The tile background: the abnormal one for a warning. */
    public Drawable getDrawable() {
        return ResourcesCompat.getDrawable(MyApplication.getInstance().getResources(),
                warning ? R.drawable.bg_health_abnormal_8 : R.drawable.bg_health_normal_8, null);
    }

    /** The icon of the reading's type; 0 for an unknown type. */
    public int getIconResId() {
        switch (type == null ? "" : type) {
            case "blood_oxygen":
                return R.mipmap.icon_scan_oximeter;
            case "heart_rate":
                return R.drawable.icon_scan_heart;
            case "systolic_bp":
            case "diastolic_bp":
                return R.mipmap.icon_scan_blood;
            case "heart_rate_var":
                return R.mipmap.icon_scan_heart_by;
            case "respiratory_rate":
                return R.mipmap.icon_scan_breathe;
            default:
                return 0;
        }
    }
}
