/*
 * Lets the user pick a member avatar from two preset images or a gallery photo, then opens
 * AddMemberNameActivity with the chosen URL in the "avatarUrl" extra. A tap on any of the three
 * items fills that item's progress ring over one second, and selectFinish then acts on the
 * selected index. startAnim and onStop share the anim and selected fields. A gallery photo is
 * uploaded first, and the URL the server returns is forwarded in its place.
 */
package com.zalderen.family.activity.deviceMember;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UploadImgBean;
import com.zalderen.family.databinding.ActivityPickAvatarMemberBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.CircleProgressView;
import com.zalderen.family.view.PhotoPickDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择成员头像
 */
public class PickAvatarMemberActivity extends BaseActivity<ActivityPickAvatarMemberBinding> {

    /**
     * Length of the ring fill in milliseconds before a choice takes effect.
     */
    private int duration = 1000;
    private int selected = -1; //-1 表示没有选择 ， 0,1,2将选中状态持有
    /**
     * The active or most recently finished ring animation. startAnim replaces it on each new ring
     * and onStop cancels it.
     */
    private ValueAnimator anim;
    private PhotoPickDialog photoPickDialog;

    @Override
    protected ActivityPickAvatarMemberBinding getViewBinding(LayoutInflater inflater) {
        return ActivityPickAvatarMemberBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPickDialog = new PhotoPickDialog(PickAvatarMemberActivity.this);
        photoPickDialog.setOnPickSuccessListener(new PhotoPickDialog.OnPickSuccessListener() {
            @Override
            public void onSuccess(File file, String filePath) {
                postAvatar(file);
            }
        });
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("");

        // The index passed here is what selectFinish acts on: 0 and 1 give the preset images and 2
        // opens the photo dialog.
        binding.llAvatar1.setOnClickListener(view -> startAnim(0,binding.circleProgress1));
        binding.llAvatar2.setOnClickListener(view -> startAnim(1,binding.circleProgress2));
        binding.llAvatar3.setOnClickListener(view -> startAnim(2,binding.circleProgress3));
    }

    /**
     * Starts the ring for item select. For example, tapping item 1 while item 0's ring runs
     * cancels that ring, hides all three rings, fills ring 2 from 0 to 100 and sets selected to 1.
     */
    private void startAnim(int select,CircleProgressView view) {

        //动画进行中：再次点击同一项则忽略，点击其他项则取消当前动画并切换
        //动画已结束：再次点击同一项直接进入下一步
        if (null != anim) {
            if (anim.isRunning()) {
                if (selected == select) {
                    //同一项的动画进行中，忽略
                    return;
                }
                // Listeners are removed before cancel because ValueAnimator.cancel also triggers
                // onAnimationEnd, which would otherwise run selectFinish for the item being
                // abandoned.
                anim.removeAllListeners();
                anim.cancel();
                binding.circleProgress1.setVisibility(View.INVISIBLE);
                binding.circleProgress2.setVisibility(View.INVISIBLE);
                binding.circleProgress3.setVisibility(View.INVISIBLE);

            } else {
                // A finished ring for the same item is not replayed, and the next step runs at
                // once.
                if (selected == select) {
                    selectFinish();
                    return;
                }
                binding.circleProgress1.setVisibility(View.INVISIBLE);
                binding.circleProgress2.setVisibility(View.INVISIBLE);
                binding.circleProgress3.setVisibility(View.INVISIBLE);
            }
        }
        view.setVisibility(View.VISIBLE);
        // The animated value runs from 0 to 100 and is used directly as the ring's progress.
        anim = ValueAnimator.ofFloat(0f, 100f);

        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            view.setProgress(progress);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after a full fill, because every cancel in this class first drops this
                // listener.
                selectFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

        // Both the same-item checks above and selectFinish read this value.
        selected = select;
    }

    private void selectFinish() {
        // Any other value, such as the -1 that onStop sets, falls through with no action.
        if (selected == 0) {
            //预设头像一
            Intent intent = new Intent(PickAvatarMemberActivity.this, AddMemberNameActivity.class);
            // A preset choice passes a fixed URL and needs no upload.
            intent.putExtra("avatarUrl", "https://cdn.example/img/gallery/202606/%E5%A6%88**URJEfN.jpeg");
            startActivity(intent);
        } else if (selected == 1) {
            //预设头像二
            Intent intent = new Intent(PickAvatarMemberActivity.this, AddMemberNameActivity.class);
            intent.putExtra("avatarUrl", "https://cdn.example/img/gallery/202606/%E7%88%B8**QjTJ8q.jpeg");
            startActivity(intent);
        } else if (selected == 2) {
            //选择相册头像
            photoPickDialog.show();
        }
    }

    //上传头像
    private void postAvatar(File file) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        manager.postFile("abodeapi/extended/file/uploadImg", params, file, "file", UploadImgBean.class,
                new NetworkManager.ApiCallback<UploadImgBean>() {
                    @Override
                    public void onSuccess(UploadImgBean data) {
                        // The uploaded image's URL is forwarded in the same extra that a preset
                        // choice uses.
                        Intent intent = new Intent(PickAvatarMemberActivity.this, AddMemberNameActivity.class);
                        intent.putExtra("avatarUrl", data.getPicUrl());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String message) {
                        PickAvatarMemberActivity.this.runOnUiThread(() -> {
                            AppUtil.toastMessage(message);
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        PickAvatarMemberActivity.this.runOnUiThread(() -> {
                            AppUtil.toastMessage(e.getMessage());
                        });
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listeners are dropped before cancel, so leaving the screen does not fire selectFinish.
        // An unfinished ring is cleared, so a later tap starts it again; after a completed one
        // a later tap on the same item calls selectFinish without a new ring.
        if (null != anim) {
            if (anim.isRunning()) {
                selected = -1;
            }
            anim.removeAllListeners();
            anim.cancel();
        }
    }
}
