/*
 * Starts the home screen through AppTest.startHome and prints the names in the category and recipe
 * lists, one println each.
 */
package com.tortafen.fast.food;

import com.tortafen.fast.food.activities.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MenuActivity activity = AppTest.startHome().get();
        // Only attached rows are listed, in child order.
        System.out.println("Categories: " + AppTest.shownNames(activity.findViewById(R.id.recSub)));
        System.out.println("Recipes: " + AppTest.shownNames(activity.findViewById(R.id.recRecipe)));
    }
}
