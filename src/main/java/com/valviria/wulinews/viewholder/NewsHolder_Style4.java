package com.valviria.wulinews.viewholder;

import android.view.View;

/**
 * Three images in a row.
 */
public class NewsHolder_Style4 extends NewsHolder_Base {

    public NewsHolder_Style4(View itemView) {
        super(itemView);
    }
}
