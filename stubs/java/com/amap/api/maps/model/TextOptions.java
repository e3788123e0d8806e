/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a text overlay, as given. */
package com.amap.api.maps.model;

import android.graphics.Typeface;

/**
 * Each setter only stores its argument in a public field and returns this; no text is drawn or
 * validated.
 */
public class TextOptions {
    public LatLng position;
    public float rotate;
    public String text;
    public int backgroundColor;
    public int fontColor;
    public int fontSize;
    public Typeface typeface;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }
}
