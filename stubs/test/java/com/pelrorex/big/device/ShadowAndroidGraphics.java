// Device stand-in: answers the phone's EGL check (AndroidGraphics.checkGL20) under Robolectric,
// which has no GPU. Listed in src/test/resources/robolectric.properties.
package com.pelrorex.big.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
