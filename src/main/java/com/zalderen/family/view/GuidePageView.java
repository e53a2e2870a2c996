/*
 * Builds a paged guide screen entirely in code: a content area that fills the height above a
 * bottom bar holding a left arrow, a row of dots and a right arrow. Callers add GuidePage entries,
 * then call build(), which creates one dot per page and shows page 0; pages added after build()
 * get no dot until build() runs again. Arrow clicks and horizontal swipes both go through nextPage
 * or prevPage into showPage. showPage builds a fresh scrollable view for the target page, slides
 * it in against the outgoing one, restyles the dots and arrows, and notifies the listener. The
 * isAnimating flag blocks any further page change until the incoming slide ends.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页视图，支持左右滑动切换页面。
 * 点击左右箭头或左右滑动均可切换页面。
 */
public class GuidePageView extends FrameLayout {

    // ======================== 颜色常量 ========================
    private static final int COLOR_BG = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFF000000;
    private static final int COLOR_TITLE = 0xFF000000;
    private static final int COLOR_NOTE = 0xFFFF0000;
    private static final int COLOR_ACCENT = 0xFFD5DB4C;
    private static final int COLOR_ACCENT_LIGHT = 0xFFF2F4D0;
    private static final int COLOR_DOT_ACTIVE = 0xFFD2D85A;
    private static final int COLOR_DOT_INACTIVE = 0xFFDDDDDD;
    private static final int COLOR_ARROW_ACTIVE_BG = 0xFFD5DB4C;
    private static final int COLOR_ARROW_ACTIVE_TEXT = 0xFF000000;
    private static final int COLOR_ARROW_BG = 0xFFC4C4C4;
    private static final int COLOR_ARROW_TEXT = 0x66000000;

    /**
     * Duration in milliseconds of both slide animations in showPage; while they run, every page
     * change request is ignored.
     */
    private static final int ANIM_DURATION = 250;
    /**
     * Measured in dp and converted where a swipe is judged. At density 3 the finger must travel more than 240 px
     * for a swipe to turn the page.
     */
    private static final int SWIPE_THRESHOLD = 80;

    // ======================== 数据结构 ========================

    /**
     * 引导页数据模型。
     * <p>图片通过 {@code imageResId}（本地资源）显示，{@code imageUrl}（网络URL）仅作保存。</p>
     */
    public static class GuidePage {
        public final String title;
        public final String description;
        public final String note;
        /**
         * Zero means there is no local image, and buildPageContent then adds no ImageView, so
         * pages built from a URL show only text.
         */
        public final int imageResId;
        /** 网络图片 URL */
        public final String imageUrl;

        /** 通过本地资源 ID 创建引导页 */
        public GuidePage(String title, String description, int imageResId) {
            // Delegates with a null note, so the page shows no red note text.
            this(title, description, null, imageResId);
        }

        /** 通过本地资源 ID 创建引导页，支持标注备注 */
        public GuidePage(String title, String description, String note, int imageResId) {
            this.title = title;
            this.description = description;
            this.note = note;
            this.imageResId = imageResId;
            // Resource-based pages keep no URL.
            this.imageUrl = null;
        }

        /**
         * 通过网络图片 URL 创建引导页。
         *
         * @param title       标题
         * @param description 描述
         * @param imageUrl    网络图片地址
         * @param passNullNote  占位参数，方便重载区分
         */
        public GuidePage(String title, String description, String imageUrl, boolean passNullNote) {
            // Routes to the four-argument URL constructor with a null note; the boolean's value is
            // not read and only selects this overload.
            this(title, description, null, imageUrl);
        }

        /**
         * 通过网络图片 URL 创建引导页，支持标注备注。
         *
         * @param title       标题
         * @param description 描述
         * @param note        备注（可为 null）
         * @param imageUrl    网络图片地址
         */
        public GuidePage(String title, String description, String note, String imageUrl) {
            this.title = title;
            this.description = description;
            this.note = note;
            // Zero marks "no local image" for buildPageContent.
            this.imageResId = 0;
            this.imageUrl = imageUrl;
        }
    }

    // ======================== 页面变化回调 ========================

    public interface OnPageChangeListener {
        /**
         * 页面切换回调。
         *
         * @param currentPage 当前页索引（0 开始）
         * @param totalPages  总页数
         */
        void onPageChanged(int currentPage, int totalPages);
    }

