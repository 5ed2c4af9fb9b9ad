/*
 * Tests two helpers from app.pager on bare views, outside any activity. ViewPagerInsetsListener
 * hands a ViewPager's window insets to each child page and returns, for each side, the smallest
 * value the pages leave. PageTransformerAdapter turns a RecyclerView scroll position into an
 * offset for every attached page and passes each one to its pageTransformer.
 */
package cn.calvitec.photo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.pager.insets.ViewPagerInsetsListener;
import app.pager.transform.PageTransformerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** app.pager: insets handed to every page and the page transformer applied as the pager scrolls. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void insetsListenerHandsThePagersInsetsToEachPageAndKeepsTheSmallestPerSide() {
        ViewPager pager = new ViewPager(context);
        View first = new View(context);
        View second = new View(context);
        pager.addView(first);
        pager.addView(second);
        // The first page consumes its left inset and the second its bottom one, reporting 0 and 5
        // on those sides.
        ViewCompat.setOnApplyWindowInsetsListener(first, (view, insets) -> insets.replaceSystemWindowInsets(
                0, insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        ViewCompat.setOnApplyWindowInsetsListener(second, (view, insets) -> insets.replaceSystemWindowInsets(
                insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 5));

        // Left 24, top 30, right 16, bottom 48.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(24, 30, 16, 48)).build();
        WindowInsetsCompat result = new ViewPagerInsetsListener(pager).onApplyWindowInsets(pager, insets);
        // The first page leaves (0, 30, 16, 48) and the second (24, 30, 16, 5); taking the smaller
        // value per side gives (0, 30, 16, 5).
        assertEquals(Insets.of(0, 30, 16, 5), result.getSystemWindowInsets());
    }

    @Test
    public void transformerAdapterGivesEachPageItsOffsetFromTheScrollPosition() {
        // Three 100-pixel pages in a 300 x 100 horizontal list, measured and laid out by hand so
        // that all three are attached and have adapter positions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView pages = new RecyclerView(context);
        pages.setLayoutManager(layoutManager);
        pages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View page = new View(context);
                page.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        pages.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 300, 100);

        final Map<Integer, Float> offsets = new HashMap<>();
        PageTransformerAdapter adapter = new PageTransformerAdapter(layoutManager);
        // Records each page's offset, keyed by its adapter position.
        adapter.pageTransformer = (page, position) -> offsets.put(layoutManager.getPosition(page), position);
        // Position 1 plus offset 0.25 puts the scroll at 1.25; each page gets its index minus
        // 1.25, so page 0 gets -1.25, page 1 gets -0.25 and page 2 gets 0.75.
        adapter.onPageScrolled(1, 0.25f, 25);
        assertEquals(3, offsets.size());
        assertEquals(-1.25f, offsets.get(0), 0.0001f);
        assertEquals(-0.25f, offsets.get(1), 0.0001f);
        assertEquals(0.75f, offsets.get(2), 0.0001f);
    }
}
