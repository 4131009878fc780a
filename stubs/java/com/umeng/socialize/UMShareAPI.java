// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * ShareAction reports its result when the share starts, so no activity result is awaited.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
