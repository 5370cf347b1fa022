// Stand-in for the app's download hosts (client config, language bundle, game and tutorial zips, images):
// every file is generated here at request time; no binary is stored.
package com.pelrorex.big.server;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.server.RestServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Builds the downloadable files: placeholder PNGs (one solid shape each), silent MP3s, particle files, zips. */
final class AssetFiles {
    /** Width and height of every placeholder texture (the game-start "cons" sizes use the same). */
    static final int TEXTURE_SIZE = 64;
    private static final Map<String, String> REGIONS = new HashMap<>();
    private static final Map<String, String> SOUNDS = new HashMap<>();
    private static final Map<String, String> MUSICS = new HashMap<>();
    private static final Map<String, String> PARTICLES = new HashMap<>();
    private static final Map<String, String> TUTORIALS = new LinkedHashMap<>();
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    static {
        // Region names the code asks each game's asset holder for.
        REGIONS.put("POOL_ATLAS", "background_game background_game_name background_ui ball_hand ball_spot balls_potted_spot bg_dialog "
                + "bounds boy_four boy_one boy_three boy_two btn_back btn_cross btn_exit btn_resume circle crown cue "
                + "cue_ball cue_shot cue_spin_background cue_spin_ball cue_spin_circle details_bg girl_five girl_four "
                + "girl_one girl_three girl_two img_circle img_dot img_point img_vs msg_center msg_left msg_right "
                + "photo_frame shadow shot_controller1 shot_controller2 sound_off sound_on transparent txt_exit "
                + "txt_solids txt_stripes user_frame ball0 ball1 ball2 ball3 ball4 ball5 ball6 ball7 ball8 ball9 ball10 "
                + "ball11 ball12 ball13 ball14 ball15");
        REGIONS.put("BASKETBALL", "Board arrow ball ball_1 ball_2 basket_shadow basketball_display bg_lblack blocker button_green "
                + "circle digital_filter empty_ball fill_ball fourty ground hand hit_bg icon_timer netline ring_one "
                + "shutter_down shutter_up sixty thirty twenty");
        REGIONS.put("CANDYCASH", "back_icon bg_message blur_circle boardBg btn_setting candy_piece_1 candy_piece_2 candy_piece_3 "
                + "candy_piece_4 candy_piece_5 divider gameBg gameBottomBg gameHeaderBg half_circle headerBg "
                + "leave_match line_faded line_segment music music_text profile_region seconds_left settings_bg "
                + "settings_text sound sound_text time_title timer timerBg timerBg2 turn_off turn_on tvBg tvTitleBg "
                + "vibration vibration_text candy1 candy2 candy3 candy4 candy5 candy60 message0 message1 message2 "
                + "candy31 candy32 candy33 candy34 candy35 candy41 candy42 candy43 candy44 candy45 candy51 candy52 candy53 candy54 candy55 "
                + "message3 message4");
        REGIONS.put("CARRACE", "bg_game_active billboard billboard_finish board_ad board_ad_green board_milestone btn_pause btn_play "
                + "building circle_2 crack fog goldstar icon_timer img_blink img_hand img_profile lane player "
                + "player_left player_right rumble_red rumble_white silverstar sky car_blue_big car_blue_big_off "
                + "car_blue_big_on car_blue_big_left car_blue_big_right car_green_small car_green_small_off "
                + "car_green_small_on car_green_small_left car_green_small_right car_green_big car_green_big_off "
                + "car_green_big_on car_green_big_left car_green_big_right car_white car_white_off car_white_on "
                + "car_white_left car_white_right auto auto_off auto_on auto_left auto_right truck truck_off truck_on "
                + "truck_left truck_right");
        REGIONS.put("CRICKET", "ball baller_ready baller_standing balloon_four balloon_one balloon_six balloon_three balloon_two bat "
                + "bm_brown bm_green bm_red btn_hit_down btn_hit_up btn_soundoff btn_soundon btn_wpause btn_wplay "
                + "circle crowd_1 crowd_2 digital_filter fielder_catch ground icon_score icon_timer nature off_fielder "
                + "on_fielder pitch screen_led shadow shutter_down shutter_up sky_bg wave wickets wickets_out "
                + "bm_green_head bm_green_body bm_brown_head bm_brown_body bm_red_head bm_red_body");
        REGIONS.put("EGGTOSS", "baseasteriod basecloud basef basesk basesp basket basket_back basket_front bg bg_box bg_circle "
                + "bg_items bg_leaderboard bg_life branch btn_pause btn_play btn_soundoff btn_soundon "
                + "eggToss_tv_display egg_blank egg_fill goldstar icon_offline icon_online icon_timer repeatasteriod "
                + "repeatcloud repeatf repeatsk repeatsp silverstar token");
        REGIONS.put("EIGHTBALLPOOL", "icon_close icon_gift img_bet poker_arrow poker_dialog poker_emoji table versis");
        REGIONS.put("FRUITCHOP", "apple banana bg bg_mdetail bg_mrank bg_mscore bg_mtable bg_pdetail bg_prank bg_pscore bg_ptable "
                + "boardBg bomb boom btn_pause btn_play btn_soundoff btn_soundon cross explode gate gradient "
                + "icon_offline icon_online left_door lemon life_empty mango melon orange particle pear pineapple "
                + "right_door splash_1 splash_2 splash_3 splash_4 timer tvSupportFruitChop l_apple r_apple l_banana "
                + "r_banana l_pineapple r_pineapple l_pear r_pear l_orange r_orange l_lemon r_lemon l_melon r_melon "
                + "l_mango r_mango combo2 combo3 combo4 combo5 combo6 combo7 combo8 combo9 combo10");
        REGIONS.put("ICEBLASTER", "ball_bg ball_break_bg blue_gem btn_pause btn_play btn_soundoff btn_soundon bullet frame "
                + "frame_message ice_bg ice_particle icon_timer pink_gem screen shield tank");
        REGIONS.put("LUDO", "arrow background bg_box_rounded bg_details bg_in_move bg_left_moves bg_message bg_move bg_name_box "
                + "bg_name_rounded bg_outline bg_player bg_pot bg_timer bg_title bigsports_ludo boy_four boy_one "
                + "boy_three boy_two btn_back btn_block btn_off btn_on btn_unblock dice_1b dice_2b dice_3b dice_4b "
                + "dice_5b dice_6b dice_five dice_four dice_image dice_one dice_six dice_three dice_two diceroll2 "
                + "dropdown dropdown_bg_1 girl_five girl_four girl_one girl_six girl_three girl_two ic_close ic_exit "
                + "ic_missed_exit ic_music ic_open ic_settings ic_sound ic_vibration icon_close icon_gift img_blur "
                + "img_box img_circle img_crown img_dot img_highlighter img_profile img_shine img_vip life_missed "
                + "life_unused ludo_board poker_dialog poker_emoji separator speaker_off speaker_on token_blue "
                + "token_green token_red token_yellow turn_indicator_blue turn_indicator_green turn_indicator_red "
                + "turn_indicator_yellow video_off video_on");
        REGIONS.put("SOCCER", "ball_blue ball_fade ball_red ball_white bg_lheader blocker board circle digital_filter ground hand "
                + "icon_timer lp net outline point red_round rp shutter_down shutter_up simple_ball soccer_display "
                + "tile_four tile_one tile_three tile_two");
        REGIONS.put("ROCKETSKILL", "Grey_Button History_box_blue alertBg amount_background arrow_down bg_buttons bg_render bg_tooltip "
                + "blast_Sprite blue_top_layer_bg boom boomText boom_icon buttonBg cashOutButton check comma "
                + "crash_skill_game_bg-min cross_icon delete dialog_bg2-min dot exit_btn_bg exit_icon green_button "
                + "ic_arrow ic_back ic_history ic_wallet ic_wallet_low_balance in_popup_icon info_icon keyBoardBg "
                + "leader_board_bg leaderboard_minimize_button_close leaderboard_minimize_button_open line_top "
                + "lotteryWinPopUpBg low_bal_bg minus minus_button money_add_box nonAlertBg online_player_icon "
                + "orange_Button plus_button progressBg recent_blast_box recent_blasts_bg red_rectangle rocketRegions "
                + "rocketSliderBg rocket_splash rupeeCoin rupee_icon sky_bottom_table_bg sound_off sound_on space "
                + "stay_btn_bg timerBg top_bar_bg winning_box_bg keyBoard_0 keyBoard_1 keyBoard_2 keyBoard_3 keyBoard_4 "
                + "keyBoard_5 keyBoard_6 keyBoard_7 keyBoard_8 keyBoard_9 keyBoard_10 keyBoard_11");
        REGIONS.put("BALLS_ATLAS", "ballTexture0 ballTexture1 ballTexture2 ballTexture3 ballTexture4 ballTexture5 ballTexture6 "
                + "ballTexture7 ballTexture8 ballTexture9 ballTexture10 ballTexture11 ballTexture12 ballTexture13 "
                + "ballTexture14 ballTexture15");
        SOUNDS.put("CRICKET", "ball caught crowd_cheer game_over hit out run_one run_two run_three run_four run_six");
        SOUNDS.put("FRUITCHOP", "bomb chop1 chop2 combo1 combo2 explode hit knife missed over");
        SOUNDS.put("EGGTOSS", "chime egg_break hit jump");
        SOUNDS.put("CARRACE", "crash");
        SOUNDS.put("SOCCER", "collide game_over swipe");
        SOUNDS.put("BASKETBALL", "collide swipe");
        SOUNDS.put("ICEBLASTER", "blast_sound break bullet chime hit");
        SOUNDS.put("CANDYCASH", "lightening stripSound swapForeword swapback winSound wrapSound 0 1 2 3 4 5");
        SOUNDS.put("LUDO", "sound_home sound_opponent_close sound_jump sound_safe sound_turn sound_user_close sound_winner dice sound_tick");
        SOUNDS.put("ROCKETSKILL", "crash gameReadySound winning gamesound loader loader2");
        SOUNDS.put("EIGHTBALLPOOL", "sfx_ball_collision sfx_cue_collision sfx_cushion_collision sfx_matchFound sfx_pocket sfx_runner sfx_your_turn sfx_clock");
        MUSICS.put("FRUITCHOP", "music1 music2 music3");
        MUSICS.put("EGGTOSS", "bg_music");
        MUSICS.put("CARRACE", "speed_music");
        MUSICS.put("CANDYCASH", "alert_time music_candy");
        MUSICS.put("LUDO", "music_ludo");
        PARTICLES.put("CRICKET", "tail trail_red trail_yellow trail_blue trail_green firework_red firework_yellow firework_blue firework_green");
        PARTICLES.put("EGGTOSS", "goldstar_effect silverstar_effect");
        PARTICLES.put("SOCCER", "tail");
        PARTICLES.put("ICEBLASTER", "fire goldstar_effect silverstar_effect");
        // Tutorial page prefix and page count per game.
        TUTORIALS.put("SOCCER", "Soccer_tutorial 4");
        TUTORIALS.put("ICEBLASTER", "ICEBLASTER_Tutorial 4");
        TUTORIALS.put("ROCKETSKILL", "RocketSkill_Tutorial 4");
        TUTORIALS.put("BASKETBALL", "BasketBall_Tutorial 4");
        TUTORIALS.put("CARRACE", "CarRace_Tutorial 4");
        TUTORIALS.put("EGGTOSS", "eggToss_tutorial 3");
        TUTORIALS.put("CRICKET", "Cricket_tutorial 3");
        TUTORIALS.put("CANDYCASH", "Candy_Cash_Tutorial 3");
        TUTORIALS.put("FRUITCHOP", "FruitChop_tutoria 5");
        TUTORIALS.put("LOTTERY", "lottery 3");
    }

