/*
 * Shows a QR image for the "url" argument by passing it and the image view to
 * CommonUtils.showQrImage. A missing argument bundle or an empty url shows the same error toast
 * instead, and the image is left unset.
 */
package com.dortetro.investment.core.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.utils.CommonUtils;

/**
 * 二维码
 */
@LayoutInject(layout = R.layout.qr_image)
public class QrImageFragment extends BaseFragment {

    @ViewInject(id = R.id.qr_img)
    private ImageView qrImage;
    private Bitmap qrBitmap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Both failure branches give the same toast, so the user cannot tell a missing bundle from
        // an empty url.
        if (args != null) {
            String qrUrl = args.getString("url");
            if (!TextUtils.isEmpty(qrUrl)) {
                CommonUtils.showQrImage(qrUrl,qrImage);
            } else {
                CommonUtils.showToast("错误的邀请链接");
            }
        } else {
            CommonUtils.showToast("错误的邀请链接");
        }
    }
}
