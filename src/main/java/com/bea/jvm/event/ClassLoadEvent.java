/*
 * Event whose source is the Class concerned, tagged with an int type of CLASS_LOADED or
 * CLASS_UNLOADED that is not checked.
 */
package com.bea.jvm.event;

import java.util.EventObject;

public class ClassLoadEvent extends EventObject{

    public static final int CLASS_LOADED = 0;

    public static final int CLASS_UNLOADED = 1;

    public ClassLoadEvent(Class loadedClass, int eventType){
        super(loadedClass);
        this.eventType = eventType;
    }

    public int getEventType(){
        return eventType;
    }

    /**
     * The cast holds because the only constructor passes a Class as the source.
     */
    public Class getClassObject(){
        return (Class)getSource();
    }

    private int eventType;
}