    private AssetFiles() {
    }

    private static final Pattern GAME_ZIP = Pattern.compile("/(?:downloads|store)/([A-Za-z_]+)_([vt])(\\d+)\\.zip");

    static Reply serve(String path) throws IOException {
        // Every request for the client config gets the same fixed flags and language version 1,
        // whatever the client sends.
        if (path.equals("/clientconfig.json")) {
            return Reply.text(200, "application/json", Json.write(Json.obj("isFbEnabled", true, "isGoogleEnabled", true, "languageVersion", 1)));
        }
        // Any language version number in the path is accepted, and every version gets the same
        // bundle.
        if (path.matches("/files/language_v\\d+\\.zip")) return zip(path, AssetFiles::languageZip);
        Matcher m = GAME_ZIP.matcher(path);
        if (m.matches()) {
            String game = m.group(1).toUpperCase(Locale.ROOT);
            if (m.group(2).equals("t")) return zip(path, z -> tutorialZip(z, game));
            return zip(path, z -> gameZip(z, game));
        }
        // Any other zip path gets a package holding only a readme, whatever the package name asks
        // for.
        if (path.endsWith(".zip")) return zip(path, z -> add(z, "readme.txt", "placeholder package".getBytes(StandardCharsets.UTF_8)));
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            // A .jpg path still gets PNG bytes with content type image/png, always 128 by 128,
            // coloured by the file name.
            return new Reply(200, "image/png", png(name, 128, 128));
        }
        return Reply.text(404, "text/plain", "Not found: " + path);
    }

    interface ZipContent {
        void write(ZipOutputStream z) throws IOException;
    }

    /**
     * Bytes are built once per request path and then kept for the life of the JVM. Repeat
     * downloads of one path return identical bytes, and a new version number in a game zip's path
     * only adds another cache entry with the same content.
     */
    private static synchronized Reply zip(String key, ZipContent content) throws IOException {
        byte[] bytes = CACHE.get(key);
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                content.write(z);
            }
            bytes = out.toByteArray();
            CACHE.put(key, bytes);
        }
        return new Reply(200, "application/zip", bytes);
    }

    private static void add(ZipOutputStream z, String name, byte[] data) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(data);
        z.closeEntry();
    }

    /** The language bundle: the app's own language/*.properties when present, else an empty bundle (callers' defaults apply). */
    private static void languageZip(ZipOutputStream z) throws IOException {
        File dir = new File("src/main/assets/language");
        if (!dir.isDirectory() && System.getProperty("basedir") != null) dir = new File(System.getProperty("basedir"), dir.getPath());
        File[] files = dir.listFiles((d, n) -> n.endsWith(".properties"));
        if (files != null && files.length > 0) {
            for (File f : files) add(z, f.getName(), Files.readAllBytes(f.toPath()));
        } else {
            for (String n : new String[]{"language.properties", "language_en.properties", "language_pt.properties"}) {
                add(z, n, "# texts fall back to the defaults in the code\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static void tutorialZip(ZipOutputStream z, String game) throws IOException {
        String t = TUTORIALS.get(game);
        if (t == null) {
            add(z, "readme.txt", "no tutorial pages".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] p = t.split(" ");
        // Every tutorial zip holds pages for the same four language codes, whichever language the
        // app uses.
        for (String lang : new String[]{"en", "pt", "eng", "hi"}) {
            for (int i = 0; i < Integer.parseInt(p[1]); i++) {
                String name = p[0] + "_" + lang + "_" + i;
                add(z, name + ".png", png(name, 180, 320));
            }
        }
    }

    private static void gameZip(ZipOutputStream z, String game) throws IOException {
        String folder = game.equals("ROCKETSKILL") ? "images/" : "textures/";
        String regions = REGIONS.get(game);
        // Every texture is a 64 by 64 placeholder, whatever size the real art for that region has.
        if (regions != null) for (String n : regions.split(" ")) add(z, folder + n + ".png", png(n, TEXTURE_SIZE, TEXTURE_SIZE));
        String sounds = SOUNDS.get(game);
        if (sounds != null) for (String n : sounds.split(" ")) add(z, "sounds/" + n + ".mp3", silentMp3());
        String musics = MUSICS.get(game);
        if (musics != null) for (String n : musics.split(" ")) add(z, "musics/" + n + ".mp3", silentMp3());
        String particles = PARTICLES.get(game);
        if (particles != null) {
            add(z, "particles/particle.png", png("particle", 16, 16));
            for (String n : particles.split(" ")) add(z, "particles/" + n + ".p", particle().getBytes(StandardCharsets.UTF_8));
        }
        if (game.equals("EIGHTBALLPOOL")) {
            add(z, "atlases/pool.png", png("pool", TEXTURE_SIZE, TEXTURE_SIZE));
            add(z, "atlases/pool.atlas", atlas("pool.png", REGIONS.get("POOL_ATLAS")).getBytes(StandardCharsets.UTF_8));
            add(z, "atlases/balls.png", png("balls", TEXTURE_SIZE, TEXTURE_SIZE));
            add(z, "atlases/balls.atlas", atlas("balls.png", REGIONS.get("BALLS_ATLAS")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Regions whose art is a long bar (pool cue, power bar, pool HUD strip), as "width, height"; the rest are square. */
    private static final Map<String, String> BAR_REGIONS = Map.of("cue", "64, 4", "shot_controller1", "16, 64", "shot_controller2", "16, 64", "cue_shot", "8, 64",
            "background_ui", "64, 12");

    /** A texture atlas whose regions all cover the whole page (a bar region its corner). */
    static String atlas(String page, String regions) {
        // All regions in the generated atlas start at the page's top-left corner and share its one
        // 64 by 64 page.
        StringBuilder sb = new StringBuilder("\n").append(page).append("\nsize: ").append(TEXTURE_SIZE).append(',').append(TEXTURE_SIZE)
                .append("\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n");
        for (String n : regions.split(" ")) {
            String size = BAR_REGIONS.getOrDefault(n, TEXTURE_SIZE + ", " + TEXTURE_SIZE);
            sb.append(n).append("\n  rotate: false\n  xy: 0, 0\n  size: ").append(size)
                    .append("\n  orig: ").append(size).append("\n  offset: 0, 0\n  index: -1\n");
        }
        return sb.toString();
    }

    /** A solid rounded shape on a transparent background, its colour taken from the name. */
    static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
        int r = Math.min(w, h) / 4;
        g.fillRoundRect(0, 0, w, h, r, r);
        g.setColor(Color.getHSBColor(hue, 0.7f, 0.5f));
        g.drawRoundRect(0, 0, w - 1, h - 1, r, r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        byte[] out = new byte[frame.length * 10];
        for (int i = 0; i < 10; i++) System.arraycopy(frame, 0, out, i * frame.length, frame.length);
        return out;
    }

    /** A small particle effect in libGDX's .p format, using particle.png. */
    static String particle() {
        ParticleEmitter e = new ParticleEmitter();
        e.setName("placeholder");
        e.getDuration().setLow(1000);
        e.getEmission().setHigh(20);
        e.getLife().setHigh(500);
        e.getXScale().setHigh(8);
        e.getVelocity().setActive(true);
        e.getVelocity().setHigh(30);
        e.getAngle().setActive(true);
        e.getAngle().setHigh(0, 360);
        e.getTransparency().setHigh(1);
        e.setMaxParticleCount(40);
        e.setContinuous(true);
        Array<String> images = new Array<>();
        images.add("particle.png");
        e.setImagePaths(images);
        ParticleEffect effect = new ParticleEffect();
        effect.getEmitters().add(e);
        StringWriter w = new StringWriter();
        try {
            effect.save(w);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return w.toString();
    }
}
