/*
 * Declares an empty final class that has no fields or methods.
 */
package com.welvilio.method;

public final class MethodTraceHelper {
}
