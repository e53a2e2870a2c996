/*
 * Shows a rotating three-card device carousel: the current guide entry sits full-size on the left,
 * the next and previous entries appear blurred at top right and bottom right, and a fourth hidden
 * card slides in from the right edge during a switch. Every switch, whether started by tapping a
 * right card or by dragging, is one progress value from 0 to 1 that applyProgress turns into
 * translation and scale offsets between slot centres captured after layout. Drags steer that
 * progress by hand and then pass it to animateProgressTo, which ends in onSwitchFinished; only a
 * progress of 1 advances mCurrentIndex, after which the cards are reset and their images, texts
 * and listener refreshed. mSwitchDir, mProgress and mIsAnimating are the state all these paths
 * read and reset, and cards only move once capturePositions has set mSlotReady.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalderen.family.R;
import com.zalderen.family.constant.DeviceTypeCodes;
import com.zalderen.family.util.TextAnimUtil;

import java.util.Arrays;
import java.util.List;

public class DeviceRotateCarouselView extends ConstraintLayout {

    /**
     * Each constructor ends in initInflate, so the layout is inflated and the listeners are wired
     * once per instance whichever inflation path is used.
     */
    public DeviceRotateCarouselView(Context context) {super(context); initInflate();}

    public DeviceRotateCarouselView(Context context, AttributeSet attrs) {super(context, attrs); initInflate();}

    public DeviceRotateCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr); initInflate();}

    // ========== Views ==========
    private ImageView mIvLeft;
    /**
     * The three slot cards keep their layout positions for good: a switch only offsets and scales
     * them, and after it ends they are reset and given the images of the new neighbours.
     */
    private ImageView mIvTopRight;
    private ImageView mIvBottomRight;
    /**
     * Fourth card, visible only during a switch; resetAllViews hides it again. Its offsets are
     * computed from the top-right slot's centre, so it must be laid out centred on that slot.
     */
    private ImageView mIvEnter;
    private TextView mTvName;
    private TextView mTvDesc;
    // ========== Data ==========

    private final List<DeviceGuideInfo> guideInfoList = Arrays.asList(new DeviceGuideInfo(
            DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getDeviceName(),
            R.drawable.empty_device_4,
            "无需改变日常习惯，坐卧之间即实时监测心率、呼吸等数据变化，帮助您更全面了解身体状态，关注健康变化。",
            "去绑定",
            "开启无感体征监测",
            "绑定体征监测仪后，无论休息、办公还是小憩，都能随时记录，陪您安心度过每个日常时刻。",
            "pages/product/index?id=17"), new DeviceGuideInfo(
            DeviceTypeCodes.QINGLING_ECG.getDeviceName(),
            R.drawable.empty_device_1,
            "在家即可快速完成心电监测，记录心脏活动变化，帮助您更方便地关注和管理心脏健康。",
            "去监测",
            "开启首次心电监测",
            "开启手机蓝牙，让我们为您记录每一次安心的心跳。首次连接成功后，以后每次打开都会为您自动连接。",
            "pages/product/index?id=12"), new DeviceGuideInfo(
            DeviceTypeCodes.QINGLING_RADAR_SLEEP.getDeviceName(),
            R.drawable.empty_device_3,
            "无需佩戴设备，即可在睡眠过程中持续监测心率、呼吸等生命体征变化，帮助您了解睡眠质量和夜间健康状况。",
            "去绑定",
            "绑定专属睡眠设备",
            "轻轻一扫，让每一晚的安睡都有迹可循。绑定后无需繁琐操作，睡眠数据都会自动同步。",
            "pages/product/index?id=10"), new DeviceGuideInfo(
            DeviceTypeCodes.SINO_ICAN_CGM.getDeviceName(),
            R.drawable.empty_device_2,
            "无需频繁采血，可连续监测血糖变化趋势，帮助您轻松掌握全天血糖情况，为饮食、运动和健康管理提供参考。",
            "去授权",
            "授权同步血糖数据",
            "由专业第三方平台提供。点击去授权，即可在这里实时查看血糖趋势，让我们一起细心管理生活中的小甜蜜。",
            "pages/product/index?id=11"));

    /**
     * Entry 0 is also what the left card shows first, because mCurrentIndex starts at 0. The list
     * has four fixed entries; with four, the entries two steps ahead and two steps back coincide.
     */
    public DeviceRotateCarouselView.DeviceGuideInfo defaultDeviceGuide() {
        return guideInfoList.get(0);
    }

    /**
     * Plain List.get, so a position outside 0 to 3 throws IndexOutOfBoundsException; valid
     * positions match the index reported to OnIndexChangeListener.
     */
    public DeviceGuideInfo getDeviceGuide(int position) {
        return guideInfoList.get(position);
    }

    // ========== Constants ==========
    private static final int SLOT_LEFT = 0;
    /**
     * Slot numbers index mSlotCX, mSlotCY and mSlotSize, and SLOT_COUNT sizes those arrays.
     */
    private static final int SLOT_TOP_RIGHT = 1;
    private static final int SLOT_BOTTOM_RIGHT = 2;
    private static final int SLOT_COUNT = 3;

    /** Fling 速度阈值 px/s — 高于此值直接完成切换，不看进度 */
    private static final float COMMIT_VELOCITY = 600f;
    /** 拖拽松手后的判定阈值：进度 < 此值回弹，>= 此值完成（非 fling 兜底） */
    private static final float COMMIT_PROGRESS = 0.35f;
    /** 轴优先级比例：主轴/副轴 >= 此值时触发拖拽 */
    private static final float AXIS_DOMINANCE = 1.5f;
    /** 补间动画基准时长，按剩余进度等比缩放（最短 120ms） */
    private static final long SWITCH_DURATION = 400L;

    /**
     * NEXT and PREV are added straight to mCurrentIndex on commit and handed to the listener, so
     * they must stay +1 and -1; DIR_NONE marks that no switch is under way.
     */
    private static final int DIR_NONE = 0;
    private static final int DIR_NEXT = 1;
    private static final int DIR_PREV = -1;

    /**
     * Centre x, centre y and width of each slot card at rest, taken from getLeft and getTop and so
     * relative to the card's parent; every offset applied during a switch is a difference of these
     * values.
     */
    private final float[] mSlotCX       = new float[SLOT_COUNT];
    private final float[] mSlotCY       = new float[SLOT_COUNT];
    private final float[] mSlotSize     = new float[SLOT_COUNT];
    /**
     * Set once all three cards have a non-zero width; until then applyProgress moves nothing and
     * no drag can begin.
     */
    private boolean mSlotReady = false;
    private OnIndexChangeListener mIndexListener;
    /**
     * Entry shown on the left card; kept in 0 to size-1 because every change wraps modulo the list
     * size.
     */
    private int mCurrentIndex = 0;

    /**
     * Direction of the switch under way; set by switchTo or by the first drag, cleared only in
     * onSwitchFinished, and read by applyProgress to choose which card goes where.
     */
    private int   mSwitchDir  = DIR_NONE;
    /**
     * 0 means every card at its own slot and 1 means every card at its destination; drags clamp it
     * to that range.
     */
    private float mProgress   = 0f;
    private ValueAnimator mProgressAnimator;
    /**
     * True from the start of a tap switch or drag until onSwitchFinished; the click listeners and
     * onDetachedFromWindow test it.
     */
    private boolean mIsAnimating = false;
    private int   mTouchSlop;
    /**
     * Recorded on ACTION_DOWN by whichever of the two touch methods sees it; each later dx and dy
     * is measured from this point, not from the previous move.
     */
    private float mDownX, mDownY;
    private VelocityTracker mVelocityTracker;
    /** 同一 MotionEvent 在 onInterceptTouchEvent / onTouchEvent 会各调用一次 trackVelocity，
     *  用事件时间戳去重，避免 VelocityTracker 收到重复 sample。 */
    private long mLastTrackerEventTime = -1L;

    /**
     * True between beginDrag and endDrag; while it is set onInterceptTouchEvent keeps taking moves
     * and onTouchEvent sends them to updateDrag.
     */
    private boolean mIsDragging = false;
    /** 当前拖拽的轴：true 水平 / false 垂直。BEGIN 时锁定，整段拖拽不变 */
    private boolean mIsHorizontalDrag = false;
    /** 拖拽方向符号：DIR_PREV 时为 -1，否则为 +1。BEGIN 时锁定 */
    private int   mDirSign = 1;
    /** 拖拽起点的有符号沿轴位移（px），后续位移相对它换算进度 */
    private float mDragStartSigned = 0f;
    /**
     * Progress when the drag began; above 0 when a drag takes over an animation that was already
     * running, so the cards continue from where they are.
     */
    private float mDragStartProgress = 0f;
    /** left 槽位与右侧槽位的中心距离，作 progress 归一化基数 */
    private float mDragRange = 1f;

    /** 按资源 id 缓存模糊结果，避免重复解码与模糊 */
    private final SparseArray<Bitmap> mBlurCache = new SparseArray<>();

    private void initInflate()
    {
        // The inflated hierarchy is attached under this view, which is what lets the findViewById
        // calls below locate the cards.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_device, this, true);

        mIvLeft        = findViewById(R.id.iv_left);
        mIvTopRight    = findViewById(R.id.iv_top_right);
        mIvBottomRight = findViewById(R.id.iv_bottom_right);
        mIvEnter       = findViewById(R.id.iv_enter);
        mTvDesc        = findViewById(R.id.tv_desc);
        mTvName        = findViewById(R.id.tv_name);

        // Device-scaled distance that shouldBeginDrag uses, so a move shorter than this during a
        // tap never starts a drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // 点击右侧卡片切换（动画中忽略）
        mIvTopRight.setOnClickListener(v -> {
            // Top right shows the next entry, so tapping it advances; bottom right shows the
            // previous one. Taps during a switch or drag are dropped, not queued.
            if (!mIsAnimating) switchTo(DIR_NEXT);
        });
        mIvBottomRight.setOnClickListener(v -> {
            if (!mIsAnimating) switchTo(DIR_PREV);
        });

        // 布局变化时重新捕获槽位坐标（应对旋转、窗口 resize 等）
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or2, ob) -> capturePositions());

        // Posted because the cards have no size during construction; capturePositions still
        // returns early if they remain unmeasured, and the layout-change listener retries on a
        // later layout. Images and texts need no slot geometry, so they are set regardless.
        post(() -> {
            capturePositions();
            refreshImage(mCurrentIndex);
            // 同步名称与描述文字到当前项
            mTvDesc.setText(guideInfoList.get(mCurrentIndex).getMainDesc());
            mTvName.setText(guideInfoList.get(mCurrentIndex).getName());
        });
    }

    /**
     * 捕获三个卡片的中心坐标和尺寸，作为所有平移/缩放的基准。
     * 任一卡片宽度为 0（尚未布局）时跳过。
     */
    private void capturePositions()
    {
        // An unmeasured card would store size 0, and applyCardTransform divides by the source
        // size, so the slots stay unready until all three are measured.
        if (mIvLeft.getWidth() == 0 || mIvTopRight.getWidth() == 0 || mIvBottomRight.getWidth() == 0) return;
        captureSlot(SLOT_LEFT,         mIvLeft);
        captureSlot(SLOT_TOP_RIGHT,    mIvTopRight);
        captureSlot(SLOT_BOTTOM_RIGHT, mIvBottomRight);
        mSlotReady = true;
    }

    private void captureSlot(int slot, ImageView iv)
    {
        mSlotCX[slot]   = iv.getLeft() + iv.getWidth()  / 2f;
        mSlotCY[slot]   = iv.getTop()  + iv.getHeight() / 2f;
        // Only the width is kept; applyCardTransform scales both axes by the ratio of widths.
        mSlotSize[slot] = iv.getWidth();
    }


    private void switchTo(int direction)
    {
        // 先取消在途动画，再从进度 0 开始新的切换
        cancelProgressAnimator();
        mSwitchDir = direction;
        prepareEnterView(direction);
        mProgress = 0f;
        mIsAnimating = true;
        // Applying progress 0 right away places the newly visible enter card off the right edge
        // before the first animator frame, so it does not first appear at its layout position.
        applyProgress();
        animateProgressTo(1f);
    }

    /** 计算进入卡片的数据下标（当前下标 ±2）并设置模糊图片 */
    private void prepareEnterView(int dir)
    {
        int count = guideInfoList.size();
        // Two steps from the current index, since the entry one step away is already on screen.
        // Adding count*2 keeps the left operand non-negative: with four entries and index 1, NEXT
        // gives (1+2)%4 = 3 and PREV gives (1-2+8)%4 = 3.
        int enterIdx = dir == DIR_NEXT
                ? (mCurrentIndex + 2) % count
                : (mCurrentIndex - 2 + count * 2) % count;
        setBlurredImage(mIvEnter, guideInfoList.get(enterIdx).getImgResId());
        mIvEnter.setVisibility(VISIBLE);
    }

    /** 根据当前 mProgress 和 mSwitchDir 把补间结果应用到所有卡片 */
    private void applyProgress()
    {
        // Without captured slots every centre is 0, so nothing is moved.
        if (!mSlotReady) return;
        if (mSwitchDir == DIR_NONE)
        {
            // No switch under way means every card belongs at rest.
            resetAllViews();
            return;
        }

        if (mSwitchDir == DIR_NEXT)
        {
            // topRight(SLOT1) → left(SLOT0)
            applyCardTransform(mIvTopRight, SLOT_TOP_RIGHT, SLOT_LEFT);
            // left(SLOT0) → bottomRight(SLOT2)
            applyCardTransform(mIvLeft, SLOT_LEFT, SLOT_BOTTOM_RIGHT);
            // bottomRight 原卡片 → 右侧滑出
            applyExitTransform(mIvBottomRight, SLOT_BOTTOM_RIGHT);
            // 进入卡片 → topRight(SLOT1)
            applyEnterTransform(SLOT_TOP_RIGHT);
        }
        else
        {
            // bottomRight(SLOT2) → left(SLOT0)
            applyCardTransform(mIvBottomRight, SLOT_BOTTOM_RIGHT, SLOT_LEFT);
            // left(SLOT0) → topRight(SLOT1)
            applyCardTransform(mIvLeft, SLOT_LEFT, SLOT_TOP_RIGHT);
            // topRight 原卡片 → 右侧滑出
            applyExitTransform(mIvTopRight, SLOT_TOP_RIGHT);
            // 进入卡片 → bottomRight(SLOT2)
            applyEnterTransform(SLOT_BOTTOM_RIGHT);
        }
    }

    /**
     * 卡片平移动画，只使用 translationX/Y + scaleX/Y，不改动布局参数。
     * <p>
     * 平移目标 = targetSlot.center - fromSlot.center，尺寸插值 = fromSlot.size → targetSlot.size。
     */
    private void applyCardTransform(ImageView iv, int fromSlot, int targetSlot)
    {
        // At p = 0 the card sits at its own slot, at p = 1 on the target slot; since the default
        // pivot is the view centre, moving the centre by the slot difference and scaling about it
        // lands the card exactly. Example: source width 150, target width 300, p = 0.5 gives scale
        // 1 + (2 - 1) × 0.5 = 1.5 and half the centre distance.
        final float p = mProgress;
        iv.setTranslationX((mSlotCX[targetSlot] - mSlotCX[fromSlot]) * p);
        iv.setTranslationY((mSlotCY[targetSlot] - mSlotCY[fromSlot]) * p);
        float scale = 1f + ((mSlotSize[targetSlot] / mSlotSize[fromSlot]) - 1f) * p;
        iv.setScaleX(scale);
        iv.setScaleY(scale);
    }

    /**
     * 原卡片向右横向滑出屏幕，Y 保持在源槽位
     */
    private void applyExitTransform(ImageView iv, int srcSlot)
    {
        final float p = mProgress;
        // The exit centre ends one card width past the right edge, so the card is fully outside
        // the view at p = 1; scale stays 1 and Y stays on its own row.
        float exitTargetX = getWidth() + mSlotSize[srcSlot];
        iv.setTranslationX((exitTargetX - mSlotCX[srcSlot]) * p);
        iv.setTranslationY(0f);
        iv.setScaleX(1f);
        iv.setScaleY(1f);
    }

    /**
     * 进入卡片从屏幕右侧外横向滑入目标槽位，Y 直接对齐目标槽位。
     * <p>
     * 平移量以 SLOT1 的中心为基准计算。缩放固定为 1。
     */
    private void applyEnterTransform(int targetSlot)
    {
        final float p = mProgress;
        // The start centre is one top-right width beyond the right edge and X moves linearly to
        // the target centre while Y jumps to the target row at once. Example: view width 1000,
        // top-right width 200, target centre x 800, p = 0.5 gives 1200 + (800 - 1200) × 0.5 =
        // 1000, from which the offset then subtracts the top-right centre.
        float enterSrcX = getWidth() + mSlotSize[SLOT_TOP_RIGHT];
        float enterTargetX = enterSrcX + (mSlotCX[targetSlot] - enterSrcX) * p;
        mIvEnter.setTranslationX(enterTargetX - mSlotCX[SLOT_TOP_RIGHT]);
        mIvEnter.setTranslationY(mSlotCY[targetSlot] - mSlotCY[SLOT_TOP_RIGHT]);
        mIvEnter.setScaleX(1f);
        mIvEnter.setScaleY(1f);
    }

    /**
     * 驱动 progress 从当前值补到 target（0 或 1）。
     * 时长按剩余进度比例缩放，最短 120ms；差值极小时直接结束。
     */
    private void animateProgressTo(float target)
    {
        // Only one animator drives mProgress at a time; the previous one is dropped with its
        // listeners, so it finishes nothing.
        cancelProgressAnimator();
        mIsAnimating = true;

        float from = mProgress;
        float delta = target - from;
        // Nothing left to animate, for example a drag released at 0 or 1, so the switch ends at
        // once.
        if (Math.abs(delta) < 0.001f)
        {
            onSwitchFinished(target);
            return;
        }
        mProgressAnimator = ValueAnimator.ofFloat(from, target);
        // Duration is 400 ms times the distance left, floored at 120 ms: 0.2 → 1 takes 320 ms,
        // while 0.8 → 1 gives 80 and is raised to 120.
        mProgressAnimator.setDuration(Math.max(120L, (long) (SWITCH_DURATION * Math.abs(delta))));
        // Going forward only decelerates; rolling back eases in and out.
        mProgressAnimator.setInterpolator(delta > 0
                ? new DecelerateInterpolator()
                : new AccelerateDecelerateInterpolator());
        mProgressAnimator.addUpdateListener(a -> {
            // Every frame writes mProgress before applying it, so a drag that takes over mid-run
            // reads the on-screen progress as its start.
            mProgress = (Float) a.getAnimatedValue();
            applyProgress();
        });
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before onSwitchFinished so a later cancelProgressAnimator does not
                // cancel an animator that has already ended.
                mProgressAnimator = null;
                onSwitchFinished(target);
            }
        });
        mProgressAnimator.start();
    }

    private void cancelProgressAnimator()
    {
        if (mProgressAnimator != null)
        {
            ValueAnimator a = mProgressAnimator;
            mProgressAnimator = null;
            // 先摘除 listener 再 cancel，避免出现第二次 onSwitchFinished 的竞态
            a.removeAllListeners();
            a.cancel();
        }
    }

    /**
     * 切换结束：finalProgress >= 1 时提交新下标并刷新 UI，否则回滚；随后复位所有卡片。
     */
    private void onSwitchFinished(float finalProgress)
    {
        // Only a run that reached 1 commits; any smaller value, including a rollback to 0, leaves
        // the index alone.
        boolean committed = finalProgress >= 1f;
        // Kept locally because mSwitchDir is cleared below, before refreshUI needs it for the
        // listener.
        int dir = mSwitchDir;
        if (committed)
        {
            int count = guideInfoList.size();
            // Adding count keeps PREV from going negative: index 0 with four entries gives (0 - 1
            // + 4) % 4 = 3.
            mCurrentIndex = (mCurrentIndex + mSwitchDir + count) % count;
        }

        mSwitchDir = DIR_NONE;
        mProgress = 0f;
        mIsAnimating = false;

        // Cards snap back to their layout slots in the same call in which refreshUI swaps their
        // images to the new neighbours; on rollback the images are kept, so the cards simply
        // return.
        resetAllViews();

        if (committed) refreshUI(dir);
    }

    private void resetAllViews()
    {
        resetCard(mIvLeft);
        resetCard(mIvTopRight);
        resetCard(mIvBottomRight);
        resetCard(mIvEnter);
        // INVISIBLE rather than GONE keeps the enter card in the layout while hidden.
        mIvEnter.setVisibility(INVISIBLE);
    }

    private void resetCard(ImageView iv)
    {
        iv.setTranslationX(0f);
        iv.setTranslationY(0f);
        iv.setScaleX(1f);
        iv.setScaleY(1f);
        iv.setRotation(0f);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // DOWN 只记录坐标并启动 tracker，不取消动画
        switch (ev.getActionMasked())
        {
            // DOWN is recorded and passed on while no drag is active, so children still get it and
            // a tap on a card stays a click.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                trackVelocity(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // 拖拽中始终拦截，不让子 ImageView 吞掉 click
                if (mIsDragging) return true;

                // 未拖拽状态才评估是否 BEGIN（支持动画中途接管拖拽）
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Returning true here steals the gesture: the child that had the DOWN receives
                // CANCEL and later events arrive at onTouchEvent, so a drag that starts on a right
                // card does not also fire its click.
                if (mSlotReady && shouldBeginDrag(dx, dy))
                {
                    beginDrag(dx, dy);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reaching UP here means the gesture never became a drag, because once this view
                // intercepts, this method is no longer called for that gesture.
                recycleVelocityTracker();
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // DOWN arrives here only when no child took it; returning true claims the gesture
                // so the later moves come to this method.
                if (!mSlotReady) return super.onTouchEvent(ev);
                mDownX = ev.getX();
                mDownY = ev.getY();
                trackVelocity(ev);
                return true;

            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mIsDragging)
                {
                    updateDrag(dx, dy);
                }
                else if (mSlotReady && shouldBeginDrag(dx, dy))
                {
                    // Covers a drag started on empty space, where onInterceptTouchEvent is not
                    // called for the moves.
                    beginDrag(dx, dy);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL 时 tracker 数据可能旧，仍合并一条当前点再算速度
                trackVelocity(ev);
                if (mIsDragging) endDrag();
                recycleVelocityTracker();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void beginDrag(float dx, float dy)
    {
        // The axis is locked by the larger component; a tie counts as vertical.
        mIsHorizontalDrag = Math.abs(dx) > Math.abs(dy);
        cancelProgressAnimator(); // 打断 fling 的回弹/完成动画
        // If an animation is already running its direction is kept and the drag takes it over; a
        // new direction is chosen only from rest.
        if (mSwitchDir == DIR_NONE)
        {
            mSwitchDir = resolveDir(dx, dy);
            prepareEnterView(mSwitchDir); // 接管时也要准备 enter view
        }
        // With this sign, movement toward completing the switch is positive for both directions,
        // which is what updateDrag and endDrag expect.
        mDirSign = (mSwitchDir == DIR_PREV) ? -1 : 1;
        mDragRange = computeDragRange();
        // 记录起点位移与进度，后续按相对位移更新进度
        mDragStartSigned = signedDelta(dx, dy);
        mDragStartProgress = mProgress;
        mIsDragging = true;
        mIsAnimating = true;

        // Stops an ancestor from taking the gesture while the drag runs.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        updateDrag(dx, dy);
    }

    /** 拖拽 UPDATE：以起点进度加相对位移换算 progress，支持动画中途接管 */
    private void updateDrag(float dx, float dy)
    {
        float signed = signedDelta(dx, dy);
        float signedDelta = signed - mDragStartSigned;
        // Example: range 300, start progress 0, start offset 20, current dx 170 on a horizontal
        // NEXT drag gives 0 + (170 - 20) / 300 = 0.5; dragging back past the start clamps at 0.
        mProgress = Math.max(0f, Math.min(1f, mDragStartProgress + signedDelta / mDragRange));
        applyProgress();
    }

    private void endDrag()
    {
        mIsDragging = false;
        VelocityTracker vt = mVelocityTracker;
        float vel = 0f;
        if (vt != null)
        {
            // Units of 1000 give pixels per second, the same units as COMMIT_VELOCITY.
            vt.computeCurrentVelocity(1000);
            vel = signedVelocity(vt.getXVelocity(), vt.getYVelocity());
        }

        float finalTarget;
        // A fling outranks position: +800 px/s commits even at progress 0.1, -700 rolls back even
        // at 0.9, and within ±600 a progress of at least 0.35 commits.
        if (vel >= COMMIT_VELOCITY) finalTarget = 1f;
        else if (vel <= -COMMIT_VELOCITY) finalTarget = 0f;
        else finalTarget = mProgress >= COMMIT_PROGRESS ? 1f : 0f;

        animateProgressTo(finalTarget);
    }

    /**
     * 轴判定：
     * 1) 主轴位移未达 touchSlop 视为点击，不开始拖拽
     * 2) 主轴/副轴 &gt;= AXIS_DOMINANCE 时开始拖拽
     * 3) 或主轴位移 &gt;= touchSlop × 3 时开始拖拽
     */
    private boolean shouldBeginDrag(float dx, float dy)
    {
        // Examples with slop 8: (12, 5) begins since 12 ≥ 7.5; (12, 10) does not since 12 < 15 and
        // 12 < 24; (25, 20) begins since 25 ≥ 24.
        float ax = Math.abs(dx);
        float ay = Math.abs(dy);
        float major = Math.max(ax, ay);
        float minor = Math.min(ax, ay);
        if (major < mTouchSlop) return false;                 // 未达 touchSlop 视为点击
        if (major >= minor * AXIS_DOMINANCE) return true;     // 主轴主导
        if (major >= mTouchSlop * 3) return true;             // 斜向主轴位移足够
        return false;
    }

    /**
     * 根据 BEGIN 时锁定轴上的位移正负确定方向。
     */
    private int resolveDir(float dx, float dy)
    {
        // Reads mIsHorizontalDrag, so beginDrag sets the axis first. Right or down means NEXT,
        // left or up PREV, and zero counts as NEXT.
        return rawSigned(dx, dy) >= 0 ? DIR_NEXT : DIR_PREV;
    }

    /** 锁定轴上的有符号位移（DIR_PREV 时翻转符号，让"走向切换"的方向恒为正） */
    private float signedDelta(float dx, float dy)
    {
        // Relies on mDirSign from beginDrag; for PREV a leftward dx of -90 becomes +90.
        return mDirSign * rawSigned(dx, dy);
    }

    private float rawSigned(float dx, float dy)
    {
        return mIsHorizontalDrag ? dx : dy;
    }

    /** 同 signedDelta 作用在速度分量上；用于 fling 方向判定（反向 fling → 回滚） */
    private float signedVelocity(float vx, float vy)
    {
        // A fling against the direction of the switch comes out negative and so rolls back in
        // endDrag.
        return mDirSign * rawVelocity(vx, vy);
    }

    private float rawVelocity(float vx, float vy)
    {
        return mIsHorizontalDrag ? vx : vy;
    }

    /** 拖拽量程 = left 槽位到右侧槽位的中心距离 */
    private float computeDragRange()
    {
        // DIR_NEXT 取 left↔topRight 距离，DIR_PREV 取 left↔bottomRight
        int otherSlot = (mSwitchDir == DIR_NEXT) ? SLOT_TOP_RIGHT : SLOT_BOTTOM_RIGHT;
        // Euclidean distance between centres, so dragging that far along the locked axis moves
        // progress by a full 1.
        float dx = mSlotCX[SLOT_LEFT] - mSlotCX[otherSlot];
        float dy = mSlotCY[SLOT_LEFT] - mSlotCY[otherSlot];
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // Coinciding centres would give 0 and a division by zero in updateDrag, so 1 px is used
        // instead.
        return dist > 0 ? dist : 1f;
    }

    /** 拖拽态下接收事件（intercept 和 onTouchEvent 各一次），去重避免 tracker 收到重复 sample */
    private void trackVelocity(MotionEvent ev)
    {
        // Obtained lazily on the first event of a gesture and released in recycleVelocityTracker.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        long t = ev.getEventTime();
        if (t != mLastTrackerEventTime)
        {
            mVelocityTracker.addMovement(ev);
            mLastTrackerEventTime = t;
        }
    }

    private void recycleVelocityTracker()
    {
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // Reset so the first event of the next gesture is never mistaken for a duplicate.
        mLastTrackerEventTime = -1L;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The animator is cancelled without its listeners, and any unfinished switch is rolled back
        // so the cards are at rest when the view is reattached.
        cancelProgressAnimator();
        if (mIsAnimating)
        {
            // Cleared first so a drag cut off by detaching does not resume on reattach.
            mIsDragging = false;
            onSwitchFinished(0f);
        }
        recycleVelocityTracker();
    }

    private void refreshUI(int dir)
    {
        // Images change at once while the two texts go through TextAnimUtil.
        refreshImage(mCurrentIndex);
        TextAnimUtil.defaultAnim(mTvName, guideInfoList.get(mCurrentIndex).getName());
        TextAnimUtil.defaultAnim(mTvDesc, guideInfoList.get(mCurrentIndex).getMainDesc());
        if (mIndexListener != null)
        {
            // Called only after a committed switch, never on rollback or during the initial setup.
            mIndexListener.onIndexChange(mCurrentIndex, guideInfoList.get(mCurrentIndex), dir);
        }
    }

    private void refreshImage(int centerIndex)
    {
        int count = guideInfoList.size();
        // Neighbours wrap both ways: with four entries and centre 0, top right is 1 and bottom
        // right is 3.
        int topRightIdx = (centerIndex + 1) % count;
        int bottomRightIdx = (centerIndex - 1 + count) % count;
        // Only the left card shows the unblurred image; both neighbours are blurred.
        mIvLeft.setImageResource(guideInfoList.get(centerIndex).getImgResId());
        setBlurredImage(mIvTopRight, guideInfoList.get(topRightIdx).getImgResId());
        setBlurredImage(mIvBottomRight, guideInfoList.get(bottomRightIdx).getImgResId());

    }

    /**
     * 降采样解码 + 模糊并按资源 id 缓存。
     * inSampleSize=2 降采样，fastBlur radius=12；模糊失败时退回原图。
     */
    private void setBlurredImage(ImageView iv, int resId)
    {
        // Keyed by resource id, so each successfully blurred image is decoded and blurred once per
        // view instance, and the enter card reuses the same bitmaps.
        Bitmap cached = mBlurCache.get(resId);
        if (cached != null)
        {
            iv.setImageBitmap(cached);
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Halves width and height, a quarter of the pixels, which cuts the blur work and memory.
        opts.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId, opts);
        // When decoding fails the card keeps whatever image it had.
        if (bm == null) return;
        Bitmap blurred = fastBlur(bm, 12);
        if (blurred != null)
        {
            mBlurCache.put(resId, blurred);
            iv.setImageBitmap(blurred);
        }
        else
        {
            // Not cached, so a failed blur is tried again the next time this resource is needed.
            iv.setImageResource(resId);
        }
    }

    /**
     * Stack blur 通用实现。失败或 radius 非法时返回 null。
     */
    private Bitmap fastBlur(Bitmap src, int radius)
    {
        // Returns a new bitmap and leaves src untouched; a radius of 12 averages each pixel over a
        // 25-pixel window per axis.
        if (radius < 1 || src == null) return null;

        Bitmap out;
        try
        {
            // Copied to a mutable ARGB_8888 bitmap so getPixels and setPixels work on packed
            // 32-bit colours.
            out = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        if (out == null) return null;

        int w = out.getWidth();
        int h = out.getHeight();
        int wm = w - 1;
        int hm = h - 1;
        // div is the window width, 2 × radius + 1.
        int div = radius + radius + 1;

        int[] pix = new int[w * h];
        int[] r = new int[w * h], g = new int[w * h], b = new int[w * h];
        int[] vmin = new int[Math.max(w, h)];
        // divsum is (radius + 1)², the sum of the triangular weights radius+1-|i| over the window:
        // 169 for radius 12.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dvStorage = new int[divsum * 256];
        // Lookup table replacing a division per channel per pixel: dvStorage[s] = s / divsum, and
        // a weighted sum is at most 255 × divsum, so it stays inside the table.
        for (int i = 0; i < dvStorage.length; i++) dvStorage[i] = i / divsum;

        // Ring buffer of the div pixels in the current window, one r, g, b triple each;
        // stackpointer marks the centre entry.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int rrs, rir, gs, gir, bs, bir, rout, gout, bout, inPix, yp;
        int yw = 0;
        int yi = 0;

        // The horizontal pass reads pix and writes r, g, b; the vertical pass reads those and
        // writes pix, so pix keeps the source colours and alpha until the second pass.
        out.getPixels(pix, 0, w, 0, 0, w, h);

        // 水平
        for (int y = 0; y < h; y++)
        {
            rrs = gs = bs = 0;
            rir = gir = bir = 0;
            rout = gout = bout = 0;
            // Fills the window around x = 0, repeating the first pixel for positions left of the
            // edge; rrs gets the weighted sum, rir the right half and rout the centre plus left
            // half.
            for (int i = -radius; i <= radius; i++)
            {
                inPix = pix[Math.min(wm, Math.max(i, 0)) + yi];
                sir = stack[i + radius];
                sir[0] = (inPix & 0xff0000) >> 16;
                sir[1] = (inPix & 0x00ff00) >> 8;
                sir[2] = (inPix & 0x0000ff);
                rbs = radius + 1 - Math.abs(i);
                rrs += sir[0] * rbs;
                gs += sir[1] * rbs;
                bs += sir[2] * rbs;
                if (i > 0)
                {
                    rir += sir[0];
                    gir += sir[1];
                    bir += sir[2];
                }
                else
                {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; x++)
            {
                // Emit the average, then slide the window one pixel: drop the outgoing half once,
                // swap the oldest entry for the pixel radius+1 ahead, add the incoming half once
                // and move the new centre entry from the incoming to the outgoing sum.
                r[yi] = dvStorage[rrs];
                g[yi] = dvStorage[gs];
                b[yi] = dvStorage[bs];
                rrs -= rout;
                gs -= gout;
                bs -= bout;
                // Adding div keeps the index non-negative; this entry holds the leftmost pixel of
                // the window.
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];
                // The right-hand source column depends only on x, so it is computed on the first
                // row and reused, clamped to the last column.
                if (y == 0) vmin[x] = Math.min(x + radius + 1, wm);
                inPix = pix[yw + vmin[x]];
                sir[0] = (inPix & 0xff0000) >> 16;
                sir[1] = (inPix & 0x00ff00) >> 8;
                sir[2] = (inPix & 0x0000ff);
                rir += sir[0];
                gir += sir[1];
                bir += sir[2];
                rrs += rir;
                gs += gir;
                bs += bir;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];
                rout += sir[0];
                gout += sir[1];
                bout += sir[2];
                rir -= sir[0];
                gir -= sir[1];
                bir -= sir[2];
                yi++;
            }
            yw += w;
        }
        // 垂直
        for (int x = 0; x < w; x++)
        {
            rrs = gs = bs = 0;
            rir = gir = bir = 0;
            rout = gout = bout = 0;
            // Starts radius rows above the top; Math.max clamps those to row 0, and yp stops
            // advancing at the last row, so short images repeat their edge rows.
            yp = -radius * w;
            for (int i = -radius; i <= radius; i++)
            {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = radius + 1 - Math.abs(i);
                rrs += r[yi] * rbs;
                gs += g[yi] * rbs;
                bs += b[yi] * rbs;
                if (i > 0)
                {
                    rir += sir[0];
                    gir += sir[1];
                    bir += sir[2];
                }
                else
                {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
                if (i < hm) yp += w;
            }
            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++)
            {
                // 保留原 alpha
                pix[yi] = (0xff000000 & pix[yi])
                        | (dvStorage[rrs] << 16)
                        | (dvStorage[gs] << 8)
                        | dvStorage[bs];
                rrs -= rout;
                gs -= gout;
                bs -= bout;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];
                // vmin is shared with the horizontal pass, so it is refilled on the first column,
                // this time as row offsets.
                if (x == 0) vmin[y] = Math.min(y + radius + 1, hm) * w;
                inPix = x + vmin[y];
                sir[0] = r[inPix];
                sir[1] = g[inPix];
                sir[2] = b[inPix];
                rir += sir[0];
                gir += sir[1];
                bir += sir[2];
                rrs += rir;
                gs += gir;
                bs += bir;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                rout += sir[0];
                gout += sir[1];
                bout += sir[2];
                rir -= sir[0];
                gir -= sir[1];
                bir -= sir[2];
                yi += w;
            }
        }

        // Both passes done; the blurred pixels, with their alpha kept, are written back into the
        // copy.
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Holds one listener; a later call replaces it and null turns notifications off.
     */
    public void setOnIndexChangeListener(OnIndexChangeListener listener)
    {
        this.mIndexListener = listener;
    }

    /**
     * Receives the new left-card index and its entry after each committed switch.
     */
    public interface OnIndexChangeListener
    {
        /**
         * @param dir 本次切换方向：+1 下一张 / -1 上一张
         */
        void onIndexChange(int index, DeviceGuideInfo guideInfo, int dir);
    }

    /**
     * Immutable entry for one device: name and main description go to the texts, imgResId to the
     * cards, and the other fields are only read through the getters.
     */
    public static class DeviceGuideInfo{
        private final String name;
        private final String mainDesc;
        private final String btnText;
        private final String title;
        private final String detailDesc;
        private final int imgResId;
        private final String wxBuyLink;

        /**
         * Parameter order differs from field order: imgResId comes second, and the list above
         * follows this order.
         */
        public DeviceGuideInfo(String name, int imgResId, String mainDesc, String btnText, String title, String detailDesc, String wxBuyLink)
        {
            this.name = name;
            this.imgResId = imgResId;
            this.mainDesc = mainDesc;
            this.btnText = btnText;
            this.title = title;
            this.detailDesc = detailDesc;
            this.wxBuyLink = wxBuyLink;
        }

        public int getImgResId()
        {
            return imgResId;
        }

        public String getMainDesc()
        {
            return mainDesc;
        }

        public String getBtnText()
        {
            return btnText;
        }

        public String getTitle()
        {
            return title;
        }

        public String getDetailDesc()
        {
            return detailDesc;
        }

        public String getName()
        {
            return name;
        }

        public String getWxBuyLink()
        {
            return wxBuyLink;
        }
    }
}
