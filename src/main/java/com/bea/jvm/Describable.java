/*
 * Lets a JVM part or an optimization level return a readable description.
 */
package com.bea.jvm;

public interface Describable{

    String getDescription();
}
