/*
 * Shows one user's physical-signs detection reports for a chosen date range, fetched from a list
 * endpoint ten records at a time. The date selector calls requestAllData, which resets paging and
 * bumps a generation counter before requestMonthlyDetails posts the query. Load-more reuses the
 * last range with a larger offset. Each callback compares the generation it captured with the
 * current one, so only the newest query changes the adapter and the page state. Results switch the
 * loading, empty or content view and are reported to the hosting PhysicalSignsDetailActivity,
 * which also supplies the device whose serial goes into every request.
 */
package com.zalderen.family.fragment.physicalsigns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zalderen.family.R
import com.zalderen.family.activity.physicalsigns.PhysicalSignsDetailActivity
import com.zalderen.family.adapter.AiHealthModuleAdapter
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.base.BaseFragment
import com.zalderen.family.bean.EcgReport
import com.zalderen.family.bean.HealthModuleType
import com.zalderen.family.databinding.FragmentPhysicalSignsMonthBinding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.PageShimmerUtil
import java.util.Date

class PhysicalSignsMonthFragment : BaseFragment<FragmentPhysicalSignsMonthBinding>() {

    /**
     * Timestamp the date selector starts on; defaults to now when the arguments lack it, and stays
     * 0 when there are no arguments at all.
     */
    private var date: Long = 0
    /**
     * Compared with the cached user id to choose between the user's own view and a family member's
     * view.
     */
    private var userId: Int = 0
    /**
     * Row offset sent with each page request: reset to 0 for a new range and raised by PAGE_SIZE
     * before each load-more, so the third page asks for offset 20.
     */
    private var offset: Int = 0

    /**
     * A value of 0 here or in lastEndTime means no range has been chosen yet; load-more and
     * reloadData both do nothing in that case.
     */
    private var lastStartTime: Long = 0
    private var lastEndTime: Long = 0

    // Incremented on every new query so that late responses of older queries can be ignored
    private var dataGeneration: Int = 0

    private var mPageShimmerUtil: PageShimmerUtil? = null
    private lateinit var mAdapter: AiHealthModuleAdapter

    override fun getViewBinding(inflater: LayoutInflater): FragmentPhysicalSignsMonthBinding {
        return FragmentPhysicalSignsMonthBinding.inflate(inflater)
    }

