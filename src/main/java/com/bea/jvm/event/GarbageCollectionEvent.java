/*
 * Event whose source is a GarbageCollector, tagged GC_COLLECTION_MAJOR or GC_COLLECTION_MINOR,
 * with optional start and end times.
 */
package com.bea.jvm.event;

import com.bea.jvm.GarbageCollector;

import java.util.EventObject;

public class GarbageCollectionEvent extends EventObject{

    public static final int GC_COLLECTION_MAJOR = 0;

    public static final int GC_COLLECTION_MINOR = 1;

    /**
     * The eventType is stored without checking that it matches either constant.
     */
    public GarbageCollectionEvent(GarbageCollector garbageCollector, int eventType){
        super(garbageCollector);
        this.eventType = eventType;
    }

    /**
     * This chains to the two-argument constructor and then sets the times; through the other
     * constructor, getStartTime and getEndTime both return 0.
     */
    public GarbageCollectionEvent(GarbageCollector garbageCollector, int eventType, long start, long end){
        this(garbageCollector, eventType);
        this.start = start;
        this.end = end;
    }

    public int getEventType(){
        return eventType;
    }

    public GarbageCollector getGarbageCollector(){
        return (GarbageCollector)getSource();
    }

    public long getStartTime(){
        return start;
    }

    public long getEndTime(){
        return end;
    }

    private int eventType;

    private long start;

    private long end;
}
