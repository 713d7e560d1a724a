/*
 * Builds the home screen: a slide pager that turns itself every six seconds, a horizontal row of
 * categories and a two-column staggered grid of recipes, all read from a local database through
 * DBHelperRecipes. onViewCreated wires the views and opens the database, then loadSub starts
 * GetCategories, whose onPostExecute starts GetRecipes, so on first load recipes are read only
 * after itemSub is filled. A tap on a recipe goes through a click counter kept in preferences,
 * which decides whether a preloaded interstitial ad is shown before ActivityDetail opens.
 * Separately, getUniqueId fetches the advertising ID off the main thread and writes the saved
 * messaging token to Firebase.
 */
package com.tortafen.fast.food.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.tortafen.fast.food.R;
import com.tortafen.fast.food.activities.ActivityDetail;
import com.tortafen.fast.food.adapters.AdapterRecyclerCategory;
import com.tortafen.fast.food.adapters.AdapterRecyclerRecipe;
import com.tortafen.fast.food.adapters.AdapterSlide;
import com.tortafen.fast.food.data.DataRecipe;
import com.tortafen.fast.food.data.DataSub;
import com.tortafen.fast.food.utils.DBHelperRecipes;
import com.tortafen.fast.food.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.relex.circleindicator.CircleIndicator;

/**
 * The recipe adapter is handed this fragment as its click listener, but the empty onClick leaves
 * recipe taps to the RecyclerTouchListener attached in onViewCreated.
 */
public class MainFragment extends Fragment implements AdapterRecyclerRecipe.ClickListener {

    @Override
    public void onClick(int position, DataRecipe dataRecipe){

    }

    RecyclerView recSub, recRecipe;
    private InterstitialAd interstitialAd;
    AdapterRecyclerRecipe adapterRecipe;
    AdapterRecyclerCategory adapterSub;
    private Activity mActivity;
    ViewPager mPager;
    CircleIndicator indicator;
    /**
     * Static, so the slide position is shared by all instances of this fragment and outlives a
     * rebuilt view; onViewCreated sets it back to 0.
     */
    private static int currentPage;
    public SwipeRefreshLayout swipeContainer;
    private DBHelperRecipes mDBhelperRecipes;
    private ArrayList<Integer> SlideArray = new ArrayList<>();
    /**
     * Filled by GetCategories and shown by adapterSub; category taps index into this same list.
     */
    List<DataSub> itemSub = new ArrayList<>();
    /**
     * Handed to adapterRecipe at construction; GetRecipes refills this list in place instead of
     * replacing it.
     */
    List<DataRecipe> itemRecipe = new ArrayList<>();
    private String mAdvertisingId;
    private AdRequest interstitialAdRequest;
    private AdView mAdView;
    /**
     * Holds the "trigger" preference as read on the latest recipe click.
     */
    private int interstitialTrigger;
    private CircleProgressBar mPrgLoading;
    private AppBarLayout mAppBar;
    private Timer swipeTimer;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so preference access and ad loading can reach the host activity through mActivity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeContainer = view.findViewById(R.id.swipe_refresh);
        swipeContainer.setOnRefreshListener(() -> {

            // GetRecipes reads the recipes in the background and swaps them into itemRecipe when done.
            loadRecipe();

            // The spinner is hidden after a fixed 3000 ms, whether or not GetRecipes has finished
            // by then.
            new Handler().postDelayed(() -> swipeContainer.setRefreshing(false), 3000);
        });

        mAdView = view.findViewById(R.id.adView);
        loadBannerAd();

