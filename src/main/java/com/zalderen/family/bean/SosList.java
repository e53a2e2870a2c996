package com.zalderen.family.bean;

import java.util.List;

/**
 * Reply of the unread SOS alerts.
 */
public class SosList {
    private List<SosBean> list;

    public List<SosBean> getList() {
        return list;
    }
}
