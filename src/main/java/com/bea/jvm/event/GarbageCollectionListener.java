/*
 * Listener interface that receives each GarbageCollectionEvent through onGarbageCollection.
 */
package com.bea.jvm.event;

import java.util.EventListener;

public interface GarbageCollectionListener extends EventListener{

    void onGarbageCollection(GarbageCollectionEvent garbageCollectionEvent);
}
