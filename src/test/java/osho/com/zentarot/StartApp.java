/*
 * Runnable test that starts the app as the launcher does. It reads the manifest's launch intent,
 * builds that activity and lets the main looper run for a while. It then prints the application
 * class, the tabs and the first grid's cards, and saves a drawing of the window to
 * target/start-screen.png. NATIVE graphics mode makes drawing produce real pixels.
 */
package osho.com.zentarot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as Android would, from the manifest's launcher
 * intent after the Application, saves a picture of the first screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host creates Picasso's provider, as Android does at process start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The launcher activity class is resolved by name from the launch intent's component, so
        // no screen class is fixed here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Thirty rounds of 50 ms real sleep and 100 ms looper time, about 1.5 s of wall time and 3
        // s of looper time, give other threads time to work and run the results they post.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Started: " + activity.getClass().getName());
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            TextView title = bar.getTabAt(i).getCustomView().findViewById(R.id.title);
            // The selected tab is marked "(shown)".
            System.out.println("Tab " + (i + 1) + ": " + title.getText() + (i == bar.getSelectedNavigationIndex() ? " (shown)" : ""));
        }
        GridView grid = activity.findViewById(R.id.gridview);
        // The adapter's count is every card; the child count is only the rows laid out in view.
        System.out.println("First tab: " + grid.getAdapter().getCount() + " cards, " + grid.getChildCount() + " in view");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.reading_list_name)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which visible() provided.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: target/start-screen.png");
    }
}
