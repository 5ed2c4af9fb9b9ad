package app.pager.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.j.l.l;
import b.j.l.o;
import b.j.l.x;

/** Dispatches window insets to every child of a {@link ViewPager}. */
public class ViewPagerInsetsListener implements l {

  public final ViewPager pager;
  public final Rect insetsRect;

  public ViewPagerInsetsListener(ViewPager pager) {
    this.pager = pager;
    insetsRect = new Rect();
  }

  @Override
  public x a(View containerView, x windowInsets) {
    x platformResult = o.b(containerView, windowInsets);
    if (platformResult.g()) {
      return platformResult;
    }

    // Start from the pager's insets, hand them to each child and keep the smallest value
    // reported on each side.
    Rect insets = insetsRect;
    insets.left = platformResult.c();
    insets.top = platformResult.e();
    insets.right = platformResult.d();
    insets.bottom = platformResult.b();

    // Every child is passed the same platformResult rather than the previous child's output, so no
    // child changes what its siblings see. With no children, the four sides stay as read above.
    for (int i = 0, count = pager.getChildCount(); i < count; i++) {
      View view = pager.getChildAt(i);
      x result = o.a(view, platformResult);
      // For example, left starts at 24; children reporting 24 and 0 leave it at 0.
      insets.left = Math.min(result.c(), insets.left);
      insets.top = Math.min(result.e(), insets.top);
      insets.right = Math.min(result.d(), insets.right);
      insets.bottom = Math.min(result.b(), insets.bottom);
    }

    return platformResult.a(insets.left, insets.top, insets.right, insets.bottom);
  }
}
