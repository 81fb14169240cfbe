/*
 * Compares two Objects by casting both to byte[], so any other argument type throws
 * ClassCastException and a null argument throws NullPointerException.
 */
package app.dispatch;

import java.util.Comparator;

// Orders byte arrays by length first, then by their signed byte values.
public final class ByteArrayComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        byte[] left = (byte[]) first;
        byte[] right = (byte[]) second;
        if (left.length != right.length) {
            // Both lengths are non-negative, so this difference cannot overflow.
            return left.length - right.length;
        }
        for (int index = 0; index < left.length; index++) {
            byte firstByte = left[index];
            byte secondByte = right[index];
            if (firstByte != secondByte) {
                // Signed subtraction: a byte of -1 sorts before 1, returning -2.
                return firstByte - secondByte;
            }
        }
        return 0;
    }
}
