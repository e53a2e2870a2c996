/*
 * Runs the screen for adding or editing a saved place: the user names it and picks an address
 * either by typing, which runs a suggestion search, or by dragging the map, which reverse-geocodes
 * the camera centre. Both searches rebuild addressList, which is shown in a bottom-sheet
 * RecyclerView. Tapping a row sets poiItem and the icon config, moves the map, drops an icon
 * marker and fills the address field. The isClick flag keeps that camera move from starting a
 * reverse geocode, isFillingText keeps filled-in text from starting a search, and markerRequestId
 * drops stale icon loads. Saving posts to the add or the update endpoint depending on whether an
 * addressId extra was given; on success, and after a delete, it posts an "update_address" event
 * carrying userId and finishes.
 */
package com.zalderen.family.activity;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.ConfigImgUrl;
import com.zalderen.family.bean.LogBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivitySetLocalAddressBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.IconPickerBottomSheet;
import com.zalderen.family.util.KeyboardUtils;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.NiceImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives map camera callbacks, which drive reverse geocoding when the user drags the map. The
 * location listener callbacks are empty, and the listener is passed to removeUpdates in onDestroy.
 */
public class SetLocalAddressActivity extends BaseActivity<ActivitySetLocalAddressBinding> implements TencentMap.OnCameraChangeListener, TencentLocationListener {

    private TencentLocationManager mLocationManager;
    /**
     * Icon config used to draw the marker and to supply the saved tag. It is set to the first
     * config on a row tap, to the config matching the stored tag when editing, or to the picker's
     * choice. It stays null in edit mode when no config matches the stored tag.
     */
    private ConfigImgUrl imgUrl;
    private TencentSearch tencentSearch;
    /**
     * Controller for the llBottom sheet that holds the result list; it is built in
     * initBottomSheetConfig.
     */
    private BottomSheetBehavior behavior;
    /**
     * Set by a row tap just before updateMap and cleared 200 ms later, so camera-finished events
     * in that window do not replace the chosen row's list with reverse-geocode results.
     */
    private boolean isClick;
    /**
     * Taken from DataCache, while userId, targetType and addressId come from the intent; an
     * addressId of 0 means add mode.
     */
    private int familyId;
    private int userId;
    private int targetType;
    private int addressId;

    /**
     * The single marker currently on the map. The marker-click listener compares against it by
     * identity to decide whether to open the icon picker.
     */
    private Marker currentMarker;
    /**
     * Rows backing the adapter. They are rebuilt from scratch by each suggestion or
     * reverse-geocode response and cleared when the address text becomes empty.
     */
    private final List<PoiItem> addressList = new ArrayList<>();
    /**
     * The chosen location. Both save paths refuse to submit while it is null; it is set by a row
     * tap or by the loaded detail in edit mode.
     */
    private PoiItem poiItem;
    /**
     * Icon configs parsed from config.json in assets during onCreate. Index 0 is the default icon
     * for a tapped row and the preselected entry in the picker.
     */
    private final List<ConfigImgUrl> configList = new ArrayList<>();
    private IconPickerBottomSheet bottomSheet;
    private boolean isFillingText; // 标记是否正在程序化填充etAddress的文本
    /**
     * Tag of the record loaded in edit mode. updateLocationAddress sends it when imgUrl is null.
     */
    private int savedTag;
    /**
     * Generation counter for marker icon loads. Example: updateMap's removeMarker raises it to 1,
     * and createFinishMarker captures 2. If the clear button then calls removeMarker, the counter
     * becomes 3, so the Glide callback sees 3 ≠ 2 and adds no marker.
     */
    private int markerRequestId;

