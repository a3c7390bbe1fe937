/*
 * Holds one store skin: its package to download and preview image URL.
 */
package com.renrafen.keyboardlib.bean;

public class ThemeStoreItem {
    public String realPkgName;
    public String previewImgUrl;
}
