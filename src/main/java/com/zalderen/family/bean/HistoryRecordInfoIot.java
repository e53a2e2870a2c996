package com.zalderen.family.bean;

import java.util.List;

public class HistoryRecordInfoIot {


    /**
     * Set as received, independent of records; it is not derived from records.size().
     */
    private int total;

    private List<HistoryRecordIot> records;



    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HistoryRecordIot> getRecords() {
        return records;
    }

    public void setRecords(List<HistoryRecordIot> records) {
        this.records = records;
    }

    /**
     * The output is labelled DataResponse and prints records under the key "list".
     */
    @Override
    public String toString() {
        return "DataResponse{" +
                "total=" + total +
                ", list=" + records +
                '}';
    }
}
