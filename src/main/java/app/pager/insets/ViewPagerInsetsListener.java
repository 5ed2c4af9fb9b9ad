package app.pager.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Dispatches window insets to every child of a {@link ViewPager}. */
public class ViewPagerInsetsListener implements OnApplyWindowInsetsListener {

  public final ViewPager pager;
  public final Rect insetsRect;

  public ViewPagerInsetsListener(ViewPager pager) {
    this.pager = pager;
    insetsRect = new Rect();
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View containerView, WindowInsetsCompat windowInsets) {
    WindowInsetsCompat platformResult = ViewCompat.onApplyWindowInsets(containerView, windowInsets);
    if (platformResult.isConsumed()) {
      return platformResult;
    }

    // Start from the pager's insets, hand them to each child and keep the smallest value
    // reported on each side.
    Rect insets = insetsRect;
    insets.left = platformResult.getSystemWindowInsetLeft();
    insets.top = platformResult.getSystemWindowInsetTop();
    insets.right = platformResult.getSystemWindowInsetRight();
    insets.bottom = platformResult.getSystemWindowInsetBottom();

    // Every child is passed the same platformResult rather than the previous child's output, so no
    // child changes what its siblings see. With no children, the four sides stay as read above.
    for (int i = 0, count = pager.getChildCount(); i < count; i++) {
      View view = pager.getChildAt(i);
      WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(view, platformResult);
      // For example, left starts at 24; children reporting 24 and 0 leave it at 0.
      insets.left = Math.min(result.getSystemWindowInsetLeft(), insets.left);
      insets.top = Math.min(result.getSystemWindowInsetTop(), insets.top);
      insets.right = Math.min(result.getSystemWindowInsetRight(), insets.right);
      insets.bottom = Math.min(result.getSystemWindowInsetBottom(), insets.bottom);
    }

    return platformResult.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
  }
}
