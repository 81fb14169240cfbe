package androidx.appcompat.widget;

/**
 * Fields of a two-button dialog: a owner, b builder, c view, d and e_2 button labels, f the
 * ResultCallback that gets the button pressed.
 */
public final class x_2 {
    public Object a, b, c, d, e_2, f;
}
