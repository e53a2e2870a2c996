package com.zalderen.family.bean;

import java.util.List;

/**
 * A reading's name, unit and value ranges (assets/health.json).
 */
public class HealthItem {
    private String name;
    private String unit;
    private List<HealthItemRange> range;

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public List<HealthItemRange> getRange() {
        return range;
    }
}
