/*
 * Looks up one recipe by the id in the launching intent's "key" extra and fills the image, name
 * and text views from that single row.
 */
package com.tortafen.fast.food.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortafen.fast.food.R;
import com.tortafen.fast.food.utils.DBHelperRecipes;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the image, name and text of the recipe whose id is the extra "key".
 */
public class ActivityDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        DBHelperRecipes dbHelperRecipes = new DBHelperRecipes(this);
        try {
            // Copies the bundled database into place on first run; the open call that follows
            // needs the file to exist.
            dbHelperRecipes.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        dbHelperRecipes.openDataBase();
        // Row columns follow getRecipe's SELECT: 0 id, 1 name, 2 image name, 3 text; the key must
        // match a recipe, since an empty result makes get(0) throw.
        ArrayList<Object> row = dbHelperRecipes.getRecipe(getIntent().getStringExtra("key")).get(0);
        dbHelperRecipes.close();

        ImageView image = findViewById(R.id.image);
        image.setImageResource(getResources().getIdentifier(row.get(2).toString(), "drawable", getPackageName()));
        ((TextView) findViewById(R.id.name)).setText(row.get(1).toString());
        ((TextView) findViewById(R.id.text)).setText(row.get(3).toString());
    }
}
