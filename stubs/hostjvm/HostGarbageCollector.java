/*
 * Stand-in for the JVM's side of the com.bea.jvm API: this JVM's garbage collector, read from its
 * GarbageCollectorMXBeans, with finalization watched through Byte Buddy.
 */
package hostjvm;

import static net.bytebuddy.matcher.ElementMatchers.declaresMethod;
import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.takesNoArguments;

import com.bea.jvm.GarbageCollector;
import com.bea.jvm.NotAvailableException;
import com.bea.jvm.event.FinalizationEvent;
import com.bea.jvm.event.FinalizationListener;
import com.bea.jvm.event.GarbageCollectionEvent;
import com.bea.jvm.event.GarbageCollectionListener;
import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.openmbean.CompositeData;

import net.bytebuddy.asm.Advice;

public class HostGarbageCollector implements GarbageCollector {
	private static final Map<FinalizationListener, Boolean> finalizationListeners = new ConcurrentHashMap<>();
	private static boolean finalizeWrapped;

	private final List<GarbageCollectorMXBean> beans = ManagementFactory.getGarbageCollectorMXBeans();
	private final List<GarbageCollectionListener> listeners = new CopyOnWriteArrayList<>();
	private boolean subscribed;

	/**
	 * The names of this JVM's collector beans.
	 */
	public String getDescription() {
		return beans.stream().map(GarbageCollectorMXBean::getName).collect(Collectors.joining(", "));
	}

	/**
	 * The collector that runs, told by its beans' names: Serial, Parallel, G1, ZGC or Shenandoah.
	 */
	private String kind() {
		String names = getDescription();
		for (String kind : new String[] { "G1", "ZGC", "Shenandoah" })
			if (names.contains(kind))
				return kind;
		return names.contains("PS ") ? "Parallel" : "Serial";
	}

	public boolean isGenerational() {
		return eden() != null;
	}

	/**
	 * Every collector that this JVM offers compacts the heap.
	 */
	public boolean hasCompaction() {
		return true;
	}

	/**
	 * G1 collects the old generation a few regions at a time.
	 */
	public boolean isIncremental() {
		return kind().equals("G1");
	}

	public boolean isConcurrent() {
		return !kind().equals("Serial") && !kind().equals("Parallel");
	}

	public boolean isParallel() {
		return !kind().equals("Serial");
	}

	public long getTotalGarbageCollectionCount() {
		return beans.stream().mapToLong(GarbageCollectorMXBean::getCollectionCount).filter(n -> n > 0).sum();
	}

	/**
	 * In milliseconds since the JVM started.
	 */
	public long getLastGCStart() throws NotAvailableException {
		return lastCollection().getStartTime();
	}

	public long getLastGCEnd() throws NotAvailableException {
		return lastCollection().getEndTime();
	}

	/**
	 * In milliseconds.
	 */
	public long getTotalGarbageCollectionTime() {
		return beans.stream().mapToLong(GarbageCollectorMXBean::getCollectionTime).filter(n -> n > 0).sum();
	}

	/**
	 * The committed size of the eden pool.
	 */
	public long getNurserySize() throws NotAvailableException {
		MemoryPoolMXBean eden = eden();
		if (eden == null)
			throw new NotAvailableException("This collector has no nursery");
		return eden.getUsage().getCommitted();
	}

	public synchronized void addGarbageCollectionListener(GarbageCollectionListener gcl) {
		if (!subscribed)
			for (GarbageCollectorMXBean bean : beans)
				((NotificationEmitter) bean).addNotificationListener(this::collected, null, null);
		subscribed = true;
		listeners.add(gcl);
	}

	public void removeGarbageCollectionListener(GarbageCollectionListener gcl) {
		listeners.remove(gcl);
	}

	public void addFinalizationListener(FinalizationListener fl) {
		addFinalizationListener(fl, false);
	}

	/**
	 * Once a listener is registered, finalize() of every class that can see the stand-in (that is,
	 * outside the JDK) and declares it is wrapped, loaded and still to load.
	 */
	public void addFinalizationListener(FinalizationListener fl, boolean byteLimit) {
		synchronized (finalizationListeners) {
			if (!finalizeWrapped)
				HostJVM.wrap(declaresMethod(named("finalize").and(takesNoArguments())),
						named("finalize").and(takesNoArguments()), FinalizeAdvice.class);
			finalizeWrapped = true;
		}
		finalizationListeners.put(fl, byteLimit);
	}

	public void removeFinalizationListener(FinalizationListener fl) {
		finalizationListeners.remove(fl);
	}

	/**
	 * Called by each wrapped finalize() as it ends.
	 */
	public static void finalized(Object object, Throwable thrown) {
		FinalizationEvent event = thrown == null ? new FinalizationEvent(object) : new FinalizationEvent(object, thrown);
		for (FinalizationListener fl : finalizationListeners.keySet())
			fl.onObjectFinalization(event);
	}

	public static class FinalizeAdvice {
		@Advice.OnMethodExit(onThrowable = Throwable.class)
		static void exit(@Advice.This Object object, @Advice.Thrown Throwable thrown) {
			HostGarbageCollector.finalized(object, thrown);
		}
	}

	private void collected(Notification notification, Object handback) {
		if (!notification.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION))
			return;
		GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from((CompositeData) notification.getUserData());
		int type = info.getGcAction().contains("minor") ? GarbageCollectionEvent.GC_COLLECTION_MINOR
				: GarbageCollectionEvent.GC_COLLECTION_MAJOR;
		GarbageCollectionEvent event = new GarbageCollectionEvent(this, type, info.getGcInfo().getStartTime(),
				info.getGcInfo().getEndTime());
		for (GarbageCollectionListener gcl : listeners)
			gcl.onGarbageCollection(event);
	}

	/**
	 * The collection that ended last, over all beans.
	 */
	private GcInfo lastCollection() throws NotAvailableException {
		GcInfo last = null;
		for (GarbageCollectorMXBean bean : beans) {
			GcInfo info = ((com.sun.management.GarbageCollectorMXBean) bean).getLastGcInfo();
			if (info != null && (last == null || info.getEndTime() > last.getEndTime()))
				last = info;
		}
		if (last == null)
			throw new NotAvailableException("No garbage collection has run yet");
		return last;
	}

	private MemoryPoolMXBean eden() {
		for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans())
			if (pool.getType() == MemoryType.HEAP && pool.getName().contains("Eden"))
				return pool;
		return null;
	}
}
