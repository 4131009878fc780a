/*
 * Row for one promotional activity in a MultiTypeAdapter list, always of view type 0. bindView
 * builds or reuses a ViewHolder kept in the view's tag. bindItem then fills the title, effective
 * date, description and image from the PromoActivity given through setPromo, and sets the button
 * to open its jump URL in HybridWebFragment.
 */
package com.dortetro.investment.core.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.PromoActivity;

public class PromoItemAdapter implements AdapterItem {
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View bindView(int viewType, View itemView) {
        ViewHolder holder;
        // A new row creates a holder, has InjectProcessor produce the view for it and tags the
        // view with it; a recycled row reads the holder back from the tag.
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = InjectProcessor.injectListViewHolder(holder);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        bindItem(holder);
        return itemView;
    }

    /**
     * setPromo must be called before binding, because promo and its effective date are
     * dereferenced without checks.
     */
    private void bindItem(ViewHolder holder) {
        holder.title.setText(promo.getName());
        holder.time.setText(AppUtils.formatDate(promo.getEffectiveDate().getTime()));
        holder.detail.setText(promo.getDescription());
        Uri uri = Uri.parse(promo.getImgUrl());
        holder.image.setImageURI(uri);
        // The listener is replaced on every bind, so a recycled row always opens the promo it now
        // shows.
        holder.btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the jump URL is null or empty; otherwise the url and title
                // keys carry it to HybridWebFragment.
                if(!TextUtils.isEmpty(promo.getJumpUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", promo.getJumpUrl());
                    bundle.putString("title", promo.getName());
                    AppUtils.startFragment(HybridWebFragment.class, bundle);
                }
            }
        });
    }

    @LayoutInject(layout = R.layout.activity_center_list_item)
    public class ViewHolder{
        @ViewInject(id = R.id.activity_center_item_title)
        private TextView title;
        @ViewInject(id = R.id.activity_center_item_time)
        private TextView time;
        @ViewInject(id = R.id.activity_center_item_detail)
        private TextView detail;
        @ViewInject(id = R.id.activity_center_item_btn_get)
        private RelativeLayout btnGet;
        @ViewInject(id = R.id.activity_center_item_img)
        private SimpleDraweeView image;
    }

    private PromoActivity promo;
    public void setPromo(PromoActivity promo) {
        this.promo = promo;
    }
}
