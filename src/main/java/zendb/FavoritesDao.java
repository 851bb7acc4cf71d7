/*
 * Maps Favorites objects to rows of the FAVORITES table for greenDAO. Properties gives each
 * field's column index and name, and createTable and dropTable manage the table. The two
 * bindValues methods write an entity into an insert or update statement, while readKey and the
 * readEntity methods rebuild entities from a cursor. Column positions 0 to 5 must agree across
 * Properties, the CREATE statement, the cursor offsets and the bind indexes, which are one higher
 * because SQL parameters count from 1. After an insert, updateKeyAfterInsert copies the new row id
 * into the entity.
 */
package zendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITES". The id is AUTOINCREMENT, so a null id inserts a new row and ids
 * only grow.
 */
public class FavoritesDao extends AbstractDao<Favorites, Long> {

    public static final String TABLENAME = "FAVORITES";

    /**
     * Properties of entity Favorites.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true marks the primary key; its column is named _id, the name Android's cursor
         * adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CardIndexs = new Property(2, String.class, "cardIndexs", false, "CARD_INDEXS");
        public final static Property CardStatus = new Property(3, String.class, "cardStatus", false, "CARD_STATUS");
        public final static Property ScreenType = new Property(4, String.class, "screenType", false, "SCREEN_TYPE");
        /**
         * int.class matches the primitive field and the NOT NULL column.
         */
        public final static Property LayoutIndex = new Property(5, int.class, "layoutIndex", false, "LAYOUT_INDEX");
    }


    public FavoritesDao(DaoConfig config) {
        super(config);
    }

    public FavoritesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "FAVORITES" (;
        // with false, plain CREATE TABLE "FAVORITES" (.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CARD_INDEXS\" TEXT," + // 2: cardIndexs
                "\"CARD_STATUS\" TEXT," + // 3: cardStatus
                "\"SCREEN_TYPE\" TEXT," + // 4: screenType
                "\"LAYOUT_INDEX\" INTEGER NOT NULL );"); // 5: layoutIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this reads DROP TABLE IF EXISTS "FAVORITES"; otherwise a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorites entity) {
        // Statements are reused between entities, and a null field skips its bind, so clearing
        // first makes that slot NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT
            // id.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cardIndexs = entity.getCardIndexs();
        if (cardIndexs != null) {
            stmt.bindString(3, cardIndexs);
        }

        String cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            stmt.bindString(4, cardStatus);
        }

        String screenType = entity.getScreenType();
        if (screenType != null) {
            stmt.bindString(5, screenType);
        }
        // Always bound, since the column is NOT NULL and the int field cannot be null.
        stmt.bindLong(6, entity.getLayoutIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorites entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; the
        // two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cardIndexs = entity.getCardIndexs();
        if (cardIndexs != null) {
            stmt.bindString(3, cardIndexs);
        }

        String cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            stmt.bindString(4, cardStatus);
        }

        String screenType = entity.getScreenType();
        if (screenType != null) {
            stmt.bindString(5, screenType);
        }
        stmt.bindLong(6, entity.getLayoutIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and column 0 of them is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Favorites readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order; offset + 5 uses getInt with no null check
        // because that column is NOT NULL.
        Favorites entity = new Favorites( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardIndexs
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // screenType
            cursor.getInt(offset + 5) // layoutIndex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Favorites entity, int offset) {
        // Overwrites every field of an existing object in place instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardIndexs(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScreenType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLayoutIndex(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Favorites entity, long rowId) {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so rowId is the new _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Favorites entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Favorites entity) {
        // false tells greenDAO the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write into existing Favorites objects, as updateKeyAfterInsert and the
        // in-place readEntity do.
        return true;
    }

}
