/*
 * Integer codes telling whether a value is an amount or a rate.
 */
package com.norrevik.posmobile.app;

public class ValueType {
    public static final int TYPE_AMOUNT = 1;// 1 tiền
    public static final int TYPE_RATE = 0;// 0 %
}
