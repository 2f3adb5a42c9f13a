/*
 * Wraps the outcome code of one SDK call (success, cancel or failure), fixed at construction.
 */
package com.weltania.android.bean;

/**
 * SDK 调用结果
 */
public class WeltaNiaState {
    public enum Code {
        success, cancel, failure
    }

    private final Code code;

    public WeltaNiaState(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
