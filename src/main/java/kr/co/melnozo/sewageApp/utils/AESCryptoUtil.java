package kr.co.melnozo.sewageApp.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.melnozo.sewageApp.R;

/**
 * AES-256-CBC (PKCS5 padding) for the password the app exchanges with the server, as Base64 text.
 * The key and IV come from the SecretKey and IV string resources: create an instance with a
 * context before calling the static methods.
 */
public class AESCryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static String secretKey = "";
    private static String iv = "";

    public AESCryptoUtil(Context context) {
        secretKey = context.getString(R.string.SecretKey);    // 32 characters: AES-256
        iv = context.getString(R.string.IV);                  // 16 characters
    }

    // 암호화. Returns "" when it fails.
    public static String aesEncode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));

            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 복호화. Returns "" when it fails.
    public static String aesDecode(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));

            byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
