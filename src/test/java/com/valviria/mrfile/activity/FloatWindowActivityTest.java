package com.valviria.mrfile.activity;

import android.content.Intent;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowActivityTest {
    @Test
    public void showsMessageAndWarningAndClosesOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatWindowActivity.class)
                .putExtra("message", "Allow the floating window").putExtra("worn", "Needed for the boost");
        FloatWindowActivity activity = Robolectric.buildActivity(FloatWindowActivity.class, intent).setup().get();

        assertEquals("Allow the floating window", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Needed for the boost", ((TextView) activity.findViewById(R.id.txtWorn)).getText().toString());

        activity.findViewById(R.id.llyall).performClick();
        assertTrue(activity.isFinishing());
    }
}
