/*
 * Lists thumbnails for one kind of element (frames, filters, colors or patterns), chosen by a
 * drawable name prefix. When the first ad has loaded, it also inserts one native ad cell at
 * position 2. The constructor takes the element count from the matching Constants list,
 * getItemsTypes builds the type for each position, and onCreateViewHolder inflates a square
 * thumbnail or a wide ad cell to match. ViewHolder.setData turns a position into a zero-based
 * element index that skips the ad cell, loads the drawable named prefix plus that index, and
 * reports taps to the ElementClickListener.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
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
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class UniversalAdapter extends RecyclerView.Adapter<UniversalAdapter.UniversalHolder> {
    /**
     * View type codes stored in types; any value other than ELEMENT inflates the ad layout.
     */
    public static final int ELEMENT = 0, NATIVE = 1;
    public ArrayList<Integer> types;
    public static int nativeAdTitleColor = Color.WHITE, nativeAdBottomTitleColor = Color.WHITE;
    Context mContext;
    String prefix;
    ViewGroup parent;
    public ArrayList<NativeAd> nativeAds;
    /**
     * Set through setElementClickListener and null until then.
     */
    ElementClickListener elementClickListener;
    /**
     * The ad cell is twice as wide as a thumbnail and 0.9 times as tall; for example, width 200
     * gives a 400 x 180 ad cell and 200 x 200 thumbnails.
     */
    FrameLayout.LayoutParams nativeParams, params;

    public void setElementClickListener(ElementClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    private LayoutInflater mInflater;
    /**
     * Set only for the four prefixes checked in the constructor; any other prefix leaves it at 0.
     */
    int numOfElements;

    public UniversalAdapter(Context context, String prefix, int width, ArrayList<NativeAd> nativeAds) {
        this.prefix = prefix;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        nativeParams = new FrameLayout.LayoutParams(2 * width, (int) (width * 0.9));
        params = new FrameLayout.LayoutParams(width, width);
        // Exact, case-sensitive comparisons, so at most one branch matches.
        if (prefix.equals("frame_s"))
            this.numOfElements = Constants.getInstance().frames.size();
        if (prefix.equals("filter_thumb"))
            this.numOfElements = Constants.getInstance().filters.size();
        if (prefix.equals("color"))
            this.numOfElements = Constants.getInstance().colors.size();
        if (prefix.equals("pattern"))
            this.numOfElements = Constants.getInstance().patterns.size();

        this.types = new ArrayList<>();
        this.nativeAds = nativeAds;

        getItemsTypes();
    }

    public void getItemsTypes() {
        types.clear();
        // The ad cell depends only on whether the first ad has loaded; no later ad's loaded state
        // is checked.
        if (nativeAds == null || nativeAds.size() <= 0 || !nativeAds.get(0).isAdLoaded()) {
            for (int i = 0; i < numOfElements; i++) {
                types.add(ELEMENT);
            }
        } else {
            // One extra slot for the ad; for example, 10 frames give 11 cells with the ad at 2.
            // With fewer than 2 elements, i never reaches 2, so no NATIVE entry is added.
            for (int i = 0; i < numOfElements + 1; i++) {
                if (i == 2)
                    types.add(NATIVE);
                else types.add(ELEMENT);
            }
        }
    }

    public int getItemViewType(int position) {
        return types.get(position);
    }

    public int getItemCount() {
        // The count follows types, so it changes only when getItemsTypes runs.
        return types.size();
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        UniversalHolder vh;
        if (viewType != ELEMENT) {
            vh = new NativeHolder(mInflater.inflate(R.layout.item_native_2, parent, false));
        } else {
            vh = new ViewHolder(mInflater.inflate(R.layout.item_collage_grid, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    class NativeHolder extends UniversalHolder {

        ImageView imgNativeAd;
        AutofitTextView txtNativeAdButtonTitle, txtNativeAdTitle, txtAdText;
        RelativeLayout rlMustViewHolder;
        View viewForRegistration;
        ProgressBar pbLoading;
        ConstraintLayout rlNativeItemRoot;
        RelativeLayout llNativeItemRoot;


        public NativeHolder(View itemView) {


            super(itemView);
            rlNativeItemRoot = itemView.findViewById(R.id.rlNativeItemRoot);
            imgNativeAd = itemView.findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = itemView.findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = itemView.findViewById(R.id.txtNativeAdTitle);
            txtAdText = itemView.findViewById(R.id.txtAdText);
            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
            llNativeItemRoot = itemView.findViewById(R.id.llNativeItemRoot);
            pbLoading = itemView.findViewById(R.id.pgLoading);
            viewForRegistration = itemView.findViewById(R.id.viewForRegistration);
            // Ad cells get the wide nativeParams instead of the square params.
            itemView.setLayoutParams(nativeParams);


        }

        private String formatTitleText(String titleText) {
            // Limiting length of Ad title
            if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20) {
                titleText = titleText.subSequence(0, 20) + "…";
            }
            return titleText;
        }

        private String formatCallToActionText(String callToActionText) {
            // Limiting length of Ad button text
            if (callToActionText != null && !callToActionText.equalsIgnoreCase("") && callToActionText.length() > 25) {
                callToActionText = callToActionText.subSequence(0, 25).toString();
            }
            return callToActionText;
        }

        @Override
        public void setData(int position) {
            // Same condition as getItemsTypes, so an ad cell is filled only when types would have
            // placed one.
            if (nativeAds == null || nativeAds.size() == 0 || !nativeAds.get(0).isAdLoaded()) return;
            // The ad cell is always at position 2, so with two ads it shows ad 0 and with three
            // ads ad 2.
            position = position % nativeAds.size();
            txtNativeAdTitle.setText(formatTitleText(nativeAds.get(position).getAdTitle()));
            txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(position).getAdCallToAction()));
            llNativeItemRoot.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            ArrayList<View> forReg = new ArrayList<>();
            // This layout shows the ad's icon rather than its cover image. Without an icon,
            // onLoadingComplete never runs, so the content stays invisible behind the spinner.
            if (nativeAds.get(position).getAdIcon() != null) {
                ImageLoader.getInstance().displayImage(nativeAds.get(position).getAdIcon().getUrl(), imgNativeAd, new ImageLoadingListener() {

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
                // The image is registered as clickable only when an icon was requested for it.
                forReg.add(imgNativeAd);

            }

            forReg.add(txtNativeAdButtonTitle);
            forReg.add(txtNativeAdTitle);
            // The button and title are always registered as clickable, with or without the image.
            nativeAds.get(position).registerViewForInteraction(viewForRegistration, forReg);

            // Add the Ad Choices icon
            AdChoicesView nativeChoiseView = new AdChoicesView(mContext, nativeAds.get(position), true);
            if (nativeChoiseView != null) {
                // Clearing first keeps a single AdChoices icon in a rebound holder.
                rlMustViewHolder.removeAllViews();
                rlMustViewHolder.addView(nativeChoiseView);
            }

        }
    }

    public class ViewHolder extends UniversalHolder {

        ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.imagePreview);
            itemView.setLayoutParams(params);
        }

        @Override
        public void setData(int position) {
            // Uses the same check as getItemsTypes so that the index shift matches the types list.
            if (nativeAds != null && nativeAds.size() > 0 && nativeAds.get(0).isAdLoaded()) {
                // Positions after the ad cell move back by one; for example, position 3 becomes
                // element 2, while positions 0 and 1 stay as elements 0 and 1.
                if (position > 2) position -= 1;
            }
            // Drawable names are zero-based, so prefix "color" at element 0 looks up color0.
            // getIdentifier returns 0 when no drawable has that name.
            int resID = mContext.getResources().getIdentifier(prefix + (position), "drawable", mContext.getPackageName());
            imagePreview.setImageResource(resID);
            // The tag keeps the element index for onClick, and each bind overwrites it along with
            // the listener.
            imagePreview.setTag(position);

            imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Until a listener is set through setElementClickListener, taps do nothing.
                    if (elementClickListener != null)
                        elementClickListener.clickOnFrameOrFilter(index, prefix);
                }
            });

        }
    }

    /**
     * Receives the zero-based element index together with the prefix, so one listener can tell
     * frames, filters, colors and patterns apart.
     */
    public interface ElementClickListener {
        void clickOnFrameOrFilter(int position, String prefix);
    }
}
