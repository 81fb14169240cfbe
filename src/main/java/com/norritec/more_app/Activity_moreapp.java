/*
 * Shows a screen listing other apps, grouped under section headings, each entry linking to its
 * store page. onCreate first reads the EN_APP and TITLE extras, because addAppEntry consults
 * enAppOnly while the sections are built. For each section it fills a fresh list through
 * addAppEntry and keeps the section only if that list ended up non-empty. The kept sections are
 * handed to a ListingAdapter on the ListView, clicks are handled by an AppLinkClickListener, and
 * the title is applied last.
 */
package com.norritec.more_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppLinkClickListener;

import com.norritec.ftpserver.R;

import listing.AppItem;
import listing.ListingAdapter;
import listing.Section;

import position.ItemPosition;

import java.util.ArrayList;

public class Activity_moreapp extends AppCompatActivity {
    public final Activity_moreapp activity = this;
    public boolean enAppOnly;
    public String title = "";
    /**
     * Collects only the non-empty sections, in the order onCreate builds them; the same list
     * object later becomes the adapter's data.
     */
    public final ArrayList<Section> sections = new ArrayList<>();

    public final void addAppEntry(ArrayList<AppItem> arr, boolean enable, int image_id, String strTitle, String strDescription, String strPackageName) {
        if (enAppOnly) {
            if (enable) {
                AppItem it = new AppItem(image_id, strTitle, strDescription, "market://details?id=" + strPackageName);
                arr.add(it);
            }
        } else {
            AppItem it = new AppItem(image_id, strTitle, strDescription, "market://details?id=" + strPackageName);
            arr.add(it);
        }
    }

