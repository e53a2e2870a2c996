/*
 * Lets the user pick a pet avatar from three cards. Tapping a card shows its circular progress
 * ring, and a ValueAnimator fills it from 0 to 100 over one second; when the run ends it calls
 * selectFinish. For the first two cards selectFinish opens AddPetNameActivity with a fixed image
 * URL and a category string. For the third card it shows PhotoPickDialog: the picked file is
 * uploaded by postAvatar, and the returned picture URL is forwarded the same way. The fields anim
 * and selected are shared by startAnim, selectFinish and onStop, and they decide whether a tap
 * restarts, ignores or confirms a choice.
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
import com.zalderen.family.databinding.ActivityPickAvatarPetBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.CircleProgressView;
import com.zalderen.family.view.PhotoPickDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

public class PickAvatarPetActivity extends BaseActivity<ActivityPickAvatarPetBinding> {

    /**
     * Length of each progress run in milliseconds; with the linear interpolator the ring gains 100
     * / 1000 = 0.1 percent per millisecond.
     */
    private int duration = 1000;
    /**
     * At most one animator is kept; startAnim replaces it with a new one and onStop cancels it.
     */
    private ValueAnimator anim;
    /**
     * Card index of the current or last run: 0 and 1 are the preset cards, 2 is the custom photo,
     * and -1 means none, in which case selectFinish does nothing.
     */
    private int selected = -1;
    private PhotoPickDialog photoPickDialog;
    /**
     * Category text sent with each choice, indexed by the same card index as selected; entry 2
     * goes with an uploaded photo.
     */
    private String[] categories = {"布偶猫？暹罗猫？缅因猫？","金毛？边牧？博美？","兔子？可达鸭？小香猪？"};

    @Override
    protected ActivityPickAvatarPetBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityPickAvatarPetBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once so that each confirmation of card 2 shows the same dialog instance.
        photoPickDialog = new PhotoPickDialog(this);

        photoPickDialog.setOnPickSuccessListener(new PhotoPickDialog.OnPickSuccessListener() {
            @Override
            public void onSuccess(File file, String base64Image) {
                postAvatar(file);
            }
        });

        Glide.with(PickAvatarPetActivity.this).asGif().load("file:///android_asset/cat.gif").into(binding.ivCat);
        Glide.with(PickAvatarPetActivity.this).asGif().load("file:///android_asset/dog.gif").into(binding.ivDog);
        Glide.with(PickAvatarPetActivity.this).asGif().load("file:///android_asset/custom.gif").into(binding.ivCustom);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.header.tvTitle.setText("");
        // Each card passes its own index and ring, so the two must stay paired: index 0 with
        // circleProgress1, 1 with circleProgress2, 2 with circleProgress3.
        binding.llAvatar1.setOnClickListener(v -> {
            startAnim(0,binding.circleProgress1);
        });
        binding.llAvatar2.setOnClickListener(v -> {
            startAnim(1,binding.circleProgress2);
        });
        binding.llAvatar3.setOnClickListener(v -> {
            startAnim(2,binding.circleProgress3);
        });
    }

    private void startAnim(int index,CircleProgressView progressView) {
        if (anim != null) {
            if (anim.isRunning()) {
                // 动画正在进行
                if (selected == index) {
                    // 动画和点击的item一致，不做处理
                    return;
                }
                // 动画和点击的item不同，中断当前动画
                anim.removeAllListeners();
                anim.cancel();
                // All three rings are hidden because the interrupted run could belong to any card.
                binding.circleProgress1.setVisibility(View.INVISIBLE);
                binding.circleProgress2.setVisibility(View.INVISIBLE);
                binding.circleProgress3.setVisibility(View.INVISIBLE);
            }else {
                // 未在进行动画
                if (selected == index) {
                    // 动画和点击的item一致，直接弹出成功
                    selectFinish();
                    return;
                }
                binding.circleProgress1.setVisibility(View.INVISIBLE);
                binding.circleProgress2.setVisibility(View.INVISIBLE);
                binding.circleProgress3.setVisibility(View.INVISIBLE);
            }
        }
        // From here a fresh run starts on the tapped card; a tap on another card while it runs
        // goes through the cancel branch above.
        progressView.setVisibility(View.VISIBLE);
        anim = ValueAnimator.ofFloat(0.0f, 100.0f);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        // The listener captures this call's progressView, so a later run on another card never
        // moves this ring.
        anim.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            progressView.setProgress(progress);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after cancel, which is why every
                // interrupting path removes listeners before cancelling; as a result this fires
                // only on a run that completes.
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
        // Set after start; the end callback comes on a later frame, so selectFinish still reads
        // the new index.
        selected = index;
    }

    /**
     * Reads selected instead of taking a parameter, so it acts on whichever card was last started.
     */
    private void selectFinish() {
        if (selected == 0) {
            Intent intent = new Intent(PickAvatarPetActivity.this, AddPetNameActivity.class);
            intent.putExtra("avatarUrl", "https://media.example/img/gallery/202606/%E7%8C%AB**QHjxne.jpeg");
            intent.putExtra("category", categories[0]);
            startActivity(intent);
        } else if (selected == 1) {
            Intent intent = new Intent(PickAvatarPetActivity.this, AddPetNameActivity.class);
            intent.putExtra("avatarUrl", "https://media.example/img/gallery/202606/%E7%8B%97**QgWUPM.jpeg");
            intent.putExtra("category", categories[1]);
            startActivity(intent);
        } else if (selected == 2) {
            // The custom card goes through photo pick and upload, and navigation happens in
            // postAvatar's success callback.
            photoPickDialog.show();
        }
    }

    /**
     * Uploads the file as multipart field "file" with no extra form fields, then opens
     * AddPetNameActivity with the returned picture URL and the third category.
     */
    private void postAvatar(File file) {
        NetworkManager.getInstance().postFile("abodeapi/extended/file/uploadImg", new HashMap<>(), file, "file", UploadImgBean.class,
                new NetworkManager.ApiCallback<UploadImgBean>() {
                    @Override
                    public void onSuccess(UploadImgBean result) {
                        Intent intent = new Intent(PickAvatarPetActivity.this, AddPetNameActivity.class);
                        intent.putExtra("avatarUrl", result.getPicUrl());
                        intent.putExtra("category", categories[2]);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Error paths switch to the UI thread before showing the toast, while the
                        // success path calls startActivity directly.
                        runOnUiThread(() -> AppUtil.toastMessage(message));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        runOnUiThread(() -> AppUtil.toastMessage(error.getMessage()));
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (anim != null) {
            // Removing listeners first keeps a screen that is being left from firing selectFinish.
            // selected is kept only after a finished run, so after returning, a tap on that same
            // card confirms straight away; an interrupted run is cleared so its ring plays again.
            if (anim.isStarted()) {
                selected = -1;
            }
            anim.removeAllListeners();
            anim.cancel();
        }
    }
}
