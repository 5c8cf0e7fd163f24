/*
 * Starts at HostJVM.getInstance() and runs a few calls of each system of the com.bea.jvm API on
 * this JVM, printing what comes back.
 */
import com.bea.jvm.CompilationSystem;
import com.bea.jvm.GarbageCollector;
import com.bea.jvm.MemorySystem;
import com.bea.jvm.OptimizationLevel;
import com.bea.jvm.ProfilingSystem;
import com.bea.jvm.ThreadSnapshot;
import com.bea.jvm.ThreadSystem;
import com.bea.jvm.event.FinalizationEvent;
import com.bea.jvm.event.GarbageCollectionEvent;

import hostjvm.HostJVM;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the memory, thread, compiler and profiling demos in that order on one HostJVM, printing
 * each result; any failure ends the run with an exception.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		HostJVM jvm = HostJVM.getInstance();
		memory(jvm.getMemorySystem());
		threads(jvm.getThreadSystem());
		compiler(jvm.getCompilationSystem());
		profiling(jvm.getProfilingSystem());
	}

	static void memory(MemorySystem memory) throws Exception {
		System.out.println("Heap: max " + memory.getMaxHeapSize() + ", total " + memory.getTotalHeapSize()
				+ ", used " + memory.getUsedHeapSize() + " bytes");
		GarbageCollector gc = memory.getGarbageCollector();
		System.out.println("Collector: " + gc.getDescription() + "; generational " + gc.isGenerational()
				+ ", compaction " + gc.hasCompaction() + ", incremental " + gc.isIncremental() + ", concurrent "
				+ gc.isConcurrent() + ", parallel " + gc.isParallel());
		BlockingQueue<GarbageCollectionEvent> collections = new LinkedBlockingQueue<>();
		// The listener hands each event to a blocking queue, so this thread can wait for the first
		// one with a timeout instead of sleeping.
		gc.addGarbageCollectionListener(collections::add);
		System.gc();
		GarbageCollectionEvent collection = collections.poll(10, TimeUnit.SECONDS);
		// Every type other than major prints as minor; the collector maps a GC action containing
		// "minor" to minor and any other action to major.
		System.out.println("GC event: "
				+ (collection.getEventType() == GarbageCollectionEvent.GC_COLLECTION_MAJOR ? "major" : "minor")
				+ ", start " + collection.getStartTime() + " ms, end " + collection.getEndTime() + " ms");
		// Count and time are sums over the collector beans that report non-negative values; the
		// last start and end are milliseconds since the JVM started, from the bean whose last
		// collection ended latest; the nursery is the eden pool's committed size.
		System.out.println("Collections " + gc.getTotalGarbageCollectionCount() + ", "
				+ gc.getTotalGarbageCollectionTime() + " ms in all; last from " + gc.getLastGCStart() + " to "
				+ gc.getLastGCEnd() + " ms; nursery " + gc.getNurserySize() + " bytes");

		BlockingQueue<FinalizationEvent> finalized = new LinkedBlockingQueue<>();
		gc.addFinalizationListener(finalized::add);
		// The object is unreachable at once; the listener is registered first so that the wrapped
		// finalize() reports it.
		new Garbage();
		FinalizationEvent finalization = null;
		// Finalization runs only after a collection finds the object, so this retries up to 50
		// collections with a 200 ms wait each, about 10 seconds in all.
		for (int i = 0; i < 50 && finalization == null; i++) {
			System.gc();
			finalization = finalized.poll(200, TimeUnit.MILLISECONDS);
		}
		// The object prints through Garbage.toString(), and failed is false because that
		// finalize() throws nothing.
		System.out.println("Finalized: " + finalization.getObject() + ", failed " + finalization.finalizerFailed());
	}

	static void threads(ThreadSystem threads) throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		Thread waiter = new Thread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}, "example-waiter");
		// Daemon, so the waiter cannot keep the JVM alive if the latch is never counted down.
		waiter.setDaemon(true);
		waiter.start();
		// Polls until the waiter is parked in await(), so the counts and snapshot below see it
		// waiting.
		while (waiter.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		System.out.println("Threads: " + threads.getTotalThreadCount() + ", daemon " + threads.getDaemonThreadCount()
				+ ", thin threads " + threads.isUsingThinThreads());
		ThreadSnapshot snapshot = threads.getThreadSnapshot((int) waiter.getId());
		System.out.println("Snapshot: " + snapshot.getName() + ", state " + snapshot.getState() + " (waiting is "
				+ ThreadSnapshot.THREAD_STATE_WAITING + "), daemon " + snapshot.isDaemon() + ", top frames "
				+ snapshot.getStackTrace().subList(0, 3));
		System.out.println("  " + snapshot.getDescription());
		String dump = threads.getThreadStackDump();
		// The waiter's section of the dump starts at its quoted name and runs to the next blank
		// line.
		int waiterPart = dump.indexOf("\"example-waiter\"");
		System.out.println("Stack dump, the waiter's part:\n" + dump.substring(waiterPart, dump.indexOf("\n\n", waiterPart)));
		release.countDown();
	}

	static void compiler(CompilationSystem compiler) throws Exception {
		List levels = compiler.getOptimizationLevels();
		for (Object level : levels)
			System.out.println("Optimization level: " + ((OptimizationLevel) level).getDescription());
		// HostCompilationSystem calls its listeners within each forceCompilation call, so these
		// lines print before the summary below; the time is in nanoseconds.
		compiler.addCompilationListener(event -> System.out.println("Compiled: "
				+ (event.hasConstructor() ? "constructor " : "method ") + event.getSource() + " at "
				+ event.getOptimizationLevel().getDescription() + " in " + event.getCompilationTime() + " ns"));
		Method memory = Example.class.getDeclaredMethod("memory", MemorySystem.class);
		Constructor<Garbage> garbage = Garbage.class.getDeclaredConstructor();
		// Uses the last level in the list; with HostCompilationSystem's two levels that is the
		// optimizing one, so memory reports compiled true and optimized true.
		compiler.forceCompilation(memory, (OptimizationLevel) levels.get(levels.size() - 1));
		// Without a level the constructor gets the first, baseline level: compiled true, optimized
		// false.
		compiler.forceCompilation(garbage);
		System.out.println("memory: compiled " + compiler.isCompiled(memory) + ", optimized "
				+ compiler.isOptimized(memory) + "; Garbage(): compiled " + compiler.isCompiled(garbage)
				+ ", optimized " + compiler.isOptimized(garbage));
	}

	static void profiling(ProfilingSystem profiling) throws Exception {
		Method square = Example.class.getDeclaredMethod("square", int.class);
		Constructor<Garbage> garbage = Garbage.class.getDeclaredConstructor();
		// Counting and timing cover only calls made while enabled, so both are switched on before
		// the loop.
		profiling.setInvocationCountEnabled(square, true);
		profiling.setTimingEnabled(square, true);
		profiling.setInvocationCountEnabled(garbage, true);
		profiling.setTimingEnabled(garbage, true);
		// Five calls each; square sleeps 1 + 2 + 3 + 4 + 5 = 15 ms in all, so its timing comes to
		// at least 15,000,000 ns.
		for (int i = 1; i <= 5; i++) {
			square(i);
			new Garbage();
		}
		System.out.println("square: " + profiling.getInvocationCount(square) + " calls in "
				+ profiling.getTiming(square) + " ns; Garbage(): " + profiling.getInvocationCount(garbage)
				+ " calls in " + profiling.getTiming(garbage) + " ns");

		// The third argument counts subclasses too, so each NumberFormatException from parseInt, a
		// subclass of IllegalArgumentException, adds one: three in all.
		profiling.setExceptionCountEnabled(IllegalArgumentException.class, true, true);
		for (String number : new String[] { "one", "two", "three" }) {
			try {
				Integer.parseInt(number);
			} catch (NumberFormatException e) {
			}
		}
		// Exception counts can lag the throws, so this waits up to 100 × 50 ms = 5 seconds for the
		// count to reach 3.
		for (int i = 0; i < 100 && profiling.getExceptionCount(IllegalArgumentException.class) < 3; i++)
			Thread.sleep(50);
		System.out.println("IllegalArgumentException and subclasses thrown: "
				+ profiling.getExceptionCount(IllegalArgumentException.class));
	}

	/**
	 * Takes n milliseconds.
	 */
	static int square(int n) throws InterruptedException {
		Thread.sleep(n);
		return n * n;
	}

	/**
	 * Declares finalize() so it is wrapped once a finalization listener exists, and overrides
	 * toString() so the finalization line reads plainly.
	 */
	static class Garbage {
		@Override
		protected void finalize() {
		}

		@Override
		public String toString() {
			return "an object of Example.Garbage";
		}
	}
}