        mAppBar = view.findViewById(R.id.appbar_layout);
        mPrgLoading = view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.accent_color);

        currentPage = 0;
        // Cleared before the refill so a rebuilt view does not end up with the five slides twice.
        SlideArray.clear();

        Integer[] SlideIndex = {R.drawable.salad, R.drawable.spagheti, R.drawable.cake, R.drawable.juice, R.drawable.pizza};
        for (int i = 0; i < SlideIndex.length; i++) {
            SlideArray.add(SlideIndex[i]);
        }
        mPager = view.findViewById(R.id.pager);
        mPager.setAdapter(new AdapterSlide(getActivity(), SlideArray));
        indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // Created on the main thread here, so it posts to the main looper; the Timer thread must
        // go through it because the ViewPager may only be changed on the UI thread.
        final Handler handler = new Handler();
        // currentPage is post-incremented, so with five slides the timer shows 0 to 4; when it
        // reaches 5 it is reset to 0 before slide 0 is shown again and becomes 1.
        final Runnable Update = () -> {
            if (currentPage == SlideIndex.length) {
                currentPage = 0;
            }
            mPager.setCurrentItem(currentPage++, true);
        };

        swipeTimer = new Timer();
        // First tick after 6000 ms, then every 6000 ms, until onDestroyView cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 6000, 6000);

        // onViewCreated can run again for the same instance when its view is rebuilt, so a helper
        // opened earlier is closed before a new one replaces it.
        if (mDBhelperRecipes != null) {
            mDBhelperRecipes.close();
        }
        mDBhelperRecipes = new DBHelperRecipes(getActivity());

        // createDataBase runs before openDataBase; an IOException is turned into an Error, which
        // stops the app instead of letting it run without data.
        try {
            mDBhelperRecipes.createDataBase();
            mDBhelperRecipes.openDataBase();
        } catch (IOException mIOException) {
            throw new Error("Unable to create database");
        }

        adapterSub = new AdapterRecyclerCategory(getContext(), itemSub);
        recSub = view.findViewById(R.id.recSub);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recSub.setLayoutManager(layoutManager);
        recSub.setItemAnimator(new DefaultItemAnimator());
        recSub.setAdapter(adapterSub);
        // Tap positions come from RecyclerTouchListener and are used as indexes into itemSub.
        recSub.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recSub, new ClickListener() {
            public void onClick(View view, final int position) {
                DataSub dataCat = itemSub.get(position);
                String catId = dataCat.getSub_id();
                String catName = dataCat.getSub_name();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FragmentCategories fragmentCategories = new FragmentCategories();

                // FragmentCategories gets the category id under "key", the literal "sub" under
                // "page" and the category name under "sub".
                Bundle args = new Bundle();
                args.putString("key", catId);
                args.putString("page", "sub");
                args.putString("sub", catName);
                fragmentCategories.setArguments(args);

                transaction.replace(R.id.nav_host_fragment, fragmentCategories);
                transaction.commit();
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            }

            public void onLongClick(View view, int position) {
            }
        }));

        adapterRecipe = new AdapterRecyclerRecipe(getContext(), itemRecipe, this);
        recRecipe = view.findViewById(R.id.recRecipe);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recRecipe.setLayoutManager(staggeredGridLayoutManager);
        recRecipe.setItemAnimator(new DefaultItemAnimator());
        recRecipe.setAdapter(adapterRecipe);
        recRecipe.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recRecipe, new ClickListener() {
            @Override
            public void onClick(View clickedView, final int position) {

                // Every fourth recipe click shows the interstitial, if one is loaded
                interstitialTrigger = Utils.loadPreferences("trigger", mActivity);
                // Worked example: with the counter at 0, three clicks store 1, 2 and 3; the next
                // click reads 3 and, if an ad has loaded, resets the counter and shows the ad.
                if (interstitialTrigger == 3 && interstitialAd != null) {
                    // The callback is set before show so that dismissal of the ad, or a failure to
                    // show it, still opens the tapped recipe.
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");

                                    String mCurrentKey = itemRecipe.get(position).getRecipe_id();
                                    final Intent intent = new Intent(getActivity(), ActivityDetail.class);
                                    intent.putExtra("key", mCurrentKey);
                                    // ActivityDetail receives the recipe id under "key" and a
                                    // fixed parent name; each path that opens the detail screen
                                    // sends the same two extras.
                                    intent.putExtra("parent_activity", "activities.MenuActivity");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG", "The ad failed to show.");
                                    // Falls through to the dismiss path so the user still reaches
                                    // the recipe when the ad cannot be shown.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                    // The counter is reset before the ad is shown.
                    Utils.savePreferences("trigger", 0, mActivity);

                    if (interstitialAd != null) {
                        interstitialAd.show(getActivity());
                    } else {
                        String mCurrentKey = itemRecipe.get(position).getRecipe_id();
                        final Intent intent = new Intent(getActivity(), ActivityDetail.class);
                        intent.putExtra("key", mCurrentKey);
                        intent.putExtra("parent_activity", "activities.MenuActivity");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }

                } else {
                    // Any click that does not show an ad raises the stored counter by one and
                    // opens the recipe at once.
                    Utils.savePreferences("trigger", interstitialTrigger+1, mActivity);

                    String mCurrentKey = itemRecipe.get(position).getRecipe_id();
                    final Intent intent = new Intent(getActivity(), ActivityDetail.class);
                    intent.putExtra("key", mCurrentKey);
                    intent.putExtra("parent_activity", "activities.MenuActivity");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Starts the GetCategories then GetRecipes chain that fills both lists.
        loadSub();

        getUniqueId();

    }

    /**
     * Writes uid, token and advertising ID as three children under tbl_fcm_token/<uid>.
     * getCurrentUser returns null when no user is signed in, and the exception that follows is
     * caught by getUniqueId, the caller shown here.
     */
    private void saveTokenToServer(String token) {
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("tbl_fcm_token");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mRef.child(uid).child("uid").setValue(uid);
        mRef.child(uid).child("user_android_token").setValue(token);
        mRef.child(uid).child("user_unique_id").setValue(mAdvertisingId);
    }

    public void getUniqueId() {
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so a one-thread
        // executor runs it; shutdown right after execute lets that single task finish and then
        // frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
                mAdvertisingId = adInfo != null ? adInfo.getId() : null;
                Log.i("FAST_FOOD_LOG", "UIDMY: " + mAdvertisingId);
                // The token is written only when both the advertising ID and the stored token are
                // non-empty.
                if (!TextUtils.isEmpty(mAdvertisingId)) {
                    String mTokenToSave = getActivity().getSharedPreferences("pref_fast_food", Context.MODE_PRIVATE).getString("user_android_token", null);
                    if (!TextUtils.isEmpty(mTokenToSave)) {
                        saveTokenToServer(mTokenToSave);
                    }
                }
            } catch (Exception e) {
                // Any failure in the lookup or the write is only logged; the screen carries on
                // without it.
                Log.e(MainFragment.class.getName(), e.getMessage());
            }

            handler.post(() -> {

            });
        });
        executor.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh interstitial is requested on every resume; it arrives asynchronously, so a click
        // before it loads sees null and opens the recipe directly.
        loadInterstitialAd();
    }

    private void loadSub() {
        // Cleared on the main thread before the task adds rows, so repeated loads do not duplicate
        // categories.
        itemSub.clear();
        new GetCategories().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadRecipe() {
        new GetRecipes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class GetCategories extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar replaces the app bar while the categories load.
            mPrgLoading.setVisibility(View.VISIBLE);
            mAppBar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Rows are added to itemSub from the background thread; the adapter is told only
            // afterwards, in onPostExecute.
            getSubDataFromDatabase("1");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapterSub.notifyDataSetChanged();
            // Starting GetRecipes only now means itemSub is already filled when it picks a
            // category index.
            loadRecipe();
            // The progress bar goes and the app bar returns only after both adapters have been
            // queued for their lists.
            mPrgLoading.setVisibility(View.GONE);
            mAppBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the recipes in the background after a 100 ms pause, then puts them in itemRecipe and
     * notifies the adapter on the main thread.
     */
    public class GetRecipes extends AsyncTask<Void, Void, List<DataRecipe>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataRecipe> doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String catId = "1";
            // The index runs from 0 to size minus 1 and is turned into text: with six categories
            // catId is one of "0" to "5"; with none it stays "1".
            if (!itemSub.isEmpty()) {
                Random random = new Random();
                int indexCat = random.nextInt(itemSub.size());
                catId = String.valueOf(indexCat);
            }
            return getRecipeDataFromDatabase(catId);
        }

        @Override
        protected void onPostExecute(List<DataRecipe> result) {
            super.onPostExecute(result);
            // Clearing and refilling on the main thread keeps the list object that adapterRecipe
            // was built with.
            itemRecipe.clear();
            itemRecipe.addAll(result);
            adapterRecipe.notifyDataSetChanged();
        }
    }

    private void getSubDataFromDatabase(String catId) {
        List<DataSub> items = new ArrayList<>();
        // Columns 0, 1 and 2 of each row are read as id, name and image, each through toString.
        final ArrayList<ArrayList<Object>> data = mDBhelperRecipes.getAllSubData();
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Object> row = data.get(i);
            String id = row.get(0).toString();
            String title = row.get(1).toString();
            String image = row.get(2).toString();
            DataSub dataSub = new DataSub();
            dataSub.setSub_id(id);
            dataSub.setSub_name(title);
            dataSub.setSub_image(image);
            itemSub.add(dataSub);
        }
    }

    /**
     * Builds one DataRecipe per row returned by getAllRecipes; the growing list is shuffled after
     * each add, so the order returned is random.
     */
    private List<DataRecipe> getRecipeDataFromDatabase(String catId) {
        List<DataRecipe> items = new ArrayList<>();
        final ArrayList<ArrayList<Object>> data = mDBhelperRecipes.getAllRecipes();

        for (int i = 0; i < data.size(); i++) {
            ArrayList<Object> row = data.get(i);
            String id = row.get(0).toString();
            String title = row.get(1).toString();
            String image = row.get(2).toString();

            DataRecipe dataRecipe = new DataRecipe();
            dataRecipe.setRecipe_id(id);
            dataRecipe.setRecipe_name(title);
            dataRecipe.setRecipe_image(image);
            items.add(dataRecipe);
            Collections.shuffle(items);
        }
        return items;
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so Update is no longer posted to a pager whose view is gone.
        swipeTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closed only when still open, since onViewCreated may already have closed an earlier
        // helper.
        if (mDBhelperRecipes != null && mDBhelperRecipes.isDatabaseOpen()) {
            mDBhelperRecipes.close();
        }
        super.onDestroy();
    }

    //// Inner classes Region ////
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener calls, finding the child under the
     * touch point and passing its adapter position.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            // A long press is mapped to the child under the press point; presses
                            // between items give no child and are ignored.
                            View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                            if (child != null && clicklistener != null) {
                                clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                            }
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // Returning true makes gestureDetector.onTouchEvent report true for
                            // the up event that ends a tap, which is when onInterceptTouchEvent
                            // fires onClick.
                            return true;
                        }
                    });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returns false on every event so the RecyclerView keeps scrolling and its children
            // keep their own touch handling.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from resources; a loaded ad is stored in interstitialAd for the
        // next qualifying click, and a failed load leaves it null.
        InterstitialAd.load(getActivity(),mActivity.getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(MainFragment.class.getName(), "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(MainFragment.class.getName(), loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });



    }

}
