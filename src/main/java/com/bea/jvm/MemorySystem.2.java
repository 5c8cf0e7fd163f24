package com.bea.jvm;

/**
 * Heap figures of the running JVM; each query may throw NotAvailableException.
 */
public interface MemorySystem extends JVMComponent{

    long getMaxHeapSize() throws NotAvailableException;

    long getTotalHeapSize() throws NotAvailableException;

    long getUsedHeapSize() throws NotAvailableException;

    GarbageCollector getGarbageCollector() throws NotAvailableException;
}
