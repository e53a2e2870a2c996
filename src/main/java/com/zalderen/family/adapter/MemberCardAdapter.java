/*
 * Builds each member row as a FoldDraggablePanel that holds a card from HomeMemberCardBinder, a
 * drag handle and a round top avatar that starts hidden. The panel's state, height and
 * height-progress events all go to a Callback that owns the page logic. Binding fills the card,
 * loads the avatar, shows either fences or the reminder area, lets the callback configure the
 * panel, then applies a starting avatar progress taken from the page state. holdersByPosition maps
 * each bound adapter position to its holder, so the callback can reach live cards through
 * getHolderByPosition or forEachHolder.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.FenceTagSelectorView;
import com.zalderen.family.view.FoldDraggablePanel;
import com.zalderen.family.view.NiceImageView;
import com.zalderen.family.view.dialog.HomeMemberCardBinder;

import java.util.ArrayList;
import java.util.List;

public class MemberCardAdapter extends RecyclerView.Adapter<MemberCardAdapter.CardHolder> {

    private static final int HANDLE_WIDTH_DP = 48;
    private static final int HANDLE_HEIGHT_DP = 4;
    private static final int HANDLE_TOP_MARGIN_DP = 8;
    private static final int HANDLE_COLOR = 0xFFCCCCCC;
    private static final int TOP_AVATAR_SIZE_DP = 48;
    private static final int TOP_AVATAR_RING_DP = 2;
    /**
     * The id is generated once per process, so every top avatar image shares it; each holder looks
     * it up only inside its own avatar container, where it is unique.
     */
    private static final int TOP_AVATAR_IMAGE_ID = View.generateViewId();

    /**
     * Keyed by adapter position; written on every bind and read by getHolderByPosition and
     * forEachHolder.
     */
    public final SparseArray<CardHolder> holdersByPosition = new SparseArray<>();
    private final Callback callback;
    private final List<MemberBean> members;

    public MemberCardAdapter(Callback callback, List<MemberBean> members) {
        this.callback = callback;
        this.members = members;
        // RecyclerView accepts this call only before any observer is registered, so it has to run
        // in the constructor; the ids themselves come from getItemId.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return members.get(position).getUserId();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FoldDraggablePanel panel = new FoldDraggablePanel(parent.getContext());
        panel.setClosableByDrag(false);
        panel.setInsetContentHorizontally(true);

        View card = HomeMemberCardBinder.create(LayoutInflater.from(parent.getContext()));
        panel.addView(card, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        View handle = createDragHandle(parent.getContext());
        panel.addView(handle);
        View topAvatar = createTopAvatar(parent.getContext());
        panel.addView(topAvatar);
        panel.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        // The holder is created before the listeners so that each lambda captures it and reports
        // events against this row.
        CardHolder holder = new CardHolder(panel, card, handle, topAvatar);
        panel.setOnStateChangeListener(state -> callback.onPanelStateChanged(holder, state));
        // Every height-progress step drives both the card's own avatar and the panel's top avatar,
        // keeping the two in step.
        panel.setOnHeightProgressListener(progress -> {
            HomeMemberCardBinder.applyAvatarProgress(card, progress);
            callback.applyTopAvatarProgress(holder, progress);
        });
        panel.setOnHeightChangeListener(height -> callback.onPanelHeightChanged(holder, height));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // The holder's previous position is dropped only if the map still points to this holder
        // there; if another holder has since been bound to that position, its entry stays. For
        // example, when holder A moves from 2 to 5, map[2] is A, so 2 is removed and 5 then maps
        // to A.
        if (holder.boundPosition != RecyclerView.NO_POSITION
                && holdersByPosition.get(holder.boundPosition) == holder) {
            holdersByPosition.remove(holder.boundPosition);
        }
        holder.boundPosition = position;
        holdersByPosition.put(position, holder);

        MemberBean bean = members.get(position);
        HomeMemberCardBinder.bindTo(holder.card, bean, callback.getItemActionListener());
        AppUtil.loadHeader(callback.getActivity(), bean.getAvatar(), holder.topAvatarImage);
        List<AddressBean> fences = callback.getFenceList(bean);
        // getFenceList must return a non-null list here because isEmpty is called on it; a
        // non-empty list also selects its first fence.
        bindFenceList(holder.card, fences, !fences.isEmpty());
        callback.configurePanel(holder);
        // Page state 0 gives full progress and any other state gives none, so a freshly bound or
        // recycled card matches the page without waiting for a height callback.
        float progress = callback.getPageState() == 0 ? 1f : 0f;
        HomeMemberCardBinder.applyAvatarProgress(holder.card, progress);
        callback.applyTopAvatarProgress(holder, progress);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public CardHolder getHolderByPosition(int position) {
        return holdersByPosition.get(position);
    }

    /**
     * SparseArray keeps its keys sorted, so holders are visited in ascending position order, with
     * the position passed as the second argument; null slots are skipped.
     */
    public void forEachHolder(HolderConsumer consumer) {
        for (int i = 0; i < holdersByPosition.size(); i++) {
            CardHolder holder = holdersByPosition.valueAt(i);
            if (holder != null) {
                consumer.accept(holder, holdersByPosition.keyAt(i));
            }
        }
    }

    /**
     * With fences, the fence area is shown and the reminder area hidden; with none (null or
     * empty), the reverse. Whenever the tag view exists its items are replaced, with an empty list
     * when there are no fences, so a recycled card drops the previous member's tags.
     */
    private void bindFenceList(View card, List<AddressBean> fences, boolean selectFirst) {
        boolean hasFence = fences != null && !fences.isEmpty();
        View fenceLayout = card.findViewById(R.id.llFence);
        if (fenceLayout != null) {
            fenceLayout.setVisibility(hasFence ? View.VISIBLE : View.GONE);
        }
        View reminderLayout = card.findViewById(R.id.ll_set_reminder);
        if (reminderLayout != null) {
            reminderLayout.setVisibility(hasFence ? View.GONE : View.VISIBLE);
        }
        FenceTagSelectorView tsFence = card.findViewById(R.id.tsFence);
        if (tsFence == null) {
            return;
        }

        // Tags are set non-selectable, while index 0 can still be selected from code below.
        tsFence.setSelectable(false);
        List<String> fenceNames = new ArrayList<>();
        if (hasFence) {
            for (AddressBean fence : fences) {
                fenceNames.add(fence.getPlaceName());
            }
        }
        tsFence.setItems(fenceNames);
        if (selectFirst && !fenceNames.isEmpty()) {
            tsFence.setSelectedIndex(0);
        }
    }

    private View createDragHandle(Context context) {
        View handle = new View(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(HANDLE_COLOR);
        // The corner radius is half the height, which rounds both ends; for example, at density
        // 2.75, 4dp is 11px and the radius is 5.5px.
        drawable.setCornerRadius(dp(context, HANDLE_HEIGHT_DP) / 2f);
        handle.setBackground(drawable);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dp(context, HANDLE_WIDTH_DP),
                dp(context, HANDLE_HEIGHT_DP));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = dp(context, HANDLE_TOP_MARGIN_DP);
        handle.setLayoutParams(params);
        return handle;
    }

    private View createTopAvatar(Context context) {
        FrameLayout container = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFF9F9F9);
        container.setBackground(background);
        int ring = dp(context, TOP_AVATAR_RING_DP);
        // The padding leaves a 2dp ring of the oval background around the circular image.
        container.setPadding(ring, ring, ring, ring);

        NiceImageView image = new NiceImageView(context);
        image.setId(TOP_AVATAR_IMAGE_ID);
        image.isCircle(true);
        image.setImageResource(R.drawable.icon_default_header);
        container.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dp(context, TOP_AVATAR_SIZE_DP),
                dp(context, TOP_AVATAR_SIZE_DP));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);
        // Starts fully transparent and scaled to zero, so it stays invisible until
        // applyTopAvatarProgress changes it.
        container.setAlpha(0f);
        container.setScaleX(0f);
        container.setScaleY(0f);
        return container;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and truncates the result; for example, at density 2.75, 48dp gives
        // 132px, while 3dp gives 8.25, truncated to 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Supplies data and the page state to the adapter and receives every panel event;
     * configurePanel and applyTopAvatarProgress are also called on each bind.
     */
    public interface Callback {
        BaseActivity getActivity();

        List<AddressBean> getFenceList(MemberBean bean);

        int getPageState();

        HomeMemberCardBinder.OnItemActionListener getItemActionListener();

        void configurePanel(CardHolder holder);

        void onPanelStateChanged(CardHolder holder, int state);

        void onPanelHeightChanged(CardHolder holder, int tabHeight);

        void applyTopAvatarProgress(CardHolder holder, float progress);
    }

    public interface HolderConsumer {
        void accept(CardHolder holder, int position);
    }

    /**
     * boundPosition records the position the holder was last bound to, or NO_POSITION before its
     * first bind, and is used to clean up holdersByPosition.
     */
    public class CardHolder extends RecyclerView.ViewHolder {
        public final FoldDraggablePanel panel;
        public final View card;
        public final View handle;
        public final View topAvatar;
        public final NiceImageView topAvatarImage;
        public int boundPosition = RecyclerView.NO_POSITION;

        CardHolder(FoldDraggablePanel panel, View card, View handle, View topAvatar) {
            super(panel);
            this.panel = panel;
            this.card = card;
            this.handle = handle;
            this.topAvatar = topAvatar;
            this.topAvatarImage = topAvatar.findViewById(TOP_AVATAR_IMAGE_ID);
        }
    }
}
