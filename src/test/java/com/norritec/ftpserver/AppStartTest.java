/*
 * Resolves the app's launcher activity through the package manager the way a home screen would,
 * starts it under Robolectric, and gathers the text of every visible TextView on its window. The
 * test prints the screen class, title and texts, and asserts that the Server, User and Port labels
 * are among them.
 */
package com.norritec.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does: the manifest's launcher activity, and prints what its
 * first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Depth-first walk. Visibility is checked only on TextViews, so the children of a hidden group
     * are still visited and collected if they are visible themselves.
     */
    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherActivityShowsServerUserAndPort() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity must answer MAIN/LAUNCHER within this package; its manifest class
        // name is then loaded and checked to be an Activity.
        assertEquals(1, found.size());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + cls.getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Texts: " + texts);
        assertTrue(texts.containsAll(List.of("Server", "User", "Port")));
    }
}
