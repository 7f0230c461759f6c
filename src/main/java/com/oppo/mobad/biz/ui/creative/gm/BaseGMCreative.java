/*
 * Builds the shared view tree for full-screen creatives: a root filling the screen, a 60% black
 * overlay, a content layout, an anchor layout with id 1 and an image layout with a rounded white
 * background. The constructor builds these before calling initViews(), so an override can use
 * them; in Java that call runs before a subclass constructor's own body. Subclasses then centre
 * the anchor with attachContent(), fill it with addImageLayout() and addLogoView(), and call
 * addCloseButton() to put the close button either on the anchor's corner or centred below it.
 * setClickListeners(), setActionText() and getLogoBitmap() bind an ad item's click handling,
 * button text and logo.
 */
package com.oppo.mobad.biz.ui.creative.gm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.oppo.cmn.base.res.assets.AssetLoader;
import com.oppo.cmn.base.text.StringUtils;
import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.cmn.module.ui.cmn.TextButton;
import com.oppo.mobad.biz.ui.creative.BaseCreative;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;
import com.oppo.mobad.biz.ui.view.widget.RoundedImageView;

public abstract class BaseGMCreative extends BaseCreative {
    protected static final String ACTION_TEXT_DETAIL = "查看详情";
    protected static final String ACTION_TEXT_DOWNLOAD = "立即下载";
    protected static final String ACTION_TEXT_INSTALL = "点击安装";
    protected static final String ACTION_TEXT_OPEN = "立刻打开";
    protected static final String ACTION_TEXT_SECKILL = "秒开";
    protected static final String ACTION_TEXT_VIEW = "点击查看";
    /**
     * Values of MaterialData.getActionType() that select the button text; type 6 has no constant
     * of its own and maps to ACTION_TEXT_SECKILL.
     */
    protected static final int ACTION_VIEW = 1;
    protected static final int ACTION_INSTALL = 2;
    protected static final int ACTION_DOWNLOAD = 3;
    protected static final int ACTION_OPEN = 4;
    protected static final int ACTION_DETAIL = 5;
    protected static final String CLICK_NORMAL_BG_IMAGE = "oppo_module_biz_ui_interstitial_gm_click_bn_normal_bg_img.png";
    protected static final String CLICK_PRESSED_BG_IMAGE = "oppo_module_biz_ui_interstitial_gm_click_bn_pressed_bg_img.png";
    protected static final String CLOSE_BUTTON_IMAGE = "oppo_module_biz_ui_interstitial_close_bn_bg_img.png";
    /**
     * Close button and divider sizes and margins are in dp, converted with dip2px where used; the
     * alphas are view opacities.
     */
    protected static final float CLOSE_BUTTON_ALPHA = 0.7F;
    protected static final int CLOSE_BUTTON_MARGIN_TOP = 28;
    protected static final int CLOSE_BUTTON_RIGHT_MARGIN = -5;
    protected static final int CLOSE_BUTTON_SIZE = 37;
    protected static final int CLOSE_BUTTON_TOP_MARGIN = -4;
    protected static final int CORNER_PADDING = 12;
    protected static final float CORNER_RADIUS = 14.0F;
    protected static final int DIVIDER_HEIGHT = 37;
    protected static final int DIVIDER_HEIGHT_LANDSCAPE = 44;
    protected static final float DIVIDER_ALPHA = 0.35F;
    protected static final int DIVIDER_TOP_MARGIN = -12;
    protected static final int DIVIDER_WIDTH = 1;
    protected static final String COLOR_DARK_TEXT = "#2f2f2f";
    protected static final String COLOR_GRAY = "#808080";
    protected static final int ICON_SIZE = 37;
    protected static final String COLOR_LIGHT_TEXT = "#999999";
    protected static final String LOGO_IMAGE = "oppo_module_biz_ui_interstitial_gm_logo_img.png";
    protected static final int MARGIN_SMALL = 7;
    protected static final int MARGIN_TOP_LANDSCAPE = 28;
    protected static final int MARGIN_TOP_PORTRAIT = 21;
    protected static final float OVERLAY_ALPHA = 0.6F;
    private static final String TAG = "BaseGMCreative";
    protected static final int PADDING_LARGE = 12;
    protected Activity activity;
    protected AdInteractionListener interactionListener;
    protected RelativeLayout rootLayout;
    protected RelativeLayout contentLayout;
    protected RelativeLayout anchorLayout;
    protected RelativeLayout imageLayout;
    protected TextButton actionText;
    protected TextView descriptionView;
    protected TextView titleView;
    /**
     * The corner close button, the divider and the centred close button are each created once and
     * reused, with only their layout params rebuilt on later calls.
     */
    protected ImageView closeButton;
    protected ImageView dividerView;
    protected ImageView centerCloseButton;

