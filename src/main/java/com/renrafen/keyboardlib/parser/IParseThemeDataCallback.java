/*
 * Receives the parsed skin list, or notice that parsing failed.
 */
package com.renrafen.keyboardlib.parser;

import com.renrafen.keyboardlib.bean.ThemeStoreItem;

import java.util.List;

public interface IParseThemeDataCallback {
    void onSuccess(List<ThemeStoreItem> themeList);

    void onError();
}
