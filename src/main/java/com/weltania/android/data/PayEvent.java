package com.weltania.android.data;

/**
 * BRPayQuery 的事件数据
 */
public class PayEvent {
}
