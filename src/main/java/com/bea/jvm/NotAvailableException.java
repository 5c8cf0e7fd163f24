package com.bea.jvm;

/**
 * Thrown by the systems' queries when the JVM cannot answer them.
 */
public class NotAvailableException extends Exception{

    public NotAvailableException(){
    }

    public NotAvailableException(String message){
        super(message);
    }
}
