/*
 * Encrypts a text body with DES in CBC mode with PKCS5 padding and returns it in the text form
 * produced by CodecUtil, optionally URL-encoded as well. The constructor turns the fixed key and
 * IV bytes into a key and a parameter spec once; each encrypt call then builds a fresh Cipher, so
 * one instance can be reused.
 */
package app.utility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @description des加密
 */

public class DesCipher {
    /**
     * These field initialisers call getBytes, which throws a checked exception, so the constructor
     * declares UnsupportedEncodingException. DESKeySpec reads the first 8 bytes of the key, and
     * DES in CBC mode needs an IV of exactly 8 bytes.
     */
    private final byte[] keyBytes = "YOUR_KEY".getBytes("US-ASCII");
    private final byte[] ivBytes = "YOUR_IV_".getBytes("US-ASCII");
    private Key key;
    private AlgorithmParameterSpec ivSpec;

    public DesCipher() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // des method 1
        final DESKeySpec dks = new DESKeySpec(keyBytes);
        ivSpec = new IvParameterSpec(ivBytes);
        final SecretKeyFactory dkf = SecretKeyFactory.getInstance("DES");
        key = dkf.generateSecret(dks);
    }

    public String encrypt(final String body, boolean needEncode) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // des method 1
        final Cipher encryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
        encryptor.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        // The body is encoded as UTF-8 first; padding rounds the ciphertext up to whole 8-byte
        // blocks, so 10 bytes of text give 16 bytes.
        byte[] cipherText = encryptor.doFinal(body.getBytes("UTF-8"));
        String encryptString = CodecUtil.encode(cipherText);
        return needEncode ? CodecUtil.urlEncode(encryptString) : encryptString;
    }
}
