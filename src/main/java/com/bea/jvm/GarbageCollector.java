package com.bea.jvm;

import com.bea.jvm.event.FinalizationListener;
import com.bea.jvm.event.GarbageCollectionListener;

/**
 * The GarbageCollector interface represents the garbage collector of the JVM.
 * Only getDescription lacks NotAvailableException; every other query and listener registration may
 * throw it.
 * 
 */
public interface GarbageCollector extends JVMComponent {

	/**
	 * Every query in this interface declares NotAvailableException, so callers must handle a
	 * collector that cannot report a value. This method declares none and can be called without
	 * that handling. The collector is reached through MemorySystem.getGarbageCollector, which can
	 * itself throw NotAvailableException.
	 */
	public String getDescription();

	/**
	 * The GarbageCollector is using a generational garbage collection algorithm.
	 * 
	 * @return boolean True if the garbage collection algo is generational
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isGenerational() throws NotAvailableException;

	/**
	 * Indicate whether the GarbageCollector can compact the live objects in the heap
	 * 
	 * @return boolean True if the garbage collector can compact the heap
	 * 
	 * @throws NotAvailableException
	 */
	public boolean hasCompaction() throws NotAvailableException;

	/**
	 * Indicate whether the GarbageCollector is an incremental collector or not
	 * 
	 * @return boolean True if the garbage collector is incremental
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isIncremental() throws NotAvailableException;

	/**
	 * Indicate whether the GarbageCollector is a concurrent collector or not
	 * 
	 * @return boolean 
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isConcurrent() throws NotAvailableException;

	/**
	 * Indicate whether the GarbageCollector is a parallel collector or not
	 * 
	 * @return boolean 
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isParallel() throws NotAvailableException;

	/**
	 * Get the total number of garbage collection cycles
	 * 
	 * @return long 
	 * 
	 * @throws NotAvailableException
	 */
	public long getTotalGarbageCollectionCount() throws NotAvailableException;

	/**
	 * Get the time stamp of the start of the last garbage collection cycle.
	 * Last collection start; with getLastGCEnd, 1000 and 1040 give a 40-unit pause in the same
	 * unit.
	 * 
	 * @return long 
	 * 
	 * @throws NotAvailableException
	 */
	public long getLastGCStart() throws NotAvailableException;

	/**
	 * Get the time stamp of the end of the last garbage collection cycle
	 * 
	 * @return long 
	 * 
	 * @throws NotAvailableException
	 */
	public long getLastGCEnd() throws NotAvailableException;

	/**
	 * Get the total cumulative time spent in garbage collection cycles
	 * 
	 * @return long 
	 * 
	 * @throws NotAvailableException
	 */
	public long getTotalGarbageCollectionTime() throws NotAvailableException;

	/**
	 * If this is a generational garbage collector, get the size of the nursery
	 * 
	 * @return long 
	 * 
	 * @throws NotAvailableException
	 */
	public long getNurserySize() throws NotAvailableException;

	/**
		 * Add an object that needs to be notified when garbage collection is complete.  
		 * 
	 * @param gcl GarbageCollectionListener 
	 */
	public void addGarbageCollectionListener(GarbageCollectionListener gcl) throws NotAvailableException;

	/**
	 * Stop notifying the listener that garbage collection is complete
	 * 
	 * @param gcl GarbageCollectionListener
	 */
	public void removeGarbageCollectionListener(GarbageCollectionListener gcl) throws NotAvailableException;

	/**
	 * Add an object that needs to be notified when finalization is complete.  
	 * 
	 * @param fl FinalizationListener 
	 * 
	 * @throws NotAvailableException
	 */
	public void addFinalizationListener(FinalizationListener fl) throws NotAvailableException;

	/**
	 * Add a finalization listener, with an extra flag for its registration.
	 * Same registration as the one-argument form plus flag; removal takes no flag.
	 */
	public void addFinalizationListener(FinalizationListener fl, boolean byteLimit) throws NotAvailableException;

	/**
	 * Remove listener for finalization
	 * 
	 * @param fl FinalizationListener
	 */
	public void removeFinalizationListener(FinalizationListener fl) throws NotAvailableException;
}
