package com.bea.jvm.event;

import com.bea.jvm.NotAvailableException;
import com.bea.jvm.OptimizationLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * The CompilationEvent object empapsulates data associated with an event in the
 * compilation system, such as compilation of a method.
 * The source is the compiled Method or Constructor, and EventObject rejects a null source.
 */
public class CompilationEvent extends EventObject {
	/**
	 * 
	 * @param method
	 * @param optimizationLevel
	 * @param compilationTime
	 */
	public CompilationEvent(Method method, OptimizationLevel optimizationLevel, long compilationTime) {
		// The Method becomes the event source, which getMethod and hasConstructor inspect later.
		// EventObject rejects a null source with IllegalArgumentException, so a null method fails
		// here.
		super(method);
		this.m_optimizationLevel = optimizationLevel;
		this.m_compilationTime = compilationTime;
	}

	/**
	 * 
	 * @param constructor
	 * @param optimizationLevel
	 * @param compilationTime
	 */
	public CompilationEvent(Constructor constructor, OptimizationLevel optimizationLevel, long compilationTime) {
		// The Constructor becomes the source, so for this event getMethod returns null and
		// hasConstructor returns true.
		super(constructor);
		this.m_optimizationLevel = optimizationLevel;
		this.m_compilationTime = compilationTime;
	}

	/**
	 * 
	 * @return OptimizationLevel
	 */
	public OptimizationLevel getOptimizationLevel() {
		return m_optimizationLevel;
	}

	/**
	 * 
	 * @return Method
	 * 
	 * @throws NotAvailableException
	 */
	public Method getMethod() throws NotAvailableException {
		// Returns null, not an exception, when the event was built from a Constructor.
		// Returns null when the source is a Constructor; check hasConstructor first.
		if (getSource() instanceof Method)
			return (Method) getSource();
			
		return null;
	}
	
	/**
	 * 
	  * @return Constructor
	 * 
	 * @throws NotAvailableException
	 */
	public Constructor getConstructor() throws NotAvailableException {
		// Returns null when the event was built from a Method.
		if (getSource() instanceof Constructor)
			return (Constructor) getSource();
		
			return null;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean hasConstructor() {
		// Exactly one of getMethod and getConstructor is non-null, and this tells which one.
		// The source is always a Method or Constructor, so false means getMethod returns non-null.
		if (getSource() instanceof Constructor)
			return true;

		return false;
	}

	/**
	 * 
	 * @return long
	 */
	public long getCompilationTime() {
		return m_compilationTime;
	}

	private OptimizationLevel m_optimizationLevel;
	private long m_compilationTime;
}
