/*
 * Stores a width-by-height grid of bits row by row, each row padded to rowSize whole int words, so
 * cell (x, y) sits in word rowSize * y + x / 32 at bit x & 31. clone copies the word array and
 * hands it to the four-argument constructor, which keeps whatever array it is given.
 */
package bits;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    public final int[] bits;
    public final int height;
    public final int rowSize;
    public final int width;

    public BitMatrix(int i, int j) {
        if (i <= 0 || j <= 0) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        width = i;
        height = j;
        // A width of 40 needs (40 + 31) / 32 = 2 words per row.
        rowSize = (i + 31) / 32;
        bits = new int[rowSize * j];
    }

    public BitMatrix(int[] bits, int width, int height, int rowSize) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    @Override
    public final Object clone() {
        int copy[] = (int[]) bits.clone();
        int i = rowSize;
        return new BitMatrix(copy, width, height, i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitMatrix)) {
            return false;
        }
        BitMatrix other = (BitMatrix) obj;
        return width == other.width && height == other.height && rowSize == other.rowSize && Arrays.equals(bits, other.bits);
    }

    @Override
    public final int hashCode() {
        return ((((width * 31 + width) * 31 + height) * 31 + rowSize) * 31) + Arrays.hashCode(bits);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(((width + 1) * height));
        int i = 0;
        while (i < height) {
            int j = 0;
            while (j < width) {
                int k = rowSize * i + j / 32;
                // Prints X and a space for a set cell and two spaces for a clear one, so each cell
                // takes two characters.
                builder.append((bits[k] >>> (j & 0x1f) & 1) != 0 ? "X " : "  ");
                j++;
            }
            builder.append("\n");
            i++;
        }
        return builder.toString();
    }
}
