package com.norritec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.norritec.ftpserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** Job 17: the web page screen shows the asset named by "html", its _dark twin in night mode. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    static Activity_webview open(String html, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_webview.class);
        if (html != null) intent.putExtra("html", html).putExtra("title", title);
        return Robolectric.buildActivity(Activity_webview.class, intent).setup().get();
    }

    static String url(Activity_webview a) {
        return Shadows.shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void showsAssetPageWithTitle() {
        Activity_webview a = open("faq.html", "FAQ");
        assertEquals("FAQ", a.getTitle().toString());
        assertEquals("file:///android_asset/faq.html", url(a));
        // No extras: an empty page, no crash.
        assertEquals("file:///android_asset/", url(open(null, null)));
    }

    @Test
    public void nightModePrefersDarkPageWhenItExists() {
        RuntimeEnvironment.setQualifiers("+night");
        // In night mode "_dark" goes before ".html", so faq.html becomes faq_dark.html when that
        // asset exists.
        assertEquals("file:///android_asset/faq_dark.html", url(open("faq.html", "FAQ")));
        // A page in a folder: its dark name keeps the folder once; with no such asset the plain page shows.
        ShadowLog.clear();
        // help/page_dark.html is not an asset, so the plain page loads. The log line shows that
        // the looked-up name kept "help/" once.
        assertEquals("file:///android_asset/help/page.html", url(open("help/page.html", "Help")));
        assertTrue(ShadowLog.getLogsForTag("ziprecovery").stream()
                .anyMatch(l -> l.msg.equals("Show_html: dark file exist = help/page_dark.html -> N")));
    }
}
