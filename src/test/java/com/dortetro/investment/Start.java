package com.dortetro.investment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: the host's part only. Starts the API server replacement, launches
 * MainActivity under Robolectric pointed at it, waits for the home page's data and writes a
 * screenshot. Run with: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        launch();
        PullToRefreshListView home = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(() -> home.getRefreshableView().getCount() > 2);
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("API server replacement: " + server.url());
        System.out.println("Screenshot: target/screen.png");
    }
}
