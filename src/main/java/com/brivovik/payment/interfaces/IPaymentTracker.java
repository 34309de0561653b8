/*
 * Sink for named event strings; strategies receive one through setTracker.
 */
package com.brivovik.payment.interfaces;

public interface IPaymentTracker {
    void trackEvent(String event);
}
