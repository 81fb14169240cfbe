/*
 * Holds one listed app's icon resource id, title, description, link and an extra string, all fixed
 * at construction.
 */
package listing;

public final class AppItem {
    public final String extra;
    /** drawable id */
    public final int imageResId;
    /** App name */
    public final String title;
    public final String description;
    public final String link;

    public AppItem(int iconResourceId, String title, String description, String link) {
        // The four-argument form sets extra to the empty string rather than leaving it null.
        this.extra = "";
        imageResId = iconResourceId;
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public AppItem(int iconResourceId, String title, String description, String link,String extra) {
        imageResId = iconResourceId;
        this.title = title;
        this.description = description;
        this.link = link;
        this.extra = extra;
    }
}
