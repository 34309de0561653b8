/*
 * Declares an empty final class that has no fields or methods.
 */
package com.welvilio.memory;

public final class MemoryCpuEngineHelper {
}
