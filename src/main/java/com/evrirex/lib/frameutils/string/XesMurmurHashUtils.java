/*
 * Hashes text to 64 bits by encoding it as UTF-8 and running hash64, which mixes whole 8-byte
 * blocks, then the leftover bytes, then a final mixing step. hashUnsigned presents the same hash
 * as a non-negative number.
 */
package com.evrirex.lib.frameutils.string;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * 64-bit MurmurHash2 (MurmurHash64A, seed 0xe17a1465) of UTF-8 text.
 */
public class XesMurmurHashUtils {

    private static final long SEED = 0xe17a1465L;
    private static final long M = 0xc6a4a7935bd1e995L;
    private static final int R = 47;

    public static long hash64(byte[] data) {
        // data must not be null.
        int length = data.length;
        // length * M is computed in long, since M is long.
        long h = (SEED & 0xffffffffL) ^ (length * M);
        int nblocks = length / 8;
        for (int i = 0; i < nblocks; i++) {
            int o = i * 8;
            // Little-endian: data[o] becomes the lowest byte of k.
            long k = (data[o] & 0xffL) | ((data[o + 1] & 0xffL) << 8) | ((data[o + 2] & 0xffL) << 16)
                    | ((data[o + 3] & 0xffL) << 24) | ((data[o + 4] & 0xffL) << 32) | ((data[o + 5] & 0xffL) << 40)
                    | ((data[o + 6] & 0xffL) << 48) | ((data[o + 7] & 0xffL) << 56);
            k *= M;
            k ^= k >>> R;
            k *= M;
            h ^= k;
            h *= M;
        }
        int rem = length & 7;
        int o = nblocks * 8;
        // Cases fall through, so 3 leftover bytes XOR in bytes 2, 1 and 0 and then multiply once;
        // a length that is a multiple of 8 skips this step.
        switch (rem) {
            case 7: h ^= (long) (data[o + 6] & 0xff) << 48;
            case 6: h ^= (long) (data[o + 5] & 0xff) << 40;
            case 5: h ^= (long) (data[o + 4] & 0xff) << 32;
            case 4: h ^= (long) (data[o + 3] & 0xff) << 24;
            case 3: h ^= (long) (data[o + 2] & 0xff) << 16;
            case 2: h ^= (long) (data[o + 1] & 0xff) << 8;
            case 1: h ^= (long) (data[o] & 0xff);
                h *= M;
            default:
                break;
        }
        h ^= h >>> R;
        h *= M;
        h ^= h >>> R;
        return h;
    }

    public static long hash(String text) {
        return hash64((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }

    /** The hash as an unsigned number. */
    public static BigDecimal hashUnsigned(String text) {
        long h = hash(text);
        BigInteger value = BigInteger.valueOf(h);
        // Adds 2^64 to negative values: -1 becomes 18446744073709551615.
        if (h < 0) value = value.add(BigInteger.ONE.shiftLeft(64));
        return new BigDecimal(value);
    }
}
