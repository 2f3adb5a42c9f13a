/*
 * Holds one pending item with its key, value, creation time, owning Request and ContentValues; the
 * other fields stay mutable.
 */
package com.syterex.devtool.request;

import android.content.ContentValues;

public class PendingRecord {
    public final String key;
    public final String value;
    public final Request request;
    /**
     * Starts at 1, so a new record already counts its first attempt.
     */
    public int attempts = 1;
    public final long createdTime;
    public final ContentValues values;
    public String errorMessage;
    public String extraData;
    public String responseBody;

    public PendingRecord(String key, String value, long createdTime, Request request, ContentValues values) {
        this.createdTime = createdTime;
        this.key = key;
        this.value = value;
        this.request = request;
        this.values = values;
    }
}
