/*
 * Starts the analytics agent, opens the app's SQLite database through the generated DAO layer,
 * sets up the shared language state in Local and, when isOZT is set, copies favorites out of an
 * older database file. It also offers an e-mail subscription dialog. The dialog checks the address
 * on the UI thread, and sendData posts it on a worker thread and shows the outcome through
 * MessageUtil on the main thread. onCreate calls setupDatabase before the upgrade because the
 * upgrade writes through getDaoSession().
 */
package common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import osho.com.zentarot.R;

import zendb.DaoMaster;
import zendb.DaoSession;
import zendb.Favorites;
import zendb.FavoritesDao;

public class AppController extends Application {

	private static final String TAG = AppController.class.getSimpleName();
	/**
	 * Created by setupDatabase during onCreate and null before then.
	 */
	public DaoSession daoSession;

    public static final String FLV_ZEN = "zentarot";
    public static final String FLV_TRANSFORMATION = "transformationtarot";
    public static final String FLV_BUDDHA = "buddha";

    /**
     * Only isOZT is read in this class, where it decides whether the old-database upgrade runs.
     */
    public static boolean isOZT = true;
    public static boolean isOTT = false;
    public static boolean isBuddha = false;

	@Override
    public void onCreate() {
        super.onCreate();

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, getString(R.string.flury_key));

        setupDatabase();

		mInstance = this;
		// The language is resolved from the base context passed as an argument, before Local gets
		// its own context. configureLanguage runs last, so both are in place when it is called.
		Local.currentLanguage = Local.shared().getCurrentLanguage(getBaseContext());
		Local.shared().context = getApplicationContext();
		Local.shared().configureLanguage();

