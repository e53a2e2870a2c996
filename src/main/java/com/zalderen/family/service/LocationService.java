package com.zalderen.family.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zalderen.family.R;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.receiver.ServiceRestartReceiver;
import com.zalderen.family.util.CompassManager;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.LocationReportHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 前台定位服务（foregroundServiceType=location）。
 * <p>
 * 持续定位：每个定位点写入 {@link #getLocationLiveData()} 供地图显示，并交给
 * {@link LocationReportHelper} 连同电量、信号、当日步数一起上报（失败进入离线缓存）；
 * 指南针朝向写入 {@link #getCompassLiveData()}；加速度计先失重后撞击时发出 "FALL_HAPPEN"。
 * 由 {@link com.zalderen.family.util.LocationServiceManager} 启动和停止。
 */
public class LocationService extends Service implements TencentLocationListener, SensorEventListener {

    private static final String TAG = "LocationService";
    private static final String CHANNEL_ID = "location_guard";
    private static final int NOTIFICATION_ID = 1001;

    /** 定位间隔 60 秒 */
    private static final long LOCATION_INTERVAL = 60_000L;

    /** 跌倒判定：合加速度低于失重阈值后，1 秒内出现高于撞击阈值的读数 */
    private static final float FREE_FALL_THRESHOLD = 3f;
    private static final float IMPACT_THRESHOLD = 25f;
    private static final long FALL_WINDOW = 1_000L;

    private static final MutableLiveData<TencentLocation> locationLiveData = new MutableLiveData<>();
    private static final MutableLiveData<Float> compassLiveData = new MutableLiveData<>();
    private static volatile boolean running = false;
    private static volatile boolean manuallyStopped = false;

    private TencentLocationManager locationManager;
    private CompassManager compassManager;
    private SensorManager sensorManager;
    private long freeFallTime;
    private float stepBase = -1;
    private String stepDate;
    private int stepCount;

    public static LiveData<TencentLocation> getLocationLiveData() {
        return locationLiveData;
    }

    public static LiveData<Float> getCompassLiveData() {
        return compassLiveData;
    }

    public static boolean isRunning() {
        return running;
    }

    /** 用户主动停止：此后服务未运行不算异常 */
    public static void markManuallyStopped() {
        manuallyStopped = true;
    }

    public static boolean isManuallyStopped() {
        return manuallyStopped;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        manuallyStopped = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "位置守护", NotificationManager.IMPORTANCE_LOW));
        }
        // 常驻通知「正在更新位置」，带「重启定位」按钮（ServiceRestartReceiver 手动重启）
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("亲Ai的")
                .setContentText("正在更新位置")
                .setOngoing(true)
                .addAction(0, "重启定位", ServiceRestartReceiver.buildManualRestartPendingIntent(this))
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        TencentLocationManager.setUserAgreePrivacy(true);
        locationManager = TencentLocationManager.getInstance(this);
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(LOCATION_INTERVAL)
                .setRequestLevel(3)
                .setAllowGPS(true)
                .setAllowDirection(true);
        int rc = locationManager.requestLocationUpdates(request, this);
        if (rc != 0) {
            Log.w(TAG, "发起持续定位失败，错误码: " + rc);
        }

        compassManager = new CompassManager(this);
        compassManager.startListening(compassLiveData::setValue);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounter != null) {
            sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error != 0 || location == null) {
            Log.w(TAG, "定位失败: " + reason);
            return;
        }
        locationLiveData.setValue(location);
        LocationReportHelper.enqueueAndUpload(LocationReportHelper.buildParams(this, location, stepCount), null);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        Log.d(TAG, "定位状态: " + name + " -> " + status);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 计步器为开机以来累计值：每天第一次读数作为当日起点
            String today = DateUtils.getCurrentDate();
            if (stepBase < 0 || !today.equals(stepDate)) {
                stepBase = event.values[0];
                stepDate = today;
            }
            stepCount = (int) (event.values[0] - stepBase);
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (magnitude < FREE_FALL_THRESHOLD) {
            freeFallTime = now;
        } else if (magnitude > IMPACT_THRESHOLD && freeFallTime > 0 && now - freeFallTime <= FALL_WINDOW) {
            freeFallTime = 0;
            Log.w(TAG, "检测到跌倒");
            EventBus.getDefault().post(new MessageEvent(MessageEvent.FALL_HAPPEN));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        running = false;
        locationManager.removeUpdates(this);
        compassManager.stopListening();
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
