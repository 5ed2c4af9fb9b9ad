/*
 * Decimal counterpart of the hex filter: an edit is kept (null) only if the resulting text parses
 * to a value between min and max, and is otherwise replaced by empty text.
 */
package app.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
	 public int min, max;

	 public RangeInputFilter(int min, int max) {
	     this.min = min;
	     this.max = max;
	 }

	 @Override
	 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	     try {
	     	// For example, 25 with 5 typed gives 255 and is kept. A deletion that empties the
	     	// field still goes through, since its replacement is already empty.
	     	String temp = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
	         int input = Integer.parseInt(temp.substring(0, dstart) + source.toString() + temp.substring(dstart));
	         if (isInRange(min, max, input))
	             return null;
	     } catch (NumberFormatException nfe) { }
	     return "";
	 }

	 private boolean isInRange(int min, int max, int value) {
	     return max > min ? value >= min && value <= max : value >= max && value <= min;
	 }
}
