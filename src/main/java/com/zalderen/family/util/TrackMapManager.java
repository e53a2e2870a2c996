/*
 * Draws a location track on a map and replays it. Callers set the points first, because
 * drawTrackLine, addStartEndMarkers, fitBounds and startPlayback all read the stored copy. Every
 * overlay is kept in a field, so a redraw replaces it and destroy removes it. Playback runs a
 * ValueAnimator over point indices. On each new index it moves a position marker, redraws a darker
 * line over the covered part, points the camera at the current point and reports progress to an
 * optional listener.
 */
package com.zalderen.family.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TrackMapManager {
    private static final int COLOR_TRACK = 0xFFB2BC12;        // 主轨迹颜色
    private static final int COLOR_TRACK_PLAYED = 0xFF8A9114; // 已回放轨迹颜色（更暗）
    private static final float TRACK_WIDTH = 8f;

    private final TencentMap map;
    private Polyline trackPolyline;  // 主轨迹图层
    private Polyline playedPolyline; // 已回放轨迹图层
    private Marker startMarker, endMarker, currentMarker; // 起点、终点、当前位置标记
    private final List<Marker> stayMarkers = new ArrayList<>(); // 驻留点标记列表
    /**
     * Never null; replaced as a whole by setTrackPoints.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    private ValueAnimator playbackAnimator;
    /**
     * Last index playback handled. It is 0 between runs, so the first frame at index 0 is skipped;
     * the marker is already placed there.
     */
    private int playbackIndex = 0;
    private boolean isPlaying = false;

    public interface OnPlaybackListener {
        void onProgress(int currentIndex, int totalCount);
        void onComplete();
    }
    private OnPlaybackListener playbackListener;

    public TrackMapManager(TencentMap map) {
        this.map = map;
    }

    // 轨迹数据管理
    public void setTrackPoints(List<LatLng> points) {
        // Copies the list so the caller's later changes don't affect drawing; null becomes an
        // empty track.
        this.trackPoints = points != null ? new ArrayList<>(points) : new ArrayList<>();
    }

    // 添加轨迹折线
    public void drawTrackLine() {
        removeTrackLine();
        // A line needs two points; with fewer, the old line is still removed.
        if (trackPoints.size() < 2) return;
        PolylineOptions options = new PolylineOptions()
                .addAll(trackPoints)
                .width(TRACK_WIDTH)
                .color(COLOR_TRACK);
        trackPolyline = map.addPolyline(options);
    }

    // 添加起点终点
    public void addStartEndMarkers() {
        // An empty track gets no markers. A single point gets only the start marker.
        // Existing markers are replaced, not stacked, and an empty track clears them.
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        startMarker = null;
        endMarker = null;
        if (trackPoints.isEmpty()) return;
        LatLng start = trackPoints.get(0);
        startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));

        if (trackPoints.size() > 1) {
            LatLng end = trackPoints.get(trackPoints.size() - 1);
            endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
        }
    }

    // 添加驻留点标记
    public void addMarker(LatLng latlng, String title, Bitmap icon) {
        MarkerOptions options = new MarkerOptions()
                .position(latlng)
                .title(title);
        if (icon != null) options.icon(BitmapDescriptorFactory.fromBitmap(icon));
        // Collected in stayMarkers so destroy can remove it; no other method removes these
        // markers.
        stayMarkers.add(map.addMarker(options));
    }

    // 添加驻留点标记
    public void addStayMarker(LatLng latlng, String address) {
        addMarker(latlng, address, null);
    }

    // 镜头「自动适应」所有轨迹点范围
    public void fitBounds(int paddingPx) {
        // With one point the camera centres on it at zoom 15; with none the camera is left alone.
        if (trackPoints.size() < 2) {
            if (trackPoints.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 15));
            }
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : trackPoints) {
            builder.include(p);
        }
        // Padding is in pixels and keeps points at the edge away from the map border.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), paddingPx));
    }

    public void startPlayback(long durationMs) {
        // Cancelling a previous run fires its end listener, so onComplete may be reported for that
        // run first; isPlaying is set true only after this.
        stopPlayback();
        if (trackPoints.size() < 2) return;

        isPlaying = true;
        int totalPoints = trackPoints.size();
        // 初始化当前位置标记
        if (currentMarker != null) currentMarker.remove();
        currentMarker = map.addMarker(new MarkerOptions()
                .position(trackPoints.get(0))
                .title("当前位置"));
        // 初始化已回放轨迹
        removePlayedLine();

        // 启动播放动画
        playbackAnimator = ValueAnimator.ofInt(0, totalPoints - 1);
        // The index climbs linearly from 0 to the last point over durationMs: 11 points over 5000
        // ms step about every 500 ms. A slow frame can skip indices, but the played line still
        // covers them because it always starts at point 0.
        playbackAnimator.setDuration(durationMs);
        playbackAnimator.setInterpolator(new LinearInterpolator()); // 匀速播放

        playbackAnimator.addUpdateListener(animation -> {
            int currentIndex = (int) animation.getAnimatedValue();
            // 避免重复更新同一索引
            if (currentIndex == playbackIndex) return;
            playbackIndex = currentIndex;

            LatLng currentPoint = trackPoints.get(currentIndex);
            // 1. 更新已回放轨迹
            if (currentIndex > 0) {
                removePlayedLine();
                // subList's end is exclusive, so +1 includes the current point: index 3 draws
                // points 0 to 3. The line is rebuilt from scratch for each new index.
                List<LatLng> playedPoints = trackPoints.subList(0, currentIndex + 1);
                playedPolyline = map.addPolyline(new PolylineOptions()
                        .addAll(playedPoints)
                        .width(TRACK_WIDTH)
                        .color(COLOR_TRACK_PLAYED));
            }
            // 2. 更新当前位置标记
            if (currentMarker != null) {
                currentMarker.setPosition(currentPoint);
            }
            // 3. 镜头跟随当前点（平滑移动）
            map.animateCamera(CameraUpdateFactory.newLatLng(currentPoint));
            // 4. 进度回调
            if (playbackListener != null) {
                playbackListener.onProgress(currentIndex, totalPoints);
            }
        });

        playbackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after a natural finish and after a cancel, so onComplete also follows
                // stopPlayback or a restart.
                isPlaying = false;
                if (playbackListener != null) {
                    playbackListener.onComplete();
                }
            }
        });

        playbackAnimator.start();
    }

    public void stopPlayback() {
        if (playbackAnimator != null && playbackAnimator.isRunning()) {
            playbackAnimator.cancel();
        }
        isPlaying = false;
        // The position marker and played line stay on the map; they are cleared only by destroy or
        // the next startPlayback.
        playbackIndex = 0;
    }

    // 获取播放状态
    public boolean isPlaying() {
        return isPlaying;
    }

    // 设置播放回调
    public void setOnPlaybackListener(OnPlaybackListener listener) {
        this.playbackListener = listener;
    }

    // 清理资源
    public void destroy() {
        // trackPoints is kept, so the same instance can draw the track again afterwards.
        stopPlayback();
        removeTrackLine();
        removePlayedLine();
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
        for (Marker marker : stayMarkers) {
            marker.remove();
        }
        stayMarkers.clear();
    }

    private void removeTrackLine() {
        if (trackPolyline != null) {
            trackPolyline.remove();
            trackPolyline = null;
        }
    }

    private void removePlayedLine() {
        if (playedPolyline != null) {
            playedPolyline.remove();
            playedPolyline = null;
        }
    }
}
