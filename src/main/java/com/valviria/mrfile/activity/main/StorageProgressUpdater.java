/*
 * Raises the storage arc by one per tick on the UI thread until it reaches the target truncated to
 * an int (75.9 stops at 75). It then cancels the fragment's current storage timer, if one exists.
 */
package com.valviria.mrfile.activity.main;

public class StorageProgressUpdater implements Runnable {

    private final StorageProgressTask task;

    public StorageProgressUpdater(StorageProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.getStorageProgress().getProgress() >= ((int) task.targetProgress)) {
            if (task.fragment.getStorageTimer() != null) {
                task.fragment.getStorageTimer().cancel();
            }
        } else {
            task.fragment.getStorageProgress().setProgress(task.fragment.getStorageProgress().getProgress() + 1);
        }
    }
}
