/*
 * Static helpers over the Favorites DAO, which is reached through the DaoSession held by the
 * application object. Each call casts the context's application context to AppController, so it
 * only works inside this app.
 */
package backend.repositories;

import android.content.Context;

import common.AppController;

import java.util.List;

import zendb.Favorites;
import zendb.FavoritesDao;

public class FavoritesRepository {

    /**
     * insertOrReplace overwrites a row with the same key rather than adding a second one.
     */
    public static void insertOrUpdate(Context context, Favorites entity) {
        getFavoritesDao(context).insertOrReplace(entity);
    }

    public static void clearFavorites(Context context) {
        getFavoritesDao(context).deleteAll();
    }

    public static void deleteFavoritesWithId(Context context, long id) {
        // The row is loaded by id first, and that loaded entity is what gets deleted.
        getFavoritesDao(context).delete(getFavoritesForId(context, id));
    }

    public static Favorites getFavoritesForId(Context context, long id) {
        return getFavoritesDao(context).load(id);
    }

    public static List<Favorites> getAllFavorites(Context context) {
        AppController applicationContext = (AppController) context.getApplicationContext();
        // Sorting by Id descending puts the highest ids first.
        return applicationContext.getDaoSession().queryBuilder(Favorites.class).orderDesc(FavoritesDao.Properties.Id).list();
    }

    private static FavoritesDao getFavoritesDao(Context context) {
        AppController applicationContext = (AppController) context.getApplicationContext();
        return applicationContext.getDaoSession().getFavoritesDao();
    }

    public static void clearSession(Context context) {
        AppController applicationContext = (AppController) context.getApplicationContext();
        // This clears the session's cached entities, not the stored rows.
        applicationContext.getDaoSession().clear();
    }

}
