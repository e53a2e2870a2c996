/*
 * Shows an animated weather icon in an ImageView and, at most once per user per day, reads the
 * weather aloud. A process-wide singleton keeps the current WeatherBean, the bound user id, a weak
 * reference to the target view, a cache of decoded APNG drawables and a TextToSpeech engine.
 * startWeather stores the data and calls show, which posts a task on the main-thread handler to
 * run 3 seconds later. That task stops the previous animation and speech, fades the view in and
 * runs performActualAction, which picks, caches and starts the icon and may speak. hide, resume,
 * stopWeather and close pause, restart or tear down this shared state.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.zalderen.family.R;
import com.zalderen.family.bean.WeatherBean;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class WeatherManager {

    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile WeatherManager mSingleton = null;

    private WeatherBean weatherBean;

    /**
     * Keyed by raw resource id, so each icon is decoded once and reused until close clears the
     * cache.
     */
    private final SparseArray<APNGDrawable> weatherDrawableCache = new SparseArray<>();
    private TextToSpeech tts;
    /**
     * Set only by the init callback once language setup succeeds; close resets it.
     */
    private boolean isTtsReady;

    private Handler handler;
    /**
     * The pending delayed display task, set to null once it has run.
     */
    private Runnable delayedRunnable;

    /**
     * Weak, so the singleton does not keep the view alive; every use checks get() for null again.
     */
    private WeakReference<ImageView> imageView;

    private Context mContext;

    /**
     * Zero means no user is bound, and show then does nothing; the value is also the key for the
     * once-a-day speech record.
     */
    public int userId;

    /**
     * The drawable currently on the view, which stop, resume and stopWeather act on.
     */
    private APNGDrawable drawable;
    private WeatherManager(Context mContext) {
        this.handler = new Handler(Looper.getMainLooper());
        this.mContext = mContext;
        initSpeech();
    }
    /**
     * Only the first caller's context is stored; the argument of every later call is ignored.
     */
    public static WeatherManager getInstance(Context mContext) {
        if (mSingleton == null) {
            synchronized (WeatherManager.class) {
                if (mSingleton == null) {
                    mSingleton = new WeatherManager(mContext);
                }
            }
        }
        return mSingleton;
    }

    /**
     * 是否是荣耀手机
     */
    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("honor");
    }

    // 初始化语音引擎
    private void initSpeech() {
        // Honor devices use the default engine, and others request the engine named in the third
        // argument. In both cases readiness needs SUCCESS and a setLanguage result of at least 0,
        // which holds when Chinese is available; missing data and unsupported language return
        // negative values.
        if (isHonorDevice()) {
            tts = new TextToSpeech(mContext, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.CHINESE);
                    if (result >= 0) {
                        isTtsReady = true;
                    }
                }
            });
        } else {
            tts = new TextToSpeech(mContext, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.CHINESE);
                    if (result >= 0) {
                        isTtsReady = true;
                    }
                }
            }, "com.google.android.tts");
        }
    }

    public void startWeather(WeatherBean data, ImageView view, int bindUserId) {
        if (weatherBean != null) {
            // The same condType as the weather already shown, on the same view, returns early, so a
            // new userId passed with it is not applied.
            if (data.getCondType() != null && data.getCondType().equals(weatherBean.getCondType())
                    && imageView != null && imageView.get() == view) {
                return;
            }
        }
        // Otherwise the new data, user and view replace the old ones before show schedules the
        // display.
        this.weatherBean = data;
        this.userId = bindUserId;
        imageView = new WeakReference<>(view);
        show();
    }

    public void show() {
        // With a missing bean, an unbound user or a collected view, there is nothing to schedule.
        if (weatherBean == null || userId == 0) return;
        if (imageView == null || imageView.get() == null) return;
        // Any earlier pending task is cancelled first, so rapid calls collapse into one display 3
        // seconds after the last call.
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        // 重新设置延迟任务
        delayedRunnable = () -> {
            // Cleared first so that resume can tell the task has already run; stop then halts the
            // previous animation and speech before the new icon starts.
            delayedRunnable = null;
            stop();
            showImageView();
            performActualAction(weatherBean, imageView.get(), userId);
        };
        handler.postDelayed(delayedRunnable, 3000);
    }

    /**
     * Cancels a pending display, stops animation and speech, and makes the view INVISIBLE so it
     * keeps its layout space. delayedRunnable is not cleared here, so a later resume posts the
     * cancelled task again.
     */
    public void hide() {
        if (imageView != null) {
            if (delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
            stop();
            if (imageView != null && imageView.get() != null) {
                imageView.get().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A task still held in delayedRunnable is posted again with a fresh 3-second delay instead of
     * restarting the animation; otherwise a stopped drawable is faded in and started again.
     */
    public void resume() {
        if (imageView == null || imageView.get() == null) return;
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
            handler.postDelayed(delayedRunnable, 3000);
            return;
        }
        if (drawable == null) return;
        if (drawable != null && !drawable.isRunning()) {
            showImageView();
            drawable.start();
        }
    }

    private void showImageView() {
        if (imageView != null) {
            ImageView view = imageView.get();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // Alpha is reset to 0 before animating to 1 over 500 ms, so the view fades in even
                // if it was already visible.
                view.setAlpha(0f);
                view.animate().alpha(1f)
                        .setDuration(500)
                        .start();
            }
        }
    }

    private void stop() {
        if (drawable != null) {
            drawable.stop();
        }
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    private void performActualAction(WeatherBean weatherBean, ImageView view, int userId) {
        if (view == null) return;
        // A null or empty condType shows nothing and speaks nothing.
        if (weatherBean.getCondType() == null || weatherBean.getCondType().isEmpty()) return;
        // valueOf throws IllegalArgumentException unless condType matches a WeatherType name
        // exactly, case included; such a condType shows no icon.
        WeatherType weatherType;
        try {
            weatherType = WeatherType.valueOf(weatherBean.getCondType());
        } catch (IllegalArgumentException e) {
            return;
        }
        // Stays 0 for enum values with no case, such as RAIN_HAIL and SLEET, and the check after
        // the switch then returns without touching the view.
        int resourceId = 0;
        switch (weatherType) {
            case CLEAR:
                // A clear sky gets the day icon when now lies between sunrise and sunset, both
                // ends included, and the night icon otherwise; for example, sunrise 06:00, sunset
                // 18:30 and now 20:00 give icon_weather_sun_2.
                long sunrise = DateUtils.toTimestamp(weatherBean.getSunRise(), "yyyy-MM-dd HH:mm:ss");
                long sunset = DateUtils.toTimestamp(weatherBean.getSunSet(), "yyyy-MM-dd HH:mm:ss");
                long nowStamp = System.currentTimeMillis();
                boolean isDuringSun = nowStamp >= sunrise && nowStamp <= sunset;
                resourceId = isDuringSun ? R.raw.icon_weather_sun_1 : R.raw.icon_weather_sun_2;
                break;
            case CLOUDY:
                resourceId = R.raw.icon_weather_cloudy;
                break;
            case RAIN:
                resourceId = R.raw.icon_weather_rain;
                break;
            case SNOW:
                resourceId = R.raw.icon_weather_snow;
                break;
            case FOG_HAZE:
                resourceId = R.raw.icon_weather_fog;
                break;
            case SANDSTORM:
                resourceId = R.raw.icon_weather_sand;
                break;
            case THUNDER:
                resourceId = R.raw.icon_weather_light;
                break;
            case HAIL:
                resourceId = R.raw.icon_weather_hail;
                break;
        }
        if (resourceId == 0) return;
        APNGDrawable drawable = weatherDrawableCache.get(resourceId);
        if (drawable == null) {
            drawable = APNGDrawable.fromResource(mContext, resourceId);
            weatherDrawableCache.put(resourceId, drawable);
        }
        // Stored in the field so that stop, resume and stopWeather act on the icon now shown.
        this.drawable = drawable;
        view.setImageDrawable(drawable);
        this.drawable.start();

        // Speech runs only when audio play is on and this user has not heard it today. canSpeak is
        // read before speakOut, so the day is marked as played only if the engine was ready;
        // otherwise it stays unmarked and a later display tries again.
        if (DataCache.getInstance().getAudioPlay()) {
            if (!isPlayToday(userId)) {
                boolean canSpeak = tts != null && isTtsReady;
                speakOut(weatherBean.getName() + "当前天气" + weatherBean.getCondition() + "，气温" + weatherBean.getTemperature() + "摄氏度");
                if (canSpeak) {
                    savePlayStatusWithUserId(userId);
                }
            }
        }
    }

    /**
     * The value stored under the user id as text is the date of the last speech; if it equals
     * today's date, speech has already played.
     */
    private boolean isPlayToday(int userId) {
        String lastDateStr = DataCache.getInstance().getString("" + userId);
        String currentDate = DateUtils.getCurrentDate();
        return currentDate.equals(lastDateStr);
    }

    private void savePlayStatusWithUserId(int userId) {
        String currentDate = DateUtils.getCurrentDate();
        DataCache.getInstance().setString("" + userId, currentDate);
    }

    /**
     * After close has set tts to null, the first call rebuilds the engine and drops this text,
     * because the engine is not ready until its callback runs. QUEUE_FLUSH replaces anything
     * already queued.
     */
    private void speakOut(String text) {
        if (tts == null) {
            initSpeech();
            return;
        }
        if (tts != null && isTtsReady) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
        }
    }

    /**
     * Stops only the animation; a pending display task and any speech carry on.
     */
    public void stopWeather() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    /**
     * Releases the drawables, the speech engine, the pending task and the view reference, but
     * keeps the bean and user id. The singleton itself stays, so getInstance later returns it with
     * tts null until speakOut builds a new engine.
     */
    public void close() {
        if (drawable != null) {
            drawable.stop();
        }
        for (int i = 0; i < weatherDrawableCache.size(); i++) {
            APNGDrawable drawable = weatherDrawableCache.valueAt(i);
            if (drawable != null) {
                drawable.stop();
            }
        }
        weatherDrawableCache.clear();
        if (tts != null) {
            isTtsReady = false;
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        if (handler != null) {
            if (delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
        }
        if (imageView != null) {
            if (imageView.get() != null) {
                imageView.clear();
            }
        }
    }

}
