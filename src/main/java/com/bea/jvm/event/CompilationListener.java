/*
 * Listener interface that receives each CompilationEvent through onMethodCompilation.
 */
package com.bea.jvm.event;

import java.util.EventListener;

public interface CompilationListener extends EventListener{

    void onMethodCompilation(CompilationEvent compilationEvent);
}
