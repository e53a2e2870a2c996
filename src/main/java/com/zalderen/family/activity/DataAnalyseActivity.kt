/*
 * Shows a progress screen while a recorded video is uploaded for face detection, then opens the
 * report. The upload is two chained requests: getSign fetches signing fields, and its success
 * calls faceDetect, which posts the video with those fields. The callbacks only set isError or
 * isSuccess and store the report. A three-second CountDownTimer polls these flags on the UI
 * thread, advancing the bar, showing the error dialog, or moving to DataCloudActivity once the
 * upload has succeeded and progress has reached maxValue.
 */
package com.zalderen.family.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.EcgReport
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.bean.SignBean
import com.zalderen.family.databinding.ActivityDataAnalyseBinding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.view.DWCustomDialog
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.io.File
import org.greenrobot.eventbus.EventBus

/**
 * Des:生成报告中的loading界面
 */
class DataAnalyseActivity : BaseActivity<ActivityDataAnalyseBinding>() {

    private var countDownTimer: CountDownTimer? = null

    /**
     * Advances by 1 per tick before the upload succeeds and by 5 per tick after, so the bar speeds
     * up once the result is in.
     */
    private var progress = 0
    private var isSuccess = false//数据上传是否成功
    private var isError = false

    var detectId = ""//报告id

    lateinit var videoPath: String//视频地址

    private var report: EcgReport? = null

    /**
     * Progress must reach this before gotoResult runs. Example: progress is 4 when the upload
     * succeeds, so the next ticks give 9, 14, 19, then 24, and the fourth of them, about twelve
     * seconds later, navigates.
     */
    private val maxValue = 20

    override fun getViewBinding(inflater: LayoutInflater): ActivityDataAnalyseBinding =
        ActivityDataAnalyseBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.header.run {
            ivBack.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    finish()
                }
            }
            tvTitle.text = "生成中"
        }

        videoPath = intent.getStringExtra("videoPath").toString()

        binding.run {
            progressBar.max = maxValue
            Glide.with(this@DataAnalyseActivity)
                .load("file:///android_asset/icon_run.gif")
                .into(ivLogo)
        }
        getSign()
        startTimer()

        // Set as soon as the screen opens, whether or not the upload later succeeds.
        DataCache.getInstance().setBoolean("HEALTH_SCAN_DID", true)
    }

    private fun startTimer() {
        countDownTimer?.cancel()

        // With a Long.MAX_VALUE duration the timer never finishes on its own; it ticks every 3000
        // ms until showErrorDialog or onDestroy cancels it.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 3 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                runOnUiThread {
                    updateTimerDisplay()
                    // An error takes precedence over success in the same tick; both checks run
                    // after the progress step.
                    if (isError) {
                        showErrorDialog()
                    } else if (isSuccess && progress >= maxValue) {
                        gotoResult()
                    }
                }
            }

            override fun onFinish() {
            }

        }
        countDownTimer!!.start()
    }

    /**
     * 上传数据失败提示
     */
    private fun showErrorDialog() {
        // Stops the ticks first so the dialog appears once instead of every three seconds while
        // isError stays true.
        closeTimer()
        val dialog = DWCustomDialog(this@DataAnalyseActivity)
        dialog.setTitleText("温馨提示")
        dialog.setContent("监测人数太多，稍后请重新监测")
        dialog.hideCancelButton(true)
        dialog.setTvConfirmTitle("确定")
        // Confirming closes the screen and abandons this analysis.
        dialog.setOnConfirmClickListener { finish() }
        dialog.show()
    }

    private fun closeTimer() {
        countDownTimer?.cancel()
    }

    private fun updateTimerDisplay() {

        if (isSuccess) {
            progress += 5
        } else {
            progress++
        }
        binding.progressBar.progress = progress

    }

    /**
     * 获取签名
     */
    private fun getSign() {
        val manager = NetworkManager.getInstance()
        // The sign request carries no parameters.
        val params = mutableMapOf<String, Any?>()
        manager.post("api/face/detect/getSign",
            params,SignBean::class.java ,
            object : NetworkManager.ApiCallback<SignBean> {
                // A null sign, error or failure sets the error flag, so the next tick shows the
                // dialog.
                override fun onSuccess(data: SignBean?) {
                    if (data != null) {
                        faceDetect(data)
                    } else {
                        isError = true
                    }
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                    isError = true
                }

                override fun onFailure(t: Throwable?) {
                    AppUtil.toastMessage(t?.message)
                    isError = true
                }
            })
    }

    /**
     * 开启检测
     */
    private fun faceDetect(sign: SignBean) {

        val manager = NetworkManager.getInstance()
        val params = mutableMapOf<String, Any?>()

        // All signing fields come from the getSign response; timestamp is sent as text.
        params["appId"] = sign.appId
        params["outUserId"] = sign.outUserId
        params["timestamp"] = sign.timestamp.toString()
        params["sign"] = sign.sign
        params["type"] = "android"
        // The isFamilyTest extra is sent as the string "true" or "false", defaulting to "false"
        // when absent.
        params["isFamilyTestStr"] = if (intent.getBooleanExtra("isFamilyTest",false)) "true" else "false"


        manager.postFile(
            "api/face/detect/addFaceDetectDetail",
            params,
            File(videoPath),
            "video",
            EcgReport::class.java,
            object : NetworkManager.ApiCallback<EcgReport> {
                override fun onSuccess(data: EcgReport?) {
                    // A non-null report sets isSuccess and a null one sets isError, so exactly one
                    // flag is set on this path.
                    data?.let {
                        report=it
                        isSuccess=true
                    }
                    if (data == null) isError = true
                }

                // Upload errors show no toast; the next tick's dialog reports them.
                override fun onError(code: Int, message: String?) {
                    isError = true
                }

                override fun onFailure(t: Throwable?) {
                    isError = true
                }

            }
        )
    }

    override fun onResume() {
        super.onResume()
        keepLight(true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        keepLight(false)

    }

    override fun onStop() {
        super.onStop()
    }

    private fun gotoResult() {
        // Posts HEALTH_SCAN_COMPLETE on the default EventBus, then opens DataCloudActivity with
        // the report as Gson JSON and the same isFamilyTest flag.
        EventBus.getDefault().post(MessageEvent("HEALTH_SCAN_COMPLETE"))

        startActivity(Intent(this@DataAnalyseActivity, DataCloudActivity::class.java).apply {
            putExtra("report", Gson().toJson(report))
            putExtra("isFamilyTest",this@DataAnalyseActivity.intent.getBooleanExtra("isFamilyTest",false))
        })
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops ticks after the screen is gone, including after gotoResult calls
        // finish.
        closeTimer()
    }

}
