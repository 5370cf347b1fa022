/*
 * Callback that receives a texture, either from the cache or after a download, to show in a
 * widget.
 */
package com.pelrorex.big.utils.downloader.images;

import com.badlogic.gdx.graphics.Texture;

public interface TextureDownloadable {
    void setTexture(Texture texture);
}
