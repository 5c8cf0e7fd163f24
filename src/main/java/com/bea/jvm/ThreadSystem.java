/*
 * Thread inspection interface that returns either snapshots or live Thread objects, found by
 * Thread, name or int id, along with counts and a text stack dump.
 */
package com.bea.jvm;

import java.util.Collection;

public interface ThreadSystem extends JVMComponent{

    Collection getThreadSnapshots() throws NotAvailableException;

    ThreadSnapshot getThreadSnapshot(Thread thread) throws NotAvailableException;

    /**
     * Name lookups return a Collection because Java thread names need not be unique.
     */
    Collection getThreadSnapshots(String name) throws NotAvailableException;

    /**
     * Lookup by id may throw NoSuchThreadException, unlike lookup by name.
     */
    ThreadSnapshot getThreadSnapshot(int id) throws NotAvailableException, NoSuchThreadException;

    int getTotalThreadCount() throws NotAvailableException;

    int getDaemonThreadCount() throws NotAvailableException;

    Collection getAllThreads() throws NotAvailableException;

    Collection getThreads(String name) throws NotAvailableException;

    Thread getThread(int id) throws NotAvailableException, NoSuchThreadException;

    boolean isUsingThinThreads() throws NotAvailableException;

    String getThreadStackDump() throws NotAvailableException;
}
