/*
 * Stand-in for the Tencent search SDK's Geo2AddressParam (com.tencent.lbssearch.object.param): the
 * point to turn into an address, and whether and which page of nearby places to add.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Geo2AddressParam {
    private final LatLng location;
    private boolean poi;
    private PoiOptions poiOptions = new PoiOptions();

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Whether the answer lists the places near the point. */
    public Geo2AddressParam getPoi(boolean poi) {
        this.poi = poi;
        return this;
    }

    public boolean isPoi() {
        return poi;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions options) {
        this.poiOptions = options;
        return this;
    }

    public PoiOptions getPoiOptions() {
        return poiOptions;
    }

    public static class PoiOptions {
        private int policy;
        private int pageSize = 10;
        private int pageIndex = 1;

        public PoiOptions setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public PoiOptions setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /** Pages count from 1. */
        public PoiOptions setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }
}
