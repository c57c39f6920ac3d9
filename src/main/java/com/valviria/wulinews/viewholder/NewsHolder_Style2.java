package com.valviria.wulinews.viewholder;

import android.view.View;

/**
 * One large image under the title.
 */
public class NewsHolder_Style2 extends NewsHolder_Base {

    public NewsHolder_Style2(View itemView) {
        super(itemView);
    }
}
