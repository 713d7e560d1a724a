/*
 * Lists categories with the recipe list's row layout and ViewHolder, binding each category's name
 * and image name; it sets no click handling of its own.
 */
package com.tortafen.fast.food.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortafen.fast.food.R;
import com.tortafen.fast.food.data.DataSub;

import java.util.List;

/**
 * Typed on AdapterRecyclerRecipe.ViewHolder, so both lists share one row layout, item_recipe, and
 * one bind method.
 */
public class AdapterRecyclerCategory extends RecyclerView.Adapter<AdapterRecyclerRecipe.ViewHolder> {
    private final Context context;
    private final List<DataSub> items;

    public AdapterRecyclerCategory(Context context, List<DataSub> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public AdapterRecyclerRecipe.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterRecyclerRecipe.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterRecyclerRecipe.ViewHolder holder, int position) {
        DataSub item = items.get(position);
        // bind resolves sub_image as a drawable name at bind time.
        holder.bind(item.getSub_name(), item.getSub_image());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
