/*
 * Turns accelerometer and magnetometer readings into a smoothed compass heading in degrees, 0 up
 * to 360. startListening registers this object for both sensors at sensorDelay and resets the
 * readiness flags and the filter. onSensorChanged stores each sensor's latest values in gravity or
 * geomagnetic. Once both sensors have reported since the start, it computes the rotation matrix
 * and azimuth, smooths the azimuth with an exponential moving average that handles the 0/360 wrap,
 * and calls the listener. stopListening unregisters both sensors and drops the listener.
 * setSensorDelay takes effect at the next start, and setFilterAlpha at the next reading.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 指南针管理器 - 用于处理传感器监听和方向计算
 */
public class CompassManager implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    // 传感器数据
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private boolean accelerometerReady = false;
    private boolean magnetometerReady = false;

    // 低通滤波参数 - 使用exponential moving average
    private float filterAlpha = 0.1f;  // 滤波系数，越小越平滑
    /**
     * The last smoothed heading, always normalised to 0 up to 360; set back to 0 by
     * startListening.
     */
    private float filteredAzimuth = 0f;
    /**
     * The first reading after a start seeds the filter directly, so the heading does not creep up
     * from 0.
     */
    private boolean isFirstFilter = true;

    // 传感器更新频率 - SENSOR_DELAY_UI (约60ms，适合UI更新)
    private int sensorDelay = SensorManager.SENSOR_DELAY_UI;

    private CompassListener listener;
    private boolean isRunning = false;

    public interface CompassListener {
        void onAzimuthChanged(float degrees);
    }

    public CompassManager(Context context) {
        // Keeps only the application context.
        this.context = context.getApplicationContext();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // With no SensorManager both sensors stay null, and startListening then returns false.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    /**
     * 设置传感器更新频率
     * @param delay SensorManager.SENSOR_DELAY_UI / SENSOR_DELAY_GAME / SENSOR_DELAY_FASTEST
     */
    public void setSensorDelay(int delay) {
        // Read only when startListening registers the sensors, so a change while running applies
        // after a restart.
        this.sensorDelay = delay;
    }

    /**
     * 设置滤波系数 (0-1)，越小方向改变越平滑但响应越慢
     */
    public void setFilterAlpha(float alpha) {
        // Values outside 0..1 are ignored and the previous alpha stays. An alpha of 0 freezes the
        // heading at its seed value, and 1 passes raw readings through.
        if (alpha >= 0 && alpha <= 1) {
            this.filterAlpha = alpha;
        }
    }

    public boolean startListening(CompassListener listener) {
        // Returns before registering anything, so isRunning stays false.
        if (accelerometer == null || magnetometer == null) {
            return false;
        }

        this.listener = listener;
        this.isFirstFilter = true;
        this.filteredAzimuth = 0f;

        // Older values may remain in the arrays, but no heading is reported until both sensors
        // deliver a fresh event.
        accelerometerReady = false;
        magnetometerReady = false;

        sensorManager.registerListener(this, accelerometer, sensorDelay);
        sensorManager.registerListener(this, magnetometer, sensorDelay);

        isRunning = true;
        return true;
    }

    public void stopListening() {
        // Unregisters this object from every sensor it was registered for.
        sensorManager.unregisterListener(this);
        listener = null;
        isRunning = false;
    }

    /**
     * 获取最后一次计算出的方向（度数，已滤波）
     */
    public float getLastAzimuth() {
        // Returns 0 until the first reading after a start; the value is kept after stopListening.
        return filteredAzimuth;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, event.values.length);
            accelerometerReady = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, event.values.length);
            magnetometerReady = true;
        }

        // With a null listener nothing is computed, though the latest values are still stored.
        if (accelerometerReady && magnetometerReady && listener != null) {
            float[] rotationMatrix = new float[9];
            float[] orientation = new float[3];

            // 计算旋转矩阵
            if (SensorManager.getRotationMatrix(rotationMatrix, new float[9], gravity, geomagnetic)) {
                // 获取方位角（以弧度为单位）
                SensorManager.getOrientation(rotationMatrix, orientation);

                // 转换为度数（-180~180）
                float azimuth = (float) Math.toDegrees(orientation[0]);

                // 应用低通滤波平滑方向变化
                float smoothedAzimuth = applyLowPassFilter(azimuth);

                // The listener receives the smoothed 0..360 value, not the raw −180..180 azimuth.
                listener.onAzimuthChanged(smoothedAzimuth);
            }
        }
    }

    /**
     * 应用指数移动平均滤波（EMA）- 处理角度环绕
     */
    private float applyLowPassFilter(float rawDegrees) {
        // 处理负角度，转为0-360范围
        rawDegrees = rawDegrees % 360;
        // Example: a raw azimuth of −90 becomes 270.
        if (rawDegrees < 0) rawDegrees += 360;

        if (isFirstFilter) {
            filteredAzimuth = rawDegrees;
            isFirstFilter = false;
            return filteredAzimuth;
        }

        // 计算差值，处理环绕问题
        float diff = rawDegrees - filteredAzimuth;

        // Takes the short way round the circle: with filtered 350 and raw 10, diff −340 becomes
        // +20, and alpha 0.1 gives 352.
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }

        // 使用EMA进行平滑
        filteredAzimuth = filteredAzimuth + filterAlpha * diff;

        // 规范化到0-360
        filteredAzimuth = filteredAzimuth % 360;
        // Example: filtered 1 and raw 350 give diff −11, so 1 − 1.1 = −0.1, which becomes 359.9.
        if (filteredAzimuth < 0) filteredAzimuth += 360;

        return filteredAzimuth;
    }

    /**
     * Accuracy changes are ignored; headings are reported whatever the sensor accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
