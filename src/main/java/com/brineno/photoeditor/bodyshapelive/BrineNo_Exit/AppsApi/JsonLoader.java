/*
 * Downloads the file named by fileName from AppCatalog.baseUrl with a blocking OkHttp call and
 * parses the body as a JSON object. It returns null when the request fails or the body is not
 * valid JSON, so callers must check for null and must run it off Android's main thread.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppsApi;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brineno.photoeditor.bodyshapelive.AppCatalog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoader {
    public static String fileName = "Spot_BodyShape.txt";
    private static Response response;

    public static JSONObject loadJson() {
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(AppCatalog.baseUrl + fileName).build()).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
