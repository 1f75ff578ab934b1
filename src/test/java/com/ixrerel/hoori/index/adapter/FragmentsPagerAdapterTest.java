/*
 * Checks how FragmentsPagerAdapter keeps fragments and titles through its three constructors,
 * setData, appendFragments, prependFragment and clear. It also checks that a ViewPager attached to
 * the adapter gets the new fragments added to the activity's FragmentManager. A bare
 * FragmentActivity built in setUp supplies the manager, and fragments a and b are reused within a
 * test.
 */
package com.ixrerel.hoori.index.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentsPagerAdapterTest {
    private FragmentActivity activity;
    private FragmentManager fm;
    private final Fragment a = new Fragment();
    private final Fragment b = new Fragment();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @Test
    public void constructorsGivePagesAndTitles() {
        FragmentsPagerAdapter noTitles = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(2, noTitles.getCount());
        // Without titles, the page title falls back to an empty string rather than failing.
        assertEquals("", noTitles.getPageTitle(0));

        FragmentsPagerAdapter listTitles = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a, b)), new ArrayList<>(Arrays.asList("A", "B")));
        assertEquals("B", listTitles.getPageTitle(1));
        assertSame(b, listTitles.getItem(1));

        FragmentsPagerAdapter arrayTitles = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a)), new String[]{"A"});
        assertEquals("A", arrayTitles.getPageTitle(0));
        // Out-of-range positions give a null item and an empty title, shown here with index 1 on a
        // one-page adapter.
        assertNull(arrayTitles.getItem(1));
        assertEquals("", arrayTitles.getPageTitle(1));
    }

    @Test
    public void setDataAppendAndClear() {
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a)), new ArrayList<>(Arrays.asList("A")));
        // Keeping the old list shows that setData empties the list the adapter held (old is empty
        // afterwards) instead of leaving a in it.
        List<Fragment> old = adapter.fragments;
        adapter.setData(new ArrayList<>(Arrays.asList(b)), new ArrayList<>(Arrays.asList("B")));
        assertEquals(0, old.size());
        assertSame(b, adapter.getItem(0));

        adapter.appendFragments(Arrays.asList(a), Arrays.asList("A"));
        assertEquals(2, adapter.getCount());
        assertEquals("A", adapter.getPageTitle(1));

        // After clear, the adapter behaves like an empty one, and appending again starts at
        // position 0 with its title.
        adapter.clear();
        assertEquals(0, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals("", adapter.getPageTitle(0));
        adapter.appendFragments(Arrays.asList(a), Arrays.asList("A"));
        assertEquals("A", adapter.getPageTitle(0));
    }

    @Test
    public void titlesStayWithTheirPagesWhenAddedWithoutTitlesOrPrepended() {
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a)));
        // Titles stay aligned with their pages: appending B to an untitled adapter puts B's title
        // at position 1, with an empty title left at 0.
        adapter.appendFragments(Arrays.asList(b), Arrays.asList("B"));
        assertEquals("", adapter.getPageTitle(0));
        assertEquals("B", adapter.getPageTitle(1));
        Fragment c = new Fragment();
        // Prepending shifts every page and title by one, so C is at 0, a at 1 and B at 2.
        adapter.prependFragment(c, "C");
        assertSame(c, adapter.getItem(0));
        assertEquals("C", adapter.getPageTitle(0));
        assertEquals("B", adapter.getPageTitle(2));
    }

    @Test
    public void pagerShowsNewDataAndPrependedPages() {
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(fm, new ArrayList<>(Arrays.asList(a)), new ArrayList<>(Arrays.asList("A")));
        pager.setAdapter(adapter);
        // Idling the main looper runs the pager's pending fragment transaction, so a is attached
        // before the data is swapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isAdded());
        adapter.setData(new ArrayList<>(Arrays.asList(b)), new ArrayList<>(Arrays.asList("B")));
        // No idle is needed after setData or prependFragment, because the new fragment is already
        // added when each call returns.
        assertTrue(b.isAdded());
        Fragment c = new Fragment();
        adapter.prependFragment(c, "C");
        assertTrue(c.isAdded());
        assertEquals(1, pager.getCurrentItem()); // still on b, now second
    }
}
