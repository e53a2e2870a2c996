package com.zalderen.family.bean;

/**
 * The weather at a location.
 */
public class WeatherBean {
    private String name;
    private String condition;
    private String condType;
    private String condIcon;
    private String temperature;
    private String sunRise;
    private String sunSet;

    public String getName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    public String getCondType() {
        return condType;
    }

    public String getCondIcon() {
        return condIcon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getSunRise() {
        return sunRise;
    }

    public String getSunSet() {
        return sunSet;
    }
}
