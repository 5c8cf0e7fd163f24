package com.bea.jvm;

import java.util.List;

public interface ThreadSnapshot extends Describable{

    static final int THREAD_STATE_ACTIVE = 0;

    static final int THREAD_STATE_IO = 1;

    static final int THREAD_STATE_WAITING = 2;

    static final int THREAD_STATE_LOCKED = 3;

    /**
     * State codes are not contiguous: nothing here uses 4 to 6, and suspended is 7.
     */
    static final int THREAD_STATE_SUSPENDED = 7;

    String getName();

    String getDescription();

    int getState();

    int getID();

    boolean isDaemon();

    int getPriority();

    List getStackTrace();
}
