package com.valviria.wechatsdk;

public final class R {

    public static final class mipmap {
        public static final int luckymoney_share_icon = 2131558557;
    }

    public static final class string {
        public static final int app_name = 2131689543;
    }
}
