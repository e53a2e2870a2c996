/*
 * Turns rotation-vector sensor readings into a compass heading in degrees and passes it to a
 * single registered callback. start() registers this object with the rotation-vector sensor, or
 * with the game-rotation-vector sensor when the first is absent. stop() unregisters it. Each event
 * is converted to a rotation matrix, then to an azimuth, and only changes of more than one degree
 * are reported.
 */
package com.zalderen.family.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener {
    private SensorManager mSensorManager;
    private OnOrientationChangedListener mListener;

    private float[] mRotationMatrix = new float[9];
    private float[] mOrientationValues = new float[3];

    // 上次回调的方位角，用于去抖
    private float mCurrentAzimuth = 0f;

    /**
     * If the system service comes back null, start and stop do nothing.
     */
    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (mSensorManager == null)
            return;
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }

        if (sensor != null) {
            // If neither sensor exists, nothing is registered and the callback never fires.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR ||
                event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

            // Both arrays are reused across events, so each event overwrites the previous matrix
            // and angles.
            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            SensorManager.getOrientation(mRotationMatrix, mOrientationValues);

            float newAzimuth = (float) Math.toDegrees(mOrientationValues[0]);
            // Maps the -180 to 180 degree range from getOrientation onto 0 to 360; for example,
            // -90 becomes (270 % 360) = 270.
            newAzimuth = (newAzimuth + 360) % 360;

            // 【去抖逻辑】只有角度变化超过 1 度才回调，彻底过滤微小震动
            if (Math.abs(newAzimuth - mCurrentAzimuth) > 1f) {
                mCurrentAzimuth = newAzimuth;
                if (mListener != null) {
                    mListener.onOrientationChanged(mCurrentAzimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnOrientationChangedListener {
        void onOrientationChanged(float azimuth);
    }
}
