package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Random;

import ad.model.Range;

/**
 * Byte counts as text ("12.5MB") or as a number and unit, and the total and free space of the
 * storage partitions.
 */
public class SizeFormatter {

    public static final long KB = 1024;
    public static final long MB = 1024 * KB;
    public static final long GB = 1024 * MB;

    public static class SizeResult {
        public float value;
        public String unit;

        public SizeResult(float value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    public static SizeResult toSizeResult(long size) {
        if (size >= GB) {
            return new SizeResult(size / (float) GB, "GB");
        }
        if (size >= MB) {
            return new SizeResult(size / (float) MB, "MB");
        }
        if (size >= KB) {
            return new SizeResult(size / (float) KB, "KB");
        }
        return new SizeResult(size, "B");
    }

    /**
     * One decimal below 100 of a unit, none from 100 up: 1536 gives "1.5KB", 150 MB "150MB".
     */
    public static String formatSize(long size) {
        SizeResult result = toSizeResult(size);
        if (result.unit.equals("B")) {
            return size + "B";
        }
        return String.format(result.value >= 100 ? "%.0f%s" : "%.1f%s", result.value, result.unit);
    }

    /**
     * The system partition: start is the total, end the free bytes. Null when it can't be read.
     */
    public static Range readSystemStorage() {
        return readStorage(Environment.getRootDirectory().getPath());
    }

    /**
     * The data partition that holds the apps' files, in the same form as readSystemStorage.
     */
    public static Range readDataStorage(Context context) {
        Range range = readStorage(Environment.getDataDirectory().getPath());
        return range != null ? range : new Range();
    }

    private static Range readStorage(String path) {
        try {
            StatFs stat = new StatFs(path);
            Range range = new Range();
            range.start = stat.getBlockCountLong() * stat.getBlockSizeLong();
            range.end = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return range;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A size between a tenth of base and base, for junk whose files can't be measured.
     */
    public static long estimateSize(long base) {
        return base / 10 + (long) (new Random().nextDouble() * (base - base / 10));
    }
}
