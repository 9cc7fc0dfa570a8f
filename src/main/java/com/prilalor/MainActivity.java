/*
 * Hosts the signed-in main screen: a navigation drawer whose rows, the toolbar menu, the back
 * button and a stored preference all switch the page shown in frame_container through displayView.
 * onCreate sends users with no session to the splash screen, then builds the toolbar, the drawer
 * list and its header from the current user, loads the app settings once, and opens Home.
 * displayView records the current page in the static opened_fragment, which onBackPressed, the
 * drawer tap handler and onPostResume read to decide where to go next. Shared state lives in
 * Common: the current user, the loaded settings, and the preferences with their editor.
 */
package com.prilalor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.prilalor.Utils.ConnectionDetector;
import com.prilalor.Utils.ForceUpdateChecker;
import com.prilalor.Utils.OnItemClickListener;
import com.prilalor.Utils.SimpleDividerItem;
import com.prilalor.adapter.NavAdapter;
import com.prilalor.fragment.MainFragment;
import com.prilalor.fragment.OfferFragment;
import com.prilalor.fragment.ShareFragment;
import com.prilalor.fragment.WalletFragment;
import com.prilalor.fragment.WalletHistoryFragment;
import com.prilalor.model.AppSetting;
import com.prilalor.model.NavDrawerItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private NavAdapter navAdapter;

    private ArrayList<NavDrawerItem> navDrawerItems;
    private String[] navMenuTitles;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Code of the page on screen: 0 to 4 match drawer row positions, and 44 is wallet history.
     * Being static, it outlives a recreated activity within the same process.
     */
    public static int opened_fragment = 0;

    DrawerLayout mDrawerLayout;
    public Toolbar toolbar;
    Activity activity;
    private View navHeader;

    FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private NavigationView navigationView;

    private ActionBarDrawerToggle mDrawerToggle;

    private static FirebaseAuth mAuth;
    public static int selected_tab;

    public static ConnectionDetector connectionDetector;
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved pages are not restored: displayView(0) below opens Home afresh, and a restored
        // category page would look up categories that have not loaded yet.
        super.onCreate(null);
        // With no user in Common or in the auth session, the splash screen signs one in first,
        // before this screen asks for permissions or builds anything.
        if (Common.currentUser == null && FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        activity = this;
        connectionDetector=new ConnectionDetector(this);


        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();


        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        Common.mDatabase = FirebaseDatabase.getInstance().getReference();
        System.out.println("Database logs");

        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);


        toolbar = findViewById(R.id.toolbar);
        title_tv = findViewById(R.id.title_tv);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        navigationView = findViewById(R.id.navigation_drawer);

        navHeader = navigationView.getHeaderView(0);

        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.addItemDecoration(
                new SimpleDividerItem(getResources()));

        mRecyclerView.setHasFixedSize(true);



        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], R.drawable.ic_dashboard_black_24dp)); // Home
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], R.drawable.ic_local_offer_black_24dp));// Offers
        // An empty stored balance gives a plain wallet row; otherwise the row carries a badge with
        // the rupee sign before the stored text, so "150" shows as "₹150". Titles 2 and 5 of the
        // array are skipped, so row positions 0 to 4 line up with displayView cases 0 to 4.
        if(Common.prefs.getString("wallet_balance", "").isEmpty())
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], R.drawable.q));
        else
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], R.drawable.q, true, "\u20b9"+Common.prefs.getString("wallet_balance", "")));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], R.drawable.ic_menu_share));// Share
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], R.drawable.ic_exit_to_app_black_24dp));// Log Out


        TextView header_name = navHeader.findViewById(R.id.user_name);


        AQuery aq = new AQuery(this);


        // Keeps a user already held in Common and falls back to the signed-in Firebase user.
        if (Common.currentUser == null) {
            Common.currentUser = mAuth.getCurrentUser();
        }
        // Any exception while reading the display name, such as with no current user, leaves the
        // header showing "Welcome".
        try {
            header_name.setText(Common.currentUser.getDisplayName());

        } catch (Exception e) {
            header_name.setText("Welcome");

        }

        if (Common.currentUser.getPhotoUrl() != null) {


            String photo_url = Common.currentUser.getPhotoUrl().toString();


            File file = aq.getCachedFile(photo_url);


            // With no cached copy, the photo is fetched from its URL with the person icon as
            // fallback; otherwise the cached file is decoded at a target width of 200.
            if (file == null) {
                aq.id((ImageView) navHeader.findViewById(R.id.user_image_iv)).visibility(View.VISIBLE).image(photo_url, false, true, 0, R.drawable.ic_person_black_24dp).backgroundColor(Color.TRANSPARENT);
            } else {
                aq.id((ImageView) navHeader.findViewById(R.id.user_image_iv)).image(file, 200).backgroundColor(Color.TRANSPARENT);
            }


        }

        navAdapter = new NavAdapter(this, navDrawerItems);
        mRecyclerView.setAdapter(navAdapter);

        navAdapter.SetOnClickListner(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        mLayoutManager = new LinearLayoutManager(this); // Creating a layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager); // Setting the layout Manager
        mRecyclerView.setHasFixedSize(true);

        // Only a completed single tap reports true, so scrolls and flings through the drawer list
        // are not taken as row selections.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // On a tap over a row this consumes the event, closes the drawer and opens the tapped
        // position unless it is already the page on screen; tapping the current page only closes
        // the drawer. mDrawerLayout is assigned further down in onCreate, before any touch can
        // reach this listener.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                View child = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {

                    mDrawerLayout.closeDrawers();
                    if (opened_fragment != mRecyclerView.getChildPosition(child)) {
                        displayView(mRecyclerView.getChildPosition(child));

                    }

                    return true;

                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Both drawer transitions hide the soft keyboard of whichever view has focus and refresh
        // the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {

                View view = getCurrentFocus();
                if (view != null) {
                    hiddenKeyboard(view);
                }
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                View view = getCurrentFocus();
                if (view != null) {
                    hiddenKeyboard(view);
                }
                super.onDrawerClosed(drawerView);

                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();


        // The settings are loaded once per process and only when missing. share() asks the user to
        // try again until this load has finished.
        if (Common.appSetting == null) {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();


            firebaseDatabase.getReference().child("settings").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    System.out.println("We're done loading the initial wallet balance");
                    Common.appSetting = dataSnapshot.getValue(AppSetting.class);
                }

                // A cancelled read leaves Common.appSetting null, so share keeps asking the user
                // to try again.
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
        }


        displayView(0);

    }



    /**
     * Closes the soft keyboard attached to the given view's window, with no flags.
     */
    private void hiddenKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Switches to the page for the given code, sets the title and opened_fragment, and repaints
     * the drawer highlight. Elevation starts at 4 on each call and is set to 0 only for Home and
     * Share. Case 4 signs out and returns to the splash screen without creating a page, so no
     * transaction is committed for it; unknown codes change nothing but the row colours.
     */
    public void displayView(int position) {
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4);
        }

        switch (position) {
            case 0:
                opened_fragment = 0;
                title_tv.setText("PrilaLor");


                fragment = new MainFragment();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0);
                }


                transaction.addToBackStack("Home");
                break;

            case 1:
                opened_fragment = 1;
                title_tv.setText("Current Offers");

                fragment = new OfferFragment();

                transaction.addToBackStack("offers");

                break;


            case 2:
                title_tv.setText("Wallet");

                opened_fragment = 2;
                fragment = new WalletFragment();
                transaction.addToBackStack("favorites");

                break;

            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0);
                }
                title_tv.setText("Share");

                opened_fragment = 3;
                fragment = new ShareFragment();
                transaction.addToBackStack("WriteToUs");

                break;

            case 4:
                // Wipes all stored preferences, including the wallet balance and FragmentToOpen,
                // before signing out of Firebase.
                Common.editor.clear().commit();
                Common.currentUser = null;
                mAuth.signOut();
                Toast.makeText(activity, "You are logged out.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;

            case 44:

                title_tv.setText("Wallet History");

                opened_fragment = 44;
                fragment = new WalletHistoryFragment();
                transaction.addToBackStack("wallethistory");

                break;


            default:
                break;
        }


        // Every visible row is first greyed, then the row at index opened_fragment takes the
        // primary colour. With code 44, or fewer visible rows than the code, no row is
        // highlighted.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            ((TextView) mRecyclerView.getChildAt(i).findViewById(R.id.title)).setTextColor(Color.parseColor("#555555"));
            ((ImageView) mRecyclerView.getChildAt(i).findViewById(R.id.icon)).setColorFilter(Color.parseColor("#555555"));
        }

        if (mRecyclerView != null && mRecyclerView.getChildCount() > opened_fragment) {

            ((TextView) mRecyclerView.getChildAt(opened_fragment).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.colorPrimary));
            ((ImageView) mRecyclerView.getChildAt(opened_fragment).findViewById(R.id.icon)).setColorFilter(getResources().getColor(R.color.colorPrimary));
        }


        // Only a page that was actually created is put into frame_container; the back-stack name
        // added above goes with it.
        if (fragment != null) {
            fragmentManager = getSupportFragmentManager();
            transaction.replace(R.id.frame_container, fragment).commit();
        }
    }

    /**
     * Sends the referral text from the loaded settings to any app that accepts plain text, through
     * a chooser. It stops with a toast while the settings have not arrived.
     */
    public void share(View v) {
        if (Common.appSetting == null) {
            Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = Common.appSetting.refer_share_text;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkout PrilaLor");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Set by the first back press on Home; a second press while it is still true closes the
     * screen.
     */
    boolean wantToExit = false;

    /**
     * Back never pops the fragment back stack here: wallet history returns to Wallet, any other
     * page except Home returns to Home, and Home needs two presses. Each press on Home shows the
     * toast and posts a reset after 2000 ms, so a second press 2.5 s after the first only arms the
     * exit again.
     */
    @Override
    public void onBackPressed() {

        if (opened_fragment == 44) {
            displayView(2);
        } else if (opened_fragment == 0) {

            if (wantToExit) {

                try {
                    finish();
                } catch (Exception e) {

                }

            } else {
                wantToExit = true;

            }
            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wantToExit = false;
                }
            }, 2000);

        } else {
            displayView(0);

        }
    }

    /**
     * Syncs the drawer icon again once any restored drawer state has been applied.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the drawer toggle can adjust to it.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The drawer toggle gets the first look so the navigation icon opens or closes the drawer,
     * hiding the keyboard as it does. The menu items map to pages: wallet to 2, share to 3, wallet
     * history to 44.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            View view = getCurrentFocus();
            if (view != null) {
                hiddenKeyboard(view);
            }
            return true;
        }

        switch (item.getItemId()) {
            case R.id.wallet:

                displayView(2);
                return true;
            case R.id.share:
                displayView(3);
                return true;

            case R.id.wallet_history:
                displayView(44);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Another screen can ask for a page by storing its code under FragmentToOpen. When it differs
     * from the current page, that page opens and the key is reset to 0: a stored 3 while on Home
     * opens Share. Offers is kept when 0 is stored, but any other page with 0 stored goes back to
     * Home, so resuming on Wallet returns to Home. When the stored code equals the current page,
     * the key is left unchanged.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        int page = Common.prefs.getInt("FragmentToOpen", 0);
        System.out.println("to Open Fragment : " + page);

        // Stay on the offers page when no other page was requested
        if (opened_fragment == 1 && page == 0) {

        } else if (opened_fragment != page) {
            displayView(page);
            Common.editor.putInt("FragmentToOpen", 0);
            Common.editor.commit();
        }
    }


    /**
     * Called through the update checker started in onCreate. The dialog can only be closed with a
     * button: "Update" opens the given URL and "No, thanks" just dismisses it.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        System.out.println("onUpdateNeeded Called");

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setCancelable(false)
                .setMessage("Please, update app to new version.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Opens the update URL in whatever app handles it, in a new task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a long snackbar over the page container for callers that detect no connection.
     */
    public void show_no_internet() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.frame_container), "No Internet Connection. Please try again.", Snackbar.LENGTH_LONG );
        snackbar.show();
    }

}
