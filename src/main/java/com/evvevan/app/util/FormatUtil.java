/*
 * Turns storage totals into a whole-number usage percentage and byte counts into text scaled by
 * powers of 1000 with a B to TB suffix.
 */
package com.evvevan.app.util;

import com.evvevan.app.model.status.StorageStatus;

import java.text.DecimalFormat;

public class FormatUtil {

    public static String getStoragePercent(StorageStatus storageStatus) {
        Long total_storage = storageStatus.total_storage;
        Long remaining_storage = storageStatus.remaining_storage;
        String result;
        // A zero total reports 100 % and avoids dividing by zero; for example, a total of 200 with
        // 50 remaining uses 150, giving "75 %".
        if (total_storage == 0) {
            result = String.format("%.0f %%", 100.0d);
        } else {
            remaining_storage = (remaining_storage == null ? 0 : remaining_storage);
            final Long memoryUsed = total_storage - remaining_storage;
            final double percentUsed = (memoryUsed / (double) total_storage) * 100.0d;
            result = String.format("%.0f %%", percentUsed);
        }
        return result;
    }

    public static String getByteString(long bytes) {
        String bytesString = "";

        int reduced = 0;

        long reducedAmount = bytes;
        // Divides by 1000 at most four times while the value is 10000 or more. For example,
        // 25000000 becomes 25 after two steps and prints as "25.0 MB", and 12345 prints as "12.3
        // KB". A value from 1000 to 9999 keeps its truncated whole number, so 5000 prints as "5000
        // B".
        while (reducedAmount >= 10000 && reduced < 4) {
            reducedAmount /= 1000;
            reduced++;
        }

        if (reducedAmount >= 1000) {
            bytesString += reducedAmount + " ";
        } else {
            DecimalFormat decimalFormatter = new DecimalFormat("#.0");
            bytesString += decimalFormatter.format(bytes / Math.pow(Math.pow(10, 3), reduced)) + " ";
        }

        if (reduced == 0) {
            bytesString += "B";
        } else if (reduced == 1) {
            bytesString += "KB";
        } else if (reduced == 2) {
            bytesString += "MB";
        } else if (reduced == 3) {
            bytesString += "GB";
        } else if (reduced == 4) {
            bytesString += "TB";
        }

        return bytesString;
    }

}
