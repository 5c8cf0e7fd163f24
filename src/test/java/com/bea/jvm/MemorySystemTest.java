/*
 * Tests the memory system and its collector on the running JVM. Heap figures keep used ≤ total ≤
 * max. A System.gc() raises the collection count and yields a major event to listeners until they
 * are removed. Finalization listeners hear both normal and throwing finalizers.
 */
package com.bea.jvm;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.jvm.event.FinalizationEvent;
import com.bea.jvm.event.GarbageCollectionEvent;
import com.bea.jvm.event.GarbageCollectionListener;

import hostjvm.HostJVM;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MemorySystemTest {
	private final MemorySystem memory = HostJVM.getInstance().getMemorySystem();

	@Test
	void heapFigures() throws Exception {
		long used = memory.getUsedHeapSize();
		assertTrue(used > 0);
		assertTrue(used <= memory.getTotalHeapSize());
		assertTrue(memory.getTotalHeapSize() <= memory.getMaxHeapSize());
	}

	@Test
	void collectorTraitsAndCountsAfterACollection() throws Exception {
		GarbageCollector gc = memory.getGarbageCollector();
		long count = gc.getTotalGarbageCollectionCount();
		System.gc();
		// The count is a sum over all collector beans, so one System.gc() raises it by at least
		// one.
		assertTrue(gc.getTotalGarbageCollectionCount() > count);
		assertTrue(gc.getTotalGarbageCollectionTime() >= 0);
		assertTrue(gc.getLastGCEnd() >= gc.getLastGCStart());
		assertTrue(gc.getNurserySize() > 0);
		// the tests run on G1 (pom.xml)
		assertTrue(gc.getDescription().contains("G1 Young Generation"));
		// Under G1 incremental, concurrent and parallel are all true; Serial and Parallel
		// collectors report false for concurrent.
		assertTrue(gc.isGenerational() && gc.hasCompaction() && gc.isIncremental());
		assertTrue(gc.isConcurrent() && gc.isParallel());
	}

	@Test
	void garbageCollectionListenerGetsMajorEventsUntilRemoved() throws Exception {
		GarbageCollector gc = memory.getGarbageCollector();
		BlockingQueue<GarbageCollectionEvent> first = new LinkedBlockingQueue<>();
		BlockingQueue<GarbageCollectionEvent> second = new LinkedBlockingQueue<>();
		GarbageCollectionListener listener = first::add;
		gc.addGarbageCollectionListener(listener);
		System.gc();
		GarbageCollectionEvent event = first.poll(10, TimeUnit.SECONDS);
		// A System.gc() under G1 is reported as a major collection.
		assertEquals(GarbageCollectionEvent.GC_COLLECTION_MAJOR, event.getEventType());
		assertSame(gc, event.getGarbageCollector());
		// Times are milliseconds since the JVM started, so a real collection starts after 0.
		assertTrue(event.getEndTime() >= event.getStartTime() && event.getStartTime() > 0);

		gc.removeGarbageCollectionListener(listener);
		gc.addGarbageCollectionListener(second::add);
		// Cleared after removal, so any later event in it would come from the removed listener;
		// second receiving one proves a collection ran.
		first.clear();
		System.gc();
		assertNotNull(second.poll(10, TimeUnit.SECONDS));
		assertTrue(first.isEmpty());
	}

	@Test
	void finalizationListenerTellsFailedFinalizers() throws Exception {
		BlockingQueue<FinalizationEvent> events = new LinkedBlockingQueue<>();
		// The listener must exist before the objects are finalized for their finalize() calls to
		// be reported.
		memory.getGarbageCollector().addFinalizationListener(events::add, true);
		new Finalizable(false);
		new Finalizable(true);
		FinalizationEvent plain = null, failed = null;
		// The two events may come in either order and after several collections, so each is sorted
		// by the object's fails field, over up to 50 rounds of 200 ms.
		for (int i = 0; i < 50 && (plain == null || failed == null); i++) {
			System.gc();
			FinalizationEvent event = events.poll(200, TimeUnit.MILLISECONDS);
			if (event != null && ((Finalizable) event.getObject()).fails)
				failed = event;
			else if (event != null)
				plain = event;
		}
		assertFalse(plain.finalizerFailed());
		assertTrue(failed.finalizerFailed());
		// getCauseOfFailure() is the exception thrown from finalize().
		assertEquals("finalize failed", failed.getCauseOfFailure().getMessage());
	}

	static class Finalizable {
		final boolean fails;

		Finalizable(boolean fails) {
			this.fails = fails;
		}

		@Override
		protected void finalize() {
			if (fails)
				throw new IllegalStateException("finalize failed");
		}
	}
}
