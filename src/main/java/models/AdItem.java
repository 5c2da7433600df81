/*
 * Immutable value for one app list entry: its three strings are set once in the constructor and
 * are only read back afterwards.
 */
package models;

/** One app of the home screen's app list: its name, icon URL and link. */
public class AdItem {

    private final String name, icon, link;

    public AdItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
