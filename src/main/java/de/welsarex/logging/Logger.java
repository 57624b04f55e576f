package de.welsarex.logging;

import android.util.Log;

import de.welsarex.logging.printer.Printer;

public class Logger {

    private static volatile Logger instance;
    private LogConfig config;

    private Logger() {
        this.config = new LogConfig();
    }

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) { //synchronize and check twice to be thread safe
                if (instance == null)
                    instance = new Logger();
            }
        }
        return instance;
    }

    public void configure(String tag, LogMode mode, Printer printer) {
        config.setTag(tag).setMode(mode).setPrinter(printer);
    }

    /*
 * Public interfaces for logging with different log levels
 * */

    public void debug(LogMessage msg) {
        synchronized (Logger.class) {
            log(Log.DEBUG, msg);
        }
    }

    public void warn(LogMessage msg) {
        synchronized (Logger.class) {
            log(Log.WARN, msg);
        }
    }

    public void error(LogMessage msg) {
        synchronized (Logger.class) {
            log(Log.ERROR, msg);
        }
    }

    private void log(int priority, LogMessage message) {
        // Only log in DEBUG mode
        if (config.getMode() != LogMode.DEBUG)
            return;

        // Use custom tag or fallback to config tag
        if (message.hasCustomTag()) {
            config.getPrinter().print(priority, message.getCustomTag(), message);
        } else {
            config.getPrinter().print(priority, config.getTag(), message);
        }
    }

}
