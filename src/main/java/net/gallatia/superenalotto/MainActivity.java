/*
 * Main screen of the app. onCreate applies the saved font style and re-registers the device for
 * push messages when the app version or language has changed. It then watches the network, creates
 * the notification channel, loads Remote Config defaults from an XML resource and sets up the
 * shared interstitial ad manager. Last it builds a five-page ViewPager2 tied to a scrollable
 * TabLayout. The options menu opens settings, the privacy page or the store listing, refreshes the
 * current tab's fragment, or offers a rewarded prompt. saveDisclaimers and saveRemoteConfig write
 * JSON values into prefs and use fields that onCreate sets; before onCreate their errors are
 * swallowed.
 */
package net.gallatia.superenalotto;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.handler.PostedTask;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import analysis.AdsConfig;
import analysis.AnalysisTabFragment;
import analysis.AppNetworkCallback;
import analysis.BallSizeHelper;
import analysis.ChartTabFragment;
import analysis.CompatHelper;
import analysis.DialogClickListener;
import analysis.DialogConfirmListener;
import analysis.FontStyle;
import analysis.HistoryFragment;
import analysis.InterstitialAdManager;
import analysis.LatestFragment;
import analysis.MainTabCallbacks;
import analysis.RemoteConfigUpdateListener;
import analysis.RandomFragment;
import analysis.RewardedAdManager;
import analysis.TabPagerAdapter;
import analysis.MainTabSelectedListener;
import analysis.TokenSuccessListener;

