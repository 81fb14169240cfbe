/*
 * Trampoline activity that opens Activity_webview with faq.html and the FAQ title, then finishes
 * itself.
 */
package com.norritec.Activity_faq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norritec.common.Activity_webview;
import com.norritec.ftpserver.R;

/**
 * FAQ: shows the bundled faq.html through Activity_webview.
 */
public class Activity_faq_ex extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Activity_webview.class);
        intent.putExtra("html", "faq.html");
        intent.putExtra("title", getString(R.string.faq));
        startActivity(intent);
        // Finishing here takes this screen off the back stack, so Back from the web view skips it.
        finish();
    }
}
