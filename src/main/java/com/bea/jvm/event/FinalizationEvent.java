/*
 * Event about a finalized object, its source, carrying the Throwable a finalizer raised, if one
 * was given.
 */
package com.bea.jvm.event;

import java.util.EventObject;

public class FinalizationEvent extends EventObject{

    public FinalizationEvent(Object object){
        super(object);
    }

    public FinalizationEvent(Object object, Throwable causeOfFailure){
        super(object);
        this.causeOfFailure = causeOfFailure;
    }

    public Object getObject(){
        return getSource();
    }

    /**
     * True only when a non-null cause was passed; the one-argument constructor means success.
     */
    public boolean finalizerFailed(){
        return causeOfFailure != null;
    }

    public Throwable getCauseOfFailure(){
        return causeOfFailure;
    }

    private Throwable causeOfFailure;
}
