/*
 * A lazily created single instance holding four public, mutable lists of drawable ids, one per
 * thumbnail strip, with three ids each. The test reads their sizes as the number of elements each
 * strip should show.
 */
package com.zallalin.aplication.template.helpers;

import com.zallalin.aplication.template.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawable ids of each thumbnail strip, in index order: frames[i] is frame_s + i, and so on.
 */
public class Constants {
    private static Constants instance;
    public ArrayList<Integer> frames = new ArrayList<>(Arrays.asList(R.drawable.frame_s0, R.drawable.frame_s1, R.drawable.frame_s2));
    public ArrayList<Integer> filters = new ArrayList<>(Arrays.asList(R.drawable.filter_thumb0, R.drawable.filter_thumb1, R.drawable.filter_thumb2));
    public ArrayList<Integer> colors = new ArrayList<>(Arrays.asList(R.drawable.color0, R.drawable.color1, R.drawable.color2));
    public ArrayList<Integer> patterns = new ArrayList<>(Arrays.asList(R.drawable.pattern0, R.drawable.pattern1, R.drawable.pattern2));

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Constants getInstance() {
        if (instance == null)
            instance = new Constants();
        return instance;
    }
}
