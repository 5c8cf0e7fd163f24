/*
 * Tests the compilation system reached through HostJVM. Forcing compilation records a level for a
 * method or constructor and calls each registered listener during the call. Abstract and native
 * methods and levels the compiler did not supply are refused with false. Redefining a method from
 * a slice of a byte array swaps its code and clears its compiled record.
 */
package com.bea.jvm;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static org.junit.jupiter.api.Assertions.*;

import com.bea.jvm.event.CompilationEvent;
import com.bea.jvm.event.CompilationListener;

import hostjvm.HostJVM;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.FixedValue;

import org.junit.jupiter.api.Test;

class CompilationSystemTest {
	private final CompilationSystem compiler = HostJVM.getInstance().getCompilationSystem();

	static class Target {
		int value() {
			return 1;
		}
	}

	@Test
	void forcedCompilationIsRecordedAndTold() throws Exception {
		Method method = Target.class.getDeclaredMethod("value");
		Constructor<?> constructor = Target.class.getDeclaredConstructor();
		// Index 1 is the optimizing level; forceCompilation without a level uses index 0, the
		// baseline.
		OptimizationLevel optimizing = (OptimizationLevel) compiler.getOptimizationLevels().get(1);
		List<CompilationEvent> events = new CopyOnWriteArrayList<>();
		CompilationListener listener = events::add;
		compiler.addCompilationListener(listener);

		assertTrue(compiler.forceCompilation(method, optimizing));
		assertTrue(compiler.forceCompilation(constructor));
		assertTrue(compiler.isCompiled(method) && compiler.isOptimized(method));
		assertSame(optimizing, compiler.getOptimizationLevel(method));
		assertTrue(compiler.isCompiled(constructor) && !compiler.isOptimized(constructor));
		assertNotNull(compiler.getOptimizationLevel(constructor).getDescription());

		// Exactly two events in call order, since each forceCompilation calls the listener before
		// returning.
		assertEquals(2, events.size());
		assertEquals(method, events.get(0).getMethod());
		assertFalse(events.get(0).hasConstructor());
		assertSame(optimizing, events.get(0).getOptimizationLevel());
		assertTrue(events.get(1).hasConstructor());
		assertEquals(constructor, events.get(1).getConstructor());

		compiler.removeCompilationListener(listener);
		compiler.forceCompilation(method);
		// The compilation after removal reaches no listener, so the list stays at two.
		assertEquals(2, events.size());
	}

	@Test
	void abstractNativeAndForeignLevelsAreRefused() throws Exception {
		Method method = Target.class.getDeclaredMethod("value");
		// run() is abstract, hashCode() is native, and the lambda is a level the compiler never
		// supplied.
		assertFalse(compiler.forceCompilation(Runnable.class.getMethod("run")));
		assertFalse(compiler.forceCompilation(Object.class.getMethod("hashCode")));
		assertFalse(compiler.forceCompilation(method, () -> "a level of another compiler"));
		assertNull(compiler.getOptimizationLevel(Runnable.class.getMethod("run")));
	}

	@Test
	void redefineMethodFromASliceOfTheBytes() throws Exception {
		Method method = Target.class.getDeclaredMethod("value");
		byte[] classFile = new ByteBuddy().redefine(Target.class).method(named("value")).intercept(FixedValue.value(2))
				.make().getBytes();
		// The class file sits at offset 4 with 4 bytes before it and 6 after, so offset 4 and
		// length classFile.length select it exactly.
		byte[] bytes = new byte[classFile.length + 10];
		System.arraycopy(classFile, 0, bytes, 4, classFile.length);
		compiler.forceCompilation(method);

		compiler.redefineMethod(method, bytes, 4, classFile.length);
		assertEquals(2, new Target().value());
		// Redefinition drops the compiled record even though the method was compiled just before.
		assertFalse(compiler.isCompiled(method));

		// Offset 0 starts 4 bytes early and is no valid class file; offset 12 ends at
		// classFile.length + 12, past the array's classFile.length + 10, so the bounds check
		// fails; both surface as NotAvailableException.
		assertThrows(NotAvailableException.class, () -> compiler.redefineMethod(method, bytes, 0, classFile.length));
		assertThrows(NotAvailableException.class, () -> compiler.redefineMethod(method, bytes, 12, classFile.length));
	}
}
