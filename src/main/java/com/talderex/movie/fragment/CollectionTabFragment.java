/*
 * Hosts one MovieCollectionFragment in the fragment_content container of its own layout. The child
 * is added once, on first creation, and is looked up again by container id after a restore, so no
 * second copy is stacked on top.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.frodo.subject.util.MovieLocationManager;
import com.talderex.movie.R;

/**
 * The "hot" tab: the movies showing and coming soon, in a MovieCollectionFragment child.
 */
public class CollectionTabFragment extends BaseTabFragment {

    /**
     * Set in onCreate; after a restore it holds whatever the child fragment manager has in
     * fragment_content.
     */
    MovieCollectionFragment collectionFragment;

    public static CollectionTabFragment newInstance() {
        Bundle args = new Bundle();
        CollectionTabFragment fragment = new CollectionTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore the child fragment manager has already re-created the child.
        if (savedInstanceState == null) {
            // The location is read from MovieLocationManager once, here, so a later change of
            // location does not reach this child.
            collectionFragment = MovieCollectionFragment.newInstance(0, "frodo_movie_tab",
                    MovieLocationManager.getInstance().location, null, "hot", false);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, collectionFragment).commit();
        } else {
            collectionFragment = (MovieCollectionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_tab, container, false);
    }

    /**
     * Empty, so showing the tab changes nothing in this fragment.
     */
    @Override
    protected void onViewShown(View view) {
    }
}
