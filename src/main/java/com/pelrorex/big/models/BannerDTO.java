/*
 * Reads a banner's image URL and click action from JSON at construction and exposes both
 * read-only; both keys are required, since getString without a default throws when one is missing.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;

public class BannerDTO {
    String imgUrl;
    String clickAction;

    public BannerDTO(JsonValue jsonValue){
        this.imgUrl = jsonValue.getString("imgUrl");
        this.clickAction = jsonValue.getString("clickAction");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getClickAction() {
        return clickAction;
    }
}