import app.handler.RegistrationSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import network.NetworkStateHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity {

    /**
     * Five string resources in the same order as the five drawables in TAB_ICONS. Wherever the two
     * arrays are read by the same index, reordering one without the other pairs a title with
     * another tab's icon.
     */
    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_latest,
            R.string.tab_history,
            R.string.tab_analysis,
            R.string.tab_stat,
            R.string.tab_draw
    };

    public static final int[] TAB_ICONS = new int[]{
            R.drawable.ic_latest,
            R.drawable.ic_history,
            R.drawable.ic_analysis,
            R.drawable.ic_chart,
            R.drawable.ic_random
    };

    /**
     * Registered near the end of onCreate, since the activity result API only accepts registration
     * before the activity is started. The settings menu item launches through it, and results go
     * to a MainTabCallbacks.
     */
    public ActivityResultLauncher<Intent> launcher;
    public SharedPreferences prefs;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAdManager myInterstitialAd;
    /**
     * Set by the first back press. Only a press made while it is still true reaches the default
     * back behaviour.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * The content root found in onCreate, used as the anchor view for the Snackbar shown when no
     * store app can open the rating link.
     */
    public View view;
    public RewardedAdManager rewardedAdHelper;
    /**
     * Built and registered in onCreate and unregistered in onDestroy, so each activity instance
     * releases only its own callback.
     */
    public AppNetworkCallback networkCallback;

    /**
     * The first press only warns with a toast and arms the flag. The second press while armed
     * falls through to the default handling, which finishes the activity.
     */
    @Override
    public final void onBackPressed() {
        if (!doubleBackToExitPressedOnce) {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.msg_backtwice), Toast.LENGTH_SHORT).show();

            // A Handler made without arguments uses the looper of the calling thread, here the
            // main thread. The task runs 2000 ms later and is given this activity.
            new Handler().postDelayed(new PostedTask(22, this), 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each onCreate registers its own callback, so this activity's goes with it. When its
        // registration failed there is nothing to release.
        try {
            ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The font style is applied to the theme before super.onCreate and setContentView, so the
        // inflated views already use it. With no FONT_STYLE stored, "Medium" is used.
        Resources.Theme theme = getTheme();
        AdsConfig.getInstance();
        int fontStyle = FontStyle.fromName(AdsConfig.getPrefs().getString("FONT_STYLE", "Medium"));
        if (AdsConfig.debug)
            Log.d("AdsConfig", "getFontStyle:".concat(FontStyle.toName(fontStyle)));
        theme.applyStyle(FontStyle.getStyleRes(fontStyle), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MyApp myApp = MyApp.instance;

        if (myApp.debug) Log.d(myApp.tag, "checkVersionAndLanguage");
        boolean bMustRefresh = false;
        // On first run nothing is stored, so the empty default differs from the real version and
        // forces a refresh. If getPackageInfo fails, the current version stays "" as well.
        String S_org_VER_NO = AdsConfig.getPrefs().getString("VERSION_NO", "");
        String S_new_VER_NO = "";
        try {
            PackageInfo pInfo = myApp.getPackageManager().getPackageInfo(myApp.getPackageName(), 0);
            S_new_VER_NO = pInfo.versionName;
        } catch (Exception e) {
            if (myApp.debug) Log.d(myApp.tag, "Exception:" + e.getMessage());
        }

        if (myApp.debug)
            Log.d(myApp.tag, "checkVersionAndLanguage:sPrefVerNo:" + S_org_VER_NO + " vs sCurVerNo:" + S_new_VER_NO);
        if (!S_org_VER_NO.equals(S_new_VER_NO)) {
            // commit writes synchronously, so the new version is on disk before registration
            // starts.
            AdsConfig.getEditor().putString("VERSION_NO", S_new_VER_NO).commit();
            bMustRefresh = true;
        }

        // The stored language defaults to "it". On a first run with any other language code, a
        // refresh is forced.
        String sPrefLang = myApp.prefs.getString("lang", "it");
        String sCurLang = myApp.getLanguageCode();

        if (myApp.debug)
            Log.d(myApp.tag, "checkVersionAndLanguage:sPrefLang:" + sPrefLang + " vs sCurLang:" + sCurLang);


        if (!sPrefLang.equals(sCurLang)) {
            if (myApp.debug)
                Log.d(myApp.tag, "checkVersionAndLanguage: changed from " + sPrefLang + " to " + sCurLang);
            SharedPreferences.Editor ed = myApp.prefs.edit();
            ed.putString("lang", sCurLang);
            ed.apply();
            bMustRefresh = true;
        }

        if (bMustRefresh) {
            if (myApp.debug) Log.d(myApp.tag, "checkVersionAndLanguage:calling sendRegAndroid");
            // With testLabRunning cleared just before, the branch taken below depends only on
            // whether a TOKEN_ID is stored.
            MyApp.testLabRunning = false;

            AdsConfig.getInstance();
            String token_ID = AdsConfig.getPrefs().getString("TOKEN_ID", "");

            if (token_ID.equals("") && !MyApp.testLabRunning) {
                if (myApp.debug)
                    Log.d(myApp.tag, "no Token available in DefaultPreference trying to retrieve one");
                // Requests the FCM token and hands it to TokenSuccessListener
                FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                // Getting the token is asynchronous. Nothing more happens here, and
                // TokenSuccessListener handles the token once it arrives.
                messaging.getToken().addOnSuccessListener(new TokenSuccessListener(myApp));
            } else if (!MyApp.testLabRunning) {
                if (myApp.debug) Log.d(myApp.tag, "with Token exist in DefaultPreference");
                AdsConfig.getInstance();
                token_ID = AdsConfig.getPrefs().getString("TOKEN_ID", "");

                String sLang = myApp.getLanguageCode();
                String sUser = myApp.getEncodedAppInfo();

                // The request carries the stored token, the current language code and the encoded
                // app info. It is kept in myApp.registrationUrl.
                myApp.registrationUrl = "https://apps.developer.example/android/superenalotto/admin/regAndroid.php?regid=" + token_ID + "&lang=" + sLang + "&user=" + sUser;
                if (myApp.debug)
                    Log.d(myApp.tag, "sendRegAndroid:withToken:sURL:" + myApp.registrationUrl);
                // The request runs on a new thread because Android forbids network I/O on the main
                // thread.
                Thread thread = new Thread(new RegistrationSender(myApp, 19, myApp.registrationUrl));
                thread.start();
            }
        }


        view = findViewById(android.R.id.content);


        networkCallback = new AppNetworkCallback(new NetworkStateHandler(myApp));

        ConnectivityManager connectivityManager = (ConnectivityManager) myApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The flag is cleared before registering. If registration throws, it stays false.
        AppState.networkUp = false;
        try {
            // From API 24 the callback follows the system default network. Older versions get a
            // request for any network with internet capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();


                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);

            }
        } catch (Exception e) {
            AppState.networkUp = false;
        }

        AdsConfig.getInstance();
        String sSize = AdsConfig.getPrefs().getString("BALL_SIZE", "medium");
        if (AdsConfig.debug)
            Log.d("AdsConfig", "getBallSize:" + sSize);
        // The size is stored in the helper singleton before the pager creates any fragment.
        // Without a saved value it is "medium".
        BallSizeHelper.getInstance().sizeSetting = sSize;

        // Notification channels exist only from API 26. Creating a channel again with the same ID
        // on each onCreate does not reset settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.fcm_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            NotificationChannel notificationChannel =
                    CompatHelper.createChannel(channelId, channelName);

            // The pattern waits 100 ms, vibrates 100 ms, then pauses 200 ms.
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
            CompatHelper.enableVibration(notificationChannel);
            CompatHelper.showBadge(notificationChannel);
            CompatHelper.checkBadgeEnabled(notificationChannel);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        prefs = myApp.prefs;


        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder mConfigSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // The minimum interval of 3600 s means real fetches happen at most once an hour. Calls
        // made sooner are served from the cache.
        mConfigSettingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings mConfigSettings = mConfigSettingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(mConfigSettings);

        // Remote Config defaults read from res/xml/remote_config_defaults
        Context configContext = getApplicationContext();
        // Collects key/value pairs from entry elements. For example, an entry whose key text is
        // initCount and whose value text is 0 becomes the map pair "initCount" to "0". If a parse
        // error stops the loop, the pairs gathered so far are still set as defaults below.
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                String tagName = null;
                String key = null;
                String value = null;
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Remembers the open element, so the next text event knows whether it is a
                        // key or a value.
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            // An entry lacking either text is logged and dropped rather than
                            // stored with a null.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Both are cleared at each entry's end, so a missing value in one
                            // entry cannot pick up the value of the entry before it.
                            key = null;
                            value = null;
                        }
                        // Cleared at every end tag, so whitespace text between elements is ignored
                        // instead of overwriting a key or value.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = xml.getText();
                        } else if (tagName.equals("value")) {
                            value = xml.getText();
                        } else {
                            Log.w("FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        remoteConfig.setDefaultsAsync(defaults);

        // A value saved by saveRemoteConfig wins over the Remote Config string. Empty results fall
        // back to an interval of "10" and a count of "0".
        String sInitCount = prefs.getString("initCount", remoteConfig.getString("initCount"));
        String sInterstitialAds = prefs.getString("interstitial_ads", remoteConfig.getString("interstitial_ads"));

        if (sInterstitialAds.equals(""))
            sInterstitialAds = "10";
        if (sInitCount.equals(""))
            sInitCount = "0";

        int interstitialInterval = Integer.parseInt(sInterstitialAds);
        int initialCount = Integer.parseInt(sInitCount);
        // The manager is created once per process. Later activities reuse it with its current
        // counters, and interstitialInterval and initialCount are ignored.
        if (InterstitialAdManager.instance == null) {
            InterstitialAdManager.instance = new InterstitialAdManager(myApp, interstitialInterval, initialCount);
            if (InterstitialAdManager.debugEnabled)
                Log.d("InterstitialAdManager", "getInstance:new myInterstitialAd called");
            InterstitialAdManager.app = myApp;
        }
        // The manager is also handed to the tab listener, and saveRemoteConfig updates its
        // counters.
        myInterstitialAd = InterstitialAdManager.instance;

        // Fetch and activate Remote Config; the completion listener is bound to this activity's lifecycle
        Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
        MainTabCallbacks fetchCallback = new MainTabCallbacks(this);
        // Passing the activity ties the listener to its lifecycle, so it is dropped when the
        // activity stops and never runs on a stopped screen.
        fetchTask.addOnCompleteListener(this, fetchCallback);
        // Also listens for Remote Config updates after the first fetch, giving a
        // RemoteConfigUpdateListener the code 1 and this activity.
        remoteConfig.addOnConfigUpdateListener(new RemoteConfigUpdateListener(1, this));

        // Created before the menu is built, since onCreateOptionsMenu hides the rewarded item
        // unless AppState.rewardedAdLoaded is true.
        rewardedAdHelper = RewardedAdManager.getInstance(this);


        //viewpager2
        ViewPager2 viewPager2 = findViewById(R.id.mainViewPager2);
        TabPagerAdapter mSectionsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());

        // Keeps one page on each side of the current one created, so switching to a neighbouring
        // tab does not rebuild its fragment.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setAdapter(mSectionsPagerAdapter);

        // Stored globally so code outside this activity can reach the pager.
        AppState.mainPager = viewPager2;


        // Doubles the value of the pager's RecyclerView field "mTouchSlop" through reflection
        try {
            // The fields are looked up by the exact names "mRecyclerView" and "mTouchSlop", so they must match the
            // ViewPager2 and RecyclerView classes bundled with the app. Any lookup, access or cast
            // failure lands in the empty catch and the pager keeps its unmodified value. A new
            // pager is built on each onCreate, so the doubling happens once per pager: a stored 8
            // becomes 16.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager2);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            Object touchSlop = touchSlopField.get(recyclerView);

            if (touchSlop != null) {
                touchSlopField.set(recyclerView, ((int) touchSlop) * 2);
            }
        } catch (Exception e) {
        }

        TabLayout tabs = findViewById(R.id.main_tabs);
        // Scrollable mode lets the five tabs keep their natural width instead of being squeezed
        // into the screen width.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        TabLayoutMediator mediator = new TabLayoutMediator(tabs, viewPager2, new MainTabCallbacks(this));
        // TabLayoutMediator requires the adapter to be set before attach, which is why the pager
        // is configured first. Attaching creates one tab per page.
        mediator.attach();

        // Add a listener - to be notified of tab selection events.
        tabs.addOnTabSelectedListener(new MainTabSelectedListener(this, myInterstitialAd));

        BallSizeHelper.getInstance();
        // Starts on the first page's tag. The refresh menu item uses this value to find the
        // current fragment.
        AppState.mainTab = "LATEST";

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // setDisplayOptions with the option as its own mask changes only that bit. The two
            // calls turn on home and logo display without clearing the other options.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO, ActionBar.DISPLAY_USE_LOGO);

            actionbar.setLogo(R.drawable.actionbar_icon);
        }

        // Subscribe to the FCM topic.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        String topic = getString(R.string.fcm_topic);
        // Subscribes on every onCreate to the topic named in resources.
        messaging.subscribeToTopic(topic);

        // Settings results come back through MainTabCallbacks.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainTabCallbacks(this));

        // Set title for this activity.
        setTitle(getString(R.string.app_name));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The inflated menu is kept in AppState so code outside this method can reach it.
        AppState.optionsMenu = menu;

        // The rewarded item shows only when advHistory is on, no reward is active and AppState.rewardedAdLoaded is
        // true. advHistory defaults to false, so the item stays hidden until saveRemoteConfig
        // turns it on.
        if (prefs.getBoolean("advHistory", false)) {
            MenuItem item = menu.findItem(R.id.action_history_rewarded);
            AdsConfig.getInstance();
            item.setVisible(!AdsConfig.isRewardActive());
        } else {
            menu.findItem(R.id.action_history_rewarded).setVisible(false);
        }

        // This check runs last, so an ad that has not loaded hides the item even when the
        // advHistory branch made it visible.
        if (!AppState.rewardedAdLoaded)
            menu.findItem(R.id.action_history_rewarded).setVisible(false);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String sApp = "";


        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                launcher.launch(intent);
                break;

            case R.id.action_privacy:
                try {
                    // The app name is URL-encoded as UTF-8 for the query string. If that throws,
                    // the raw name is used.
                    sApp = URLEncoder.encode(getString(R.string.app_name), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    sApp = getString(R.string.app_name);
                }

                Intent inte = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.developer.example/android/superenalotto/web/privacypolicy.php?app=" + sApp));
                startActivity(inte);
                break;

            case R.id.action_rating:
                try {
                    // A market URI needs a store app to handle it. Without one,
                    // ActivityNotFoundException is caught and a message is shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    String msg = getString(R.string.msg_playStoreNotInstalled);

                    // From API 30 the message appears as a Snackbar anchored on the content view.
                    // Older versions show a Toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApp.instance, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.action_refresh:
                String sTag = AppState.mainTab;
                List<String> specList = Arrays.asList(AppState.mainTabTags);
                // The fragment tag is "f" plus the index of the current tag in AppState.mainTabTags, so index 2
                // gives "f2". A tag missing from the array gives index -1; "f-1" matches no
                // fragment and nothing is refreshed. An unrecognised tag is handled as the latest
                // tab.
                int pos = specList.indexOf(AppState.mainTab);


                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + pos);
                if (fragment != null) {
                    // Each cast assumes the fragment at that position has the tab's type. Any tag
                    // not listed, including LATEST, is treated as the latest fragment.
                    switch (sTag) {
                        case "HISTORY":
                            ((HistoryFragment) fragment).loadData();
                            break;
                        case "ANALYSIS":
                            ((AnalysisTabFragment) fragment).refreshCurrentTab();
                            break;
                        case "CHART":
                            ((ChartTabFragment) fragment).refreshCurrentTab();
                            break;
                        case "DRAW":
                            ((RandomFragment) fragment).resetDraw();
                            break;
                        case "LATEST":
                        default:
                            ((LatestFragment) fragment).fetchLatestDraw();
                            break;

                    }
                }

                break;
            case R.id.action_history_rewarded:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View promptView = getLayoutInflater().inflate(R.layout.activity_advanced, null);


                TextView tvRewardedDesc = promptView.findViewById(R.id.tvRewardedDesc);

                // Without saved values, the prompt uses 2 hours and a bonus of "200".
                String awardHr = Long.toString(prefs.getLong("advTimeoutHr", 2));
                String awardNo = prefs.getString("AdvBonus", "200");
                String descPrompt = prefs.getString(getString(R.string.historyRewardedPromptPref), getString(R.string.hist_adv_prompt));

                // The bonus is the first format argument and the hours the second. With the
                // defaults, the prompt's first placeholder gets "200" and the second "2".
                tvRewardedDesc.setText(String.format(descPrompt, awardNo, awardHr));


                dialogBuilder.setView(promptView);

                // The positive button gets a DialogConfirmListener with code 1 and this activity.
                // The negative button gets a DialogClickListener with code 8.
                dialogBuilder.setTitle(getString(R.string.hist_adv_title))
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(getString(R.string.hist_adv_positive), new DialogConfirmListener(1, this))
                        .setNegativeButton(getString(R.string.hist_adv_negative), new DialogClickListener(8)).show();
                break;
        }

        // Returns true for every item, including ones not handled above, so none is passed on to
        // the superclass.
        return true;
    }

    /**
     * Reads all three texts before opening the editor. If any key is missing or the text is not
     * JSON, the exception is swallowed and nothing is written.
     */
    public final void saveDisclaimers(String sResult) {
        try {
            JSONObject json = new JSONObject(sResult);
            String history_rewarded_prompt = json.getString("history_rewarded_prompt");
            String mainscreen_disclaimer = json.getString("mainscreen_disclaimer");
            String randomscreen_disclaimer = json.getString("randomscreen_disclaimer");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getString(R.string.disclaimerPref), mainscreen_disclaimer);
            editor.putString(getString(R.string.randomDisclaimerPref), randomscreen_disclaimer);
            editor.putString(getString(R.string.historyRewardedPromptPref), history_rewarded_prompt);

            editor.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes Remote Config JSON with nested sections for interstitial settings, advanced features,
     * native and open ads, and the ad unit IDs. Every field is read before the editor opens, so a
     * missing section or key throws, is swallowed, and nothing is stored. A timeout that does not
     * parse as a long also throws before anything is saved.
     */
    public final void saveRemoteConfig(String sResult) {
        try {
            JSONObject json = new JSONObject(sResult);

            // interstitialAds
            JSONObject interstitialAds = json.getJSONObject("interstitialAds");
            String initCount = interstitialAds.getString("initCount");
            String interstitial_Ads = interstitialAds.getString("interstitial_ads");

            // advanced_features
            JSONObject advanced_features = json.getJSONObject("advanced_features");
            String timeoutHr = advanced_features.getString("adv_timeout_hr");
            boolean adv_history = advanced_features.getBoolean("adv_history");

            // nativeAds
            JSONObject nativeAds = json.getJSONObject("nativeAds");
            boolean latest = nativeAds.getBoolean("latest");
            boolean draw = nativeAds.getBoolean("draw");

            // openAds
            JSONObject openAds = json.getJSONObject("openAds");
            boolean OpenAdsEnable = openAds.getBoolean("OpenAdsEnable");

            // admob_banner_id
            JSONObject admob_banner_id = json.getJSONObject("admob_banner_id");
            String latest_id = admob_banner_id.getString("latest_id");
            String history_id = admob_banner_id.getString("history_id");
            String analysis_id = admob_banner_id.getString("analysis_id");
            String charts_id = admob_banner_id.getString("charts_id");
            String random_id = admob_banner_id.getString("random_id");

            // admob_native_id
            JSONObject admob_native_id = json.getJSONObject("admob_native_id");
            String native_latest_id = admob_native_id.getString("native_latest_id");
            String native_random_id = admob_native_id.getString("native_random_id");

            // admob_interstitial_id
            JSONObject admob_interstitial_id = json.getJSONObject("admob_interstitial_id");
            String interstitial_id = admob_interstitial_id.getString("interstitial_id");

            // admob_open_id
            JSONObject admob_open_id = json.getJSONObject("admob_open_id");
            String open_id = admob_open_id.getString("open_id");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("initCount", initCount);
            editor.putString("interstitial_ads", interstitial_Ads);
            editor.putBoolean("latest", latest);
            editor.putBoolean("draw", draw);
            editor.putBoolean("openAds", OpenAdsEnable);
            // The hour timeout arrives as text and is stored as a long. onOptionsItemSelected
            // reads it back as advTimeoutHr.
            editor.putLong("advTimeoutHr", Long.parseLong(timeoutHr));
            editor.putBoolean("advHistory", adv_history);

            editor.putString(getString(R.string.latest_id), latest_id);
            editor.putString(getString(R.string.history_id), history_id);
            editor.putString(getString(R.string.analysis_id), analysis_id);
            editor.putString(getString(R.string.charts_id), charts_id);
            editor.putString(getString(R.string.random_id), random_id);
            editor.putString(getString(R.string.nativeLatest_id), native_latest_id);
            editor.putString(getString(R.string.nativeRandom_id), native_random_id);
            editor.putString(getString(R.string.interstitial_id), interstitial_id);
            editor.putString(getString(R.string.open_id), open_id);

            editor.apply();

            editor.commit();

            // Updates the live manager so the new interval applies without a restart. For example,
            // "10" and "0" give adInterval 10 and adCount 0. If either text is not a number, the
            // preferences are already saved but the counters keep their old values.
            myInterstitialAd.adInterval = Integer.parseInt(interstitial_Ads);
            myInterstitialAd.adCount = Integer.parseInt(initCount);

        } catch (Throwable ignored) {

        }
    }


}
