/*
 * Shows one measurement result and a QR code for passing it on. onCreate parses a ResultResp from
 * the "resultJson" intent extra and fills the header with the time and a stress dial. It then
 * builds one ResultItemConfig per vital sign and inflates a row for each into resultList. Finally
 * it picks an id and calls handleQr, which uses getQr to POST that id to a backend and then shows
 * either the returned image or an error text. OkHttp runs its callbacks on a worker thread, so all
 * UI updates from the network go through runOnUiThread.
 */
package com.pelronix.app.activity

import databinding.ActivityResultBinding
import databinding.LayoutResultItemBinding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.LinearLayout

import app.api.ChartLabels
import app.api.ContextHolder
import app.api.RangeBuilder
import app.api.ResultScope

import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import com.pelronix.app.R
import com.pelronix.app.view.ResultItem
import com.pelronix.base.data.dto.ResultResp

import java.io.IOException

import kotlin.math.roundToInt

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class ResultActivity : BaseActivity() {
    /**
     * Assigned in onCreate and later read by the QR callbacks, so those callbacks depend on
     * onCreate having run first.
     */
    private lateinit var viewBinding: ActivityResultBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityResultBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The toolbar's navigation icon behaves like the system back action.
        viewBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val json = intent.extras?.getString("resultJson")
        // This expects the "resultJson" extra to hold a serialized ResultResp, because the fields
        // below are read without null checks.
        val resp = Gson().fromJson(json, ResultResp::class.java)
        if (ContextHolder.context != null) {
            Log.d("TAG", "onCreate: $resp")
        }
        viewBinding.resultTimeText.text = resp.createTime
        // The progress is stressHrv as a share of 5, scaled to 100 and rounded. For example, 2.5
        // gives 2.5 / 5 * 100 = 50, while the label shows "2.5" with one decimal.
        viewBinding.arcProgress.setProgress((resp.stressHrv / 5 * 100).roundToInt())
        viewBinding.arcProgress.setLabelText("%.1f".format(resp.stressHrv))

        // Each entry pairs a colour, an icon and a ResultScope with the matching ResultResp value.
        // The ResultScope holds a key, a title, a unit, range boundaries with their relative
        // weights, and a coloured label per level. Every label list has one entry fewer than its
        // boundary list.
        val chartConfigs = listOf(
            // 心率
            ResultItemConfig(
                "#F9455B", R.drawable.ic_hr, ResultScope(
                    "heartRate", "静息心率", "次/分钟", RangeBuilder.build(
                        listOf(0f, 50f, 60f, 90f, 100f, 150f), RangeBuilder.build(
                            listOf(1f, 1f, 3f, 1f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("严重", "过缓"), "#C20000", -2),
                            ChartLabels(arrayListOf("心动", "过缓"), "#FE7401", -1),
                            ChartLabels(arrayListOf("正常"), "#07C160", 0),
                            ChartLabels(arrayListOf("轻度", "过速"), "#FE7401", 1),
                            ChartLabels(arrayListOf("心动", "过速"), "#C20000", 2)
                        )
                    )
                ),
                resp.heartRate
            ),
            // 心率变异性
            ResultItemConfig(
                "#7517BC", R.drawable.ic_hrv, ResultScope(
                    "heartRateVariability", "心率变异性-SDNN", "毫秒", RangeBuilder.build(
                        listOf(0f, 32f, 93f, 125f), RangeBuilder.build(
                            listOf(1f, 2f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("偏低"), "#C20000", -1),
                            ChartLabels(arrayListOf("正常"), "#07C160", 0),
                            ChartLabels(arrayListOf("偏高"), "#C20000", 1)
                        )
                    )
                ),
                resp.heartRateVariability
            ),
            // 呼吸频率
            ResultItemConfig(
                "#3979D9", R.drawable.ic_rr, ResultScope(
                    "respirationRate", "呼吸频率", "次/分钟", RangeBuilder.build(
                        listOf(0f, 12f, 20f, 32f), RangeBuilder.build(
                            listOf(1f, 1f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("呼吸", "过缓"), "#C20000", -1),
                            ChartLabels(arrayListOf("呼吸", "正常"), "#07C160", 0),
                            ChartLabels(arrayListOf("呼吸", "过速"), "#C20000", 1)
                        )
                    )
                ),
                resp.respirationRate
            ),
            // 血氧
            ResultItemConfig(
                "#F6316D", R.drawable.ic_spo2, ResultScope(
                    "oxygenSaturation", "血氧饱和度", "SpO2%", RangeBuilder.build(
                        listOf(0f, 90f, 94f, 100f), RangeBuilder.build(
                            listOf(1f, 1f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("严重", "缺氧"), "#C20000", -2),
                            ChartLabels(arrayListOf("供氧", "不足"), "#FE7401", -1),
                            ChartLabels(arrayListOf("正常"), "#07C160", 0)
                        )
                    )
                ),
                resp.oxygenSaturation
            ),
            // 收缩压
            ResultItemConfig(
                "#CB2AC0", R.drawable.ic_sbp, ResultScope(
                    "systolicBloodPressure", "收缩压", "mmHg", RangeBuilder.build(
                        listOf(0f, 90f, 120f, 140f, 160f, 180f, 200f), RangeBuilder.build(
                            listOf(1f, 1f, 1f, 1f, 1f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("低血压"), "#4AA4EA", -1), ChartLabels(arrayListOf("正常"), "#07C160", 0),
                            ChartLabels(
                                arrayListOf("正常", "高值"), "#FE7401", 1
                            ),
                            ChartLabels(
                                arrayListOf("轻度", "高血压"), "#DF671C", 2
                            ),
                            ChartLabels(
                                arrayListOf("中度", "高血压"), "#C20000", 3
                            ),
                            ChartLabels(
                                arrayListOf("重度", "高血压"), "#951D1D", 4
                            ),
                        )
                    )
                ),
                resp.systolicBloodPressure
            ),
            // 舒张压
            ResultItemConfig(
                "#FE0180", R.drawable.ic_dbp, ResultScope(
                    "diastolicBloodPressure", "舒张压", "mmHg", RangeBuilder.build(
                        listOf(0f, 60f, 80f, 90f, 100f, 110f, 120f), RangeBuilder.build(
                            listOf(1f, 1f, 1f, 1f, 1f, 1f)
                        ), arrayListOf(
                            ChartLabels(arrayListOf("低血压"), "#4AA4EA", -1), ChartLabels(arrayListOf("正常"), "#07C160", 0),
                            ChartLabels(
                                arrayListOf("正常", "高值"), "#FE7401", 1
                            ),
                            ChartLabels(
                                arrayListOf("轻度", "高血压"), "#DF671C", 2
                            ),
                            ChartLabels(
                                arrayListOf("中度", "高血压"), "#C20000", 3
                            ),
                            ChartLabels(
                                arrayListOf("重度", "高血压"), "#951D1D", 4
                            ),
                        )
                    )
                ),
                resp.diastolicBloodPressure
            ),
        )

        // Rows are added in chartConfigs order, each at full width and wrap-content height. The
        // icon and label colour are set here, and the scope and value are handed to ResultItem.
        chartConfigs.forEach { config ->
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).let { params ->
                LayoutResultItemBinding.inflate(layoutInflater).let {
                    viewBinding.resultList.addView(it.root, params)
                    it.icon.setImageResource(config.iconRes)
                    it.label.setTextColor(Color.parseColor(config.color))
                    ResultItem(it).setData(config.scope, config.value)
                }
            }
        }

        // resp.id is preferred, and detectId is used only when id is null or empty.
        handleQr(if (resp.id.isNullOrEmpty()) {
            resp.detectId
        } else resp.id)
    }

    /**
     * On success the QR image and the scan prompt are made visible. On failure only the text is
     * shown, prefixed with "QR code fetch failed:" and followed by the reason.
     */
    private fun handleQr(detectId: String) {
        getQr(detectId, onSuccess = {
            with(viewBinding) {
                imgQr.setImageBitmap(it)
                imgQr.visibility = View.VISIBLE
                textQr.text = "微信扫一扫，发送结果到健康拍小程序"
                textQr.visibility = View.VISIBLE
            }
        }, onFail = {
            viewBinding.textQr.text = "二维码获取失败: $it"
            viewBinding.textQr.visibility = View.VISIBLE
        })
    }

    /**
     * Sends {"detectId": detectId} as JSON to the createQr path. The base comes from the
     * "family.backend" system property or the built-in default, and it must end with a slash
     * because the path is appended by plain concatenation. Every call creates a new OkHttpClient,
     * and exactly one of onSuccess or onFail runs on the UI thread.
     */
    fun getQr(
        detectId: String, onSuccess: (Bitmap) -> Unit, onFail: (String) -> Unit
    ) {
        OkHttpClient().newCall(
            Request.Builder()
                .post(
                    JSONObject().put("detectId", detectId).toString()
                        .toRequestBody("application/json".toMediaTypeOrNull())
                )
                .url((System.getProperty("family.backend") ?: "https://api.qrservice.example/") + "open-service/face-detect/createQr")
                .build()
        ).enqueue(object : Callback {
            // Called for transport errors such as no connection or a timeout, before any HTTP
            // status exists. The user only sees the generic "network error" text, while the
            // details go to the log.
            override fun onFailure(
                call: Call, e: IOException
            ) {
                "post qr err\n${e.message}\n${e.stackTraceToString()}".let {
                    if (ContextHolder.context != null) {
                        Log.e("QrActivity", it)
                    }
                }
                runOnUiThread {
                    onFail("网络异常")
                }
            }

            override fun onResponse(
                call: Call, response: Response
            ) {
                // Error code shown to the user when no bitmap could be obtained
                var errNo = 0
                var bitmap: Bitmap? = null
                // From here errNo records the first step that failed: 2 for a non-2xx status, 4
                // for an empty body, 8 for a missing data.base64Img and 16 for bytes that do not
                // decode to an image. It stays 0 only when a bitmap was produced.
                if (response.isSuccessful) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    val body = response.body?.string()
                    "body: $body".let {
                        if (ContextHolder.context != null) {
                            Log.d("QrActivity", it)
                        }
                    }
                    if (body.isNullOrEmpty()) {
                        errNo = 4
                    } else {
                        // runCatching turns a body that is not a JSON object into null, so it
                        // lands in the same case as a missing field. optString returns an empty
                        // string for an absent key. For example, {"data":{}} and plain text both
                        // give errNo 8.
                        bitmap = runCatching { JSONObject(body) }.getOrNull()?.optJSONObject("data")?.optString("base64Img").let {
                            if (it.isNullOrEmpty()) {
                                errNo = 8
                                null
                            } else {
                                // Invalid Base64 is replaced by an empty array. decodeByteArray
                                // then returns null and the case is reported as errNo 16 rather
                                // than throwing.
                                val bytes = runCatching { Base64.decode(it, Base64.DEFAULT) }.getOrNull() ?: ByteArray(0)
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.size).also { decoded ->
                                    if (decoded == null) {
                                        errNo = 16
                                    }
                                }
                            }
                        }
                    }
                } else {
                    errNo = 2
                    // This branch never reads the body, so the response is closed here to release
                    // it.
                    response.close()
                }

                // The bitmap and errNo computed on the worker thread are handed to the UI thread.
                // A null bitmap produces a text like "service error (8)".
                runOnUiThread {
                    bitmap?.let {
                        onSuccess(it)
                    } ?: onFail("服务异常 ($errNo)")
                }
            }
        })
    }
}
