/*
 * Subclasses the barcode scanner's capture screen, and its onResume only calls the parent.
 */
package com.valviria.mrfile.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CameraActivity extends CaptureActivity{

    @Override
    public void onResume(){
        super.onResume();
    }
}
