/*
 * Hosts the screens in nav_host_fragment: home is added once at start, and the options menu's
 * Search item swaps in the search screen on the back stack.
 */
package com.tortafen.fast.food.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.tortafen.fast.food.R;
import com.tortafen.fast.food.fragments.MainFragment;
import com.tortafen.fast.food.fragments.SearchFragment;

/**
 * The start: shows the home screen in nav_host_fragment; the menu's Search opens the search screen.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Skipped on recreation, when the fragment manager restores the shown fragment itself;
        // adding again would stack a second home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new MainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id R.id.search is what onOptionsItemSelected checks for.
        menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.search) {
            return super.onOptionsItemSelected(item);
        }
        // addToBackStack lets Back undo the replace and bring home back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, new SearchFragment()).addToBackStack(null).commit();
        return true;
    }
}
