/*
 * Builds one category page from the shared MainFragment.mCategories list at the POSITION argument.
 * It sorts the category's applications, logs a select-content analytics event, fills an expandable
 * grid and, when the category has offers, sets up a banner pager with a circle indicator. The
 * pager advances through a Timer whose ticks are posted to a Handler: init prepares the Runnable
 * and a Timer, onResume schedules a fresh Timer, and onStop and onDetach cancel it. Tapping a
 * banner stores the offer in Common and opens AppActivity with its url when a connection is
 * present.
 */
package com.prilalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.prilalor.AppActivity;
import com.prilalor.Common;
import com.prilalor.MainActivity;
import com.prilalor.R;
import com.prilalor.Utils.ExpandableHeightGridView;
import com.prilalor.adapter.CategoryAdapter;
import com.prilalor.model.Category;
import com.prilalor.model.Offer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Shows one category: a grid of its applications and, when it has offers, an auto-advancing pager
 * of offer banners. The category comes from MainFragment.mCategories at the POSITION argument.
 */
public class CategoryFragment extends Fragment {

    View rootView;
    Intent offer_intent;
    /**
     * Index of the banner on screen; it starts at -1 so that the first Update tick, which
     * increments first, lands on page 0.
     */
    private int currentViewPage = -1;
    /**
     * Size of my_offers, used by Update to wrap back to the first banner.
     */
    private int total_offers = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only the most recently created instance is reachable through this static. update_offer
     * always acts on that last instance.
     */
    public static Fragment myFragment;
    private Category current_category;

    /**
     * Created inside init on the calling thread; the Timer's background thread posts Update
     * through it.
     */
    Handler handler;
    Timer swipeTimer;
    Runnable Update;
    /**
     * Holds the category's position from the arguments, not a pager page.
     */
    int currentPage;
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        myFragment = this;
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // The arguments must carry POSITION; a missing bundle would throw here, outside the try
        // below.
        currentPage = getArguments().getInt("POSITION");
        ExpandableHeightGridView gridView = rootView.findViewById(R.id.grid_view);
        gridView.setExpanded(true);
        gridView.setFocusable(false);
        offer_intent = new Intent(getActivity(), AppActivity.class);


        // An empty application list or any exception in this block makes the hosting activity
        // recreate, which rebuilds the whole screen.
        try {
            if (MainFragment.mCategories.get(currentPage).applications.size() == 0) {
                getActivity().recreate();
            } else {
                // sort_application runs on the shared list entry before the grid adapter is built
                // from its applications.
                MainFragment.mCategories.get(currentPage).sort_application();
                current_category = MainFragment.mCategories.get(currentPage);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, current_category.name);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CategoryPage");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                gridView.setAdapter(new CategoryAdapter(getActivity(), current_category.applications, current_category));

                if (current_category.offers != null) {
                    // set_offer_list runs before my_offers is read, since total_offers and the
                    // pager adapter both use my_offers.
                    current_category.set_offer_list();
                    total_offers = current_category.my_offers.size();
                    init();
                }
            }
        } catch (Exception e) {
            getActivity().recreate();
            // After a failure the view is returned early, which skips the pager visibility step
            // below.
            return rootView;
        }


        // The pager area is shown whenever offers is non-null, the same condition under which init
        // ran.
        if (MainFragment.mCategories.get(currentPage).offers == null) {
            rootView.findViewById(R.id.pager_rl).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.pager_rl).setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    /**
     * Attaches a new MyAdapter built from the current my_offers and links the indicator to it; it
     * runs from onCreateView and again through update_offer.
     */
    private void init() {
        mPager = rootView.findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(getActivity()));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                currentViewPage = pageNumber;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CircleIndicator indicator = rootView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);


        // The Runnable and Timer are created only when there is more than one offer; otherwise
        // this call does not create them and onResume schedules nothing new.
        if (current_category.offers.size() > 1) {
            /*After setting the adapter use the timer */
            handler = new Handler();
            Update = new Runnable() {
                public void run() {
                    // Example: with 3 offers the pages go 0, 1, 2, and then back to 0 because 3
                    // equals total_offers.
                    currentViewPage++;
                    if (currentViewPage == total_offers) {
                        currentViewPage = 0;
                    }
                    mPager.setCurrentItem(currentViewPage, true);
                }
            };
            // The Timer is only created here; it is scheduled in onResume.
            swipeTimer = new Timer();
        }
    }


    /**
     * Acts on the instance held in myFragment; any failure in the cast or in init, for example
     * when no instance exists yet, is only printed.
     */
    public static void update_offer() {
        try {
            ((CategoryFragment) myFragment).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null timer means init enabled auto-advance. The earlier timer is cancelled and a
        // fresh one made, because a cancelled one cannot be scheduled again. Pages advance every
        // 4 s after a 4 s delay, posted through the handler to the UI thread.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 4000, 4000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onStop and onDetach cancel the Timer, and a second cancel on the same Timer has no
        // effect.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }


    /**
     * Pages offer banners taken from current_category.my_offers when the adapter is built.
     */
    private class MyAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<Offer> images;
        private LayoutInflater inflater;
        AQuery aq;


        public MyAdapter(Context context) {
            this.context = context;
            // The list is held by reference, so getCount follows that list object's current size.
            this.images = current_category.my_offers;

            aq = new AQuery(context);

            inflater = LayoutInflater.from(context);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View myImageLayout = inflater.inflate(R.layout.slide, view, false);
            ImageView myImage = myImageLayout
                    .findViewById(R.id.image);

            // A cached image file is loaded directly at a target width of 500; otherwise the url
            // is fetched, with R.drawable.no_image passed as the fallback.
            File file = aq.getCachedFile(images.get(position).image);
            if (file == null) {
                aq.id(myImage).visibility(View.VISIBLE).image(images.get(position).image, false, false, 0, R.drawable.no_image).backgroundColor(Color.TRANSPARENT);
            } else {
                aq.id(myImage).image(file, 500).backgroundColor(Color.TRANSPARENT);
            }

            myImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.connectionDetector.isConnectingToInternet()) {

                        // The fragment's single offer_intent is reused for every tap, so its url
                        // extra is overwritten each time; Common.selected_app is cleared and
                        // selected_offer is set before the activity starts.
                        Common.selected_app = null;
                        Common.selected_offer = images.get(position);
                        offer_intent.putExtra("url", images.get(position).url);
                        startActivity(offer_intent);

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, images.get(position).url);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Offer Clicked");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, current_category.name);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } else
                        ((MainActivity) getActivity()).show_no_internet();
                }

            });
            // The view is added at index 0 of the container; the returned view is the object that
            // isViewFromObject compares and destroyItem removes.
            view.addView(myImageLayout, 0);
            return myImageLayout;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
}
