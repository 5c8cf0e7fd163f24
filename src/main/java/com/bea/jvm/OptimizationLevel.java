package com.bea.jvm;

/**
 * A level at which the JIT compiler compiles a method; the compiler supplies the levels.
 */
public interface OptimizationLevel extends Describable{
}
