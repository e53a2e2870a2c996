/*
 * Feeds ViewPager2 with fragments from a list given at construction: position n returns the n-th
 * list entry.
 */
package com.zalderen.family.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class NewViewPagerAdapter extends FragmentStateAdapter {
    //界面
    private List<Fragment> fragmentList;

    public NewViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList=fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of throwing.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
