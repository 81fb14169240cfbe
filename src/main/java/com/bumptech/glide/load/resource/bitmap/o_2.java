package com.bumptech.glide.load.resource.bitmap;

/**
 * Holds the code of the first device check that failed (0: none).
 */
public final class o_2 {
    /**
     * This stays 0 until a check fails. DocumentPair kind 28 mails this number.
     */
    public int b;
}
