package cn.calvitec.photo.export;

import android.view.View;

/**
 * Reports index 2 to the background menu's choice listener when this option is tapped.
 */
public class MenuOption2ClickListener implements View.OnClickListener{
    public final BackgroundMenu menu ;
    public MenuOption2ClickListener(BackgroundMenu menu){
        this.menu = menu ;
    }
    @Override
    public void onClick(View v) {
        menu.choiceListener.onItemSelected( 2);
    }
}
