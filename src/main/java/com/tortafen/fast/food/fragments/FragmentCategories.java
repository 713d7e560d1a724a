/*
 * Reads recipe rows once when its view is created, maps them to DataRecipe items and shows them in
 * a two-column grid; a tap opens the detail screen with the recipe id. The database is copied if
 * needed, opened read-only and closed before the list is built, so the adapter works only on the
 * copied items.
 */
package com.tortafen.fast.food.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tortafen.fast.food.R;
import com.tortafen.fast.food.activities.ActivityDetail;
import com.tortafen.fast.food.adapters.AdapterRecyclerRecipe;
import com.tortafen.fast.food.data.DataRecipe;
import com.tortafen.fast.food.utils.DBHelperRecipes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of recipes: with page "sub", those of the category whose id is "key", titled with its
 * name "sub"; otherwise (mode "allQuotes") all recipes.
 */
public class FragmentCategories extends Fragment implements AdapterRecyclerRecipe.ClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // "sub".equals is null-safe, so a missing "page" argument falls back to all recipes.
        boolean isSub = "sub".equals(args.getString("page"));

        DBHelperRecipes dbHelperRecipes = new DBHelperRecipes(getActivity());
        try {
            dbHelperRecipes.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        dbHelperRecipes.openDataBase();
        ArrayList<ArrayList<Object>> data = isSub
                ? dbHelperRecipes.getRecipesBySub(args.getString("key")) : dbHelperRecipes.getAllRecipes();
        dbHelperRecipes.close();

        List<DataRecipe> itemRecipe = new ArrayList<>();
        // Columns 0 to 2 are id, name and image, the order of both queries' SELECT.
        for (ArrayList<Object> row : data) {
            DataRecipe dataRecipe = new DataRecipe();
            dataRecipe.setRecipe_id(row.get(0).toString());
            dataRecipe.setRecipe_name(row.get(1).toString());
            dataRecipe.setRecipe_image(row.get(2).toString());
            itemRecipe.add(dataRecipe);
        }
        if (isSub) {
            requireActivity().setTitle(args.getString("sub"));
        }

        // The RecyclerView is the fragment's whole view, built in code without a layout file.
        RecyclerView recRecipe = new RecyclerView(requireContext());
        recRecipe.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recRecipe.setAdapter(new AdapterRecyclerRecipe(getContext(), itemRecipe, this));
        return recRecipe;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the category title set in onCreateView, so home shows the app name again after
        // Back.
        requireActivity().setTitle(R.string.app_name);
    }

    @Override
    public void onClick(int position, DataRecipe dataRecipe) {
        Intent intent = new Intent(getActivity(), ActivityDetail.class);
        // The id travels as a string; ActivityDetail binds it to getRecipe's query.
        intent.putExtra("key", dataRecipe.getRecipe_id());
        intent.putExtra("parent_activity", "activities.MenuActivity");
        startActivity(intent);
    }
}
