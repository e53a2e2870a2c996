/*
 * Shows family members as a selectable list of avatars and short names, with shimmer skeleton rows
 * while loading. One isLoading flag drives every override: it picks the view type, fixes the count
 * at five placeholder rows and makes lookups return -1 or null. selectedItem is a list index
 * shared by setData, selectByUserId and the click handler. Each change to it redraws the whole
 * list, and taps report the member and its index through callback.
 */
package com.zalderen.family.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.bean.MemberBean
import com.zalderen.family.databinding.ItemAiHealthAccountBinding
import com.zalderen.family.util.AppUtil
import com.facebook.shimmer.ShimmerFrameLayout

class AiHealthAccountAdapter(
    private var memberList: List<MemberBean>,
    val callback: ((MemberBean, Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_DATA = 0
        private const val TYPE_SKELETON = 1
    }

    /**
     * Index of the highlighted row, starting at the first. It is only compared with positions
     * while binding, so an index past the end of a shorter list highlights nothing.
     */
    private var selectedItem = 0
    var isLoading = false

    /**
     * Clears loading before swapping the list so the next bind produces data rows. The selection
     * moves only when selectedUserId is given and found. For example, an id with no matching
     * member leaves selectedItem unchanged.
     */
    fun setData(data: List<MemberBean>, selectedUserId: Int? = null) {
        isLoading = false
        memberList = data
        selectedUserId?.let { id ->
            data.indexOfFirst { it.userId == id }.takeIf { it >= 0 }?.let {
                selectedItem = it
            }
        }
        notifyDataSetChanged()
    }

    fun setLoadingState(loading: Boolean) {
        this.isLoading = loading
        notifyDataSetChanged()
    }

    /**
     * Returns -1 while loading or when no member has this userId. Otherwise it returns the new
     * selected index and redraws the list.
     */
    fun selectByUserId(userId: Int): Int {
        if (isLoading) return -1
        val index = memberList.indexOfFirst { it.userId == userId }
        if (index >= 0) {
            selectedItem = index
            notifyDataSetChanged()
        }
        return index
    }

    fun getMemberAt(position: Int): MemberBean? {
        if (isLoading) return null
        return memberList.getOrNull(position)
    }

    /**
     * All rows share one type at a time, because loading replaces the whole list with skeletons.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLoading) TYPE_SKELETON else TYPE_DATA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_SKELETON) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ai_health_account_skeleton, parent, false)
            return SkeletonViewHolder(view)
        }
        val binding =
            ItemAiHealthAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AiHealthAccountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AiHealthAccountViewHolder && !isLoading) {
            val data = memberList[position]
            // Names longer than five characters are cut to their first five plus an ellipsis. For
            // example, a seven-character name shows five characters followed by three dots.
            holder.binding.tvName.text = if (data.showNameWithMe.length <= 5) {
                data.showNameWithMe
            } else {
                "${data.showNameWithMe.substring(0, 5)}..."
            }
            AppUtil.loadHeader(holder.itemView.context, data.avatar, holder.binding.ivHeader)
            holder.binding.root.isSelected = selectedItem == position
            holder.binding.root.setOnClickListener {
                // Reads the holder's current position instead of the captured one, so a tap after
                // the list changes picks the right member. Taps on a row that is being removed are
                // ignored.
                val index = holder.bindingAdapterPosition
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                val clickData = memberList[index]
                selectedItem = index
                callback?.invoke(clickData, index)
                // Full redraw so the previously selected row also loses its highlight.
                notifyDataSetChanged()
            }
            return
        }
        if (holder is SkeletonViewHolder) {
            // The shimmer is started on every bind of a placeholder row.
            holder.shimmerLayout.startShimmer()
        }
    }

    override fun getItemCount(): Int {
        return if (isLoading) 5 else memberList.size
    }

    class AiHealthAccountViewHolder(val binding: ItemAiHealthAccountBinding) :
        RecyclerView.ViewHolder(binding.root)

    class SkeletonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shimmerLayout: ShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container)
    }
}
