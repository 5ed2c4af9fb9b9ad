package cn.calvitec.photo.export;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shared state for the filter panel. Both seek bar listeners read their views through it, so these
 * fields must be set before either bar fires.
 */
public class FilterPanelHolder{
    public Context context ;
    public View anchorView ;
    public PopupWindow popupWindow ;
    public SeekBar levelSeekBar ;
    public TextView levelText ;
    public SeekBar ratioSeekBar ;
    public TextView ratioText ;
    public ChoiceListener effectController ;
    public FilterPanelHolder(Context context , View anchorView ){
        this.context = context ;
        this.anchorView = anchorView;
    }
}
