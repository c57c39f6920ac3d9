package com.nd.analytics.internal.protocol;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (CBC, PKCS5 padding) with a 24-byte key. */
public class DESede {

    public byte[] mKey;

    public DESede(byte[] key) {
        mKey = key;
    }

    public byte[] encrypt(byte[] iv, byte[] data) throws InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
