/*
 * Dialog that collects a Wi-Fi password, plus a user name when the security type is 3, for an SSID
 * passed in the fragment arguments. onCreateDialog inflates the layout and binds the views with
 * confirm disabled, and onActivityCreated then attaches listeners and reads the arguments;
 * bindListeners depends on bindViews having already run. The password watcher enables confirm once
 * eight characters are typed. On confirm, the SSID is looked up in PcEntry, and the listener gets
 * the stored WifiPoint with the password, or with the user name and then the password.
 */
package com.evtatra.wifi.input;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.dao.WifiPoint;

import wifi.util.ToastUtil;
import app.wifi.config.PcEntry;

public class WifiInputDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Confirm stays disabled below this length, e.g. 7 characters disabled and 8 enabled.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;
    public TextView ssidText;
    public EditText userNameInput;
    public EditText passwordInput;
    public TextView cancelButton;
    public TextView confirmButton;
    public CheckBox showPasswordCheckBox;
    public OnConfirmListener listener;

    public String ssid;
    public int security;

    public Context context;

    /**
     * Argument keys the caller must set before show, or ssid stays null and security stays 0.
     */
    public static final String EXTRA_WIFI_SSID = "WIFI_SSID";
    public static final String EXTRA_WIFI_SECURITY = "WIFI_SECURITY";

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() >= MIN_PASSWORD_LENGTH) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        context = getActivity();
        bindListeners();
        Bundle bundle = getArguments();
        // Without arguments the user name field keeps its layout visibility and ssidText is left
        // unset.
        if (bundle != null) {
            //软件盘
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ssid = bundle.getString(EXTRA_WIFI_SSID);
            security = bundle.getInt(EXTRA_WIFI_SECURITY);
            ssidText.setText(ssid);
            // 加密类型 3 需要输入用户名
            if (security == 3) {
                userNameInput.setVisibility(View.VISIBLE);
            } else {
                userNameInput.setVisibility(View.GONE);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            // Closes without calling the listener.
            dismissAllowingStateLoss();

        } else if (id == R.id.tv_confirm) {
            confirm();
            // The dialog stays open when security 3 lacks a user name; otherwise it closes, even
            // when confirm returns early for an unknown SSID.
            if (security != 3 || !TextUtils.isEmpty(userNameInput.getText())) {
                dismissAllowingStateLoss();
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.wifi_layout_input_dialog, null);
        bindViews(view);
        builder.setView(view);
        return builder.create();
    }

    private void confirm() {
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (security == 3) {
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showDebugToast("请输入用户名");
                return;
            }
        }
        // Only SSIDs already stored in PcEntry can be confirmed. An unknown SSID returns
        // without calling the listener.
        WifiPoint wifiPoint = PcEntry.getInstance(context).getPointBySsid(ssid);
        if (wifiPoint == null) {
            return;
        }
        if (listener != null) {
            if (security == 3) {
                // Varargs order for security 3 is user name and then password; otherwise the
                // password alone is at index 0.
                listener.onConfirm(wifiPoint, userName, password);
            } else {
                listener.onConfirm(wifiPoint, password);
            }
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void bindViews(View contentView) {
        ssidText = contentView.findViewById(R.id.tv_wifi_name);
        userNameInput = contentView.findViewById(R.id.et_user_name);
        passwordInput = contentView.findViewById(R.id.et_password);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        confirmButton = contentView.findViewById(R.id.tv_confirm);
        showPasswordCheckBox = contentView.findViewById(R.id.cb_see_password);
        // Starts disabled because the watcher only reacts to later edits.
        confirmButton.setEnabled(false);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Switches between visible and masked text while keeping the text class.
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor to the end of the text after the input type change.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    public void show(FragmentManager fragmentManager) {
        // Prevents adding the same instance twice; it is added under the tag "input".
        if (isAdded()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "input");
        // Allows the commit even after state is saved, at the cost that it may not be restored.
        ft.commitAllowingStateLoss();
    }

    public interface OnConfirmListener {
        void onConfirm(WifiPoint pointData, String... otherInfo);
    }

    /**
     * Dismisses first, then passes the SSID, password and click_from 2 as extras; for security 3
     * it also adds the user name as wifi_identity, and with an empty user name it returns without
     * starting anything.
     */
    private void launchActivity(Class<?> targetActivity) {
        dismissAllowingStateLoss();
        Intent intent = new Intent(context, targetActivity);
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (security == 3) {
            if (TextUtils.isEmpty(userName)) {
                return;
            }
            intent.putExtra("wifi_identity", userName);
            intent.putExtra("wifi_password", password);
        }
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_password", password);
        intent.putExtra("click_from", 2);
        context.startActivity(intent);
    }
}
