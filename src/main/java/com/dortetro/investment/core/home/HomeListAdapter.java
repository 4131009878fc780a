/*
 * Builds the rows of a home-screen list: one adapter item instance renders either an image banner,
 * a pair of entry buttons or a single product card, chosen by the view type passed to bindView.
 * Callers fill the item through its setters (image URLs, advs, product, product type, view type)
 * before the list binds it. Each bind reuses the holder stored in the recycled view's tag, or
 * builds a new one from the holder's layout and view annotations. The configured banner is cached
 * in a field so that later binds skip setup, and setBannerAutoPlay and releaseBanner act on that
 * cached instance.
 */
package com.dortetro.investment.core.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.core.module.ImageBannerHolder;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.core.invest.InvestBuyBar;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.model.promo.Adv;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter implements AdapterItem {
    /**
     * Starts as an empty list so the banner click handler's isEmpty check holds before setAdvs is
     * called; entries are matched to banner pages by index.
     */
    private List<Adv> advs = new ArrayList<>();
    /**
     * Handed to the banner only on its first setup, so replacing it later has no visible effect
     * until releaseBanner clears the cache and the row is bound again.
     */
    private ArrayList<String> imageUrls;
    private IProduct product;
    /**
     * Non-null once the banner has been configured, and serves as the marker that stops
     * setupBanner from running again.
     */
    private ConvenientBanner banner;
    /**
     * Read by the list through getViewType; bindView recognises 0 for the banner, 1 for the
     * buttons and 2 for the product card.
     */
    private int viewType;
    private String productType;

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View bindView(int viewType, View convertView) {
        // A recycled convertView must come from a row of the same type, since its tag is cast to
        // that type's holder; any type other than 0, 1 or 2 returns convertView as passed, which
        // may be null.
        if (viewType == 0) {
            BannerHolder bannerHolder;
            if (convertView == null) {
                bannerHolder = new BannerHolder();
                convertView = InjectProcessor.injectListViewHolder(bannerHolder);
                convertView.setTag(bannerHolder);
            } else {
                bannerHolder = (BannerHolder) convertView.getTag();
            }
            setupBanner(bannerHolder);

        } else if (viewType == 1) {
            ButtonHolder buttonHolder;
            if (convertView == null) {
                buttonHolder = new ButtonHolder();
                convertView = InjectProcessor.injectListViewHolder(buttonHolder);
                convertView.setTag(buttonHolder);
            } else {
                buttonHolder = (ButtonHolder) convertView.getTag();
            }
            setupButtons(buttonHolder);
        } else if (viewType == 2) {
            ProductHolder productHolder;
            if (convertView == null) {
                productHolder = new ProductHolder();
                convertView = InjectProcessor.injectListViewHolder(productHolder);
                convertView.setTag(productHolder);
            } else {
                productHolder = (ProductHolder) convertView.getTag();
            }
            bindProduct(productHolder);
        }
        return convertView;
    }

    private void setupBanner(BannerHolder bannerHolder) {
        // Pages, indicator and click listener are attached only on the first bind; after that,
        // binds leave the banner as it is.
        if (banner == null) {
            bannerHolder.banner.setPages(new CBViewHolderCreator<ImageBannerHolder>() {

                @Override
                public ImageBannerHolder createHolder() {
                    return new ImageBannerHolder(ScalingUtils.ScaleType.FIT_XY);
                }

            }, imageUrls)
                    .setPageIndicator(new int[]{R.mipmap.guide_screen_icon_point_normal, R.mipmap.guide_screen_icon_point_pressed})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            // The page position i is checked against advs because the pages come
                            // from imageUrls, a separate list; for example, with three images and
                            // two advs, tapping page 2 does nothing, and an adv with an empty
                            // destination URL is also ignored.
                            if (!advs.isEmpty()) {
                                if (i < advs.size() && !TextUtils.isEmpty(advs.get(i).getDestUrl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", advs.get(i).getDestUrl());
                                    bundle.putString("title", advs.get(i).getAdvTxt());
                                    AppUtils.startFragment(HybridWebFragment.class, bundle);
                                }
                            }
                        }
                    });
            banner = bannerHolder.banner;
            // Auto-play can start only after the banner field is set, because setBannerAutoPlay
            // does nothing while it is null.
            setBannerAutoPlay(true);
        }
    }

    private void setupButtons(ButtonHolder buttonHolder) {
        // Listeners are reassigned on every bind, so a recycled button row always carries these
        // handlers.
        buttonHolder.activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.startFragment(ActivityCenterFragment.class, null);
            }
        });

        buttonHolder.friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is checked when the button is tapped, not when it is bound; a
                // logged-out user is sent to the login screen with type 1 in the bundle.
                if (UserSession.getInstance().isLoggedIn()) {
                    AppUtils.startFragment(InviteFriendFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    AppUtils.startFragment(LoginFragment.class, bundle);
                }
            }
        });
    }

    private void bindProduct(final ProductHolder productHolder) {
        productHolder.title.setText(product.getTitle());
        productHolder.type.setText(productType);
        productHolder.earnings.setText(String.valueOf(product.getAnnualYield()));
        // The period string is checked for the three unit suffixes in this order; the first one
        // found is stripped from the number view and shown separately in the unit view, so a
        // period of 12 followed by the month unit shows 12 and that unit. If none is present, both
        // views keep their earlier text.
        if (product.getFinancialPeriod().contains("个月")) {
            productHolder.month.setText(product.getFinancialPeriod().replaceAll("个月", ""));
            productHolder.monthUnit.setText("个月");
        } else if (product.getFinancialPeriod().contains("年")) {
            productHolder.month.setText(product.getFinancialPeriod().replaceAll("年", ""));
            productHolder.monthUnit.setText("年");
        } else if (product.getFinancialPeriod().contains("天")) {
            productHolder.month.setText(product.getFinancialPeriod().replaceAll("天", ""));
            productHolder.monthUnit.setText("天");
        }
        // Integer division drops the remainder, so a remaining amount of 25500 is shown as 25.
        productHolder.money.setText(String.valueOf(product.getRemainAmount().longValue() / 1000));
        // The handler reads the product field at click time, so it uses the id of whatever product
        // is set when the tap happens.
        productHolder.buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("productId", product.getProductId());
                AppUtils.startFragment(InvestBuyBar.class, bundle);
            }
        });
        // The label is built as the prefix, then the added yield in String.valueOf form, then a
        // percent sign; it is hidden with GONE when the added yield is zero or negative.
        if (product.getAddYield() > 0) {
            productHolder.addMoney.setText("加息");
            productHolder.addMoney.append(String.valueOf(product.getAddYield()));
            productHolder.addMoney.append("%");
            productHolder.addMoney.setVisibility(View.VISIBLE);
        } else {
            productHolder.addMoney.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the card does not
        // shift between products.
        if (product.getCategoryId() == 4) {
            productHolder.newerIcon.setVisibility(View.VISIBLE);
        } else {
            productHolder.newerIcon.setVisibility(View.INVISIBLE);
        }
        // Any status other than exactly "PUBLISHING" shows the end icon; getStatus must not return
        // null here.
        if (!product.getStatus().equals("PUBLISHING")) {
            productHolder.endIcon.setVisibility(View.VISIBLE);
        } else {
            productHolder.endIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing before the banner is first bound or after releaseBanner. Turning starts only if
     * the banner is not already turning, with 5000 passed as the interval.
     */
    public void setBannerAutoPlay(boolean autoPlay) {
        if (banner != null) {
            if (autoPlay) {
                if (!banner.isTurning()) {
                    banner.startTurning(5000);
                }
            } else {
                banner.stopTurning();
            }
        }
    }

    public void releaseBanner() {
        // Only the cached reference is cleared; the next banner bind runs the full setup again
        // with the current imageUrls.
        banner = null;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public IProduct getProduct() {
        return product;
    }

    public void setProduct(IProduct product) {
        this.product = product;
    }

    public List<Adv> getAdvs() {
        return advs;
    }

    public void setAdvs(List<Adv> advs) {
        this.advs = advs;
    }

    /**
     * Each holder's layout annotation and field annotations give the layout and view ids that
     * InjectProcessor.injectListViewHolder uses to build the row and fill the fields.
     */
    @LayoutInject(layout = R.layout.home_item_banner)
    public class BannerHolder {
        @ViewInject(id = R.id.home_convenientBanner)
        public ConvenientBanner banner;
    }

    @LayoutInject(layout = R.layout.home_item_btn)
    public class ButtonHolder {
        @ViewInject(id = R.id.home_friend_layout)
        private RelativeLayout friendLayout;

        @ViewInject(id = R.id.home_activity_layout)
        private RelativeLayout activityLayout;
    }

    @LayoutInject(layout = R.layout.home_item_product)
    public class ProductHolder {
        @ViewInject(id = R.id.home_first_title)
        private TextView title;

        @ViewInject(id = R.id.home_first_second_title)
        private TextView subTitle;

        @ViewInject(id = R.id.home_first_add_money)
        private TextView addMoney;

        @ViewInject(id = R.id.home_first_earnings)
        private TextView earnings;

        @ViewInject(id = R.id.home_first_month)
        private TextView month;

        @ViewInject(id = R.id.home_first_month_unit)
        private TextView monthUnit;

        @ViewInject(id = R.id.home_first_money)
        private TextView money;

        @ViewInject(id = R.id.home_first_buy_layout)
        private LinearLayout buyLayout;

        @ViewInject(id = R.id.home_first_type)
        private TextView type;

        @ViewInject(id = R.id.home_first_newer_icon)
        private ImageView newerIcon;

        @ViewInject(id = R.id.home_first_end_icon)
        private ImageView endIcon;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
