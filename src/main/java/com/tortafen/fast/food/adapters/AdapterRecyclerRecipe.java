/*
 * Fills a list of recipes from DataRecipe items, one item_recipe row each, and reports row taps to
 * the ClickListener given at construction. The ViewHolder is public and also used by the category
 * list, so a change to bind or to the row layout affects both lists.
 */
package com.tortafen.fast.food.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortafen.fast.food.R;
import com.tortafen.fast.food.data.DataRecipe;

import java.util.List;

public class AdapterRecyclerRecipe extends RecyclerView.Adapter<AdapterRecyclerRecipe.ViewHolder> {

    public interface ClickListener {
        void onClick(int position, DataRecipe dataRecipe);
    }

    private final Context context;
    private final List<DataRecipe> items;
    private final ClickListener clickListener;

    public AdapterRecyclerRecipe(Context context, List<DataRecipe> items, ClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataRecipe item = items.get(position);
        holder.bind(item.getRecipe_name(), item.getRecipe_image());
        // getBindingAdapterPosition is read at tap time, so a moved row reports its current index;
        // it is RecyclerView.NO_POSITION (-1) when the holder is no longer bound, while item stays
        // the one captured at bind.
        holder.itemView.setOnClickListener(v -> clickListener.onClick(holder.getBindingAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The image, a drawable named in the database, and the name. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }

        void bind(String title, String imageName) {
            Context context = itemView.getContext();
            // getIdentifier maps the stored name, say "salad", to a drawable id; it returns 0 when
            // no drawable has that name.
            image.setImageResource(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
            name.setText(title);
        }
    }
}
