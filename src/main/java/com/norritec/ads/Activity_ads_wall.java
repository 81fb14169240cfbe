/*
 * Shows a full-screen wall of app promotions. onCreate reads options from the launching intent,
 * fills a catalog of entries, works out how many rows fit the screen height and builds each row's
 * icon and two text views in code. fillSlots then puts distinct catalog entries into the rows. On
 * the first pass the first rows show the optional preferred packages; on later passes every slot
 * gets a random entry that differs from the one it showed before. Two java.util.Timer objects each
 * run an AdsWallTimerTask, one created with 1 and one with 0, and onDestroy cancels both. The Back
 * key press is swallowed, and the close image handler is the one place here that sets RESULT_OK.
 */
package com.norritec.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ViewClickListener;

import com.android.billingclient.api.AdCatalog;
import com.norritec.ftpserver.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import catalog.AdItem;
import style.AdStyle;
import tasks.AdsWallTimerTask;

public class Activity_ads_wall extends Activity {
    /**
     * Self-reference used wherever a Context or the Activity is needed, such as in dpToPx and the
     * view constructors.
     */
    public final Activity_ads_wall activity = this;
    public LinearLayout adsWallLayout;
    public LinearLayout closeLayout;
    public ImageView[] icons;
    public TextView[] titles;
    public TextView[] descriptions;
    public LinearLayout[] textLayouts;
    public LinearLayout[] rows;
    /**
     * Makes sure the change timer is created only once per instance, and lets onDestroy cancel it
     * only if it exists.
     */
    public boolean timersStarted = false;

    public int changeIntervalSeconds = 8;     // Timer > change/scroll interval
    public int closeButtonDelay = 4;     // after 4 sec, close button shall appear
    /**
     * Copied into adCatalog.englishOnly before any entry is added, and overridden by the
     * PackageEnglishOnly extra.
     */
    public boolean englishOnly = true;

    public Timer changeTimer;
    public AdsWallTimerTask changeTask;


    public Timer closeTimer;
    public AdsWallTimerTask closeTask;

    public AdCatalog adCatalog;
    public AdStyle adStyle;
    public Animation deltaAnimation;
    /**
     * Before the first pass this holds -1 or the catalog index of preferred package i. fillSlots
     * then overwrites each slot with the index it just showed, so the next pass cannot repeat that
     * entry in the same slot.
     */
    public int[]  preferredIndex;      // preferred index in the catalog list
    public int[]  chosenIndex;      // the real chosen index used by randomizer, may be same as preferredIndex[i]
    /**
     * Set once in onCreate from the screen height; every per-slot array has this length.
     */
    public int slotCount;
    public String[] preferPackages;
    /**
     * True only when a preferred list came in the extras, and only until the first fillSlots pass
     * ends.
     */
    public boolean preferPending;

