// Stand-in for the Tencent MTA statistics SDK's MtaSDkException (com.tencent.stat), which can't be had here.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
