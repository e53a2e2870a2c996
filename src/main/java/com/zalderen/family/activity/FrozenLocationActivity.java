/*
 * Lets the user pick a location to freeze for a family member, either one of the saved places
 * loaded from the server or a custom point found on the map. Saved places fill dataList, which
 * backs a dropdown. Picking one sets addressBean, moves the map there and locks the address field.
 * In custom mode addressBean stays null: camera stops reverse-geocode the map center, and typing
 * fetches keyword suggestions, both refilling addressList in a bottom-sheet list whose tapped row
 * becomes poiItem. Save posts the chosen coordinates with the field text, broadcasts an event and
 * closes, while the isClick and isFillingText flags stop programmatic map moves and text fills
 * from retriggering searches.
 */
package com.zalderen.family.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.adapter.OptionAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.ConfigImgUrl;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivityFrozenLocationBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.KeyboardUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

public class FrozenLocationActivity extends BaseActivity<ActivityFrozenLocationBinding> implements TencentMap.OnCameraChangeListener, TencentLocationListener {

    /**
     * Read from the launching intent, defaulting to 0 when absent, and sent with both the
     * place-list and freeze requests.
     */
    private int familyId;
    /**
     * Assigned in initBottomSheetConfig during onCreate; the dropdown and camera handlers switch
     * its state between expanded and hidden.
     */
    private BottomSheetBehavior behavior;
    private TencentSearch tencentSearch;
    private TencentLocationManager mLocationManager;

    /**
     * Saved places from the server with the custom entry appended last; the dropdown is rebuilt
     * from it each time it opens.
     */
    private final List<AddressBean> dataList = new ArrayList<>();
    /**
     * Candidates shown in the bottom sheet; every suggestion or reverse-geocode result clears and
     * replaces it, and the adapter reads it directly.
     */
    private final List<PoiItem> addressList = new ArrayList<>();


    /**
     * The single selection marker; updateMap removes it before adding a new one, so at most one is
     * on the map.
     */
    private Marker currentMarker;
    /**
     * Set by a row tap and reset 200 ms after updateMap, so the camera stop caused by that
     * programmatic move does not reverse-geocode and overwrite the list just chosen from.
     */
    private boolean isClick;
    /**
     * Non-null means a saved place is selected; null means custom mode. It gates the camera
     * handlers and decides which coordinates are saved.
     */
    private AddressBean addressBean;
    private PopupWindow popupWindow;
    /**
     * Last row tapped in the list; in custom mode saving is refused until one exists.
     */
    private PoiItem poiItem;
    private TencentMap.OnMapLoadedCallback mapLoadedCallback;
    /**
     * True only while setAddressText runs, so the text watcher skips the suggestion search for
     * text the code itself filled in.
     */
    private boolean isFillingText;
    private ConfigImgUrl imgUrl;

    /**
     * One list row. Coordinates fall back to a reference point when the source result carries
     * none, so every row can be placed and sorted.
     */
    static class PoiItem {
        String name;
        String address;
        double lat;
        double lng;
    }

    @Override
    protected ActivityFrozenLocationBinding getViewBinding(LayoutInflater inflater) {
        return ActivityFrozenLocationBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("选择冻结地址");
        familyId = getIntent().getIntExtra("familyId", 0);
        // 16 dp converted to pixels for the rounded corners of the map view.
        int radius = AppUtil.dip2px(FrozenLocationActivity.this, 16);
        binding.mapView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 设置圆角裁剪
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline is only used for shadows; enabling it makes the map actually
        // clip to the rounded rectangle.
        binding.mapView.setClipToOutline(true);
        tencentSearch = new TencentSearch(this);
        binding.etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so whitespace-only input counts as empty.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    binding.ivCleanAddress.setVisibility(View.INVISIBLE);
                }else{
                    binding.ivCleanAddress.setVisibility(View.VISIBLE);
                }
                // The clear icon is updated before this check, so programmatic fills still show or
                // hide it; only the search is skipped.
                if (isFillingText) {
                    return;
                }
                // An empty field clears the candidates, and updateData then hides the bottom
                // sheet.
                if (keyword.isEmpty()) {
                    addressList.clear();
                    updateData();
                } else {
                    requestSuggestionByInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the text goes through the watcher above, which empties the list.
        binding.ivCleanAddress.setOnClickListener(v -> binding.etAddress.setText(""));
        binding.tvConfirm.setOnClickListener(v -> binding.llBottom.setVisibility(View.INVISIBLE));

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        // adapter is a field initialized at construction, so it already exists here.
        binding.recyclerView.setAdapter(adapter);

        TencentMap tencentMap = binding.mapView.getMap();
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());

