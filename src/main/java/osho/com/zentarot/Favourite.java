/*
 * Loads every favourite from FavoritesRepository into the favorites field and shows them through
 * FavoriteListAdapters. An empty result shows the no-favourite panel. Main keeps an instance that
 * other screens refresh through refreshFavouriteList. A tap looks up the favourite by position and
 * opens either CardView through Main or ReadingLayoutActivity.
 */
package osho.com.zentarot;

import adapters.FavoriteListAdapters;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.repositories.FavoritesRepository;

import common.Local;

import java.util.List;

import zendb.Favorites;

/**
 * Lists the saved favourite cards and readings, newest first, and opens the one tapped as it was
 * saved.
 */
public class Favourite extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = "Favourite";
    public int currentTab = Main.ACTIONBAR_MAIN;
    private ListView listView;
    private View noFavoriteContainer;
    /**
     * Kept in the adapter's order, because onItemClick indexes it by list position.
     */
    List<Favorites> favorites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        noFavoriteContainer = rootView.findViewById(R.id.nofavorite_container);
        ((TextView) rootView.findViewById(R.id.nofavorite)).setText(Local.shared().getNoFavoriteTextTitle());
        ((TextView) rootView.findViewById(R.id.nofavoritedetail)).setText(Local.shared().getNoFavoriteTextDetail());
        loadList();
        return rootView;
    }

    /**
     * Without a view there is nothing to reload: the list is read when the view is created.
     */
    public void refreshFavouriteList() {
        if (getView() != null) {
            loadList();
        }
    }

    private void loadList() {
        favorites = FavoritesRepository.getAllFavorites(getActivity());
        listView.setAdapter(new FavoriteListAdapters(getActivity(), favorites));
        // An empty result still sets an empty adapter, so entries left from an earlier load
        // disappear.
        noFavoriteContainer.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single-card favourites store their card index as a string; a non-numeric value makes
        // parseInt throw NumberFormatException. The cast means this fragment must be hosted by
        // Main.
        Favorites favorite = favorites.get(position);
        // A layout index of -1 marks a single card; anything else is a reading layout.
        if (favorite.getLayoutIndex() == -1) {
            ((Main) getActivity()).onCardClick(Integer.parseInt(favorite.getCardIndexs()), false, favorite);
        } else {
            Intent intent = new Intent(getActivity(), ReadingLayoutActivity.class);
            intent.putExtra("layoutType", favorite.getLayoutIndex());
            // The layout index also picks the localized reading name, so index 2 takes the third
            // name; it must lie within that array.
            intent.putExtra("title", getResources().getStringArray(
                    Local.shared().getReadingListNameResource())[favorite.getLayoutIndex()]);
            // The favourite id is passed as a String, so id 12 becomes "12".
            intent.putExtra("fav", "" + favorite.getId());
            startActivity(intent);
        }
    }
}
