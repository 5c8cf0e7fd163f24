package com.bea.jvm;

/**
 * One frame of a call trace, identified by file, line, class and method.
 */
public interface CallTraceElement{

    String getFileName();

    int getLineNumber();

    String getClassName();

    String getMethodName();

    boolean isNativeMethod();

    String toString();

    boolean equals(Object object);
}
