/*
 * Checked exception declared by ProfilingSystem's Method-based calls and one Constructor getter.
 */
package com.bea.jvm;

public class UnapplicableMethodException extends Exception{

    public UnapplicableMethodException(){
    }

    public UnapplicableMethodException(String message){
        super(message);
    }
}
