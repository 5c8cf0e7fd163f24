package com.bea.jvm;

/**
 * A part of the JVM reached through this API: the systems and the garbage collector.
 */
public interface JVMComponent{
}
