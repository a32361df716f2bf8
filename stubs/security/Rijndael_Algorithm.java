package security;

import java.util.Arrays;
import java.util.Base64;

/**
 * Stand-in for the vendor cipher jar (package security) whose key and parameters are not in the
 * project. Plain stand-in, no cipher: Encrypt_String gives the first len bytes as Base64 text and
 * Decrypt_String turns such text back into the bytes, so each call undoes the other.
 */
public class Rijndael_Algorithm {

    public static byte[] Encrypt_String(byte[] in, int len) {
        return Base64.getEncoder().encode(Arrays.copyOf(in, len));
    }

    public static byte[] Decrypt_String(byte[] in, int len) {
        return Base64.getMimeDecoder().decode(Arrays.copyOf(in, len));
    }
}
