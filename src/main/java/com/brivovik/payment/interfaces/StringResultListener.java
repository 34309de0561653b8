/*
 * Single-method callback that delivers a plain string result to its caller.
 */
package com.brivovik.payment.interfaces;

public interface StringResultListener {
    void onResult(String result);
}
