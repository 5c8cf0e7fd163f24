/*
 * Profiling interface that switches invocation counting and timing on or off per Method or
 * Constructor and reads the totals back. It also counts exceptions per exception class. Each
 * setter has matching is-enabled and get calls, and each of these is overloaded for Method and
 * Constructor. Method-based calls may throw UnapplicableMethodException, and most counting and
 * timing calls may throw NotAvailableException.
 */
package com.bea.jvm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public interface ProfilingSystem extends JVMComponent{
    void setInvocationCountEnabled(Method method, boolean enabled) throws NotAvailableException, UnapplicableMethodException;

    /**
     * Unlike its Method overload, this does not declare UnapplicableMethodException.
     */
    void setInvocationCountEnabled(Constructor constructor, boolean enabled) throws NotAvailableException;

    boolean isInvocationCountEnabled(Method method)  throws NotAvailableException, UnapplicableMethodException;

    boolean isInvocationCountEnabled(Constructor constructor) throws NotAvailableException;

    long getInvocationCount(Method method) throws NotAvailableException, UnapplicableMethodException;

    /**
     * This is the only Constructor overload that declares UnapplicableMethodException.
     */
    long getInvocationCount(Constructor constructor) throws NotAvailableException, UnapplicableMethodException;

    void setTimingEnabled(Method method, boolean enabled) throws NotAvailableException, UnapplicableMethodException;

    void setTimingEnabled(Constructor constructor, boolean enabled) throws NotAvailableException;

    boolean isTimingEnabled(Method method) throws NotAvailableException, UnapplicableMethodException;

    boolean isTimingEnabled(Constructor constructor) throws NotAvailableException;

    long getTiming(Method method) throws NotAvailableException, UnapplicableMethodException;

    long getTiming(Constructor constructor) throws NotAvailableException;

    /**
     * Exception counting declares only the unchecked ClassCastException and never
     * NotAvailableException; includeSubclasses exists only on this setter.
     */
    void setExceptionCountEnabled(Class exceptionClass, boolean enabled, boolean includeSubclasses) throws ClassCastException;

    long getExceptionCount(Class exceptionClass) throws ClassCastException;

    boolean isExceptionCountEnabled(Class exceptionClass) throws ClassCastException;
}
