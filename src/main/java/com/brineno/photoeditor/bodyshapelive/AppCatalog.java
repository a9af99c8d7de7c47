/*
 * Turns the JSON catalog into a list of app entries, resolving each icon path against baseUrl. The
 * static apps list is what the app grid on the home screen shows, and the tests fill it for the
 * exit screen. parse always builds a fresh list and never touches apps, so callers must replace
 * the list's contents themselves.
 */
package com.brineno.photoeditor.bodyshapelive;

import com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The other apps that the home and exit screens list, loaded from baseUrl + JsonLoader.fileName.
 */
public class AppCatalog {
    /** A setting: the folder the catalog is served from. */
    public static String baseUrl = "http://127.0.0.1:8080/";
    /**
     * The adapter holds this list by reference, so callers clear and refill it rather than assign
     * a new one.
     */
    public static List<AppInfo> apps = new ArrayList<>();

    /** Reads {"apps": [{"name", "icon", "package", "description"}, ...]}, icons relative to baseUrl. */
    public static List<AppInfo> parse(JSONObject catalog) {
        List<AppInfo> list = new ArrayList<>();
        if (catalog == null) {
            return list;
        }
        try {
            // A missing "apps" key throws JSONException and leaves the result empty. An entry
            // missing a field stops the loop there, so the entries read before it are kept.
            JSONArray entries = catalog.getJSONArray("apps");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                AppInfo app = new AppInfo();
                app.setName(entry.getString("name"));
                // Resolution follows URI rules. A baseUrl ending in "/cat/" with icon "a.png"
                // yields ".../cat/a.png", but without the trailing slash the last path segment
                // would be replaced.
                app.setIconUrl(URI.create(baseUrl).resolve(entry.getString("icon")).toString());
                app.setPackageName(entry.getString("package"));
                app.setDescription(entry.getString("description"));
                list.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
