/*
 * Launches the app against the API server replacement, waits for the home list to fill, then
 * prints the server address and the product titles it finds. Under native graphics it also saves a
 * PNG of the whole window. The list is reached through the pull-to-refresh wrapper's inner
 * ListView. Every row is built anew through the list's adapter, so rows off screen are read as
 * well. The screenshot is taken only after the list has filled, so it shows the loaded page.
 */
package com.dortetro.investment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;

/**
 * The app's start here: the host's part only. Starts the API server replacement, launches
 * MainActivity under Robolectric pointed at it, waits for the home page's data and prints the
 * server address and each product row's title. Run with: mvn -B test -Dtest=Start
 * Only native graphics draws the page, so the screenshot is written only with
 * -Drobolectric.graphicsMode=NATIVE (x86-64 Linux or macOS).
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        launch();
        ListView home = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the list holds at least three rows. The loop below then reads the count as
        // it stands at that moment, which may have grown since.
        waitFor(() -> home.getCount() > 2);
        System.out.println("API server replacement: " + server.url());
        for (int i = 0; i < home.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. Rows whose
            // layout has no home_first_title view give null and are skipped, so only product rows
            // print.
            TextView title = home.getAdapter().getView(i, null, home).findViewById(R.id.home_first_title);
            if (title != null) {
                System.out.println("Product: " + title.getText());
            }
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View window = activity.getWindow().getDecorView();
            // Sized to the decor view's laid-out width and height; ARGB_8888 keeps full colour and
            // alpha.
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            // A relative path, resolved against the working directory the test runs in.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }
    }
}
