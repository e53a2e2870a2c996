/*
 * Mutable record for one health reading: a type code and name, a value with its unit and normal
 * bounds all held as strings, a test time, a source type, and extra level, probability and segment
 * fields that are filled through setters. The three helpers read only value, normalMin, normalMax,
 * unit and healthTypeName. isValueInNormalRange and getValueAsDouble parse the strings again on
 * each call, while getFormattedDisplay builds a text label. The ten-argument constructor sets only
 * the basic reading fields, so status, the level fields, the probability values and the lists must
 * be set separately.
 */
package com.zalderen.family.bean;

import com.zalderen.family.activity.HealthTypeValueModel;

import java.util.ArrayList;
import java.util.List;

public class EcgItem {
    /**
     * Leaves status, the level, probability and arrhythmia fields null, and the four lists at
     * their empty defaults.
     */
    public EcgItem(int id, String healthTypeCode, String healthTypeName, String value, String unit, String normalMin, String normalMax, String normalRange, long testTime, String sourceType) {
        this.id = id;
        this.healthTypeCode = healthTypeCode;
        this.healthTypeName = healthTypeName;
        this.value = value;
        this.unit = unit;
        this.normalMin = normalMin;
        this.normalMax = normalMax;
        this.normalRange = normalRange;
        this.testTime = testTime;
        this.sourceType = sourceType;
    }

    /**
     * Leaves every field at its default: the four lists empty, numbers 0, and other references
     * null.
     */
    public EcgItem() {
    }

    private int id;
    private String healthTypeCode;
    private String healthTypeName;
    private String value;
    private String unit;
    private String normalMin;
    private String normalMax;
    private String normalRange;
    private long testTime;
    private String sourceType;
    private String status;
    /**
     * The four lists start as empty ArrayLists, so their getters return null only if a setter was
     * given null; the setters replace the list without copying it.
     */
    private List<SegmentBean> list=new ArrayList<>();
    private List<SegmentBean> values=new ArrayList<>();
    private List<HealthLevelModel> scoreRangeList=new ArrayList<>();
    private List<HealthTypeValueModel>  valEnumTypeList=new ArrayList<>();
    private String probAFValue;
    private String probPXCValue;
    private String probNShapeValue;
    /**
     * The level code, color, deviation direction and name are set only through setters, and no
     * method here reads them.
     */
    private String levelCode;
    private String levelColor;
    private String deviationDirection;
    private String levelName;
    /**
     * 房颤概率
     * @return
     */
    public String getProbAFValue() {
        return probAFValue;
    }

    public void setProbAFValue(String probAFValue) {
        this.probAFValue = probAFValue;
    }
    /**
     * 早搏概率
     * @return
     */
    public String getProbPXCValue() {
        return probPXCValue;
    }

    public void setProbPXCValue(String probPXCValue) {
        this.probPXCValue = probPXCValue;
    }
    /**
     * 正常窦性心律概率
     * @return
     */

    public String getProbNShapeValue() {
        return probNShapeValue;
    }

    public void setProbNShapeValue(String probNShapeValue) {
        this.probNShapeValue = probNShapeValue;
    }

    private String arrhythmiaNumValue;
    /**
     * 总的心律失常数量
     * @return
     */
    public String getArrhythmiaNumValue() {
        return arrhythmiaNumValue;
    }

    public void setArrhythmiaNumValue(String arrhythmiaNumValue) {
        this.arrhythmiaNumValue = arrhythmiaNumValue;
    }
    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
    }

    public String getDeviationDirection() {
        return deviationDirection;
    }

    public void setDeviationDirection(String deviationDirection) {
        this.deviationDirection = deviationDirection;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public List<HealthLevelModel> getScoreRangeList() {
        return scoreRangeList;
    }

    public void setScoreRangeList(List<HealthLevelModel> scoreRangeList) {
        this.scoreRangeList = scoreRangeList;
    }

    public List<HealthTypeValueModel> getValEnumTypeList() {
        return valEnumTypeList;
    }

    public void setValEnumTypeList(List<HealthTypeValueModel> valEnumTypeList) {
        this.valEnumTypeList = valEnumTypeList;
    }

    public List<SegmentBean> getList() {
        return list;
    }

    public void setList(List<SegmentBean> list) {
        this.list = list;
    }

    public List<SegmentBean> getValues() {
        return values;
    }

    public void setValues(List<SegmentBean> values) {
        this.values = values;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHealthTypeCode() {
        return healthTypeCode;
    }

    public void setHealthTypeCode(String healthTypeCode) {
        this.healthTypeCode = healthTypeCode;
    }

    public String getHealthTypeName() {
        return healthTypeName;
    }

    public void setHealthTypeName(String healthTypeName) {
        this.healthTypeName = healthTypeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNormalMin() {
        return normalMin;
    }

    public void setNormalMin(String normalMin) {
        this.normalMin = normalMin;
    }

    public String getNormalMax() {
        return normalMax;
    }

    public void setNormalMax(String normalMax) {
        this.normalMax = normalMax;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // Labelled HealthData, it lists only the ten constructor fields and leaves out status,
        // levels, probabilities and lists.
        return "HealthData{" +
                "id=" + id +
                ", healthTypeCode='" + healthTypeCode + '\'' +
                ", healthTypeName='" + healthTypeName + '\'' +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                ", normalMin='" + normalMin + '\'' +
                ", normalMax='" + normalMax + '\'' +
                ", normalRange='" + normalRange + '\'' +
                ", testTime=" + testTime +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }
    
    /**
     * 检查数值是否在正常范围内
     */
    public boolean isValueInNormalRange() {
        // Bounds are inclusive: value "100" with min "60" and max "100" gives true, while "101"
        // gives false. Any string that fails to parse, such as "abc", gives false, and so does
        // "NaN", because every comparison with NaN is false.
        try {
            // Double.parseDouble trims surrounding whitespace, so " 72 " still parses as 72.
            double val = Double.parseDouble(value);
            double min = Double.parseDouble(normalMin);
            double max = Double.parseDouble(normalMax);
            return val >= min && val <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * 获取数值的double类型
     */
    public double getValueAsDouble() {
        try {
            // An unparseable value returns 0.0, so "0" and "abc" both give 0.0.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
    
    /**
     * 格式化显示字符串
     */
    public String getFormattedDisplay() {
        // With unit "bpm" the result reads like "Heart rate: 72 bpm"; a null or empty unit drops
        // both the space and the unit, giving "Heart rate: 72".
        if (unit == null || unit.isEmpty()) {
            return healthTypeName + ": " + value;
        } else {
            return healthTypeName + ": " + value + " " + unit;
        }
    }
}
