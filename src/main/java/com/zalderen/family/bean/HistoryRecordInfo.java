package com.zalderen.family.bean;

import java.util.List;

/**
 * A page of location records.
 */
public class HistoryRecordInfo {
    private int total;
    private List<HistoryRecord> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HistoryRecord> getList() {
        return list;
    }

    public void setList(List<HistoryRecord> list) {
        this.list = list;
    }
}
