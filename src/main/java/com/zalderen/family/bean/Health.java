package com.zalderen.family.bean;

/**
 * Groups six readings, each as a HealthItem. A reading that was never set stays null, so callers
 * must check each one before use.
 */
public class Health {
    private HealthItem respirationRate;
    private HealthItem oxygenSaturation;
    private HealthItem heartRate;
    private HealthItem heartRateVariability;
    private HealthItem diastolicBloodPressure;
    private HealthItem systolicBloodPressure;

    public HealthItem getRespirationRate() {
        return respirationRate;
    }

    public void setRespirationRate(HealthItem respirationRate) {
        this.respirationRate = respirationRate;
    }

    public HealthItem getOxygenSaturation() {
        return oxygenSaturation;
    }

    public void setOxygenSaturation(HealthItem oxygenSaturation) {
        this.oxygenSaturation = oxygenSaturation;
    }

    public HealthItem getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(HealthItem heartRate) {
        this.heartRate = heartRate;
    }

    public HealthItem getHeartRateVariability() {
        return heartRateVariability;
    }

    public void setHeartRateVariability(HealthItem heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }

    public HealthItem getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }

    public void setDiastolicBloodPressure(HealthItem diastolicBloodPressure) {
        this.diastolicBloodPressure = diastolicBloodPressure;
    }

    public HealthItem getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    public void setSystolicBloodPressure(HealthItem systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }
}
