/*
 * Reads the current thread's name, its id and a short slice of its stack trace for log lines.
 * getStackTraceLines takes the live stack, skips past the last frame belonging to the logging
 * classes and formats up to depth frames from there, so the slice starts at the code that called
 * the logger.
 */
package de.welsarex.logging.internal;

import de.welsarex.logging.LogMessage;
import de.welsarex.logging.Logger;
import de.welsarex.logging.printer.android.AndroidPrinter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ThreadInfo {

    /**
     * Used by the no-argument constructor, which gives three caller frames per line.
     */
    private final int defaultDepth = 3;
    private final int depth;

    public ThreadInfo() {
        this.depth = defaultDepth;
    }

    public ThreadInfo(int depth) {
        this.depth = depth;
    }

    public String getThreadName() {
        return Thread.currentThread().getName();
    }

    public long getThreadId() {
        return Thread.currentThread().getId();
    }

    public List<String> getStackTraceLines() {
        return formatFrames(Thread.currentThread().getStackTrace());
    }

    private List<String> formatFrames(StackTraceElement[] frames) {
        List<String> rawStackTraces = new ArrayList<>();

        final int startIndex = findCallerIndex(frames);
        if (startIndex == -1) {
            return rawStackTraces;
        }

        int endIndex;
        // Clamps the end so the slice never reads past the stack. With depth 3, caller index 10
        // and 12 frames, the end is 12 and two lines are returned; if the caller index equals the
        // frame count, the list is empty.
        int framesLength = depth + startIndex > frames.length ? frames.length : depth + startIndex;
        for (endIndex = startIndex; endIndex < framesLength; endIndex++) {
            rawStackTraces.add(formatFrame(frames[endIndex]));
        }

        return rawStackTraces;
    }

    /**
     * Prints the frame through its toString, the same text Java uses in stack traces: class,
     * method, file and line.
     */
    private String formatFrame(StackTraceElement frame) {
        StringWriter sr = new StringWriter();
        PrintWriter pw = new PrintWriter(sr, false);
        pw.print(frame);
        pw.flush();
        return sr.toString();
    }

    // Index of the first frame after the last logging-internal frame
    private int findCallerIndex(StackTraceElement[] frames) {
        // The loop scans the whole array and keeps the last match, so logging frames deeper in the
        // stack still move the start past them. With no match the result is 0, the first frame.
        int caller = -1;
        int i = 0;
        for (StackTraceElement frame : frames) {
            String className = frame.getClassName();
            // Names are compared exactly, so nested or anonymous classes of these types carry
            // different names and are not matched.
            if (className.contentEquals(AndroidPrinter.class.getName()) ||
                    className.contentEquals("de.welsarex.logging.printer.PrettyPrinter") ||
                    className.contentEquals("de.welsarex.logging.printer.ToastPrinter") ||
                    className.contentEquals(LogMessage.class.getName()) ||
                    className.contentEquals(Logger.class.getName()) ||
                    className.contentEquals(ThreadInfo.class.getName())) {
                caller = i;
            }
            i += 1;
        }

        return caller + 1;
    }

}
