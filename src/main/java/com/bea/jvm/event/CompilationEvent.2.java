package com.bea.jvm.event;

import com.bea.jvm.NotAvailableException;
import com.bea.jvm.OptimizationLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * The source is the compiled Method or Constructor, and EventObject rejects a null source.
 */
public class CompilationEvent extends EventObject{

    public CompilationEvent(Method method, OptimizationLevel optimizationlevel, long compilationTime){
        super(method);
        this.optimizationlevel = optimizationlevel;
        this.compilationTime = compilationTime;
    }

    public CompilationEvent(Constructor constructor, OptimizationLevel optimizationlevel, long compilationTime){
        super(constructor);
        this.optimizationlevel = optimizationlevel;
        this.compilationTime = compilationTime;
    }

    public OptimizationLevel getOptimizationLevel(){
        return optimizationlevel;
    }

    /**
     * Returns null when the source is a Constructor; check hasConstructor first.
     */
    public Method getMethod() throws NotAvailableException{
        if(getSource() instanceof Method)
            return (Method)getSource();
        else
            return null;
    }

    public Constructor getConstructor() throws NotAvailableException{
        if(getSource() instanceof Constructor)
            return (Constructor)getSource();
        else
            return null;
    }

    /**
     * The source is always a Method or Constructor, so false means getMethod returns non-null.
     */
    public boolean hasConstructor(){
        if(getSource() instanceof Constructor)
            return true;
        else
            return false;
    }
    
    public long getCompilationTime(){
    	return compilationTime;
    }

    private OptimizationLevel optimizationlevel;
   private long compilationTime;
}
