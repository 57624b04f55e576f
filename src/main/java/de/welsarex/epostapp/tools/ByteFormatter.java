/*
 * Formats a byte count as text in steps of 1024, from Bytes up to TB.
 */
package de.welsarex.epostapp.tools;

import java.text.DecimalFormat;

public class ByteFormatter {

    public static String format(long size) {
        return formatSize(size, false);
    }

    private static String formatSize(long size, boolean extractPre) {
        double precise = size;
        String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
        Integer index = 0;
        // Zero gives "n/a". Values below 1024, negatives included, print as whole bytes: 512 gives
        // "512 Bytes".
        if (Double.compare(precise, 0.0D) == 0 && !extractPre) {
            return "n/a";
        } else if (precise < 1024.0D) {
            return (new DecimalFormat("###")).format(precise) + " " + units[index];
        } else {
            // Each step divides by 1024 and moves one unit up. For example, 1536 gives 1.5 and
            // "1.5 KB", and 5,242,880 gives "5 MB".
            while (precise >= 1024.0D) {
                precise /= 1024.0D;
                ++index;
            }
            return (new DecimalFormat("###.#")).format(precise) + " " + units[index];
        }
    }
}
