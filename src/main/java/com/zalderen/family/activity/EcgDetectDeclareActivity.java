/*
 * Shows a swipeable usage guide for one of five health checks, chosen by the integer "type" intent
 * extra. onCreate sets up the header, reads the type and calls loadPageData. loadPageData passes
 * the GuidePageView to one page-building helper, then builds the view and attaches a page
 * listener. Each helper only appends pages, so the order of its addPage calls is the order the
 * user sees. Only type 1 (face scan) wires the bottom action area, which opens QuickScanActivity
 * and closes this guide.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityEcgDetectDeclareBinding;
import com.zalderen.family.view.GuidePageView;

/**
 * 心电图检测声明页面
 */
public class EcgDetectDeclareActivity extends BaseActivity<ActivityEcgDetectDeclareBinding> {
    /**
     * Selects the guide set: 1 face scan, 2 ECG, 3 blood glucose, 4 sleep, 5 vital-sign monitor.
     * It is set once in onCreate and read only by loadPageData.
     */
    private int indexType;


    @Override
    protected ActivityEcgDetectDeclareBinding getViewBinding(LayoutInflater inflater) {
        // Supplies the inflated layout binding to BaseActivity; onCreate reads the generic binding
        // field only after super.onCreate returns.
        return ActivityEcgDetectDeclareBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header's back arrow is shown and simply finishes this activity, returning to
        // whatever screen launched it.
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.header.tvTitle.setText("使用说明");

        // A missing extra falls back to 1, so a plain launch shows the face-scan guide with its
        // action button. Any value outside 1 to 5 matches no branch, so no pages are added before
        // build() runs.
        indexType = getIntent().getIntExtra("type", 1);

        // Called only after indexType is read, because loadPageData branches on it.
        loadPageData();
    }


    /**
     * The order is fixed: the chosen helper adds every page, then build() runs once on the full
     * list, and only then is the page-change listener set.
     */
    private void loadPageData() {
        // 1. 获取 GuidePageView 实例
        GuidePageView guidePageView = binding.pageView;


        if (indexType == 1) {
            scanFace(guidePageView);

            // Only the face-scan guide sets a click handler on the action area; for types 2 to 5
            // this class gives the area no handler.
            binding.llAction.setOnClickListener(v -> {
                // The click already arrives on the main thread, where runOnUiThread runs
                // gotoDetect immediately instead of posting it.
                runOnUiThread(this::gotoDetect);
            });
        } else if (indexType == 2) {
            heartECG(guidePageView);
        } else if (indexType == 3) {
            bloodGlucose(guidePageView);
        } else if (indexType == 4) {
            sleep(guidePageView);
        } else if (indexType == 5) {
            physical(guidePageView);
        }




        // 2. 构建页面
        guidePageView.build();

        // 3. 设置页面切换监听器
        guidePageView.setOnPageChangeListener(this::onPageChanged);
    }


    // --- 以下是辅助方法，用于创建不同的引导页 ---

    private void physical(GuidePageView guidePageView) {
        // 页面 1：设备通电
        GuidePageView.GuidePage page1 = new GuidePageView.GuidePage(
                "设备通电",
                "将电源线连接至体征监测仪并插入电源插座，确认设备正常通电。\n点击「切换场景」，选择「添加设备」并开始绑定。",
                R.drawable.icon_detect_physical_1
        );
        // The vital-sign guide has three pages in power-on, binding, start-of-use order, and none
        // of them carries a note.
        guidePageView.addPage(page1);

        // 页面 2：绑定设备
        GuidePageView.GuidePage page2 = new GuidePageView.GuidePage(
                "绑定设备",
                "打开手机蓝牙，并连接 Wi-Fi，按照页面引导完成设备绑定。",
                R.drawable.icon_detect_physical_2
        );
        guidePageView.addPage(page2);

        // 页面 3：开始使用
        GuidePageView.GuidePage page3 = new GuidePageView.GuidePage(
                "开始使用",
                "绑定成功后即可开始使用，实时查看体征数据，完成一次有效监测后自动生成体征监测报告。",
                R.drawable.icon_detect_physical_3
        );
        guidePageView.addPage(page3);
    }