        if(isOZT)
            checkIsUpgradeFromOldDBRequired();

	}

    /* If the old database (ZenTarotDB.db) is present, copies its favorites into the local database
       and then renames it to OldDbBackUp.db.
     */

    private void checkIsUpgradeFromOldDBRequired() {

        File oldDBPath = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Each entry maps an old card index, left of "=", to a new one. The loop below splits
            // each entry once into indexMap, so "1=10" stores key "1" with value "10".
            String[] indexArray = new String[] {"0=1","1=10","2=11","3=12","4=13","5=14","6=15","7=16","8=17","9=18","10=19","11=2","12=20","13=21","14=22","15=23","16=24","17=25","18=26","19=27","20=28","21=29","22=3","23=30","24=31","25=32","26=33","27=34","28=35","29=36","30=37","31=38","32=39","33=4","34=40","35=41","36=42","37=43","38=44","39=45","40=46","41=47","42=48","43=49","44=5","45=50","46=51","47=52","48=53","49=54","50=55","51=56","52=57","53=58","54=59","55=6","56=60","57=61","58=62","59=63","60=64","61=65","62=66","63=67","64=68","65=69","66=7","67=70","68=71","69=72","70=73","71=74","72=75","73=76","74=77","75=78","76=79","77=8","78=9"};
            HashMap<String, String> indexMap = new HashMap<String, String>();
            for (String index: indexArray) {
                String[] split = index.split("=");
                indexMap.put(split[0], split[1]);
            }

            oldDBPath = getBaseContext().getDatabasePath("ZenTarotDB.db");
            // When the file is absent there is nothing to copy, and the finally block skips the
            // rename too.
            if(oldDBPath.exists()) {

                OldDBHelper oldDBHelper = new OldDBHelper(AppController.this);
                Log.i("OldPath", "Old DBPath:" + oldDBPath.getAbsolutePath() + " calling upgrade");
                db = oldDBHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM CardLayout_Table", null);
                FavoritesDao favoritesDao = getDaoSession().getFavoritesDao();

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        infoLog("data:" + cursor.getString(cursor.getColumnIndex("Name")));
                        int layoutType = cursor.getInt(cursor.getColumnIndex("layout_type"));
                        // Layout type 8 marks a single-card screen favorite, and any other type is
                        // treated as a layout favorite.
                        boolean isCardScreen = layoutType == 8;
                        Favorites favorite = new Favorites();
                        favorite.setName(cursor.getString(cursor.getColumnIndex("Name")));
                        String cardString = cursor.getString(cursor.getColumnIndex("cardString"));
                        // cardString holds old indices separated by "|". The pipe is escaped
                        // because split takes a regular expression.
                        String[] components = cardString.split("\\|");
                        String cardIndexs = "";
                        if(components != null && components.length > 0) {
                            for (String index : components) {
                                try {
                                    // Example: component "1" maps to "10", which gives new index
                                    // 9. A component missing from indexMap makes
                                    // Integer.valueOf(null) throw, and the catch writes 0 for that
                                    // card.
                                    int newIndex = Integer.valueOf(indexMap.get(index)) - 1;

                                    cardIndexs += "" + newIndex + ",";
                                } catch (Exception e) {
                                    cardIndexs += "0,";
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Drops the trailing comma, so a cardString of "1|2" ends up as "9,10".
                        if(cardIndexs.endsWith(","))
                            cardIndexs = cardIndexs.substring(0, cardIndexs.lastIndexOf(","));
                        favorite.setCardIndexs(cardIndexs);
                        if(isCardScreen) {
                            favorite.setCardStatus("");
                            favorite.setScreenType("1");
                            // Card-screen favorites carry no layout, marked by -1. Layout
                            // favorites turn the 1-based type into a 0-based index, so type 3
                            // becomes layout index 2.
                            favorite.setLayoutIndex(-1);
                        } else {
                            favorite.setCardStatus("1");
                            favorite.setScreenType("2");
                            favorite.setLayoutIndex(layoutType - 1);
                        }
                        favoritesDao.insert(favorite);

                    } while (cursor.moveToNext());
                } else
                    infoLog("Old db found but no data found in table");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
            // This runs even after an exception, so once the old file exists it is renamed. Later
            // launches then find no ZenTarotDB.db and skip the copy.
            if(oldDBPath != null && oldDBPath.exists()) {

                File  targetFile = getBaseContext().getDatabasePath("OldDbBackUp.db");
                infoLog("finally: rename db to:" + targetFile.getAbsolutePath());
                oldDBPath.renameTo(targetFile);
            }
        }
    }

    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "zendb", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

	private static AppController mInstance;

	private void infoLog(String msg) {
		Log.i(getClass().getSimpleName() + "=>", msg);
	}

	/**
	 * The given context is used to inflate the view, build the dialog and show messages, so it
	 * must be one that can show a dialog.
	 */
	public void sub_email_btn(final Context context) {
		final MessageUtil mu = new MessageUtil(context);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View promptView = layoutInflater.inflate(R.layout.email_sub_view, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		final EditText emailEdtx = (EditText) promptView
				.findViewById(R.id.email_edtx);

		alertDialogBuilder.setTitle(Local.shared().getResourceId("menu_sub_email", "string"));

		alertDialogBuilder.setView(promptView);

		// The empty listener keeps the builder's default behavior, which closes the dialog on
		// Cancel.
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		// The empty listener only makes the builder create the positive button, and its click is
		// replaced after show().
		alertDialogBuilder.setPositiveButton(R.string.lbl_subscribe,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}

		});

		final AlertDialog dialog = alertDialogBuilder.create();

		// The dialog's buttons exist only after show(), so the listener override below has to
		// follow this call.
		dialog.show();

		// Replaces the default listener so the dialog stays open on an invalid address
		Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Empty text fails the pattern, so the dialog stays open behind the error message.
				// A matching address closes the dialog and starts sendData.
				if (!Patterns.EMAIL_ADDRESS.matcher(emailEdtx.getText().toString()).matches()) {
					mu.showMessageDlg(getString(R.string.err_invalid_email));
					return;
				} else {
					dialog.dismiss();
					sendData(emailEdtx.getText().toString(), mu);
				}

			}
		});



	}

	/**
	 * Posts the address to the subscription service named by R.string.sub_email_url, off the UI
	 * thread. The service answers 201 for a new address and 409 for one already on its list.
	 */
	private void sendData(String email, MessageUtil mu)
	{
		// The handler is bound to the main looper, so the result dialog is shown on the UI thread
		// rather than on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.sub_email_url)).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					// Sends a single form field, and URLEncoder turns characters such as "@" into
					// "%40" so the body stays valid form encoding.
					out.write(("email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
					out.close();
					// getResponseCode waits for the reply. The stream is closed first so the body
					// has been sent in full.
					int code = connection.getResponseCode();
					connection.disconnect();
					if (code == HttpURLConnection.HTTP_CREATED)
						message = getString(R.string.msg_email_sub_success);
					else if (code == HttpURLConnection.HTTP_CONFLICT)
						message = getString(R.string.msg_email_already_subscribe);
					else
						message = "Subscription failed: HTTP " + code;
				} catch (Exception e) {
					// Any exception becomes a user-facing message instead of ending the thread, so
					// a failed request is still reported.
					message = "Subscription failed: " + e.getMessage();
				}
				// message is assigned in several branches, so it is copied to a final local that
				// the inner Runnable can capture.
				final String result = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mu.showMessageDlg(result);
					}
				});
			}
		}).start();
	}
}
