/*
 * Holds loaded textures keyed by the hashCode of a string key, such as an image URL. clear
 * disposes every texture and then empties the map. dispose frees the textures but leaves them in
 * the map.
 */
package com.pelrorex.big.utils.downloader.images;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextureCache implements Disposable {

    private Map<Integer, Texture> textureMap;

    public TextureCache() {
        textureMap = Collections.synchronizedMap(new HashMap<Integer, Texture>());
    }

    public synchronized void addTexture(String key, Texture texture) {
        textureMap.put(key.hashCode(), texture);
    }

    public synchronized Texture getTexture(String key) {
        return textureMap.get(key.hashCode());
    }

    public synchronized void clear() {
        dispose();
        textureMap.clear();
    }

    @Override
    public synchronized void dispose() {
        for (Texture texture: textureMap.values())
            texture.dispose();
    }

    /**
     * Returns the live synchronized map, not a copy, so code that iterates it must synchronize on
     * the map.
     */
    public Map<Integer, Texture> getTextureMap() {
        return textureMap;
    }
}