    /**
     * Three pages cover setup, face alignment and the timed capture; the last one leads into the
     * scan that gotoDetect opens.
     */
    private void scanFace(GuidePageView guidePageView) {
        // 页面 1：环境准备
        GuidePageView.GuidePage page1 = new GuidePageView.GuidePage(
                "环境准备",
                "请选择光线充足且均匀的环境，避免背光或强光直射面部。找一个舒适的姿势坐定，保持心情平静。",
                R.drawable.icon_health_scan_1
        );
        guidePageView.addPage(page1);

        // 页面 2：面部对齐 (带提示区域)
        GuidePageView.GuidePage page2 = new GuidePageView.GuidePage(
                "面部对齐",
                "点击“开始监测”进入监测界面\n将手机举至与眼睛平齐。请将您的面部完全置于屏幕中心的 人物轮廓引导框 内。",
                "注意：系统会自动识别面部特征，只有当面部完全符合轮廓要求时，监测程序才会开始进行监测。",
                R.drawable.icon_health_scan_2
        );
        // This page uses the four-argument GuidePage form, which takes an extra note string
        // between the body text and the image. Pages built with three arguments carry no note.
        guidePageView.addPage(page2);

        // 页面 3：面部采样并获取报告
        GuidePageView.GuidePage page3 = new GuidePageView.GuidePage(
                "面部采样并获取报告",
                "一旦面部定位成功，屏幕将自动开启 20秒倒计时。\n监测过程中，请保持静止： 采样期间请勿说话、眨眼过度或大笑。\n倒计时结束后，3-5秒内 即可生成深度健康报告。",

                R.drawable.icon_health_scan_3
        );
        guidePageView.addPage(page3);
    }

