/*
 * Stand-in for the JVM's side of the com.bea.jvm API: the live threads of this JVM, read from its
 * ThreadMXBean.
 */
package hostjvm;

import com.bea.jvm.CallTraceElement;
import com.bea.jvm.NoSuchThreadException;
import com.bea.jvm.ThreadSnapshot;
import com.bea.jvm.ThreadSystem;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class HostThreadSystem implements ThreadSystem {
	private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

	public Collection getThreadSnapshots() {
		return snapshots(null);
	}

	/**
	 * Returns null when the thread is not alive.
	 */
	public ThreadSnapshot getThreadSnapshot(Thread thread) {
		return snapshot(threads.getThreadInfo(thread.getId(), Integer.MAX_VALUE));
	}

	public Collection getThreadSnapshots(String name) {
		return snapshots(name);
	}

	public ThreadSnapshot getThreadSnapshot(int id) throws NoSuchThreadException {
		ThreadInfo info = id > 0 ? threads.getThreadInfo(id, Integer.MAX_VALUE) : null;
		if (info == null)
			throw new NoSuchThreadException("No thread with id " + id);
		return snapshot(info);
	}

	public int getTotalThreadCount() {
		return threads.getThreadCount();
	}

	public int getDaemonThreadCount() {
		return threads.getDaemonThreadCount();
	}

	public Collection getAllThreads() {
		return new ArrayList<>(Thread.getAllStackTraces().keySet());
	}

	public Collection getThreads(String name) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name))
				.collect(Collectors.toList());
	}

	public Thread getThread(int id) throws NoSuchThreadException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getId() == id)
				return thread;
		throw new NoSuchThreadException("No thread with id " + id);
	}

	/**
	 * Every Java thread here is a native thread.
	 */
	public boolean isUsingThinThreads() {
		// This stub always answers false, unlike JRockit, whose thread system answers true when
		// the JVM runs in its thin-thread mode.
		return false;
	}

	/**
	 * Each thread's name and state, then its frames.
	 */
	public String getThreadStackDump() {
		StringBuilder dump = new StringBuilder();
		for (Snapshot snapshot : snapshots(null)) {
			dump.append('"').append(snapshot.name).append("\" ").append(stateName(snapshot.state)).append('\n');
			for (Object element : snapshot.stack) {
				Frame frame = (Frame) element;
				dump.append("\tat ").append(frame.className).append('.').append(frame.methodName).append('(')
						.append(frame.nativeMethod ? "Native Method" : frame.fileName + ":" + frame.lineNumber).append(")\n");
			}
			dump.append('\n');
		}
		return dump.toString();
	}

	private List<Snapshot> snapshots(String name) {
		return Arrays.stream(threads.dumpAllThreads(false, false))
				.filter(info -> name == null || info.getThreadName().equals(name))
				.map(this::snapshot).collect(Collectors.toList());
	}

	private Snapshot snapshot(ThreadInfo info) {
		if (info == null)
			return null;
		int state;
		if (info.isSuspended())
			state = ThreadSnapshot.THREAD_STATE_SUSPENDED;
		else if (info.getThreadState() == Thread.State.BLOCKED)
			state = ThreadSnapshot.THREAD_STATE_LOCKED;
		else if (info.getThreadState() == Thread.State.RUNNABLE)
			state = info.isInNative() ? ThreadSnapshot.THREAD_STATE_IO : ThreadSnapshot.THREAD_STATE_ACTIVE;
		else
			state = ThreadSnapshot.THREAD_STATE_WAITING;
		List stack = Arrays.stream(info.getStackTrace()).map(e -> new Frame(e.getFileName(), e.getLineNumber(),
				e.getClassName(), e.getMethodName(), e.isNativeMethod())).collect(Collectors.toList());
		return new Snapshot(info.getThreadName(), state, (int) info.getThreadId(), info.isDaemon(),
				info.getPriority(), stack);
	}

	private static String stateName(int state) {
		switch (state) {
		case ThreadSnapshot.THREAD_STATE_ACTIVE:
			return "ACTIVE";
		case ThreadSnapshot.THREAD_STATE_IO:
			return "IO";
		case ThreadSnapshot.THREAD_STATE_LOCKED:
			return "LOCKED";
		case ThreadSnapshot.THREAD_STATE_SUSPENDED:
			return "SUSPENDED";
		default:
			return "WAITING";
		}
	}

	/**
	 * A fixed copy of a thread, taken when asked.
	 */
	record Snapshot(String name, int state, int id, boolean daemon, int priority, List stack)
			implements ThreadSnapshot {
		public String getName() {
			return name;
		}

		public String getDescription() {
			return "\"" + name + "\" id " + id + ", " + stateName(state) + (daemon ? ", daemon" : "") + ", priority "
					+ priority + ", " + stack.size() + " frames";
		}

		public int getState() {
			return state;
		}

		public int getID() {
			return id;
		}

		public boolean isDaemon() {
			return daemon;
		}

		public int getPriority() {
			return priority;
		}

		public List getStackTrace() {
			return stack;
		}
	}

	/**
	 * One frame; equals and hashCode take every field.
	 */
	record Frame(String fileName, int lineNumber, String className, String methodName, boolean nativeMethod)
			implements CallTraceElement {
		public String getFileName() {
			return fileName;
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public String getClassName() {
			return className;
		}

		public String getMethodName() {
			return methodName;
		}

		public boolean isNativeMethod() {
			return nativeMethod;
		}

		@Override
		public String toString() {
			return nativeMethod ? methodName + "(Native Method)" : fileName + "(" + lineNumber + ")";
		}
	}
}
