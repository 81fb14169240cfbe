/*
 * Holds app-wide state shared by the activities: the product ID list, the unlocked flag, the first
 * system locale and a time-seeded Random. On start it applies the night mode from PreferenceData
 * and creates the share directory, which Activity_main later fills with one home folder per user.
 */
package com.norritec.ftpserver;

import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.norritec.act_preference.PreferenceData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class Myapp extends Application {


    public final Myapp self = this;

    /**
     * Activity_main reads these in order to build its purchase list, so index 0 here is the
     * product checkUnlocked looks at.
     */
    public final String[] productIds;
    public boolean unlocked = false;          //does app unlocked?
    public Locale systemLocale;
    public Random random;

    public Myapp() {
        new ArrayList<String>();
        productIds = new String[]{"434==kgoRBgjVKf546B4x6f972CQnZ"};
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        self.getResources().getConfiguration().getLocales();
        // Index 0 is the user's first-choice locale in the system list.
        systemLocale = self.getResources().getConfiguration().getLocales().get(0);     //get system locale
        Log.d("ziprecovery", "Myapp :  system locale : " + systemLocale.getLanguage() + " , " + systemLocale.getCountry());

        //Step 1 : read current preference
        PreferenceData pref = new PreferenceData(self);
        // darkThemeIdx is passed straight to setDefaultNightMode, so it must hold one of
        // AppCompatDelegate's night mode constants.
        AppCompatDelegate.setDefaultNightMode(pref.darkThemeIdx);

        String strShareDir = getShareDir();
        File tFile = new File(strShareDir);
        tFile.toString();
        // A missing share directory is created together with its parents; a failed mkdirs only
        // skips the log line.
        if (tFile.exists() == false) {
            if (tFile.mkdirs() == true) {
                Log.v("CSDCard", "Create a folder " + strShareDir);
            }
        }

        //create random generator
        random = new Random(System.currentTimeMillis());
    }

    public final String getShareDir()
    {
        File dir = Myapp.this.getFilesDir();
        if (dir == null) {
            // When getFilesDir returns null, the share path falls back to /share.
            return "/share";
        } else {
            return dir.getAbsolutePath() + "/share";
        }
    }

    /*
    check any iap was done.
    Set boolean "unlocked" accordingly
     */
    public final void checkUnlocked(ArrayList pa) {
        // Only a purchased item at index 0 sets unlocked. Items at later indexes are ignored, and
        // this method never sets the flag back to false.
        for (int i = 0; i < pa.size(); i++) {
            DemoData dd;
            dd = (DemoData) pa.get(i);
            IAPData iapData = dd.iapData;

            if (iapData.purchased == true) {        //product unlocked
                if (i == 0)     //0 = first product
                {
                    unlocked = true;
                }

            }
        }
    }


}
