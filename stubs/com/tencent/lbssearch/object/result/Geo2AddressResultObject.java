/*
 * Stand-in for the Tencent search SDK's Geo2AddressResultObject
 * (com.tencent.lbssearch.object.result): the address at a point, with the fields the app reads.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        /** The full address; never null. */
        public String address;
        public FormattedAddresses formatted_addresses;
        /** The nearby places, when asked for; else null. */
        public List<Poi> pois;
    }

    public static class FormattedAddresses {
        /** A short name for the place, or null. */
        public String recommend;
    }
}
