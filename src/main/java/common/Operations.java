/*
 * Static helpers: a large-screen test and a random draw of distinct card indexes.
 */
package common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collections;

import osho.com.zentarot.R;

public class Operations {

    /**
     * True for a large screen or bigger.
     */
    public static boolean isTablet(Context context) {
        // The masked size values rise from small to xlarge, so >= LARGE also covers xlarge.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * count distinct card indexes below totalCards, in random order.
     */
    public static ArrayList<Integer> getRandomCards(Context context, int count) {
        int totalCards = context.getResources().getInteger(R.integer.totalCards);
        ArrayList<Integer> cards = new ArrayList<Integer>();
        for (int i = 0; i < totalCards; i++) {
            cards.add(i);
        }
        Collections.shuffle(cards);
        // With totalCards 10 and count 3, the shuffled 0..9 gives its first three, such as [7, 2,
        // 9]. A count above totalCards makes subList throw IndexOutOfBoundsException.
        return new ArrayList<Integer>(cards.subList(0, count));
    }
}
