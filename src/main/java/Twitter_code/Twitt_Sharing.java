// Twitter's service and sign-in are not rebuilt: this hands the message and picture to the Twitter app.
package Twitter_code;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a message and a picture through the Twitter app. The keys are kept as given.
 */
public class Twitt_Sharing {

    private final Activity activity;
    private final String consumerKey;
    private final String secretKey;

    public Twitt_Sharing(Activity activity, String consumerKey, String secretKey) {
        this.activity = activity;
        this.consumerKey = consumerKey;
        this.secretKey = secretKey;
    }

    /**
     * image must lie where the app's FileProvider (res/xml/file_path) serves files from.
     */
    public void shareToTwitter(String message, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, "com.osho.mobile.droid.ozt.provider", image));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "The Twitter app is not installed.", Toast.LENGTH_LONG).show();
        }
    }
}
