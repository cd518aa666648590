/*
 * Hosts the file browser's category screen: a drawer with navigation links, a night-mode switch
 * and an app-lock switch, and a seven-page pager of file categories with a sliding tab strip.
 * onCreate wires every view and listener, and onResume syncs the lock switch from stored
 * preferences. When the network is available, a banner is loaded into the header area, alternating
 * between Facebook and AdMob as loads fail; otherwise the static header image is shown. Several
 * views are held in static fields and the pager adapter keeps its pages in static lists, so that
 * state is shared across instances.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.goldenprograms.filemanager.R;
import com.goldenprograms.filemanager.constant_value;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.garnodor.cleanexpert.LockActivity.PreferenceHelper;
import org.garnodor.cleanexpert.LockActivity.SecurityActivity;
import org.garnodor.cleanexpert.LockActivity.UtilsDemo;
import org.garnodor.cleanexpert.ui.view.BannerAndFullAD;

public class DisplayActivity extends BaseTheme      {


    /**
     * Built in onCreate; holds the seven category pages in the order they were added.
     */
    ViewPagerAdapter adapter = null;
    private LinearLayout adView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle toggle;
    ImageView htab_header;
    CollapsingToolbarLayout htab_collapse_toolbar;
    /**
     * Static, so this reference stays reachable from other classes after the activity is gone, and
     * each new instance overwrites it.
     */
    public static ViewPager viewPager;
    public static final String PHOTO_FRAGMENT = "photo_fragment";
    SlidingTabLayout tabLayout;
    public static Toolbar toolbar;

    public static SwitchCompat lockSwitch, themeswitch;
    LinearLayout linear_home, linear_internal, linear_external, linear_rateus, linear_theme, linear_password;
    ImageView img_toolbar, back_home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        htab_header = findViewById(R.id.htab_header);


        try {
            // Any exception from the network check or the ad setup is swallowed, so the screen
            // still builds without an ad or a header.
            final boolean isNetwork = BannerAndFullAD.isNetworkAvailable(getApplicationContext());
            if (isNetwork) {
                showNativeAd();
            } else {
                htab_header.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {

        }

        toolbar = findViewById(R.id.toolbar);
        themeswitch = findViewById(R.id.themeswitch);
        // The stored theme is read with a default of 0, which matches neither mode, so with
        // nothing stored the switch keeps its layout state and theme_value is left untouched.
        if (FirstActivity.prefs.getInt(getString(R.string.prefs_theme_key), 0) == AppCompatDelegate.MODE_NIGHT_YES) {
            FirstActivity.theme_value = true;
            // setChecked runs before the listener is attached below, so restoring the saved state
            // here does not trigger a theme change and restart.
            themeswitch.setChecked(FirstActivity.theme_value);
        } else if (FirstActivity.prefs.getInt(getString(R.string.prefs_theme_key), 0) == AppCompatDelegate.MODE_NIGHT_NO) {
            FirstActivity.theme_value = false;
            themeswitch.setChecked(FirstActivity.theme_value);

        }
        themeswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the chosen night mode through Utility and then restarts through
                    // FirstActivity so the new theme is applied.
                    Utility.setTheme(getApplicationContext(), AppCompatDelegate.MODE_NIGHT_YES);
                    recreateActivity();
                } else {
                    Utility.setTheme(getApplicationContext(), AppCompatDelegate.MODE_NIGHT_NO);
                    recreateActivity();
                }
            }
        });


        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        mDrawerLayout = findViewById(R.id.drawer_layout);
        linear_home = findViewById(R.id.linear_home);
        linear_internal = findViewById(R.id.linear_internal);
        linear_external = findViewById(R.id.linear_external);
        linear_theme = findViewById(R.id.linear_theme);
        linear_password = findViewById(R.id.linear_password);
        linear_rateus = findViewById(R.id.linear_rateus);
        back_home = findViewById(R.id.back_home);
        // Attaches the menu item listener to the navigation view; the custom rows above get their
        // own click handlers further down.
        setupDrawerContent(navigationView);


        viewPager = findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The adapter's lists are static and outlive any one adapter, so they are emptied first;
        // without this a second onCreate would append another seven pages after the previous
        // seven.
        adapter.clear();
        adapter.addFragment(new ImagesFragment(), "IMAGE");
        adapter.addFragment(new AudioFragment(), "AUDIO");
        adapter.addFragment(new VideoFragment(), "VIDEO");
        adapter.addFragment(new AppBackupFragment(), "APPS");
        adapter.addFragment(new ZipFragment(), "ZIP");
        adapter.addFragment(new DocumentFragment(), "DOCUMENT");
        adapter.addFragment(new DownloadFragment(), "DOWNLOAD");
        // Page positions follow the add order: 0 IMAGE, 1 AUDIO, 2 VIDEO, 3 APPS, 4 ZIP, 5
        // DOCUMENT, 6 DOWNLOAD.
        viewPager.setAdapter(adapter);


        img_toolbar = findViewById(R.id.img_toolbar);


        lockSwitch = findViewById(R.id.cswitch);

        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();

            }
        });

        img_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        try {
            // A caller can open a given category through the "index" extra, for example 3 for
            // APPS; with no extra the pager stays on IMAGE at 0.
            int index = getIntent().getIntExtra("index", 0);
            viewPager.setCurrentItem(index);
        } catch (Exception ex) {

        }
        tabLayout = findViewById(R.id.tabs);

        // Both callbacks are empty; page switching is handled by linking the tab strip to the
        // pager below.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }

        });


        // Linking the strip to the pager takes each tab's label from the adapter's getPageTitle.
        tabLayout.setViewPager(viewPager);

        linear_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                finish();
                startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                finish();

            }
        });
        linear_internal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(getApplicationContext(), InternalActivity.class));
                finish();
            }
        });
        linear_external.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(getApplicationContext(), ExternalActivity.class));
                finish();
            }
        });
        linear_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });
        linear_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                finish();
            }
        });
        linear_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.closeDrawers();

                Toast.makeText(getApplicationContext(), "rate us..", Toast.LENGTH_SHORT).show();
                finish();

            }
        });


        // Every toggle, from the user or from setChecked in onResume, is routed to setButtonState.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setButtonState(b);
            }
        });
    }


    /**
     * Restarts the app flow at FirstActivity rather than recreating this activity;
     * overridePendingTransition(0, 0) removes the transition animation so the theme switch looks
     * instant.
     */
    public void recreateActivity() {
        Intent intent = new Intent( this, FirstActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Turning the lock on saves the enabled flag and then checks for a stored security answer and
     * a stored password; if either is missing, SecurityActivity is opened and this screen finishes
     * so the user sets them up. Turning it off only saves the disabled flag.
     */
    private void setButtonState(boolean value) {
        if (value) {
            PreferenceHelper.setValueBoolean(getApplicationContext(), PreferenceHelper.PREF_KEY_ONOFF_ENABLED, true);
            // The answer is checked before the password; both branches open the same setup screen,
            // so setup happens when either value is absent.
            if (PreferenceHelper.getValueFromPreference(getApplicationContext(), String.class, UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER, null) == null) {
                Intent intent = new Intent(getApplicationContext(), SecurityActivity.class);
                startActivity(intent);

                finish();

            } else {
                if (PreferenceHelper.getValueFromPreference(getApplicationContext(), String.class, UtilsDemo.PASSWORD, null) == null) {
                    Intent intent = new Intent(getApplicationContext(), SecurityActivity.class);
                    startActivity(intent);

                    finish();
                }
            }
        } else {
            PreferenceHelper.setValueBoolean(getApplicationContext(), PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false);

        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {


                        // Closes the drawer, marks the tapped item as checked and uses its title
                        // as the action bar title; returning true keeps the item shown as
                        // selected.
                        mDrawerLayout.closeDrawers();

                        menuItem.setChecked(true);
                        getSupportActionBar().setTitle(menuItem.getTitle());
                        return true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the flag exists, it is copied into FirstActivity.switch_value and the switch; if
        // this changes the switch state, the listener fires setButtonState, which can open
        // SecurityActivity when the lock is on but no answer or password is stored.
        if (PreferenceHelper.contains(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED)) {

            FirstActivity.switch_value = PreferenceHelper.getValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false);
            lockSwitch.setChecked(FirstActivity.switch_value);
        } else {
            // With no stored flag, false is written so later resumes find the key and take the
            // branch above.
            PreferenceHelper.setValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }



    private void showNativeAd() {
        // findViewById infers RelativeLayout here, so R.id.bnr must be one; any exception it
        // raises is caught by the try block in onCreate.
        fbBanner(findViewById(R.id.bnr), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    // AdMob banner; falls back to the Facebook banner when loading fails
    public void Banner(final RelativeLayout Ad_Layout, final Context context, String adUnitId) {
        // The view is added to the layout at once, but the layout is only made visible when a
        // banner actually loads.
        AdView mAdView = new AdView(context);
        // SMART_BANNER lets the banner width follow the screen.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Ad_Layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Ad_Layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Banner and fbBanner call each other on failure, so loading keeps alternating
                // between the two networks for as long as each attempt fails, and each attempt
                // adds a new ad view to the same layout.
                fbBanner(Ad_Layout, context);
            }
        });
    }


    // Facebook banner; falls back to the AdMob banner on error
    public void fbBanner(final RelativeLayout Ad_Layout, final Context context) {
        try {
            // The placement id is trimmed of surrounding whitespace before use, and the banner has
            // a fixed 50dp height.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, constant_value.bnr_fb.trim(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            Ad_Layout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook error hands the same layout over to the AdMob banner, using the
                    // AdMob unit id from constant_value.
                    Banner(Ad_Layout, context, constant_value.bnr_admob);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Ad_Layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // loadAd runs after the listener is attached, so the loaded and error callbacks are
            // not missed.
            adView.loadAd();
        } catch (Exception ex) {

        }
    }

    /**
     * Serves prebuilt fragment instances by position rather than creating them on demand, with
     * each title kept at the same index as its fragment.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Static, so every adapter instance reads and writes the same two lists.
         */
        private static List<Fragment> mFragmentList = new ArrayList<>();
        private static List<String> mFragmentTitleList = new ArrayList<>();
        private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position at or past getCount().
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so the fragment and its title keep the same index.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
