/*
 * Copies one guide PDF from the app assets into the cache directory, renders its first page into a
 * bitmap, and puts that bitmap in the pdfview image under a custom action-bar title. The asset
 * path is built from the guideFileIndex extra and the current language in Local. The title extra
 * fills the action-bar text. Any IOException from opening, copying or rendering leaves the image
 * empty. The Up arrow finishes the screen.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.Local;

/**
 * Shows the first page of a guide entry's PDF from the assets. It takes the same extras as
 * GuideDetailView; a missing PDF is only logged.
 */
public class PdfViewActivity extends Activity {

    public static String TAG = "PdfViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view);

        // Defaults to 0 when the extra is absent, which selects the first guide file.
        int guideFileIndex = getIntent().getIntExtra("guideFileIndex", 0);
        String title = getIntent().getStringExtra("title");

        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        // The built-in title is turned off so only the inflated custom view's title shows.
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setIcon(R.drawable.zerodp);

        /* custom title on the action bar */
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setCustomView attaches it to the action bar.
        View mCustomView = mInflater.inflate(R.layout.actionbar_title, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        mTitleTextView.setText(title);
        mActionBar.setCustomView(mCustomView);

        // The extra is zero-based but file numbers start at one: guideFileIndex 3 loads
        // Guide_<filePrefix>_4.pdf under the language's UserGuide folder.
        String path = Local.shared().getFolderForAppLanguage() + Local.currentLanguage.name
                + "/UserGuide/Guide_" + Local.currentLanguage.filePrefix + "_" + (guideFileIndex + 1) + ".pdf";
        try {
            // PdfRenderer needs a seekable file, so the asset is copied to the cache first.
            File file = new File(getCacheDir(), "guide.pdf");
            // Throws IOException, caught below, when no asset exists at this path.
            InputStream in = getAssets().open(path);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The cache file has a fixed name, so each opening overwrites the copy left by the
            // previous guide.
            in.close();
            out.close();

            PdfRenderer renderer = new PdfRenderer(
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            // Only page 0 is opened; later pages of the PDF are never rendered.
            PdfRenderer.Page page = renderer.openPage(0);
            // The page size is in points, so the bitmap gets one pixel per point.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // A page renders onto a transparent bitmap, so it gets a white background first.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page is closed before the renderer, because PdfRenderer keeps one page open at a
            // time and must have it closed first.
            page.close();
            renderer.close();

            ((ImageView) findViewById(R.id.pdfview)).setImageBitmap(bitmap);
        } catch (IOException e) {
            // The screen stays open with an empty image; only the log records the path that
            // failed.
            Log.e(TAG, "Cannot show " + path, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
