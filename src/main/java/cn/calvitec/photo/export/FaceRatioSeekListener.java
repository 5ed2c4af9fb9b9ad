package cn.calvitec.photo.export;

import android.widget.SeekBar;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.CalviTec;

/**
 * Snaps the face-ratio bar to whole steps 0 to 4. Each step maps to a scale from 0.3 to 0.7 in
 * steps of 0.1, which is stored in CalviTec.faceRatio.
 */
public class FaceRatioSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final FilterPanelHolder holder ;
    public FaceRatioSeekListener(FilterPanelHolder holder){
        this.holder = holder ;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
           float scale = 0.5f ;
           int  seek = holder.ratioSeekBar.getProgress();
           if( seek<=0){
               // For example, progress 3 shows 60%, selects item 3 and sets the scale to 0.6.
               holder.ratioSeekBar.setProgress(0);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"30%");
               scale = 0.3f ;
           }else if(seek>0&&seek<=1 ){
               holder.ratioSeekBar.setProgress(1);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"40%");
               scale = 0.4f ;
           }else if(seek>1&&seek<=2 ){
               holder.ratioSeekBar.setProgress(2);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"50%");
               scale = 0.5f ;
           }else if(seek>2&&seek<=3 ){
               holder.ratioSeekBar.setProgress(3);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"60%");
               scale = 0.6f ;
           }else if(seek>3&&seek<=4 ){
               holder.ratioSeekBar.setProgress(4);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"70%");
               scale = 0.7f ;
           }else{
               holder.ratioSeekBar.setProgress(2);
               holder.ratioText.setText(holder.context.getString(R.string.photo_activity_face_ratio_text)+"50%");
               scale = 0.5f ;
           }
           // This is written on every change, including changes made by setProgress, and before the
           // step is passed on, because the preview request reads it.
           CalviTec.faceRatio = scale;
           holder.effectController.onItemSelected( holder.ratioSeekBar.getProgress() );
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
