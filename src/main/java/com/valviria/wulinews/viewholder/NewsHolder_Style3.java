package com.valviria.wulinews.viewholder;

import android.view.View;

/**
 * One small image beside the title.
 */
public class NewsHolder_Style3 extends NewsHolder_Base {

    public NewsHolder_Style3(View itemView) {
        super(itemView);
    }
}
