/*
 * Listener interface that receives each FinalizationEvent through onObjectFinalization.
 */
package com.bea.jvm.event;

import java.util.EventListener;

public interface FinalizationListener extends EventListener{

    void onObjectFinalization(FinalizationEvent finalizationEvent);
}
