/*
 * Stand-in for the JVM's side of the com.bea.jvm API: invocation counts and timing through Byte
 * Buddy advice on the one method asked for, exception counts through a JFR stream.
 */
package hostjvm;

import static net.bytebuddy.matcher.ElementMatchers.is;

import com.bea.jvm.NotAvailableException;
import com.bea.jvm.ProfilingSystem;
import com.bea.jvm.UnapplicableMethodException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import jdk.jfr.consumer.RecordedClass;
import jdk.jfr.consumer.RecordingStream;

import net.bytebuddy.asm.Advice;

public class HostProfilingSystem implements ProfilingSystem {
	private static final Map<Executable, Counters> methods = new ConcurrentHashMap<>();

	private final Map<Class<?>, Counters> exceptions = new ConcurrentHashMap<>();
	private RecordingStream exceptionStream;

	/**
	 * What is counted for one method or one exception class.
	 */
	static class Counters {
		volatile boolean counting, timing, includeSubclasses;
		final AtomicLong count = new AtomicLong(), nanos = new AtomicLong();
	}

	public void setInvocationCountEnabled(Method method, boolean enabled) throws UnapplicableMethodException {
		counters(method, true).counting = enabled;
	}

	public void setInvocationCountEnabled(Constructor constructor, boolean enabled) throws NotAvailableException {
		constructorCounters(constructor, true).counting = enabled;
	}

	public boolean isInvocationCountEnabled(Method method) throws UnapplicableMethodException {
		return counters(method, false).counting;
	}

	public boolean isInvocationCountEnabled(Constructor constructor) throws NotAvailableException {
		return constructorCounters(constructor, false).counting;
	}

	public long getInvocationCount(Method method) throws UnapplicableMethodException {
		return counters(method, false).count.get();
	}

	public long getInvocationCount(Constructor constructor) throws UnapplicableMethodException {
		return counters(constructor, false).count.get();
	}

	public void setTimingEnabled(Method method, boolean enabled) throws UnapplicableMethodException {
		counters(method, true).timing = enabled;
	}

	public void setTimingEnabled(Constructor constructor, boolean enabled) throws NotAvailableException {
		constructorCounters(constructor, true).timing = enabled;
	}

	public boolean isTimingEnabled(Method method) throws UnapplicableMethodException {
		return counters(method, false).timing;
	}

	public boolean isTimingEnabled(Constructor constructor) throws NotAvailableException {
		return constructorCounters(constructor, false).timing;
	}

	/**
	 * The time spent in the method while timing was enabled, in nanoseconds.
	 */
	public long getTiming(Method method) throws UnapplicableMethodException {
		return counters(method, false).nanos.get();
	}

	public long getTiming(Constructor constructor) throws NotAvailableException {
		return constructorCounters(constructor, false).nanos.get();
	}

	/**
	 * Counts the throwables of the class, and of its subclasses when includeSubclasses is set, from
	 * the first enable on.
	 */
	public synchronized void setExceptionCountEnabled(Class exceptionClass, boolean enabled, boolean includeSubclasses) {
		Counters counters = exceptions.computeIfAbsent(exceptionClass.asSubclass(Throwable.class), c -> new Counters());
		counters.includeSubclasses = includeSubclasses;
		counters.counting = enabled;
		if (exceptionStream == null) {
			exceptionStream = new RecordingStream();
			exceptionStream.enable("jdk.JavaExceptionThrow");
			exceptionStream.onEvent("jdk.JavaExceptionThrow", event -> thrown(event.getClass("thrownClass")));
			// read on a daemon thread, so that it lets the JVM end; what is thrown after the first
			// flush counts
			CountDownLatch running = new CountDownLatch(1);
			exceptionStream.onFlush(running::countDown);
			Thread reader = new Thread(exceptionStream::start, "exception counter");
			reader.setDaemon(true);
			reader.start();
			try {
				running.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public long getExceptionCount(Class exceptionClass) {
		Counters counters = exceptions.get(exceptionClass.asSubclass(Throwable.class));
		return counters == null ? 0 : counters.count.get();
	}

	public boolean isExceptionCountEnabled(Class exceptionClass) {
		Counters counters = exceptions.get(exceptionClass.asSubclass(Throwable.class));
		return counters != null && counters.counting;
	}

	private void thrown(RecordedClass thrownClass) {
		exceptions.forEach((exceptionClass, counters) -> {
			if (counters.counting && (thrownClass.getName().equals(exceptionClass.getName())
					|| counters.includeSubclasses && isSubclass(thrownClass.getName(), exceptionClass)))
				counters.count.incrementAndGet();
		});
	}

	private static boolean isSubclass(String name, Class<?> exceptionClass) {
		try {
			return exceptionClass.isAssignableFrom(Class.forName(name, false, exceptionClass.getClassLoader()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * The constructor overloads that don't declare UnapplicableMethodException throw
	 * NotAvailableException instead.
	 */
	private Counters constructorCounters(Constructor constructor, boolean wrap) throws NotAvailableException {
		try {
			return counters(constructor, wrap);
		} catch (UnapplicableMethodException e) {
			throw new NotAvailableException(e.getMessage());
		}
	}

	/**
	 * The method's counters; with wrap, the method is wrapped with the counting advice the first
	 * time. A method never wrapped reads 0.
	 */
	private Counters counters(Executable method, boolean wrap) throws UnapplicableMethodException {
		Class<?> type = method.getDeclaringClass();
		if (Modifier.isAbstract(method.getModifiers()) || Modifier.isNative(method.getModifiers())
				|| !HostJVM.instrumentation().isModifiableClass(type) || !HostJVM.seesStandIn(type.getClassLoader()))
			throw new UnapplicableMethodException("Can't profile " + method);
		if (!wrap)
			return methods.getOrDefault(method, new Counters());
		return methods.computeIfAbsent(method, m -> {
			HostJVM.wrap(is(type), m instanceof Method ? is((Method) m) : is((Constructor<?>) m), CountingAdvice.class);
			return new Counters();
		});
	}

	/**
	 * Called as a wrapped method starts; returns the start time.
	 */
	public static long entered(Executable method) {
		Counters counters = methods.get(method);
		if (counters != null && counters.counting)
			counters.count.incrementAndGet();
		return System.nanoTime();
	}

	/**
	 * Called as a wrapped method returns.
	 */
	public static void returned(Executable method, long start) {
		Counters counters = methods.get(method);
		if (counters != null && counters.timing)
			counters.nanos.addAndGet(System.nanoTime() - start);
	}

	public static class CountingAdvice {
		@Advice.OnMethodEnter
		static long enter(@Advice.Origin Executable method) {
			return HostProfilingSystem.entered(method);
		}

		@Advice.OnMethodExit
		static void exit(@Advice.Origin Executable method, @Advice.Enter long start) {
			HostProfilingSystem.returned(method, start);
		}
	}
}
