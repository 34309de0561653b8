/*
 * Declares a final class that has no members, fields or methods.
 */
package com.welvilio.agent.android.engine.crash;

public final class CrashUtils {
}
