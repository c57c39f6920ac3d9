/*
 * Raises the RAM arc by one per tick on the UI thread until it reaches the target truncated to an
 * int (62.8 stops at 62). It then cancels the fragment's current RAM timer, if one exists.
 */
package com.valviria.mrfile.activity.main;

public class RamProgressUpdater implements Runnable {

    private final RamProgressTask task;

    public RamProgressUpdater(RamProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.getRamProgress().getProgress() >= ((int) task.targetProgress)) {
            if (task.fragment.getRamTimer() != null) {
                task.fragment.getRamTimer().cancel();
            }
        } else {
            task.fragment.getRamProgress().setProgress(task.fragment.getRamProgress().getProgress() + 1);
        }
    }
}
