/*
 * Plain mutable holder for one option value of a health indicator, with a no-argument constructor,
 * an all-fields constructor, accessors and a field-by-field toString.
 */
package com.zalderen.family.activity;

/**
 * 健康类型选项值模型类
 */
public class HealthTypeValueModel {
    /**
     * 主键ID
     */
    private int id;

    /**
     * 指标ID
     */
    private int healthTypeId;

    /**
     * 选项值
     */
    private String valCode;

    /**
     * 选项名称
     */
    private String valLabel;

    /**
     * 排序号
     */
    private int sortOrder;

    // 无参构造函数
    public HealthTypeValueModel() {
    }

    // 全参构造函数
    public HealthTypeValueModel(int id, int healthTypeId, String valCode, String valLabel, int sortOrder) {
        // Values are stored as given with no checks, so the strings may be null and the ints may
        // hold any value, including zero or negative.
        this.id = id;
        this.healthTypeId = healthTypeId;
        this.valCode = valCode;
        this.valLabel = valLabel;
        this.sortOrder = sortOrder;
    }

    // Getter和Setter方法
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHealthTypeId() {
        return healthTypeId;
    }

    public void setHealthTypeId(int healthTypeId) {
        this.healthTypeId = healthTypeId;
    }

    public String getValCode() {
        return valCode;
    }

    public void setValCode(String valCode) {
        this.valCode = valCode;
    }

    public String getValLabel() {
        return valLabel;
    }

    public void setValLabel(String valLabel) {
        this.valLabel = valLabel;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes and a null one prints as null, e.g.
        // HealthTypeValueModel{id=1, healthTypeId=2, valCode='A', valLabel='null', sortOrder=0}.
        return "HealthTypeValueModel{" +
                "id=" + id +
                ", healthTypeId=" + healthTypeId +
                ", valCode='" + valCode + '\'' +
                ", valLabel='" + valLabel + '\'' +
                ", sortOrder=" + sortOrder +
                '}';
    }
}
