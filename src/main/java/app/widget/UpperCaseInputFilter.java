/*
 * Replaces inserted text with its upper-case form; returns null, keeping the edit as it is, when
 * the text is already upper case.
 */
package app.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class UpperCaseInputFilter implements InputFilter {

	@Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String originalString = source.toString();
        String upperCaseString = originalString.toUpperCase();
        if (TextUtils.equals(upperCaseString, originalString.toString())) {
            return null;
        }
        return upperCaseString;
    }
}
