package com.oppo.mobad.biz.ui.creative.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.oppo.cmn.base.res.assets.AssetLoader;
import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.view.banner.AdCreativeContext;
import com.oppo.mobad.biz.ui.view.TouchRecorder;
import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;

/**
 * Base of the banner creatives: a root layout that the subclass fills in initViews(), a logo in its bottom
 * right corner and a click area over it that reports clicks with their position.
 */
public abstract class BaseBannerCreative {
    protected static final String LOGO_IMAGE = "oppo_module_biz_ui_interstitial_gm_logo_img.png";
    /**
     * Logo size in dp: 24 by 12, turned into pixels by dip2px.
     */
    protected static final int LOGO_WIDTH = 24;
    protected static final int LOGO_HEIGHT = 12;
    /**
     * The id is unique only within rootLayout, which is all the RelativeLayout rules need.
     */
    protected static final int CONTENT_ID = 1;
    protected final Context context;
    protected final AdInteractionListener interactionListener;
    protected final RelativeLayout rootLayout;
    protected Bitmap logoBitmap;
    protected View clickView;
    private ImageView logoView;
    private final TouchRecorder touchRecorder = new TouchRecorder();

    public BaseBannerCreative(Context context, AdCreativeContext creativeContext) {
        this.context = context;
        this.interactionListener = creativeContext.getInteractionListener();
        // Created before initViews(), so subclasses can add their content to it there.
        this.rootLayout = new RelativeLayout(context);
        // Subclass fields with initializers are not set yet when this runs.
        initViews();
    }

    public abstract void bindData(AdData adData);

    public abstract void initViews();

    public abstract void destroy();

    public abstract void bindItem(AdItemData itemData);

    public abstract void onStop();

    /** The logo sits hidden in the content's bottom right corner until showLogo. */
    protected final void setupLogo() {
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(context, LOGO_WIDTH),
                DisplayUtils.dip2px(context, LOGO_HEIGHT));
        int content = contentId();
        params.addRule(RelativeLayout.ALIGN_BOTTOM, content);
        params.addRule(RelativeLayout.ALIGN_RIGHT, content);
        rootLayout.addView(logoView, params);
    }

    /** A transparent view over the content that takes its clicks. */
    protected final void setupClickView() {
        // Call after setupLogo, so the click area lies above the logo and takes taps on it too.
        clickView = new View(context);
        // WRAP_CONTENT is overridden by the four align rules, so the view takes the content's
        // exact bounds.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int content = contentId();
        for (int edge : new int[] {RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT,
                RelativeLayout.ALIGN_BOTTOM}) {
            params.addRule(edge, content);
        }
        rootLayout.addView(clickView, params);
    }

    /**
     * The content is the first view the subclass added. The logo and click area keep to its bounds, not the
     * parent's, so the banner is only as big as its content.
     */
    private int contentId() {
        // Throws a NullPointerException when rootLayout has no child yet. Calling it again sets
        // the same id again.
        rootLayout.getChildAt(0).setId(CONTENT_ID);
        return CONTENT_ID;
    }

    protected final void releaseImageView(ImageView imageView) {
        if (imageView != null) {
            // The drawable is cleared before removal, so the view stops referencing the bitmap.
            imageView.setImageDrawable(null);
            rootLayout.removeView(imageView);
        }
    }

    /** The content view is described by the material's title, for accessibility. */
    protected final void bindContentView(ImageView imageView, AdItemData itemData) {
        // Only the first material is used; an empty list throws.
        MaterialData material = itemData.getMaterials().get(0);
        imageView.setContentDescription(material.getTitle());
    }

    protected final void bindClickArea(View view, final AdItemData itemData) {
        // A touch listener runs before the view handles the click, so onAdClick gets this tap's
        // position.
        view.setOnTouchListener(touchRecorder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored.
                if (interactionListener != null) {
                    interactionListener.onAdClick(v, touchRecorder.getPosition(), itemData);
                }
            }
        });
    }

    protected final void showLogo(AdItemData itemData) {
        // The asset is loaded again on every call; setupLogo must have run first, or logoView is
        // null.
        logoBitmap = AssetLoader.loadBitmap(context, LOGO_IMAGE);
        // If the asset is missing, the logo stays hidden.
        if (logoBitmap != null) {
            logoView.setImageBitmap(logoBitmap);
            logoView.setVisibility(View.VISIBLE);
        }
    }
}
