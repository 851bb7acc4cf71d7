package osho.com.zentarot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts screens the way the app does, for the tests.
 */
final class Screens {

    private Screens() {
    }

    /** Main from the manifest's launcher intent, after the host has created Picasso's provider. */
    static Main startMain() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Main.class, launch).setup().get();
    }

    /** Starts the activity that the given intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that this one started last. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets animations and posted work run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
