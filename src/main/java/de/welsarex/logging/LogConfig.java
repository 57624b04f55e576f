/*
 * Logger settings with fallbacks: a default tag, DEBUG mode and an AndroidPrinter. setTag and
 * setMode ignore null or empty input, setPrinter replaces null with a new AndroidPrinter, and each
 * returns this for chaining.
 */
package de.welsarex.logging;

import de.welsarex.logging.printer.Printer;
import de.welsarex.logging.printer.android.AndroidPrinter;

class LogConfig {

    private String tag = "PowderPuff";
    /**
     * Only DEBUG lets Logger print; any other mode suppresses all output.
     */
    private LogMode mode = LogMode.DEBUG;

    private Printer printer;

    LogConfig() {
        this.printer = new AndroidPrinter();
    }

    LogConfig setTag(String tag) {
        if (tag != null && tag.length() > 0)
            this.tag = tag;

        return this;
    }

    LogConfig setMode(LogMode mode) {
        if (mode != null) {
            this.mode = mode;
        }

        return this;
    }

    LogConfig setPrinter(Printer printer) {
        if (printer == null) {
            this.printer = new AndroidPrinter();
        } else {
            this.printer = printer;
        }

        return this;
    }

    String getTag() {
        return tag;
    }

    LogMode getMode() {
        return mode;
    }

    Printer getPrinter() {
        return printer;
    }

}
