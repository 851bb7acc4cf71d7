/*
 * Maps a layout type number to the layout resource to inflate and its card count. Both the type
 * numbers and the counts are read from integer resources at each call.
 */
package common;

import android.content.Context;
import android.content.res.Resources;

import osho.com.zentarot.R;

/**
 * The layout XML of a reading layout type and its number of cards.
 */
public class ReadingLayoutViewInfo {

    /**
     * Public and written only by getLayoutViewId; each call returns a new object, so callers may
     * change it freely.
     */
    public int layoutViewId;
    public int totalNoOfCardsInLayout;

    /**
     * Matches layoutType the way Local.getLayoutNumberArray does: any unmatched type gets the
     * paradox layout.
     */
    public static ReadingLayoutViewInfo getLayoutViewId(Context context, int layoutType) {
        Resources res = context.getResources();
        ReadingLayoutViewInfo info = new ReadingLayoutViewInfo();

        // Branches are tested in order and the first match wins. If two types shared one integer
        // value, the earlier branch would always take it.
        if (layoutType == res.getInteger(R.integer.layout_relating)) {
            info.layoutViewId = R.layout.layout_relating;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_relating_no_of_card);
        } else if (layoutType == res.getInteger(R.integer.layout_the_diamond)) {
            info.layoutViewId = R.layout.layout_the_diamond;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_diamond_no_of_card);
        } else if (layoutType == res.getInteger(R.integer.layout_the_flying_bird)) {
            info.layoutViewId = R.layout.layout_the_flying_bird;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_flying_bird_no_of_card);
        } else if (layoutType == res.getInteger(R.integer.layout_the_key)) {
            info.layoutViewId = R.layout.layout_the_key;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_key_no_of_card);
        } else if (layoutType == res.getInteger(R.integer.layout_the_celtic_cross)) {
            info.layoutViewId = R.layout.layout_the_celtic_cross;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_celtic_cross_no_of_card);
        } else if (layoutType == res.getInteger(R.integer.layout_the_mirror)) {
            info.layoutViewId = R.layout.layout_the_mirror;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_mirror_no_of_card);
        } else {
            info.layoutViewId = R.layout.layout_the_paradox;
            info.totalNoOfCardsInLayout = res.getInteger(R.integer.layout_the_paradox_no_of_card);
        }
        return info;
    }
}