    /**
     * List order is page order: index i matches dot i and the badge number i + 1.
     */
    private final List<GuidePage> pages = new ArrayList<>();
    /**
     * Set at the start of showPage, before any animation, so getCurrentPage already reports the
     * target page during the slide.
     */
    private int currentPage = 0;
    /**
     * Set only on the animated path of showPage and cleared when the incoming view's animation
     * ends; nextPage, prevPage and showPage all refuse to act while it is true.
     */
    private boolean isAnimating = false;

    private FrameLayout contentContainer;
    private TextView btnLeft;
    private TextView btnRight;
    private LinearLayout dotContainer;
    /**
     * Null until build() runs, and updateDots returns early in that case; its length is fixed at
     * the page count at build time.
     */
    private View[] dotViews;
    private OnPageChangeListener pageChangeListener;

    /**
     * Recorded on ACTION_DOWN by both onInterceptTouchEvent and onTouchEvent, and compared with
     * the ACTION_UP position to decide a swipe.
     */
    private float touchStartX;
    private float touchStartY;
    private boolean isSwiping = false;

    public GuidePageView(Context context) {
        super(context);
        // Only the empty frame is built here; nothing is shown until build() is called.
        initView();
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // ======================== 链式 API ========================

    /**
     * 添加一页引导内容
     */
    public GuidePageView addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * 批量添加页面
     */
    public GuidePageView addPages(List<GuidePage> list) {
        pages.addAll(list);
        return this;
    }

    /**
     * 设置页面切换回调监听器
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 构建引导页，在所有页面添加完毕后调用
     */
    public void build() {
        // buildDots must run first, because showPage calls updateDots, which reads dotViews. With
        // no pages, showPage(0) fails its range check and the content area stays empty.
        buildDots();
        showPage(0);
    }

    // ======================== 初始化 ========================

    private void initView() {
        setBackgroundColor(COLOR_BG);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        // 内容区域
        contentContainer = new FrameLayout(getContext());
        contentContainer.setClipChildren(true);
        // A height of 0 with weight 1 lets the content take all height the bottom bar leaves.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(contentContainer, contentParams);

        // 底部：箭头按钮 + 页面指示点
        View bottomBar = buildBottomBar();
        // Added after the content, so the vertical layout places the bar below it.
        root.addView(bottomBar);

        addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ======================== 底部 ========================

    private View buildBottomBar() {
        LinearLayout bottomBar = new LinearLayout(getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int barPadV = dpToIntPx(12);
        int barPadH = dpToIntPx(20);
        int barPadBottom = dpToIntPx(16);
        bottomBar.setPadding(barPadH, barPadV, barPadH, barPadBottom);

        // 左箭头
        btnLeft = createArrowButton("←", false);
        btnLeft.setOnClickListener(v -> prevPage());
        bottomBar.addView(btnLeft);

        // 中间页面指示点
        dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        dotContainer.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the dot row fill the space between the two 44 dp buttons,
        // with the dots centred in it.
        LinearLayout.LayoutParams dotContainerParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        bottomBar.addView(dotContainer, dotContainerParams);

        // 右箭头
        btnRight = createArrowButton("→", true);
        btnRight.setOnClickListener(v -> nextPage());
        bottomBar.addView(btnRight);

        return bottomBar;
    }

    private TextView createArrowButton(String arrow, boolean isRightArrow) {
        TextView btn = new TextView(getContext());
        btn.setText(arrow);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setGravity(Gravity.CENTER);
        int btnSize = dpToIntPx(44);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (isRightArrow) {
            drawable.setColor(COLOR_ARROW_ACTIVE_BG);
            btn.setTextColor(COLOR_ARROW_ACTIVE_TEXT);
        } else {
            drawable.setColor(COLOR_ARROW_BG);
            btn.setTextColor(COLOR_ARROW_TEXT);
        }
        btn.setBackground(drawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnSize, btnSize);
        btn.setLayoutParams(params);

        return btn;
    }

    private void buildDots() {
        // Clearing first means a second build() call replaces the dots instead of adding more.
        dotContainer.removeAllViews();
        int count = pages.size();
        dotViews = new View[count];
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            int dotSize = dpToIntPx(8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Spacing goes only between dots, so three dots span 3 × 8 + 2 × 8 = 40 dp.
            if (i > 0) {
                lp.leftMargin = dpToIntPx(8);
            }
            dot.setLayoutParams(lp);

            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            // The first dot starts active to match showPage(0) in build().
            dotDrawable.setColor(i == 0 ? COLOR_DOT_ACTIVE : COLOR_DOT_INACTIVE);
            dot.setBackground(dotDrawable);

            dotContainer.addView(dot);
            dotViews[i] = dot;
        }
    }

    private void updateDots(int position) {
        if (dotViews == null) {
            return;
        }
        for (int i = 0; i < dotViews.length; i++) {
            // A new drawable is made for each dot on every call.
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            dotDrawable.setColor(i == position ? COLOR_DOT_ACTIVE : COLOR_DOT_INACTIVE);
            dotViews[i].setBackground(dotDrawable);
        }
    }

    private void updateArrows(int position) {
        boolean isFirst = (position == 0);
        // With a single page, isFirst and isLast are both true, so both arrows get the inactive
        // style. They remain clickable, but the bounds checks in prevPage and nextPage make those
        // clicks do nothing.
        boolean isLast = (position == pages.size() - 1);

        updateArrowStyle(btnLeft, !isFirst);
        updateArrowStyle(btnRight, !isLast);
    }

    private void updateArrowStyle(TextView btn, boolean active) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (active) {
            drawable.setColor(COLOR_ARROW_ACTIVE_BG);
            btn.setTextColor(COLOR_ARROW_ACTIVE_TEXT);
        } else {
            drawable.setColor(COLOR_ARROW_BG);
            btn.setTextColor(COLOR_ARROW_TEXT);
        }
        btn.setBackground(drawable);
    }

    // ======================== 翻页控制 ========================

    /**
     * 切换到下一页
     */
    public void nextPage() {
        // With an empty list, size - 1 is -1, so 0 >= -1 and the call returns.
        if (isAnimating || currentPage >= pages.size() - 1) {
            return;
        }
        showPage(currentPage + 1);
    }

    /**
     * 切换到上一页
     */
    public void prevPage() {
        if (isAnimating || currentPage <= 0) {
            return;
        }
        showPage(currentPage - 1);
    }

    /**
     * 切换到指定页面
     *
     * @param index 页面索引（0 开始）
     */
    public void showPage(int index) {
        // Out-of-range indexes and calls made mid-animation return here, without any listener
        // call.
        if (index < 0 || index >= pages.size() || isAnimating) {
            return;
        }

        // The old index is kept before currentPage is overwritten, so the slide direction can be
        // chosen.
        int oldPage = currentPage;
        currentPage = index;

        // The page view is rebuilt on every visit, so its scroll position is not kept.
        View newContent = buildPageContent(pages.get(index), index);

        // The first display, or re-showing the current index, swaps the view in without animation;
        // the listener still fires below.
        if (contentContainer.getChildCount() == 0 || oldPage == index) {
            // 首次加载或同一页，直接替换
            contentContainer.removeAllViews();
            contentContainer.addView(newContent, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            boolean goingForward = index > oldPage;
            // Falls back to the view's own width when the container is not yet laid out. If both
            // are 0, both animations run from 0 to 0 and still clear isAnimating when they end.
            int w = contentContainer.getWidth();
            if (w <= 0) {
                w = getWidth();
            }

            // Child 0 is the page on screen now; the new page is added above it at index 1.
            final View oldContent = contentContainer.getChildAt(0);
            contentContainer.addView(newContent, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Going forward with w = 1080, the new view starts at +1080 and moves to 0 while the
            // old one moves from 0 to -1080. Going back, both directions are mirrored.
            newContent.setTranslationX(goingForward ? w : -w);
            isAnimating = true;

            oldContent.animate()
                    .translationX(goingForward ? -w : w)
                    .setDuration(ANIM_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removing the old view after its slide leaves the container with one
                            // child again, ready for the next call.
                            contentContainer.removeView(oldContent);
                        }
                    }).start();

            newContent.animate()
                    .translationX(0)
                    .setDuration(ANIM_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the incoming slide clears the flag; both slides share the same
                            // duration.
                            isAnimating = false;
                        }
                    })
                    .start();
        }

        // Dots and arrows change at once, not after the slide.
        updateDots(index);
        updateArrows(index);

        if (pageChangeListener != null) {
            // For the second of three pages the listener receives (1, 3).
            pageChangeListener.onPageChanged(index, pages.size());
        }
    }

