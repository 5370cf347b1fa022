/*
 * Abstract base for poker table screens: the constructor loads the shared texture atlas and reads
 * saved preferences for orientation, player colour tags and emojis, and buildStage then creates
 * the orientation-dependent viewport, stage and root Stack of layers. The constructor must run
 * before buildStage, and buildStage before resize or addLayer, because viewportWidth,
 * viewportHeight, viewport and stack are null until buildStage fills them. Subclasses supply the
 * table drawables, the world and the per-player actions. moveEmoji animates a copy of an emoji
 * between two seated players. dispose frees the atlas after the parent's resources.
 */
package com.pelrorex.big.games.pokerv2.common.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.actions.OrientedMoveToAction;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.games.pokerv2.holdem.helper.GameAssetPreferences;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerColorCodeInfo;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class PokerSensorScreen extends PokerScreen implements ScreenOrientationListener {

    /**
     * Folder name copied from getNewGameResources in the constructor.
     */
    private String location;
    public TextureAtlas atlas;
    public Viewport viewport;
    /**
     * Platform top and bottom offsets converted in buildStage into world units where the short
     * side is 1080.
     */
    public float topSpace, bottomSpace;

    public GamePreferences preferences;
    /**
     * Filled by buildStage: portrait width and landscape height are fixed at 1080, and the other
     * sides scale with the device aspect ratio.
     */
    public OrientationValue<Float> viewportWidth;
    public OrientationValue<Float> viewportHeight;

    private Stack stack;
    private List<PlayerColorCodeInfo> colorCodeInfos;

    /**
     * Seconds an emoji stays visible after it arrives: 1 by default, 3 when a custom emoji list is
     * stored.
     */
    private float emojiDuration;
    public abstract PokerWorld getPokerWorld();
    /**
     * Looks the name up in the shared atlas, so the result is only valid until dispose frees the
     * atlas.
     */
    public TextureRegion findRegion(String name) {
        return atlas.findRegion(name);
    }
    public Texture findTexture(String name) {
        return null;
    }
    /**
     * Loads a new Sound from the internal folder on every call, and the caller must dispose each
     * one.
     */
    public Sound findSound(String name) {
        return Gdx.audio.newSound(Gdx.files.internal("games/nl_holdem/sounds/" + name + ".mp3"));
    }

    public abstract TextureRegionDrawable getTableDrawable();
    public abstract Drawable getTableDrawable(float size);
    public abstract void sendEmoji(String characterId, String emoji);
    public abstract void setPlayerTagColor(String characterId, Color color);
    public abstract void setPlayerNotes(String characterId, String notes);

    public GameAssetPreferences assetPreferences;
    public PokerSensorScreen(MainController mainController, PokerContestAppLaunch pokerContestAppLaunch) {
        super(mainController, pokerContestAppLaunch,1);
        location = PokerSensorScreen.getNewGameResources().location;
            atlas = new TextureAtlas("games/nl_holdem/poker.atlas");

        colorCodeInfos = new ArrayList<>();
        preferences = GamePreferences.getInstance();
        // -1 means no saved choice, so the launch setting decides; 1 is portrait and 2 is
        // landscape, matching the codes buildStage uses.
        if(preferences.getPreferredPokerOrientation() == -1){
            // no preferred orientation, use the launch setting
            if (UserProfile.getInstance().getPokerContestAppLaunch().isPortrait()){
                orientation = 1;
            }else{
                orientation = 2;
            }
        }else {
            orientation = preferences.getPreferredPokerOrientation();
        }
        assetPreferences = GameAssetPreferences.getInstance();

        // Codes whose info resolves to null are skipped, so the list can be shorter than the
        // stored code array.
        String[] colorCodes = preferences.getColorCodes();
        if(colorCodes!=null){
            for(String colorCode : colorCodes){
                PlayerColorCodeInfo playerColorCodeInfo = preferences.getPlayerColorCodeInfo(colorCode);
                if(playerColorCodeInfo!=null){
                    colorCodeInfos .add(playerColorCodeInfo);
                }
            }
        }

        emojiDuration = 1.0f;
        String emojis = preferences.getEmojiString();
        // A non-empty stored string such as "a,b" is split on commas into the shared
        // Constants.emojis array and raises the hold time to 3 seconds; an empty string keeps the
        // defaults.
        if(!emojis.isEmpty()) {
            Constants.emojis = emojis.split("\\,");
            emojiDuration = 3.0f;
        }

    }

    @Override
    public void buildStage(float width, float height) {

        // determine orientation
        if(width>height){
            orientation = 2;
        }else{
            orientation = 1;
        }

        float small = Math.min(width, height);
        float large = Math.max(width, height);

        /* Setup for portrait viewport size. */
        viewportWidth = new OrientationValue<Float>();
        viewportWidth.portrait = 1080.0f;

        /* Setup for landscape viewport size. */
        viewportHeight = new OrientationValue<Float>();
        viewportHeight.landscape = 1080.0f;

        /* Now fill in the Landscape width and Portrait height accordingly. */
        viewportWidth.landscape = large / small * viewportHeight.landscape;
        viewportHeight.portrait = large / small * viewportWidth.portrait;

        // This works out to offset*1080/small: on a 720-pixel short side, an offset of 48 becomes
        // 72 world units.
        topSpace = viewportHeight.portrait * platformController.getTopOffset();
        topSpace /= large;

        bottomSpace = viewportHeight.portrait * platformController.getBottomOffset();
        bottomSpace /= large;

        // Density is fixed at 3 whatever the device, and fonts are scaled from it.
        density = 3.0f;

        FontAssets.density(density);

        // setup viewport according to orientation
        if(width>height){
            this.width = viewportWidth.landscape;
            this.height = viewportHeight.landscape;
            this.viewport = new FitViewport(viewportWidth.landscape, viewportHeight.landscape);
        }else{
            this.width = viewportWidth.portrait;
            this.height = viewportHeight.portrait;
            this.viewport = new FitViewport(viewportWidth.portrait, viewportHeight.portrait);
        }

        // The short world side is always 1080, so sidePad is 54 and contentPad is 27 in both
        // orientations.
        sidePad = Math.min(this.width, this.height) * 0.05f;
        contentPad = sidePad / 2;


        // set viewport screen bound
        this.viewport.setScreenBounds(0, 0, (int) width, (int) height);

        // setup stage with viewport
        stage = new Stage(viewport);
        stage.clear();

        // root stack holding the screen layers
        stack = new Stack();
        // The stack fills the stage, so each layer passed to addLayer covers the whole world, and
        // later layers draw over earlier ones.
        stack.setFillParent(true);
        stage.addActor(stack);

        // The stage comes first, so UI actors see input before the screen itself does.
        inputMultiplexer = new InputMultiplexer(stage, this);

    }

    /**
     * Works only after buildStage has created the stack.
     */
    public void addLayer(Actor actor) {
        stack.add(actor);
    }

    /**
     * Swaps between the two world sizes fixed in buildStage without recomputing them for the new
     * aspect, then calls the matching orientation hook before updating the viewport.
     */
    @Override
    public void resize(int width, int height) {
        if (width > height) {
            this.width = viewportWidth.landscape;
            this.height = viewportHeight.landscape;

            this.viewport.setWorldSize(viewportWidth.landscape, viewportHeight.landscape);
            onLandscape();
        } else {
            this.width = viewportWidth.portrait;
            this.height = viewportHeight.portrait;

            this.viewport.setWorldSize(viewportWidth.portrait, viewportHeight.portrait);
            onPortrait();
        }

        this.viewport.setScreenBounds(0, 0, width, height);
        // Passing true re-centres the camera on the new world size, so the world's bottom-left
        // corner sits at the origin.
        this.viewport.update(width, height, true);
    }

    /**
     * Returns the screen's own list, so changes a caller makes are seen by the screen.
     */
    public List<PlayerColorCodeInfo> getColorCodeInfos(){
        return colorCodeInfos;
    }

    /**
     * Animates only when both players exist and the emoji is downloaded; otherwise it logs which
     * check failed first.
     */
    protected void moveEmoji(final PokerPlayer sender, final PokerPlayer receiver, final Emoji emoji) {
        if(sender  != null && receiver != null &&emoji != null && emoji.isDownloaded()){
            System.out.println(" animation ");
            final PokerWorld pokerWorld = sender.pokerWorld;

            // The emoji is sized like a player avatar in the current orientation.
            float size = isLandscape() ? pokerWorld.pokerPlayerStyle.size.landscape : pokerWorld.pokerPlayerStyle.size.portrait;

            // Start and end positions are read from the players themselves rather than stored.
            OrientedMoveToAction moveToAction = new OrientedMoveToAction(emoji, this) {
                @Override
                public Vector2 getStartPosition() {

                    return sender.getPlayerPosition();
                }

                @Override
                public Vector2 getEndPosition() {
                    return receiver.getPlayerPosition();
                }
            };

            // Each call animates a new copy, so the passed emoji can be sent again while earlier
            // copies are still on screen.
            final Emoji emojiCopy = new Emoji(emoji);
            emojiCopy.setSize(size, size);

            Vector2 start = moveToAction.getStartPosition();
            Vector2 end = moveToAction.getEndPosition();

            moveToAction.setDuration(1.0f);
            // With Align.center the emoji's centre ends on the receiver's position, just as it
            // starts centred on the sender.
            moveToAction.setPosition(end.x, end.y, Align.center);

            emojiCopy.setPosition(start.x, start.y, Align.center);
            // The timeline is a 0.2 s wait, a 1 s move, the play flag, a hold of emojiDuration, a
            // 0.2 s shrink, then removal: 2.4 s in all by default and 4.4 s with custom emojis.
            emojiCopy.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    moveToAction,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            emojiCopy.play = true;
                        }
                    }),
                    Actions.delay(emojiDuration),
                    Actions.scaleTo(0,0,.2f, Interpolation.circleIn),
                    Actions.removeActor()
            ));

            // The copy is added to the sender's world, the one its positions came from.
            pokerWorld.addActor(emojiCopy);
        }else if(sender == null){
            System.out.println("1 no animation ");
        }else if(receiver == null){
            System.out.println("2 no animation ");
        }else if(emoji == null){
            System.out.println("3 no animation ");
        }else if(!emoji.isDownloaded()){
            System.out.println("4 no animation ");
        }
    }

    @Override
    public void dispose() {
        // The parent is disposed first, and then the atlas, after which regions from findRegion
        // are no longer valid.
        super.dispose();
        atlas.dispose();
    }

    /**
     * Builds a new tutorial download descriptor on every call.
     */
    public static FileDownloader.FileDetail getTutorialDetails(){
        FileDownloader.FileDetail superHoldemTutorial = new FileDownloader.FileDetail();
        superHoldemTutorial.name = "SUPER_HOLDEM";
        superHoldemTutorial.location = "superhtutorial28b";
        superHoldemTutorial.url = "https://cdn.example/store/superholdem/superhtutorial28b.zip";
        superHoldemTutorial.tutorials = new String[]{"1","2"};

        return superHoldemTutorial;
    }
    /**
     * Builds a new game resource descriptor on every call; the constructor reads its location.
     */
    public static FileDownloader.FileDetail getNewGameResources() {
        FileDownloader.FileDetail pokerResource;
        pokerResource = new FileDownloader.FileDetail();
        pokerResource.name = "Poker";
        pokerResource.location = "pokerv220";
        pokerResource.url = "https://cdn.example/store/poker/pokerv220.zip";

        return pokerResource;
    }
}
