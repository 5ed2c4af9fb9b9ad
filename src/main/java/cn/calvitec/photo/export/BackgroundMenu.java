/*
 * Builds and shows a popup with nine background options. Each option's click listener is built
 * with this menu, so it can reach choiceListener and popupWindow.
 */
package cn.calvitec.photo.export;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.calvitec.photo.R;

/**
 * Popup of the nine backgrounds, in the order loadCustomPreview maps selectedIndex to: 0 blue,
 * 1 blue gradual, 2 blue-grey, 3 white, 4 white gradual, 5 grey gradual, 6 red, 7 red gradual,
 * 8 custom colour. Each option reports its index to choiceListener.
 */
public class BackgroundMenu {
    public Context context;
    public View anchorView;
    /**
     * A new window is created on each showPopupWindow call.
     */
    public PopupWindow popupWindow;
    /**
     * Set by showPopupWindow before any option listener is attached.
     */
    public ChoiceListener choiceListener;

    public BackgroundMenu(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * With BOTTOM gravity, the y offset equals the anchor's height, so for a 120-pixel bar the
     * popup's bottom edge sits 120 pixels above the screen bottom.
     */
    public void showPopupWindow(ChoiceListener listener) {
        choiceListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.size_menu_layout, null);
        // The last argument makes the popup focusable, so it takes key events and back closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable together with outside touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.size_menu_option0_id).setOnClickListener(new MenuOption0ClickListener(this));
        view.findViewById(R.id.size_menu_option1_id).setOnClickListener(new MenuOption1ClickListener(this));
        view.findViewById(R.id.size_menu_option2_id).setOnClickListener(new MenuOption2ClickListener(this));
        view.findViewById(R.id.size_menu_option3_id).setOnClickListener(new MenuOption3ClickListener(this));
        view.findViewById(R.id.size_menu_option4_id).setOnClickListener(new MenuOption4ClickListener(this));
        view.findViewById(R.id.size_menu_option5_id).setOnClickListener(new MenuOption5ClickListener(this));
        view.findViewById(R.id.size_menu_option6_id).setOnClickListener(new MenuOption6ClickListener(this));
        view.findViewById(R.id.size_menu_option7_id).setOnClickListener(new MenuOption7ClickListener(this));
        view.findViewById(R.id.size_menu_option8_id).setOnClickListener(new MenuOption8ClickListener(this));
        // Shown above the anchor, the bottom bar.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.START, 0, anchorView.getHeight());
    }
}
