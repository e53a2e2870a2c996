/*
 * Shows a feed of family dynamics, choosing one of three data layouts per bean from its
 * interactionType, or three skeleton placeholder rows while a load is in progress. Binding parses
 * each bean's result JSON into a PushMessage and fills titles, icons, values, emoji rows and
 * voice-comment lists from it. setLoadingState drives the skeleton mode, and getItemCount and
 * getItemViewType read that flag before the data list is consulted. A ShimmerDurationKeeper exists
 * only while the adapter is attached to a RecyclerView and sets how long the skeletons stay. User
 * actions reach the host only through the single OnClickListener given by setOnClickListener.
 */
package com.zalderen.family.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.CommentBean
import com.zalderen.family.bean.FamilyDynamicBean
import com.zalderen.family.bean.MemberBean
import com.zalderen.family.bean.PushMessage
import com.zalderen.family.databinding.AdapterFamilyDynamicAiBinding
import com.zalderen.family.databinding.AdapterFamilyDynamicItemBinding
import com.zalderen.family.databinding.AdapterFamilyDynamicStepBinding
import com.zalderen.family.extensionfun.minToDurationSpannable
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.MediaPlayerUtils
import com.zalderen.family.util.ShimmerDurationKeeper
import com.zalderen.family.util.StringUtils
import com.zalderen.family.view.AnchorPopupWindow
import com.zalderen.family.view.PopupDeleteBubble
import com.zalderen.family.view.dialog.AlertBottomDialog
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.chad.library.adapter4.BaseQuickAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Multi-type adapter whose three data types and three skeleton types are all registered in init.
 * mContext inflates layouts and loads resources, and the voice-comment delete dialog casts it to
 * BaseActivity.
 */
class FamilyDynamicAdapter(val mContext: Context) : BaseMultiItemAdapter<FamilyDynamicBean>() {
    /**
     * Holds the single host callback. Every click handler uses it through a safe call, so nothing
     * is sent until setOnClickListener gets a non-null listener.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * A single expand flag for the whole adapter, so every step card's expand toggle reads and
     * flips the same value.
     */
    private var isExpand = false
    /**
     * Every VoiceCommentAdapter created by initCommentRecyclerView is added here, so the onAll*
     * methods can broadcast player events to all of them.
     */
    private val voiceAdapters = mutableListOf<VoiceCommentAdapter>()

    companion object {
        // The number of skeleton rows shown while loading. Together with skeletonTypeAt's modulo
        // 3, rows 0, 1 and 2 each get a different skeleton layout.
        private const val SKELETON_COUNT = 3
        private const val LOCATION_TYPE = 2
        private const val STEP_TYPE = 0
        // Skeleton view types start at 100, which keeps them apart from the data types 0 to 2 that
        // onItemViewType returns.
        private const val SKELETON_LOCATION_TYPE = 100
        private const val SKELETON_STEP_TYPE = 101
        private const val SKELETON_AI_TYPE = 102
        private const val AI_TYPE = 1
    }

    /**
     * Created in onAttachedToRecyclerView and released and nulled in onDetachedFromRecyclerView.
     * While it is null, loading calls skip the minimum-duration timer.
     */
    private var durationKeeper: ShimmerDurationKeeper? = null

