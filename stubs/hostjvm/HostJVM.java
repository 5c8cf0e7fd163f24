/*
 * Stand-in for the JVM's side of the com.bea.jvm API: the real JVM carries out the interfaces
 * itself and can't be had here, so this package answers from this machine's JDK and Byte Buddy.
 */
package hostjvm;

import com.bea.jvm.CompilationSystem;
import com.bea.jvm.ManagementPermission;
import com.bea.jvm.MemorySystem;
import com.bea.jvm.ProfilingSystem;
import com.bea.jvm.ThreadSystem;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.matcher.ElementMatcher;

/**
 * Where a program starts: hands out the one instance and its systems.
 */
public class HostJVM {
	private static HostJVM instance;
	private static Instrumentation instrumentation;

	private final MemorySystem memorySystem = new HostMemorySystem();
	private final ThreadSystem threadSystem = new HostThreadSystem();
	private final CompilationSystem compilationSystem = new HostCompilationSystem();
	private final ProfilingSystem profilingSystem = new HostProfilingSystem();

	private HostJVM() {
	}

	/**
	 * Get the instance, after checking ManagementPermission CREATE_INSTANCE when a
	 * SecurityManager is installed.
	 */
	public static synchronized HostJVM getInstance() {
		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkPermission(new ManagementPermission(ManagementPermission.CREATE_INSTANCE));
		if (instance == null)
			instance = new HostJVM();
		return instance;
	}

	public MemorySystem getMemorySystem() {
		return memorySystem;
	}

	public ThreadSystem getThreadSystem() {
		return threadSystem;
	}

	public CompilationSystem getCompilationSystem() {
		return compilationSystem;
	}

	public ProfilingSystem getProfilingSystem() {
		return profilingSystem;
	}

	/**
	 * The one Instrumentation that serves all systems, taken when first needed.
	 */
	static synchronized Instrumentation instrumentation() {
		if (instrumentation == null)
			instrumentation = ByteBuddyAgent.install();
		return instrumentation;
	}

	/**
	 * Whether classes of this loader can call the stand-in, as advice in their methods does. The
	 * JDK's own loaders can't.
	 */
	static boolean seesStandIn(ClassLoader loader) {
		try {
			return Class.forName(HostJVM.class.getName(), false, loader) == HostJVM.class;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Wrap the matching methods of the matching classes, loaded and still to load, with advice.
	 */
	static void wrap(ElementMatcher<? super TypeDescription> types, ElementMatcher<? super MethodDescription> methods,
			Class<?> advice) {
		new AgentBuilder.Default()
				.disableClassFormatChanges()
				.with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
				.type(types, HostJVM::seesStandIn)
				.transform((builder, type, loader, module, domain) -> builder.visit(Advice.to(advice).on(methods)))
				.installOn(instrumentation());
	}
}
