/*
 * Immutable pair of province and city names; LocationHelper fills them from a geocoded address's
 * admin area and locality, either of which may be null.
 */
package com.ixrerel.hoori.spread.entity;

/** Where the device is: its province and city. */
public class LocationInfo {
    private final String province;
    private final String city;

    public LocationInfo(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
