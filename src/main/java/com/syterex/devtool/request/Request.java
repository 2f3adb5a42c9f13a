/*
 * Describes a request by tag, url, method and parameters, with an optional OrderRecord attached;
 * requests count as equal when their tags match.
 */
package com.syterex.devtool.request;

import android.text.TextUtils;

import com.syterex.devtool.record.OrderRecord;

public class Request {
    public final String tag;
    public final String url;
    public final String method;
    public final String[] params;
    public OrderRecord record;

    public Request(String tag, String url) {
        this(tag, url, "");
    }

    public Request(String tag, String url, String method) {
        // The empty string becomes a single element, so new Request("t", "u") ends with method ""
        // and params {""}, not an empty array.
        this(tag, url, method, "");
    }

    public Request(String tag, String url, String method, String... params) {
        this.params = params;
        this.tag = tag;
        this.url = url;
        this.method = method;
    }

    public Request setRecord(OrderRecord record) {
        this.record = record;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null tags as equal; url, method and params are ignored.
        return o instanceof Request && TextUtils.equals(this.tag, ((Request) o).tag);
    }

    @Override
    public int hashCode() {
        // Matches equals: the tag alone, 0 for a null tag.
        return tag != null ? tag.hashCode() : 0;
    }
}