    /**
     * Adapter over addressList; each row shows the item's name and address.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            PoiItem item = addressList.get(position);
            itemViewHolder.tv_name.setText(item.name);
            itemViewHolder.tv_address.setText(item.address);
            // A row tap makes the row the selection and resets the icon to the first config. It
            // sets isClick before updateMap so the resulting camera move is ignored. It fills the
            // address through setAddressText so no new search starts, then hides the sheet and
            // keyboard.
            itemViewHolder.ll_item.setOnClickListener(view -> {
                poiItem = item;
                imgUrl = configList.get(0);
                isClick = true;
                LatLng latLng = new LatLng(poiItem.lat, poiItem.lng);
                updateMap(latLng, true);
                setAddressText(item.address);
                binding.llBottom.setVisibility(View.INVISIBLE);
                KeyboardUtils.hideKeyboard(binding.etAddress);
            });
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout ll_item;
            public TextView tv_name;
            public TextView tv_address;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_address = itemView.findViewById(R.id.tv_address);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    };

    @Override
    protected ActivitySetLocalAddressBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySetLocalAddressBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("新增常用地址");
        familyId = DataCache.getInstance().getFamilyId();
        // A missing targetType defaults to 1. A missing addressId stays 0, which keeps the screen
        // in add mode.
        userId = getIntent().getIntExtra("userId", 0);
        targetType = getIntent().getIntExtra("targetType", 1);
        addressId = getIntent().getIntExtra("addressId", 0);
        // 16 dp converted to pixels; the outline provider plus setClipToOutline clip the map view
        // to a rounded rectangle of that radius.
        int radius = AppUtil.dip2px(this, 16f);
        binding.mapView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        binding.mapView.setClipToOutline(true);
        tencentSearch = new TencentSearch(this);
        binding.ivCleanName.setOnClickListener(view -> binding.etPlaceName.setText(""));
        // Clearing the text runs the address watcher with isFillingText false, so the list is
        // emptied and the sheet hidden. The marker is also removed, and any pending icon load is
        // invalidated.
        binding.ivCleanAddress.setOnClickListener(view -> {
            binding.etAddress.setText("");
            removeMarker();
        });
        // Only an existing record can be deleted, so the header's delete icon is shown only in
        // edit mode.
        if (addressId != 0) {
            binding.header.ivMore.setVisibility(View.VISIBLE);
            binding.header.ivMore.setImageResource(R.mipmap.icon_delete);
            binding.header.ivMore.setOnClickListener(view -> showDialog());
        }

        binding.etPlaceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only toggles the clear button for the name field; the name never starts a
                // search.
                String keyword = charSequence.toString().trim();
                if (keyword.isEmpty()) {
                    binding.ivCleanName.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivCleanName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String keyword = charSequence.toString().trim();
                if (keyword.isEmpty()) {
                    binding.ivCleanAddress.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivCleanAddress.setVisibility(View.VISIBLE);
                }
                // 程序化填充文本时不触发搜索
                if (isFillingText) {
                    return;
                }
                // An empty field empties the list and hides the sheet. Otherwise every keystroke
                // starts a new suggestion request, and each response replaces the list.
                if (keyword.isEmpty()) {
                    addressList.clear();
                    updateData();
                } else {
                    requestSuggestionByInput();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // no-op
            }
        });
        // The confirm button only hides the result sheet; the current selection is kept.
        binding.tvConfirm.setOnClickListener(view -> binding.llBottom.setVisibility(View.INVISIBLE));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        TencentMap tencentMap = binding.mapView.getMap();
        mLocationManager = TencentLocationManager.getInstance(this.getApplicationContext());
        // The camera listener is registered only once the map has loaded. If a last known location
        // exists, the camera jumps there at zoom 16 and that point is reverse-geocoded to fill the
        // list; without one the list stays empty until the user searches or drags.
        tencentMap.addOnMapLoadedCallback(() -> {
            tencentMap.setOnCameraChangeListener(SetLocalAddressActivity.this);
            TencentLocation lastKnownLocation = mLocationManager.getLastKnownLocation();
            if (lastKnownLocation != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()), 16f);
                binding.mapView.getMap().moveCamera(cameraUpdate);
                reverseGeocode(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            }
        });
        // Only the current marker opens the icon picker. Returning false leaves the map's default
        // marker-click handling in place.
        tencentMap.setOnMarkerClickListener(marker -> {
            if (currentMarker == marker) {
                showSelectDialog();
            }
            return false;
        });
        binding.ivLocation.setImageDrawable(AppUtil.createPinDrawable(this));
        // addressId decides the endpoint: non-zero updates the existing record, 0 creates a new
        // one.
        binding.tvSave.setOnClickListener(view -> {
            if (addressId != 0) {
                updateLocationAddress();
            } else {
                addLocationAddress();
            }
        });

        // loadLocalData fills configList synchronously before the detail request is sent, so
        // configWithAddressData can look up the stored tag when the response arrives.
        initBottomSheetConfig();
        loadLocalData();
        if (addressId != 0) {
            requestAddressData();
        }
    }

    /**
     * 在不触发搜索逻辑的情况下更新etAddress的文本内容
     * @param text 要设置的文本
     */
    private void setAddressText(String text) {
        // setText calls the TextWatcher synchronously, so the flag is only true while the watcher
        // runs; the watcher still updates the clear button but skips the search.
        isFillingText = true;
        binding.etAddress.setText(text);
        isFillingText = false;
    }

