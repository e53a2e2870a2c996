/*
 * Shows a user's physical-sign detection records for a date range chosen in a date selector,
 * fetched page by page from a list endpoint into an adapter. When the selector reports a range,
 * requestAllData resets paging and bumps a generation counter, then requestDailyDetails fetches
 * the first page. Load-more moves the offset forward by PAGE_SIZE and requests the next page of
 * the stored range. Each request records the generation current when it was sent, and a response
 * from an older generation only closes the load-more indicator. The host activity supplies device
 * info, the scene dialog and the day-data callback.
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
import com.zalderen.family.databinding.FragmentPhysicalSignsDayBinding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.PageShimmerUtil
import java.util.Date

class PhysicalSignsDayFragment : BaseFragment<FragmentPhysicalSignsDayBinding>() {

    /**
     * Selected date in milliseconds read from arguments and handed to the date selector; if there
     * are no arguments it stays 0.
     */
    private var date: Long = 0
    private lateinit var mAdapter: AiHealthModuleAdapter
    /**
     * Compared with the cached user id to choose between the user's own records and a family
     * member's records, both in texts and in the adapter's isMe flag.
     */
    private var userId: Int = 0
    private var mPageShimmerUtil: PageShimmerUtil? = null

    /**
     * Row offset sent with the next request; it is 0 for a new range, grows by PAGE_SIZE per
     * load-more and is stepped back when a load-more fails.
     */
    private var offset = 0
    /**
     * Range of the latest requestAllData; while either value is 0, load-more and reloadData do
     * nothing.
     */
    private var lastStartTime: Long = 0
    private var lastEndTime: Long = 0
    /**
     * Incremented for every new range so that replies to older requests can be recognised and
     * ignored.
     */
    private var dataGeneration = 0

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * The bundle keys here must match the ones initView reads.
         */
        fun newInstance(userId: Int, date: Long): PhysicalSignsDayFragment {
            val fragment = PhysicalSignsDayFragment()
            val args = Bundle()
            args.putLong("date", date)
            args.putInt("userId", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): FragmentPhysicalSignsDayBinding {
        return FragmentPhysicalSignsDayBinding.inflate(inflater)
    }

    override fun initView() {
        // Captured once so each insets pass sets the original padding plus the navigation bar
        // height, for example 16 + 48 = 64, instead of adding the bar height again on every pass.
        val initialPaddingBottom = binding.llContent.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initialPaddingBottom + systemInsets.bottom)
            insets
        }
        arguments?.let {
            date = it.getLong("date", Date().time)
            userId = it.getInt("userId", DataCache.getInstance().userId)
        }
        binding.clScene.visibility = View.GONE
        if (userId == DataCache.getInstance().userId) {
            binding.llEmpty.setTitle("健康，从关爱自己开始")
        } else {
            binding.llEmpty.setTitle("健康，从关心家人开始")
            val deviceInfo = (activity as PhysicalSignsDetailActivity).deviceInfo
            deviceInfo?.apply {
                binding.clScene.visibility = View.VISIBLE
                binding.tvSceneName.text = deviceInfo.theDeviceShowName()

                binding.clScene.setOnClickListener {
                    (activity as PhysicalSignsDetailActivity).showSwitchSceneDialog {
                    }
                }
            }
        }
        binding.llEmpty.setHint("当前暂无记录，绑定体征监测仪并正常使用，数据积累后将自动生成监测报告。")
        // Switches between the empty view, the loading view and the content, driven by
        // switchState.
        mPageShimmerUtil = PageShimmerUtil(
            binding.llEmpty,
            binding.root.findViewById<View>(R.id.loading_view),
            binding.llContent
        )
        binding.llEmpty.setOnGoBuyClickListener {
            (activity as BaseActivity<*>).gotoWeixinMicroApp("pages/product/index?id=17")
        }
        // Adapter 初始化
        mAdapter = AiHealthModuleAdapter(ArrayList())
        mAdapter.onItemClick = { _, data ->
            (activity as? PhysicalSignsDetailActivity)?.startDetailsActivity(data, userId, true)
        }
        binding.rvPhysical.adapter = mAdapter
        binding.rvPhysical.setNestedScrollingEnabled(true)

        // RefreshLayout 配置
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(true)
        
        // With no range chosen yet there is nothing to page, so the indicator is only closed.
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (lastStartTime == 0L || lastEndTime == 0L) {
                refreshLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }

            // Advanced before the request because requestDailyDetails reads offset when it builds
            // its parameters; handleRequestError undoes this on failure.
            offset += PAGE_SIZE
            requestDailyDetails(lastStartTime, lastEndTime, true)
        }

        binding.dateSelectorView.setPrecision(1)
        binding.dateSelectorView.init()
        binding.dateSelectorView.setOnDateRangeChangedListener { start, end ->
            requestAllData(start, end)
        }
        binding.dateSelectorView.setSelectedDate(date)
    }

    /**
     * The generation must change before the request is sent so that replies still in flight for
     * the previous range become stale; clearing no-more-data lets load-more work again after an
     * earlier range ran out.
     */
    private fun requestAllData(startTime: Long, endTime: Long) {
        this.lastStartTime = startTime
        this.lastEndTime = endTime
        this.offset = 0
        dataGeneration++
        binding.refreshLayout.setNoMoreData(false)
        switchState(PageShimmerUtil.PageState.LOADING)
        requestDailyDetails(startTime, endTime, isLoadMore = false)
    }

    /**
     * Lets the host re-fetch the last range and bring the scene bar into line with the current
     * device info, hiding it for the user's own records or when there is no device.
     */
    fun reloadData() {
        if (binding == null) return
        if (lastStartTime == 0L || lastEndTime == 0L) {
            return
        }
        requestAllData(lastStartTime, lastEndTime)
        val deviceInfo = (activity as PhysicalSignsDetailActivity).deviceInfo
        deviceInfo?.apply {
            if (userId == DataCache.getInstance().userId) {
                binding.clScene.visibility = View.GONE
            } else {
                binding.clScene.visibility = View.VISIBLE
                binding.tvSceneName.text = deviceInfo.theDeviceShowName()

                binding.clScene.setOnClickListener {
                    (activity as PhysicalSignsDetailActivity)
                        .showSwitchSceneDialog {
                        }
                }
            }
        } ?: kotlin.run {
            binding.clScene.visibility = View.GONE
        }
    }

    private fun requestDailyDetails(startTime: Long, endTime: Long, isLoadMore: Boolean) {
        val isMe = userId == DataCache.getInstance().userId
        // Captured now and compared in the callbacks, because dataGeneration may change before the
        // reply arrives.
        val requestGeneration = dataGeneration
        val deviceInfo = (activity as? PhysicalSignsDetailActivity)!!.deviceInfo
        
        deviceInfo?.let {
            // Dates are formatted as yyyyMMdd, so only the day part of each timestamp is sent;
            // offset and limit select one page of at most PAGE_SIZE rows for the device's serial.
            val params = hashMapOf<String, Any>(
                "detectionTypeCodes" to listOf(HealthModuleType.PHYSICAL_SIGNS.code),
                "userId" to userId,
                "startDate" to DateUtils.timestampToDate(startTime, "yyyyMMdd"),
                "endDate" to DateUtils.timestampToDate(endTime, "yyyyMMdd"),
                "offset" to offset,
                "limit" to PAGE_SIZE,
                "deviceCode" to deviceInfo.deviceSn
            )
            
            NetworkManager.getInstance()
                .postList("abodeapi/iot/detection/list-by-source-type", params, EcgReport::class.java, object : NetworkManager.ApiCallback<List<EcgReport>> {
                    override fun onSuccess(data: List<EcgReport>?) {
                        // The reply can arrive after the fragment is detached, so the fragment and
                        // binding are checked before any view is touched, and the work runs on the
                        // UI thread.
                        if (!isAdded || activity == null) return
                        activity!!.runOnUiThread {
                            if (binding == null) return@runOnUiThread
                            if (isStaleResponse(requestGeneration)) {
                                finishStaleLoadMore(isLoadMore)
                                return@runOnUiThread
                            }

                            // A first page replaces the list and decides whether the page shows
                            // content or the empty state, and the activity is told whether the day
                            // has data.
                            if (!isLoadMore) {
                                mAdapter.updateWithRecords(data, isMe, false, null, null)
                                if (!data.isNullOrEmpty()) {
                                    notifyDayDataLoaded(true)
                                    switchState(PageShimmerUtil.PageState.CONTENT)
                                } else {
                                    notifyDayDataLoaded(false)
                                    switchState(PageShimmerUtil.PageState.EMPTY)
                                }
                            } else {
                                mAdapter.addWithRecords(data, isMe, false, null, null)
                                binding.refreshLayout.finishLoadMore()
                                // A short page ends paging: 7 rows out of 10 sets no-more-data. If
                                // the last page holds exactly 10 rows, one further request returns
                                // 0 rows, and that sets it.
                                if (data == null || data.size < PAGE_SIZE) {
                                    binding.refreshLayout.setNoMoreData(true)
                                }
                            }
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        // A stale error has no toast and changes no page state; it only closes a
                        // pending load-more.
                        if (isStaleResponse(requestGeneration)) {
                            finishStaleLoadMore(isLoadMore)
                            return
                        }
                        if (!isAdded || activity == null) return
                        activity!!.runOnUiThread {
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
                        activity!!.runOnUiThread {
                            AppUtil.toastMessage(t.message)
                            handleRequestError(isLoadMore)
                        }
                    }
                })
        } ?: run {
            // Without a device, no request is made and the list is cleared to the empty state.
            offset = 0
            mAdapter.updateWithRecords(null, isMe, false, null, null)
            notifyDayDataLoaded(false)
            switchState(PageShimmerUtil.PageState.EMPTY)
        }
    }

    /**
     * A failed load-more steps the offset back so the next attempt asks for the same page: for
     * example, 10 goes back to 0. The floor at 0 keeps the offset from going negative, and
     * finishLoadMore(false) closes the indicator as a failure. A failed first page shows the empty
     * state.
     */
    private fun handleRequestError(isLoadMore: Boolean) {
        if (isLoadMore) {
            offset = (offset - PAGE_SIZE).coerceAtLeast(0)
            binding?.refreshLayout?.finishLoadMore(false)
        } else {
            notifyDayDataLoaded(false)
            switchState(PageShimmerUtil.PageState.EMPTY)
        }
    }

    private fun isStaleResponse(requestGeneration: Int): Boolean {
        return requestGeneration != dataGeneration
    }

    /**
     * A stale load-more must still close its indicator or it would keep spinning; a stale first
     * page needs nothing, because the newer request controls the page state.
     */
    private fun finishStaleLoadMore(isLoadMore: Boolean) {
        if (isLoadMore) {
            binding?.refreshLayout?.finishLoadMore()
        }
    }

    private fun notifyDayDataLoaded(hasData: Boolean) {
        (activity as? PhysicalSignsDetailActivity)?.notifyDayDataLoaded(hasData)
    }

    private fun switchState(state: PageShimmerUtil.PageState) {
        mPageShimmerUtil?.switchState(state)
    }

    /**
     * Releases the shimmer helper before the view goes away and nulls it, so any later switchState
     * call does nothing.
     */
    override fun onDestroyView() {
        mPageShimmerUtil?.release()
        mPageShimmerUtil = null
        super.onDestroyView()
    }
}
