/*
 * Draws a time-ordered location history on a map as an orange polyline, with markers for the
 * start, for stays and for the finish, where the finish marker shows a member avatar. It can also
 * grow the line and reveal the markers at constant speed. render cleans the records with
 * preprocess, groups them with splitSegments and measures cumulative metres per point. It then
 * either shows everything at once or hands per-segment state to startPlayback, whose animator cuts
 * each polyline at the current distance through updatePolylineProgress. render and clear share the
 * cleared flag and playbackToken, which late animator frames and avatar loads check before
 * touching the map.
 */
package com.zalderen.family.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.view.NiceImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史轨迹渲染器：Polyline + 起点 / 停留点 / 终点 Marker。
 * <p/>
 * 动画：匀速渐显，setPoints 做真进度截断；终点头像由 Glide 异步加载。
 */
public class HistoryTrackRenderer {

    /* ---------------- 配置常量 ---------------- */

    /* 统一轨迹线颜色 */
    private static final int LINE_COLOR = 0xFFFF9E00;

    /* 拐角判定的余弦阈值 cos(30°) */
    private static final double CORNER_COS_THRESHOLD = 0.866;

    /* 每段最大点数 */
    private static final int MAX_POINTS_PER_SEGMENT = 500;

    /**
     * 分段时间间隔(秒)：30 分钟
     */
    private static final long SEGMENT_GAP_SECONDS = 30 * 60L;

    /**
     * 停留阈值(秒)：本条记录即为停留点
     */
    private static final long STAY_THRESHOLD_SECONDS = 900L;

    /**
     * 动画：匀速，每点 60ms，总时长 [1000, 4000]ms
     */
    private static final long MILLIS_PER_POINT = 60L;
    private static final long MIN_ANIMATION_DURATION = 1000L;
    private static final long MAX_ANIMATION_DURATION = 4000L;

    /**
     * Mean Earth radius in metres, so every distance, cum value and reveal threshold here is in
     * metres.
     */
    private static final double EARTH_RADIUS = 6371000d;

    /* ---------------- 共享 icon 缓存 ---------------- */
    private static BitmapDescriptor startIconCache;

    /**
     * Takes effect on the next render, when the camera is fitted to the track bounds.
     */
    public void setBoundsPadding(int boundsPadding) { this.boundsPadding = boundsPadding; }

    /* ---------------- 内部数据 ---------------- */

    private static class TrackPoint {
        /**
         * Keeps the record next to its parsed position, so sorting by time and the stay check
         * still reach the record's fields.
         */
        final HistoryRecord record;
        final LatLng latLng;

        TrackPoint(HistoryRecord r, LatLng ll) {
            this.record = r;
            this.latLng = ll;
        }
    }

    /**
     * Playback state for one segment: latLngs is the full point list, and polyline shows a prefix
     * of it plus an optional interpolated lead point.
     */
    private static class SegmentDraw {
        final Polyline polyline;
        final List<LatLng> latLngs;
        final double[] cum;      // 段内累计距离
        final double offset;     // 累加到段前的全局距离
        int shownCount;          // 当前已设置的原始点数(不含 lead 点)

        SegmentDraw(Polyline p, List<LatLng> ll, double[] c, double off) {
            this.polyline = p;
            this.latLngs = ll;
            this.cum = c;
            this.offset = off;
        }
    }

    /**
     * Pairs a marker with the distance along the whole track at which playback makes it visible.
     */
    private static class RevealEntry {
        final Marker marker;
        final double distance;

        RevealEntry(Marker m, double d) {
            this.marker = m;
            this.distance = d;
        }
    }

    /* ---------------- 成员 ---------------- */

    private final Context context;
    private final TencentMap tencentMap;

    /**
     * Everything added to the map is tracked so clear can remove it. The avatar callback also
     * checks markers to tell whether its marker still belongs to the current track.
     */
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Maps a formatted stay label to its rendered icon, so equal labels share one descriptor;
     * clear empties it.
     */
    private final Map<String, BitmapDescriptor> stayIconCache = new HashMap<>();

    /**
     * Holds only the latest animator, which clear cancels.
     */
    private ValueAnimator growAnimator;
    private int boundsPadding = 300;
    private boolean cleared = false;
    /**
     * Both clear and render increment this token. Each animator captures the value current at its
     * start and stops acting once the field differs.
     */
    private long playbackToken = 0L;

    public HistoryTrackRenderer(Context context, TencentMap tencentMap) {
        this.context = context;
        this.tencentMap = tencentMap;
    }

