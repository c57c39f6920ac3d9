/*
 * Empty fragment used as the swipe-away first page of the charge-screen pager.
 */
package com.valviria.mrfile.activity.chargescreen;

import android.support.v4.app.Fragment;

public class BlankFragment extends Fragment {
}
