/*
 * Displays the text passed in the "data" extra in a scrollable TextView; when the extra is
 * missing, the text is left unchanged.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;

public class QRcodeResultActivity extends BaseActivity{
    public TextView contextText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result);
        contextText = (TextView)findViewById(R.id.txtContext);
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        if(data != null){
            contextText.setText(data);
        }
        // Lets text longer than the view scroll inside it.
        contextText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
