package com.bea.jvm;

import com.bea.jvm.event.FinalizationListener;
import com.bea.jvm.event.GarbageCollectionListener;

/**
 * Only getDescription lacks NotAvailableException; every other query and listener registration may
 * throw it.
 */
public interface GarbageCollector extends JVMComponent{

    String getDescription();

    boolean isGenerational() throws NotAvailableException;

    boolean hasCompaction() throws NotAvailableException;

    boolean isIncremental() throws NotAvailableException;

    boolean isConcurrent() throws NotAvailableException;

    boolean isParallel() throws NotAvailableException;

    long getTotalGarbageCollectionCount() throws NotAvailableException;

    /**
     * Last collection start; with getLastGCEnd, 1000 and 1040 give a 40-unit pause in the same
     * unit.
     */
    long getLastGCStart() throws NotAvailableException;

    long getLastGCEnd() throws NotAvailableException;

    long getTotalGarbageCollectionTime() throws NotAvailableException;

    long getNurserySize()throws NotAvailableException;

    void addGarbageCollectionListener(GarbageCollectionListener garbagecollectionlistener) throws NotAvailableException;

    void removeGarbageCollectionListener(GarbageCollectionListener garbagecollectionlistener) throws NotAvailableException;

    void addFinalizationListener(FinalizationListener finalizationlistener) throws NotAvailableException;

    /**
     * Same registration as the one-argument form plus flag; removal takes no flag.
     */
    void addFinalizationListener(FinalizationListener finalizationlistener, boolean flag)  throws NotAvailableException;

    void removeFinalizationListener(FinalizationListener finalizationlistener) throws NotAvailableException;
}