    /**
     * Get extra data "EN_APP".
     * If true, only enable=true note will display.
     * If false, all notes will display
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapp_activity_moreapp);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, the filter defaults to on. With extras that lack the EN_APP key,
        // Bundle.getBoolean returns false, so all entries are shown.
        enAppOnly = true;

        if (bundle != null) {
            enAppOnly = bundle.getBoolean("EN_APP");
        }

        // The title is null both when there are no extras and when TITLE is absent; either case
        // falls back to the string resource.
        title = bundle != null ? bundle.getString("TITLE") : null;   // get title
        if (title == null) {
            title = getString(R.string.MOREAPP_MORE_APP);
        }

        Section section;
        ArrayList<AppItem> arr;
        //Utilities
        section = new Section("Utilities");
        arr = new ArrayList<>();
        addAppEntry(arr, true, R.drawable.moreapp_securedelete, "Secure delete", "Delete files\r\n*** Deleted files CANNOT be recovered ***", "com.sampledev.securedelete");
        addAppEntry(arr, true, R.drawable.moreapp_cube_timer, "Cube Timer", "Records the time for completion of Rubik 3x3x3, 4x4x4 etc.", "com.sampledev.cubetimer");

        section.items = arr;
        // Skipping empty lists keeps a heading with no rows off the screen; this matters once
        // enAppOnly filters entries out.
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Sports
        section = new Section("Sports");
        arr = new ArrayList<>();
        addAppEntry(arr, true, R.drawable.moreapp_mysportstracker, "My Sports Tracker", "Record tracks of your sports such as running, hiking, biking etc", "com.sampledev.mysportstracker");
        addAppEntry(arr, true, R.drawable.moreapp_bowling, "My Bowling", "Record bowling score or pin location in database", "com.sampledev.mybowling");
        addAppEntry(arr, true, R.drawable.moreapp_duckpin, "Scoreboard for duckpin", "Record score or pin location in database", "com.sampledev.duckpinbowling");
        addAppEntry(arr, true, R.drawable.moreapp_archery, "Archery Score Keeper", "Keep track score of each session", "com.sampledev.archery");

        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Data Logger
        section = new Section("Data Logger");
        arr = new ArrayList<>();
        addAppEntry(arr, true, R.drawable.moreapp_gpslogger_en, "GPS Logger Lite", "Log gps data into SD card", "com.sampledev.gpsloggerlite");
        addAppEntry(arr, true, R.drawable.moreapp_nmeatools, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.sampledev.nmeapaserpro");
        addAppEntry(arr, true, R.drawable.moreapp_gsensor_debug, "G-Sensor Logger", "Log accelerometer data CSV file", "com.sampledev.gsensor_debug");


        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Finance
        section = new Section("Finance");
        arr = new ArrayList<>();
        {
            // Each bullet is followed by "\r\n", so the finished description ends with a line
            // break.
            String desc = "";
            desc += "\u2022 Keep tracks of income and expense";
            desc += "\r\n";
            desc += "\u2022 Customize income and expense categories";
            desc += "\r\n";
            desc += "\u2022 Report generation";
            desc += "\r\n";
            desc += "\u2022 Export to CSV file";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_easyexpense, "Easy Expese", desc, "com.sampledev.easyexpense");

        }

        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Electronics
        section = new Section("Electronics");
        arr = new ArrayList<>();
        {
            String desc = "";
            desc += "\u2022 Displays, sensors, automation, IoT projects and more...";
            desc += "\r\n";

            // Both workshop entries share this same description string.
            addAppEntry(arr, true, R.drawable.moreapp_rpi, "Raspberry Pi Workshop", desc, "com.sampledev.rpi_workshop");
            addAppEntry(arr, true, R.drawable.moreapp_arduino_workshop, "Arduino workshop", desc, "com.sampledev.arduinoworkshop");

        }

        {
            String desc = "";
            desc += "\u2022 Support 8051, Atmega16, Arduino Uno, NodeMCU, STM32, Raspberry Pi";
            desc += "\r\n";
            desc += "\u2022 Displays, sensors, automation, IoT projects";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_maker_projects360, "Maker projects 360", desc, "com.sampledev.mymakerproject");
        }

        {
            // The first line here carries no bullet; only the lines after it are bulleted.
            String desc = "";
            desc += "21 projects with C source code";
            desc += "\r\n";
            desc += "\u2022 8051 C language";
            desc += "\r\n";
            desc += "\u2022 Baud calculator";
            desc += "\r\n";
            desc += "\u2022 Auto generate C source code of timer mode 0,1,2";
            desc += "\r\n";
            desc += "\u2022 Generate data pattern of 8x8 LED matrix";
            desc += "\r\n";
            desc += "\u2022 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_8051_lite, "8051 tutorial", desc, "com.sampledev.C8051_tutoriallite");

        }
        {
            String desc = "Generate C source code by a few clicks";
            desc += "\r\n";
            desc += "\u2022 Support led, key switch, keypad, LCM, etc";
            desc += "\r\n";
            desc += "\u2022 Fast timer 0,1 setting";
            desc += "\r\n";
            desc += "\u2022 Pin conflict detection";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_8051_pro, "8051 Studio", desc, "com.sampledev.C8051_studiopro");
        }

        {
            String desc = "Generate C source code by a few clicks";
            desc += "\r\n";
            desc += "\u2022 Support led, key switch, keypad, LCM, etc";
            desc += "\r\n";
            desc += "\u2022 Fast timer, uart setting";
            desc += "\r\n";
            desc += "\u2022 Pin conflict detection";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_avr, "AVR Tutorial", desc, "com.sampledev.atmega_tutoriallite");
        }

        {
            String desc = "Calculate 555 astable and monostable circuit";
            addAppEntry(arr, true, R.drawable.moreapp_555_calculate, "Timer 555 Calculator", desc, "com.sampledev.timer555calculator");
        }

        {
            //EE calculator
            String desc = "Collection of basic electronic calculators";
            desc += "\r\n";
            desc += "\u2022 Resistor in series / parallel";
            desc += "\r\n";
            desc += "\u2022 Ratio R1/R2, voltage divider";
            desc += "\r\n";
            desc += "\u2022 Ohm's Law calculation";
            desc += "\r\n";
            desc += "\u2022 Star-delta conversion";
            desc += "\r\n";
            desc += "\u2022 RC charging circuit";
            desc += "\r\n";
            desc += "\u2022 RC, RL, LC Filter";
            desc += "\r\n";
            desc += "\u2022 Timer 555 circuit";
            desc += "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_eecal, "EE calculator", desc, "com.sampledev.eecalculator");


        }

        {
            //Voltage Regulator output
            String desc = "";
            desc = desc + "\u2022 To find out resistors making a desired output voltage";
            desc = desc + "\r\n";
            desc = desc + "\u2022 Calculate resistor values / output voltage";
            desc = desc + "\r\n";
            desc = desc + "\u2022 Export result to CSV file";
            desc = desc + "\r\n";

            addAppEntry(arr, true, R.drawable.moreapp_regulator, "Voltage Regulator", desc, "com.sampledev.regulator");

        }

        {
            // This description breaks lines with "\n" alone rather than "\r\n".
            String desc = "1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and capacitor values";

            addAppEntry(arr, true, R.drawable.icon_rc_circuit, "RC Circuit", desc, "com.sampledev.rccircuit");
        }

        {
            //LC circuit
            String desc = "Calculate resonant frequency by capacitor and inductor values";
            addAppEntry(arr, true, R.drawable.icon_lc_circuit, "LC Circuit", desc, "com.sampledev.lccircuit");

        }
        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }


        // 香港
        section = new Section("香港");
        arr = new ArrayList<>();
        {
            String desc = "檢查香港身份證號碼是否正確";
            // This is the only entry passed with enable false. With enAppOnly true, including the
            // default with no extras, the list stays empty and the section below is not added.
            // With enAppOnly false, the section appears with this one entry.
            addAppEntry(arr, false, R.drawable.moreapp_hkidverify, "香港身份證驗證器", desc, "com.sampledev.hkidverifier");
        }
        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Game
        section = new Section("Game");
        arr = new ArrayList<>();
        {
            String desc = "Puzzle game";
            addAppEntry(arr, true, R.drawable.moreapp_game_65536, "65536", desc, "com.sampledev.number65536");
        }
        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Maths
        section = new Section("Maths");
        arr = new ArrayList<>();
        {
            String desc = "Solver linear equations";
            addAppEntry(arr, true, R.drawable.moreapp_linearequation, "Linear Equations", desc, "com.sampledev.linearequation");
        }
        {
            String desc = "Solve quadratic equations showing real roots and complex roots";
            addAppEntry(arr, true, R.drawable.moreapp_math_2, "Quadratic Equations", desc, "com.sampledev.quadratic");
        }

        {
            String desc = "Solve cubic equations showing real roots and complex roots";
            addAppEntry(arr, true, R.drawable.moreapp_cubic_equation, "Cubic Equations", desc, "com.sampledev.cubicequation");
        }
        //maths
        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }

        // Misc.
        section = new Section("Misc.");
        arr = new ArrayList<>();
        {
            String desc = "Refresh files in SDCard";
            addAppEntry(arr, true, R.drawable.moreapp_refresh, "SD Refresh", desc, "com.sampledev.sdrefresh");
        }
        section.items = arr;
        if (arr.size() != 0) {
            sections.add(section);
        }


        ListView moreapp_lv = (ListView) findViewById(R.id.moreapp_lv);
        // data is first given an empty list and then replaced by sections, so the adapter ends up
        // reading the same list object this activity filled. The selection tracker and inflater
        // are set here before the adapter is attached.
        ListingAdapter listingAdapter = new ListingAdapter(0);
        listingAdapter.data = new ArrayList<>();
        listingAdapter.selected = new ItemPosition();
        listingAdapter.inflater = LayoutInflater.from(this);
        listingAdapter.data = sections;
        moreapp_lv.setAdapter(listingAdapter);
        // Row clicks are handled by an AppLinkClickListener built with this activity and the list
        // view; each AppItem carries the market link it would open.
        moreapp_lv.setOnItemClickListener(new AppLinkClickListener(this, 1, moreapp_lv));

        // Applies either the TITLE extra or the fallback string chosen above.
        setTitle(title);
    }
}
