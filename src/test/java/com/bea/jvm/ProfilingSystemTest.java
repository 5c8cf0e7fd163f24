/*
 * Tests the profiling system: counting and timing calls of methods and constructors while enabled,
 * refusing methods that cannot be wrapped, and counting exceptions per class with or without
 * subclasses.
 */
package com.bea.jvm;

import static org.junit.jupiter.api.Assertions.*;

import hostjvm.HostJVM;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProfilingSystemTest {
	private final ProfilingSystem profiling = HostJVM.getInstance().getProfilingSystem();

	static class Work {
		int next(int x) {
			return x + 1;
		}

		void nap() throws InterruptedException {
			Thread.sleep(30);
		}
	}

	/**
	 * Two separate hierarchies, so counting one class cannot pick up the other's throws.
	 */
	static class Failure extends RuntimeException {
	}

	static class SubFailure extends Failure {
	}

	static class Problem extends RuntimeException {
	}

	static class SubProblem extends Problem {
	}

	@Test
	void invocationsAreCountedWhileEnabled() throws Exception {
		Method next = Work.class.getDeclaredMethod("next", int.class);
		Constructor<Work> constructor = Work.class.getDeclaredConstructor();
		// Nothing is counted before enabling, so the count starts at 0.
		assertEquals(0, profiling.getInvocationCount(next));
		profiling.setInvocationCountEnabled(next, true);
		profiling.setInvocationCountEnabled(constructor, true);
		Work work = new Work();
		for (int i = 0; i < 3; i++)
			work.next(i);
		new Work();
		assertTrue(profiling.isInvocationCountEnabled(next));
		assertEquals(3, profiling.getInvocationCount(next));
		// The constructor ran twice, above and below the loop; next ran three times, for i = 0, 1,
		// 2.
		assertEquals(2, profiling.getInvocationCount(constructor));

		profiling.setInvocationCountEnabled(next, false);
		// This call is made with counting off, so the count stays at 3.
		work.next(4);
		assertFalse(profiling.isInvocationCountEnabled(next));
		assertEquals(3, profiling.getInvocationCount(next));
	}

	@Test
	void timingAddsTheTimeSpent() throws Exception {
		Method nap = Work.class.getDeclaredMethod("nap");
		profiling.setTimingEnabled(nap, true);
		new Work().nap();
		assertTrue(profiling.isTimingEnabled(nap));
		// nap() sleeps 30 ms, so its total time is at least 30,000,000 ns.
		assertTrue(profiling.getTiming(nap) >= 30_000_000L);
	}

	@Test
	void methodsThatCannotBeWrappedAreRefused() throws Exception {
		// Runnable.run() is abstract and Object.hashCode() native; these and String.trim() raise
		// UnapplicableMethodException, while the String constructor raises NotAvailableException.
		assertThrows(UnapplicableMethodException.class,
				() -> profiling.setInvocationCountEnabled(Runnable.class.getMethod("run"), true));
		assertThrows(UnapplicableMethodException.class,
				() -> profiling.setTimingEnabled(Object.class.getMethod("hashCode"), true));
		assertThrows(UnapplicableMethodException.class,
				() -> profiling.getInvocationCount(String.class.getMethod("trim")));
		assertThrows(NotAvailableException.class,
				() -> profiling.setTimingEnabled(String.class.getConstructor(), true));
	}

	@Test
	void exceptionsAreCountedWithSubclassesOnlyWhenAsked() throws Exception {
		profiling.setExceptionCountEnabled(Failure.class, true, false);
		profiling.setExceptionCountEnabled(Problem.class, true, true);
		assertTrue(profiling.isExceptionCountEnabled(Problem.class));
		for (RuntimeException e : List.of(new SubFailure(), new Failure(), new SubProblem()))
			assertThrows(e.getClass(), () -> {
				throw e;
			});
		// The count can lag the throws, so this waits up to 100 × 50 ms = 5 seconds for it to
		// appear.
		for (int i = 0; i < 100 && profiling.getExceptionCount(Problem.class) == 0; i++)
			Thread.sleep(50);
		// Problem counts subclasses, so SubProblem gives 1; Failure does not, so only the plain
		// Failure counts and SubFailure is skipped, also 1.
		assertEquals(1, profiling.getExceptionCount(Problem.class));
		assertEquals(1, profiling.getExceptionCount(Failure.class));

		// A class that is not a Throwable is refused with ClassCastException.
		assertThrows(ClassCastException.class, () -> profiling.setExceptionCountEnabled(String.class, true, false));
		assertThrows(ClassCastException.class, () -> profiling.getExceptionCount(String.class));
	}
}
