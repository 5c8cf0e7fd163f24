package com.bea.jvm;

import com.bea.jvm.event.CompilationListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Every call here declares NotAvailableException, so callers must handle a compiler that cannot
 * answer.
 */
public interface CompilationSystem extends JVMComponent{
    List getOptimizationLevels() throws NotAvailableException;

    boolean isCompiled(Method method) throws NotAvailableException;

    boolean isCompiled(Constructor constructor) throws NotAvailableException;

    boolean isOptimized(Method method) throws NotAvailableException;

    boolean isOptimized(Constructor constructor) throws NotAvailableException;

    OptimizationLevel getOptimizationLevel(Method method) throws NotAvailableException;

    OptimizationLevel getOptimizationLevel(Constructor constructor) throws NotAvailableException;

    boolean forceCompilation(Method method) throws NotAvailableException;

    boolean forceCompilation(Constructor constructor) throws NotAvailableException;

    boolean forceCompilation(Method method, OptimizationLevel optimizationlevel) throws NotAvailableException;

    boolean forceCompilation(Constructor constructor, OptimizationLevel optimizationlevel) throws NotAvailableException;

    void addCompilationListener(CompilationListener compilationlistener)throws NotAvailableException;

    void removeCompilationListener(CompilationListener compilationlistener) throws NotAvailableException;
    
    /**
     * offset and length select the slice of bytecode to use; for example, offset 4 and length 10
     * cover indices 4 through 13.
     */
    void redefineMethod(Method method, byte bytecode[], int offset, int length) throws NotAvailableException;
}
