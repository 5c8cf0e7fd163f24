/*
 * Checked exception declared by ThreadSystem's lookups by int id.
 */
package com.bea.jvm;

public class NoSuchThreadException extends Exception{

    public NoSuchThreadException(){
    }

    public NoSuchThreadException(String message){
        super(message);
    }
}