    /**
     * Replaces the RESULT_CANCELED default set in onCreate with RESULT_OK, then closes the wall.
     */
    public void OnImageClose_Click(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Pick slot count distinct random entries from adCatalog; preferred packages fill the first slots on the first pass
     **/
    public final void fillSlots() {
        // The draw loops below end only when they find an index that passes every check, so they
        // rely on the catalog holding enough entries for all the slots.
        int size = adCatalog.entries.size();

        // The generator is reseeded from the clock on every call.
        Random rand = new Random(System.currentTimeMillis());

        for (int i = 0; i < slotCount; i++) {

            if (preferPending) {
                // Only on the first pass, and only for slots up to the length of the preferred
                // list, the looked-up preferred entry is shown as is, with no randomizing.
                // A preferred package missing from the catalog (-1) gets a random entry.
                if (i< Math.min(slotCount,preferPackages.length) && preferredIndex[i] != -1) {
                    chosenIndex[i] = preferredIndex[i];
                } else {
                    while (true) {
                        // Keeps drawing until the index differs from every earlier slot, from the
                        // preferred entries that later slots still hold, and from
                        // preferredIndex[i].
                        chosenIndex[i] = rand.nextInt(size);

                        boolean duplicate = false;
                        for (int j=0;j<i;j++) {
                            if (chosenIndex[i] == chosenIndex[j]) {
                                duplicate = true;
                            }
                        }
                        // Later slots still hold their preferred entries on this first pass.
                        for (int j=i+1;j<slotCount;j++) {
                            if (chosenIndex[i] == preferredIndex[j]) {
                                duplicate = true;
                            }
                        }
                        if (preferredIndex[i] == chosenIndex[i]) {
                            duplicate = true;
                        }
                        if (duplicate==false) break;
                    }
                }
            } else {
                // On later passes preferredIndex[i] holds the entry this slot showed last time, so
                // the check below forces a change. For example, if slot 2 showed index 5, it
                // cannot get 5 again, nor any index already taken by slots 0 and 1.
                while (true) {
                    chosenIndex[i] = rand.nextInt(size);

                    boolean duplicate = false;
                    for (int j=0;j<i;j++) {
                        if (chosenIndex[i] == chosenIndex[j]) {
                            duplicate = true;
                        }
                    }
                    if (preferredIndex[i] == chosenIndex[i]) {
                        duplicate = true;
                    }
                    if (duplicate==false) break;
                }
            }
            // Records this pass's pick as the slot's previous entry for the next pass.
            preferredIndex[i] = chosenIndex[i];
            // The tag always carries the catalog index that the row is currently showing.
            rows[i].setTag(chosenIndex[i]);

        }

        // Views are updated only after every index has been chosen.
        for (int i = 0; i < slotCount; i++) {
            AdItem ad = adCatalog.entries.get(chosenIndex[i]);

            // setup ui
            rows[i].setBackgroundColor(adStyle.backgroundColor);
            icons[i].setImageResource(ad.iconResId);
            titles[i].setText(ad.title);
            descriptions[i].setText(ad.description);

            // animation
            icons[i].startAnimation(deltaAnimation);
            titles[i].startAnimation(deltaAnimation);
            descriptions[i].startAnimation(deltaAnimation);
        }
        // From here on, fillSlots ignores the preferred list.
        preferPending = false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down press of Back is consumed; other keys, and the up event of Back, still go
        // to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final int dpToPx(int dp) {
        // Scales dp by the screen density and truncates the result. For example, 50 dp at density
        // 2.0 gives 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * One listener instance, shared by every row.
     */
    public final ViewClickListener rowClickListener = new ViewClickListener(this, 5);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adswall);

        adsWallLayout = (LinearLayout) findViewById(R.id.ll_adswall);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        // This is the result if the activity ends any way other than through the close image
        // handler.
        setResult(RESULT_CANCELED);

        // Without extras the field initializers stay in force; the defaults below match them.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            closeButtonDelay = b.getInt("DelayCloseButton", 4);
            changeIntervalSeconds = b.getInt("TimerIntervalChange", 8);
            // May be null, which leaves every slot without a preferred entry.
            preferPackages = b.getStringArray("PreferPackageArray");
            englishOnly = b.getBoolean("PackageEnglishOnly", true);
        }

        // Setup adCatalog
        ArrayList<AdItem> ads = new ArrayList<>();
        // entries refers to the same ads list that each add call below receives, and ads.size() is
        // logged after the calls.
        adCatalog = new AdCatalog();
        adCatalog.entries = ads;
        // Set before any add call runs.
        adCatalog.englishOnly = englishOnly;

        adCatalog.add(ads, false, R.drawable.octo_expense, "八達通記帳", "用NFC讀取八達通卡的餘額及記帳" , "com.example.octo_expense");
        adCatalog.add(ads, false, R.drawable.easy_expense, "超簡易記帳", "記錄收入和支出,計算月結餘","com.example.easyexpense");
        adCatalog.add(ads, true, R.drawable.gps_logger, "GPS Logger Lite", "Log gps data into SD card","com.example.gpsloggerlite");
        adCatalog.add(ads, true, R.drawable.nmea_tools, "NMEA Tools", "Log raw NMEA sentences into SD card","com.example.nmeapaserpro");
        adCatalog.add(ads, true, R.drawable.g_sensor_icon, "G-Sensor Logger", "Log accelerometer data CSV file","com.example.gsensor_debug");
        adCatalog.add(ads, true, R.drawable.secure_delete, "Secure delete", "Deleted files CANNOT be recovered","com.example.securedelete");
        adCatalog.add(ads, true, R.drawable.creditcard2, "Credit Card Verifier", "To check validity of credit card","com.example.creditcardverifier");


