/*
 * Lists health descriptions for one health type. The title and healthTypeCode come from intent
 * extras, the code is posted to the health-descriptions endpoint, and the returned list replaces
 * the adapter's data. Without a healthTypeCode extra no request is made. Errors and failures are
 * ignored, and in both cases the list stays empty.
 */
package com.zalderen.family.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zalderen.family.adapter.HealthDescriptionsAdapter
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.HealthDescriptionsBean
import com.zalderen.family.databinding.ActivityHealthDescriptionsBinding
import com.zalderen.family.network.NetworkManager

class HealthDescriptionsActivity : BaseActivity<ActivityHealthDescriptionsBinding>() {

    private lateinit var adapter: HealthDescriptionsAdapter
    override fun getViewBinding(inflater: LayoutInflater): ActivityHealthDescriptionsBinding =
        ActivityHealthDescriptionsBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first, since the request callback in initData uses adapter, which is
        // lateinit.
        initView()
        initData()
    }

    private fun initView() {
        binding.header.ivBack.run {
            visibility = View.VISIBLE
            setOnClickListener {
                finish()
            }
        }

        // Starts with an empty list so the RecyclerView has an adapter before the response
        // arrives.
        adapter = HealthDescriptionsAdapter(arrayListOf())
        binding.rvHealthDescriptions.adapter = adapter
    }

    private fun initData() {
        intent.getStringExtra("title")?.let {
            binding.header.tvTitle.text = it
        }
        intent.getStringExtra("healthTypeCode")?.let {
            getHealthDescriptionsData(it)
        }


    }

    private fun getHealthDescriptionsData(healthTypeCode: String) {
        val params = mutableMapOf<String, Any?>()
        params["healthTypeCode"] = healthTypeCode
        NetworkManager.getInstance().postList("abodeapi/iot/detection/health-descriptions",
            params,HealthDescriptionsBean::class.java, object : NetworkManager.ApiCallback<List<HealthDescriptionsBean>> {
                override fun onSuccess(data: List<HealthDescriptionsBean>) {
                    // Replaces the whole list with the response.
                    adapter.setNewData(data)
                }

                override fun onError(code: Int, message: String?) {

                }

                override fun onFailure(t: Throwable) {
                }

            })
    }
}
