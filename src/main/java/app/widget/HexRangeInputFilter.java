/*
 * Keeps an edit only when the field's resulting text parses in base 16 to a value within min and
 * max.
 */
package app.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class HexRangeInputFilter implements InputFilter {
	 public int min, max;

	 public HexRangeInputFilter(int min, int max) {
	     this.min = min;
	     this.max = max;
	 }

	 @Override
	 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	     try {
	     	// Rebuilds the text the edit would leave. FF plus a typed 0 gives FF0, which is 4080,
	     	// so the keystroke is replaced by empty text.
	     	String temp = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
	         int input = Integer.parseInt(temp.substring(0, dstart) + source.toString() + temp.substring(dstart), 16);
	         if (isInRange(min, max, input))
	             return null;
	     } catch (NumberFormatException | IndexOutOfBoundsException e) { }
	     return "";
	 }

	 private boolean isInRange(int min, int max, int value) {
	     return max > min ? value >= min && value <= max : value >= max && value <= min;
	 }
}