        adCatalog.add(ads, true, R.drawable.c8051_studio, "8051 Studio", "8051 demo project and code wizard","com.example.C8051_studio");
        adCatalog.add(ads, true, R.drawable.avr_tutorial, "AVR Tutorial", "AVR demo project and code wizard","com.example.atmega_tutoriallite");

        adCatalog.add(ads, true, R.drawable.timer, "Timer 555 Calculator", "NE555 astable & monostable circuit","com.example.timer555calculator");
        adCatalog.add(ads, true, R.drawable.ee_logo, "EE calculator", "Electronic circuit calculators","com.example.eecalculator");
        adCatalog.add(ads, true, R.drawable.rc_circuit, "RC Circuit", "Calculate R,C by cutoff frequency ","com.example.rccircuit");
        adCatalog.add(ads, true, R.drawable.lc, "LC Circuit", "Calculate L and C by resonant freq","com.example.lccircuit");

        adCatalog.add(ads, true, R.drawable.number_2048_5x5, "2048 (5x5)", "Puzzle game","com.example.number2048");
        adCatalog.add(ads, true, R.drawable.number_65536, "65536", "Puzzle game","com.example.number65536");

        adCatalog.add(ads, true, R.drawable.mybowling, "My Bowling", "Record bowling score/ pin location","com.example.mybowling");
        adCatalog.add(ads, true, R.drawable.target, "Archery Score Keeper", "Keep track archery score","com.example.archery");

        adCatalog.add(ads, true, R.drawable.equation, "Linear Equations", "Solver linear equations","com.example.linearequation");
        adCatalog.add(ads, true, R.drawable.quadratic, "Quadratic Equations", "Solve quadratic equation","com.example.quadratic");

        adCatalog.add(ads, true, R.drawable.cube_timer, "Cube Timer", "Records time for magic cube","com.example.cubetimer");

        adCatalog.add(ads, true, R.drawable.sdrefresh, "SD Refresh", "Refresh files in SDCard","com.example.sdrefresh");


        adCatalog.add(ads, true, R.drawable.easy_expense, "Easy Expese", "Keep track of income and expense","com.example.easyexpense");



        Log.v("ads", "ads=" + ads.size());

        adStyle = new AdStyle(0);
        adStyle.backgroundColor = Color.LTGRAY;
        adStyle.textColor = Color.BLACK;
        // Screen size
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        // Converts the pixel size to dp. For example, 1280 px high at density 2.0 is 640 dp.
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;

        Log.v("ads", "screen size=" + outMetrics.widthPixels + " x  " + outMetrics.heightPixels + "DP " + dpWidth + " x " + dpHeight);


        // Fill the adsLayout
        slotCount = (int) ((dpHeight - 32) / 65.0);


        // Each slot takes a 15 dp spacer plus a 50 dp row, which is the 65 in the slot formula.
        // With 640 dp, (640 - 32) / 65 = 9.35, which truncates to 9 slots.
        icons = new ImageView[slotCount];
        titles = new TextView[slotCount];
        descriptions = new TextView[slotCount];
        textLayouts = new LinearLayout[slotCount];
        rows = new LinearLayout[slotCount];

        preferredIndex = new int[slotCount];
        chosenIndex = new int[slotCount];
        // Without a preferred list every slot starts at -1, and fillSlots randomizes from its
        // first pass.
        if (preferPackages == null) {
            for (int i = 0; i < slotCount; i++) {
                preferredIndex[i] = -1;
            }
            preferPending = false;
        } else {
            // Only the first min(slotCount, list length) slots can be preferred. For example, 3
            // packages with 9 slots fill slots 0 to 2, and the rest get -1.
            int preferLen = Math.min(slotCount, preferPackages.length);
            for (int i = 0; i < slotCount; i++) {
                if (i<preferLen) {
                    String s = preferPackages[i];
                    int preferIndex = -1;
                    preferredIndex[i] = -1;
                    // The match ignores case, and the loop does not stop at a hit, so if a package
                    // name appears more than once the last index wins.
                    for (int j=0;j< adCatalog.entries.size();j++) {
                        if (s.equalsIgnoreCase(adCatalog.entries.get(j).packageName)) {
                            preferIndex = j;
                        }
                    }

                    // If no entry matches the package, this slot's preferredIndex stays -1 and
                    // the slot gets a random entry.
                    if (preferIndex != -1) {
                        preferredIndex[i] = preferIndex;
                    }

                } else {
                    preferredIndex[i] = -1;
                }
            }
            preferPending = true;
        }
        // animation
        deltaAnimation = AnimationUtils.loadAnimation(this, R.anim.delta);

