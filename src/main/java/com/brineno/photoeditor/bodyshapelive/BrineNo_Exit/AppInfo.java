/*
 * Plain mutable holder for one listed app: its display name, icon URL, store package name and
 * description. Fields start null and are package-private, so same-package code can set them
 * without the setters, and no value is checked.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit;

public class AppInfo {

    String name;
    String iconUrl;
    String packageName;
    String description;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
