package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the old favourites database (ZenTarotDB.db, table CardLayout_Table) as it is, only to read
 * it; it creates and changes no table.
 */
public class OldDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ZenTarotDB.db";
    private static final int DATABASE_VERSION = 1;

    public OldDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A file the old app left at a higher version is read as it is too (the default throws). */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
