package androidx.appcompat.widget;

/**
 * Fields of a two-button dialog: its owner, builder and view, the two button labels, and the
 * ResultCallback that gets the button pressed.
 */
public final class TwoButtonDialog {
    public Object owner, builder, view, positiveLabel, negativeLabel, callback;
}
