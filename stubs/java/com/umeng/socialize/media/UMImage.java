// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ShareAction shares text only, so the image is not kept.
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
