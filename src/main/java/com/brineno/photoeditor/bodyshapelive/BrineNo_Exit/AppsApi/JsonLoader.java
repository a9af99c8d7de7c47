package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit.AppsApi;

import com.b.a.s;
import com.b.a.v;
import com.b.a.x;
import com.brineno.photoeditor.bodyshapelive.AppCatalog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoader {
    public static String fileName = "Spot_BodyShape.txt";
    private static x response;

    /**
     * Fetches AppCatalog.baseUrl + fileName and parses the body as one JSON object. Returns null
     * on any I/O or JSON error; the response is held in a static field shared by all calls.
     */
    public static JSONObject loadJson() {
        try {
            response = new s().a(new v.a_2().a(AppCatalog.baseUrl + fileName).a()).a();
            return new JSONObject(response.g().f());
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
