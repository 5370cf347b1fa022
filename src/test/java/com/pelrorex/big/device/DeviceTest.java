package com.pelrorex.big.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device itself, on a tiny libGDX app: screen text, taps, typing, back key, rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi", application = android.app.Application.class)
public class DeviceTest {
    public static class Tiny extends AndroidApplication {
        static int backs;
        public Stage stage;
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            initialize(new ApplicationAdapter() {
                @Override public void create() {
                    stage = new Stage(new ScreenViewport());
                    Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888); p.setColor(Color.GRAY); p.fill();
                    TextureRegionDrawable d = new TextureRegionDrawable(new Texture(p));
                    BitmapFont font = new BitmapFont();
                    final Label label = new Label("Hello", new Label.LabelStyle(font, Color.WHITE));
                    TextButton rotate = new TextButton("Rotate", new TextButton.TextButtonStyle(d, null, null, font));
                    rotate.addListener(new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
                        label.setText("Rotated");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }});
                    TextField.TextFieldStyle fs = new TextField.TextFieldStyle(font, Color.WHITE, d, d, d);
                    TextField field = new TextField("", fs);
                    field.setMessageText("Name");
                    Table t = new Table(); t.setFillParent(true);
                    t.add(label).row(); t.add(rotate).size(300, 100).row(); t.add(field).width(300);
                    stage.addActor(t);
                    Gdx.input.setCatchKey(Input.Keys.BACK, true);
                    Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
                        @Override public boolean keyDown(int k) { if (k != Input.Keys.BACK) return false; backs++; return true; }
                    }, stage));
                }
                @Override public void resize(int w, int h) { stage.getViewport().update(w, h, true); }
                @Override public void render() { stage.act(); stage.draw(); }
            }, new AndroidApplicationConfiguration());
        }
    }

    @Test public void drivesATinyApp() {
        Device d = Device.launch(Tiny.class);
        String s = d.screen();
        assertTrue(s, s.contains("label \"Hello\""));
        assertTrue(s, s.contains("button \"Rotate\""));
        assertTrue(s, s.contains("field \"\" hint \"Name\""));
        assertEquals("tapped \"name\"\n", d.command("tap name"));
        d.command("type Ada 1");
        s = d.screen();
        assertTrue(s, s.contains("field \"Ada 1\""));
        d.command("back");
        assertEquals(1, Tiny.backs);
        assertTrue(d.command("fly").startsWith("unknown command"));
        d.command("tap Rotate");
        d.waitSeconds(0.1f);
        s = d.screen();
        assertTrue(s, s.contains("1560x720"));
        assertTrue(s, s.contains("label \"Rotated\""));
    }
}
