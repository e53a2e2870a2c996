/*
 * Provides the single header item of the family page: a greeting, a link to the full reminder list
 * and a short list of important reminders. The reminder area switches between loading, content and
 * empty states through a PageShimmerUtil built together with the holder. setLoadingState and
 * updateData change the flag and the item. updateData skips the assignment when the new list
 * matches the old one. The shimmer helper is released when the adapter is detached from its
 * RecyclerView.
 */
package com.zalderen.family.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.activity.ImportantReminderActivity
import com.zalderen.family.bean.FamilyDynamicBean
import com.zalderen.family.databinding.AdapterHeaderFamilyBinding
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.PageShimmerUtil
import com.chad.library.adapter4.BaseSingleItemAdapter
import com.google.gson.Gson

/**
 * 重要提醒头布局
 */
class FamilyHeaderAdapter :
    BaseSingleItemAdapter<List<FamilyDynamicBean>, FamilyHeaderAdapter.HeaderFamilyVH>() {
    var isLoading = false
        private set
    /**
     * Shimmer helper of the most recently created holder, kept so it can be released on detach.
     */
    private var pageShimmerUtil: PageShimmerUtil? = null

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): HeaderFamilyVH {
        val viewBinding = AdapterHeaderFamilyBinding.inflate(LayoutInflater.from(context), parent, false)
        val shimmerUtil = PageShimmerUtil(
            viewBinding.llNoRemind,
            viewBinding.shimmerRemind,
            viewBinding.importantRecyclerView
        )
        pageShimmerUtil = shimmerUtil
        return HeaderFamilyVH(viewBinding, shimmerUtil)
    }

    override fun onBindViewHolder(holder: HeaderFamilyVH, item: List<FamilyDynamicBean>?) {
        holder.viewBinding.tvGreet.text = DateUtils.getGreeting()
        holder.viewBinding.llMore.setOnClickListener {
            val familyId = DataCache.getInstance().familyId
            // The reminder page opens only when the cached family id is above zero.
            if (familyId <= 0) return@setOnClickListener
            context.startActivity(Intent(context, ImportantReminderActivity::class.java).apply {
                putExtra("familyId", familyId)
            })
        }

        // While loading, only the shimmer state is set and the reminder list is left as it was.
        if (isLoading) {
            holder.pageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING)
            return
        }

        if (!item.isNullOrEmpty()) {
            // A new inner adapter and layout manager are attached on each bind that has reminders.
            val mAdapter = ImportRemindAdapter()
            holder.viewBinding.importantRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.viewBinding.importantRecyclerView.adapter = mAdapter
            mAdapter.submitList(item)
            holder.pageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT)
        } else {
            holder.pageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY)
        }
    }

    fun setLoadingState(loading: Boolean) {
        if (isLoading == loading) return
        isLoading = loading
        notifyItemChanged(0)
    }

    fun updateData(list: List<FamilyDynamicBean>?) {
        // While loading, the list is always assigned and the flag cleared, even if the content is
        // unchanged, so the loading state ends. Outside loading, an equal list is ignored.
        if (isLoading || !isSameContent(item, list)) {
            isLoading = false
            this.item = list
        }
    }

    private fun isSameContent(
        oldList: List<FamilyDynamicBean>?,
        newList: List<FamilyDynamicBean>?
    ): Boolean {
        // Null and empty lists count as equal. Otherwise items are compared pairwise by their Gson
        // JSON, so the same beans in a different order count as a different list.
        if ((oldList?.size ?: 0) != (newList?.size ?: 0)) return false
        if ((oldList?.size ?: 0) == 0) return true
        val size = oldList?.size ?: 0
        for (i in 0 until size) {
            if (gson.toJson(oldList?.get(i)) != gson.toJson(newList?.get(i))) return false
        }
        return true
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        pageShimmerUtil?.release()
        pageShimmerUtil = null
    }

    class HeaderFamilyVH(
        val viewBinding: AdapterHeaderFamilyBinding,
        val pageShimmerUtil: PageShimmerUtil,
    ) : RecyclerView.ViewHolder(viewBinding.root)

    companion object {
        private val gson: Gson = Gson()
    }
}
