package com.zalderen.family.util;

import android.util.Log;

import com.zalderen.family.network.NetworkManager;

import java.util.List;
import java.util.Map;

/**
 * 离线位置数据管理器
 * <p>
 * 职责：
 * 1. enqueue：将数据追加到离线队列（按 recordTime 去重）
 * 2. drain：串行上传离线数据
 * 3. remove：按 recordTime 移除数据
 */
public class OfflineLocationCache {

    private static final String TAG = "OfflineLocationCache";
    private static final String UPLOAD_API = "abodeapi/appguardian/location/upload";
    private static final int MAX_QUEUE_SIZE = 200;
    private static volatile boolean draining = false;

    private OfflineLocationCache() {}

    /** 入队（recordTime 与上次相同时跳过，超过上限时丢弃最旧数据） */
    public static void enqueue(Map<String, Object> data) {
        if (data == null) return;
        DataCache dataCache = DataCache.getInstance();
        // 尝试用 recordTime 做去重保护
        Object recordTimeObj = data.get("recordTime");
        long recordTime = recordTimeObj instanceof Number ? ((Number) recordTimeObj).longValue() : 0;
        if (recordTime > 0 && recordTime == dataCache.getLastUploadRecordTime()) {
            Log.d(TAG, "跳过重复 recordTime 的数据入队: " + recordTime);
            return;
        }
        List<Map<String, Object>> queue = dataCache.getOfflineLocations();
        queue.add(data);
        // 超过上限移除最旧
        while (queue.size() > MAX_QUEUE_SIZE) {
            queue.remove(0);
        }
        dataCache.setOfflineLocations(queue);
        if (recordTime > 0) {
            dataCache.setLastUploadRecordTime(recordTime);
        }
    }

    /** 移除指定 recordTime 的数据 */
    public static void remove(long recordTime) {
        DataCache dataCache = DataCache.getInstance();
        List<Map<String, Object>> queue = dataCache.getOfflineLocations();
        for (int i = queue.size() - 1; i >= 0; i--) {
            Object ts = queue.get(i).get("recordTime");
            if (ts instanceof Number && ((Number) ts).longValue() == recordTime) {
                queue.remove(i);
                dataCache.setOfflineLocations(queue);
                return;
            }
        }
    }

    /** 串行上传队列中所有离线数据 */
    public static void drain() {
        if (draining) return;
        draining = true;
        drainNext();
    }

    /** 递归消费队列 */
    private static void drainNext() {
        DataCache dataCache = DataCache.getInstance();
        List<Map<String, Object>> queue = dataCache.getOfflineLocations();
        if (queue.isEmpty()) {
            draining = false;
            return;
        }
        Map<String, Object> item = queue.get(0);

        NetworkManager.getInstance().post(UPLOAD_API, item, String.class,
                new NetworkManager.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "离线数据补传成功，剩余: " + (queue.size() - 1));
                        // 重新读取队列后移除队首
                        DataCache dc = DataCache.getInstance();
                        List<Map<String, Object>> q = dc.getOfflineLocations();
                        if (!q.isEmpty()) {
                            q.remove(0);
                            dc.setOfflineLocations(q);
                        }
                        drainNext();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.w(TAG, "离线数据补传失败: code=" + code + " msg=" + msg);
                        draining = false;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "离线数据补传网络错误: " + t.getMessage());
                        draining = false;
                    }
                });
    }

    /** 获取队列当前大小 */
    public static int size() {
        return DataCache.getInstance().getOfflineLocations().size();
    }

    /** 清空队列 */
    public static void clear() {
        DataCache.getInstance().clearOfflineLocations();
    }
}
