/*
 * Robolectric tests that start MainActivity and check which drawable resource each grid cell,
 * strip cell and preview was created from. Tests that need an ad call NativeAd.queueAd before
 * start, so the activity's loadAd picks that ad up; the others get a no-fill error. Helpers find
 * cells by adapter position, grid pages by pager child index and strips by child index in
 * STRIP_PREFIXES order. Ad images come from a local file URL through Universal Image Loader, so
 * awaitImage polls until the cell stops showing progress.
 */
package com.zallalin.aplication.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.zallalin.aplication.template.helpers.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * findViewHolderForAdapterPosition finds only laid-out positions, so this screen size decides
 * which cells the tests can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
public class MainActivityTest {
    /**
     * An absolute file URL built from the working directory of the test run, used as the ad cover
     * and icon.
     */
    static final String IMAGE_URL = "file://" + new File("src/main/res/drawable-nodpi/template1.png").getAbsolutePath();

    MainActivity activity;

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted loadAd answer, so any queued ad is in nativeAds and the adapters
        // are refreshed before a test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View cell(RecyclerView list, int position) {
        // Throws a NullPointerException if that position has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    RecyclerView page(int page) {
        // Assumes the pager's children were added in page order.
        return (RecyclerView) ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(page);
    }

    RecyclerView strip(int index) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.strips)).getChildAt(index);
    }

    int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    int shown(View cell, int imageId) {
        return shadowOf(((ImageView) cell.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    List<View> registeredWith(View ad) {
        // Looks up what the first ad registered under the cell's viewForRegistration view; returns
        // null if nothing was registered there.
        return activity.nativeAds.get(0).registered.get(ad.findViewById(R.id.viewForRegistration));
    }

    /** Waits for Universal Image Loader to answer on the main looper. */
    void awaitImage(View cell) throws InterruptedException {
        // Up to 100 tries 20 ms apart, about two seconds in all. It returns without failing if
        // loading is still shown, which leaves the later assertions to fail.
        for (int i = 0; i < 100 && cell.findViewById(R.id.pgLoading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsTemplatePage0() {
        start();
        for (int i = 0; i < 12; i++)
            assertEquals(drawable("template" + (i + 1)), shown(cell(page(0), i), R.id.imagePreview));
    }

    @Test
    public void page1ShowsTheRestAndHidesEmptyCells() {
        start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes 14 templates: page 1 holds template13 and template14, and its other ten cells
        // are hidden.
        assertEquals(drawable("template13"), shown(cell(page(1), 0), R.id.imagePreview));
        assertEquals(drawable("template14"), shown(cell(page(1), 1), R.id.imagePreview));
        for (int i = 2; i < 12; i++)
            assertEquals(View.GONE, cell(page(1), i).findViewById(R.id.imagePreview).getVisibility());
    }

    @Test
    public void tappingTemplateShowsItInPreview() {
        start();
        cell(page(0), 4).findViewById(R.id.imagePreview).performClick();
        // Cell 4 is zero-based, so the preview should show template5.
        assertEquals(drawable("template5"), shown(activity.getWindow().getDecorView(), R.id.imgTemplatePreview));
    }

    @Test
    public void stripsShowEveryElementAndTappingPreviewsIt() {
        start();
        Constants constants = Constants.getInstance();
        // Sizes are listed in STRIP_PREFIXES order, and each strip is expected to show prefix0 up
        // to its size minus one.
        int[] sizes = {constants.frames.size(), constants.filters.size(), constants.colors.size(), constants.patterns.size()};
        for (int s = 0; s < 4; s++) {
            String prefix = MainActivity.STRIP_PREFIXES[s];
            assertEquals(sizes[s], strip(s).getAdapter().getItemCount());
            for (int i = 0; i < sizes[s]; i++)
                assertEquals(drawable(prefix + i), shown(cell(strip(s), i), R.id.imagePreview));
            // Tapping the second element should put prefix1 in the element preview.
            cell(strip(s), 1).findViewById(R.id.imagePreview).performClick();
            assertEquals(drawable(prefix + 1), shown(activity.getWindow().getDecorView(), R.id.imgElementPreview));
        }
    }

    @Test
    public void adFillsCell3OfPage0() throws InterruptedException {
        // The title is 31 characters and is expected back as its first 20 followed by an ellipsis.
        // The call to action is expected cut to its first 25 characters, "Install this app
        // straight". No icon is queued.
        NativeAd.queueAd("A title much longer than twenty", "Install this app straight away", IMAGE_URL, null);
        start();
        View ad = cell(page(0), 3);
        awaitImage(ad);
        assertEquals("A title much longer …", ((TextView) ad.findViewById(R.id.txtNativeAdTitle)).getText().toString());
        assertEquals("Install this app straight", ((TextView) ad.findViewById(R.id.txtNativeAdButtonTitle)).getText().toString());
        assertTrue(((ImageView) ad.findViewById(R.id.imgNativeAd)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.pgLoading).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.llNativeItemRoot).getVisibility());
        assertTrue(((ViewGroup) ad.findViewById(R.id.rlMustViewHolder)).getChildAt(0) instanceof AdChoicesView);
        // The grid ad is expected to register the image, the button and the title, in that order.
        assertEquals(Arrays.asList(ad.findViewById(R.id.imgNativeAd), ad.findViewById(R.id.txtNativeAdButtonTitle),
                ad.findViewById(R.id.txtNativeAdTitle)), registeredWith(ad));
        // The ad takes cell 3, so later templates shift by one: cell 4 shows template4 and cell 11
        // shows template11.
        assertEquals(drawable("template3"), shown(cell(page(0), 2), R.id.imagePreview));
        assertEquals(drawable("template4"), shown(cell(page(0), 4), R.id.imagePreview));
        assertEquals(drawable("template11"), shown(cell(page(0), 11), R.id.imagePreview));
        // Page 1 then starts at template12, shows templates 12 to 14, and hides its cell 3.
        for (int i = 0; i < 3; i++)
            assertEquals(drawable("template" + (12 + i)), shown(cell(page(1), i), R.id.imagePreview));
        assertEquals(View.GONE, cell(page(1), 3).findViewById(R.id.imagePreview).getVisibility());
    }

    @Test
    public void adSitsAtSlot2OfEveryStrip() throws InterruptedException {
        NativeAd.queueAd("Title", "Open", IMAGE_URL, IMAGE_URL);
        start();
        for (int s = 0; s < 4; s++) {
            View ad = cell(strip(s), 2);
            awaitImage(ad);
            // The ad cell is expected to be twice the width of an element cell.
            assertEquals(2 * cell(strip(s), 0).getLayoutParams().width, ad.getLayoutParams().width);
            assertTrue(((ImageView) ad.findViewById(R.id.imgNativeAd)).getDrawable() instanceof BitmapDrawable);
            assertEquals(View.VISIBLE, ad.findViewById(R.id.llNativeItemRoot).getVisibility());
            assertEquals("Title", ((TextView) ad.findViewById(R.id.txtNativeAdTitle)).getText().toString());
            // Slot 3 shows element 2, because the ad took slot 2.
            assertEquals(drawable(MainActivity.STRIP_PREFIXES[s] + 2), shown(cell(strip(s), 3), R.id.imagePreview));
        }
    }

    @Test
    public void adWithoutIconLeavesImageUnregistered() {
        NativeAd.queueAd("Title", "Open", IMAGE_URL, null);
        start();
        View ad = cell(strip(0), 2);
        // With a null icon, only the button and the title are expected to be registered, and the
        // ad's root view stays invisible.
        assertEquals(Arrays.asList(ad.findViewById(R.id.txtNativeAdButtonTitle), ad.findViewById(R.id.txtNativeAdTitle)),
                registeredWith(ad));
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.llNativeItemRoot).getVisibility());
    }
}
