/*
 * Contract for a progress display that can be shown, hidden, dismissed and relabelled.
 */
package app.callback;

public interface LoadingView {

	void hide();

	void setMessage(String message);

	void dismiss();

	void show();

}
