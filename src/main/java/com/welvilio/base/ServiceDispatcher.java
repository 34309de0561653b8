/*
 * A base class that passes DATA to registered SERVICE listeners; subclasses write dispatch.
 * Registration takes the write lock, so a subclass that iterates under the read lock never
 * overlaps an add or a remove.
 */
package com.welvilio.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ServiceDispatcher<DATA, SERVICE>
{
	public List<SERVICE> services;
	public ReadWriteLock lock;
	
	public abstract void dispatch(DATA p0);
	
	public ServiceDispatcher() {
        super();
        lock = new ReentrantReadWriteLock();
        services = Collections.synchronizedList(new ArrayList<SERVICE>());
    }
	
    public void addService(final SERVICE service) {
        lock.writeLock().lock();
        try {
            // Duplicates are ignored, so the list holds each listener once and its size counts
            // distinct listeners.
            if (!services.contains(service)) {
                services.add(service);
            }
        }
        finally {
            lock.writeLock().unlock();
        }
    }
	
    public void removeService(final SERVICE service) {
        lock.writeLock().lock();
        try {
            // Removing a listener that is not in the list changes nothing.
            if (!services.isEmpty()) {
                services.remove(service);
            }
        }
        finally {
            lock.writeLock().unlock();
        }
    }
}
