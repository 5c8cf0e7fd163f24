package com.bea.jvm;

import com.bea.jvm.event.CompilationListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The CompilationSystem interface represents a the JIT compiler of the JVM and 
 * provides access to various characteristics of using it.
 * Every call here declares NotAvailableException, so callers must handle a compiler that cannot
 * answer.
 * 
 */
public interface CompilationSystem extends JVMComponent {
	/**
	 * Get the list of optimization levels available for compilation.
	 * 
	 * @return List List of optimization levels of type OptimizationLevel
	 * 
	 * @throws NotAvailableException
	 */
	public List getOptimizationLevels() throws NotAvailableException;

	/**
	 * Check if a method has already been compiled
	 * 
	 * @param method
	 * @return boolean True if the method has been compiled previously
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isCompiled(Method method) throws NotAvailableException;

	/**
	 * Check if a constructor has already been compiled
	 * 
	 * @param constructor
	 * @return boolean True if the constructor has been compiled previously
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isCompiled(Constructor constructor) throws NotAvailableException;

	/**
	 * Check if a method was optimized when it was compiled
	 * 
	 * @param method
	 * @return boolean True if the method was compiled with optimization
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isOptimized(Method method) throws NotAvailableException;

	/**
	 * Check if a constructor was optimized when it was compiled
	 * 
	 * @param constructor
	 * @return boolean True if the constructor was compiled with optimization
	 * 
	 * @throws NotAvailableException
	 */
	public boolean isOptimized(Constructor constructor) throws NotAvailableException;

	/**
	 * Get the optimization level at which a method was compiled
	 * 
	 * @param method Method whose optimization level is to be returned
	 * @return OptimizationLevel Optimization level of the method
	 * 
	 * @throws NotAvailableException
	 */
	public OptimizationLevel getOptimizationLevel(Method method) throws NotAvailableException;

	/**
	 * Get the optimization level at which a constructor was compiled
	 * 
	 * @param constructor
	 * @return OptimizationLevel Optimization level of the constructor
	 * 
	 * @throws NotAvailableException
	 */
	public OptimizationLevel getOptimizationLevel(Constructor constructor) throws NotAvailableException;

	/**
	 * Force compilation of a method
	 * 
	 * @param method
	 * @return boolean True if the an invocation to force compilation succeeded
	 * 
	 * @throws NotAvailableException
	 */
	public boolean forceCompilation(Method method) throws NotAvailableException;

	/**
	 * Force compilation of a constructor
	 * 
	 * @param constructor
	 * @return boolean True if the an invocation to force compilation succeeded
	 * 
	 * @throws NotAvailableException
	 */
	public boolean forceCompilation(Constructor constructor) throws NotAvailableException;

	/**
	 * Force compilation of a method at a given compilation level.
	 * 
	 * @param method Method to be compiled
	 * @param optimizationLevel Optimization level 
	 * 
	 * @return boolean True if the an invocation to force compilation succeeded
	 * 
	 * @throws NotAvailableException
	 */
	public boolean forceCompilation(Method method, OptimizationLevel optimizationLevel) throws NotAvailableException;

	/**
	 * Force compilation of a constructor at a given compilation level.
	 * 
	 * @param constructor Constructor to be compiled
	 * @param level Compilation level
	 * 
	 * @return boolean True if the an invocation to force compilation succeeded
	 * 
	 * @throws NotAvailableException
	 */
	public boolean forceCompilation(Constructor constructor, OptimizationLevel level) throws NotAvailableException;

	/**
	 * Register to be notified about changes in compilation status
	 * 
	 * @param listener CompilationListener to be registered for callbacks about the relevant events
	 * 
	 * @throws NotAvailableException
	 */
	public void addCompilationListener(CompilationListener listener) throws NotAvailableException;

	/**
	 * Remove listener on changes in compilation status
	 * 
	 * @param listener CompilationListener to be unregistered for callbacks about the relevant events
	 * 
	 * @throws NotAvailableException
	 */
	public void removeCompilationListener(CompilationListener listener) throws NotAvailableException;

	/**
	 * Redefine the given method.
	 * offset and length select the slice of bytecode to use; for example, offset 4 and length 10
	 * cover indices 4 through 13.
	 * 
	 * @param method Method to be redefined
	 * @param classBytes byte array that holds the new bytecodes
	 * @param offset Offset into the byte array
	 * @param length Length of the slice to use
	 * 
	 * @throws NotAvailableException
	 */
	public void redefineMethod(Method method, byte[] classBytes, int offset, int length) throws NotAvailableException;
}
