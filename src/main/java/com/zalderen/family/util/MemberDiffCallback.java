package com.zalderen.family.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.zalderen.family.bean.MemberBean;

import java.util.List;

public class MemberDiffCallback extends DiffUtil.Callback {
    private final List<MemberBean> oldList;
    private final List<MemberBean> newList;

    public MemberDiffCallback(List<MemberBean> oldList, List<MemberBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() { return oldList.size(); }

    @Override
    public int getNewListSize() { return newList.size(); }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // 唯一标识一个成员：userId + dmId 组合
        MemberBean old = oldList.get(oldItemPosition);
        MemberBean now = newList.get(newItemPosition);
        return old.getUserId() == now.getUserId() && old.getDmId() == now.getDmId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // 比较电量、在线状态、选中状态、未读数和头像
        MemberBean old = oldList.get(oldItemPosition);
        MemberBean now = newList.get(newItemPosition);
        return old.getBatteryLevel() == now.getBatteryLevel()
                && old.getIsOnline() == now.getIsOnline()
                && old.isSelected() == now.isSelected()
                && old.getUnreadAlertCount() == now.getUnreadAlertCount()
                && old.getUnreadInteractionCount() == now.getUnreadInteractionCount()
                && TextUtils.equals(old.getAvatar(), now.getAvatar());
    }
}
