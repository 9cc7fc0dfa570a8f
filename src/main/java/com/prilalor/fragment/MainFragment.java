/*
 * Reads the user's wallet balance once into Common.editor, storing "0" and writing 0 to the
 * database when the user has none. It also listens to the categories node ordered by "order". The
 * child listener keeps mCategoryIds and the static mCategories aligned, fills in each
 * application's uid and category_uid from the snapshot keys, and calls init to rebuild the tab
 * adapter and tab strip. A one-shot value listener calls init once the initial children have
 * arrived, and onStop passes the child listener to removeEventListener.
 */
package com.prilalor.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prilalor.Common;
import com.prilalor.R;
import com.prilalor.adapter.MainTabAdapter;
import com.prilalor.model.App;
import com.prilalor.model.Category;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the category list, ordered by "order", and builds one tab per category. The shared static
 * mCategories is what CategoryFragment reads by position.
 */
public class MainFragment extends Fragment {

    /**
     * Points at apps/categories.
     */
    DatabaseReference ref;
    public TabLayout tab_layout;
    public ViewPager viewPager;
    public String[] tabs;
    private Activity activity;
    RelativeLayout main_layout;
    ProgressBar progressBar;
    ChildEventListener cel;

    private List<String> mCategoryIds = new ArrayList<>();
    /**
     * Static, and replaced by a new list on each onCreateView, so CategoryFragment reads whatever
     * list the latest MainFragment built.
     */
    public static List<Category> mCategories = new ArrayList<>();
    public List<App> recent_apps = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("main fragment opened");
        activity = getActivity();
        setHasOptionsMenu(true);
        ref = FirebaseDatabase.getInstance().getReference().child("apps").child("categories");
        // keepSynced makes the database client keep this location cached and up to date even when
        // no listener is active.
        ref.keepSynced(true);

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewPager);
        progressBar = rootView.findViewById(R.id.progressBar);
        main_layout = rootView.findViewById(R.id.main_layout);

        // Common.currentUser must be set before this view is created, because its uid selects the
        // user node.
        FirebaseDatabase.getInstance().getReference().child("users").child(Common.currentUser.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println("We're done loading the initial wallet balance");
                        if (dataSnapshot.hasChild("wallet_balance")) {
                            int wallet_balance = dataSnapshot.child("wallet_balance").getValue(Integer.class);
                            // The number is cached as a string and committed at once; for example,
                            // a balance of 25 is stored as "25".
                            Common.editor.putString("wallet_balance", "" + wallet_balance).commit();
                        } else {
                            // A missing balance is cached as "0" and also written to the database
                            // as 0, so the next load finds the child.
                            Common.editor.putString("wallet_balance", "0").commit();
                            FirebaseDatabase.getInstance().getReference().child("users").child(Common.currentUser.getUid())
                                    .child("wallet_balance").setValue(0);
                        }

                    }
                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });

        cel = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {

                Category category = dataSnapshot.getValue(Category.class);

                Log.d("TAG", "Category onChildAdded:" + dataSnapshot.getKey());
                // Keys are appended in delivery order, which follows the "order" query. Index i in
                // mCategoryIds matches index i in mCategories and the tab at i.
                mCategoryIds.add(dataSnapshot.getKey());

                category.uid = dataSnapshot.getKey();
                // Application snapshots are walked in the same order as category.applications, so
                // the i-th child key becomes the uid of the i-th application; this relies on the
                // two having the same length and order.
                int index = 0;
                for (DataSnapshot app_snapshot : dataSnapshot.child("applications").getChildren()) {
                    category.applications.get(index).uid = app_snapshot.getKey();
                    category.applications.get(index).category_uid = dataSnapshot.getKey();
                    index++;
                }
                mCategories.add(category);
                // A category added after the initial load gets its tab; the pager keeps its page.
                if (viewPager.getAdapter() != null) {
                    int mypage = viewPager.getCurrentItem();
                    // init sets a new adapter on the pager, so the current page is read before the
                    // call and set again after it.
                    init();
                    viewPager.setCurrentItem(mypage);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d("TAG", "onChildChanged:" + dataSnapshot.getKey());

                Category newCategory = dataSnapshot.getValue(Category.class);
                String categoryKey = dataSnapshot.getKey();

                // An unknown key is only logged, and the tabs stay as they were.
                int categoryIndex = mCategoryIds.indexOf(categoryKey);
                if (categoryIndex > -1) {
                    newCategory.uid = dataSnapshot.getKey();

                    int index = 0;
                    for (DataSnapshot app_snapshot : dataSnapshot.child("applications").getChildren()) {
                        newCategory.applications.get(index).uid = app_snapshot.getKey();
                        newCategory.applications.get(index).category_uid = dataSnapshot.getKey();
                        index++;
                    }

                    // The replaced entry keeps its index, so its tab position is unchanged; init
                    // then rebuilds every tab from the updated list.
                    mCategories.set(categoryIndex, newCategory);
                    System.out.println(categoryIndex + " : " + viewPager.getCurrentItem());
                    // A failure while rebuilding is only printed, and the list change is kept.
                    try {
                        int mypage = viewPager.getCurrentItem();
                        init();
                        viewPager.setCurrentItem(mypage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("TAG", "onChildChanged:unknown_child:" + categoryKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("TAG", "onChildRemoved:" + dataSnapshot.getKey());

                // A category was removed, use the key to determine if we are holding it
                // and if so remove it.
                String categoryKey = dataSnapshot.getKey();

                // Removal updates the lists, then init rebuilds the tabs to match them.
                int categoryIndex = mCategoryIds.indexOf(categoryKey);
                if (categoryIndex > -1) {
                    // Remove data from the lists
                    mCategoryIds.remove(categoryIndex);
                    mCategories.remove(categoryIndex);
                    // Unlike add and change, this path does not save or restore the selected page
                    // around init.
                    init();
                } else {
                    Log.w("TAG", "onChildRemoved:unknown_child:" + categoryKey);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d("TAG", "onChildMoved:" + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("TAG", "postComments:onCancelled", databaseError.toException());
            }
        };

        // The lists are reset before the listener is attached, so a rebuilt view does not append
        // to the previous categories.
        mCategoryIds = new ArrayList<>();
        mCategories = new ArrayList<>();
        ref.orderByChild("order").addChildEventListener(cel);

        // Fires after the initial child events, so init sees the full list. A cancelled load
        // builds the tabs of what has arrived and hides the spinner.
        ref.orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                System.out.println("We're done loading the initial " + dataSnapshot.getChildrenCount() + " items");
                init();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                init();
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the child listener is passed to removeEventListener here; onCreateView creates and
        // attaches a new one each time the view is built.
        ref.removeEventListener(cel);
    }

    /**
     * Rebuilds the adapter and all tabs from mCategories. It replaces the page-change listener of
     * the previous call.
     */
    public void init(){
        System.out.println("mCategories.size() : " + mCategories.size());
        // The page count given to MainTabAdapter is the current list size; for example, 4
        // categories give 4 pages and 4 tabs.
        MainTabAdapter homeAdapter = new MainTabAdapter(getFragmentManager(), mCategories.size());
        viewPager.setAdapter(homeAdapter);
        // Clearing first stops repeated init calls from stacking TabLayoutOnPageChangeListeners on
        // the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        // Tabs are removed and added again rather than updated, so tab i always shows
        // mCategories.get(i).
        tab_layout.removeAllTabs();

        ArrayList<String> TabName = new ArrayList<>();

        for (int i = 0; i < mCategories.size(); i++) {
            TabName.add(mCategories.get(i).name);
        }

        // toArray fills the pre-sized array, giving one name per category in list order.
        tabs  = new String[TabName.size()];
        tabs = TabName.toArray(tabs);

        tab_layout.setSmoothScrollingEnabled(true);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tab count and order follow mCategories, matching the page count passed to MainTabAdapter.
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);

        int index = 0;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Padding and text colors are applied again on each pass; only the addTab call differs
        // from one tab to the next.
        for (String tab_name : tabs) {
            tab_layout.addTab(tab_layout.newTab().setText(tab_name));
            tab_layout.setPadding(8, 0, 8, 0);
            tab_layout.setTabTextColors(Color.parseColor("#b3ffffff"), Color.parseColor("#ffffff"));
            index++;
        }

        // Tab taps and reselections move the pager. Together with the page-change listener above,
        // this keeps tabs and pages in step both ways, and each init replaces the earlier tab
        // listener.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // The layout is shown and the spinner hidden on every init, including after a cancelled
        // load.
        main_layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This screen shows the wallet and share actions and hides wallet history, so the menu
        // must contain all three items.
        menu.findItem(R.id.wallet).setVisible(true);
        menu.findItem(R.id.share).setVisible(true);
        menu.findItem(R.id.wallet_history).setVisible(false);
    }
}