    /**
     * 获取当前页索引
     */
    public int getCurrentPage() {
        return currentPage;
    }

    // ======================== 页面内容构建 ========================

    private View buildPageContent(GuidePage page, int index) {
        // The ScrollView lets long text scroll vertically. Vertical drags stay with it, because
        // the intercept rule needs dx > dy.
        ScrollView scrollView = new ScrollView(getContext());

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        int cPadH = dpToIntPx(24);
        int cPadTop = dpToIntPx(20);
        int cPadBottom = dpToIntPx(12);
        container.setPadding(cPadH, cPadTop, cPadH, cPadBottom);

        // 序号 + 标题行
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView numView = new TextView(getContext());
        // The badge shows a 1-based number.
        numView.setText(String.valueOf(index + 1));
        numView.setTextColor(COLOR_TITLE);
        numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numView.getPaint().setFakeBoldText(true);
        numView.setGravity(Gravity.CENTER);
        int numSize = dpToIntPx(28);

        GradientDrawable numBg = new GradientDrawable();
        numBg.setShape(GradientDrawable.OVAL);
        numBg.setColor(COLOR_ACCENT);
        numView.setBackground(numBg);
        LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(numSize, numSize);
        titleRow.addView(numView, numParams);

        TextView titleView = new TextView(getContext());
        titleView.setText(page.title);
        titleView.setTextColor(COLOR_TITLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dpToIntPx(10);
        titleRow.addView(titleView, titleParams);

        container.addView(titleRow);

        // 描述文字
        if (page.description != null && !page.description.isEmpty()) {
            TextView descView = new TextView(getContext());
            descView.setText(page.description);
            descView.setTextColor(COLOR_TEXT);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            descView.setLineSpacing(dpToFloatPx(6), 1f);

            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.topMargin = dpToIntPx(16);
            container.addView(descView, descParams);
        }

        // 红色备注文字
        if (page.note != null && !page.note.isEmpty()) {
            TextView noteView = new TextView(getContext());
            noteView.setText(page.note);
            noteView.setTextColor(COLOR_NOTE);
            noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            noteView.setLineSpacing(dpToFloatPx(4), 1f);

            LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            noteParams.topMargin = dpToIntPx(16);
            container.addView(noteView, noteParams);
        }

        // 本地资源图片
        if (page.imageResId != 0) {
            ImageView illustrationView = new ImageView(getContext());
            illustrationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            illustrationView.setImageResource(page.imageResId);
            // adjustViewBounds with wrap-content sizing keeps the image's aspect ratio.
            illustrationView.setAdjustViewBounds(true);

            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.topMargin = dpToIntPx(20);
            imgParams.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(illustrationView, imgParams);
        }

        scrollView.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return scrollView;
    }

    // ======================== 手势处理 ========================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture away from child views, such as the page ScrollView, once horizontal
        // travel exceeds vertical travel and passes 10 dp (30 px at density 3).
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                isSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - touchStartX);
                float dy = Math.abs(ev.getY() - touchStartY);
                if (dx > dy && dx > dpToIntPx(10)) {
                    isSwiping = true;
                    // Returning true sends the rest of the gesture to onTouchEvent and cancels it
                    // for the children. touchStartX keeps its value from the intercepted
                    // ACTION_DOWN, because onTouchEvent does not see that down event.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // This view gets ACTION_DOWN only when no child consumed it; returning true keeps the
            // rest of the gesture coming here.
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is judged by its last position, just as a lift is.
            case MotionEvent.ACTION_CANCEL:
                // A negative dx means the finger moved left, which turns to the next page. At
                // density 3, a drag from x = 900 to x = 600 gives dx = -300, and 300 > 240, so
                // nextPage runs.
                float dx = event.getX() - touchStartX;
                if (Math.abs(dx) > dpToIntPx(SWIPE_THRESHOLD)) {
                    if (dx < 0) {
                        nextPage();
                    } else {
                        prevPage();
                    }
                }
                isSwiping = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    // ======================== 工具方法 ========================

    private int dpToIntPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.0 + 0.5, which becomes 15.
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    private float dpToFloatPx(float dp) {
        // Unrounded value, used for text line spacing.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
