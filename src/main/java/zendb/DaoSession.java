package zendb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the database: holds the DAOs and their identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoritesDaoConfig;

    private final FavoritesDao favoritesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        favoritesDaoConfig = daoConfigMap.get(FavoritesDao.class).clone();
        favoritesDaoConfig.initIdentityScope(type);

        favoritesDao = new FavoritesDao(favoritesDaoConfig, this);

        registerDao(Favorites.class, favoritesDao);
    }

    /** Clears the identity scope, so later loads read from the database again. */
    public void clear() {
        favoritesDaoConfig.clearIdentityScope();
    }

    public FavoritesDao getFavoritesDao() {
        return favoritesDao;
    }

}
