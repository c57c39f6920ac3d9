/*
 * Collects a password, and for security type 3 also a user name, for the network named in the
 * fragment arguments, then hands them to a ConnectListener. onCreateDialog runs first: it binds
 * the views and disables the connect button. onActivityCreated then wires the listeners and reads
 * the ssid, the security type and the error flag from the arguments. A text watcher enables
 * connect only once the password is long enough. On connect, submit looks up the WifiPoint by ssid
 * and calls the listener, and onClick decides whether to dismiss.
 */
package com.evtatra.mvp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.dao.WifiPoint;

import app.wifi.config.PcEntry;
import wifi.util.ToastUtil;

public class InputPasswordDialog extends DialogFragment implements View.OnClickListener {

    public static final String SSID_EXTRA = "input_ssid";
    public static final String SECURITY_EXTRA = "wifi_security";
    public static final String INPUT_ERROR_EXTRA = "input_error";
    /**
     * Example: with 7 characters the connect button stays disabled and greyed; typing the 8th
     * enables it and switches it to the normal blue.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;
    public Context context;
    public TextView ssidView;
    public TextView descView;
    public EditText userNameInput;
    public EditText passwordInput;
    public CheckBox shareCheckBox;
    public TextView cancelButton;
    public TextView connectButton;
    public ConnectListener listener;
    public String ssid;
    public int security;
    /**
     * Toggles the enabled state and the text color together so the button looks the way it
     * behaves; it reacts only to edits, so the starting state comes from bindViews.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= MIN_PASSWORD_LENGTH) {
                connectButton.setEnabled(true);
                connectButton.setTextColor(getResources().getColor(R.color.button_blue_normal));
            } else {
                connectButton.setEnabled(false);
                connectButton.setTextColor(getResources().getColor(R.color.button_blue_disable));
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views used below already exist because onCreateDialog runs before onActivityCreated;
        // wiring listeners any earlier would hit null fields.
        context = getActivity();
        bindListeners();
        Bundle bundle = getArguments();
        if (bundle != null) {
            ssid = bundle.getString(SSID_EXTRA);
            // getInt returns 0 when the key is absent, so a missing security value is treated like
            // any type other than 3 and the user name field is hidden.
            security = bundle.getInt(SECURITY_EXTRA);
            boolean inputError = bundle.getBoolean(INPUT_ERROR_EXTRA, false);
            if (!TextUtils.isEmpty(ssid)) {
                ssidView.setText(ssid);
            }
            if (security == 3) {
                userNameInput.setVisibility(View.VISIBLE);
            } else {
                userNameInput.setVisibility(View.GONE);
            }
            // descView shows only when the caller passes true for INPUT_ERROR_EXTRA; the default
            // is false.
            if (inputError) {
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_connect) {
            submit();
            // The dialog closes even when submit stops early for a missing point, but stays open
            // after the empty user name toast.
            if (security != 3 || !TextUtils.isEmpty(userNameInput.getText())) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.mvp_wifi_dialog_input, null);
        bindViews(view);
        builder.setView(view);
        return builder.create();
    }

    private void bindViews(View view) {
        ssidView = (TextView) view.findViewById(R.id.tv_wifi_name);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        userNameInput = (EditText) view.findViewById(R.id.et_userName);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        shareCheckBox = (CheckBox) view.findViewById(R.id.cb_share);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        connectButton = (TextView) view.findViewById(R.id.tv_connect);
        connectButton.setEnabled(false);
        connectButton.setTextColor(getResources().getColor(R.color.button_blue_disable));
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "inputPwd");
        transaction.commitAllowingStateLoss();
    }

    private void submit() {
        final String userName = userNameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // For type 3 an empty user name stops here with a debug toast and no listener call.
        if (security == 3 && TextUtils.isEmpty(userName)) {
            ToastUtil.showDebugToast("请输入用户名");
            return;
        }
        // If no point is found for the ssid, submit returns without calling the listener.
        WifiPoint wifiPoint = PcEntry.getInstance(context).getPointBySsid(ssid);
        if (wifiPoint == null) {
            return;
        }
        if (listener != null) {
            // The varargs carry (userName, password) for type 3 and only (password) otherwise, so
            // args[0] is the user name in one case and the password in the other.
            if (security == 3) {
                listener.onConnect(wifiPoint, userName, password);
            } else {
                listener.onConnect(wifiPoint, password);
            }
        }
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public interface ConnectListener {
        void onConnect(WifiPoint point, String... args);
    }
}
