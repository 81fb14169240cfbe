/*
 * Packs a growable sequence of bits into 32-bit int words, lowest bit first within each word, with
 * size counting the bits appended so far. Bits are only added at the end, through appendBit or
 * appendBits, and each grows the word array with ensureCapacity before writing; get reads any bit
 * back by index.
 */
package bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    /**
     * Bit n lives in word n / 32 at bit position n & 31.
     */
    public int[] bits;
    public int size;

    public BitArray() {
        size = 0;
        bits = new int[1];
    }

    public final void appendBit(boolean bit) {
        // Growing first keeps the word index size / 32 in range; a false bit needs no write
        // because newly allocated words start at zero.
        ensureCapacity(size + 1);
        if (bit) {
            int[] words = bits;
            int index = size / 32;
            words[index] |= 1 << (size & 0x1f);
        }
        size++;
    }

    public final void appendBits(int i, int j) {
        if (j < 0 || j > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + j);
        // Walks k from j down to 1, so the low j bits of i go in most significant first:
        // appendBits(5, 3) appends 1, 0, 1, and j = 0 appends nothing.
        for (int k = j; k > 0; k--) {
            boolean bit = true;
            if ((i >> (k - 1) & 1) != 1) {
                bit = false;
            }
            appendBit(bit);
        }
    }

    public final void ensureCapacity(int i) {
        // bits.length << 5 is the capacity in bits; with one word and i = 33 the array grows to
        // (33 + 31) / 32 = 2 words, keeping the old contents.
        if (i > bits.length << 5) {
            int newBits[] = new int[(i + 31) / 32];
            System.arraycopy(bits, 0, newBits, 0, bits.length);
            bits = newBits;
        }
    }

    @Override
    public final Object clone() {
        int copy[] = (int[]) bits.clone();
        int i = size;
        // The int constructor allocates no array, since the copied one replaces it.
        BitArray bitArray = new BitArray(0);
        bitArray.bits = copy;
        bitArray.size = i;
        return bitArray;
    }

    public final boolean get(int i) {
        return (bits[i / 32] & 1 << (i & 0x1f)) != 0;
    }

    public final int getSizeInBytes() {
        return (size + 7) / 8;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray) obj;
        return size == other.size && Arrays.equals(bits, other.bits);
    }

    @Override
    public final int hashCode() {
        return size * 31 + Arrays.hashCode(bits);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder((size / 8 + size) + 1);
        int i = 0;
        while (i < size) {
            // A space goes before every group of eight bits, including the first.
            if ((i & 7) == 0) {
                builder.append(' ');
            }
            builder.append(get(i) ? 'X' : '.');
            i++;
        }
        return builder.toString();
    }

    // Leaves the fields unset; clone() fills them in.
    public BitArray(int i) {}
}
