/*
 * Applies the locale that LocaleItem.getLocale picks to every activity built on this class. It
 * copies that locale's language and country into a new Locale and makes it both the JVM default
 * and the resources' configuration locale. It then saves both codes under lang and region in the
 * private pref preferences.
 */
package com.norritec.ftpserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import langdata.LocaleItem;

/*MyLangCompat

Applies the preferred locale to the activity and stores its language and region in the preferences.
The other Activity should derive from this class.
 */
public class MyLangCompat extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The locale is changed after super.onCreate but before a subclass's own onCreate
        // continues. Layouts that a subclass inflates afterwards, such as Activity_main's,
        // therefore load resources in the new locale.
        super.onCreate(savedInstanceState);
        Locale preferredLocale;
        Locale font_locale;

        Myapp app = (Myapp) getApplication();
        preferredLocale = LocaleItem.getLocale(this, app);

        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        String defaultFontLang = preferredLocale.getLanguage();

                String defaultFontRegion = preferredLocale.getCountry();


        font_locale = new Locale(defaultFontLang, defaultFontRegion);
        Locale.setDefault(font_locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = font_locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lang", defaultFontLang);
        editor.putString("region", defaultFontRegion);
        // commit writes synchronously, so both values are stored before onCreate returns.
        editor.commit();
    }
}
