/*
 * Immutable catalog entry holding an icon resource id, a title, a description and a package name,
 * all fixed at construction.
 */
package catalog;

/**
 * One entry of the ad catalog.
 */
public final class AdItem {
    public final int iconResId;
    public final String title;
    public final String description;
    public final String packageName;

    public AdItem(int iconResId, String title, String description, String packageName) {
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
    }
}
