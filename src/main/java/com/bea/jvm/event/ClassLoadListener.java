/*
 * Listener interface that receives each ClassLoadEvent through onClassLoad.
 */
package com.bea.jvm.event;

import java.util.EventListener;

public interface ClassLoadListener extends EventListener{

    void onClassLoad(ClassLoadEvent classLoadEvent);
}
