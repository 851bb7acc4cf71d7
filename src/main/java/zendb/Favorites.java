/*
 * Holds one row of the FAVORITES table as a plain object whose fields FavoritesDao reads and
 * writes column by column. A null id marks an object not yet inserted. After insertion the DAO
 * sets the id to the new row id.
 */
package zendb;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved favourite: a single card (layoutIndex -1, cardIndexs one index) or a reading
 * (layoutIndex the layout type, cardIndexs the card indexes joined by ",").
 */
@Entity
public class Favorites {

    /**
     * A Long rather than a long so null can mean not yet stored; AUTOINCREMENT keeps SQLite from
     * handing out the id of a deleted row again.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String cardIndexs;
    private String cardStatus;
    private String screenType;
    /**
     * A primitive mapped to a NOT NULL column; the no-argument constructor leaves it at 0, not -1,
     * so a single-card favourite has to set it.
     */
    private int layoutIndex;

    /**
     * Parameters follow the column order, and FavoritesDao.readEntity calls this positionally, so
     * reordering them would swap fields on load.
     */
    public Favorites(Long id, String name, String cardIndexs, String cardStatus,
            String screenType, int layoutIndex) {
        this.id = id;
        this.name = name;
        this.cardIndexs = cardIndexs;
        this.cardStatus = cardStatus;
        this.screenType = screenType;
        this.layoutIndex = layoutIndex;
    }

    public Favorites() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardIndexs() {
        return this.cardIndexs;
    }

    public void setCardIndexs(String cardIndexs) {
        this.cardIndexs = cardIndexs;
    }

    public String getCardStatus() {
        return this.cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getScreenType() {
        return this.screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public int getLayoutIndex() {
        return this.layoutIndex;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

}
