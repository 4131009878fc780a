/*
 * Shows the launch screen for about two seconds, then picks the next screen. A worker thread
 * sleeps and posts to handler, which marks the delay as elapsed and navigates unless the fragment
 * is paused; in that case a later onResume finishes the navigation. navigateNext loads the cached
 * device token into AppConfig and compares the cached guide_version with the current app_version
 * to choose MainFragment or GuideFragment.
 */
package com.dortetro.investment.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.utils.AppUtils;

@LayoutInject(layout = R.layout.launchscreen)
public class SplashFragment extends BaseFragment
{

    /**
     * Only the handler sets this; it lets onResume complete a navigation that arrived while the
     * fragment was paused.
     */
    private boolean delayElapsed = false;

    /**
     * Milliseconds, as passed to Thread.sleep.
     */
    private final int splashDelay = 2000;

    private boolean paused = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        startDelayTimer();
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            delayElapsed = true;
            if (!paused)
                navigateNext();
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        if (delayElapsed)
        {
            navigateNext();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;

    }

    private void navigateNext()
    {
        String version = CacheManager.getInstance().getString("guide_version");
        AppConfig.deviceToken = CacheManager.getInstance().getString("device_token");
        // A missing token becomes an empty string, so AppConfig.deviceToken is never null after
        // this step.
        if (TextUtils.isEmpty(AppConfig.deviceToken))
        {
            AppConfig.deviceToken = "";
        }
        if (!TextUtils.isEmpty(version))
        {
            //应用版本
            String[] curVersion = AppUtils.getString(R.string.app_version).split("\\.");
            String[] diskVersion = version.split("\\.");
            // Both strings need at least two dot-separated integer parts. Each cached part must be
            // at least the current one, and the third part is compared only when both strings have
            // three. Example: cached 1.2 with current 1.2.5 skips the third part and opens
            // MainFragment, while cached 1.2.0 with current 1.2.1 fails on 0 >= 1 and shows the
            // guide.
            if (Integer.parseInt(diskVersion[0]) >= Integer.parseInt(curVersion[0])
                    && Integer.parseInt(diskVersion[1]) >= Integer.parseInt(curVersion[1])
                    && (curVersion.length != 3 || diskVersion.length != 3 || Integer.parseInt(diskVersion[2]) >= Integer.parseInt(curVersion[2])))
            {
                AppUtils.replaceFragment(MainFragment.class, null);
            }
            else
            {
                AppUtils.replaceFragment(GuideFragment.class, null);
            }
        }
        else
        {
            AppUtils.replaceFragment(GuideFragment.class, null);
        }
    }

    private void startDelayTimer()
    {

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = System.currentTimeMillis();
                long duration = System.currentTimeMillis() - startTime;
                if (splashDelay - duration > 0)
                {
                    try
                    {
                        // An interrupt prints its trace and still falls through to the message, so
                        // navigation only comes early.
                        Thread.sleep(splashDelay - duration);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Posting through handler runs the navigation on the handler's looper thread
                // instead of this worker thread.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

}
