/*
 * Builds the beauty filter panel as a popup and holds the state its two seek bar listeners share.
 * showPopupWindow must run first. It stores the choice listener, inflates the layout and fills the
 * bar and label fields from CalviTec's static values. Only then does it give itself to
 * BeautyLevelSeekListener and FaceRatioSeekListener, which read those fields and report each
 * change to effectController.
 */
package cn.calvitec.photo.export;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.CalviTec;

public class FilterPanelHolder{
    public Context context ;
    public View anchorView ;
    public PopupWindow popupWindow ;
    /**
     * These bar and label fields stay null until showPopupWindow runs. A second call replaces them
     * with the new panel's views.
     */
    public SeekBar levelSeekBar ;
    public TextView levelText ;
    public SeekBar ratioSeekBar ;
    public TextView ratioText ;
    public ChoiceListener effectController ;
    public FilterPanelHolder(Context context , View anchorView ){
        this.context = context ;
        this.anchorView = anchorView;
    }

    /**
     * Shows the panel with both bars at the current values. Each change of a bar is reported to
     * listener, which becomes effectController.
     */
    public void showPopupWindow(ChoiceListener listener) {
        effectController = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.filter_panel_layout, null);
        // The popup is focusable. Together with the background drawable and the outside-touch flag
        // below, this lets a tap outside the panel close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        levelText = view.findViewById(R.id.filter_panel_level_text_view_id);
        levelSeekBar = view.findViewById(R.id.filter_panel_level_seek_bar_id);
        ratioText = view.findViewById(R.id.filter_panel_ratio_text_view_id);
        ratioSeekBar = view.findViewById(R.id.filter_panel_ratio_seek_bar_id);
        // Face ratio 0.3 to 0.7 is step 0 to 4.
        levelSeekBar.setProgress(CalviTec.beautyLevel);
        // For example, a faceRatio of 0.5 gives round(5.0) - 3 = 2, and 0.7 gives 7 - 3 = 4.
        ratioSeekBar.setProgress(Math.round(CalviTec.faceRatio * 10) - 3);
        levelText.setText(context.getString(R.string.photo_activity_beauty_level_text) + CalviTec.beautyLevel);
        // For example, 0.5 gives round(50.0), so the label shows 50%.
        ratioText.setText(context.getString(R.string.photo_activity_face_ratio_text) + Math.round(CalviTec.faceRatio * 100) + "%");
        // The listeners are attached only after the initial progress is set, so filling in the
        // stored values does not report a change to effectController.
        levelSeekBar.setOnSeekBarChangeListener(new BeautyLevelSeekListener(this));
        ratioSeekBar.setOnSeekBarChangeListener(new FaceRatioSeekListener(this));
        // With bottom gravity, the y offset lifts the panel above the bottom edge by the anchor's
        // height.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, anchorView.getHeight());
    }
}
