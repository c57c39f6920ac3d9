// Stand-in for the Tencent GDT ad SDK's AdError: the code and message of a failed ad load.
package com.qq.e.comm.util;

public class AdError {

    /** The SDK's code for a request that found no ad. */
    public static final int NO_AD = 5004;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