    override fun initView() {
        // Read once so that each inset pass adds the navigation bar height to the original padding
        // instead of stacking on the last result.
        val initialPaddingBottom = binding.llContent.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent) { v, insets ->
            val bottomBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initialPaddingBottom + bottomBar)
            insets
        }

        arguments?.let {
            date = it.getLong("date", Date().time)
            userId = it.getInt("userId", DataCache.getInstance().userId)
        }

        binding.clScene.visibility = View.GONE
        // The user's own data never shows the scene row; another user's data shows it only when
        // the host activity has a device.
        if (userId == DataCache.getInstance().userId) {
            binding.llEmpty.setTitle("健康，从关爱自己开始")
        } else {
            binding.llEmpty.setTitle("健康，从关心家人开始")

            // Hard cast: the fragment must be hosted by PhysicalSignsDetailActivity, or this line
            // throws ClassCastException.
            val deviceInfo = (activity as PhysicalSignsDetailActivity).deviceInfo
            if (deviceInfo != null) {
                binding.clScene.visibility = View.VISIBLE
                binding.tvSceneName.text = deviceInfo.theDeviceShowName()
                binding.clScene.setOnClickListener {
                    (activity as PhysicalSignsDetailActivity).showSwitchSceneDialog {
                    }
                }
            }
        }
        binding.llEmpty.setHint("当前暂无记录，绑定体征监测仪并正常使用，数据积累后将自动生成监测报告。")

        // Holds the empty, loading and content views; switchState shows whichever one matches the
        // page state.
        mPageShimmerUtil = PageShimmerUtil(
            binding.llEmpty,
            binding.root.findViewById(R.id.loading_view),
            binding.llContent
        )

        binding.llEmpty.setOnGoBuyClickListener {
            (activity as BaseActivity<*>).gotoWeixinMicroApp("pages/product/index?id=17")
        }


        mAdapter = AiHealthModuleAdapter(mutableListOf())
        mAdapter.onItemClick = { _, data ->
            (activity as? PhysicalSignsDetailActivity)?.startDetailsActivity(data, userId, true)
        }
        binding.rvPhysical.adapter = mAdapter
        binding.rvPhysical.isNestedScrollingEnabled = true

        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(true)
        // The offset moves forward before the request, and handleRequestError moves it back if
        // that page fails. Without a range, the spinner is stopped at once.
        binding.refreshLayout.setOnLoadMoreListener {
            if (lastStartTime != 0L && lastEndTime != 0L) {
                offset += PAGE_SIZE
                requestMonthlyDetails(lastStartTime, lastEndTime, true)
            } else {
                it.finishLoadMore()
            }
        }

        binding.dateSelectorView.setPrecision(0)
        binding.dateSelectorView.init()
        binding.dateSelectorView.setOnDateRangeChangedListener { start, end ->
            requestAllData(start, end)
        }
        binding.dateSelectorView.setSelectedDate(date)
    }

    /**
     * Starts a fresh query for a range: paging restarts at 0, and setNoMoreData(false) turns
     * load-more back on after an earlier range ran out.
     */
    private fun requestAllData(startTime: Long, endTime: Long) {
        lastStartTime = startTime
        lastEndTime = endTime
        offset = 0
        // Any callback still in flight now carries an older generation and is dropped.
        dataGeneration += 1
        binding.refreshLayout.setNoMoreData(false)

        // 加载状态
        switchState(PageShimmerUtil.PageState.LOADING)
        requestMonthlyDetails(startTime, endTime, false)
    }

    /**
     * Called from outside to rerun the last range, e.g. after the device changes. It returns early
     * before the first range is set, and it also refreshes the scene row from the current device.
     */
    fun reloadData() {
        if (binding == null) return
        if (lastStartTime == 0L || lastEndTime == 0L) return

        requestAllData(lastStartTime, lastEndTime)

        val deviceInfo = (activity as PhysicalSignsDetailActivity).deviceInfo
        if (deviceInfo != null) {
            if (userId == DataCache.getInstance().userId) {
                binding.clScene.visibility = View.GONE
            } else {
                binding.clScene.visibility = View.VISIBLE
                binding.tvSceneName.text = deviceInfo.theDeviceShowName()
                binding.clScene.setOnClickListener {
                    (activity as PhysicalSignsDetailActivity).showSwitchSceneDialog {
                    }
                }
            }
        } else {
            binding.clScene.visibility = View.GONE
        }
    }

    private fun requestMonthlyDetails(startTime: Long, endTime: Long, isLoadMore: Boolean) {
        val isMe = userId == DataCache.getInstance().userId
        val requestGeneration = dataGeneration
        val deviceInfo = (activity as? PhysicalSignsDetailActivity)!!.deviceInfo
        // With no device nothing is requested: the list is cleared, the host is told there is no
        // data, and the empty view is shown.
        if (deviceInfo == null) {
            offset = 0
            mAdapter.updateWithRecords(null, isMe, false, null, null)
            notifyMonthDataLoaded(false)
            switchState(PageShimmerUtil.PageState.EMPTY)
            return
        }
        val param: MutableMap<String, Any> = mutableMapOf()
        param["detectionTypeCodes"] = listOf(HealthModuleType.PHYSICAL_SIGNS.code)
        param["userId"] = userId
        // Both ends are sent as day strings, so the time of day in the timestamps is ignored.
        param["startDate"] = DateUtils.timestampToDate(startTime, "yyyyMMdd")
        param["endDate"] = DateUtils.timestampToDate(endTime, "yyyyMMdd")
        param["offset"] = offset
        param["limit"] = PAGE_SIZE
        param["deviceCode"] = deviceInfo.deviceSn

        NetworkManager.getInstance().postList(
            "abodeapi/iot/detection/list-by-source-type",
            param,
            EcgReport::class.java,
            object : NetworkManager.ApiCallback<List<EcgReport>> {
                override fun onSuccess(data: List<EcgReport>?) {
                    // Checked before switching to the UI thread; inside the UI-thread block,
                    // binding and staleness are checked again because they can change in between.
                    if (!isAdded || activity == null) return
                    requireActivity().runOnUiThread {
                        if (binding == null) return@runOnUiThread
                        // A stale response changes no data; it only stops a load-more spinner it
                        // may have started.
                        if (isStaleResponse(requestGeneration)) {
                            finishStaleLoadMore(isLoadMore)
                            return@runOnUiThread
                        }

                        // The first page replaces the list. A null or empty result shows the empty
                        // view, and the host is told there is no data.
                        if (!isLoadMore) {
                            // 第一页
                            mAdapter.updateWithRecords(data, isMe, false, null, null)

                            if (!data.isNullOrEmpty()) {
                                notifyMonthDataLoaded(true)
                                switchState(PageShimmerUtil.PageState.CONTENT)
                            } else {
                                notifyMonthDataLoaded(false)
                                switchState(PageShimmerUtil.PageState.EMPTY)
                            }
                        } else {
                            // 加载更多
                            mAdapter.addWithRecords(data, isMe, false, null, null)
                            binding.refreshLayout.finishLoadMore()
                            // A short page marks the end: 7 records with PAGE_SIZE 10 disables
                            // load-more, while exactly 10 leaves it on until a later page comes
                            // back short.
                            if (data == null || data.size < PAGE_SIZE) {
                                binding.refreshLayout.setNoMoreData(true)
                            }
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    // Stale errors are dropped before any toast, so an abandoned query never shows
                    // a message.
                    if (isStaleResponse(requestGeneration)) {
                        finishStaleLoadMore(isLoadMore)
                        return
                    }
                    if (!isAdded || activity == null) return
                    requireActivity().runOnUiThread {
                        AppUtil.toastMessage(message)
                        handleRequestError(isLoadMore)
                    }
                }

                override fun onFailure(t: Throwable) {
                    if (isStaleResponse(requestGeneration)) {
                        finishStaleLoadMore(isLoadMore)
                        return
                    }
                    if (!isAdded || activity == null) return
                    requireActivity().runOnUiThread {
                        AppUtil.toastMessage(t.message)
                        handleRequestError(isLoadMore)
                    }
                }
            })
    }

    /**
     * A failed load-more rolls the offset back so the retry asks for the same page: offset 20
     * becomes 10, and 0 stays 0. A failed first page looks the same as an empty result.
     */
    private fun handleRequestError(isLoadMore: Boolean) {
        if (isLoadMore) {
            offset = (offset - PAGE_SIZE).coerceAtLeast(0)
            binding?.refreshLayout?.finishLoadMore(false)
        } else {
            notifyMonthDataLoaded(false)
            switchState(PageShimmerUtil.PageState.EMPTY)
        }
    }

    /**
     * True when requestAllData has run since this request captured its generation.
     */
    private fun isStaleResponse(requestGeneration: Int): Boolean {
        return requestGeneration != dataGeneration
    }

    private fun finishStaleLoadMore(isLoadMore: Boolean) {
        if (isLoadMore) {
            binding?.refreshLayout?.finishLoadMore()
        }
    }

    private fun notifyMonthDataLoaded(hasData: Boolean) {
        (activity as? PhysicalSignsDetailActivity)?.notifyMonthDataLoaded(hasData)
    }

    private fun switchState(state: PageShimmerUtil.PageState) {
        mPageShimmerUtil?.switchState(state)
    }

    /**
     * The shimmer helper is released and cleared before the views go away.
     */
    override fun onDestroyView() {
        mPageShimmerUtil?.release()
        mPageShimmerUtil = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Serves as the request limit, the offset step and the short-page threshold that ends
         * paging.
         */
        private const val PAGE_SIZE = 10

        /**
         * Packs the user id and start date into arguments, which initView reads back with the same
         * keys.
         */
        fun newInstance(userId: Int, date: Long): PhysicalSignsMonthFragment {
            val fragment = PhysicalSignsMonthFragment()
            fragment.arguments = Bundle().apply {
                putLong("date", date)
                putInt("userId", userId)
            }
            return fragment
        }
    }
}
