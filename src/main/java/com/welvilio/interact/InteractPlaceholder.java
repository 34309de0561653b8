/*
 * Declares an empty final class with no fields or methods.
 */
package com.welvilio.interact;

public final class InteractPlaceholder {
}