    public BaseGMCreative(Activity activity, AdInteractionListener listener) {
        super(activity);
        this.activity = activity;
        this.interactionListener = listener;
        this.rootLayout = new RelativeLayout(this.context);
        // The root and the 60% black overlay cover the whole screen.
        this.rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView overlay = new ImageView(this.context);
        overlay.setImageDrawable(new ColorDrawable(Color.BLACK));
        overlay.setAlpha(OVERLAY_ALPHA);
        this.rootLayout.addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.contentLayout = new RelativeLayout(this.context);
        this.anchorLayout = new RelativeLayout(this.context);
        // Id 1 is what the divider and centred close button refer to with BELOW, so no other child
        // of contentLayout may use it.
        this.anchorLayout.setId(1);
        this.imageLayout = new RelativeLayout(this.context);
        RoundedImageView background = new RoundedImageView(this.context, CORNER_RADIUS);
        background.setScaleType(ScaleType.FIT_XY);
        background.setImageDrawable(new ColorDrawable(Color.WHITE));
        this.imageLayout.addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs last so that every layout above already exists when the override builds on it.
        this.initViews();
    }

    protected static void setTextOrEmpty(TextView view, String text) {
        if (view != null) {
            // Text that StringUtils.isEmpty() reports as empty is set as "", so old text in the
            // view is replaced rather than kept.
            if (StringUtils.isEmpty(text)) {
                text = "";
            }

            view.setText(text);
        }

    }

