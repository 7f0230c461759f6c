/*
 * Builds and fills the interstitial card. initViews lays a padded vertical column of image, title,
 * description and action button into imageLayout, stretches imageLayout's first child to the
 * column's height, pins the logo and adds imageLayout at card width. bindItem then fills those
 * views from the first material, wires the image and button clicks, adds the close button and the
 * logo bitmap, attaches the content, and only then tells the listener the ad is bound. initViews
 * must run before bindItem, because bindItem writes into the views that initViews creates.
 */
package com.oppo.mobad.biz.ui.creative.gm;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.cmn.module.ui.cmn.TextButton;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.biz.ui.image.BitmapLoader;
import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;

import java.util.List;

/**
 * The interstitial's full-screen creative: on a rounded white card the image, title, description and action
 * button, the logo over the image, and a close button placed by the material's close type.
 */
public final class InterstitialGMCreative extends BaseGMCreative {
    /**
     * Card width in dp. The image bitmap is requested at this width, but inside the column the
     * image is narrower by the padding on both sides.
     */
    private static final int CARD_WIDTH = 300;
    private static final int IMAGE_HEIGHT = 169;
    private static final int LOGO_WIDTH = 24;
    private static final int LOGO_HEIGHT = 12;
    /**
     * The ALIGN_TOP and ALIGN_BOTTOM rules find the column by this view id, so they resolve only
     * while the column carries it among imageLayout's children.
     */
    private static final int COLUMN_ID = 2;
    private ImageView imageView;

    public InterstitialGMCreative(Activity activity, AdInteractionListener listener) {
        super(activity, listener);
    }

    /**
     * Runs from BaseGMCreative's constructor, before this class's fields are initialised, so none of them has
     * an initializer.
     */
    @Override
    public void initViews() {
        int padding = DisplayUtils.dip2px(context, PADDING_LARGE);
        int gap = DisplayUtils.dip2px(context, MARGIN_SMALL);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        column.addView(imageView,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, IMAGE_HEIGHT)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor(COLOR_DARK_TEXT));
        titleView.setTextSize(16f);
        column.addView(titleView, withTopMargin(gap));
        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.parseColor(COLOR_LIGHT_TEXT));
        descriptionView.setTextSize(13f);
        column.addView(descriptionView, withTopMargin(gap));
        actionText = new TextButton(context);
        actionText.setTextColor(Color.WHITE);
        actionText.setBackgroundColor(Color.parseColor(COLOR_DARK_TEXT));
        LinearLayout.LayoutParams actionParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, ICON_SIZE));
        actionParams.topMargin = gap;
        column.addView(actionText, actionParams);
        column.setId(COLUMN_ID);
        // The column has no position rules, so it sits at the top left of imageLayout, and the
        // logo margins below rely on that.
        imageLayout.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The card's white background keeps to the column, so the card is as high as its content.
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        backgroundParams.addRule(RelativeLayout.ALIGN_TOP, COLUMN_ID);
        backgroundParams.addRule(RelativeLayout.ALIGN_BOTTOM, COLUMN_ID);
        imageLayout.getChildAt(0).setLayoutParams(backgroundParams);
        LayoutParams logoParams = new LayoutParams(DisplayUtils.dip2px(context, LOGO_WIDTH),
                DisplayUtils.dip2px(context, LOGO_HEIGHT));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins equal to the column padding put the logo on the image's top-left corner. For
        // example, with padding 16 px the column places the image at (16, 16), and the logo's
        // corner lands there too.
        logoParams.leftMargin = padding;
        logoParams.topMargin = padding;
        addLogoView(imageLayout, logoParams);
        addImageLayout(new LayoutParams(DisplayUtils.dip2px(context, CARD_WIDTH), LayoutParams.WRAP_CONTENT));
    }

    /** Fills the views from the item's first material, then hands the bound creative to the listener. */
    public void bindItem(AdItemData itemData) {
        // Expects at least one material, because an empty list makes get(0) throw before any view
        // is filled.
        MaterialData material = itemData.getMaterials().get(0);
        setTextOrEmpty(titleView, material.getTitle());
        setTextOrEmpty(descriptionView, material.getDesc());
        List<MaterialFileData> files = material.getMaterialFiles();
        // When there is no material file, the image view keeps no bitmap, while the text, button
        // and close button are still bound.
        if (!files.isEmpty()) {
            imageView.setImageBitmap(BitmapLoader.decode(files.get(0).getPath(),
                    DisplayUtils.dip2px(context, CARD_WIDTH), DisplayUtils.dip2px(context, IMAGE_HEIGHT)));
        }
        setActionText(itemData);
        setClickListeners(imageView, itemData);
        setClickListeners(actionText, itemData);
        addCloseButton(material.getCloseType(), itemData);
        logoView.setImageBitmap(getLogoBitmap(itemData));
        logoView.setVisibility(View.VISIBLE);
        // The anchor is as wide as the card, so the top close button sits on the card's corner.
        attachContent(new LayoutParams(DisplayUtils.dip2px(context, CARD_WIDTH), LayoutParams.WRAP_CONTENT));
        // Called last, so the listener receives rootLayout with the content attached and every
        // click listener set.
        if (interactionListener != null) {
            interactionListener.onAdBound(rootLayout, itemData);
        }
    }

    /**
     * Builds full-width, content-high params with the given top margin, so the title and the
     * description each sit one gap below the view above.
     */
    private static LinearLayout.LayoutParams withTopMargin(int topMargin) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }
}
