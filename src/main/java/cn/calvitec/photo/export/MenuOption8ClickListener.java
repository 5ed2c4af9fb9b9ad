package cn.calvitec.photo.export;

import android.view.View;

/**
 * Reports index 8 to the background menu's choice listener when this option is tapped.
 */
public class MenuOption8ClickListener implements View.OnClickListener{
    public final BackgroundMenu menu ;
    public MenuOption8ClickListener(BackgroundMenu menu){
        this.menu = menu ;
    }
    @Override
    public void onClick(View v) {
        menu.choiceListener.onItemSelected(  8);
    }
}
