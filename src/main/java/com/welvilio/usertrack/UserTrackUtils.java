/*
 * Declares a final class with an empty body: no fields, no methods.
 */
package com.welvilio.usertrack;

public final class UserTrackUtils {
}
