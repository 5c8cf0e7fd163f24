/*
 * Stand-in for the JVM's side of the com.bea.jvm API: the heap figures of this JVM.
 */
package hostjvm;

import com.bea.jvm.GarbageCollector;
import com.bea.jvm.MemorySystem;

import java.lang.management.ManagementFactory;

public class HostMemorySystem implements MemorySystem {
	private final GarbageCollector garbageCollector = new HostGarbageCollector();

	public long getMaxHeapSize() {
		return Runtime.getRuntime().maxMemory();
	}

	public long getTotalHeapSize() {
		return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted();
	}

	public long getUsedHeapSize() {
		return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
	}

	public GarbageCollector getGarbageCollector() {
		return garbageCollector;
	}
}
