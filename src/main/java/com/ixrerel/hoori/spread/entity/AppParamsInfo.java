/*
 * Read-only holder: site_id has no setter, so its value arrives through deserialization.
 */
package com.ixrerel.hoori.spread.entity;

/** The install's app params (assets/app_params.json): the site it was distributed by. */
public class AppParamsInfo {
    private String site_id;

    public String getSite_id() {
        return site_id;
    }
}
