/*
 * Asks for a Wi-Fi password, plus an account when the auth type is ACCOUNT_PASSWORD, and passes
 * the trimmed values and the share checkbox state to an OnConfirmListener. Views are looked up and
 * wired in onCreate, so the view fields stay null until the dialog is first shown. One text
 * watcher on both fields drives the clear button's visibility and whether confirm is enabled. A
 * confirm click checks for empty fields again and shows a toast for each one, and the dialog is
 * not dismissed here.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.R;

public class WifiPwdDialog extends Dialog
{
	public Context context;

	public String titleText;

	public CheckBox passwordVisibleCheck;

	public EditText passwordEdit;

	public EditText accountEdit;

	public TextView titleView;

	/**
	 * Decides whether the account row is hidden, and whether the account is checked and sent on
	 * confirm.
	 */
	public AuthType authType;

	/**
	 * While null, confirm clicks do nothing at all, not even the empty-field checks.
	 */
	public OnConfirmListener listener = null;

	public TextView errorView;

	/**
	 * Read only once in setupViews, so changing it after the dialog is created has no visible
	 * effect.
	 */
	public boolean showError = false;

	public CheckBox shareCheck;

	public ImageView clearButton;

	public TextView confirmButton;

	public WifiPwdDialog(Context context, AuthType authType, String title)
	{
		this(context, authType, title, false);

	}

	public WifiPwdDialog(Context context, AuthType authType, String title, boolean showError)
	{
		super(context, R.style.style_common_dialog);

		this.context = context;
		this.titleText = title;
		this.authType = authType;
		this.showError = showError;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_wifi_pwd);

		setupViews();
	}

	private void setupViews()
	{
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				cancel();
			}
		});

		confirmButton = (TextView) findViewById(R.id.yes);
		// Starts disabled. The watcher on the password and account fields re-enables it, so the
		// enabled state is recomputed when either text changes.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (listener != null)
				{
					String account = "";
					// In PASSWORD mode the account is never read or checked and is passed to the
					// listener as "".
					if (authType == AuthType.ACCOUNT_PASSWORD)
					{
						account = accountEdit.getText().toString();
						if (account.length() <= 0)
						{
							Toast.makeText(context, context.getString(R.string.wifi_pwd_dialog_account_empty), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					String pwd = passwordEdit.getText().toString();
					// The check uses the raw length, and trimming happens only in the hand-off to
					// the listener below.
					if (pwd.length() <= 0)
					{
						Toast.makeText(context, context.getString(R.string.wifi_pwd_dialog_pwd_empty), Toast.LENGTH_SHORT).show();
						return;
					}
					listener.onConfirm(account.trim(), pwd.trim(), shareCheck.isChecked());
				}
			}
		});

		passwordVisibleCheck = (CheckBox) findViewById(R.id.pwd_visible);
		passwordEdit = (EditText) findViewById(R.id.pwd);
		accountEdit = (EditText) findViewById(R.id.account);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(titleText);

		shareCheck = (CheckBox) findViewById(R.id.share);
		clearButton = (ImageView) findViewById(R.id.img_clear_pwd);
		errorView = (TextView) findViewById(R.id.pwd_err);

		passwordVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else
				{
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Swapping the transformation method moves the cursor, so it is put back at the
				// end of the text.
				passwordEdit.setSelection(passwordEdit.length());
			}

		});

		// Only PASSWORD hides the account row, and ACCOUNT_PASSWORD keeps the layout's default
		// visibility.
		if (authType == AuthType.PASSWORD)
		{
			findViewById(R.id.layout_account).setVisibility(View.GONE);
		}
		errorView.setVisibility(showError == true ? View.VISIBLE : View.GONE);

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Setting empty text fires the shared watcher, which then hides this button and
				// disables confirm.
				passwordEdit.setText("");
			}
		});
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String text = passwordEdit.getText().toString().trim();
				if (text.equals(""))
				{
					clearButton.setVisibility(View.GONE);
				} else
				{
					clearButton.setVisibility(View.VISIBLE);
				}

				// Confirm needs at least 5 raw password characters, plus a non-empty account in
				// ACCOUNT_PASSWORD mode. For example, "abcd" keeps it disabled and "abcde" enables
				// it. These lengths count spaces, unlike the trimmed clear-button test above.
				boolean enable = false;
				if (authType == AuthType.ACCOUNT_PASSWORD)
				{
					if (accountEdit.length() <= 0 || passwordEdit.length() < 5)
					{
						enable = false;
					} else
					{
						enable = true;
					}
				} else
				{
					if (passwordEdit.length() < 5)
					{
						enable = false;
					} else
					{
						enable = true;
					}
				}
				confirmButton.setEnabled(enable);

			}

		};
		passwordEdit.addTextChangedListener(watcher);
		accountEdit.addTextChangedListener(watcher);

	}

	/**
	 * Can be set before or after the dialog is shown, because clicks read this field at click
	 * time.
	 */
	public void setListener(OnConfirmListener listener)
	{
		this.listener = listener;
	}

	public interface OnConfirmListener
	{

		void onConfirm(String account, String pwd, boolean share2Files);

	}

	public enum AuthType
	{
		ACCOUNT_PASSWORD, PASSWORD,
	}

}
