/*
 * Shows voice comments as bubbles whose width grows with audio length, and collapses the list to
 * its first three entries with a footer row that expands or collapses it. submitList copies every
 * comment into fullDataList and hands the base adapter either all of them or the first three.
 * getItemCount and getItemViewType add the footer after the last shown comment, and
 * onBindViewHolder routes that extra position to bindFooterView. Playback goes through the shared
 * MediaPlayerUtils instance: tapping a bubble plays or stops its URL, and the observer callbacks
 * move the speaker animation to the row whose URL is playing.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.bean.CommentBean;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.MediaPlayerUtils;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VoiceCommentAdapter extends BaseQuickAdapter<CommentBean, VoiceCommentAdapter.ViewHolder> implements MediaPlayerUtils.AudioObserver {

    private static final int VIEW_TYPE_FOOTER = 999;
    private static final int MAX_VISIBLE_ITEMS = 3;

    /**
     * -1 means no row animates; otherwise this is the shown index whose speaker animation runs.
     */
    private int playingPosition = -1;
    private boolean isExpanded = false;
    /**
     * Holds every comment last submitted, while getItems holds only the slice currently shown.
     */
    private List<CommentBean> fullDataList = new ArrayList<>();
    private FamilyDynamicBean dynamicBean;

    public void setDynamicBean(FamilyDynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    public VoiceCommentAdapter() {
        // Registers with the player singleton at construction so that playback events reach this
        // adapter.
        MediaPlayerUtils.getInstance().addObserver(this);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_voice_list, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_voice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position, CommentBean data) {
        // A position past the shown comments can only be the footer that getItemCount adds.
        if (position >= getItems().size()) {
            bindFooterView(holder);
            return;
        }

        if (!TextUtils.isEmpty(data.getUserNickname())) {
            holder.tvName.setText(data.getUserNickname() + "：");
        } else {
            holder.tvName.setText("");
        }
        holder.tvDuration.setText(data.getAudioDuration() + "''");

        // The width is 50dp plus up to 70dp in proportion to duration, capped at 30; for example,
        // at density 2, a duration of 15 gives 100 + round(0.5 × 140) = 170px, and 45 gives the
        // full 240px.
        float ratio = Math.min(1f, data.getAudioDuration() / 30f);
        int minWidth = (int) AppUtil.dp2px(holder.itemView.getContext().getResources(), 50);
        int maxExtra = (int) AppUtil.dp2px(holder.itemView.getContext().getResources(), 70);
        int widthPx = minWidth + Math.round(ratio * maxExtra);

        ViewGroup.LayoutParams lp = holder.llVoice.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = widthPx;
        }
        holder.llVoice.setLayoutParams(lp);

        // The animation is decided on each rebind, so setPlaying and stopPlaying only need to
        // notify the rows involved.
        if (position == playingPosition) {
            startSpeakerAnimation(holder.ivSpeaker);
        } else {
            stopSpeakerAnimation(holder.ivSpeaker);
        }
    }

    @Override
    protected int getItemViewType(int position, List<? extends CommentBean> list) {
        // Footer item after the last visible comment
        if (position == list.size() && fullDataList.size() > MAX_VISIBLE_ITEMS) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position, list);
    }

    private void bindFooterView(ViewHolder holder) {
        if (isExpanded) {
            holder.ivArrow.setRotation(180f);
            holder.tvFoldDesc.setText("点击收起所有评论");
        } else {
            holder.ivArrow.setRotation(0f);
            holder.tvFoldDesc.setText("点击展开所有评论");
        }
        // Clicking anywhere on the footer toggles the list; the arrow rotation and text reflect
        // the state at bind time.
        holder.itemView.setOnClickListener(v -> toggleExpandCollapse());
    }

    /**
     * Flips the state, records it on the dynamic bean when one is set, and resubmits the stored
     * full list so that submitList slices it again.
     */
    private void toggleExpandCollapse() {
        isExpanded = !isExpanded;
        if (dynamicBean != null) {
            dynamicBean.setCommentExpanded(isExpanded);
        }
        submitList(fullDataList);
    }

    @Override
    protected int getItemCount(List<? extends CommentBean> list) {
        // Adds one row for the footer whenever there are more than three comments in total,
        // expanded or not: 5 comments show 3 + 1 collapsed and 5 + 1 expanded, while 3 comments
        // show 3 with no footer.
        if (fullDataList.size() > MAX_VISIBLE_ITEMS) {
            return list.size() + 1;
        }
        return super.getItemCount(list);
    }
    
    @Override
    public void submitList(@Nullable List<? extends CommentBean> list) {
        // A null list keeps the previous comments and only reapplies the current expand state.
        if (list != null) {
            fullDataList = new ArrayList<>(list);
        }
        
        List<CommentBean> listToSubmit;
        if (isExpanded) {
            listToSubmit = fullDataList;
        } else {
            if (fullDataList.size() > MAX_VISIBLE_ITEMS) {
                 // subList is a view into fullDataList, which each new submit replaces instead of
                 // changing in place.
                 listToSubmit = fullDataList.subList(0, MAX_VISIBLE_ITEMS);
            } else {
                 listToSubmit = fullDataList;
            }
        }
        
        super.submitList(listToSubmit);
    }

    public void setPlaying(int position) {
        int old = playingPosition;
        playingPosition = position;
        // The old row is redrawn to stop its animation; setting the same position again notifies
        // it only once.
        if (old >= 0 && old != position) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void stopPlaying() {
        // There is nothing to redraw when no row is playing.
        if (playingPosition < 0) return;
        int old = playingPosition;
        playingPosition = -1;
        notifyItemChanged(old);
    }

    public boolean isExpanded() { return isExpanded; }

    private void startSpeakerAnimation(ImageView iv) {
        iv.setImageResource(R.drawable.anim_speaker_playing);
        // An AnimationDrawable does not run until started, so it is started here unless it is
        // already running.
        AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
        if (anim != null && !anim.isRunning()) anim.start();
    }

    private void stopSpeakerAnimation(ImageView iv) {
        if (iv == null) return;
        // Swapping in the static icon replaces the animated drawable, which ends the visible
        // animation.
        iv.setImageResource(R.drawable.icon_speaker_3);
    }

    public void setExpanded(boolean expanded) {
        // Only stores the flag; the shown slice changes on the next submitList.
        isExpanded = expanded;
    }

    class ViewHolder extends QuickViewHolder {
        TextView tvName, tvDuration;
        ImageView ivSpeaker, ivArrow;
        LinearLayout llVoice, llExpandCollapse;
        TextView tvFoldDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            llVoice = itemView.findViewById(R.id.ll_voice);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            ivSpeaker = itemView.findViewById(R.id.ivSpeaker);
            
            llExpandCollapse = itemView.findViewById(R.id.llExpandCollapse);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            tvFoldDesc = itemView.findViewById(R.id.tvFoldDesc);

            if (llVoice != null) {
                llVoice.setOnClickListener(v -> {
                    // The item is read at the row's layout position at tap time, not at bind time.
                    CommentBean item = VoiceCommentAdapter.this.getItem(getLayoutPosition());
                    String url = item.getAudioUrl();
                    if (TextUtils.isEmpty(url)) return;

                    MediaPlayerUtils player = MediaPlayerUtils.getInstance();
                    player.addObserver(VoiceCommentAdapter.this);

                    // Tapping the bubble whose URL is playing stops it; any other tap starts that
                    // URL.
                    if (player.isPlaying()) {
                        if (url.equals(player.getCurrentUrl())) {
                            player.stop();
                        } else {
                            player.play(url);
                        }
                    } else {
                        player.play(url);
                    }
                });
            }
        }
    }

    @Override
    public void onCompletion() { stopPlaying(); }

    @Override
    public void onError(String e) { stopPlaying(); }

    @Override
    public void onPrepared() {
        int idx = -1;
        for (int i = 0; i < getItems().size(); i++) {
            CommentBean it = getItems().get(i);
            // Finds the first shown comment with the player's current URL; a URL that is not
            // shown, such as a fourth comment while collapsed, leaves the playing row unchanged.
            if (MediaPlayerUtils.getInstance().getCurrentUrl().equals(it.getAudioUrl())) {
                idx = i;
                break;
            }
        }
        if (idx != -1) setPlaying(idx);
    }
}