        // Inner layout
        for (int i = 0; i < slotCount; i++) {
            // An empty vertical spacer, 15 dp high, placed above each row.
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(15)));
            adsWallLayout.addView(ll);

            // Row
            rows[i] = new LinearLayout(this);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams row_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
            rows[i].setLayoutParams(row_param);
            rows[i].setPadding(dpToPx(8), 0, dpToPx(8), 0);
            rows[i].setBackgroundColor(Color.TRANSPARENT);
            // The same listener handles every row, and the row tag set in fillSlots tells the rows
            // apart.
            rows[i].setOnClickListener(rowClickListener);

            // Icon
            icons[i] = new ImageView(activity);
            LinearLayout.LayoutParams param_icon = new LinearLayout.LayoutParams(dpToPx(44), dpToPx(44));
            param_icon.gravity = Gravity.CENTER_VERTICAL;
            icons[i].setLayoutParams(param_icon);
            rows[i].addView(icons[i]);
            // The icon and text views are made non-focusable.
            icons[i].setFocusable(false);

            // Text
            textLayouts[i] = new LinearLayout(activity);
            textLayouts[i].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll_text_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_text_param.gravity = Gravity.CENTER_VERTICAL;
            textLayouts[i].setLayoutParams(ll_text_param);
            textLayouts[i].setPadding(dpToPx(8), 0, 0, 0);
            rows[i].addView(textLayouts[i]);
            textLayouts[i].setFocusable(false);

            titles[i] = new TextView(activity);
            LinearLayout.LayoutParams tv_title_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titles[i].setLayoutParams(tv_title_params);
            titles[i].setText("");
            titles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            titles[i].setTypeface(null, Typeface.BOLD);
            textLayouts[i].addView(titles[i]);
            titles[i].setTextColor(adStyle.textColor);
            titles[i].setFocusable(false);

            descriptions[i] = new TextView(activity);
            LinearLayout.LayoutParams tv_desc_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptions[i].setLayoutParams(tv_desc_params);
            descriptions[i].setText("");
            descriptions[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            textLayouts[i].addView(descriptions[i]);
            descriptions[i].setTextColor(adStyle.textColor);
            descriptions[i].setFocusable(false);

            // Each row is added after its spacer, so the wall alternates spacer and row.
            adsWallLayout.addView(rows[i]);
        }
        // Fill foreach slot with random data
        fillSlots();

        // The change timer is created only once per instance.
        if (timersStarted == false) {
            timersStarted = true;

            // change content timer
            changeTask = new AdsWallTimerTask(this, 1);
            // The first run comes after one full interval. For example, 8 seconds gives a delay
            // and a period of 8000 ms.
            int delayMs = changeIntervalSeconds * 1000;
            changeTimer = new Timer();
            changeTimer.scheduleAtFixedRate(changeTask, delayMs, delayMs);
        }

        // Close button
        if (closeButtonDelay != 0) {
            // The close row starts hidden while closeTask is scheduled for closeButtonDelay
            // seconds, then repeats at that period. A delay of zero skips the timer, which Timer
            // would reject as a zero period, and shows the close row at once.
            closeLayout.setVisibility(View.GONE);
            closeTimer = new Timer();
            closeTask = new AdsWallTimerTask(this, 0);
            closeTimer.scheduleAtFixedRate(closeTask, closeButtonDelay * 1000, closeButtonDelay * 1000);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The change timer exists only when timersStarted is set, so the flag guards the cancel;
        // clearing it marks the timer as gone.
        if (timersStarted) {
            changeTimer.cancel();
            changeTask.cancel();
            timersStarted = false;
        }
        // The close timer is created only when closeButtonDelay was non-zero, hence the null
        // check.
        if (closeTimer != null) {
            closeTimer.cancel();
            if (closeTask != null) {
                closeTask.cancel();
            }
        }
    }
}
