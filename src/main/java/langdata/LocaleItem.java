package langdata;

import android.content.Context;

import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row of the language list: the system default first, then each language the app has
 * strings for.
 */
public final class LocaleItem {
    public String name;
    public Locale locale;
    public boolean selected;

    public LocaleItem(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }

    public static ArrayList<LocaleItem> getLocaleList(Context context) {
        ArrayList<LocaleItem> list = new ArrayList<>();
        // This row has no locale. getLocale answers index 0 with the system locale that Myapp
        // kept.
        list.add(new LocaleItem(context.getString(R.string.system), null));
        list.add(new LocaleItem("English", Locale.ENGLISH));
        list.add(new LocaleItem("\u7e41\u9ad4\u4e2d\u6587", Locale.TRADITIONAL_CHINESE));
        return list;
    }

    /**
     * The locale of the saved language index; index 0, or one out of range, is the system locale
     * that Myapp kept at start.
     */
    public static Locale getLocale(Context context, Myapp app) {
        // The saved int indexes getLocaleList, so adding or reordering rows changes what a saved
        // index selects.
        int index = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("PREF_LOCALE_new2", 0);
        ArrayList<LocaleItem> list = getLocaleList(context);
        if (index <= 0 || index >= list.size()) {
            return app.systemLocale;
        }
        return list.get(index).locale;
    }
}
