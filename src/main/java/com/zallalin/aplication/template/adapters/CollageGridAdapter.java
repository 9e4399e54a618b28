/*
 * Fills one 12-cell page of template previews and, on the first page when ads are present, puts a
 * native ad in one cell. getItemsTypes builds the view type for each cell from nativeAds and
 * pagePosition. getItemViewType reads that list, and onCreateViewHolder inflates a preview cell or
 * an ad cell to match. Each holder's setData then works from the cell index: a preview cell turns
 * it into a drawable named template plus a number, and an ad cell picks an ad by that index modulo
 * the ad count. A tap on a preview passes its zero-based template index to the Context, which must
 * therefore be a MainActivity.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.MainActivity;
import com.zallalin.aplication.template.R;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Grid of a fixed 12 cells for one page of collage templates. On page 0 with ads, cell 3 shows a
 * native ad and the templates after it, on this page and the later ones, move down one slot.
 */
public class CollageGridAdapter extends RecyclerView.Adapter<CollageGridAdapter.UniversalHolder> {
    /**
     * View type codes stored in types and passed back to onCreateViewHolder as viewType.
     */
    public static final int COLLAGE = 0, NATIVE = 1;
    public static int nativeAdTitleColor = Color.WHITE, nativeAdBottomTitleColor = Color.WHITE;
    /**
     * One view type per cell. getItemsTypes always refills it to exactly NUM_OF_ELEMENTS entries,
     * and getItemViewType indexes it directly.
     */
    public ArrayList<Integer> types;
    /**
     * The constructor keeps the caller's list object, so setData sees the caller's later changes
     * to it, but types only follows them after getItemsTypes runs again.
     */
    public ArrayList<NativeAd> nativeAds;
    /**
     * pagePosition is the zero-based page index, so before any ad shift this page's templates
     * start at pagePosition * 12 + 1. native1 and native2 are the cell thresholds that
     * ViewHolder.setData compares against.
     */
    int pagePosition, native1, native2;
    ViewGroup parent;
    Context mContext;
    FrameLayout.LayoutParams nativeParams;
    public static final int NUM_OF_ELEMENTS = 12;
    private LayoutInflater mInflater;
    private int width;

    public CollageGridAdapter(Context context, int pagePosition, ArrayList<NativeAd> nativeAds) {
        this.pagePosition = pagePosition;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.types = new ArrayList<>();

        this.nativeAds = nativeAds;
        // Cells are square and a third of the screen wide; for example, a 1080 px wide screen
        // gives 360 x 360 px cells. Both holder kinds share this one params object.
        width = context.getResources().getDisplayMetrics().widthPixels / 3;
        nativeParams = new FrameLayout.LayoutParams(width, width);

        // types must be filled before the RecyclerView asks for any view type.
        getItemsTypes();
    }

