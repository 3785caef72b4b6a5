/*
 * Checks the looping banner pager and its wrapper adapter, running under a plain Application
 * instead of the app's own. BannerAdapter records the virtual and real position each page is made
 * for. Its records show that the wrapper for 3 pages reports 5 positions, with the last page
 * copied at the front and the first at the end, and that a single page is not wrapped. Three
 * auto-slides from real page 0 come back to 0, each reported by real page. A data change in the
 * real adapter reaches the pager and its wrapper.
 */
package com.solvito.tiku.view.loopviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The banner pagers: pages run round, and the real adapter learns each page's place and real page. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerTest {

    /** A real adapter as the study page writes them: it reads getVirtual/getReal of each position. */
    static class BannerAdapter extends PagerAdapter {
        /**
         * Not final, so the third test can raise the page count before calling
         * notifyDataSetChanged.
         */
        int count;
        /**
         * Each entry is a {virtual, real} pair, in the order pages were made.
         */
        final List<int[]> made = new ArrayList<int[]>();

        BannerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With one page the wrapper adds no copies, so the position is used as it is.
            // Otherwise the wrapper's helpers map it; for 3 pages, position 0 gives virtual 0 and
            // real 2.
            int virtual = count != 1 ? LoopPagerAdapterWrapper.getVirtual(position) : position;
            int real = count != 1 ? LoopPagerAdapterWrapper.getReal(position) : position;
            made.add(new int[]{virtual, real});
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the View itself, so identity is the match.
            return view == object;
        }
    }

    @Test
    public void wrapperAddsACopyOfTheLastAndFirstPage() {
        BannerAdapter adapter = new BannerAdapter(3);
        LoopPagerAdapterWrapper wrapper = new LoopPagerAdapterWrapper(adapter);
        ViewGroup container = new ViewPager(RuntimeEnvironment.getApplication());

        // 3 real pages plus a copy at each end gives 5.
        assertEquals(5, wrapper.getCount());
        for (int position = 0; position < 5; position++) {
            wrapper.instantiateItem(container, position);
        }
        // Position 0 copies the last page (2), positions 1 to 3 are pages 0 to 2, and position 4
        // copies the first (0).
        int[] expectedReal = {2, 0, 1, 2, 0};
        for (int position = 0; position < 5; position++) {
            assertEquals(position, adapter.made.get(position)[0]);
            assertEquals(expectedReal[position], adapter.made.get(position)[1]);
        }

        BannerAdapter single = new BannerAdapter(1);
        LoopPagerAdapterWrapper singleWrapper = new LoopPagerAdapterWrapper(single);
        assertEquals(1, singleWrapper.getCount());
        singleWrapper.instantiateItem(container, 0);
        // A single page maps to real 0 with no copies around it.
        assertEquals(0, single.made.get(0)[1]);
    }

    @Test
    public void autoSlidePastTheLastPageComesRoundToTheFirst() {
        LoopViewPager pager = new LoopViewPager(RuntimeEnvironment.getApplication());
        // Collects every position passed to onPageSelected, to compare with the real pages later.
        final List<Integer> selected = new ArrayList<Integer>();
        pager.setOnPageChangeListener(new ViewPagerModify.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(new BannerAdapter(3));
        // Real page 0 is current right after the adapter is set, though by the mapping above it
        // sits at wrapper position 1.
        assertEquals(0, pager.getCurrentRealItem());

        // As StudyFragment's VIEWPAGER_AUTO_SLIDE: setCurrentRealItem(getCurrentRealItem() + 1).
        pager.setCurrentRealItem(pager.getCurrentRealItem() + 1);
        pager.setCurrentRealItem(pager.getCurrentRealItem() + 1);
        // This third step asks for real page 3, one past the last of 3, and the assertion below
        // expects it to come round to 0.
        pager.setCurrentRealItem(pager.getCurrentRealItem() + 1);

        assertEquals(0, pager.getCurrentRealItem());
        // The first page is reported when the adapter is set, then each slide with its real page.
        assertEquals("[0, 1, 2, 0]", selected.toString());
    }

    @Test
    public void theRealAdaptersChangeReachesThePager() {
        // A set-up Activity lets the pager be attached as content and laid out, so the real pages
        // get made.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(screen);
        // a real adapter whose pages are all made again when its data change
        BannerAdapter adapter = new BannerAdapter(2) {
            // POSITION_NONE makes the pager drop and remake every page when notified.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        screen.setContentView(pager);
        // Running the main looper's queued work lets layout make the first pages before the data
        // change.
        shadowOf(Looper.getMainLooper()).idle();

        // the banners answer a third page, and the real adapter says so
        adapter.count = 3;
        // Clearing the record leaves only the pages made after the change to check.
        adapter.made.clear();
        adapter.notifyDataSetChanged();
        // the copy before the first page now shows the third
        assertTrue(adapter.made.stream().anyMatch(page -> page[0] == 0 && page[1] == 2));
        pager.setCurrentRealItem(2);

        // After the change there are 3 real pages plus 2 copies, so 5 positions.
        assertEquals(5, pager.getAdapter().getCount());
        // Real page 2, which did not exist before the change, is now reachable.
        assertEquals(2, pager.getCurrentRealItem());
    }
}
