package com.bea.jvm;

/**
 * The CallTraceElement interface represents a single stack frame for a thread.
 * One frame of a call trace, identified by file, line, class and method.
 */
public interface CallTraceElement
{
  /**
   * Get the source file name for this stack frame.
   */
  public String getFileName();

  /**
   * Get the line number for this call.
   */
  public int getLineNumber();

  /**
   * Get the name of the class that this frame represents.
   */
  public String getClassName();

  /**
   * Get the name of the method that this frame represents.
   */
  public String getMethodName();

  /**
   * Returns true if the stack frame represents the runtime code (that is, it
   * represents a native C method).
   */
  public boolean isNativeMethod();

  /**
   * Get a String representation of this frame.
   * Example: dumpVMStacks(Native Method) Thread.java(392)
   */
  public String toString();

  /**
   * Compare two CallTraceElements for equality, comparing all fields.
   */
  public boolean equals(Object thatObject);
}
