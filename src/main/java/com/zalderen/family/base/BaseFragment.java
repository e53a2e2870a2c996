/*
 * Base for fragments that build their view from a ViewBinding supplied by the subclass.
 * onCreateView stores the binding and returns its root. onViewCreated then applies window insets,
 * registers the fragment with the default EventBus, and only after that calls initView, so
 * subclass setup can rely on both. The binding lives from onCreateView to onDestroyView, while the
 * EventBus registration lasts until onDestroy. onResume and onPause bracket each visible period
 * with page start and end analytics calls keyed by the concrete class's simple name.
 */
package com.zalderen.family.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;
import com.zalderen.family.bean.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基础类
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    /**
     * Non-null only between onCreateView and onDestroyView; reading it after the view is destroyed
     * gives null.
     */
    public VB binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = getViewBinding(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBar(binding.getRoot());
        // The registration outlives the view, so when the view is recreated from the back stack,
        // onViewCreated runs again on a fragment that is still registered; this check stops it
        // from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    /**
     * 初始化状态栏
     */
    protected void initBar(View view) {
        // 记录原始 bottom padding，多次应用 insets 不会叠加
        final int originalBottomPadding = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // 动态调整 fragment_header 的顶部间距，使其结合状态栏显示
            View fragmentHeader = view.findViewById(R.id.fragment_header);
            if (fragmentHeader != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragmentHeader.getLayoutParams();
                // The top margin is replaced rather than added to, so the header sits exactly one
                // top inset down, e.g. a 24px inset gives a 24px margin however often insets
                // arrive.
                params.topMargin = insets.top;
                fragmentHeader.setLayoutParams(params);
            }

            // 子类需要时才追加 system bar 底边距
            if (applyBottomNavInset()) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        originalBottomPadding + insets.bottom);
            }

            // Returning the insets unconsumed lets child views still receive them.
            return windowInsets;
        });
    }

    /**
     * 是否给当前 Fragment 的 view 追加 system bar 底边距。
     * 默认 false，需要时由子类重写为 true。
     */
    protected boolean applyBottomNavInset() {
        return false;
    }

    /**
     * 系统浏览器打开url
     */
    public void openBrowser(String url){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    // 获取ViewBinding实例
    protected abstract VB getViewBinding(LayoutInflater layoutInflater);

    // 在初始化View时执行
    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // on destroy执行后移除EventBus注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 在子类中实现 EventBus 消息处理
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 清理binding引用
        binding = null;
    }
}
