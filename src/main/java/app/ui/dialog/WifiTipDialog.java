/*
 * A two-button dialog that uses the caller's theme. The no button cancels it, and the yes button
 * forwards its clicked view to the listener from setConfirmListener, doing nothing while none is
 * set. Yes does not dismiss the dialog, so the listener has to.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valviria.mrfile.R;

public class WifiTipDialog extends Dialog
{
	public View.OnClickListener confirmListener = null;

	public WifiTipDialog(Context context, int theme)
	{
		super(context, theme);
	}

	private void setupViews()
	{
		findViewById(R.id.btnUpdateNo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				cancel();
			}
		});

		findViewById(R.id.btnUpdateYes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (confirmListener != null)
					confirmListener.onClick(v);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_wifi_tip);

		setupViews();
	}

	public void setConfirmListener(View.OnClickListener listener)
	{
		this.confirmListener = listener;
	}

}
