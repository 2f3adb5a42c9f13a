package com.syterex.devtool.record;

/**
 * 请求所属的订单记录
 */
public class OrderRecord {
}
