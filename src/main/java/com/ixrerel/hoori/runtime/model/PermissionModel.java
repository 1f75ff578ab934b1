/*
 * Immutable holder of one permission name, its explanation text and request code, read through
 * public final fields by PermissionManager.
 */
package com.ixrerel.hoori.runtime.model;

/**
 * One runtime permission to ask for, why it is needed, and the request code it is asked with.
 */
public class PermissionModel {

    public final String permission;
    public final String explain;
    /**
     * When several models are missing, PermissionManager uses only the first missing one's code
     * for the whole request.
     */
    public final int requestCode;

    public PermissionModel(String permission, String explain, int requestCode) {
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }
}
