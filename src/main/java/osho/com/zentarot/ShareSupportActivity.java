/*
 * Base activity giving share helpers to subclasses that pass in a rendered Bitmap. For email,
 * Twitter and Facebook, the bitmap is first written to one PNG file, then exposed through
 * FileProvider under a fixed authority and sent with an intent. saveToCameraroll instead inserts
 * the bitmap straight into the media store. Facebook sharing takes two steps: shareOnFacebook
 * stores the image and message in fields and shows an editable preview, and its Post button passes
 * the edited text to postFBImage, which reads the stored image. showPrg and hidePrg share one
 * ProgressDialog held in pDialog.
 */
package osho.com.zentarot;

import Twitter_code.Twitt_Sharing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSupportActivity extends Activity{

	/**
	 * These two values are passed as the credential arguments to Twitt_Sharing in shareOnTwitter.
	 */
	public final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public final String secret_key = "YOUR_TWITTER_CONSUMER_SECRET";


	/**
	 * Written by shareOnFacebook(Bitmap, String) and read later by the preview dialog and
	 * postFBImage. They hold only the latest request, so a second call before posting replaces
	 * them.
	 */
	String  facebookShareMessage;
	Bitmap facebookShareImage;

	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the fixed text, then the app name, then " mobile app ", then the store link. The
	 * trailing space plus the leading space of the link leave two spaces before the URL.
	 */
	public String getShareMessage(){
		String shareMsg= "Check out this card and others by downloading the";
				shareMsg+= " " +getResources().getString(R.string.app_name);
				shareMsg +=" mobile app ";
				shareMsg += " https://play.google.com/store/apps/details?id="+getPackageName();
		return shareMsg;
	}
	/**
	 * A null bitmap gets a toast here. shareOnTwitter and shareOnEmail return silently on null.
	 */
	protected void shareOnFacebook(Bitmap b) {
		String  msg = getShareMessage();

		if(b != null){
			shareOnFacebook(b,msg );
		} else{
			Toast.makeText(this, "Can not create image of Layout", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The bitmap is saved first because Twitt_Sharing takes a File, not a Bitmap.
	 */
	protected void shareOnTwitter(Bitmap b) {
		if(b != null){
			File f = saveImageLocally(b);
			if(f!=null) {
				Twitt_Sharing twttrUtils = new Twitt_Sharing(this,	consumer_key, secret_key);
				twttrUtils.shareToTwitter(getShareMessage(), f);
			}else{
				Toast.makeText(this, "Can not create image of Layout", Toast.LENGTH_LONG).show();
			}
		}
	}

	private String getAppName(){
		return "OSHO ZENTAROT";
	}

	protected void shareOnEmail(Bitmap b,Context context) {
		if(b != null){
			File f = saveImageLocally(b);
			if (f != null) {
				// The authority must match a FileProvider the app declares, otherwise
				// getUriForFile throws. The read-grant flag lets the chosen app open the content
				// URI.
				Uri imageUri = FileProvider.getUriForFile(context, "com.osho.mobile.droid.ozt.provider", f);

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getAppName());
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareMessage());
				emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				emailIntent.setType("image/png");

				startActivity(Intent.createChooser(emailIntent, "Mail"));
			}else{
				Toast.makeText(this, "Can not create image of Layout", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Always writes Sample.png, so each call overwrites the previous image. Returns null when no
	 * usable directory is found or the image can't be written.
	 */
	private File saveImageLocally(Bitmap b) {
		File fp = null;
		// On API 33 and above the app-specific Pictures directory is used and created if missing.
		// Below that, the public Pictures directory is used only when canWrite is true; otherwise
		// the method returns null without a toast.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			try {
				// Android 13 (API 33) and above: app-specific pictures directory
				File directory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				// Create the storage directory if it does not exist
				if (directory != null && (directory.exists() || directory.mkdirs())) {
					// Create a media file name
					fp = new File(directory,"Sample"+ ".png");

					try (FileOutputStream out = new FileOutputStream(fp)) {
						// PNG is lossless, so the quality value 100 has no effect on the output.
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}
				}

			}  catch (IOException e) {
				fp = null;
				Toast.makeText(this, "Cannot save image for email.", Toast.LENGTH_LONG).show();
			}
		}else {
			try {
				File sd = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES);

				if (sd.canWrite()) {
					fp = new File(sd, "Sample" + ".png");

					try (FileOutputStream out = new FileOutputStream(fp)) {
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}
				}

			} catch (IOException e) {
				fp = null;
				Toast.makeText(this, "Cannot save image for email", Toast.LENGTH_LONG).show();
			}
		}
		return fp;
	}

	protected void saveToCameraroll(Bitmap b,String title,String description) {
		if(b != null){
			// Adds the bitmap to the device's media store under the given title and description.
			MediaStore.Images.Media.insertImage(getContentResolver(), b, title, description);
		} else{
			Toast.makeText(this, "Can not create image of Layout", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Hands the picture and the edited message to the Facebook app. Facebook's own service and
	 * sign-in are not part of this app.
	 */
	public void postFBImage(String msg){
		// Reads the image stored by shareOnFacebook rather than a parameter, so that call must
		// come first. A null file returns silently; a toast appears only if saveImageLocally hit
		// an IOException.
		File f = saveImageLocally(facebookShareImage);
		if (f == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// setPackage limits delivery to one app. If that app is absent, startActivity throws
		// ActivityNotFoundException, which is caught below.
		intent.setPackage("com.facebook.katana");
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.osho.mobile.droid.ozt.provider", f));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Facebook app is not installed", Toast.LENGTH_LONG).show();
		}
	}

	// Facebook...... share

	public void shareOnFacebook(final Bitmap b, final String msg) {

		this.facebookShareImage = b;
		this.facebookShareMessage = msg;
		postFBDialog();
	}

	public void postFBDialog() {
		Dialog fbDialog = new Dialog(this);

		// Window features must be requested before setContentView. The soft input mode opens the
		// keyboard so the message can be edited straight away.
		fbDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		fbDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		fbDialog.setContentView(R.layout.share_dialog);

		TextView msgText = (TextView) fbDialog.findViewById(R.id.message_txvw);
		msgText.setText(facebookShareMessage);
		ImageView imgView = (ImageView) fbDialog.findViewById(R.id.image_view);
		imgView.setImageBitmap(facebookShareImage);

		Button cancelBtn = (Button) fbDialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fbDialog.dismiss();
			}
		});
		Button postBtn = (Button) fbDialog.findViewById(R.id.post_btn);
		postBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fbDialog.dismiss();
				// Post sends the possibly edited text from the dialog, not the stored
				// facebookShareMessage.
				String msg = msgText.getText().toString();
				postFBImage(msg);
			}
		});

		fbDialog.show();
	}



	/**
	 * Each call creates a new non-cancelable dialog and replaces pDialog, so hidePrg dismisses
	 * only the latest one.
	 */
	public void showPrg() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Sharing.Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void hidePrg() {
		// Does nothing when showPrg never ran or the dialog is no longer showing.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
