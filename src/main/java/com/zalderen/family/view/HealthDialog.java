/*
 * Shows a dialog of four health tiles (ECG, quick scan, sleep, blood glucose) for one family
 * member, fed by a list of FamilyDynamicBean records. When built with a member, the tiles are
 * filled from the records whose result JSON parses into a PushMessage, and the last record of each
 * type in the list wins. Tapping a tile looks up the last record of its type. If there is one, the
 * matching report activity opens with the record id and sender id; if not, the detection screen
 * opens for the user's own account, or a tip dialog appears for another member. Every tile tap
 * ends by dismissing the dialog.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;

import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.RealTimeBloodActivity;
import com.zalderen.family.activity.SleepReportActivity;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.databinding.DialogHealthBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HealthDialog extends Dialog {
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private DialogHealthBinding binding;
    /**
     * Stays an empty list in the constructors that take no list, so every lookup there returns
     * null. Types in use are 3 quick scan, 4 glucose, 5 ECG, 6 sleep and 17 real-time glucose.
     */
    private List<FamilyDynamicBean> dataList = new ArrayList<>();
    /**
     * Assigned only by the list constructor, and used to start every activity and dialog.
     */
    private Context mContext;
    /**
     * When null, configWithData is skipped and the tiles keep their layout defaults.
     */
    private MemberBean memberBean;

    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public HealthDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public HealthDialog(Context context, List<FamilyDynamicBean> dataList, MemberBean memberBean) {
        super(context);
        // The fields are assigned before init(), because init() calls configWithData, which reads
        // all three.
        this.dataList = dataList;
        this.mContext = context;
        this.memberBean = memberBean;
        init(context);
    }

    protected HealthDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    //初始化
    private void init(Context context) {
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogHealthBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //设置弹窗背景
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);
        // The back key and outside touches cannot close the dialog; only the close icon or a tile
        // tap does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);//点击空白处不可取消
        binding.ivClose.setOnClickListener(v -> {
            dismiss();
        });
        //心电
        binding.llHeart.setOnClickListener(v -> {
            FamilyDynamicBean familyDynamicBean = getDataWithType(5);
            if (familyDynamicBean == null) {
                gotoDetectPage(5);
            } else {
                gotoReportPage(familyDynamicBean);
            }
            dismiss();
        });
        //快速扫描
        binding.llScan.setOnClickListener(v -> {
            FamilyDynamicBean familyDynamicBean = getDataWithType(3);
            if (familyDynamicBean == null) {
                gotoDetectPage(3);
            } else {
                gotoReportPage(familyDynamicBean);
            }
            dismiss();
        });
        //睡眠
        binding.llSleep.setOnClickListener(v -> {
            FamilyDynamicBean familyDynamicBean = getDataWithType(6);
            if (familyDynamicBean == null) {
                gotoDetectPage(6);
            } else {
                gotoReportPage(familyDynamicBean);
            }
            dismiss();
        });
        //血糖
        binding.llBlood.setOnClickListener(v -> {
            // The last glucose record in the list, type 4 or real-time (17), is used, as on the
            // tile.
            FamilyDynamicBean familyDynamicBean = getBloodData();
            if (familyDynamicBean == null) {
                familyDynamicBean = getDataWithType(17);
                if (familyDynamicBean == null) {
                    // With no glucose record of either type, the glucose detection screen opens
                    // (or the tip dialog, for another member).
                    gotoDetectPage(4);
                } else {
                    gotoReportPage(familyDynamicBean);
                }
            } else {
                gotoReportPage(familyDynamicBean);
            }
            dismiss();

        });

        // Only the list constructor supplies a member, so only that path fills the tiles.
        if (memberBean != null) configWithData();
    }

    //根据type提取FamilyDynamicBean
    private FamilyDynamicBean getDataWithType(int type) {
        // Scans backward, so the last matching record is returned; returns null on no match or an
        // empty list.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            FamilyDynamicBean familyDynamicBean = dataList.get(i);
            int interactionType = familyDynamicBean.getInteractionType();
            if (interactionType == type) {
                return familyDynamicBean;
            }
        }
        return null;
    }

    private FamilyDynamicBean getBloodData() {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            int interactionType = dataList.get(i).getInteractionType();
            // Types 4 and 17 count as one kind. For example, with type 4 at index 0 and type 17 at
            // index 2, the type-17 record is returned.
            if (interactionType == 4 || interactionType == 17) {
                return dataList.get(i);
            }
        }
        return null;
    }

    //根据数据渲染
    private void configWithData() {
        AppUtil.loadHeader(mContext, memberBean.getAvatar(), binding.ivHeader);
        // Iterates forward and overwrites tile text, so each tile ends up showing the last record
        // of its type, in line with the backward lookups used on tap.
        for (int i = 0; i < dataList.size(); i++) {
            FamilyDynamicBean familyDynamicBean = dataList.get(i);
            String result = familyDynamicBean.getResult();
            if (result != null && !result.isEmpty()) {
                Gson gson = new Gson();
                // Records with unparseable content are skipped only when Gson yields null; a null
                // or empty result is filtered out just above.
                PushMessage message = gson.fromJson(result, PushMessage.class);
                if (message != null) {
                    int interactionType = familyDynamicBean.getInteractionType();
                    switch (interactionType) {
                        case 3:
                            //快速扫描
                            String timescan = DateUtils.timestampToDate(familyDynamicBean.getAddTime(), "MM/dd HH:mm:ss");
                            binding.tvScanDate.setText(timescan);
                            binding.tvScanValue.setText(message.getValue());
                            break;
                        case 4:
                        case 17:
                            //血糖
                            String timeblood = DateUtils.timestampToDate(familyDynamicBean.getAddTime(), "MM/dd HH:mm:ss");
                            binding.tvBloodDate.setText(timeblood);
                            binding.tvBloodValue.setText(message.getValue());
                            break;
                        case 5:
                            //心电
                            String timeECG = DateUtils.timestampToDate(familyDynamicBean.getAddTime(), "MM/dd HH:mm:ss");
                            binding.tvHeartDate.setText(timeECG);
                            binding.tvHeartValue.setText(message.getValue());
                            break;
                        case 6:
                            //睡眠
                            int sleepTimeSeconds = Integer.parseInt(message.getValue());
                            float sleepTimeHours = (float) sleepTimeSeconds / 3600;

                            String timesleep = DateUtils.timestampToDate(familyDynamicBean.getAddTime(), "MM/dd HH:mm:ss");
                            binding.tvSleepDate.setText(timesleep);
                            String formattedHours = String.format("%.1f", sleepTimeHours);
                            binding.tvSleepValue.setText(formattedHours);
                            break;
                    }
                }
            }
        }
    }

    //跳转报告
    private void gotoReportPage(FamilyDynamicBean familyDynamicBean) {
        String result = familyDynamicBean.getResult();
        if (result != null && !result.isEmpty()) {
            Gson gson = new Gson();
            PushMessage message = gson.fromJson(result, PushMessage.class);
            if (message != null) {
                String recID = message.getRecId();
                // The sender's id is passed to the report screen as a string extra.
                int userId = familyDynamicBean.getSenderUserId();
                int interactionType = familyDynamicBean.getInteractionType();
                switch (interactionType) {
                    case 3:
                        //快扫
                        Intent intentScan = new Intent(mContext, DataCloudActivity.class);
                        // The record id from the message travels under the "detectId" key.
                        intentScan.putExtra("detectId", recID);
                        intentScan.putExtra("userId", userId + "");
                        mContext.startActivity(intentScan);
                        break;
                    case 4://血糖
                        Intent intentBlood = new Intent(mContext, BloodGlucoseReportActivity.class);
                        intentBlood.putExtra("detectId", recID);
                        intentBlood.putExtra("userId", userId + "");
                        mContext.startActivity(intentBlood);
                        break;
                    case 5://心电
                        Intent intentECG = new Intent(mContext, EcgReportActivity.class);
                        intentECG.putExtra("detectId", recID);
                        intentECG.putExtra("userId", userId + "");
                        mContext.startActivity(intentECG);
                        break;
                    case 6://睡眠
                        Intent intentSleep = new Intent(mContext, SleepReportActivity.class);
                        intentSleep.putExtra("detectId", recID);
                        intentSleep.putExtra("userId", userId + "");
                        mContext.startActivity(intentSleep);
                        break;
                    // The real-time glucose screen gets only the user id, with no record id.
                    case 17:
                        //实时血糖
                        Intent intentRealTime = new Intent(mContext, RealTimeBloodActivity.class);
                        intentRealTime.putExtra("userId", userId + "");
                        mContext.startActivity(intentRealTime);
                        break;
                }
            }
        }
    }

    //是否是自己的
    private boolean isMe() {
        // Compares the logged-in user id held in DataCache with the dialog's member.
        int userID = DataCache.getInstance().getUserId();
        return memberBean.getUserId() == userID;
    }

    private void noDataTipDialog() {
        //弹窗
        CustomTipDialog customTipDialog = new CustomTipDialog(mContext);
        customTipDialog.setContent("暂未查询到家人健康数据，快让家人来监测吧～");
        customTipDialog.show();
    }

    //跳转检测页面
    private void gotoDetectPage(int type) {
        // Detection screens open only for the user's own account; for another member, a tip dialog
        // is shown instead.
        if (!isMe()) {
            noDataTipDialog();
            return;
        }
        switch (type) {
            case 3://快扫
                Intent intentscan = new Intent(mContext, QuickScanActivity.class);
                mContext.startActivity(intentscan);
                break;
            case 4://血糖
            // Real-time glucose shares the regular glucose detection screen.
            case 17:
                Intent intentblood = new Intent(mContext, BloodActivity.class);
                mContext.startActivity(intentblood);
                break;
            case 5://心电
                Intent intentecg = new Intent(mContext, EcgActivity.class);
                mContext.startActivity(intentecg);
                break;
            case 6://睡眠
                Intent intentSleep = new Intent(mContext, SleepNewActivity.class);
                mContext.startActivity(intentSleep);
                break;
        }
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }
}
