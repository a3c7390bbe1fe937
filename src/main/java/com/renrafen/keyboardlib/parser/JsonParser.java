/*
 * Parses a store response on a new background thread and delivers the result on the main thread
 * through an IParseThemeDataCallback. It reads the themes array, skips entries whose tags text
 * contains 40, and copies each remaining entry's package name and promotion image into a
 * ThemeStoreItem. Exactly one callback method runs per call: onError if the JSON cannot be read,
 * otherwise onSuccess with the built list.
 */
package com.renrafen.keyboardlib.parser;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renrafen.keyboardlib.bean.ThemeStoreItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {


    public static void parseThemeData(final String jsonStr, @NonNull final IParseThemeDataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ThemeStoreItem> itemList = new ArrayList<>();
                // Bound to the main looper so both callbacks run on the main thread rather than on
                // this worker thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                try {
                    JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("themes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject themeStoreItemJO = jsonArray.getJSONObject(i);
                        // A missing tags field keeps the entry, since optString then returns no
                        // text; the check is a substring match anywhere in the tags text.
                        if (!themeStoreItemJO.optString("tags").contains("40")) {
                            ThemeStoreItem themeStoreItem = new ThemeStoreItem();
                            themeStoreItem.realPkgName = themeStoreItemJO.optString("real_package_name");
                            themeStoreItem.previewImgUrl = themeStoreItemJO.optString("promotion_image");
                            itemList.add(themeStoreItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                    // Returns so onSuccess is never posted after an error; items parsed before the
                    // failure are dropped.
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(itemList);
                    }
                });
            }
        }).start();
    }
}