    /**
     * @param memberBean 终点 Marker 上展示头像用, 可为 null
     */
    public void render(List<HistoryRecord> rawRecords, boolean animate, MemberBean memberBean) {
        // clear sets cleared and bumps the token. Resetting cleared and taking a fresh token
        // afterwards lets only this call's callbacks pass their checks.
        clear();
        cleared = false;
        final long token = ++playbackToken;

        // Fewer than two records, or fewer than two usable points, leave the map empty; the
        // previous track is already gone.
        if (rawRecords == null || rawRecords.size() < 2) return;

        List<TrackPoint> pts = preprocess(rawRecords);
        if (pts.size() < 2) return;

        List<List<TrackPoint>> segments = splitSegments(pts);
        if (segments.isEmpty()) return;

        int totalPoints = 0;
        for (List<TrackPoint> s : segments) totalPoints += s.size();
        if (totalPoints < 2) return;

        // At 60 ms per point: 10 points give 600 ms, raised to 1000; 30 points give 1800 ms; 100
        // points give 6000 ms, capped at 4000.
        long duration = Math.max(MIN_ANIMATION_DURATION,
                Math.min(MAX_ANIMATION_DURATION, totalPoints * MILLIS_PER_POINT));

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        List<SegmentDraw> segDraws = new ArrayList<>();
        List<RevealEntry> revealList = new ArrayList<>();

        // 一次遍历完成 polyline/marker 构建 + reveal 登记
        double totalDistance = 0;
        // Counts points across all segments, so the very first point gets the start marker and the
        // very last gets the finish marker, whichever segment they fall in.
        int globalIdx = 0;
        for (List<TrackPoint> segPts : segments) {
            List<LatLng> latLngs = new ArrayList<>();
            double[] cum = new double[segPts.size()];
            for (int i = 0; i < segPts.size(); i++) {
                TrackPoint tp = segPts.get(i);
                latLngs.add(tp.latLng);
                boundsBuilder.include(tp.latLng);
                if (i > 0) {
                    // cum[i] is the running distance from the segment's first point; cum[0] stays
                    // 0, so segLen is the last entry.
                    cum[i] = cum[i - 1] + distanceBetween(latLngs.get(i - 1), tp.latLng);
                }
            }
            double segLen = cum[segPts.size() - 1];

            // Polyline：动画模式初始只放前 2 点
            List<LatLng> initPts = animate ? new ArrayList<>(latLngs.subList(0, 2)) : latLngs;
            // In animated mode the line starts with just the first two points. Every segment
            // returned by splitSegments has at least two points, so subList(0, 2) stays in range.
            Polyline poly = tencentMap.addPolyline(baseOptions(initPts));
            polylines.add(poly);
            // The offset is the total length of earlier segments, which turns the shared global
            // progress into each segment's local distance.
            SegmentDraw sd = new SegmentDraw(poly, latLngs, cum, totalDistance);
            sd.shownCount = animate ? 2 : latLngs.size();
            segDraws.add(sd);

            // 段内每点：Marker + reveal 登记
            for (int i = 0; i < segPts.size(); i++) {
                TrackPoint tp = segPts.get(i);
                double distance = totalDistance + cum[i];
                // Points between the first and the last get a marker only when they are stay
                // points. Every marker starts hidden and is shown later by its reveal distance.
                if (globalIdx == 0) {
                    Marker m = addStartMarker(tp.latLng);
                    revealList.add(new RevealEntry(m, 0));
                } else if (globalIdx == totalPoints - 1) {
                    Marker m = addFinishMarker(tp.latLng, memberBean);
                    revealList.add(new RevealEntry(m, distance));
                } else if (isStayPoint(tp.record)) {
                    Marker m = addStayMarker(tp.latLng, tp.record.getStayTime());
                    revealList.add(new RevealEntry(m, distance));
                }
                globalIdx++;
            }
            totalDistance += segLen;
        }

        // 按距离升序排，动画 update 单调扫描即可
        Collections.sort(revealList, new Comparator<RevealEntry>() {
            @Override
            public int compare(RevealEntry a, RevealEntry b) {
                // Sorting by distance lets playback walk the list with one forward cursor instead
                // of checking every marker on each frame.
                return Double.compare(a.distance, b.distance);
            }
        });

        // Without animation, or when the points coincide so the total length is 0, there is
        // nothing to grow, so every marker is shown at once.
        if (!animate || totalDistance <= 0) {
            for (int i = 0; i < revealList.size(); i++) revealList.get(i).marker.setVisible(true);
        } else {
            startPlayback(token, segDraws, revealList, totalDistance, duration);
        }

        // The bounds include every point of every segment, and boundsPadding keeps the track away
        // from the map edges.
        tencentMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(boundsBuilder.build(), boundsPadding));
    }

    /* ==================== 预处理 ==================== */

    private List<TrackPoint> preprocess(List<HistoryRecord> rawRecords) {
        List<TrackPoint> out = new ArrayList<>();
        for (HistoryRecord r : rawRecords) {
            if (r == null) continue;
            double lat = parseCoordinate(r.getLatitude());
            double lng = parseCoordinate(r.getLongitude());
            // Drops records whose coordinates are missing or unparsable, and those whose latitude
            // and longitude are both exactly 0.
            if (Double.isNaN(lat) || Double.isNaN(lng)) continue;
            if (lat == 0 && lng == 0) continue;
            out.add(new TrackPoint(r, new LatLng(lat, lng)));
        }
        // Sorts by recordTime, counting a missing time as 0 so those records come first.
        // Collections.sort is stable, so records with equal times keep their input order.
        Collections.sort(out, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint a, TrackPoint b) {
                return Long.compare(timeOf(a.record), timeOf(b.record));
            }
        });
        return out;
    }

    private double parseCoordinate(String v) {
        if (v == null || v.isEmpty()) return Double.NaN;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private long timeOf(HistoryRecord r) {
        Integer t = r.getRecordTime();
        // A null recordTime maps to 0 rather than throwing during the sort.
        return t == null ? 0L : t.longValue();
    }

    /**
     * 判停：服务端 stayTime 秒数达到阈值即认为停留点。
     */
    private boolean isStayPoint(HistoryRecord r) {
        // With the 900-second threshold, a stayTime of 900 counts as a stay and 899 does not.
        return r.getStayTime() >= STAY_THRESHOLD_SECONDS;
    }

    /* ==================== 分段 ==================== */

    /**
     * 返回 List<List<TrackPoint>>：整条轨迹作为单段返回，点数不足 2 时为空。
     */
    private List<List<TrackPoint>> splitSegments(List<TrackPoint> pts) {
        List<List<TrackPoint>> segs = new ArrayList<>();

        List<TrackPoint> remaining = new ArrayList<>(pts);

        // The whole sorted list becomes one segment, and a list shorter than two points yields no
        // segment, which render treats as nothing to draw.
        if (remaining.size() >= 2) segs.add(thinSegment(remaining));
        return segs;
    }

    private List<TrackPoint> thinSegment(List<TrackPoint> pts) {
        return pts;
    }

    /**
     * 拐角余弦 < CORNER_COS_THRESHOLD 视为"大角度"（夹角 >30°）。
     */
    private boolean isCorner(List<TrackPoint> pts, int i) {
        // The first and last points lack a neighbour on one side, so they never count as corners.
        if (i <= 0 || i >= pts.size() - 1) return false;
        LatLng p0 = pts.get(i - 1).latLng;
        LatLng p1 = pts.get(i).latLng;
        LatLng p2 = pts.get(i + 1).latLng;
        // Builds the incoming and outgoing vectors directly from degree differences, without
        // scaling longitude by latitude.
        double dx1 = p1.longitude - p0.longitude;
        double dy1 = p1.latitude - p0.latitude;
        double dx2 = p2.longitude - p1.longitude;
        double dy2 = p2.latitude - p1.latitude;
        double m1 = Math.hypot(dx1, dy1);
        double m2 = Math.hypot(dx2, dy2);
        // A repeated point gives a zero-length vector, and that case is treated as no corner
        // instead of dividing by zero.
        if (m1 == 0 || m2 == 0) return false;
        double cos = (dx1 * dx2 + dy1 * dy2) / (m1 * m2);
        // A straight run gives cos 1, so no corner. A right-angle turn gives cos 0, which is below
        // 0.866, so it is a corner.
        return cos < CORNER_COS_THRESHOLD;  // cos(30°)
    }

    /* ==================== 播放 ==================== */

    private void startPlayback(final long token,
                               final List<SegmentDraw> segDraws,
                               final List<RevealEntry> revealList,
                               final double totalDistance,
                               long duration) {
        // A linear 0 to 1 fraction makes the drawn distance grow by the same number of metres per
        // millisecond over the whole duration.
        growAnimator = ValueAnimator.ofFloat(0f, 1f);
        growAnimator.setDuration(duration);
        growAnimator.setInterpolator(new LinearInterpolator());

        // A one-element array lets the anonymous listener advance the cursor. Because revealList
        // is sorted and the fraction only grows, each marker is made visible once.
        final int[] nextRevealIdx = {0};

        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // After a later render or clear, the token no longer matches, so frames from an
                // old animator stop touching the map.
                if (cleared || token != playbackToken) return;

                float fraction = (Float) anim.getAnimatedValue();
                // For example, fraction 0.25 of a 2000 m track gives a target of 500 m.
                double globalTarget = fraction * totalDistance;

                // Polyline 截断：局部距离 ∈ [0, segLen]
                for (SegmentDraw sd : segDraws) {
                    // The local target is negative for segments not yet reached, which are
                    // skipped. Beyond a segment's length, it makes that segment show all of its
                    // points.
                    double localTarget = globalTarget - sd.offset;
                    updatePolylineProgress(sd, localTarget);
                }

                // Reveal marker（升序扫描）
                while (nextRevealIdx[0] < revealList.size()
                        && revealList.get(nextRevealIdx[0]).distance <= globalTarget) {
                    revealList.get(nextRevealIdx[0]).marker.setVisible(true);
                    nextRevealIdx[0]++;
                }
            }
        });

        growAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end pass shows every segment in full and every marker, in case the last
                // update frame stopped short of the full distance.
                if (cleared || token != playbackToken) return;
                for (SegmentDraw sd : segDraws) {
                    if (sd.shownCount < sd.latLngs.size()) {
                        sd.polyline.setPoints(new ArrayList<>(sd.latLngs));
                        sd.shownCount = sd.latLngs.size();
                    }
                }
                for (RevealEntry e : revealList) e.marker.setVisible(true);
            }
        });

        growAnimator.start();
    }

    /**
     * 给定段内目标距离 localTarget，截断 polyline 至该距离。
     * 跨点时用段内线性插值生成 leading 点。
     */
    private void updatePolylineProgress(SegmentDraw sd, double localTarget) {
        // A target at or before the segment start leaves the initial two-point line untouched.
        if (localTarget <= 0) return;
        int n = sd.latLngs.size();
        if (localTarget >= sd.cum[n - 1]) {
            // shownCount equal to n means the full list is already set, so setPoints is not called
            // again on every later frame.
            if (sd.shownCount != n) {
                sd.shownCount = n;
                sd.polyline.setPoints(new ArrayList<>(sd.latLngs));
            }
            return;
        }

        // 二分定位 cum[j] > localTarget 的最小 j
        int j = firstGreaterIndex(sd.cum, localTarget);
        if (j <= 0) return;

        // 在 [j-1, j] 段内插值
        double segStart = sd.cum[j - 1];
        double segEnd = sd.cum[j];
        // Duplicate consecutive points give a zero-length step, and t falls back to 0 to avoid
        // dividing by zero.
        double t = segEnd > segStart ? (localTarget - segStart) / (segEnd - segStart) : 0;

        LatLng a = sd.latLngs.get(j - 1);
        LatLng b = sd.latLngs.get(j);
        LatLng lead = new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                a.longitude + (b.longitude - a.longitude) * t);

        // 当前 polyline 设为 [0..j-1] + lead
        List<LatLng> shown = new ArrayList<>(sd.latLngs.subList(0, j));
        shown.add(lead);
        sd.polyline.setPoints(shown);
        // Storing j, which is below n, tells the full-length branch and the end pass that this
        // segment still needs its complete point list.
        sd.shownCount = j;
    }

    /**
     * 二分：返回 cum 中最小的 idx 满足 cum[idx] > target；不存在返回 cum.length - 1。
     */
    private int firstGreaterIndex(double[] cum, double target) {
        int lo = 0, hi = cum.length - 1, ans = cum.length - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            // Equal values move the search right. With cum {0, 100, 250} and a target of 100,
            // cum[1] is not greater, so the search settles on index 2.
            if (cum[mid] > target) {
                ans = mid;
                hi = mid - 1;
            } else lo = mid + 1;
        }
        return ans;
    }

    /* ==================== 距离与样式 ==================== */

    private double distanceBetween(LatLng a, LatLng b) {
        // Equirectangular approximation: the longitude difference is scaled by the cosine of the
        // mean latitude, planar Pythagoras gives an angle in radians, and multiplying by the Earth
        // radius gives metres.
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double lngDelta = Math.toRadians(b.longitude - a.longitude);
        double x = lngDelta * Math.cos((lat1 + lat2) / 2.0);
        double y = lat2 - lat1;
        return Math.hypot(x, y) * EARTH_RADIUS;
    }

    /**
     * Every segment shares the same colour, level and 2dp width converted to pixels.
     */
    private PolylineOptions baseOptions(List<LatLng> points) {
        return new PolylineOptions()
                .addAll(points)
                .lineCap(true)
                .color(LINE_COLOR)
                .level(1)
                .width(AppUtil.dip2px(context, 2f));
    }

    /* ==================== Marker ==================== */

    private Marker addStartMarker(LatLng pt) {
        MarkerOptions opts = new MarkerOptions(pt)
                .icon(getStartIcon())
                .flat(true)
                .anchor(0.5f, 1.0f)
                .zIndex(1f)
                .visible(false);
        Marker m = tencentMap.addMarker(opts);
        // The marker is hidden both in the options and on the marker itself; only playback or
        // render's show-all branch makes it visible. Recording it in markers lets clear remove it.
        m.setVisible(false);
        markers.add(m);
        return m;
    }

    private Marker addStayMarker(LatLng pt, long durationSeconds) {
        // Stay markers use zIndex 2 so they draw above the start and finish markers at 1. They are
        // centred on the point, while the other two sit with their bottom centre on it.
        MarkerOptions opts = new MarkerOptions(pt)
                .icon(getStayIcon(durationSeconds))
                .flat(true)
                .anchor(0.5f, 0.5f)
                .zIndex(2f)
                .visible(false);
        Marker m = tencentMap.addMarker(opts);
        m.setVisible(false);
        markers.add(m);
        return m;
    }

    private Marker addFinishMarker(LatLng pt, MemberBean memberBean) {
        // The finish marker first gets the plain layout, and loadFinishAvatar swaps in the avatar
        // version once the image arrives.
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromView(View.inflate(context, R.layout.finish_marker_layout, null));
        MarkerOptions opts = new MarkerOptions(pt)
                .icon(icon)
                .flat(true)
                .anchor(0.5f, 1.0f)
                .zIndex(1f)
                .visible(false);
        Marker m = tencentMap.addMarker(opts);

        m.setVisible(false);
        markers.add(m);

        loadFinishAvatar(m, memberBean);
        return m;
    }

    private void loadFinishAvatar(final Marker marker, final MemberBean memberBean) {
        if (memberBean != null
                && memberBean.getAvatar() != null && !memberBean.getAvatar().isEmpty()) {
            try {
                Glide.with(context).asBitmap()
                        .load(memberBean.getAvatar())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap arrives asynchronously. If the track was cleared, or
                                // a new render removed this marker from markers, the bitmap is
                                // discarded.
                                if (cleared || !markers.contains(marker)) return;
                                View view = View.inflate(context, R.layout.finish_marker_layout, null);
                                ((NiceImageView) view.findViewById(R.id.iv_icon)).setImageBitmap(resource);
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
                                marker.setIcon(icon);
                            }
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) { }
                        });
            } catch (Exception ignore) {}
        }
    }

    private BitmapDescriptor getStartIcon() {
        // The field is static and clear() does not reset it, so the first decoded start icon is
        // shared by every renderer instance.
        if (startIconCache == null) {
            startIconCache = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_circle_k));
        }
        return startIconCache;
    }

    private BitmapDescriptor getStayIcon(long seconds) {
        // The key is the formatted label, so different second counts that format to the same text
        // reuse one icon.
        String time = "停留 " + DateUtils.formatDuration(seconds);
        BitmapDescriptor cached = stayIconCache.get(time);
        if (cached != null) return cached;

        View v = View.inflate(context, R.layout.adapter_stady_time_layout, null);
        ((TextView) v.findViewById(R.id.tv_time)).setText(time);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(v);
        stayIconCache.put(time, icon);
        return icon;
    }

    /* ==================== 清理 ==================== */

    /**
     * 清除所有 Polyline / Marker，并停止进行中的动画。
     */
    public void clear() {
        // Setting cleared and bumping the token make any pending animator frame or avatar callback
        // return early.
        cleared = true;
        playbackToken++;

        if (growAnimator != null) {
            // Listeners are removed before cancel because cancelling a ValueAnimator invokes
            // onAnimationEnd, which would otherwise run the final reveal pass.
            growAnimator.removeAllUpdateListeners();
            growAnimator.removeAllListeners();
            growAnimator.cancel();
            growAnimator = null;
        }

        for (Polyline p : polylines) p.remove();
        polylines.clear();
        for (Marker m : markers) {
            // Info windows are hidden and markers made invisible in one pass before any marker is
            // removed.
            m.hideInfoWindow();
            m.setVisible(false);
        }
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        stayIconCache.clear();
    }
}
