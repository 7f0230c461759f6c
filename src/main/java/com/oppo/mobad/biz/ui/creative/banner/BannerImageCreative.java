/*
 * Shows one banner ad as a single image sized 360 by 57 dp, with a logo and click area set up by
 * the base class. initViews() creates the image view and bindItem() later puts the decoded bitmap
 * into it, so initViews() has to run before any binding. bindData() passes only the first ad item
 * to bindItem(), which binds content and click handling, notifies the interaction listener,
 * decodes the first material file to the banner's pixel size and shows the logo. destroy()
 * recycles the image and logo bitmaps and releases the image view.
 */
package com.oppo.mobad.biz.ui.creative.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;

import com.oppo.cmn.base.log.Logger;
import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.biz.ui.image.BitmapLoader;
import com.oppo.mobad.biz.ui.view.banner.AdCreativeContext;

import java.util.List;

public final class BannerImageCreative extends BaseBannerCreative {
    /**
     * Banner size in dp, converted with dip2px both for the image view's layout and as the target
     * size when decoding the bitmap.
     */
    protected static final int BANNER_HEIGHT = 57;
    protected static final int BANNER_WIDTH = 360;
    private static final String TAG = "ImgBanner";
    private ImageView bannerImage;
    /**
     * Holds the decoded creative so destroy() can recycle it; stays null until a bind decodes a
     * file.
     */
    private Bitmap imageBitmap;

    public BannerImageCreative(Context context, AdCreativeContext creativeContext) {
        super(context, creativeContext);
        this.imageBitmap = null;
    }

    // Same image setup as in initViews(), not called from anywhere
    private void createBannerImage() {
        this.bannerImage = new ImageView(this.context);
        this.bannerImage.setScaleType(ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(this.context, BANNER_WIDTH),
                DisplayUtils.dip2px(this.context, BANNER_HEIGHT));
        this.rootLayout.addView(this.bannerImage, params);
    }

    @Override
    public final void bindData(AdData adData) {
        // Null data, a null item list or an empty list binds nothing, and any items after the
        // first are ignored.
        if (adData != null) {
            List<AdItemData> itemList = adData.getAdItems();
            if (itemList != null && itemList.size() > 0) {
                this.bindItem(itemList.get(0));
            }
        }

    }

    @Override
    public final void initViews() {
        this.bannerImage = new ImageView(this.context);
        this.bannerImage.setScaleType(ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(this.context, BANNER_WIDTH),
                DisplayUtils.dip2px(this.context, BANNER_HEIGHT));
        this.rootLayout.addView(this.bannerImage, params);
        // Logo and click view are added after the image, so the layout draws them above it.
        super.setupLogo();
        super.setupClickView();
    }

    @Override
    public final void destroy() {
        try {
            // Each bitmap is recycled at most once: the isRecycled() check and the nulled field
            // make a second destroy() skip it.
            if (super.logoBitmap != null && !super.logoBitmap.isRecycled()) {
                super.logoBitmap.recycle();
                super.logoBitmap = null;
                Logger.debug(TAG, "mLogoBitmap.recycle()");
            }

            if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
                this.imageBitmap.recycle();
                this.imageBitmap = null;
                Logger.debug(TAG, "mImgBitmap.recycle()");
            }

            super.releaseImageView(this.bannerImage);
        } catch (Exception e) {
            Logger.debug(TAG, "");
        }

    }

    @Override
    public final void bindItem(AdItemData itemData) {
        if (itemData != null) {
            // An item without material binds nothing, like a null material.
            List<MaterialData> materialList = itemData.getMaterials();
            MaterialData materialData = materialList != null && materialList.size() > 0 ? materialList.get(0) : null;
            if (materialData != null) {
                // The listener hears about the bind only after content and click area are bound,
                // and before the image is decoded.
                super.bindContentView(this.bannerImage, itemData);
                super.bindClickArea(this.clickView, itemData);
                if (super.interactionListener != null) {
                    super.interactionListener.onAdBound(this.rootLayout, itemData);
                }

                List<MaterialFileData> fileList = materialData.getMaterialFiles();
                // Only the first file of the first material is used; a missing file leaves the
                // view empty but the logo is still shown below.
                if (fileList != null && fileList.size() > 0 && fileList.get(0) != null) {
                    // The target size is the banner in pixels, for example about 1080 by 171 px at
                    // density 3 (360 × 3 and 57 × 3).
                    this.imageBitmap =
                            BitmapLoader.decode(fileList.get(0).getPath(), DisplayUtils.dip2px(this.context, BANNER_WIDTH),
                                    DisplayUtils.dip2px(this.context, BANNER_HEIGHT));
                    // A failed decode returns null and leaves whatever the view already showed.
                    if (this.imageBitmap != null) {
                        this.bannerImage.setImageBitmap(this.imageBitmap);
                    }
                }

                super.showLogo(itemData);
            }
        }

    }

    @Override
    public final void onStop() {
    }
}
