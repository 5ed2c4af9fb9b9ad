package cn.calvitec.photo.export;

import android.view.View;

/**
 * Reports index 6 to the size menu's choice listener when this option is tapped.
 */
public class MenuOption6ClickListener implements View.OnClickListener{
    public final SizeMenu menu ;
    public MenuOption6ClickListener(SizeMenu menu){
        this.menu = menu ;
    }
    @Override
    public void onClick(View v) {
        menu.choiceListener.onItemSelected(6    );
    }
}
