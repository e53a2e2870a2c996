package com.zalderen.family.bean;

import java.util.List;

/**
 * A page of interaction messages.
 */
public class InteractMessageListBean {
    private int total;
    private List<InteractMessageBean> list;

    public int getTotal() {
        return total;
    }

    public List<InteractMessageBean> getList() {
        return list;
    }
}
