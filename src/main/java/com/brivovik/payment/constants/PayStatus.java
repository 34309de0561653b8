/*
 * Stages of a payment: not started, paying, success, fail, finished.
 */
package com.brivovik.payment.constants;

/**
 * @Description：支付状态
 */
public enum PayStatus {
    NOSTART, PAYING, SUCCESS, FAIL, FINISH
}
