/*
 * Hosts the search screen: it inflates the search layout, hides that layout's toolbar, copies
 * query, id and name from its arguments, and places a FragmentCategories child into item_container
 * to do the listing.
 */
package com.tortafen.fast.food.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tortafen.fast.food.R;

public class SearchFragment extends Fragment {
    String mQueryString, id, name;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        readArguments();
        // FragmentCategories is added once into item_container with "mode" set to "allQuotes".
        Bundle arguments = new Bundle();
        arguments.putString("mode", "allQuotes");
        FragmentCategories fragmentCategories = new FragmentCategories();
        fragmentCategories.setArguments(arguments);
        // After a rebuild the child manager already holds the earlier child, so no second copy is
        // added.
        if (getChildFragmentManager().findFragmentById(R.id.item_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.item_container, fragmentCategories).commit();
        }

    }

    /**
     * Copies "queryString", "id" and "name" into fields; a missing key gives null, and with no
     * arguments at all the fields keep their null defaults.
     */
    private void readArguments() {
        if (getArguments() != null) {

            mQueryString = getArguments().getString("queryString");
            id = getArguments().getString("id");
            name = getArguments().getString("name");
        }
    }
}
