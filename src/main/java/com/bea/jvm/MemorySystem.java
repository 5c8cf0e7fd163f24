package com.bea.jvm;

/**
 * The MemorySystem interface represents the memory system of the JVM and
 * provides access to various characteristics of the heap.
 * Heap figures of the running JVM; each query may throw NotAvailableException.
 * 
 */
public interface MemorySystem extends JVMComponent {
	/**
	 * Get the maximum size in bytes to which the heap may grow.
	 * 
	 * @return long Value representing the maximum heap size in bytes
	 * 
	 * @throws NotAvailableException
	 * 
	 * @see com.bea.jvm.MemorySystem#getTotalHeapSize
	 */
	public long getMaxHeapSize() throws NotAvailableException;

	/**
	 * Get the total size of the heap. This is the currently allocated heap size
	 * (not the maximum heap size). The currently allocated heap may expand
	 * on-demand up to the maximum heap size. It also goes down to as low as the
	 * initial heap size.
	 * 
	 * @return  long Value representing the total heap size in bytes
	 *    
	 * @throws NotAvailableException
	 * 
	 * @see com.bea.jvm.MemorySystem#getMaxHeapSize
	 */
	public long getTotalHeapSize()  throws NotAvailableException;

	/**
	 * Get the used portion of the heap (the currently allocated heap size
	 * minus the portion that is free). This shrinks and grows with GCs. 
	 * 
	 * @return long Used heap size in bytes
	 *    
	 * @throws NotAvailableException
	 * 
	 */
	public long getUsedHeapSize() throws NotAvailableException;

	/**
	 * Get an object representation for the garbage collection system
	 * 
	 * @return GarbageCollector
	 * 
	 * @throws NotAvailableException
	 */
	public GarbageCollector getGarbageCollector() throws NotAvailableException;
}
