package com.zalderen.family.bean;

import java.util.List;

/**
 * One page of a list reply: entries of the family circle in list, health records in records.
 */
public class DataPage {
    private int total;
    private List<FamilyDynamicBean> list;
    private List<HealthData> records;

    public int getTotal() {
        return total;
    }

    public List<FamilyDynamicBean> getList() {
        return list;
    }

    public List<HealthData> getRecords() {
        return records;
    }
}
