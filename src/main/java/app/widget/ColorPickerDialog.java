/*
 * Dialog for picking an RGB color, where each channel has a decimal field and a hex field kept in
 * step with each other. onCreate loads the channels from the static CalviTec fields, fills both
 * fields of each channel and draws a preview. It then attaches a watcher to each field that
 * mirrors its value into the partner field and calls updateColor. updateColor checks the three
 * decimal fields, paints the preview view and hex label, and writes the channels back to CalviTec.
 * Input filters limit typed text to values from 0 to 255, but a deletion always goes through, so a
 * field can become empty.
 */
package app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.CalviTec;

public class ColorPickerDialog extends AlertDialog implements android.view.View.OnClickListener {
	public TextView hexValueText;
	public Button cancelButton;
	public Button confirmButton;
	
	public EditText redEdit;
	public EditText greenEdit;
	public EditText blueEdit;
	public EditText redHexEdit;
	public EditText greenHexEdit;
	public EditText blueHexEdit;
	
	public View colorView;
	
	/**
	 * Used in updateColor to look up the gray fallback color and the label string.
	 */
	public Context context;
	
	/**
	 * No view is looked up here, so every view field stays null until onCreate runs, and
	 * updateColor must not be called before then.
	 */
	public ColorPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
    	setContentView(R.layout.pick_color_dialog);
    	// lets the EditTexts inside the dialog bring up the soft keyboard
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	setCancelable(true);
		setCanceledOnTouchOutside(true);
        hexValueText = findViewById(R.id.pick_color_hex_value_text_view_id);
        cancelButton = findViewById(R.id.pick_color_cancel_button_id);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.pick_color_confirm_button_id);
        confirmButton.setOnClickListener(this);
        
        colorView = findViewById(R.id.colorView);
        redEdit = findViewById(R.id.editTextRed);
        redHexEdit = findViewById(R.id.editTextRedHex);
        greenEdit = findViewById(R.id.editTextGreen);
        greenHexEdit = findViewById(R.id.editTextGreenHex);
        blueEdit = findViewById(R.id.editTextBlue);
        blueHexEdit = findViewById(R.id.editTextBlueHex);
        
        // A decimal field keeps an edit only if its resulting text parses to a number from 0 to
        // 255. For example, typing 6 after 25 is dropped because 256 is out of range.
        redEdit.setFilters(new InputFilter[]{ new RangeInputFilter(0, 255) });
        greenEdit.setFilters(new InputFilter[]{ new RangeInputFilter(0, 255) });
        blueEdit.setFilters(new InputFilter[]{ new RangeInputFilter(0, 255) });
        
        // The range filter runs first and parses in radix 16, which accepts lower-case digits. The
        // upper-case filter then rewrites the accepted characters, so typing f shows F.
        redHexEdit.setFilters(new InputFilter[]{ new HexRangeInputFilter(0, 255), new UpperCaseInputFilter() });
        greenHexEdit.setFilters(new InputFilter[]{ new HexRangeInputFilter(0, 255), new UpperCaseInputFilter() });
        blueHexEdit.setFilters(new InputFilter[]{ new HexRangeInputFilter(0, 255), new UpperCaseInputFilter() });
    	// The three channels are stored in CalviTec.customRed, customGreen and customBlue, and
    	// updateColor writes them back to the same fields.
    	int rgb_r = CalviTec.customRed;
    	int rgb_g = CalviTec.customGreen;
    	int rgb_b = CalviTec.customBlue;
    	// If any stored channel is outside 0 to 255, the fields keep what the layout gave them and
    	// no preview is drawn here.
    	if(rgb_r >= 0 && rgb_r <= 255 && rgb_g >= 0 && rgb_g <= 255 && rgb_b >= 0 && rgb_b <= 255) {
    		redEdit.setText(Integer.toString(rgb_r));
    		// toHexString does not pad, so a channel of 10 shows as A rather than 0A; the hex
    		// filter accepts both forms.
    		String hex = Integer.toHexString(rgb_r).toUpperCase();
    		redHexEdit.setText(hex);
    		
    		greenEdit.setText(Integer.toString(rgb_g));
    		hex = Integer.toHexString(rgb_g).toUpperCase();
    		greenHexEdit.setText(hex);
    		
    		blueEdit.setText(Integer.toString(rgb_b));
    		hex = Integer.toHexString(rgb_b).toUpperCase();
    		blueHexEdit.setText(hex);
    		// These setText calls run before any watcher is attached, so this call alone paints
    		// the starting preview.
    		updateColor();
    	}
        
        // Each watcher returns unless its own field has focus. As a result, text it writes into
        // the partner field does not make the partner's watcher write back. Without this check the
        // two fields would keep rewriting each other without end.
        redEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!redEdit.hasFocus()) {
        			return;
        		}
        		String red = s.toString();
        		try {
        			// The filter leaves only text from 0 to 255 or empty text, so typing 200 sets
        			// the hex field to C8. An empty field makes parseInt throw, which clears the
        			// hex partner and lets updateColor show the gray fallback.
        			int rgb_r = Integer.parseInt(red);
					String hex = Integer.toHexString(rgb_r).toUpperCase();
					redHexEdit.setText(hex);
					updateColor();
        		} catch (NumberFormatException e) {
        			redHexEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
        
        redHexEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!redHexEdit.hasFocus()) {
        			return;
        		}
        		String redHex = s.toString();
        		try {
        			// Parsed in radix 16, so FF puts 255 in the decimal field; an empty hex field
        			// clears the decimal field instead.
        			int rgb_r = Integer.parseInt(redHex, 16);
        			redEdit.setText(String.valueOf(rgb_r));
        			updateColor();
        		} catch (NumberFormatException e) {
        			redEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
        
        // The green and blue watchers below repeat the red pair, each working on its own channel's
        // two fields.
        greenEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!greenEdit.hasFocus()) {
        			return;
        		}
        		String green = s.toString();
        		try {
        			int rgb_g = Integer.parseInt(green);
					String hex = Integer.toHexString(rgb_g).toUpperCase();
					greenHexEdit.setText(hex);
					updateColor();
        		} catch (NumberFormatException e) {
        			greenHexEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
        
        greenHexEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!greenHexEdit.hasFocus()) {
        			return;
        		}
        		String greenHex = s.toString();
        		try {
        			int rgb_g = Integer.parseInt(greenHex, 16);
        			greenEdit.setText(String.valueOf(rgb_g));
        			updateColor();
        		} catch (NumberFormatException e) {
        			greenEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
        
        blueEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!blueEdit.hasFocus()) {
        			return;
        		}
        		String blue = s.toString();
        		try {
        			int rgb_b = Integer.parseInt(blue);
					String hex = Integer.toHexString(rgb_b).toUpperCase();
					blueHexEdit.setText(hex);
					updateColor();
        		} catch (NumberFormatException e) {
        			blueHexEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
        
        blueHexEdit.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void afterTextChanged(Editable s) {
        		if(!blueHexEdit.hasFocus()) {
        			return;
        		}
        		String blueHex = s.toString();
        		try {
        			int rgb_b = Integer.parseInt(blueHex, 16);
					blueEdit.setText(String.valueOf(rgb_b));
					updateColor();
        		} catch (NumberFormatException e) {
        			blueEdit.setText("");
        			updateColor();
				}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        		
        	}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		
        	}
        });
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons only close the dialog. Values already written to CalviTec by updateColor
		// stay as they are.
		dismiss();
	}
	
	/**
	 * Reads only the decimal fields, since the watchers keep them in step with the hex fields. An
	 * empty field or an out-of-range value shows the gray fallback and the plain label and returns
	 * before CalviTec is touched, so the last valid color is kept.
	 */
	public final void updateColor() {
		if(redEdit.getText().toString() == null || redEdit.getText().toString().length() == 0 ||
			greenEdit.getText().toString() == null || greenEdit.getText().toString().length() == 0 ||
				blueEdit.getText().toString() == null || blueEdit.getText().toString().length() == 0) {
			colorView.setBackgroundColor(context.getResources().getColor(R.color.gray_background2));
			hexValueText.setText(R.string.photo_activity_pick_color_value_text);
			return;
		}
		// Empty text was ruled out above, and the filters admit only text that parses to a value
		// from 0 to 255.
		int rgb_r = Integer.parseInt(redEdit.getText().toString());
		int rgb_g = Integer.parseInt(greenEdit.getText().toString());
		int rgb_b = Integer.parseInt(blueEdit.getText().toString());
		// Repeats the filters' range check, so an out-of-range value shows gray instead of
		// reaching Color.rgb.
		if(rgb_r < 0 || rgb_r > 255 || rgb_g < 0 || rgb_g > 255 || rgb_b < 0 || rgb_b > 255) {
			colorView.setBackgroundColor(context.getResources().getColor(R.color.gray_background2));
			hexValueText.setText(R.string.photo_activity_pick_color_value_text);
			return;
		}
		int color = Color.rgb(rgb_r, rgb_g, rgb_b);
		colorView.setBackgroundColor(color);
		
		// %02X pads to two digits, so the channels 255, 10, 0 give #FF0A00.
		String red = String.format("%02X", rgb_r).toUpperCase();
		String green = String.format("%02X", rgb_g).toUpperCase();
		String blue = String.format("%02X", rgb_b).toUpperCase();
		// The label is the resource text followed directly by the hex code.
		hexValueText.setText(context.getString(R.string.photo_activity_pick_color_value_text) + "#" + red + green + blue);
		// CalviTec is updated on every valid edit, not only on confirm.
		CalviTec.customColor = "#" + red + green + blue;
		CalviTec.customRed = rgb_r;
		CalviTec.customGreen = rgb_g;
		CalviTec.customBlue = rgb_b;
	}
}
