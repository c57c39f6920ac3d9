package com.valviria.wulinews.viewholder;

import android.view.View;

/**
 * Text only.
 */
public class NewsHolder_Style1 extends NewsHolder_Base {

    public NewsHolder_Style1(View itemView) {
        super(itemView);
    }
}
