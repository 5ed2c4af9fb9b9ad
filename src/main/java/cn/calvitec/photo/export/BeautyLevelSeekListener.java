/*
 * Works with FilterPanelHolder, which attaches this listener to its level bar after filling the
 * bar and label fields it reads here. Each change is reported to the holder's effectController as
 * a level from 0 to 5.
 */
package cn.calvitec.photo.export;

import android.widget.SeekBar;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.CalviTec;

/**
 * Snaps the beauty-level bar to whole levels 0 to 5. It shows the level, stores it in
 * CalviTec.beautyLevel and passes it on as the selected item.
 */
public class BeautyLevelSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final FilterPanelHolder holder ;
    public BeautyLevelSeekListener(FilterPanelHolder holder){
        this.holder = holder ;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
           // Reads the bar's own progress. Since the listener belongs to that bar, this matches
           // the progress argument.
           int  level = holder.levelSeekBar.getProgress();
           // For whole-number progress, each branch from 1 to 5 keeps the value it already has, so
           // setProgress there changes nothing. Only a value below 0 or above 5 is moved; for
           // example, progress 3 stays 3.
           if( level<=0){
               level = 0;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);

           }else if(level>0&&level<=1 ){
               level = 1;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }else if(level>1&&level<=2 ){
               level = 2;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }else if(level>2&&level<=3 ){
               level = 3;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }else if(level>3&&level<=4 ){
               level = 4;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }else if(level>4&&level<=5 ){
               level = 5;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }else{
               // Progress above 5 drops back to level 0 rather than being capped at 5. For
               // example, progress 7 shows level 0 and reports 0.
               level = 0;
               holder.levelSeekBar.setProgress(level);
               holder.levelText.setText(holder.context.getString(R.string.photo_activity_beauty_level_text)+level);
           }
           // The value stored here is always between 0 and 5. It is stored before the change is
           // passed on, because the preview request reads it.
           CalviTec.beautyLevel = level;
           // effectController is set only by FilterPanelHolder.showPopupWindow, so this listener
           // is meant for bars wired up there.
           holder.effectController.onItemSelected( level );
    }

    /**
     * Only onProgressChanged does any work; starting and ending a drag are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
