package org.garnodor.cleanexpert.ui;

/**
 * One item of the start screen's navigation list: its icon drawable and its name.
 */
public class NavItem {

    private final int icon;
    private final String name;

    public NavItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
