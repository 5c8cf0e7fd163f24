/*
 * Tests the thread system against daemon threads parked on a latch: snapshots by name and id, the
 * locked state of a thread blocked on a monitor, unknown ids, thread counts and the text stack
 * dump. Waiters stay parked until the latch is counted down after each test.
 */
package com.bea.jvm;

import static org.junit.jupiter.api.Assertions.*;

import hostjvm.HostJVM;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThreadSystemTest {
	private final ThreadSystem threads = HostJVM.getInstance().getThreadSystem();
	/**
	 * JUnit makes a new instance per test by default, so each test gets its own latch.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@AfterEach
	void release() {
		release.countDown();
	}

	/**
	 * Starts a daemon thread parked on the latch and returns only once it is WAITING, so snapshots
	 * taken right after see it waiting.
	 */
	private Thread waiter(String name) throws InterruptedException {
		Thread thread = new Thread(this::awaitRelease, name);
		thread.setDaemon(true);
		thread.start();
		while (thread.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		return thread;
	}

	private void awaitRelease() {
		try {
			release.await();
		} catch (InterruptedException e) {
		}
	}

	@Test
	void snapshotsOfAWaitingThreadByNameAndId() throws Exception {
		Thread thread = waiter("snapshot-waiter");
		// getThreadSnapshots returns every thread of that name; the test takes the first as this
		// waiter.
		ThreadSnapshot byName = (ThreadSnapshot) threads.getThreadSnapshots("snapshot-waiter").iterator().next();
		ThreadSnapshot byId = threads.getThreadSnapshot((int) thread.getId());
		assertEquals(ThreadSnapshot.THREAD_STATE_WAITING, byId.getState());
		assertEquals("snapshot-waiter", byId.getName());
		assertTrue(byId.isDaemon());
		assertTrue(byId.getDescription().contains("snapshot-waiter"));
		assertEquals(byName.getStackTrace(), byId.getStackTrace());
		// Two snapshots of the same parked thread give equal traces with equal hash codes.
		assertEquals(byName.getStackTrace().hashCode(), byId.getStackTrace().hashCode());
		List frames = byId.getStackTrace();
		// The top frame is the native park call under await().
		assertEquals("park(Native Method)", frames.get(0).toString());
		assertTrue(frames.stream().anyMatch(f -> ((CallTraceElement) f).getMethodName().equals("awaitRelease")
				&& f.toString().startsWith("ThreadSystemTest.java(")));
		assertSame(thread, threads.getThread((int) thread.getId()));
		assertEquals(List.of(thread), List.copyOf(threads.getThreads("snapshot-waiter")));
	}

	@Test
	void aThreadBlockedOnAMonitorIsLocked() throws Exception {
		Thread thread = new Thread(() -> {
			synchronized (this) {
			}
		});
		// This thread holds the monitor, so the new thread blocks entering it and the snapshot
		// reports LOCKED.
		synchronized (this) {
			thread.start();
			while (thread.getState() != Thread.State.BLOCKED)
				Thread.sleep(10);
			assertEquals(ThreadSnapshot.THREAD_STATE_LOCKED, threads.getThreadSnapshot(thread).getState());
		}
	}

	@Test
	void unknownIdIsNoSuchThread() {
		// Java thread ids are positive, so -7 matches no thread; the message includes the id.
		NoSuchThreadException e = assertThrows(NoSuchThreadException.class, () -> threads.getThreadSnapshot(-7));
		assertTrue(e.getMessage().contains("-7"));
		assertThrows(NoSuchThreadException.class, () -> threads.getThread(-7));
	}

	@Test
	void countsMoveWhenADaemonThreadStarts() throws Exception {
		int total = threads.getTotalThreadCount();
		int daemons = threads.getDaemonThreadCount();
		waiter("counted-waiter");
		// The new daemon waiter adds one to both counts, assuming no other thread starts or ends
		// meanwhile.
		assertEquals(total + 1, threads.getTotalThreadCount());
		assertEquals(daemons + 1, threads.getDaemonThreadCount());
		assertEquals(threads.getTotalThreadCount(), threads.getAllThreads().size());
	}

	@Test
	void stackDumpNamesTheThread() throws Exception {
		waiter("dumped-waiter");
		String dump = threads.getThreadStackDump();
		// The dump gives each thread a line with its quoted name and state, followed by frames
		// naming class, method and source file.
		assertTrue(dump.contains("\"dumped-waiter\" WAITING\n"));
		assertTrue(dump.contains("ThreadSystemTest.awaitRelease(ThreadSystemTest.java:"));
	}
}