        // The camera listener is attached only once the map has loaded. The map then centers on
        // the last known position at zoom 16 and geocodes it directly; with no known position the
        // camera stays put and nothing is geocoded until the user moves the map.
        mapLoadedCallback = () -> {
            if (!isDestroyed()) {
                tencentMap.setOnCameraChangeListener(FrozenLocationActivity.this);
                // 获取最后一次定位到的位置
                TencentLocation location = mLocationManager.getLastKnownLocation();
                if (location != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 16f
                    );
                    binding.mapView.getMap().moveCamera(cameraUpdate);
                    reverseGeocode(location.getLatitude(), location.getLongitude());
                }
            }
        };
        // Kept in a field so onDestroy can remove the same callback.
        tencentMap.addOnMapLoadedCallback(mapLoadedCallback);
        binding.ivLocation.setImageDrawable(AppUtil.createPinDrawable(this));
        binding.tvSave.setOnClickListener(v -> frozenLocation());

        initBottomSheetConfig();
        binding.llSelect.setOnClickListener(this::showDropdown);
        // The screen starts in custom mode, matching addressBean being null.
        binding.tvName.setText("自定义");
        requestAddressData();
    }
    /**
     * setText calls the text watcher synchronously, so the flag is still true when onTextChanged
     * checks it and the suggestion search is skipped.
     */
    private void setAddressText(String address) {
        isFillingText = true;
        binding.etAddress.setText(address);
        isFillingText = false;
    }

    /**
     * Builds a fresh popup and OptionAdapter over dataList on each open, so it always shows the
     * current saved places.
     */
    private void showDropdown(View anchorView) {
        // 加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_custom_dropdown, null);
        ListView listView = contentView.findViewById(R.id.list_view);

        // 创建自定义适配器
        OptionAdapter adapter = new OptionAdapter(this, dataList);
        listView.setAdapter(adapter);

        // 设置点击事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AddressBean selectedItem = dataList.get(position);
            binding.tvName.setText(selectedItem.getPlaceName());
            // The branch is chosen by name text, so any entry whose name equals the custom label
            // is treated as custom mode.
            if (selectedItem.getPlaceName().equals("自定义")) {
                // Clearing addressBean re-enables map-driven geocoding and the center pin in the
                // camera handlers.
                addressBean = null;
                binding.etAddress.setEnabled(true);
                binding.ivLocation.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                binding.etAddress.setEnabled(true);
                binding.ivCleanAddress.setVisibility(View.VISIBLE);
            } else {
                // Set before updateMap so the camera handlers ignore this move. parseDouble throws
                // if the stored latitude or longitude string is not numeric.
                addressBean = selectedItem;
                Double lat = Double.parseDouble(selectedItem.getLatitude());
                Double lng = Double.parseDouble(selectedItem.getLongitude());
                updateMap(new LatLng(lat, lng), true);
                binding.ivLocation.setVisibility(View.INVISIBLE);
                // Relies on the sheet being hideable, set in initBottomSheetConfig.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Filled through setAddressText so no suggestion search runs for the saved
                // address.
                setAddressText(selectedItem.getAddress());
                binding.etAddress.setEnabled(false);
                binding.ivCleanAddress.setVisibility(View.INVISIBLE);
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // 创建 PopupWindow，宽度与按钮保持一致
        popupWindow = new PopupWindow(
                contentView,
                anchorView.getWidth(), // 宽度与点击的按钮一致
                WindowManager.LayoutParams.WRAP_CONTENT,
                true
        );

        // 设置背景和动画
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.DropdownAnimation);

        // 显示下拉框，并设置垂直偏移
        int verticalOffset = AppUtil.dip2px(this, 5); // 设置垂直偏移量
        // Drops the popup 5 dp below the anchor with no horizontal shift; its width was set to the
        // anchor's width.
        popupWindow.showAsDropDown(anchorView, 0, verticalOffset);
    }

    /**
     * Peek height 220 dp and maximum height 346 dp, both converted to pixels; the sheet starts
     * collapsed at the peek height.
     */
    private void initBottomSheetConfig() {
        int peekHeight = AppUtil.dip2px(this, 220);
        int maxHeight = AppUtil.dip2px(FrozenLocationActivity.this, 346);
        behavior = BottomSheetBehavior.from(binding.llBottom);
        behavior.setPeekHeight(peekHeight); // 默认显示高度

        // Needed because the dropdown sets STATE_HIDDEN when a saved place is chosen.
        behavior.setHideable(true); // 允许完全隐藏

        behavior.setFitToContents(false); // 不自动适应内容高度
        behavior.setDraggable(true); // 允许拖拽
        behavior.setFitToContents(true); // 适应内容大小
        behavior.setExpandedOffset(maxHeight); // 展开时距顶部的偏移
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setMaxWidth(AppUtil.getWidth(this));
        behavior.setMaxHeight(maxHeight);

        // 添加监听器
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
     * Shows a loading dialog that every callback dismisses, then loads the family's saved places
     * for the cached user.
     */
    private void requestAddressData() {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("userId", DataCache.getInstance().getUserId());
        showLoadDialog("加载中...");
        manager.getList("abodeapi/appguardian/place/list", params, AddressBean.class, new NetworkManager.ApiCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                dismissLoadDialog();
                runOnUiThread(() -> {
                    // A null result or a destroyed screen leaves dataList as it was.
                    if (!isDestroyed() && data != null) {
                        dataList.clear();
                        dataList.addAll(data);
                        // The custom entry is appended after the server places, so it is always
                        // the last dropdown option.
                        addAddress();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors only show a toast; the dropdown then holds whatever dataList had before.
                dismissLoadDialog();
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void addAddress() {
        // The custom option; its name must match the label showDropdown compares against.
        dataList.add(new AddressBean(0, "自定义", "未设置", R.mipmap.icon_local));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map view needs each lifecycle event forwarded, here and in the three callbacks
        // below, plus onDestroy.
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

    /**
     * 关键词输入提示（地址联想），给用户实时候选结果
     * 当输入框内容变化时触发，显示“模糊匹配”的地址或POI建议
     * 适用于用户正在输入地址关键词（如“煤山”）的场景
     */
    private void requestSuggestionByInput() {
        // Reads the field again instead of the watcher argument and stops on empty text or a
        // destroyed screen.
        String keyword = binding.etAddress.getText().toString().trim();
        if (keyword.isEmpty() || isDestroyed()) {
            return;
        }

        SuggestionParam suggestionParam = new SuggestionParam().keyword(keyword);
        TencentLocation location = mLocationManager.getLastKnownLocation();
        if (location != null) {
            String city = location.getCity();
            // A city name ending in that suffix has it cut off, so a three-character name becomes
            // two, before it is used as the search region.
            if (city != null && city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            if (city != null && !city.isEmpty()) {
                suggestionParam.region(city);
            }
            // The last known position biases suggestions toward the user; without one the keyword
            // is searched with no region or location.
            suggestionParam.location(new LatLng(location.getLatitude(), location.getLongitude()));
        }

        tencentSearch.suggestion(suggestionParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                // Results are applied on the UI thread and dropped if the screen is gone.
                runOnUiThread(() -> {
                    if (isDestroyed()) {
                        return;
                    }
                    SuggestionResultObject obj = (SuggestionResultObject) baseObject;
                    // A non-zero status or missing data leaves the current list untouched.
                    if (obj == null || obj.status != 0 || obj.data == null) {
                        return;
                    }
                    TencentLocation location = mLocationManager.getLastKnownLocation();
                    // When there is no known position these default to 0, but
                    // sortByDistanceFromSelf then returns early, so 0,0 never affects the order.
                    double currentLat = location != null ? location.getLatitude() : 0;
                    double currentLng = location != null ? location.getLongitude() : 0;
                    addressList.clear();
                    for (SuggestionResultObject.SuggestionData item : obj.data) {
                        PoiItem poi = new PoiItem();
                        poi.name = item.title;
                        poi.address = item.address;
                        if (item.latLng != null) {
                            poi.lat = item.latLng.latitude;
                            poi.lng = item.latLng.longitude;
                        } else {
                            // Suggestions without coordinates take the user's own position, so
                            // they sort as distance zero and appear first.
                            poi.lat = currentLat;
                            poi.lng = currentLng;
                        }
                        addressList.add(poi);
                    }
                    sortByDistanceFromSelf();
                    updateData();
                });
            }

            // Failures are ignored; the list keeps its previous contents.
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Nearest first from the last known position. It does nothing without a position or with fewer
     * than two items, and the stable sort keeps service order for equal distances.
     */
    private void sortByDistanceFromSelf() {
        TencentLocation selfLocation = mLocationManager.getLastKnownLocation();
        if (selfLocation == null || addressList.size() < 2) {
            return;
        }
        double selfLat = selfLocation.getLatitude();
        double selfLng = selfLocation.getLongitude();
        Collections.sort(addressList, (a, b) -> {
            double da = distanceMeters(selfLat, selfLng, a.lat, a.lng);
            double db = distanceMeters(selfLat, selfLng, b.lat, b.lng);
            return Double.compare(da, db);
        });
    }

    /**
     * Haversine great-circle distance on a sphere of mean radius 6,371 km. Example: from 0,0 to
     * 0,1 the difference is 0.017453 rad, a is about 7.615e-5, c is about 0.017453, giving roughly
     * 111,195 m.
     */
    private double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        final double earthRadius = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadius * c;
    }

    /**
     * 坐标转地址（逆地址解析）
     * 从地图拖动位置或GPS定位结果触发，地址解析结果返回
     * 适用于不确定具体地址，只知道当前位置经纬度，想得到对应的地址信息
     */
    private void reverseGeocode(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        Geo2AddressParam geo2AddressParam = new Geo2AddressParam(latLng);
        geo2AddressParam.getPoi(true).setPoiOptions(
                new Geo2AddressParam.PoiOptions()
                        .setPolicy(1)
                        .setPageSize(20)
                        .setPageIndex(1)
        );
        tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                Geo2AddressResultObject geo2AddressResultObject = (Geo2AddressResultObject) baseObject;
                // A null response or result is dropped before anything is posted to the UI thread.
                if (geo2AddressResultObject == null || geo2AddressResultObject.result == null) {
                    return;
                }
                runOnUiThread(() -> {
                    if (isDestroyed()) {
                        return;
                    }
                    // Replaces the whole list: the address itself comes first, followed by the
                    // POIs in the order the service returned them, unsorted.
                    addressList.clear();
                    Geo2AddressResultObject.ReverseAddressResult result = geo2AddressResultObject.result;

                    // 添加地址本身作为第一项
                    PoiItem addressItem = new PoiItem();
                    // Prefers the recommended formatted name and falls back to the plain address.
                    addressItem.name = (result.formatted_addresses != null && result.formatted_addresses.recommend != null)
                            ? result.formatted_addresses.recommend
                            : result.address;
                    addressItem.address = result.address;
                    addressItem.lat = latitude;
                    addressItem.lng = longitude;
                    // The address row is added only when the address text is non-empty; its
                    // coordinates are the queried point.
                    if (!result.address.isEmpty()) {
                        addressList.add(addressItem);
                    }

                    if (result.pois != null) {
                        for (Poi poi : result.pois) {
                            PoiItem item = new PoiItem();
                            item.name = poi.title;
                            item.address = poi.address;
                            if (poi.latLng != null) {
                                item.lat = poi.latLng.latitude;
                                item.lng = poi.latLng.longitude;
                            } else {
                                // POIs without coordinates take the queried point.
                                item.lat = latitude;
                                item.lng = longitude;
                            }
                            // POIs with an empty address are left out.
                            if (!poi.address.isEmpty()) {
                                addressList.add(item);
                            }
                        }
                    }
                    // If nothing survived, updateData hides the sheet.
                    updateData();
                });
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Reads addressList directly, so any code that changes the list must notify the adapter
     * afterwards, as updateData does.
     */
    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            PoiItem data = addressList.get(position);
            viewHolder.tv_name.setText(data.name);
            viewHolder.tv_address.setText(data.address);
            // Each row keeps the item it was bound with; the tap sets isClick before updateMap so
            // the camera move does not geocode and replace this list.
            viewHolder.ll_item.setOnClickListener(v -> {
                poiItem = data;
                isClick = true;
                LatLng latLng = new LatLng(poiItem.lat, poiItem.lng);
                updateMap(latLng, true);
                // Filled through setAddressText so no suggestion search starts; the sheet, center
                // pin and keyboard are then hidden.
                setAddressText(data.address);
                binding.llBottom.setVisibility(View.INVISIBLE);
                binding.ivLocation.setVisibility(View.INVISIBLE);
                KeyboardUtils.hideKeyboard(binding.etAddress);
            });
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_address;
            public LinearLayout ll_item;

            public ItemViewHolder(@NonNull View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_address = view.findViewById(R.id.tv_address);
                ll_item = view.findViewById(R.id.ll_item);
            }
        }
    };

    /**
     * INVISIBLE keeps the sheet's layout space. With items, the list is refreshed and scrolled
     * back to the top so the first, nearest or address row is visible.
     */
    private void updateData() {
        if (addressList.isEmpty()) {
            binding.llBottom.setVisibility(View.INVISIBLE);
        } else {
            binding.llBottom.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            if (!addressList.isEmpty()) {
                binding.recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Replaces the marker and, when isMove is true, jumps the camera to zoom 15 with no tilt or
     * rotation. isClick is cleared 200 ms later on the main thread unless the screen is destroyed,
     * so a camera stop reported within that window is ignored.
     */
    private void updateMap(LatLng result, boolean isMove) {
        removeMarker();
        TencentMap tencentMap = binding.mapView.getMap();
        if (isMove) {
            CameraUpdate position = CameraUpdateFactory.newCameraPosition(new CameraPosition(result, 15f, 0, 0));
            tencentMap.moveCamera(position);
        }
        createFinishMarker(result);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    isClick = false;
                }
            }
        }, 200);
    }

    /**
     * Nulls the field after removal, so later checks see no marker.
     */
    private void removeMarker() {
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
    }

    /**
     * Decodes the resource, scales it to exact pixel size without filtering, and recycles the
     * original only when scaling produced a new bitmap, since the same instance can come back when
     * the size already matches.
     */
    public BitmapDescriptor resizeBitmapFromResource(Context context, int resourceId, int targetWidthPx, int targetHeightPx) {
        // 加载原始 Bitmap
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // 缩放 Bitmap
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidthPx, targetHeightPx, false);
        // 释放原始资源
        if (resizedBitmap != originalBitmap) originalBitmap.recycle();
        // 构建 BitmapDescriptor 并返回
        return BitmapDescriptorFactory.fromBitmap(resizedBitmap);
    }


    private void createFinishMarker(LatLng result) {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        // A fixed 120 by 120 pixel icon, independent of screen density.
        BitmapDescriptor markerBitmap = resizeBitmapFromResource(this, R.drawable.icon_lock_location, 120, 120);
        // Flat lays the marker on the map plane; the anchor at 1,1 puts the icon's bottom-right
        // corner on the point.
        MarkerOptions markerOptions = new MarkerOptions(result)
                .icon(markerBitmap)
                .flat(true)
                .anchor(1.0f, 1.0f);
        currentMarker = binding.mapView.getMap().addMarker(markerOptions);
    }

    /**
     * In custom mode the center pin reappears while the map moves, even after a row tap has hidden
     * it.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (addressBean == null) {
            binding.ivLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only in custom mode and outside the post-tap window: it expands the sheet and replaces
     * the list with places around the new map center. poiItem keeps the last tapped row until
     * another is tapped.
     */
    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        if (!isClick && addressBean == null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            reverseGeocode(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    /**
     * Sends the field's text as the address, which in custom mode the user can still edit after
     * tapping a row.
     */
    private void frozenLocation() {
        String address = binding.etAddress.getText().toString().trim();
        if (address.isEmpty()) {
            AppUtil.toastMessage("冻结地址不能为空");
            return;
        }
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", DataCache.getInstance().getUserId());
        // Coordinates come from the saved place as stored strings, or in custom mode from the
        // tapped row turned into strings, so 30.25 becomes "30.25".
        params.put("frozen", 1);
        if (addressBean != null) {
            params.put("frozenLat", addressBean.getLatitude());
            params.put("frozenLng", addressBean.getLongitude());
        } else {
            if (poiItem == null) {
                AppUtil.toastMessage("请从列表中选择地址");
                return;
            }
            params.put("frozenLng", poiItem.lng + "");
            params.put("frozenLat", poiItem.lat + "");
        }
        params.put("frozenAddress", address);
        manager.post("abodeapi/appguardian/location/freeze", params, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                runOnUiThread(() -> {
                    // A null response does nothing and the screen stays open. On success an event
                    // is posted for subscribers before the screen closes.
                    if (!isDestroyed() && data != null) {
                        AppUtil.toastMessage("位置冻结成功");
                        EventBus.getDefault().post(new MessageEvent("LOCATION_FREEZE"));
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Failures only toast; no loading dialog is shown for this request.
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the camera listener and load callback so late map events do not reach a
        // destroyed screen, dismisses any open popup, then destroys the map view.
        TencentMap tencentMap = binding.mapView.getMap();
        if (tencentMap != null) {
            tencentMap.setOnCameraChangeListener(null);
            if (mapLoadedCallback != null) {
                tencentMap.removeOnMapLoadedCallback(mapLoadedCallback);
            }
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        binding.mapView.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Required by the listener interface; positions are read from getLastKnownLocation instead of
     * from updates.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
