package com.dorvolin.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** AES key from a seed where the old "Crypto" SHA1PRNG provider is gone (API 28+): SHA-256 of the seed. */
public class KeyDerivator {

    /**
     * The digest is 32 bytes. Arrays.copyOf truncates to smaller sizes (16 keeps the first 16) and
     * pads larger ones with zero bytes. The same seed always gives the same key.
     */
    public static byte[] deriveKey(byte[] seed, int keySizeBytes) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), keySizeBytes);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 must exist on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