    @Override
    public final RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    // Type 2 places the close button centered below the content, any other type at its top right corner
    protected final void addCloseButton(int type, AdItemData itemData) {
        // All three close views are first removed from the parent each is added to (the corner
        // button from anchorLayout, the others from contentLayout), so switching type or calling
        // again never adds a view twice.
        if (this.closeButton != null) {
            this.anchorLayout.removeView(this.closeButton);
        }

        if (this.dividerView != null) {
            this.contentLayout.removeView(this.dividerView);
        }

        if (this.centerCloseButton != null) {
            this.contentLayout.removeView(this.centerCloseButton);
        }

        RelativeLayout layout;
        switch (type) {
            case 2:
                layout = this.contentLayout;
                LayoutParams params;
                if (this.dividerView == null) {
                    this.dividerView = new ImageView(this.context);
                    this.dividerView.setAlpha(DIVIDER_ALPHA);
                    this.dividerView.setImageDrawable(new ColorDrawable(Color.parseColor(COLOR_GRAY)));
                }

                // Landscape gets a 44 dp tall divider, portrait 37 dp; the width is 1 dp either
                // way.
                if (DisplayUtils.isLandscape(this.context)) {
                    params = new LayoutParams(DisplayUtils.dip2px(this.context, DIVIDER_WIDTH),
                            DisplayUtils.dip2px(this.context, DIVIDER_HEIGHT_LANDSCAPE));
                } else {
                    params = new LayoutParams(DisplayUtils.dip2px(this.context, DIVIDER_WIDTH),
                            DisplayUtils.dip2px(this.context, DIVIDER_HEIGHT));
                }

                // Centred below the anchor (id 1); the negative top margin pulls the divider up to
                // overlap the anchor's bottom edge.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, 1);
                params.topMargin = DisplayUtils.dip2px(this.context, DIVIDER_TOP_MARGIN);
                layout.addView(this.dividerView, params);
                if (this.centerCloseButton == null) {
                    this.centerCloseButton = new ImageView(this.context);
                    this.centerCloseButton.setAlpha(CLOSE_BUTTON_ALPHA);
                    this.centerCloseButton.setImageDrawable(
                            AssetLoader.loadDrawable(this.context, CLOSE_BUTTON_IMAGE));
                    this.centerCloseButton.setScaleType(ScaleType.FIT_XY);
                }

                // The button's top margin leaves the divider overlapping it by 4 dp in both
                // orientations: portrait divider ends at -12 + 37 = 25 dp below the anchor and the
                // button starts at 21; landscape ends at -12 + 44 = 32 and starts at 28.
                params = new LayoutParams(DisplayUtils.dip2px(this.context, CLOSE_BUTTON_SIZE),
                        DisplayUtils.dip2px(this.context, CLOSE_BUTTON_SIZE));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, 1);
                float topMargin;
                if (DisplayUtils.isLandscape(this.context)) {
                    topMargin = MARGIN_TOP_LANDSCAPE;
                } else {
                    topMargin = MARGIN_TOP_PORTRAIT;
                }

                params.topMargin = DisplayUtils.dip2px(this.context, topMargin);
                layout.addView(this.centerCloseButton, params);
                // Only the button added by this call gets close listeners, and they carry this
                // call's item data.
                this.setCloseListeners(this.centerCloseButton, itemData);
                break;
            default:
                this.addTopCloseButton();
                this.setCloseListeners(this.closeButton, itemData);
        }

    }

    /**
     * Maps the first material's action type to the same texts as setActionText(), but returns the
     * string; a null item or null material, or a type outside 1 to 6, gives "".
     */
    private static String getActionText(AdItemData itemData) {
        String text = "";
        if (itemData != null) {
            MaterialData materialData;
            if ((materialData = (MaterialData) itemData.getMaterials().get(0)) != null) {
                switch (materialData.getActionType()) {
                    case 1:
                        text = "点击查看";
                        break;
                    case 2:
                        text = "点击安装";
                        break;
                    case 3:
                        text = "立即下载";
                        break;
                    case 4:
                        text = "立刻打开";
                        break;
                    case 5:
                        text = "查看详情";
                        break;
                    case 6:
                        text = "秒开";
                        break;
                }
            }
        }

        return text;
    }

    /**
     * Attaches a touch listener and a click listener tied to this creative and item; a null view
     * is ignored.
     */
    protected final void setClickListeners(View view, AdItemData itemData) {
        if (view != null) {
            view.setOnTouchListener(new AdTouchListener(this));
            view.setOnClickListener(new AdClickListener(this, itemData));
        }

    }

    private void setCloseListeners(View view, AdItemData itemData) {
        if (view != null) {
            view.setOnTouchListener(new CloseTouchListener(this));
            view.setOnClickListener(new CloseClickListener(this, itemData));
        }

    }

    /**
     * Adds the divider in the same place as the type-2 path of addCloseButton(): 14 and 3 are
     * RelativeLayout.CENTER_HORIZONTAL and BELOW, so it is centred under the anchor, 1 by 44 dp
     * landscape or 1 by 37 dp portrait, pulled up 12 dp.
     */
    private void addDivider(RelativeLayout layout) {
        if (this.dividerView == null) {
            this.dividerView = new ImageView(this.context);
            this.dividerView.setAlpha(0.35F);
            this.dividerView.setImageDrawable(new ColorDrawable(Color.parseColor("#808080")));
        }

        LayoutParams params;
        if (DisplayUtils.isLandscape(this.context)) {
            params = new LayoutParams(DisplayUtils.dip2px(this.context, 1.0F),
                    DisplayUtils.dip2px(this.context, 44.0F));
        } else {
            params = new LayoutParams(DisplayUtils.dip2px(this.context, 1.0F),
                    DisplayUtils.dip2px(this.context, 37.0F));
        }

        params.addRule(14);
        params.addRule(3, 1);
        params.topMargin = DisplayUtils.dip2px(this.context, -12.0F);
        layout.addView(this.dividerView, params);
    }

    private void addAnchorLayout(LayoutParams params) {
        // The anchor is detached first, because Android throws when a view that already has a
        // parent is added again.
        if (this.anchorLayout != null) {
            this.contentLayout.removeView(this.anchorLayout);
        }

        this.contentLayout.addView(this.anchorLayout, params);
    }

    protected final void addImageLayout(LayoutParams params) {
        this.anchorLayout.addView(this.imageLayout, params);
    }

    /**
     * Each call replaces logoView with a new view added to the given layout with the given params.
     */
    protected final void addLogoView(RelativeLayout layout, LayoutParams params) {
        // Id 5 lets siblings position relative to the logo; it stays hidden until a logo is shown.
        this.logoView = new ImageView(this.context);
        this.logoView.setId(5);
        this.logoView.setScaleType(ScaleType.FIT_XY);
        this.logoView.setVisibility(View.GONE);
        layout.addView(this.logoView, params);
    }

    // Every ad source currently gets the same logo image
    @Override
    protected final Bitmap getLogoBitmap(AdItemData itemData) {
        // Returns null only for a null item; for any other item the logo asset is loaded, also
        // when the source is empty or unknown.
        Bitmap bitmap = null;
        if (itemData != null) {
            String source = itemData.getAdSource();
            if (!StringUtils.isEmpty(source)) {
                // sourceIndex is 0 to 3 for the four known sources and -1 otherwise.
                byte sourceIndex = -1;
                switch (source) {
                    case "bd":
                        sourceIndex = 0;
                        break;
                    case "gdt":
                        sourceIndex = 2;
                        break;
                    case "gdt_api":
                        sourceIndex = 3;
                        break;
                    case "bd_api":
                        sourceIndex = 1;
                }

                switch (sourceIndex) {
                }
            }

            bitmap = AssetLoader.loadBitmap(this.context, LOGO_IMAGE);
        }

        return bitmap;
    }

    /**
     * actionText must be set before this is called. Only the first material counts, e.g. action
     * type 3 shows ACTION_TEXT_DOWNLOAD; an unknown type, a null item or a null material sets "",
     * clearing the button.
     */
    protected final void setActionText(AdItemData itemData) {
        TextButton button = this.actionText;
        String text = "";
        if (itemData != null) {
            MaterialData materialData = itemData.getMaterials().get(0);
            if (materialData != null) {
                switch (materialData.getActionType()) {
                    case ACTION_VIEW:
                        text = ACTION_TEXT_VIEW;
                        break;
                    case ACTION_INSTALL:
                        text = ACTION_TEXT_INSTALL;
                        break;
                    case ACTION_DOWNLOAD:
                        text = ACTION_TEXT_DOWNLOAD;
                        break;
                    case ACTION_OPEN:
                        text = ACTION_TEXT_OPEN;
                        break;
                    case ACTION_DETAIL:
                        text = ACTION_TEXT_DETAIL;
                        break;
                    case 6:
                        text = ACTION_TEXT_SECKILL;
                }
            }
        }

        button.setText(text);
    }

    @Override
    public final void onPause() {
    }

    /**
     * Adds the same overlay as the constructor: -16777216 is Color.BLACK, shown at 60% opacity
     * over the whole root.
     */
    private void addOverlay() {
        ImageView overlay;
        (overlay = new ImageView(this.context)).setImageDrawable(new ColorDrawable(-16777216));
        overlay.setAlpha(0.6F);
        LayoutParams params = new LayoutParams(-1, -1);
        this.rootLayout.addView(overlay, params);
    }

    /**
     * Adds the same background as the constructor: -1 is Color.WHITE with a 14 dp corner radius,
     * filling the image layout.
     */
    private void addRoundedImage() {
        RoundedImageView background;
        (background = new RoundedImageView(this.context, 14.0F)).setScaleType(ScaleType.FIT_XY);
        background.setImageDrawable(new ColorDrawable(-1));
        LayoutParams params = new LayoutParams(-1, -1);
        this.imageLayout.addView(background, params);
    }

    private void removeContentLayout() {
        if (this.contentLayout != null) {
            this.rootLayout.removeView(this.contentLayout);
        }

    }

    private void removeAnchorLayout() {
        if (this.anchorLayout != null) {
            this.contentLayout.removeView(this.anchorLayout);
        }

    }

    /**
     * Performs the same removals that addCloseButton() does first, each view from the parent it is
     * added to.
     */
    private void removeCloseButtons() {
        if (this.closeButton != null) {
            this.anchorLayout.removeView(this.closeButton);
        }

        if (this.dividerView != null) {
            this.contentLayout.removeView(this.dividerView);
        }

        if (this.centerCloseButton != null) {
            this.contentLayout.removeView(this.centerCloseButton);
        }

    }

    private void addTopCloseButton() {
        // The button is built once; repeated calls only re-add it to anchorLayout with new params.
        if (this.closeButton == null) {
            this.closeButton = new ImageView(this.context);
            this.closeButton.setAlpha(CLOSE_BUTTON_ALPHA);
            this.closeButton.setImageDrawable(AssetLoader.loadDrawable(this.context, CLOSE_BUTTON_IMAGE));
            this.closeButton.setScaleType(ScaleType.FIT_XY);
        }

        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(this.context, CLOSE_BUTTON_SIZE),
                DisplayUtils.dip2px(this.context, CLOSE_BUTTON_SIZE));
        // Aligned to the anchor's top right; the negative margins push the button about 4 dp up and
        // 5 dp right, past the anchor's corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DisplayUtils.dip2px(this.context, CLOSE_BUTTON_TOP_MARGIN);
        params.rightMargin = DisplayUtils.dip2px(this.context, CLOSE_BUTTON_RIGHT_MARGIN);
        this.anchorLayout.addView(this.closeButton, params);
    }

    /**
     * Places the divider and centred close button as the type-2 path of addCloseButton() does,
     * with the same sizes and margins, but attaches no close listeners.
     */
    private void addBottomCloseButton() {
        RelativeLayout layout = this.contentLayout;
        LayoutParams params;
        if (this.dividerView == null) {
            this.dividerView = new ImageView(this.context);
            this.dividerView.setAlpha(0.35F);
            this.dividerView.setImageDrawable(new ColorDrawable(Color.parseColor("#808080")));
        }

        if (DisplayUtils.isLandscape(this.context)) {
            params = new LayoutParams(DisplayUtils.dip2px(this.context, 1.0F),
                    DisplayUtils.dip2px(this.context, 44.0F));
        } else {
            params = new LayoutParams(DisplayUtils.dip2px(this.context, 1.0F),
                    DisplayUtils.dip2px(this.context, 37.0F));
        }

        params.addRule(14);
        params.addRule(3, 1);
        params.topMargin = DisplayUtils.dip2px(this.context, -12.0F);
        layout.addView(this.dividerView, params);
        if (this.centerCloseButton == null) {
            this.centerCloseButton = new ImageView(this.context);
            this.centerCloseButton.setAlpha(0.7F);
            this.centerCloseButton.setImageDrawable(
                    AssetLoader.loadDrawable(this.context, "oppo_module_biz_ui_interstitial_close_bn_bg_img.png"));
            this.centerCloseButton.setScaleType(ScaleType.FIT_XY);
        }

        params = new LayoutParams(DisplayUtils.dip2px(this.context, 37.0F),
                DisplayUtils.dip2px(this.context, 37.0F));
        params.addRule(14);
        params.addRule(3, 1);
        // The initial 28 is always overwritten: landscape keeps 28 dp and portrait uses 21 dp.
        float topMargin = 28.0F;
        if (DisplayUtils.isLandscape(this.context)) {
            topMargin = 28.0F;
        } else {
            topMargin = 21.0F;
        }

        params.topMargin = DisplayUtils.dip2px(this.context, topMargin);
        layout = this.contentLayout;
        layout.addView(this.centerCloseButton, params);
    }

    protected final void attachContent(LayoutParams params) {
        // Content is detached from the root and the anchor from the content before both are added
        // again, so this can be called repeatedly with new params.
        if (this.contentLayout != null) {
            this.rootLayout.removeView(this.contentLayout);
        }

        if (this.anchorLayout != null) {
            this.contentLayout.removeView(this.anchorLayout);
        }

        this.contentLayout.addView(this.anchorLayout, params);
        // The content wraps its children and is centred in the root, so the anchor's params decide
        // how big the centred block is.
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.contentLayout, contentParams);
    }

    /**
     * Rebuilds the same tree as the constructor and replaces all four layout fields with new
     * instances; views attached to the old layouts are not carried over.
     */
    private void initLayouts() {
        this.rootLayout = new RelativeLayout(this.context);
        this.rootLayout.setLayoutParams(new LayoutParams(-1, -1));
        ImageView overlay;
        (overlay = new ImageView(this.context)).setImageDrawable(new ColorDrawable(-16777216));
        overlay.setAlpha(0.6F);
        LayoutParams overlayParams = new LayoutParams(-1, -1);
        this.rootLayout.addView(overlay, overlayParams);
        this.contentLayout = new RelativeLayout(this.context);
        this.anchorLayout = new RelativeLayout(this.context);
        this.anchorLayout.setId(1);
        this.imageLayout = new RelativeLayout(this.context);
        RoundedImageView background;
        (background = new RoundedImageView(this.context, 14.0F)).setScaleType(ScaleType.FIT_XY);
        background.setImageDrawable(new ColorDrawable(-1));
        LayoutParams backgroundParams = new LayoutParams(-1, -1);
        this.imageLayout.addView(background, backgroundParams);
    }
}
