/*
 * Lists interaction messages, each row showing the commenter's name, avatar and time, an icon for
 * the interaction type, and either a voice clip bar or an emoji depending on the comment type.
 * Voice playback goes through the shared MediaPlayerUtils instance. Tapping a voice bar either
 * stops the clip already playing from that URL, or records the row in playingPosition and starts
 * the new URL. setPlaying and stopPlaying refresh the affected rows, and onBindViewHolder compares
 * each position with playingPosition to show the animated or static speaker icon.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalderen.family.R;
import com.zalderen.family.bean.InteractMessageBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.view.NiceImageView;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;

public class InteractMessageAdapter extends BaseQuickAdapter<InteractMessageBean, InteractMessageAdapter.ViewHolder> {
    /**
     * Index of the row whose clip is playing, or -1 when none is; it is read on every bind, so it
     * must change before the affected rows are notified.
     */
    private int playingPosition = -1;

    /**
     * The activity argument is not kept; the avatar loader uses getContext() from BaseQuickAdapter
     * instead.
     */
    public InteractMessageAdapter(AppCompatActivity mActivity) {
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_interact_message_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @Nullable InteractMessageBean interactionBean) {
        if (interactionBean != null) {
            // Empty or missing nicknames are cleared explicitly so a reused row does not keep the
            // previous name.
            if (!TextUtils.isEmpty(interactionBean.getCommentUserNickname())) {
                holder.tvName.setText(interactionBean.getCommentUserNickname());
            } else {
                holder.tvName.setText("");
            }
            AppUtil.loadHeader(getContext(), interactionBean.getCommentUserAvatar(), holder.ivAvatar);
            holder.tvDate.setText(DateUtils.timestampToDate(interactionBean.getCommentTime(), "MM-dd HH:mm"));
            // Comment type 3 shows the voice bar and type 2 the emoji; for any other type both
            // views keep the visibility from the row's previous binding.
            if (interactionBean.getCommentType() == 3) {
                holder.llVoice.setVisibility(View.VISIBLE);
                holder.ivEmoji.setVisibility(View.GONE);
                // The duration is followed by two single quotes as the seconds mark, so 12 is
                // shown as 12''.
                holder.tvDuration.setText(interactionBean.getAudioDuration() + "''");
                // Bar width grows with clip length up to 30 seconds. A 15-second clip gives scale
                // 0.5 and a width of 50dp plus half of 70dp, about 85dp, while 30 seconds or
                // longer caps at 120dp.
                float scale = Math.min(1.0f, interactionBean.getAudioDuration() / 30.0f);
                int minWidth = (int) AppUtil.dp2px(holder.itemView.getContext().getResources(), 50);
                int maxExtra = (int) AppUtil.dp2px(holder.itemView.getContext().getResources(), 70);
                int targetWidth = minWidth + Math.round(scale * maxExtra);
                ViewGroup.LayoutParams lp = holder.llVoice.getLayoutParams();
                // When the bar has no params yet, new LinearLayout params are created with the
                // computed width and a wrapped height.
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp.width = targetWidth;
                }
                holder.llVoice.setLayoutParams(lp);
                // Rebinding picks the speaker image from playingPosition, which is how setPlaying
                // and stopPlaying start and stop the animation on screen.
                if (position == playingPosition) {
                    startSpeakerAnimation(holder.ivSpeaker);
                } else {
                    stopSpeakerAnimation(holder.ivSpeaker);
                }
            } else if (interactionBean.getCommentType() == 2) {
                holder.llVoice.setVisibility(View.GONE);
                holder.ivEmoji.setVisibility(View.VISIBLE);
                // Codes "1" to "6" pick their emoji image; any other code leaves the image view
                // showing what it held before.
                switch (interactionBean.getEmojiCode()) {
                    case "1":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_1);
                        break;
                    case "2":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_2);
                        break;
                    case "3":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_3);
                        break;
                    case "4":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_4);
                        break;
                    case "5":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_5);
                        break;
                    case "6":
                        holder.ivEmoji.setImageResource(R.mipmap.icon_emoji_6);
                        break;
                    default:
                        break;
                }
            }

            // Picks the row icon from the interaction type. Type 2 matches the content text
            // exactly against three fixed phrases and uses a separate icon for any other text, 4
            // and 17 share one icon, and unlisted types leave the icon unchanged.
            switch (interactionBean.getInteractionType()) {
                case 2:
                    if (interactionBean.getInteractionContent().equals("恭喜发财")) {
                        holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_bq_1);
                    } else if (interactionBean.getInteractionContent().equals("点赞")) {
                        holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_bq_2);
                    } else if (interactionBean.getInteractionContent().equals("好喜欢")) {
                        holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_bq_3);
                    } else {
                        holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_bq_other);
                    }
                    break;
                case 3:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_jkks);
                    break;
                case 4:
                case 17:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_xtjc);
                    break;
                case 5:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_xdjc);
                    break;
                case 6:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_smjc);
                    break;
                case 7:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_wz_out);
                    break;
                case 8:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_wz_in);
                    break;
                case 10:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_jrzf);
                    break;
                case 14:
                    holder.ivIcon.setImageResource(R.drawable.icon_family_dynamic_zslw);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sets the animated speaker drawable and starts it unless it is already running; the cast
     * requires anim_speaker_playing to be an animation-list drawable.
     */
    private void startSpeakerAnimation(ImageView iv) {
        iv.setImageResource(R.drawable.anim_speaker_playing);
        AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        if (ad != null && !ad.isRunning()) {
            ad.start();
        }
    }

    /**
     * Ends the visible animation by swapping the animated drawable for the static speaker icon.
     */
    private void stopSpeakerAnimation(ImageView iv) {
        if (iv == null) return;
        iv.setImageResource(R.drawable.icon_speaker_3);
    }

    /**
     * Refreshes the row at the given position and the row that was playing before it.
     */
    public void setPlaying(int position) {
        int oldPos = playingPosition;
        playingPosition = position;
        // -1 means no row was playing, and an equal position is refreshed once below, so no row is
        // notified twice.
        if (oldPos >= 0 && oldPos != position) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(position);
    }

    /**
     * Stops the player. The marker is cleared before the refresh so that the old row rebinds with
     * the static speaker icon.
     */
    public void stopPlaying() {
        MediaPlayerUtils.getInstance().stop();
        int oldPos = playingPosition;
        playingPosition = -1;
        notifyItemChanged(oldPos);
    }

    class ViewHolder extends QuickViewHolder {
        LinearLayout llVoice;
        TextView tvName;
        TextView tvDuration;
        ImageView ivSpeaker;
        ImageView ivArrow;
        NiceImageView ivAvatar;
        TextView tvDate;
        ImageView ivIcon;
        ImageView ivEmoji;

        public ViewHolder(View view) {
            super(view);
            llVoice = view.findViewById(R.id.ll_voice);
            tvName = view.findViewById(R.id.tvName);
            tvDuration = view.findViewById(R.id.tvDuration);
            ivSpeaker = view.findViewById(R.id.ivSpeaker);
            ivArrow = view.findViewById(R.id.ivArrow);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivEmoji = view.findViewById(R.id.ivEmoji);
            // The handler reads the row's layout position at tap time, so it matches the row
            // currently shown even after rows move.
            llVoice.setOnClickListener(v -> {
                String url = getItem(getLayoutPosition()).getAudioUrl();
                // Rows without an audio URL ignore the tap.
                if (url == null || url.isEmpty()) return;
                // A second tap on the bar whose URL is already playing acts as stop. A tap on any
                // other bar switches to it, and setPlaying runs first so the old and new rows
                // rebind before playback starts.
                if (MediaPlayerUtils.getInstance().isPlaying() && url.equals(MediaPlayerUtils.getInstance().getCurrentUrl())) {
                    stopPlaying();
                    return;
                }

                setPlaying(getLayoutPosition());
                MediaPlayerUtils.getInstance().play(url);
            });
        }
    }

}
