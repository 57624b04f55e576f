/*
 * Process-wide singleton that labels calls by their caller: getInstance lazily creates one
 * instance named "CountingIdlingResource" with debug off, and increment and decrement find the
 * calling frame with findCallerName and hand that label to incrementFor and decrementFor.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.util.base.Preconditions;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

public class IdlingTracker {

	private static IdlingTracker instance;

	private static final LogFactory.TaggedLogger log = LogFactory.getLogger(IdlingTracker.class);

	private final String name;

	private final AtomicInteger counter = new AtomicInteger(0);

	private final boolean debugEnabled;

	private volatile long startTime = 0;

	private volatile long lastTime = 0;

	private volatile Hashtable<String, Integer> counts = new Hashtable<>();

	private IdlingTracker(final String name, final boolean debugEnabled) {
		this.name = Preconditions.checkNotNull(name);
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public static synchronized IdlingTracker getInstance() {
		if (IdlingTracker.instance == null) {
			IdlingTracker.instance = new IdlingTracker("CountingIdlingResource", false);
		}
		return IdlingTracker.instance;
	}

	/**
	 * Returns the first stack frame from a de.welsarex class whose name does not contain this class's
	 * simple name, formatted as "Class: line". Otherwise returns "Unknown".
	 */
	private String findCallerName() {
		// Frames of the runtime and of Thread.getStackTrace fail the package test and this class's
		// own frames fail the name test, so the first match is the code that called increment or
		// decrement.
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			if (element.getClassName().startsWith("de.welsarex") && !element.getClassName().contains(this.getClass().getSimpleName())) {
				return element.getClassName() + ": " + element.getLineNumber();
			}
		}
		return "Unknown";
	}

	/**
	 * Synchronized on the instance; each call captures the whole stack of the current thread to
	 * build its label.
	 */
	public synchronized void increment() {
		incrementFor(findCallerName());
	}

	@Deprecated()
	public synchronized void incrementFor(String callerName) {
	}

	public synchronized void decrement() {
		decrementFor(findCallerName());
	}

	public synchronized void decrementFor(String callerName) {
	}
}
