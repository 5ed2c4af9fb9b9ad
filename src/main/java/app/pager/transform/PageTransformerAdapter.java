package app.pager.transform;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

/**
 * Applies the page transformer to every page held by the layout manager while the pager scrolls.
 */
public final class PageTransformerAdapter extends ViewPager2.OnPageChangeCallback {

  public ViewPager2.PageTransformer pageTransformer;

  public final LinearLayoutManager layoutManager;

  public PageTransformerAdapter(final LinearLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onPageSelected(int position) {}

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (pageTransformer == null) {
      return;
    }

    // Each page gets its offset from the current scroll position.
    for (int i = 0; i < layoutManager.getChildCount(); i++) {
      View view = layoutManager.getChildAt(i);
      // A null child stops the whole pass with an exception instead of being skipped, so no later
      // page is transformed.
      if (view == null) {
        throw new IllegalStateException(String.format(Locale.US, "LayoutManager returned a null child "
                + "at pos %d/%d while transforming pages", i, layoutManager.getChildCount()));
      }
      int itemPosition = layoutManager.getPosition(view);
      // Offset relative to the scroll position. For item 5 at position 4 with offset 0.25, the
      // result is 0.75; item 4 gets -0.25.
      float onScreenPosition = (itemPosition - position) - positionOffset;
      pageTransformer.transformPage(view, onScreenPosition);
    }
  }

}