    /**
     * Five pages cover pairing, starting a measurement, hand position, indicator-light states and
     * battery replacement. Pages 1 and 3 use the note form.
     */
    private void heartECG(GuidePageView guidePageView) {
        // 页面 1：连接设备
        GuidePageView.GuidePage page1 = new GuidePageView.GuidePage(
                "连接设备",
                "打开手机蓝牙。\n点击「我的设备」搜索设备，并点击「连接」。\n当设备指示灯长亮时，连接成功。",
                "注意：后期使用时，打开亲Ai的APP将自动完成连接。",
                R.drawable.icon_heart_1
        );
        guidePageView.addPage(page1);

        // 页面 2：开始测量
        GuidePageView.GuidePage page2 = new GuidePageView.GuidePage(
                "开始测量",
                "测量前请仔细阅读用途和要求，阅读完毕后点击「开始监测」，即可开始测量。",
                R.drawable.icon_heart_2
        );
        guidePageView.addPage(page2);

        // 页面 3：推荐姿势
        GuidePageView.GuidePage page3 = new GuidePageView.GuidePage(
                "推荐姿势",
                "测试时，请选择一个放松的姿势，推荐姿势如下图。\n左手任意手指部分接触「L」标识的电极；右手任意手指部分接触「R」标识的电极。",
                "注意：手指轻触即可，不要用力按压，按压将会降低信号质量。",
                R.drawable.icon_heart_3
        );
        guidePageView.addPage(page3);

        // 页面 4：指示灯
        GuidePageView.GuidePage page4 = new GuidePageView.GuidePage(
                "指示灯",
                "指示灯说明：\n长亮：设备已经启动工作并成功完成了蓝牙连接\n闪烁：电池已安装成功，蓝牙连接已断开\n熄灭：设备进入休眠节电模式",
                R.drawable.icon_heart_4
        );
        guidePageView.addPage(page4);

        // 页面 5：更换电池
        GuidePageView.GuidePage page5 = new GuidePageView.GuidePage(
                "更换电池",
                "电池电量不足，请更换电池。电量过低，可能会影响数据采集和使用。\n更换电池的方法：",
                R.drawable.icon_heart_5
        );
        guidePageView.addPage(page5);
    }
    /**
     * Four pages cover binding the sensor through a separate app, authorising the account here and
     * when reports are produced. Pages 2 and 3 use the note form.
     */
    private void bloodGlucose(GuidePageView guidePageView) {
        // 页面 1：连接设备
        GuidePageView.GuidePage page1 = new GuidePageView.GuidePage(
                "连接设备",
                "本设备由第三方品牌提供（需通过其官方App完成绑定），您只需完成一次绑定，即可在本App查看血糖数据。整体流程约2–3分钟。\n请先下载并安装「爱看健康」。\n注册并登录账号。",
                R.drawable.icon_blood_1
        );
        guidePageView.addPage(page1);


        // 页面 2：完成设备绑定
        GuidePageView.GuidePage page2 = new GuidePageView.GuidePage(
                "完成设备绑定",
                "打开「爱看健康」APP → 进入「绑定设备」。\n扫描包装盒顶部或传感器二维码。\n按提示完成传感器佩戴与激活。",
                "注意：设备的佩戴与激活，请以「爱看健康」APP内指引为准。",
                R.drawable.icon_blood_2
        );
        guidePageView.addPage(page2);

        // 页面 3：查看数据
        GuidePageView.GuidePage page3 = new GuidePageView.GuidePage(
                "查看数据",
                "完成绑定后，返回「亲Ai的」App。\n点击「我的设备」，授权绑定「爱看数据」账号，登录后即可自动同步血糖数据。\n无需重复操作，数据将持续更新。",
                "注意：初始化约2小时后可查看实时数据。",
                R.drawable.icon_blood_3
        );
        guidePageView.addPage(page3);

        // 页面 4：报告生成说明
        GuidePageView.GuidePage page4 = new GuidePageView.GuidePage(
                "报告生成说明",
                "为保证分析结果更准确、完整，请连续佩戴血糖监测设备超过24小时。\n当本次传感器使用周期结束（约15天）后，系统将基于期间采集的血糖数据，自动生成专属报告，并展示在「月度数据」中。\n请尽量保持正常佩戴与使用，以获得更完整的趋势分析与健康洞察。",
                R.drawable.icon_blood_4
        );
        guidePageView.addPage(page4);

    }
    /**
     * Three pages cover binding, mounting and mounting position; pages 2 and 3 use the note form.
     */
    private void sleep(GuidePageView guidePageView) {
        // 页面 1：绑定设备
        GuidePageView.GuidePage page1 = new GuidePageView.GuidePage(
                "绑定设备",
                "取出设备，接通电源，确保设备正常供电。\n点击「绑定设备」，扫描设备背面二维码。",
                R.drawable.icon_sleep_guide_1
        );
        guidePageView.addPage(page1);

        // 页面 2：安装设备
        GuidePageView.GuidePage page2 = new GuidePageView.GuidePage(
                "安装设备",
                "取出背拖并安装设备。\n粘贴固定胶片。\n安装在床头墙面。",
                "注意：若粘贴不牢固，建议使用螺丝进行加固安装。",
                R.drawable.icon_sleep_guide_2
        );
        guidePageView.addPage(page2);

        // 页面 3：安装位置
        GuidePageView.GuidePage page3 = new GuidePageView.GuidePage(
                "安装位置",
                "距离床面高度：1–1.5米\n设备朝向：正对人体胸腔位置。\n安装位置：床头一侧的墙面。",
                "注意：请使设备正对胸腔，避免遮挡。避免多人、宠物或移动物体干扰",
                R.drawable.icon_sleep_guide_3
        );
        guidePageView.addPage(page3);


    }



    // 页面切换监听器，当前不做处理
    private void onPageChanged(int currentPage, int totalPages) {
    }

    private void gotoDetect() {
        Intent intent = new Intent(this, QuickScanActivity.class);
        // If a QuickScanActivity is already in the task, CLEAR_TOP removes the activities above
        // it. SINGLE_TOP then delivers this intent to that existing instance instead of creating a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes this guide from the back stack, so pressing back from the scan does
        // not return here.
        finish();
    }

}
