/*
 * Mutable pair of a width factor and a position, with no logic.
 */
package app.ui.pager;

public final class PagerLayoutParams {
    public float widthFactor;
    public int position;
}