    /**
     * Registers each view type with its create and bind listener. onItemViewType then maps beans
     * to types: interactionType 16 goes to AI_TYPE, 13 to STEP_TYPE, and any other value to
     * LOCATION_TYPE.
     */
    init {
        // Step card: a fixed title, the content and description texts, a date, the member list
        // parsed from result, and the emoji comment row.
        addItemType(STEP_TYPE, object : OnMultiItemAdapterListener<FamilyDynamicBean, StepVH> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): StepVH {
                val binding = AdapterFamilyDynamicStepBinding
                    .inflate(LayoutInflater.from(context), parent, false)
                return StepVH(binding)
            }

            override fun onBind(
                holder: StepVH,
                position: Int,
                item: FamilyDynamicBean?
            ) {
                // The item is nullable in this listener signature. With a null item the holder
                // keeps the values from its previous bind.
                item ?: return
                holder.viewBinding.tvTitle.text = "家庭步数"
                holder.viewBinding.tvValue.text = item.content
                holder.viewBinding.tvDes.text = item.description
                holder.viewBinding.tvDate.text =
                    DateUtils.timestampToDate(item.addTime, "MM/dd HH:mm")
                // Fills the nested member list and wires the expand toggle for this card.
                initStepRecyclerView(item, holder)
                holder.viewBinding.rlItem.setOnClickListener {
                    onClickListener?.apply {
                    }
                }

                // Only comments with commentType 2 go into this horizontal row.
                initEmojiRecyclerView(holder.viewBinding.recyclerView, item)
            }
        })
            .addItemType(AI_TYPE, object : OnMultiItemAdapterListener<FamilyDynamicBean, AiVH> {
                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): AiVH {
                    val binding = AdapterFamilyDynamicAiBinding
                        .inflate(LayoutInflater.from(context), parent, false)
                    return AiVH(binding)
                }

                // AI card: date, description text, an optional city taken from result, a
                // single-row image grid, the emoji row and the voice comments.
                override fun onBind(
                    holder: AiVH,
                    position: Int,
                    item: FamilyDynamicBean?
                ) {
                    item ?: return
                    holder.viewBinding.tvDate.text =
                        DateUtils.timestampToDate(item.addTime, "MM/dd HH:mm")

                    // A null description becomes an empty string, so the text from a recycled
                    // holder does not stay.
                    holder.viewBinding.tvContent.text = item.description ?: ""
                    val result = item.result
                    // tvCity is set only when result has content. With an empty result the city
                    // text is left as it is.
                    if (!result.isNullOrEmpty()) {
                        val pushMessage = Gson().fromJson(result, PushMessage::class.java)
                        val city = pushMessage.city
                        holder.viewBinding.tvCity.text = city
                    }
                    // Opens the six-emoji popup anchored to this button. The adapter position
                    // decides whether it opens downward or upward.
                    holder.viewBinding.ivSend.setOnClickListener {
                        showEmojiDialog(it, position)
                    }
                    // Playback is stopped before the host is told to record a voice comment. The
                    // stop runs only when a listener is set, because it sits inside the apply
                    // block.
                    holder.viewBinding.ivSendVoice.setOnClickListener {
                        onClickListener?.apply {
                            MediaPlayerUtils.getInstance().stop()
                            onCommentVoice(position, item.id)
                        }
                    }

                    imageGridView(holder.viewBinding.gridView, item)
                    initEmojiRecyclerView(holder.viewBinding.recyclerView, item)
                    // The position is stored on the comment RecyclerView, so a later delete can
                    // report which card it belongs to.
                    initCommentRecyclerView(position, holder.viewBinding.rvComment, item)
                }

                // Full-span means the card takes the whole row if the RecyclerView uses a
                // multi-span layout manager.
                override fun isFullSpanItem(itemType: Int): Boolean {
                    return true
                }
            })
            .addItemType(LOCATION_TYPE,
                object : OnMultiItemAdapterListener<FamilyDynamicBean, LocationVH> {
                    override fun onCreate(
                        context: Context,
                        parent: ViewGroup,
                        viewType: Int
                    ): LocationVH {
                        val binding = AdapterFamilyDynamicItemBinding
                            .inflate(LayoutInflater.from(context), parent, false)
                        return LocationVH(binding)
                    }

                    // Generic card for every interactionType not mapped to AI or step. It resets
                    // shared views, then picks the title, icons and value format by
                    // interactionType.
                    override fun onBind(
                        holder: LocationVH,
                        position: Int,
                        item: FamilyDynamicBean?
                    ) {
                        item ?: return
                        holder.viewBinding.tvDate.text =
                            DateUtils.timestampToDate(item.addTime, "MM/dd HH:mm")
                        val result = item.result
                        // The content text comes from the bean's template rendered against the
                        // parsed PushMessage and description. With an empty result the text is
                        // cleared.
                        if (!result.isNullOrEmpty()) {
                            val pushMessage = Gson().fromJson(result, PushMessage::class.java)
                            holder.viewBinding.tvContent.text =
                                StringUtils.renderTemplateWithColor(
                                    item.templateContent,
                                    pushMessage, item.description
                                )
                        } else {
                            holder.viewBinding.tvContent.text = ""
                        }

                        AppUtil.loadHeader(mContext, item.senderAvatar, holder.viewBinding.ivAvatar)
                        // Holders are reused across types, so each view that a branch below may
                        // change is first returned to a base state. Any interactionType with no
                        // branch below keeps this blank title, no images, hidden status and an
                        // empty value.
                        holder.viewBinding.llValue.isVisible = true
                        holder.viewBinding.tvUpdateTime.isInvisible = true
                        holder.viewBinding.tvStatus.isInvisible = true
                        holder.viewBinding.tvValue.text = ""
                        holder.viewBinding.tvTitle.text = ""
                        holder.viewBinding.ivIcon.setImageResource(0)
                        holder.viewBinding.ivPic.setImageResource(0)
                        // Each branch sets a title and two images. Some branches then format the
                        // value from result through configData or setLocationValue, while 14 and
                        // 19/21 hide the value row.
                        when (item.interactionType) {
                            10 -> {
                                holder.viewBinding.tvTitle.text = "节日祝福"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_3)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_jrzf)
                                setTextStyle(holder.viewBinding.tvValue, item.content,item.content)
                            }

                            14 -> {
                                holder.viewBinding.tvTitle.text = "赠送礼物"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_10)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_zslw)
                                holder.viewBinding.llValue.isVisible = false
                            }

                            // Types 4 and 17 share a title and icons. tvUpdateTime is made visible
                            // here, and configData then fills in its text.
                            4, 17 -> {
                                holder.viewBinding.tvTitle.text = "血糖监测"
                                holder.viewBinding.tvUpdateTime.isVisible = true
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_2)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_xtjc)
                                configData(item, holder)
                            }

                            19, 21 -> {
                                holder.viewBinding.tvTitle.text = "家人加入"
                                holder.viewBinding.ivIcon.setImageResource(R.drawable.icon_family_add_new_member)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_new_member)
                                holder.viewBinding.llValue.isVisible = false
                            }

                            23 -> {
                                holder.viewBinding.tvTitle.text = "体征监测"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_2)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_physical)
                                configData(item, holder)
                            }

                            // For emoji interactions the picture is chosen by matching content
                            // against a fixed set of emoji names, with a fallback image for any
                            // other text. The whole content is then enlarged, because the span
                            // target equals the full string.
                            2 -> {
                                holder.viewBinding.tvTitle.text = "表情互动"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_8)
                                when (item.content) {
                                    "恭喜发财" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_2)
                                    }

                                    "点赞" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_1)
                                    }

                                    "好喜欢" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_3)
                                    }

                                    "大家好" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_4)
                                    }

                                    "送玫瑰" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_8)
                                    }

                                    "吹爱心" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_10)
                                    }

                                    "哈欠" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_9)
                                    }

                                    "哇哦" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_7)
                                    }

                                    "晚安" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_6)
                                    }

                                    "哈喽" -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_5)
                                    }

                                    else -> {
                                        holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_bq_other)
                                    }
                                }

                                setTextStyle(holder.viewBinding.tvValue, item.content,item.content)
                            }

                            // Types 7 and 8 differ only in their picture. Both show the distance
                            // text built by setLocationValue.
                            7 -> {
                                holder.viewBinding.tvTitle.text = "位置变化"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_1)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_wz_out)
                                setLocationValue(item, holder)
                            }

                            8 -> {
                                holder.viewBinding.tvTitle.text = "位置变化"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_1)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_wz_in)
                                setLocationValue(item, holder)
                            }

                            5 -> {
                                holder.viewBinding.tvTitle.text = "心电监测"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_2)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_xdjc)
                                configData(item, holder)
                            }

                            3 -> {
                                holder.viewBinding.tvTitle.text = "健康快扫"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_2)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_jkks)
                                configData(item, holder)
                            }

                            6 -> {
                                holder.viewBinding.tvTitle.text = "睡眠监测"
                                holder.viewBinding.ivIcon.setImageResource(R.mipmap.icon_family_dynamic_2)
                                holder.viewBinding.ivPic.setImageResource(R.drawable.icon_family_dynamic_smjc)
                                configData(item, holder)
                            }

                        }

                        // These handlers are set again on every bind so that they capture the
                        // current position and item, not those of the holder's earlier item.
                        holder.viewBinding.ivSend.setOnClickListener {
                            showEmojiDialog(it, position)
                        }
                        holder.viewBinding.ivSendVoice.setOnClickListener {
                            onClickListener?.apply {
                                MediaPlayerUtils.getInstance().stop()
                                onCommentVoice(position, item.id)
                            }
                        }
                        // A card click sends the recId from result, the sender id as a string and
                        // the interactionType. If result is empty, nothing is sent.
                        holder.viewBinding.rlItem.setOnClickListener {
                            onClickListener?.apply {
                                val result = item.result
                                if (!result.isNullOrEmpty()) {
                                    val pushMessage =
                                        Gson().fromJson(result, PushMessage::class.java)
                                    val id = pushMessage.recId
                                    val userId = "${item.senderUserId}"
                                    onClick(id, userId, item.interactionType)
                                }
                            }
                        }

                        // The emoji row is bound before the voice comment list. Both skip binding
                        // when comments is null.
                        initEmojiRecyclerView(holder.viewBinding.recyclerView, item)
                        initCommentRecyclerView(position, holder.viewBinding.rvComment, item)
                    }

                    override fun isFullSpanItem(itemType: Int): Boolean {
                        return true
                    }
                })
            // 骨架屏 item 类型
            .addItemType(
                SKELETON_LOCATION_TYPE, getSkeletonListener(R.layout.item_family_dynamic_location_skeleton)
            ).addItemType(
                SKELETON_STEP_TYPE, getSkeletonListener(R.layout.item_family_dynamic_step_skeleton)
            ).addItemType(
                SKELETON_AI_TYPE, getSkeletonListener(R.layout.item_family_dynamic_ai_skeleton)
            )
            .onItemViewType { position, list ->
                val bean = list[position]
                // This callback runs only outside loading, because getItemViewType returns a
                // skeleton type before asking the base class while isLoading is true.
                when (bean.interactionType) {
                    16 -> {
                        return@onItemViewType AI_TYPE
                    }

                  13 -> {
                      return@onItemViewType  STEP_TYPE
                  }

                    else -> {
                        return@onItemViewType LOCATION_TYPE
                    }
                }
            }
    }


    /**
     * True from the first setLoadingState(true) until exitLoading runs. While it is true,
     * getItemCount returns SKELETON_COUNT whatever the data list holds.
     */
    private var isLoading: Boolean = false

    /**
     * 构建一个纯视图的骨架屏 item
     */
    private fun getSkeletonListener(layout: Int): OnMultiItemAdapterListener<FamilyDynamicBean, SkeletonVH> {
        // One listener per skeleton layout. It inflates the given layout and ignores the item, so
        // a skeleton row can be bound even when the data list is shorter than SKELETON_COUNT.
        return object : OnMultiItemAdapterListener<FamilyDynamicBean, SkeletonVH> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): SkeletonVH {
                val view = LayoutInflater.from(context).inflate(layout, parent, false)
                return SkeletonVH(view)
            }

            override fun onBind(holder: SkeletonVH, position: Int, item: FamilyDynamicBean?) {
                holder.startShimmer()
            }

            override fun isFullSpanItem(itemType: Int): Boolean {
                return true
            }
        }
    }

    /**
     * 是否显示骨架屏
     */
    fun isLoading()=isLoading

    /**
     * 内部自动管理 ShimmerDurationKeeper 生命周期
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // A new keeper is created for each attach, bound to the RecyclerView that was passed in.
        super.onAttachedToRecyclerView(recyclerView)
        durationKeeper = ShimmerDurationKeeper(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Releasing and nulling the keeper makes a later finish request exit loading at once
        // instead of waiting.
        durationKeeper?.release()
        durationKeeper = null
    }

    /**
     * 设置加载状态（支持高频调用）
     */
    fun setLoadingState(loading: Boolean) {
        // The state before this call is captured, so a repeated true can be told apart from the
        // first one.
        val currentLoading = isLoading

        if (loading) {
            if (!currentLoading) {
                // 首次开始加载
                isLoading = true
                // Turns the state view off, so the skeleton rows take its place while loading.
                isStateViewEnable = false

                // 刷新UI
                durationKeeper?.startLoading()
                // A full refresh is needed because the item count and every view type change
                // together when loading starts.
                notifyDataSetChanged()
            } else {
                // 已在加载状态下收到新的 true 调用，仅重新开始计时
                durationKeeper?.startLoading()
            }
        } else {
            // 收到 false 请求
            if (currentLoading) {
                // A false while not loading is ignored, so extra finish calls do nothing.
                finishLoadingWithMinDuration()
            }
        }
    }

    /**
     * 请求结束加载，并执行最小时长逻辑
     */
    private fun finishLoadingWithMinDuration() {
        val keeper = durationKeeper
        // Without an attached RecyclerView there is no keeper, so loading ends with no minimum
        // display time.
        if (keeper == null) {
            exitLoading()
            return
        }

        // 交给 DurationKeeper 处理最小显示时长，回调时若仍在加载则退出加载
        keeper.finishWithMinDuration {
            // The callback arrives later, so it checks the flag again and skips exiting if loading
            // has already ended.
            if (!isLoading) return@finishWithMinDuration
            exitLoading()
        }
    }

    /**
     * 退出加载，恢复正常数据
     */
    private fun exitLoading() {
        // Clearing the flag first makes getItemCount and getItemViewType return to the real data
        // before the refresh below.
        isLoading = false
        isStateViewEnable = true
        notifyDataSetChanged()
    }

    /**
     * 接管数据源填充，如果是加载中状态，强制返回固定的 Item 数量
     */
    override fun getItemCount(items: List<FamilyDynamicBean>): Int {
        // Returns 3 while loading even if items is empty, so the skeleton rows appear with no data
        // at all.
        return if (isLoading) {
            SKELETON_COUNT
        }else super.getItemCount(items)
    }

    /**
     * 根据 index 给不同的骨架屏布局类型
     */
    override fun getItemViewType(position: Int, list: List<FamilyDynamicBean>): Int {
        // The list is not read while loading, so onItemViewType never indexes into a list that may
        // be shorter than the skeleton count.
        return if (isLoading) {
            skeletonTypeAt(position)
        } else super.getItemViewType(position, list)
    }

    /**
     * 控制不同位置的格式
     */
    private fun skeletonTypeAt(position: Int): Int {
        // Cycles the three skeleton layouts by position. Position 0 gives location, 1 gives step
        // and 2 gives AI, and position 4 would give step again since 4 % 3 is 1.
        val slot = position % 3
        return when (slot) {
            0 -> SKELETON_LOCATION_TYPE
            1 -> SKELETON_STEP_TYPE
            else -> SKELETON_AI_TYPE
        }
    }

    // 遍历所有适配器，通知准备完成
    fun onAllPrepared() {
        // Forwards the prepared event to every voice adapter created so far, including those of
        // recycled rows.
        voiceAdapters.forEach { it.onPrepared() }
    }

    // 遍历所有适配器，通知播放完成
    fun onAllCompletion() {
        voiceAdapters.forEach { it.onCompletion() }
    }

    // 遍历所有适配器，通知播放出错
    fun onAllError(errorMessage: String) {
        voiceAdapters.forEach { it.onError(errorMessage) }
    }

    /**
     * Holder for the step layout. It keeps the generated binding so bind code can reach views
     * without lookups.
     */
    class StepVH(val viewBinding: AdapterFamilyDynamicStepBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    class SkeletonVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each skeleton layout has to contain a view with id shimmer_view_container that is a
         * ShimmerFrameLayout, or this cast throws when the holder is created.
         */
        private val shimmerLayout =   view.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout

        fun startShimmer() {
            // Rebinding a skeleton row does not restart a shimmer that is already running.
            if (!shimmerLayout.isShimmerStarted) {
                shimmerLayout.startShimmer()
            }
        }
    }

    class AiVH(val viewBinding: AdapterFamilyDynamicAiBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    class LocationVH(val viewBinding: AdapterFamilyDynamicItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    /**
     * The member list is JSON nested in result: result is parsed as a PushMessage, and its
     * memberList string is parsed again into MemberBean objects. The method stops at the first
     * null or empty step and leaves the nested list as it was.
     */
    private fun initStepRecyclerView(bean: FamilyDynamicBean, viewHolder: StepVH) {
        val result = bean.result
        if (result.isNullOrEmpty()) return

        val pushMessage = Gson().fromJson(result, PushMessage::class.java) ?: return
        val stepListJson = pushMessage.memberList ?: return

        val listType = object : TypeToken<List<MemberBean>>() {}.type
        val memberList: List<MemberBean> =
            Gson().fromJson(stepListJson, listType) ?: return

        val linearLayoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        /**
         * A new layout manager and adapter are created on every bind, so each bind shows the
         * freshly parsed members.
         */
        val adapter = DynamicMemberAdapter(mContext, memberList)

        viewHolder.viewBinding.recyclerViewStep.layoutManager = linearLayoutManager
        viewHolder.viewBinding.recyclerViewStep.adapter = adapter

        val threshold = 3

        /**
         * The expand row appears only with more than 3 members. For example, 4 members show it and
         * 3 hide it.
         */
        if (memberList.size > threshold) {
            viewHolder.viewBinding.llExpand.isVisible = true
        } else {
            viewHolder.viewBinding.llExpand.isVisible = false
        }

        /**
         * Each tap flips the shared isExpand flag, swaps the label text and rotates the arrow to
         * 180 or 0 degrees. updateStatus then passes the new state to this card's member adapter.
         */
        viewHolder.viewBinding.llExpand.setOnClickListener {
            val newState = !isExpand
            isExpand = newState

            if (newState) {
                viewHolder.viewBinding.tvExpand.text = "收起"
                viewHolder.viewBinding.ivArrow.animate().rotation(180f).start()
            } else {
                viewHolder.viewBinding.tvExpand.text = "展开"
                viewHolder.viewBinding.ivArrow.animate().rotation(0f).start()
            }

            adapter.updateStatus(newState)
        }
    }

    /**
     * Builds the image list from the JSON array in PushMessage.value and hands it to a grid with
     * one column per image.
     */
    private fun imageGridView(gridView: GridView, bean: FamilyDynamicBean) {
        val imgList = arrayListOf<String>()
        val result = bean.result
        if (!result.isNullOrEmpty()) {
            val pushMessage = Gson().fromJson(result, PushMessage::class.java)
            val value = pushMessage.value
            val listType = object : TypeToken<List<String>>() {}.type
            // value holds a JSON array of image strings. The column count equals the number of
            // images, so they always lie in a single row.
            // A missing or empty value parses to null, which leaves no images.
            val imgServerList: List<String>? = Gson().fromJson(value, listType)
            imgServerList?.let { imgList.addAll(it) }
        }
        gridView.numColumns = imgList.size
        gridView.adapter = DynamicImageAdapter(mContext, imgList)
    }

    /**
     * Turns PushMessage.value, read as a number of metres, into a distance text. For example,
     * value "1500" gives 1.5 and the unit 千米, while "800" stays 800.0 with the unit 米.
     */
    private fun setLocationValue(bean: FamilyDynamicBean, viewHolder: LocationVH) {
        val result = bean.result
        if (result.isNullOrEmpty()) return

        val pushMessage = Gson().fromJson(result, PushMessage::class.java) ?: return

        // A null value becomes 0, which gives " 0.0 " with the metre unit. A value that does not
        // parse as a float throws here.
        var distance = pushMessage.value?.toFloat() ?: 0f
        val unit: String

        if (distance >= 1000f) {
            distance /= 1000f
            unit = "千米"
        } else {
            unit = "米"
        }

        // The padding spaces are part of the enlarged span. String.format uses the default locale,
        // so the decimal separator follows the device settings.
        val textDistance=  String.format(" %.1f ", distance)
        val inString =
            "距" + pushMessage.place + textDistance + unit
        setTextStyle(viewHolder.viewBinding.tvValue, inString,textDistance)
    }
    /**
     * Enlarges the first occurrence of changeString in inString to 20 dp (the true flag selects
     * dip units) and sets the result on textView. If changeString is not found, the text is shown
     * unstyled.
     */
    private fun setTextStyle(textView: TextView, inString: String,changeString: String) {
        val builder = SpannableString(inString)
        // Only the first match is styled. For example, "5.6 mmol/L" with "5.6" gives start 0 and
        // end 3.
        val start: Int = inString.indexOf(changeString)
        if (start >= 0) {
            val end = start + changeString.length
            builder.setSpan(
                AbsoluteSizeSpan(20, true),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = builder
    }

    /**
     * Fills tvStatus from alertLevel and tvValue from value for the health-data types 3, 4, 5, 6,
     * 17 and 23. With an empty result both keep the reset state from onBind.
     */
    private fun configData(
        bean: FamilyDynamicBean,
        viewHolder: LocationVH
    ) {
        val result = bean.result
        if (result.isNullOrEmpty()) return

        val pushMessage = Gson().fromJson(result, PushMessage::class.java)
        // tvStatus is made visible first. Types 4 and 17 hide it again further down after setting
        // their value.
        viewHolder.viewBinding.tvStatus.isVisible = true
        val normalDrawable = ResourcesCompat.getDrawable(
            mContext.resources,
            R.drawable.bg_dbf6b9_4,
            null
        )
        val deviationDrawable = ResourcesCompat.getDrawable(
            mContext.resources,
            R.drawable.bg_ffecbc_4,
            null
        )
        val riskDrawable = ResourcesCompat.getDrawable(
            mContext.resources,
            R.drawable.bg_ffe4dd_4,
            null
        )

        val normalColor = Color.parseColor("#3CA93A")
        val deviationColor = Color.parseColor("#FF9E00")
        val riskColor = Color.parseColor("#D62C2C")

        // The normal style is applied first, so any alertLevel other than 2 or 3 shows the normal
        // label, colour and background.
        viewHolder.viewBinding.tvStatus.setTextColor(normalColor)
        viewHolder.viewBinding.tvStatus.background = normalDrawable
        viewHolder.viewBinding.tvStatus.text = "正常"

        when (pushMessage.alertLevel) {
            2 -> {
                //轻度报警
                viewHolder.viewBinding.tvStatus.setTextColor(deviationColor)
                viewHolder.viewBinding.tvStatus.background = deviationDrawable
                viewHolder.viewBinding.tvStatus.text = "偏离"
            }

            3 -> {
                //高度报警
                viewHolder.viewBinding.tvStatus.setTextColor(riskColor)
                viewHolder.viewBinding.tvStatus.background = riskDrawable
                viewHolder.viewBinding.tvStatus.text = "风险"
            }
        }

        // The value text format depends on the interaction type. Any other type leaves tvValue
        // empty, as onBind reset it.
        when (bean.interactionType) {
            17 -> {
                // Adds the unit after the reading and enlarges just the reading. The same layout
                // is used again for type 4 below.
                val inString = pushMessage.value + " mmol/L"
                val changeString = pushMessage.value
                setTextStyle(viewHolder.viewBinding.tvValue, inString,changeString)
                viewHolder.viewBinding.tvStatus.isInvisible = true
                val updateTimeStr =
                    "数据更新时间:" + DateUtils.timestampToDate(
                        pushMessage.updateTime,
                        "HH:mm:ss"
                    )
                viewHolder.viewBinding.tvUpdateTime.text = updateTimeStr
            }

            23 -> {
                // value must be an integer string here, or toInt throws. It is formatted with 18
                // sp for the number and 12 sp for the units.
                val duration = pushMessage.value.toInt()
                val daySize = 18
                val minuteSize = 12
                viewHolder.viewBinding.tvValue.text =
                    duration.minToDurationSpannable(daySize, unitSpSize = minuteSize)
            }

            5 -> {

                val inString = pushMessage.value + " bpm"
                val changeString = pushMessage.value
                setTextStyle(viewHolder.viewBinding.tvValue, inString,changeString)
            }

            6 -> {
                val durationStr = pushMessage.value
                // value is read as a whole number of seconds. For example, 27000 gives hours 7
                // (27000 / 3600) and minutes 30 (27000 % 3600 is 1800, and 1800 / 60 is 30).
                val duration = durationStr.toInt()
                val hours = duration / 3600
                val minutes = (duration % 3600) / 60

                // The hour and minute numbers are the strings searched for in the formatted text,
                // so the digits get enlarged and the unit words between them do not.
                val replaceList = mutableListOf<String>().apply {
                    add(hours.toString())
                    add(minutes.toString())
                }

                val text = DateUtils.formatTimeFromSeconds(duration)

                val styledText = SpannableString(text)

                // 遍历要放大的文本
                for (targetString in replaceList) {
                    // Each target is searched from the end of its last match, so every occurrence
                    // is enlarged. For example, with "7" and "30", both are styled wherever they
                    // appear in the text.
                    var startIndex = 0
                    while (true) {
                        // 在原始文本中查找目标字符串的起始位置
                        startIndex = text.indexOf(targetString, startIndex)
                        if (startIndex == -1) {
                            break
                        }
                        // 设置字号的跨度
                        val endIndex = startIndex + targetString.length
                        styledText.setSpan(
                            AbsoluteSizeSpan(20, true),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 更新起始位置以查找下一个匹配项
                        startIndex = endIndex
                    }
                }

                // 将样式文本设置到 TextView 中
                viewHolder.viewBinding.tvValue.text = styledText
            }

            // Shows the count of abnormal items, with the count enlarged.
            3 -> {
                val inString =
                    pushMessage.value + " 项异常"
                val changeString = pushMessage.value
                setTextStyle(viewHolder.viewBinding.tvValue, inString,changeString)
            }

            4 -> {
                val inString = pushMessage.value + " mmol/L"
                val changeString = pushMessage.value
                setTextStyle(viewHolder.viewBinding.tvValue, inString,changeString)
                viewHolder.viewBinding.tvStatus.isInvisible = true
                val updateTimeStr =
                    "数据更新时间:" + DateUtils.timestampToDate(
                        pushMessage.updateTime,
                        "HH:mm:ss"
                    )
                viewHolder.viewBinding.tvUpdateTime.text = updateTimeStr
            }

        }
    }

    /**
     * Shows a popup of six emoji icons next to target. When the emoji at zero-based index i is
     * chosen, the popup closes and onComment(position, i + 1) is called, so the host gets 1 to 6.
     */
    private fun showEmojiDialog(
        target: View,
        position: Int
    ) {
        var view = View.inflate(mContext, R.layout.view_emoji_layout, null)
        // The last row uses a different layout and opens up and to the left; every other row opens
        // down and to the left.
        val direction = when (position) {
            itemCount - 1 -> {
                view = View.inflate(mContext, R.layout.view_emoji_top_layout, null)
                AnchorPopupWindow.Direction.TOP_LEFT
            }

            else -> {
                AnchorPopupWindow.Direction.BOTTOM_LEFT
            }
        }
        val content = listOf(
            R.mipmap.icon_emoji_1,
            R.mipmap.icon_emoji_2,
            R.mipmap.icon_emoji_3,
            R.mipmap.icon_emoji_4,
            R.mipmap.icon_emoji_5,
            R.mipmap.icon_emoji_6
        )
        val emojiAdapter = EmojiAdapter(mContext, content)
        val gridView = view.findViewById<GridView>(R.id.grid_view)
        // One column per emoji puts all six in a single row.
        gridView.numColumns = content.size
        gridView.adapter = emojiAdapter

        val builder = AnchorPopupWindow
            .Builder(mContext)
            .setContentView(view)
            .setDirection(direction)
            .setCancelOnTouchOutside(true)
            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setHeight(80)
            .setHorizontalMargin(24)

        // The popup has to exist before the click handler is set, because the handler closes this
        // instance.
        val anchorPopupWindow = builder.show(target)
        emojiAdapter.setOnClickListener { index ->
            anchorPopupWindow.dismiss()
            onClickListener?.apply {
                onComment(position, index + 1)
            }
        }

    }

    /**
     * Shows the comments with commentType 2 in a horizontal list. A new adapter is built on each
     * bind, and nothing is changed when comments is null.
     */
    private fun initEmojiRecyclerView(
        recyclerView: RecyclerView,
        bean: FamilyDynamicBean
    ) {
        val comments = bean.comments ?: return
        val list = comments.filter { comment -> comment.commentType == 2 }
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = EmojiListAdapter(mContext, list)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Shows the comments with commentType 3 as voice comments. A recycled RecyclerView keeps its
     * VoiceCommentAdapter and only gets a new bean, expand state and list; a new one gets an
     * adapter with a long-press delete menu.
     */
    private fun initCommentRecyclerView(
        position: Int,
        recyclerView: RecyclerView,
        bean: FamilyDynamicBean
    ) {
        val comments = bean.comments ?: return
        val list = comments.filter { comment -> comment.commentType == 3 }
        // The listener below is set only once per RecyclerView but outlives rebinds, so it reads
        // this tag at press time to get the card position of the current bind.
        recyclerView.setTag(R.id.rvComment, position)
        if (recyclerView.adapter is VoiceCommentAdapter) {
            val adapter = recyclerView.adapter as VoiceCommentAdapter
            adapter.setDynamicBean(bean)
            adapter.setExpanded(bean.isCommentExpanded)
            adapter.submitList(list)
        } else {
            // Each new adapter is recorded in voiceAdapters and stays there, so player events
            // reach it even after its row is rebound.
            val adapter = VoiceCommentAdapter()
            voiceAdapters.add(adapter)
            adapter.setDynamicBean(bean)
            adapter.setExpanded(bean.isCommentExpanded)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            adapter.addOnItemChildLongClickListener(R.id.ll_voice, object :
                BaseQuickAdapter.OnItemChildLongClickListener<CommentBean> {
                override fun onItemLongClick(
                    baseQuickAdapter: BaseQuickAdapter<CommentBean, *>,
                    view: View,
                    i: Int
                ): Boolean {
                    // Only the current user's own comments open the delete bubble. For anyone
                    // else's, the handler does nothing.
                    baseQuickAdapter.getItem(i)?.let {
                        if (DataCache.getInstance().userId != it.userId) {
                            return@let
                        }
                        val pos = recyclerView.getTag(R.id.rvComment) as Int
                        // The pressed voice row is highlighted while the bubble is open, and the
                        // dismiss listener restores the original background.
                        view.setBackgroundResource(R.drawable.bg_e7e7e7_4)
                        val popup = PopupDeleteBubble(mContext)
                        popup.setOnDeleteClickListener(object :
                            PopupDeleteBubble.OnDeleteClickListener {
                            override fun onDelete() {

                                // Deleting needs a confirmation dialog, which requires mContext to
                                // be a BaseActivity. On confirm, playback is stopped if this
                                // comment's audio is playing, and onDeleteComment gets the stored
                                // position and the comment.
                                AlertBottomDialog(mContext as BaseActivity<*>)
                                    .setMessage("删除该留言？删除后将无法恢复。 ")
                                    .setCancelClickListener("取消")
                                    .setConfirmClickListener("确定") {
                                        (baseQuickAdapter.getItem(i) as CommentBean).let { comment ->
                                            if (MediaPlayerUtils.getInstance()
                                                    .getCurrentUrl() == comment.audioUrl
                                            ) MediaPlayerUtils.getInstance().stop();
                                            comment.let { deleteBean ->
                                                onClickListener?.onDeleteComment(pos, deleteBean)
                                            }
                                        }
                                    }
                                    .show()
                            }
                        })
                        popup.show(view)
                        popup.setOnDismissListener(object : PopupDeleteBubble.OnDismissListener {
                            override fun onDismiss() {
                                view.setBackgroundResource(R.drawable.bg_f9f9f9_4)
                            }

                        })
                    }

                    // Returning false leaves the long press unconsumed.
                    return false
                }

            })
            recyclerView.adapter = adapter
            adapter.submitList(list)
        }
    }

    /**
     * Host callbacks: a 1-based emoji index for a card, a request to record a voice comment for an
     * interaction id, a card tap with the recId, sender id and type, and a delete confirmed with
     * the card position and comment.
     */
    open interface OnClickListener {
        fun onComment(position: Int, index: Int)
        fun onCommentVoice(position: Int, interactionId: Int)
        fun onClick(id: String, userId: String, type: Int)

        fun onDeleteComment(position: Int, commentBean: CommentBean)
    }

    /**
     * Replaces the current listener. Passing null turns off every callback, together with the
     * playback stops that sit inside those callback blocks.
     */
    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener

    }
}
