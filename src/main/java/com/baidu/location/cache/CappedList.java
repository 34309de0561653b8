/*
 * Keeps a bounded, oldest-first ArrayList: add drops the element at index 0 once size reaches
 * capacity, and clear removes only the older half, leaving lists of three or fewer untouched.
 */
package com.baidu.location.cache;

import java.util.ArrayList;

public class CappedList<T> extends ArrayList<T> {

    public int capacity = 0;

    public CappedList(int i) {
        this.capacity = i;
    }

    @Override
    public boolean add(T t) {
        synchronized (this) {
            if (size() == this.capacity) {
                remove(0);
            }
            add(size(), t);
            return true;
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            if (size() <= 3) {
                return;
            }
            for (int size = size() / 2; size > 0; size--) {
                remove(0);
            }
        }
    }
}
