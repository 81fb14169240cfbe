/*
 * Robolectric tests of the FTP server app's screens, each driving real activities and dialogs.
 * Main-screen tests start Activity_main, which sets up the database, the built-in anonymous user
 * and the share folder that the other screens read. Dialog tests find the dialog on screen with
 * latest(); after a rejected input, latest() is the error message dialog, not the input dialog.
 * click() presses a button and then idle() advances the main looper 50 ms so posted and delayed
 * work runs. count() runs a one-value SQL query through DatabaseHelper, used to check the tables
 * and build rows.
 */
package com.norritec.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.media.session.f_2;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.act_inapp.Activity_inapp;
import com.norritec.act_lang.Activity_lang;
import com.norritec.act_preference.Activity_preferences;
import com.norritec.act_user.Activity_user_main;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import account.UserAccount;
import common.ContentQueries;
import database.DatabaseHelper;
import langdata.LocaleItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static void idle() {
        // Advancing the clock rather than only draining the queue also runs work posted with a
        // short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Reads column 0 of the first row, so the query has to return at least one row, as the
     * COUNT(*) queries here always do.
     */
    static int count(Activity a, String sql) {
        SQLiteDatabase db = new DatabaseHelper(a).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void firstStartCreatesTablesBuildRowAndAnonymousOnce() {
        // The second start checks that setup is idempotent: after it there is still one build row
        // and one anonymous user.
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        Robolectric.buildActivity(Activity_main.class).setup();
        assertEquals(3, count(main, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN ('user','build','log')"));
        assertEquals(1, count(main, "SELECT COUNT(*) FROM build WHERE BUILD_NUM=1"));
        ArrayList<UserAccount> users = ContentQueries.queryUsers(main, "");
        assertEquals(1, users.size());
        assertEquals("anonymous", users.get(0).name);
        assertTrue(users.get(0).isBuiltin && users.get(0).enableFlag);
        assertTrue(new File(main.getFilesDir(), "share").isDirectory());
    }

    @Test
    public void portDialogAcceptsOnly1025To65535() {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        main.portButton.performClick();
        AlertDialog dialog = latest();
        EditText field = dialog.findViewById(R.id.et_input);
        assertEquals("2121", field.getText().toString());
        for (String bad : new String[]{"1024", "65536", "abc", ""}) {
            field.setText(bad);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertTrue(bad, dialog.isShowing());
            assertEquals(main.getString(R.string.port_range), shadowOf(latest()).getMessage().toString());
        }
        field.setText("65535");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(65535, f_2.getPort(main));

        main.portButton.performClick();
        dialog = latest();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("1025");
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(65535, f_2.getPort(main));
        main.portButton.performClick();
        ((EditText) latest().findViewById(R.id.et_input)).setText("1025");
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1025, f_2.getPort(main));
        assertEquals(1025, main.port);
    }

    @Test
    public void faqMenuAndInfoButtonOpenTheirScreens() {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_faq);
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_faq_ex.class.getName(), faq.getComponent().getClassName());
        Activity_faq_ex trampoline = Robolectric.buildActivity(Activity_faq_ex.class, faq).setup().get();
        Intent page = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), page.getComponent().getClassName());
        Activity_webview web = Robolectric.buildActivity(Activity_webview.class, page).setup().get();
        assertEquals("file:///android_asset/faq.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

        main.infoButton.performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        Activity_about_main aboutScreen = Robolectric.buildActivity(Activity_about_main.class, about).setup().get();
        String text = ((TextView) ((android.view.ViewGroup) aboutScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text.contains(main.getString(R.string.app_name)));
        assertTrue(text.contains("1.0"));
    }

    @Test
    public void usersAreEditedAndAddedOnlyWhenUnlocked() throws Exception {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        Activity_user_main users = Robolectric.buildActivity(Activity_user_main.class).setup().get();
        ListView list = users.listView;
        assertEquals(1, users.adapter.getCount());
        TextView name = users.adapter.getView(0, null, list).findViewById(R.id.tv_name);
        assertEquals("anonymous", name.getText().toString());

        list.performItemClick(null, 0, 0);
        AlertDialog dialog = latest();
        assertEquals("anonymous", ((EditText) dialog.findViewById(R.id.et_username)).getText().toString());
        assertEquals(R.id.rad_enable, ((RadioGroup) dialog.findViewById(R.id.rg)).getCheckedRadioButtonId());
        ((EditText) dialog.findViewById(R.id.et_username)).setText(" ");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals(users.getString(R.string.name_empty), shadowOf(latest()).getMessage().toString());
        ((EditText) dialog.findViewById(R.id.et_username)).setText("anonymous");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("newpw");
        ((RadioGroup) dialog.findViewById(R.id.rg)).check(R.id.rad_disable);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        UserAccount saved = ContentQueries.queryUsers(users, "").get(0);
        assertEquals("newpw", saved.pwd);
        assertFalse(saved.enableFlag);
        assertEquals(users.getString(R.string.disabled), ((TextView) users.adapter.getView(0, null, list).findViewById(R.id.tv_info)).getText().toString());

        // locked: the purchase offer, whose second button opens the in-app purchase screen
        shadowOf(users).clickMenuItem(R.id.menu_add);
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Activity_inapp.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

        // unlocked by the test itself: Add creates users
        users.app.unlocked = true;
        for (String user : new String[]{"carol", "dave"}) {
            shadowOf(users).clickMenuItem(R.id.menu_add);
            AlertDialog add = latest();
            ((EditText) add.findViewById(R.id.et_username)).setText(user);
            ((EditText) add.findViewById(R.id.et_password)).setText(user + "pw");
            click(add, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(3, users.adapter.getCount());
        main.serverButton.performClick();
        String props = new String(Files.readAllBytes(new File(main.getFilesDir(), "users.properties").toPath()));
        assertTrue(props.contains("ftpserver.user.carol.userpassword=carolpw\r\n"));
        assertTrue(props.contains("ftpserver.user.dave.userpassword=davepw\r\n"));
        assertTrue(props.contains("ftpserver.user.anonymous.enableflag=false\r\n"));
    }

    @Test
    public void preferencesShowLanguageAndThemeAndSaveTheTheme() {
        // reached from the main screen, which creates the tables that screens recreated by a night mode change read
        Robolectric.buildActivity(Activity_main.class).setup();
        org.robolectric.android.controller.ActivityController<Activity_preferences> screen = Robolectric.buildActivity(Activity_preferences.class).setup();
        Activity_preferences prefs = screen.get();
        assertEquals(2, prefs.adapter.getCount());
        View theme = prefs.adapter.getView(1, null, prefs.listView);
        assertEquals(prefs.getString(R.string.theme), ((TextView) theme.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(prefs.getString(R.string.system), ((TextView) theme.findViewById(R.id.tv_data)).getText().toString());
        assertEquals(prefs.getString(R.string.system), ((TextView) prefs.adapter.getView(0, null, prefs.listView).findViewById(R.id.tv_data)).getText().toString());

        prefs.listView.performItemClick(null, 1, 1);
        AlertDialog choice = latest();
        choice.getListView().performItemClick(null, 2, 2);
        idle();
        prefs = screen.get(); // the screen showing now, also if the choice recreated it
        shadowOf(prefs).clickMenuItem(R.id.menu_done);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        SharedPreferences sp = prefs.getSharedPreferences("pref", 0);
        assertEquals(2, sp.getInt("dark_theme_idx", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
        // The default night mode is process-wide static state, so it is reset to avoid leaking
        // into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        Activity_preferences again = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        // The language row starts Activity_lang for result with request code 1000; a RESULT_OK
        // answer makes the preferences screen finish and start itself again to show the new
        // language.
        again.listView.performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(again).getNextStartedActivityForResult();
        Intent lang = forResult.intent;
        assertEquals(Activity_lang.class.getName(), lang.getComponent().getClassName());
        assertEquals(1000, forResult.requestCode);
        shadowOf(again).receiveResult(lang, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
        assertEquals(Activity_preferences.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChoiceIsSavedAndUsedByLaterScreens() {
        Activity_lang lang = Robolectric.buildActivity(Activity_lang.class).setup().get();
        ListView list = lang.listView;
        assertEquals(3, lang.listAdapter.getCount());
        assertTrue(((LocaleItem) lang.localeList.get(0)).selected);
        list.performItemClick(null, 2, 2);
        assertFalse(((LocaleItem) lang.localeList.get(0)).selected);
        assertTrue(((android.widget.CheckedTextView) lang.listAdapter.getView(2, null, list)).isChecked());
        shadowOf(lang).clickMenuItem(R.id.menu_done);
        assertEquals(2, lang.getSharedPreferences("pref", 0).getInt("PREF_LOCALE_new2", 0));
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());

        // A screen created afterwards loads its strings in the chosen locale, as the server
        // button's label shows.
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        assertEquals("\u4f3a\u670d\u5668", main.serverButton.getText().toString());
    }

    @Test
    public void localeIndexAndThemeIndexRules() {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        Myapp app = (Myapp) main.getApplication();
        SharedPreferences sp = main.getSharedPreferences("pref", 0);
        int[] index = {0, 1, 2, 3, -1};
        Locale[] expected = {app.systemLocale, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE, app.systemLocale, app.systemLocale};
        for (int i = 0; i < index.length; i++) {
            sp.edit().putInt("PREF_LOCALE_new2", index[i]).commit();
            assertEquals(expected[i], LocaleItem.getLocale(main, app));
        }
        List<Integer> modes = new ArrayList<>();
        for (int idx : androidx.appcompat.widget.ItemClickListener.THEME_INDEX) {
            modes.add(idx);
        }
        // THEME_INDEX maps list positions to AppCompat night modes: FOLLOW_SYSTEM (-1), NO (1),
        // YES (2). That is why picking position 2 in the preferences test gives MODE_NIGHT_YES.
        assertEquals(List.of(-1, 1, 2), modes);
    }
}
