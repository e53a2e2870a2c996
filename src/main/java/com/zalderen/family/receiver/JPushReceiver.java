/*
 * Receives JPush callbacks and turns two of them into app actions. Custom messages are rebroadcast
 * inside the app, then their JSON extras are parsed into a PushInfo whose type decides which
 * EventBus events are posted so other screens can refresh. Opened notifications are parsed the
 * same way, and their type picks an activity to launch, passing either the receiver user id or the
 * record id from the PushMessage payload. Registration ids are rebroadcast on the same action as
 * custom messages; the remaining callbacks only log or defer to the base class.
 */
package com.zalderen.family.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.SleepReportActivity;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.PushInfo;
import com.zalderen.family.bean.PushMessage;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // These four overrides only defer to the base class; tag, alias and mobile-number results
        // get no handling of their own here.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // setPackage limits delivery to this app's own receivers; listeners of this action tell
        // custom messages from registration ids by the "msg" versus "rid" extra.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("msg", customMessage.message);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);

        // The local broadcast above is sent even when extras are empty, so listeners of that
        // action see every custom message.
        String extras = customMessage.extra;
        if (extras == null || extras.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        // Gson maps the extras JSON onto PushInfo by field name; malformed JSON makes fromJson
        // throw out of this callback.
        PushInfo pushInfo = gson.fromJson(extras, PushInfo.class);

        // A message whose data object is missing is dropped, even though the switch below only
        // reads the type.
        PushMessage pushMessage = pushInfo.getData();
        if (pushMessage == null) {
            return;
        }
        if (pushInfo.getType() == null) {
            return;
        }
        // Types not listed are ignored; both alert types post the same "SOS_ALERT" event, and both
        // membership types post the member-list refresh before the data refresh.
        switch (pushInfo.getType()) {
            case "SOS_ALERT":
                //SOS报警
                EventBus.getDefault().post(new MessageEvent("SOS_ALERT"));
                break;
            // 新增设备
            case "MEMBER_DEVICE_ADDED":
                // 刷新成员列表和数据
                EventBus.getDefault().post(new MessageEvent("update_member_list"));
                EventBus.getDefault().post(new MessageEvent("update_data"));
                break;
            // 新增成员
            case "MEMBER_JOIN_FAMILY":
                // 刷新成员列表和数据
                EventBus.getDefault().post(new MessageEvent("update_member_list"));
                EventBus.getDefault().post(new MessageEvent("update_data"));
                break;

            case "PHONE_FALL_ALERT":
                EventBus.getDefault().post(new MessageEvent("SOS_ALERT"));
                break;
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration id reaches in-app listeners through the same package-scoped action as
        // custom messages, under the "rid" extra.
        Log.e(TAG, "[onRegister] " + registrationId);
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("rid", registrationId);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);

        // Same parsing and guards as onMessage but on notificationExtras, so a tapped notification
        // without extras, data or type opens nothing.
        String extrasString = notificationMessage.notificationExtras;
        if (extrasString == null || extrasString.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        PushInfo pushInfo = gson.fromJson(extrasString, PushInfo.class);
        PushMessage pushMessage = pushInfo.getData();
        if (pushMessage == null) {
            return;
        }
        if (pushInfo.getType() == null) {
            return;
        }
        // The labels down to MEMBER_JOIN_FAMILY fall through to one branch, so every alert,
        // greeting, message, step and membership type opens the home page; the four report types
        // each open their own activity with the record id, and unknown types open nothing.
        switch (pushInfo.getType()) {
            //低电量
            case "LOW_BATTERY":

            //围栏进入离开
            case "LOCATION_ARRIVE":
            case "LOCATION_LEAVE":

            //手机跌倒
            case "PHONE_FALL_ALERT":
            case "SOS_ALERT":
            case "HOLIDAY_BLESSING":
            case "EMOJI":
            case "TEXT":
            case "FAMILY_STEPS":
            case "MEMBER_DEVICE_ADDED":
            case "MEMBER_JOIN_FAMILY":
                guardPage(context, pushMessage);
                break;
            //面部扫描
            case "FACE_SCAN":
                scanReport(context, pushMessage);
                break;
            //睡眠报告
            case "SLEEP_REPORT":
                sleepReport(context, pushMessage);
                break;
            //血糖报告
            case "GLUCOSE_REPORT":
                bloodReport(context, pushMessage);
                break;
            //心电报告
            case "ECG_REPORT":
                ecgReport(context, pushMessage);
                break;
        }
    }

    /**
     * function:守护模式页面
     */
    private void guardPage(Context context, PushMessage pushMessage) {
        //跳转首页
        Intent mainIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userId", pushMessage.getReceiverUserId());
        mainIntent.putExtras(bundle);
        // setFlags replaces any flags already on the intent; NEW_TASK is needed because the
        // receiver's context is not an Activity, and CLEAR_TOP finishes whatever sits above an
        // existing MainActivity so the home page comes to the front.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    /**
     * function:扫描报告
     */
    private void scanReport(Context context, PushMessage pushMessage) {
        Intent scanIntent = new Intent(context, DataCloudActivity.class);
        // All four report launchers pass the record id under the same "detectId" key and add only
        // NEW_TASK, so they behave alike apart from the target activity.
        scanIntent.putExtra("detectId", pushMessage.getRecId());
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(scanIntent);
    }

    /**
     * function:血糖报告
     */
    private void bloodReport(Context context, PushMessage pushMessage) {
        Intent bloodIntent = new Intent(context, BloodGlucoseReportActivity.class);
        bloodIntent.putExtra("detectId", pushMessage.getRecId());
        bloodIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bloodIntent);
    }

    /**
     * function:心电报告
     */
    private void ecgReport(Context context, PushMessage pushMessage) {
        Intent ecgIntent = new Intent(context, EcgReportActivity.class);
        ecgIntent.putExtra("detectId", pushMessage.getRecId());
        ecgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(ecgIntent);
    }

    /**
     * function:睡眠报告
     */
    private void sleepReport(Context context, PushMessage pushMessage) {
        Intent sleepIntent = new Intent(context, SleepReportActivity.class);
        sleepIntent.putExtra("detectId", pushMessage.getRecId());
        sleepIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sleepIntent);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        super.onNotificationSettingsCheck(context, b, i);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }

    /**
     * 用户点击通知栏上相应按钮的回调
     * nActionExtra: 相应按钮的下发时自定义的属性，需要应用程序工程中自己处理相应的按钮点击动作，并完成相应的功能。
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // getString returns null when the clicked button carries no custom extra, which is logged
        // and ignored; the three recognised values below are only logged and trigger no app
        // action.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }
}
