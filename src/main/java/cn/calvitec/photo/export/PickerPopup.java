/*
 * Builds and shows a two-item popup, camera and gallery, anchored to a view; tapping an item
 * dismisses the popup and reports index 0 or 1 to the given ChoiceListener. Each call to
 * showPopupWindow inflates a fresh layout and replaces popupWindow.
 */
package cn.calvitec.photo.export;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.Utils;
import cn.calvitec.photo.R;

public class PickerPopup {

    public Context context;
    public View anchorView;
    public PopupWindow popupWindow;
    /**
     * Horizontal offset in pixels passed to showAsDropDown; zero keeps the popup's left edge
     * aligned with the anchor's.
     */
    public int xOffset = 0;

    public PickerPopup(Context target, View anchor) {
        context = target;
        anchorView = anchor;
    }

    public void showPopupWindow(final ChoiceListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.left_popup_window_layout, null);
        // The final true makes the window focusable, so it takes touch and key focus while it is
        // open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Older Android versions only close a popup on an outside touch when it has a background,
        // so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView cameraTextView = view.findViewById(R.id.popup_window_camera_text_view_id);
        TextView galleryTextView = view.findViewById(R.id.popup_window_gallery_text_view_id);
        cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so it is already gone when the
                // listener opens another screen or dialog.
                popupWindow.dismiss();
                listener.onItemSelected(0);
            }
        });
        galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onItemSelected(1);
            }
        });
        int dpToPx50 = Utils.dpToPx(50.0F);
        int dpToPx10 = Utils.dpToPx(10.0F);
        // The vertical offset is -(3 × 50 dp + 10 dp); if Utils.dpToPx returns 100 and 20, it is
        // -(300 + 20) = -320 px, which places the popup above the anchor rather than below it.
        int offset = 3 * dpToPx50;
        // shift the popup upwards over the anchor
        popupWindow.showAsDropDown(anchorView, xOffset, -(offset + dpToPx10));
    }
}
