/*
 * Bottom dialog that lists BLE devices and switches among four pages of a ViewFlipper by a state
 * number of its own. Button and row clicks are passed to a DialogActionListener rather than acted
 * on here, except the close icon and the connected-state button, which dismiss. Views are built
 * once in the constructor. Each incoming device list is kept as a copy in pendingDevices, which
 * setState also reads to tell whether any device is connected.
 */
package com.lorletro.fitcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.view.CustomBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceDialogFragment extends CustomBottomDialog {

    /**
     * Length of the slide-up animation in milliseconds.
     */
    private static final long ANIM_DURATION = 250;


    private BlePulseView pulseView;
    private ViewFlipper viewFlipper;
    private TextView tvTitle;
    private RecyclerView rvDevices;
    private View dialogPanel;
    private View root;
    private DeviceListAdapter adapter;
    private DialogActionListener actionListener;
    private BaseActivity activity;
    /**
     * Starts as scanning, so the dialog first shows the scanning page with the pulse running.
     */
    private int currentState = STATE_SCANNING;
    /**
     * Copy of the latest device list; besides buffering it before the adapter exists, setState
     * scans it for a connected entry.
     */
    private List<BleDeviceInfo> pendingDevices = null;

    public interface DialogActionListener {
        void onRescanClick();
        void onContinueScanClick();
        void onDeviceConnectClick(BleDeviceInfo deviceInfo, int position);
        void onDeviceDisconnectClick(BleDeviceInfo deviceInfo, int position);
        void onBtOffOkClick();
        void onDialogDismiss();
    }

    /**
     * Views are inflated and wired immediately, so setState and updateDeviceList can be called
     * right after construction.
     */
    public BleDeviceDialogFragment(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    public void setActionListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    private void initView() {
        root = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_ble_device, getContentContainer(), false);
        bindViews(root);
        setupListeners(root);
        setupRecyclerView();
        setContentView(root);
        setCancelable(true);
        setState(currentState);
        if (pendingDevices != null) {
            adapter.setDevices(pendingDevices);
            pendingDevices = null;
        }
    }

    @Override
    public void dismiss() {
        // The listener hears every dismissal made through this method, including the close icon
        // and the connected-state button.
        if (actionListener != null) {
            actionListener.onDialogDismiss();
        }
        super.dismiss();
    }

    public void setState(int state) {
        currentState = state;
        if (viewFlipper == null) return;
        // STATE_DEVICE_LIST, STATE_DEVICE_CONNECTED and any unknown value all show page 3.
        switch (state) {
            case STATE_BT_OFF:
                viewFlipper.setDisplayedChild(0);
                break;
            case STATE_SCANNING:
                viewFlipper.setDisplayedChild(1);
                break;
            case STATE_NO_DEVICE:
                viewFlipper.setDisplayedChild(2);
                break;
            case STATE_DEVICE_LIST:
            case STATE_DEVICE_CONNECTED:
            default:
                viewFlipper.setDisplayedChild(3);
                break;
        }
        if (tvTitle != null) {
            tvTitle.setText(state == STATE_BT_OFF
                    ? "请先打开蓝牙后，重新连接"
                    : "选择设备");
        }
        // currentState may be raised to STATE_DEVICE_CONNECTED here while the page above still
        // follows the passed state; setState(STATE_DEVICE_LIST) with a connected entry in the last
        // list shows the list page, but the bottom button gets the acknowledge text and closes the
        // dialog.
        if(pendingDevices!=null){
            for(BleDeviceInfo info:pendingDevices){
                if(info.getConnectionState()==2){currentState=STATE_DEVICE_CONNECTED;}
            }
        }

        //更新button
        TextView btnContinueScan = root.findViewById(R.id.btn_continue_scan);
        btnContinueScan.setText("重新扫描");
        if(currentState==STATE_DEVICE_CONNECTED){
            btnContinueScan.setText("知道了");
        }

        if (pulseView != null) {
            // The pulse animation runs only on the scanning page.
            if (state == STATE_SCANNING) {
                pulseView.startPulse();
            } else {
                pulseView.stopPulse();
            }
        }
    }

    public void updateDeviceList(List<BleDeviceInfo> devices) {
        if (adapter != null) {
            adapter.setDevices(devices);
            // A copy is kept in both branches so setState can check connection states later.
            pendingDevices = devices != null ? new ArrayList<>(devices) : null;
        } else {
            pendingDevices = devices != null ? new ArrayList<>(devices) : null;
        }
    }

    private void bindViews(View root) {
        dialogPanel = root.findViewById(R.id.dialog_panel);
        tvTitle = root.findViewById(R.id.tv_dialog_title);
        viewFlipper = root.findViewById(R.id.view_flipper);
        pulseView = root.findViewById(R.id.pulse_view);
        rvDevices = root.findViewById(R.id.rv_devices);
    }

    private void setupListeners(View root) {

        ImageView ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());

        TextView btnRescan = root.findViewById(R.id.btn_rescan);
        btnRescan.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onRescanClick();
        });

        TextView btnContinueScan = root.findViewById(R.id.btn_continue_scan);
        btnContinueScan.setOnClickListener(v -> {
            // In the connected state this button closes the dialog; otherwise it asks the listener
            // to scan again.
            if (currentState == STATE_DEVICE_CONNECTED) {
                dismiss();
            } else if (actionListener != null) {
                actionListener.onContinueScanClick();
            }
        });

    }

    private void setupRecyclerView() {
        adapter = new DeviceListAdapter();
        adapter.setOnDeviceClickListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onConnectClick(BleDeviceInfo deviceInfo, int position) {
                if (actionListener != null) {
                    actionListener.onDeviceConnectClick(deviceInfo, position);
                }
            }

            @Override
            public void onDisconnectClick(BleDeviceInfo deviceInfo, int position) {
                if (actionListener != null) {
                    actionListener.onDeviceDisconnectClick(deviceInfo, position);
                }
            }
        });

        rvDevices.setLayoutManager(new LinearLayoutManager(activity));
        rvDevices.setAdapter(adapter);
    }


    private void playEnterAnimation() {
        if (dialogPanel != null) {
            // Moves the panel from one panel height below its place up to its resting position.
            TranslateAnimation slideUp = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            slideUp.setDuration(ANIM_DURATION);
            dialogPanel.startAnimation(slideUp);
        }
    }

    /**
     * Numbered apart from BleConnectionController's states: here 3 and 4 mean list and connected,
     * while the controller uses them for device found and connecting.
     */
    public static final int STATE_BT_OFF = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_NO_DEVICE = 2;
    public static final int STATE_DEVICE_LIST = 3;
    public static final int STATE_DEVICE_CONNECTED = 4;
}
