/*
 * Callbacks a transfer task uses to report preparation, start, per-file progress and results,
 * errors and its final outcome.
 */
package app.transfer;

public interface TransferListener
{

	public void onTaskStart(TransferTask task);

	public void onTaskProgress(TransferTask task, String currentCompleted, long uploadedBytes,
			long totalBytes);

	public void onTaskResult(TransferTask task, String md5, boolean success);

	public void onTaskError(TransferTask task, Throwable e);

	public void onTaskFinish(TransferTask task, boolean success);

	public void onTaskPrepare(TransferTask task);

}