    private void showDialog() {
        DWCustomDialog dwCustomDialog = new DWCustomDialog(this);
        dwCustomDialog.setTitleText("温馨提示");
        dwCustomDialog.setContent("确定要删除该地址吗？");
        dwCustomDialog.setTvCancelTitle("取消");
        dwCustomDialog.setTvConfirmTitle("确定");
        // Deletion runs only when the user confirms in the dialog; cancelling does nothing.
        dwCustomDialog.setOnConfirmClickListener(this::deleteAddress);
        dwCustomDialog.show();
    }

    private void deleteAddress() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", addressId);
        showLoadDialog("删除中...");
        // Posts the record id. On success the refresh event and finish run on the UI thread; on
        // error or failure the loading dialog is closed and the message is shown as a toast,
        // leaving the screen open.
        networkManager.post("abodeapi/appguardian/place/delete", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoadDialog();
                runOnUiThread(() -> {
                    EventBus.getDefault().post(new MessageEvent("update_address").setValue(userId));
                    finish();
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    private void requestAddressData() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", addressId);
        showLoadDialog("加载中...");
        // Loads the saved record in edit mode; the result is applied on the UI thread because it
        // touches views.
        networkManager.get("abodeapi/appguardian/place/detail", params, AddressBean.class, new NetworkManager.ApiCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean result) {
                dismissLoadDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configWithAddressData(result);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    private void configWithAddressData(AddressBean addressBean) {
        binding.etPlaceName.setText(addressBean.getPlaceName());
        // Fills the address without starting a suggestion search, then rebuilds poiItem from the
        // stored fields.
        setAddressText(addressBean.getAddress());
        poiItem = new PoiItem();
        poiItem.address = addressBean.getAddress();
        poiItem.name = addressBean.getAddressName();
        // Latitude and longitude arrive as strings and are converted with Double.parseDouble.
        poiItem.lat = Double.parseDouble(addressBean.getLatitude());
        poiItem.lng = Double.parseDouble(addressBean.getLongitude());
        //根据标签配置
        savedTag = addressBean.getTag();
        // The marker is drawn only when the stored tag matches a config, because
        // createFinishMarker loads the icon from imgUrl. Otherwise the map is left unchanged and
        // savedTag carries the tag into an update.
        imgUrl = getImgUrl(addressBean.getTag());
        if (imgUrl != null) {
            LatLng latLng = new LatLng(poiItem.lat, poiItem.lng);
            updateMap(latLng, true);
        }
    }

    /**
     * Linear search returning the first config whose tag equals the argument, or null. Example:
     * with configs tagged 1, 2, 3 and tag 2, the second entry is returned; with tag 9, null.
     */
    private ConfigImgUrl getImgUrl(int tag) {
        for (int i = 0; i < configList.size(); i++) {
            ConfigImgUrl imgUrl = configList.get(i);
            if (imgUrl.getTag() == tag) {
                return imgUrl;
            }
        }
        return null;
    }

    private void initBottomSheetConfig() {
        // Peek height is 220 dp. The expanded offset and maximum height are both 346 dp, and the
        // maximum width is the screen width.
        int peekHeight = AppUtil.dip2px(this, 220);
        int topOffset = AppUtil.dip2px(this, 346);
        behavior = BottomSheetBehavior.from(binding.llBottom);
        //设置底部View初始高度
        behavior.setPeekHeight(peekHeight);
        //设置为true时，用户可以将BottomSheet滑到屏幕外，相当于隐藏了
        behavior.setHideable(true);
        // setFitToContents is called twice; the later call with true is the one in effect.
        behavior.setFitToContents(false);
        behavior.setDraggable(true);
        // 设置内容自适应
        behavior.setFitToContents(true);
        // 设置展开之后到屏幕顶端的距离
        behavior.setExpandedOffset(topOffset);
        // 设置折叠状态
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setMaxWidth(AppUtil.getWidth(this));
        behavior.setMaxHeight(topOffset);
        // 这里监听状态变化
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Parses config.json as a list of ConfigImgUrl. If Gson yields null, configList stays empty.
     */
    private void loadLocalData() {
        String json = AppUtil.readJsonFromAssets(this, "config.json");
        List<ConfigImgUrl> tempConfigList = new Gson().fromJson(json, new TypeToken<List<ConfigImgUrl>>() {
        }.getType());
        if (tempConfigList != null) {
            configList.addAll(tempConfigList);
        }
    }

    /**
     * Checks run in order: place name, address text, then a chosen poiItem. The first failing
     * check shows a toast and stops without a request.
     */
    private void addLocationAddress() {
        String placeName = binding.etPlaceName.getText().toString().trim();
        if (placeName.isEmpty()) {
            AppUtil.toastMessage("请设置常去点名称");
            return;
        }
        String address = binding.etAddress.getText().toString().trim();
        if (address.isEmpty()) {
            AppUtil.toastMessage("请输入地址名称搜索或拖动地图选择地址");
            return;
        }
        if (poiItem == null) {
            AppUtil.toastMessage("请输入地址名称搜索或拖动地图选择地址");
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetId", userId);
        params.put("targetType", targetType);
        params.put("placeName", placeName);
        params.put("address", address);
        params.put("addressName", poiItem.name);
        // Coordinates are sent as strings through string concatenation; the tag comes from the
        // current icon config.
        params.put("latitude", poiItem.lat + "");
        params.put("longitude", poiItem.lng + "");
        params.put("tag", imgUrl.getTag());
        showLoadDialog("处理中...");
        networkManager.post("abodeapi/appguardian/place/add", params, LogBean.class, new NetworkManager.ApiCallback<LogBean>() {
            @Override
            public void onSuccess(LogBean result) {
                // The refresh event is posted before dismissing and finishing, so listeners keyed
                // on userId can reload the list.
                EventBus.getDefault().post(new MessageEvent("update_address").setValue(userId));
                dismissLoadDialog();
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Same checks as addLocationAddress. The request additionally carries the record id and sends
     * userId rather than targetId and targetType.
     */
    private void updateLocationAddress() {
        String placeName = binding.etPlaceName.getText().toString().trim();
        if (placeName.isEmpty()) {
            AppUtil.toastMessage("请设置常去点名称");
            return;
        }
        String address = binding.etAddress.getText().toString().trim();
        if (address.isEmpty()) {
            AppUtil.toastMessage("请输入常去点地址");
            return;
        }
        if (poiItem == null) {
            AppUtil.toastMessage("请输入地址名称搜索或拖动地图选择地址");
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", addressId);
        params.put("familyId", familyId);
        params.put("userId", userId);
        params.put("placeName", placeName);
        params.put("address", address);
        params.put("addressName", poiItem.name);
        params.put("latitude", poiItem.lat + "");
        params.put("longitude", poiItem.lng + "");
        // Falls back to the loaded record's tag when the stored tag matched no config and the user
        // has not picked an icon.
        params.put("tag", imgUrl != null ? imgUrl.getTag() : savedTag);
        showLoadDialog("处理中...");
        networkManager.post("abodeapi/appguardian/place/update", params, LogBean.class, new NetworkManager.ApiCallback<LogBean>() {
            @Override
            public void onSuccess(LogBean result) {
                EventBus.getDefault().post(new MessageEvent("update_address").setValue(userId));
                dismissLoadDialog();
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * 根据搜索框文本发起地址建议搜索
     */
    private void requestSuggestionByInput() {
        // Re-reads the field rather than taking the watcher's text, and skips empty input and a
        // destroyed activity.
        String keyword = binding.etAddress.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        SuggestionParam param = new SuggestionParam().keyword(keyword);

        // 设置搜索区域
        TencentLocation lastKnownLocation = mLocationManager.getLastKnownLocation();
        if (lastKnownLocation != null) {
            String city = lastKnownLocation.getCity();
            // A city name ending in the suffix character loses that last character before being
            // used as the region.
            if (city != null && city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            if (city != null && !city.isEmpty()) {
                param.region(city);
            }
            // 参考当前位置
            LatLng center = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            param.location(center);
        }
        tencentSearch.suggestion(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {

                // Runs on the UI thread and re-checks isDestroyed, since the response can arrive
                // after the screen closes.
                runOnUiThread(() -> {
                    // 页面已销毁则不更新UI
                    if (isDestroyed()) {
                        return;
                    }
                    SuggestionResultObject object = (SuggestionResultObject) baseObject;
                    // Only a status of 0 with non-null data rebuilds the list; any other response,
                    // like onFailure, leaves the current rows shown.
                    if (object != null && object.status == 0 && object.data != null) {
                        // 使用当前位置兜底经纬度
                        TencentLocation lastKnownLocation = mLocationManager.getLastKnownLocation();
                        // Suggestions without coordinates take the last known location, or 0,0
                        // when there is none.
                        double fallbackLat = lastKnownLocation != null ? lastKnownLocation.getLatitude() : 0;
                        double fallbackLng = lastKnownLocation != null ? lastKnownLocation.getLongitude() : 0;

                        addressList.clear();
                        for (SuggestionResultObject.SuggestionData d : object.data) {
                            PoiItem item = new PoiItem();
                            // 名称用标题，地址用详细地址字段
                            item.name = d.title;
                            item.address = d.address;

                            if (d.latLng != null) {
                                item.lat = d.latLng.latitude;
                                item.lng = d.latLng.longitude;
                            } else {
                                item.lat = fallbackLat;
                                item.lng = fallbackLng;
                            }
                            addressList.add(item);
                        }
                        // Sorting happens before the adapter refresh, so the nearest suggestion is
                        // the row scrolled to at the top.
                        sortByDistanceFromSelf();
                        updateData();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
            }
        });
    }

    /**
     * 根据腾讯定位SDK获取到的当前位置对地址列表进行距离升序排序
     */
    private void sortByDistanceFromSelf() {
        // Needs a last known location and at least two rows. Collections.sort is stable, so rows
        // at equal distance keep the server's order. Rows that got the fallback coordinates have
        // distance 0 and sort first.
        TencentLocation self = mLocationManager.getLastKnownLocation();
        if (self == null || addressList.size() < 2) {
            return;
        }
        double selfLat = self.getLatitude();
        double selfLng = self.getLongitude();
        Collections.sort(addressList, (a, b) -> {
            double da = distanceMeters(selfLat, selfLng, a.lat, a.lng);
            double db = distanceMeters(selfLat, selfLng, b.lat, b.lng);
            return Double.compare(da, db);
        });
    }

    /**
     * 两点间距离计算（米）
     */
    private double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere with a mean radius of 6,371,000 m. Example: points 0.01°
        // apart in latitude give dLat ≈ 0.00017453 rad, c ≈ 0.00017453 and a distance of about
        // 1,112 m.
        double R = 6371000; // 地球半径（米）
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c;
    }

    /**
     * 逆地址解析：基于经纬度获取详细位置及周边POI
     */
    private void reverseGeocode(double lat, double lng) {
        // Requests the address of the point plus nearby POIs: the first page, up to 20 entries.
        Geo2AddressParam param = new Geo2AddressParam(new LatLng(lat, lng));
        // 返回周边POI
        param.getPoi(true);
        // 设置POI选项
        param.setPoiOptions(new Geo2AddressParam.PoiOptions().setPolicy(1).setPageSize(20).setPageIndex(1));

        tencentSearch.geo2address(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                Geo2AddressResultObject object = (Geo2AddressResultObject) baseObject;
                // A null result is ignored before switching threads, so the list stays as it was.
                if (object == null || object.result == null) {
                    return;
                }
                runOnUiThread(() -> {
                    // The list is rebuilt with the geocoded centre first, then the POIs, giving at
                    // most 21 rows. The centre row is named by the recommended formatted address
                    // when present, otherwise by the raw address, and keeps the queried
                    // coordinates. POIs without coordinates also use the queried point, and
                    // entries with an empty address are skipped.
                    addressList.clear();
                    // 首先加入逆地址解析的具体位置
                    Geo2AddressResultObject.ReverseAddressResult r = object.result;
                    PoiItem centerItem = new PoiItem();

                    centerItem.name = (r.formatted_addresses != null && r.formatted_addresses.recommend != null)
                            ? r.formatted_addresses.recommend : r.address;
                    centerItem.address = r.address;
                    centerItem.lat = lat;
                    centerItem.lng = lng;
                    // 仅在地址非空时加入列表
                    if (!r.address.isEmpty()) {
                        addressList.add(centerItem);
                    }

                    // 其次加入周边POI，并在地址为空时跳过
                    if (r.pois != null) {
                        for (Poi p : r.pois) {
                            PoiItem item = new PoiItem();
                            item.name = p.title;
                            item.address = p.address;

                            if (p.latLng != null) {
                                item.lat = p.latLng.latitude;
                                item.lng = p.latLng.longitude;
                            } else {
                                item.lat = lat;
                                item.lng = lng;
                            }
                            if (!p.address.isEmpty()) {
                                addressList.add(item);
                            }
                        }
                    }
                    updateData();
                });
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
            }
        });
    }

    /**
     * An empty list hides the sheet and returns early. A non-empty list shows the sheet, refreshes
     * all rows and scrolls to the first one.
     */
    private void updateData() {
        if (addressList.isEmpty()) {
            binding.llBottom.setVisibility(View.INVISIBLE);
            return;
        }
        binding.llBottom.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        if (!addressList.isEmpty()) {
            binding.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Removes the old marker first, so at most one marker is ever added per call. isUpdate true
     * recentres the camera at zoom 15 with no tilt or rotation; the icon picker passes false to
     * keep the current view. isClick is cleared 200 ms later, closing the window in which
     * camera-finished events are ignored.
     */
    private void updateMap(LatLng latLng, boolean isUpdate) {
        removeMarker();
        TencentMap tencentMap = binding.mapView.getMap();
        if (isUpdate) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0));
            tencentMap.moveCamera(cameraUpdate);
        }
        createFinishMarker(latLng);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 200);
    }


    /**
     * The counter is raised even when no marker exists, so an icon load still in flight is
     * discarded.
     */
    private void removeMarker() {
        markerRequestId++;
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
    }

    /**
     * Inflates the marker layout and loads the icon bitmap from imgUrl with Glide. Only the latest
     * request, identified by the captured counter, renders the view into a descriptor and adds the
     * marker.
     */
    private void createFinishMarker(LatLng finishLatLng) {
        View view = View.inflate(this, R.layout.local_marker_layout, null);
        NiceImageView imageView = view.findViewById(R.id.iv_icon);
        final int requestId = ++markerRequestId;
        Glide.with(this)
                .asBitmap()
                .load(imgUrl.getImgUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestId != markerRequestId) {
                                    return;
                                }
                                imageView.setImageBitmap(resource);
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                                MarkerOptions markerOptions = new MarkerOptions(finishLatLng)
                                        .icon(bitmapDescriptor)//设置Marker点的图标
                                        .flat(true)//设置Marker是否平贴地面
                                        .anchor(1, 1);
                                currentMarker = binding.mapView.getMap().addMarker(markerOptions);
                            }
                        });
                    }

                    // If the load fails, no marker is added and currentMarker stays null after the
                    // earlier removeMarker.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * 打开地点图标选择弹窗
     */
    private void showSelectDialog() {
        // Reached only from a click on currentMarker, which only updateMap creates after its
        // callers have set poiItem. Index 0 is preselected whatever icon is shown. Confirming
        // redraws the marker with the new icon without moving the camera.
        bottomSheet = new IconPickerBottomSheet(this)
                .setTitle("更换地点图标")
                .setIconUrls(configList)
                .setIconSizeDp(64f, 64f)
                .setSelectedIndex(0)
                .setOnConfirmListener(position -> {
                    imgUrl = configList.get(position);
                    LatLng latLng = new LatLng(poiItem.lat, poiItem.lng);
                    updateMap(latLng, false);
                    bottomSheet.dismiss();
                });
        bottomSheet.show();
    }

    /**
     * The map view needs the activity's lifecycle calls forwarded to it; this and the next three
     * overrides do that.
     */
    @Override
    protected void onStart() {
        super.onStart();
        binding.mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        // Destroys the map view and removes this activity as a location listener.
        super.onDestroy();
        binding.mapView.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * The drag-to-pick path: outside the post-tap window, expands the sheet and reverse-geocodes
     * the new camera centre, replacing the list.
     */
    @Override
    public void onCameraChangeFinished(CameraPosition position) {
        if (isClick) {
            return;
        }
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // 地图移动结束后，基于中心点进行逆地址解析
        reverseGeocode(position.target.latitude, position.target.longitude);
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Plain holder for one list row or the chosen location. lat and lng are 0 until set.
     */
    static class PoiItem {
        String name;
        double lat;
        double lng;
        String address;
    }
}
