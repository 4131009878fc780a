// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Hands the share to the system: SMS opens a message with the text, other platforms send the
 * title, text and link to whichever app the user picks.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * The image is not shared (text only).
     */
    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public void share() {
        String message = targetUrl == null ? text : text + " " + targetUrl;
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", message);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        try {
            activity.startActivity(intent);
            // onCancel is never called here, even if the user backs out of the chosen app, while
            // Umeng's SDK reports a cancel from the platform.
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
