/*
 * Counts the template drawables, splits them across ViewPager pages of three-column grids, builds
 * one horizontal thumbnail strip per prefix, and sends taps on either to one of two preview
 * images. Every adapter gets the same nativeAds list when it is built, and that list stays empty
 * until the single native ad loads. When the ad loads, onAdLoaded adds it and then makes each
 * adapter still tracked in gridAdapters and stripAdapters rebuild its item types and redraw. Grid
 * pages the pager creates after the ad has loaded get the list with the ad already in it.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallalin.aplication.template.adapters.CollageGridAdapter;
import com.zallalin.aplication.template.adapters.UniversalAdapter;

import java.util.ArrayList;

/**
 * The template grid in pages of 12, one thumbnail strip per prefix, and a preview of what was
 * tapped. Every adapter shares nativeAds, which holds the native ad once it has loaded.
 */
public class MainActivity extends Activity implements UniversalAdapter.ElementClickListener {
    /**
     * The order here is the order the strips are added to the strips layout, and the tests index
     * strips by it. Each prefix followed by an element index must name a drawable.
     */
    static final String[] STRIP_PREFIXES = {"frame_s", "filter_thumb", "color", "pattern"};
    /**
     * This same list object is passed to every adapter. It holds at most one ad, because only one
     * NativeAd is loaded here.
     */
    ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Holds only the pages the pager currently has; destroyItem takes a page's adapter out again
     * so onAdLoaded refreshes only live grids.
     */
    ArrayList<CollageGridAdapter> gridAdapters = new ArrayList<>();
    ArrayList<UniversalAdapter> stripAdapters = new ArrayList<>();
    ImageView imgTemplatePreview, imgElementPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imgTemplatePreview = findViewById(R.id.imgTemplatePreview);
        imgElementPreview = findViewById(R.id.imgElementPreview);

        // Probes template1, template2, … and stops at the first name with no drawable, so a gap in
        // the numbering hides every template after it.
        int templates = 0;
        while (drawableId("template" + (templates + 1)) != 0)
            templates++;
        // Ceiling division: with 14 templates and 12 per page, (14 + 11) / 12 = 2 pages. With 0
        // templates there are 0 pages.
        final int pages = (templates + CollageGridAdapter.NUM_OF_ELEMENTS - 1) / CollageGridAdapter.NUM_OF_ELEMENTS;
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view and its key are the same RecyclerView returned by instantiateItem,
                // so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                RecyclerView grid = new RecyclerView(MainActivity.this);
                grid.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
                // The page index goes to the adapter, which picks that page's slice of the
                // templates.
                CollageGridAdapter adapter = new CollageGridAdapter(MainActivity.this, page, nativeAds);
                gridAdapters.add(adapter);
                grid.setAdapter(adapter);
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                // Matches by adapter identity, so the removed grid no longer gets refreshes from
                // onAdLoaded.
                gridAdapters.remove(((RecyclerView) object).getAdapter());
                container.removeView((View) object);
            }
        });

        LinearLayout strips = findViewById(R.id.strips);
        // Each strip cell is a sixth of the screen width in pixels: for example, 1080 / 6 = 180.
        int width = getResources().getDisplayMetrics().widthPixels / 6;
        for (String prefix : STRIP_PREFIXES) {
            RecyclerView strip = new RecyclerView(this);
            strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            UniversalAdapter adapter = new UniversalAdapter(this, prefix, width, nativeAds);
            adapter.setElementClickListener(this);
            stripAdapters.add(adapter);
            strip.setAdapter(adapter);
            strips.addView(strip);
        }

        // The placement id comes from a string resource.
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.native_ad_placement_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // No ad: the screen stays ad-free.
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is added before the refresh loops so that getItemsTypes sees it.
                nativeAds.add(nativeAd);
                for (CollageGridAdapter adapter : gridAdapters) {
                    // getItemsTypes runs before notifyDataSetChanged, so the redraw uses the new
                    // item types.
                    adapter.getItemsTypes();
                    adapter.notifyDataSetChanged();
                }
                for (UniversalAdapter adapter : stripAdapters) {
                    adapter.getItemsTypes();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The listener is set before loading, so both outcomes reach it.
        nativeAd.loadAd();
    }

    private int drawableId(String name) {
        // getIdentifier returns 0 when no drawable has this name; the counting loop in onCreate
        // depends on that.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Shows the template with this zero-based index in the preview.
     */
    public void clickedOnItemInGrid(int index) {
        // Indexes are zero-based and drawable names start at 1, so index 4 shows template5.
        imgTemplatePreview.setImageResource(drawableId("template" + (index + 1)));
    }

    @Override
    public void clickOnFrameOrFilter(int position, String prefix) {
        // The position is appended as it stands: position 1 with prefix color shows color1.
        imgElementPreview.setImageResource(drawableId(prefix + position));
    }
}
