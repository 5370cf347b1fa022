/*
 * Lists the available font faces; each value() string is the base name that Font loads as
 * fonts/<name>.fnt with its matching .png atlas.
 */
package com.pelrorex.big.fonts;

public enum FontType {
    BLACK("black"),

    BLACK_ITALIC("black_italic"),

    BOLD("bold"),

    BOLD_ITALIC("bold_italic"),

    ITALIC("italic"),

    LIGHT("light"),

    LIGHT_ITALIC("light_italic"),

    MEDIUM("medium"),

    MEDIUM_ITALIC("medium_italic"),

    REGULAR("regular"),

    DOLLY("dolly")
    ;

    private String name;

    FontType(String name) {
        this.name = name;
    }

    public String value() {
        return name;
    }
}