    /**
     * Rebuilds types from nativeAds and pagePosition. Only page 0 ever gets a NATIVE cell, at
     * index 3. native1 and native2 are the indices that ViewHolder.setData skips when numbering
     * templates; -1 stands for page 0's ad cell, which comes before every cell of a later page.
     * Call this again after nativeAds changes.
     */
    public void getItemsTypes() {
        types.clear();
        if (nativeAds == null || nativeAds.size() <= 0) {
            for (int i = 0; i < NUM_OF_ELEMENTS; i++) {
                types.add(COLLAGE);
            }
        } else {
            // Defaults used on pages after 0: -1 puts every cell past page 0's ad, and since cell
            // indices stop at 11, no position is greater than native2 = 11, so no second shift
            // happens.
            native1 = -1;
            native2 = 11;
            for (int i = 0; i < NUM_OF_ELEMENTS; i++) {
                // Pages 1, 2, 3 and later all add COLLAGE, so only page 0 gets an ad cell.
                if (pagePosition == 0) {
                    native1 = 3;
                    native2 = 11;
                    if (i == 3)
                        types.add(NATIVE);
                    else types.add(COLLAGE);
                } else if (pagePosition == 1) {
                    types.add(COLLAGE);
                } else if (pagePosition == 2) {
                    types.add(COLLAGE);
                } else if (pagePosition == 3) {
                    types.add(COLLAGE);
                } else {
                    types.add(COLLAGE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // position stays within 0 to 11 because getItemCount is fixed at 12.
        return types.get(position);
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        // Any viewType other than COLLAGE gets the ad layout.
        return viewType == COLLAGE ? new ViewHolder(mInflater.inflate(R.layout.item_collage_grid, parent, false)) : new NativeHolder(mInflater.inflate(R.layout.item_native, parent, false));
    }

    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // Always 12 cells, however many templates exist; ViewHolder.setData hides the image in
        // cells that have no matching drawable.
        return NUM_OF_ELEMENTS;
    }

    /**
     * Common base so that onBindViewHolder can bind either cell kind through setData. The base
     * setData does nothing.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    public class ViewHolder extends UniversalHolder {

        ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.imagePreview);
            itemView.setLayoutParams(nativeParams);
        }

        @Override
        public void setData(int position) {
            // Template numbers are one-based, so cell 0 of page 0 maps to template1.
            int offset = position + 1;
            if (nativeAds != null && nativeAds.size() > 0) {
                // skip the slots taken by native ads on this page and the pages before it
                if (position > native2)
                    offset -= 2;
                else if (position > native1)
                    offset -= 1;
            }
            // With ads page 0 holds 11 templates and later pages 12. Example with ads, page 0,
            // cell 4: offset 5 minus 1 gives template4, continuing from template3 in cell 2;
            // page 1, cell 0: 12 + 1 - 1 gives template12. Without ads, it gives template13.
            position = pagePosition * NUM_OF_ELEMENTS + offset;
            // getIdentifier returns 0 when no drawable has that name, for example past the last
            // template on the final page.
            int resID = mContext.getResources().getIdentifier("template" + (position), "drawable", mContext.getPackageName());

            if (resID != 0) {
                imagePreview.setVisibility(View.VISIBLE);
                imagePreview.setImageResource(resID);
                // The tag keeps the zero-based index (template number minus one) for onClick. Each
                // bind overwrites both the tag and the listener, so a recycled view reports the
                // template it currently shows.
                imagePreview.setTag(position - 1);

                imagePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast needs mContext to be the MainActivity that hosts the grid.
                        int index = (int) v.getTag();
                        ((MainActivity) mContext).clickedOnItemInGrid(index);
                    }
                });
            } else {
                // Only the image is hidden; the cell keeps its square layout size, so the grid
                // does not close up.
                imagePreview.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Ad cell. It is filled from nativeAds and is sized like the preview cells.
     */
    class NativeHolder extends UniversalHolder {

        ImageView imgNativeAd;
        AutofitTextView txtNativeAdButtonTitle, txtNativeAdTitle, txtAdText;
        RelativeLayout rlMustViewHolder;
        View viewForRegistration;
        ProgressBar pbLoading;
        RelativeLayout llNativeItemRoot;

        public NativeHolder(View itemView) {
            super(itemView);
            imgNativeAd = itemView.findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = itemView.findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = itemView.findViewById(R.id.txtNativeAdTitle);
            txtAdText = itemView.findViewById(R.id.txtAdText);
            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
            llNativeItemRoot = itemView.findViewById(R.id.llNativeItemRoot);
            pbLoading = itemView.findViewById(R.id.pgLoading);
            viewForRegistration = itemView.findViewById(R.id.viewForRegistration);
            itemView.setLayoutParams(nativeParams);


        }

        private String formatTitleText(String titleText) {
            // Limiting length of Ad title
            if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20) {
                // For example, a 25-character title becomes its first 20 characters plus an
                // ellipsis. Null, empty and short titles are returned unchanged.
                titleText = titleText.subSequence(0, 20) + "…";
            }
            return titleText;
        }

        private String formatCallToActionText(String callToActionText) {
            // Limiting length of Ad button text
            if (callToActionText != null && !callToActionText.equalsIgnoreCase("") && callToActionText.length() > 25) {
                // Unlike the title, the button text is cut to 25 characters without an ellipsis.
                callToActionText = callToActionText.subSequence(0, 25).toString();
            }
            return callToActionText;
        }

        @Override
        public void setData(int position) {
            // With no ads, the cell is left as it was inflated.
            if (nativeAds == null || nativeAds.size() == 0) return;
            // Maps the cell index to an ad. On page 0 the ad cell is 3, so with two ads it shows
            // ad 1 (3 % 2), and with one ad it shows ad 0.
            position = position % nativeAds.size();
            txtNativeAdTitle.setText(formatTitleText(nativeAds.get(position).getAdTitle()));
            txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(position).getAdCallToAction()));
            // The content stays hidden behind the spinner until the cover image finishes loading.
            // If loading fails or is cancelled, the empty callbacks leave it that way.
            llNativeItemRoot.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(nativeAds.get(position).getAdCoverImage().getUrl(), imgNativeAd, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (pbLoading != null && llNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        llNativeItemRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The image, button and title are registered as the clickable parts of the ad, with
            // viewForRegistration as the ad view.
            ArrayList<View> forReg = new ArrayList<>();
            forReg.add(imgNativeAd);
            forReg.add(txtNativeAdButtonTitle);
            forReg.add(txtNativeAdTitle);
            nativeAds.get(position).registerViewForInteraction(viewForRegistration, forReg);

            // Add the Ad Choices icon
            AdChoicesView nativeChoiseView = new AdChoicesView(mContext, nativeAds.get(position), true);
            if (nativeChoiseView != null) {
                // Clearing first means a rebound holder holds only one AdChoices icon, not one
                // added per bind.
                rlMustViewHolder.removeAllViews();
                rlMustViewHolder.addView(nativeChoiseView);
            }

        }
    }

}
