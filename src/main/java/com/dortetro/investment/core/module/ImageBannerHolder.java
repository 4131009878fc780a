/*
 * Supplies banner pages that show one image each: createView builds a Fresco view with a
 * placeholder and the chosen scale type, and UpdateUI loads the image from the page's URL string.
 */
package com.dortetro.investment.core.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortetro.investment.R;

/**
 * 图片Banner的Holder
 */
public class ImageBannerHolder implements Holder<String> {

    /**
     * Set by createView, which must run before UpdateUI.
     */
    private SimpleDraweeView imageView;
    private ScalingUtils.ScaleType scaleType;

    /**
     * scaleType applies to the loaded image, not to the placeholder.
     */
    public ImageBannerHolder(ScalingUtils.ScaleType scaleType){
        this.scaleType = scaleType;
    }

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .build();
        hierarchy.setPlaceholderImage(R.mipmap.bg_banner_default);
        hierarchy.setActualImageScaleType(scaleType);
        imageView.setHierarchy(hierarchy);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Empty or null data leaves the view as it is, so a fresh view keeps its placeholder.
        if (!TextUtils.isEmpty(data)){
            Uri uri = Uri.parse(data);
            imageView.setImageURI(uri);
        }
    }
}
