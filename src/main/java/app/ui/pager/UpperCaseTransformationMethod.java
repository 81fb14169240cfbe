/*
 * Text transformation that applies the single-line form of its parent and then upper-cases the
 * result in a chosen locale.
 */
package app.ui.pager;

import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class UpperCaseTransformationMethod extends SingleLineTransformationMethod {
    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        CharSequence transformation = super.getTransformation(charSequence, view);
        if (transformation != null) {
            // locale must be set first, since toUpperCase with a null locale throws. Any spans are
            // lost through toString.
            return transformation.toString().toUpperCase(this.locale);
        }
        return null;
    }
}
