/*
 * Output sink that Logger hands each message to, along with the level and the resolved tag.
 */
package de.welsarex.logging.printer;

import de.welsarex.logging.LogMessage;

public interface Printer {

    void print(int logLevel, String tag, LogMessage msg);

}
