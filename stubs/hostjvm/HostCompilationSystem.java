/*
 * Stand-in for the JVM's side of the com.bea.jvm API: HotSpot's JIT can't be forced from Java
 * code, so this plays the compiler, recording what it is asked to compile; methods are redefined
 * for real through Instrumentation.
 */
package hostjvm;

import com.bea.jvm.CompilationSystem;
import com.bea.jvm.NotAvailableException;
import com.bea.jvm.OptimizationLevel;
import com.bea.jvm.event.CompilationEvent;
import com.bea.jvm.event.CompilationListener;

import java.lang.instrument.ClassDefinition;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostCompilationSystem implements CompilationSystem {
	private static final List<Level> LEVELS = List.of(new Level("baseline: plain translation", false),
			new Level("optimized: inlined and optimized", true));

	private final Map<Executable, Level> compiled = new ConcurrentHashMap<>();
	private final List<CompilationListener> listeners = new CopyOnWriteArrayList<>();

	public List getOptimizationLevels() {
		return LEVELS;
	}

	public boolean isCompiled(Method method) {
		return compiled.containsKey(method);
	}

	public boolean isCompiled(Constructor constructor) {
		return compiled.containsKey(constructor);
	}

	public boolean isOptimized(Method method) {
		return optimized(method);
	}

	public boolean isOptimized(Constructor constructor) {
		return optimized(constructor);
	}

	/**
	 * Returns null when the method has not been compiled.
	 */
	public OptimizationLevel getOptimizationLevel(Method method) {
		return compiled.get(method);
	}

	public OptimizationLevel getOptimizationLevel(Constructor constructor) {
		return compiled.get(constructor);
	}

	public boolean forceCompilation(Method method) {
		return forceCompilation(method, LEVELS.get(0));
	}

	public boolean forceCompilation(Constructor constructor) {
		return forceCompilation(constructor, LEVELS.get(0));
	}

	public boolean forceCompilation(Method method, OptimizationLevel optimizationLevel) {
		return compile(method, optimizationLevel);
	}

	public boolean forceCompilation(Constructor constructor, OptimizationLevel level) {
		return compile(constructor, level);
	}

	public void addCompilationListener(CompilationListener listener) {
		listeners.add(listener);
	}

	public void removeCompilationListener(CompilationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Redefines the method's declaring class from classBytes[offset, offset + length) and drops
	 * the method's recorded compilation.
	 */
	public void redefineMethod(Method method, byte[] classBytes, int offset, int length) throws NotAvailableException {
		try {
			Objects.checkFromIndexSize(offset, length, classBytes.length);
			byte[] slice = Arrays.copyOfRange(classBytes, offset, offset + length);
			HostJVM.instrumentation().redefineClasses(new ClassDefinition(method.getDeclaringClass(), slice));
		} catch (Exception | LinkageError e) {
			throw new NotAvailableException(e.getMessage());
		}
		compiled.remove(method);
	}

	private boolean optimized(Executable method) {
		Level level = compiled.get(method);
		return level != null && level.optimizing;
	}

	/**
	 * Records the method at the level and tells the listeners; false for an abstract or native
	 * method or a level that is not one of this compiler's.
	 */
	private boolean compile(Executable method, OptimizationLevel level) {
		if (Modifier.isAbstract(method.getModifiers()) || Modifier.isNative(method.getModifiers())
				|| !LEVELS.contains(level))
			return false;
		long start = System.nanoTime();
		compiled.put(method, (Level) level);
		long time = System.nanoTime() - start;
		for (CompilationListener listener : listeners)
			listener.onMethodCompilation(method instanceof Method ? new CompilationEvent((Method) method, level, time)
					: new CompilationEvent((Constructor) method, level, time));
		return true;
	}

	/**
	 * One of this compiler's levels.
	 */
	static class Level implements OptimizationLevel {
		private final String description;
		private final boolean optimizing;

		Level(String description, boolean optimizing) {
			this.description = description;
			this.optimizing = optimizing;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public String toString() {
			return description;
		}
	}
}
