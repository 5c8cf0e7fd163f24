package com.bea.jvm;

import java.util.List;

/**
 * The ThreadSnapshot interface represents a copy of important information about
 * a thread. It was created from a Java-level thread which can be in any state.
 * The Java-level thread can have already completed or been garbage collected,
 * etc,  but ThreadSnapshot has a fixed view of thread information. They contain
 * information about a specific thread, e.g. name, state and stack trace.
 */
public interface ThreadSnapshot extends Describable {
	/**
	 * Main thread state constants
	 */
	static public final int THREAD_STATE_ACTIVE = 0;
	/**
	 * The state values are 0, 1, 2, 3 and 7, with no constants for 4 to 6. Treat them as distinct
	 * codes compared by equality, not as a dense range for array indexing or ordinal checks.
	 */
	static public final int THREAD_STATE_IO = 1;
	static public final int THREAD_STATE_WAITING = 2;
	static public final int THREAD_STATE_LOCKED = 3;
	/**
	 * State codes are not contiguous: nothing here uses 4 to 6, and suspended is 7.
	 * The gap before this value means a switch over getState needs a default branch for codes not
	 * listed here.
	 */
	static public final int THREAD_STATE_SUSPENDED = 7;

	/**
	 * Get the name of the Java-level thread that this ThreadSnapshot is representing.
	 * 
	 * @return String The name of the Java-level thread that this ThreadSnapshot is representing
	 * 
	 */
	public String getName();

	/**
	 * Get a user-friendly representation of the ThreadSnapshot
	 * 
	 * @return String
	 */
	public String getDescription();

	/**
	 * Get the state of the Java-level thread at the time that this ThreadSnapshot was created. 
	 * @return int State of the Java-level thread that this ThreadSnapshot represents. Values can be:
	 * THREAD_STATE_ACTIVE
	 * THREAD_STATE_IO
	 * THREAD_STATE_WAITING
	 * THREAD_STATE_LOCKED
	 *THREAD_STATE_SUSPENDED
	 *  
	 */
	public int getState();

	/**
		 * Get the id of the thread that this ThreadSnapshot represents. ids are unique.
		 * 
	 * @return int
	 */
	public int getID();

	/**
	 * Is the Java-level thread that was represented by this ThreadSnapshot a daemon thread?
	 * @return boolean True if the Java-level thread represented by this ThreadSnapshot was a daemon thread
	 */
	public boolean isDaemon();

	/**
		 * Get the priority of the Java-level thread. Typically, this is the priority value that was set 
		 * via a Java Thread's setPriority method or inherited from its parent.
	 * 
	 * @return int
	 */
	public int getPriority();

	/**
	 * Get the stack trace associated with this thread in the form of a list of CallTraceElements.
	 * 
	 * @return Stacktrace
	 */
	public List getStackTrace();
}
