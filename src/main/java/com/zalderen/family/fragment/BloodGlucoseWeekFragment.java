/*
 * Shows a week-level blood-glucose page as a grid backed by dataList through BloodGlucoseAdapter,
 * with a grid height computed from the screen width for four rows. onViewCreated only reads
 * detectId and userId from the arguments, falling back to the cached user id, and nothing here
 * loads data or fills the list, so the grid starts empty.
 */
package com.zalderen.family.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalderen.family.adapter.BloodGlucoseAdapter;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.databinding.FragmentBloodGlucoseWeekBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;

import java.util.ArrayList;
import java.util.List;

public class BloodGlucoseWeekFragment extends Fragment {
    private FragmentBloodGlucoseWeekBinding binding;

    private BloodGlucoseAdapter adapter;

    private String detectId;
    private String userId;

    private List<EcgItem> dataList = new ArrayList<EcgItem>();

    public BloodGlucoseWeekFragment() {
        // Required empty public constructor
    }

    public static BloodGlucoseWeekFragment newInstance(String detectId, String userId) {
        BloodGlucoseWeekFragment fragment = new BloodGlucoseWeekFragment();
        Bundle args = new Bundle();
        args.putString("detectId", detectId);
        args.putString("userId", userId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBloodGlucoseWeekBinding.inflate(inflater, container, false);

        bindViews();
        return binding.getRoot();
    }

    private void bindViews(){
        // 设置适配器
        adapter = new BloodGlucoseAdapter(requireActivity(), dataList);
        binding.gridView.setAdapter(adapter);

        // gridView的高度=Item高度*行数+间距*(行数-1)
        ViewGroup.LayoutParams layoutParams = binding.gridView.getLayoutParams();
        int padding = AppUtil.dpI(requireActivity(), 52);
        int spacing = AppUtil.dpI(requireActivity(), 16);
        // Each cell is half the screen width less 52dp, and its height is 10 plus that width
        // scaled by 108/169. If dpI gives 156 and 48 on a 1080 px screen, width = (1080 - 156) / 2
        // = 462, height = 10 + 462 * 108 / 169 = 305, total = 305 * 4 + 48 * 3 = 1364.
        int width = (AppUtil.getWidth(requireActivity()) - padding) / 2;
        int height = 10 + width * 108 / 169;

        layoutParams.height = height * 4 + spacing * 3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getArguments() != null) {
            detectId = getArguments().getString("detectId");
            userId = getArguments().getString("userId");

            // A missing or empty userId falls back to the user id cached in DataCache, turned into
            // a string.
            if (userId == null || userId.isEmpty()) {
                this.userId = "" + DataCache.getInstance().getUserId();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that nothing holds the destroyed view hierarchy through the binding.
        binding = null;
    }
}
