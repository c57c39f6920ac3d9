/*
 * Receives the bytes sent so far and the size of the latest write.
 */
package app.transfer;

public interface ProgressListener
{
	void onProgress(long transferred, long length);
}
