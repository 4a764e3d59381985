/*
 * Shape of a place lookup reply: a code, a message and a list of addresses. Each address carries a
 * name, address text, type tags, a scope and an id.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import java.util.List;

public class GeoResponse {
    public int code;
    public List<Address> items;
    public String msg;

    public static class Address {
        /**
         * type starts at 0 when the reply has no value for it.
         */
        public int type = 0;
        public int scope;
        public String placeAddr;
        public String placeName;
        public List<String> placeType;
        public String placeId;
    }
}
