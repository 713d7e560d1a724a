/*
 * Robolectric tests that drive the app's screens and compare what their lists show with direct
 * queries on recipes.db, the copy the app makes in its database folder. startHome builds the home
 * screen and waits until the recipe list is filled; tap, shownNames and names supply the actions
 * and the expected values. waitFor polls by sleeping and advancing the main looper, so work posted
 * from background threads can finish. Several tests expect the bundled data, such as a first
 * category "Salads", a second "Pasta" with category id 2, and recipe 3 "Spaghetti Bolognese".
 */
package com.tortafen.fast.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.tortafen.fast.food.activities.ActivityDetail;
import com.tortafen.fast.food.activities.MenuActivity;
import com.tortafen.fast.food.fragments.FragmentCategories;
import com.tortafen.fast.food.fragments.MainFragment;
import com.tortafen.fast.food.fragments.SearchFragment;
import com.tortafen.fast.food.utils.DBHelperRecipes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Polls up to 300 times; each round sleeps 50 ms for other threads and advances the main
     * looper 50 ms to run posted work, about 15 s in all, then fails if the condition still does
     * not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    static ActivityController<MenuActivity> startHome() throws InterruptedException {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        waitForHome(controller.get());
        return controller;
    }

    static void waitForHome(MenuActivity activity) throws InterruptedException {
        // Counts only the row views currently attached, so it matches the table only when every
        // recipe row is laid out.
        waitFor(() -> shownNames(activity.findViewById(R.id.recRecipe)).size() == names("SELECT name FROM recipe").size());
    }

    /**
     * Opens the same file DBHelperRecipes copies, through the application's database path; flags
     * choose read-only or read-write.
     */
    static SQLiteDatabase database(int flags) {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("recipes.db").getPath(), null, flags);
    }

    static List<String> names(String sql) {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = database(SQLiteDatabase.OPEN_READONLY); Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /**
     * Reads the name TextView of each attached child in child order, not adapter order.
     */
    static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static void tap(RecyclerView list, int index) {
        // Idles one second first so pending posted work, such as layout, has run before the
        // child's bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View child = list.getChildAt(index);
        // The touch lands at the child's centre, in the list's coordinates.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View posts its click on ACTION_UP, so the looper must idle for the listener to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static SharedPreferences preferences() {
        // Same file name as Utils uses; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_fast_food", 0);
    }

    @Test
    public void launcherShowsHomeScreen() {
        // Checks the hosted fragment straight after setup, without waiting for the lists.
        assertTrue(shown(Robolectric.buildActivity(MenuActivity.class).setup().get()) instanceof MainFragment);
    }

    @Test
    public void slideshowHoldsFiveSlidesAndMovesOn() throws InterruptedException {
        MenuActivity activity = startHome().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Five slides and five indicator views, one per slide.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        // Earlier tests' timers share the page count.
        waitFor(() -> pager.getCurrentItem() != 0);
    }

    @Test
    public void homeShowsSpinnerThenCategories() throws InterruptedException {
        // Stopping after start leaves the loading spinner shown and the app bar hidden; postCreate
        // through visible then lets loading finish.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).create().start();
        MenuActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prgLoading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.appbar_layout).getVisibility());
        controller.postCreate(null).resume().visible();
        waitForHome(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.prgLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbar_layout).getVisibility());
        RecyclerView recSub = activity.findViewById(R.id.recSub);
        // The adapter count, not the attached views, is compared with the category table.
        assertEquals(names("SELECT name FROM category").size(), recSub.getAdapter().getItemCount());
        assertEquals("Salads", shownNames(recSub).get(0));
    }

    @Test
    public void homeShowsAllRecipes() throws InterruptedException {
        MenuActivity activity = startHome().get();
        // Compared as sets, so order does not matter and repeated names collapse.
        assertEquals(new HashSet<>(names("SELECT name FROM recipe")), new HashSet<>(shownNames(activity.findViewById(R.id.recRecipe))));
    }

    @Test
    public void pullToRefreshReloadsRecipes() throws Exception {
        MenuActivity activity = startHome().get();
        try (SQLiteDatabase db = database(SQLiteDatabase.OPEN_READWRITE)) {
            // Written straight to the file behind the app's back, so only a reload can show the
            // new recipe.
            db.execSQL("INSERT INTO recipe (category_id, name, image, text) VALUES (?, ?, ?, ?)", new Object[]{1, "Tuna Salad", "salad", "Tuna."});
        }
        // Robolectric doesn't finish a pull's animation: call the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is SwipeRefreshLayout's private field holding the refresh listener set by the
        // app.
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh));
        // A second pull while the first load runs.
        refresh.onRefresh();
        refresh.onRefresh();
        RecyclerView recRecipe = activity.findViewById(R.id.recRecipe);
        waitFor(() -> shownNames(recRecipe).contains("Tuna Salad"));
        // After the new row shows, a 500 ms sleep and an idle let a second load finish, and the
        // count must still equal the table, so the two overlapping pulls must not leave rows
        // twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(names("SELECT name FROM recipe").size(), recRecipe.getAdapter().getItemCount());
    }

    @Test
    public void categoryTapOpensItsRecipesAndBackReturns() throws InterruptedException {
        MenuActivity activity = startHome().get();
        // Counts Timer- threads before leaving home.
        long timers = timers();
        // Index 1 is the second category, expected to be "Pasta" with category_id 2.
        tap(activity.findViewById(R.id.recSub), 1);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof FragmentCategories);
        assertEquals("Pasta", activity.getTitle().toString());
        assertEquals(names("SELECT name FROM recipe WHERE category_id = 2"), shownNames((RecyclerView) fragment.requireView()));
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MainFragment);
        waitForHome(activity);
        // After Back and a reload of home, the count of Timer- threads must fall back to no more
        // than before the tap.
        waitFor(() -> timers() <= timers);
    }

    static long timers() {
        // java.util.Timer names its thread "Timer-" plus a number, so this counts live Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void everyFourthRecipeTapShowsTheInterstitialFirst() throws InterruptedException {
        MenuActivity activity = startHome().get();
        RecyclerView recRecipe = activity.findViewById(R.id.recRecipe);
        // The first three taps each start ActivityDetail at once and raise the stored "trigger"
        // count to 1, 2 and 3.
        for (int count = 1; count <= 3; count++) {
            tap(recRecipe, 0);
            assertEquals(ActivityDetail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(count, preferences().getInt("trigger", 0));
        }
        // The fourth tap, on row 3, sets "trigger" back to 0 and still starts ActivityDetail;
        // building that activity from its intent must show row 3's name.
        tap(recRecipe, 3);
        assertEquals(0, preferences().getInt("trigger", 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        TextView name = Robolectric.buildActivity(ActivityDetail.class, detail).setup().get().findViewById(R.id.name);
        assertEquals(shownNames(recRecipe).get(3), name.getText().toString());
    }

    @Test
    public void bannerLoadsAndEveryResumeLoadsAnInterstitial() throws InterruptedException {
        ActivityController<MenuActivity> controller = startHome();
        MenuActivity activity = controller.get();
        // The banner's loadAd sets its text to "Ad".
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        // A shown ad is dropped: the second comes from the resume's load.
        for (int resumes = 0; resumes < 2; resumes++) {
            // Setting "trigger" to 3 makes the next tap the fourth, which must reset it to 0;
            // pause and resume run between the passes.
            preferences().edit().putInt("trigger", 3).commit();
            tap(activity.findViewById(R.id.recRecipe), 0);
            assertEquals(0, preferences().getInt("trigger", 0));
            controller.pause().resume();
        }
    }

    @Test
    public void pushTokenIsSavedForTheSignedInUserOnly() throws InterruptedException {
        // The token is stored before start; with no signed-in user nothing may be written.
        preferences().edit().putString("user_android_token", "token-1").commit();
        startHome();
        Map<String, Object> values = FirebaseDatabase.getInstance().values;
        assertTrue(values.isEmpty());

        // Signs a user in by setting currentUser directly; the second start then must write uid,
        // token and a unique id under tbl_fcm_token/user-1.
        FirebaseAuth.getInstance().currentUser = new FirebaseUser("user-1");
        startHome();
        waitFor(() -> values.size() == 3);
        assertEquals("user-1", values.get("tbl_fcm_token/user-1/uid"));
        assertEquals("token-1", values.get("tbl_fcm_token/user-1/user_android_token"));
        assertFalse(((String) values.get("tbl_fcm_token/user-1/user_unique_id")).isEmpty());
    }

    @Test
    public void searchListsAllRecipesWithItsToolbarHidden() throws InterruptedException {
        ActivityController<MenuActivity> controller = startHome();
        MenuActivity activity = controller.get();
        // clickMenuItem goes through onOptionsItemSelected, which replaces home with the search
        // screen.
        shadowOf(activity).clickMenuItem(R.id.search);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SearchFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The recipe list is a child fragment of the search screen, in item_container.
        Fragment list = shown(activity).getChildFragmentManager().findFragmentById(R.id.item_container);
        assertEquals(names("SELECT name FROM recipe").size(), ((RecyclerView) list.requireView()).getAdapter().getItemCount());
        // Turning the device keeps one list.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the restored search screen must hold exactly one child fragment, not a
        // restored one plus a new one.
        assertEquals(1, shown(controller.get()).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void detailShowsTheRecipeOfItsKey() {
        // The key is a string, as FragmentCategories passes it; "3" must be Spaghetti Bolognese.
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("key", "3")).setup().get();
        assertEquals("Spaghetti Bolognese", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text)).getText().toString().contains("300 g minced beef"));
    }

    @Test
    public void databaseIsOpenWhileHomeLivesAndClosedAfter() throws Exception {
        ActivityController<MenuActivity> controller = startHome();
        // Reads MainFragment's private helper field by reflection.
        Field field = MainFragment.class.getDeclaredField("mDBhelperRecipes");
        field.setAccessible(true);
        DBHelperRecipes helper = (DBHelperRecipes) field.get(shown(controller.get()));
        assertTrue(helper.isDatabaseOpen());
        // Destroying the activity must close the helper's database.
        controller.destroy();
        assertFalse(helper.isDatabaseOpen());
    }
}
