/*
 * Plays an instruction video chosen by the type extra, showing a cover image until playback
 * starts, and offers links to customer service and a declaration screen. One ExoPlayer is built in
 * onCreate, paused and resumed with the activity, and released in onDestroy. When playback ends,
 * it rewinds to the start and pauses.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityUseVideoManualBinding;

public class UseVideoManualActivity extends BaseActivity<ActivityUseVideoManualBinding> {
    /**
     * Created in onCreate and set to null after release, so the lifecycle callbacks check it for
     * null.
     */
    private ExoPlayer exoPlayer;

    @Override
    protected ActivityUseVideoManualBinding getViewBinding(LayoutInflater inflater) {
        return ActivityUseVideoManualBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("使用说明");

        exoPlayer = new ExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(exoPlayer);
        binding.playerView.setShowRewindButton(false); //后退
        binding.playerView.setShowFastForwardButton(false); //前进
        binding.playerView.setShowPreviousButton(false); //上一首
        binding.playerView.setShowNextButton(false); //下一首
        int type = getIntent().getIntExtra("type", 1);//1-扫脸 2-心电 3-血糖 4-睡眠
        // A type outside 1 to 4 sets neither a cover image nor a video address.
        String videoUrl = "";
        if (type == 1) {
            binding.ivVideoCover.setImageResource(R.drawable.scan_video_cover);
            videoUrl = "https://media.example/productInstructionVideo/android/%E6%89%AB%E8%84%B8.mp4";
        } else if (type == 2) {
            binding.ivVideoCover.setImageResource(R.drawable.ecg_video_cover);
            videoUrl = "https://media.example/productInstructionVideo/android/%E5%BF%83%E7%94%B5.mp4";
        } else if (type == 3) {
            binding.ivVideoCover.setImageResource(R.drawable.blood_video_cover);
            videoUrl = "https://media.example/productInstructionVideo/android/%E5%8A%A8%E6%80%81%E8%A1%80%E7%B3%96.mp4";
        } else if (type == 4) {
            binding.ivVideoCover.setImageResource(R.drawable.sleep_video_cover);
            videoUrl = "https://media.example/productInstructionVideo/android/%E7%9D%A1%E7%9C%A0.mp4";
        }

        MediaItem mediaItem = MediaItem.fromUri(videoUrl);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        // The cover is hidden by whichever callback reports playback first: the ready state while
        // playing, or playing becoming true.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY && exoPlayer.isPlaying()) {
                    binding.ivVideoCover.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_ENDED) {
                    // 播放结束，回到开头并暂停
                    exoPlayer.seekTo(0);
                    exoPlayer.pause();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // 视频开始播放，隐藏封面
                    binding.ivVideoCover.setVisibility(View.GONE);
                }
            }
        });
        // play sets play-when-ready, so playback starts as soon as preparation finishes.
        exoPlayer.play();
        setupContactCustomerService();
        binding.tvTextDeclare.setOnClickListener(v -> {
            Intent intent = new Intent(this, EcgDetectDeclareActivity.class);
            // The same type is passed on so the declaration screen matches the video.
            intent.putExtra("type", type);
            startActivity(intent);
        });
    }

    private void setupContactCustomerService() {
        String fullText = "如有疑问，点击联系客服";
        String clickText = "联系客服";
        SpannableString spannableString = new SpannableString(fullText);
        // The span range comes from searching the full text, so the two strings must change
        // together. For this text, start is 7 and end is 11, which covers the last four
        // characters. If the link text were missing, start would be -1 and setSpan would reject
        // the range.
        int start = fullText.indexOf(clickText);
        int end = start + clickText.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1890FF")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#B9C024"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                gotoService();
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvDesc.setText(spannableString);
        // LinkMovementMethod is what lets the clickable span receive taps. The transparent
        // highlight hides the pressed background.
        binding.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvDesc.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also restarts a video that ended and rewound, so returning to the screen plays it
        // from the start.
        if (exoPlayer != null && !exoPlayer.isPlaying()) {
            exoPlayer.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            // Nulled after release so the pause and resume callbacks skip the released player.
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}
