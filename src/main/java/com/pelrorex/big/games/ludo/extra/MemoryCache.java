/*
 * Caches Pixmaps by string id and keeps an estimated byte total under a limit, which defaults to
 * one eighth of the JVM maximum heap. put adds the new image's size and subtracts any image it
 * replaces, then checkSize evicts entries from the least recently accessed end until the total
 * fits.
 */
package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private static final String TAG = "MemoryCache";
    private Map<String, Pixmap> cache=Collections.synchronizedMap(new LinkedHashMap<String, Pixmap>(10,1.5f,true));//Last argument true for LRU ordering
    /**
     * Running sum of getSizeInBytes over stored values; it stays accurate only because put,
     * checkSize and clear each adjust it alongside the map.
     */
    private long size=0;//current allocated size
    /**
     * The constructor replaces this starting value, so a constructed cache never uses it.
     */
    private long limit=1000000;//max memory in bytes

    public MemoryCache(){
        //use 1/8 of available heap size
        setLimit(Runtime.getRuntime().maxMemory()/8);
    }

    public void setLimit(long new_limit){
        limit=new_limit;
    }

    /**
     * Returns null for an unknown id. A hit goes through get, which moves the entry to the most
     * recent end of the access order.
     */
    public Pixmap get(String id){
        try{
            if(!cache.containsKey(id))
                return null;
            return cache.get(id);
        }catch(NullPointerException ex){
            ex.printStackTrace();
            return null;
        }
    }

    public void put(String id, Pixmap pixmap){
        try{
            // Subtracts the old image first, so replacing an id does not count both sizes.
            if(cache.containsKey(id))
                size-=getSizeInBytes(cache.get(id));
            cache.put(id, pixmap);
            size+=getSizeInBytes(pixmap);
            checkSize();
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    private void checkSize() {
        // Eviction runs from the oldest entry forward, so a new image that alone exceeds the limit
        // is removed too, and the total drops to 0.
        if(size>limit){
            //least recently accessed item will be the first one iterated
            Iterator<Map.Entry<String, Pixmap>> iter=cache.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String, Pixmap> entry=iter.next();
                size-=getSizeInBytes(entry.getValue());
                iter.remove();
                if(size<=limit)
                    break;
            }
        }
    }

    public void clear() {
        try{
            cache.clear();
            size=0;
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }

    long getSizeInBytes(Pixmap pixmap) {
        if(pixmap==null){
            return 0;
        }
        int byteCount = 0;
        // For example, a 100 by 50 RGBA8888 pixmap has 5000 pixels; at 4 bytes each that is 20000
        // bytes.
        int area = pixmap.getWidth()*pixmap.getHeight();
        if(pixmap.getFormat() == Pixmap.Format.RGBA8888){
            byteCount = area * 4; // 4 bytes per pixel
        }else if(pixmap.getFormat() == Pixmap.Format.RGBA4444){
            byteCount = area * 2; // 2 bytes per pixel
        }else if(pixmap.getFormat() == Pixmap.Format.RGB888){
            byteCount = area * 3; // 3 bytes per pixel
        }else if(pixmap.getFormat() == Pixmap.Format.RGB565){
            byteCount = area * 2; // 2 bytes per pixel
        }else{
            byteCount = area * 4; // other formats are counted as 4 bytes per pixel
        }
        return byteCount;
    }
}
