/*
 * Shows a message and a second text, both taken from the launching intent's string extras, and
 * closes when the whole layout is tapped.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class FloatWindowActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window);

        setupContent();
    }

    private void setupContent() {
        Intent intent = getIntent();
        // Without an intent, the texts stay as in the layout and no tap handler is set, so tapping
        // does not close the screen.
        if (intent == null) {
            return;
        }

        String message = intent.getStringExtra("message");
        String worn = intent.getStringExtra("worn");

        TextView messageView = (TextView) findViewById(R.id.txtMessage);
        TextView wornView = (TextView) findViewById(R.id.txtWorn);
        if (messageView != null) {
            messageView.setText(message);
        }

        if (wornView != null) {
            wornView.setText(worn);
        }

        findViewById(R.id.llyall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
