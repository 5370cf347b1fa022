/*
 * Builds the lottery scoreboard shown in the fruit chop game: a board image sized from the screen
 * width, a title strip, an optional reward panel and a live score row, all laid out inside
 * dataTable. The constructor builds the frame once. When the contest has a positive lottery score,
 * createUi shows the target and reward; otherwise updateUi(true) shows a plain Scoreboard title.
 * Each setScoreLabel call updates the score. The first time the score reaches the target,
 * changeTvState swaps in a ticket image with confetti and sound, then after 2.5 seconds rebuilds
 * the board with a Congratulations title. Every rebuild clears dataTable and creates a new
 * scoreLabel.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

/**
 * The Group's own size is the board size, and dataTable is placed in its local coordinates as
 * fractions of width and height.
 */
public class FruitChopScoreBoardLotteryOnly extends Group {


    /**
     * Board size in pixels: width is 22% of the screen width, and height follows the boardBg
     * aspect ratio times 0.9. Both are set before any layout method runs.
     */
    float height,width;
    /**
     * One-shot flag, cleared the first time the target is reached so that changeTvState runs at
     * most once through setScoreLabel.
     */
    boolean shot1=true;
    NinjaScreen ninjaScreen;
    GameAssets gameAssets;
    Group topWidget;

//    Title
    UILabel tvTitle;

//    Target Label
    UILabel scoreLabel;
    /**
     * Created once in buildUI and reused by every Target title layout, so its text survives
     * rebuilds of the title table.
     */
    private UILabel targetLabel;
    private int targetLabelValue=0;


//    tv
    UILabel tvDiamond;
    /**
     * Reward amount from the contest, shown next to the lottery icon in the reward panel.
     */
    private int tvDiamondValue =0;
    Table tvTable;
    /**
     * Holds all board content. It is cleared and refilled by createUi, updateUi and showTicket.
     */
    private Table dataTable;

    Contest contest;
    Table targetWidgetTitleTable;
    /**
     * Latest score given to setScoreLabel. Each rebuild creates the score label from it, so the
     * shown number survives the rebuild.
     */
    private int currentRuns;

    private Sound winSound;

    public FruitChopScoreBoardLotteryOnly(NinjaScreen ninjaScreen) {
        this.ninjaScreen=ninjaScreen;
        this.gameAssets=ninjaScreen.gameAssets;
        this.contest=ninjaScreen.contest;
        currentRuns=0;
        winSound=UIAssets.getInstance().findSound("targetWon");

        // Example: on a 1920-pixel-wide screen the board is 422.4 pixels wide.
        width=ninjaScreen.width*0.22f;

        buildUI();
    }

    private void buildUI(){

        targetWidgetTitleTable=new Table();

        TextureRegion textureRegion =  new TextureRegion(gameAssets.findRegion("boardBg"));
        // Height keeps the region's aspect ratio. For a 400x300 region and width 422.4, height is
        // 316.8, then 285.12 after the 0.9 factor.
        height=(width * textureRegion.getRegionHeight()/textureRegion.getRegionWidth());
        height*=0.9f;

        setSize(width,height);
        Image tvSupport =  new Image(gameAssets.findRegion("tvSupportFruitChop"));
        tvSupport.setSize(30, 60);
        // The 30x60 support is centered and placed at height minus 20, so 40 pixels rise above the
        // board. It is added before boardBg, so the board draws over its lower 20 pixels.
        tvSupport.setPosition(width / 2f - tvSupport.getWidth() / 2f, height - 20);
        addActor(tvSupport);
        Image boardBg =  new Image(textureRegion);
        boardBg.setSize(width,height);
        setSize(width,height);
        addActor(boardBg);

        // These two values are copied once here, while setScoreLabel reads the target from the
        // contest on every call.
        targetLabelValue = contest.getLotteryScore();
        tvDiamondValue = contest.getLotteryReward();

        tvTable = new Table();
        dataTable = new Table();
        dataTable.setTransform(true);
        // Adding topWidget after boardBg draws the content above the board image.
        topWidget=new Group();
        topWidget.addActor(dataTable);
        addActor(topWidget);

        // Yellow medium style for the target number. The title captions get their own styles in
        // WidgetTitle.
        UILabel.UILabelStyle fontStyle = FontAssets.labelStyle(FontType.MEDIUM,11, Color.valueOf("#FFE200"));

        targetLabel = new UILabel(targetLabelValue+"",fontStyle);

        // A target of zero or less means no lottery: only the Scoreboard title and the score are
        // shown, and setScoreLabel never starts the ticket sequence.
        if(contest.getLotteryScore()>0) createUi();
        else updateUi(true);
    }

    /**
     * Replaces all board content with a ticket image picked by the user's language. It is half the
     * board wide, with DrawableUtils giving its height for that width, and is positioned by the
     * same screen-height rule as the other layouts.
     */
    public void showTicket() {
        dataTable.clear();
        dataTable.center();

        Table tvHolderTable = new Table();

        TextureRegion region = new TextureRegion(UIAssets.getInstance().findRegion("ticket_won_"+ GamePreferences.getInstance().getUserLang()));
        float w = width*0.5f;
        float h = DrawableUtils.getHeight(region, w);

        tvHolderTable.add(new Image(region)).width(w).height(h);
        tvHolderTable.pack();

        dataTable.add(tvHolderTable).height(tvHolderTable.getHeight()).width(tvHolderTable.getWidth()).center();
        dataTable.pack();

        // Screens under 1080 pixels tall center the content at 52% of the width and 56% of the
        // height; taller screens use 50% and 53%. The offsets subtract half the packed table size.
        if(ninjaScreen.height<1080){
            dataTable.setPosition(width*0.52f - dataTable.getWidth() / 2, height *0.56f - dataTable.getHeight() / 2f);
        }else{
            dataTable.setPosition(width / 2f - dataTable.getWidth() / 2, height *0.53f - dataTable.getHeight() / 2f);
        }

    }

    /**
     * Rebuilds the board without the reward panel: true gives the Scoreboard title, false the
     * Congratulations title used after the ticket. An empty zero-width cell takes the panel's
     * place at the same height, so the score row keeps its vertical size.
     */
    private void updateUi(boolean isWon){
        dataTable.clear();
        if(isWon){
            WidgetTitle(false,true);
        }else{
            WidgetTitle(true,false);
        }

        Table rowTable = new Table();
        if(ninjaScreen.height<1080){
            dataTable.add(targetWidgetTitleTable).colspan(2).center();
            dataTable.row();
            rowTable.add().width(0).height(width*0.26f);
        }else{
            dataTable.add(targetWidgetTitleTable).colspan(2).padBottom(width*0.02f).center();
            dataTable.row();
            rowTable.add().width(0).height(width*0.25f);
        }

        // Label size depends on language and screen height. For a 1500-pixel-tall screen it is 10
        // for "pt" and 12 otherwise; heights of 2000 or more add 2.
        float size=14;
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            size=ninjaScreen.height<2000 ? 10: 12;
        }else{
            size=ninjaScreen.height<2000 ? 12: 14;

        }

        UILabel.UILabelStyle lightSmallLabelStyle = FontAssets.labelStyle(FontType.LIGHT,size, Color.valueOf("#ffffff"));

        UILabel scoreText = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSF", "Score")+" : ", lightSmallLabelStyle);
        scoreText.setAlignment(Align.center);

        if(isWon){
            scoreText.setPosition(getWidth() * 0.5f, getWidth() * 0.18f);
        }else{
            scoreText.setPosition(getWidth() * 0.5f, getWidth() * 0.225f);
        }

        // Score number size is 11 or 13 for "pt" and 12 or 14 otherwise, taking the larger value
        // from 2000 pixels of screen height up.
        float scoreSize=12;
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            scoreSize=ninjaScreen.height<2000 ? 11: 13;
        }else{
            scoreSize=ninjaScreen.height<2000 ? 12: 14;

        }

        UILabel.UILabelStyle boldLabelStyle = FontAssets.labelStyle(FontType.BOLD,scoreSize, Color.valueOf("#f0e922"));

        // A new label on every rebuild, so setScoreLabel always writes to the one built last;
        // currentRuns carries the value across.
        scoreLabel = new UILabel(currentRuns+"", boldLabelStyle);
        scoreLabel.setAlignment(Align.center);

        Table scoreTable = new Table();
        scoreTable.setTransform(true);

        scoreTable.add(scoreText);
        scoreTable.add(scoreLabel).row();

        scoreTable.pack();

        rowTable.add(scoreTable).expandX().width(scoreTable.getWidth()).height(scoreTable.getHeight()).center();

        // The row spans 80% of the board width under the title, whose cell spans both columns.
        dataTable.add(rowTable).width(width * 0.8f);
        dataTable.pack();
        dataTable.setSize(dataTable.getWidth(),dataTable.getHeight());
        if(ninjaScreen.height<1080){
            dataTable.setPosition(width*0.52f - dataTable.getWidth() / 2, height *0.56f - dataTable.getHeight() / 2f);
        }else{
            dataTable.setPosition(width / 2f - dataTable.getWidth() / 2, height *0.53f - dataTable.getHeight() / 2f);
        }
    }

    /**
     * Full lottery layout: a title with the target, then a row with the reward panel and the
     * score. It must have run before changeTvState, because the tvWidgets call here creates the
     * tvDiamond label that the delayed update writes to.
     */
    public void createUi() {
        dataTable.clear();

        tvWidgets();

//        Title
        WidgetTitle(false,false);

        Table rowTable = new Table();

        if(ninjaScreen.height<1080){
            dataTable.add(targetWidgetTitleTable).colspan(2).center();
            dataTable.row();
            // The reward panel takes 34% by 26% of the board width on short screens and 32.4% by
            // 25% on taller ones.
            rowTable.add(tvTable).width(width*0.34f).height(width*0.26f);
        }else{
            dataTable.add(targetWidgetTitleTable).colspan(2).padBottom(width*0.02f).center();
            dataTable.row();
            rowTable.add(tvTable).width(width*0.324f).height(width*0.25f);
        }

        float size=14;
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            size=ninjaScreen.height<2000 ? 10: 12;
        }else{
            size=ninjaScreen.height<2000 ? 12: 14;

        }

        UILabel.UILabelStyle lightSmallLabelStyle = FontAssets.labelStyle(FontType.LIGHT,size, Color.valueOf("#ffffff"));

        UILabel scoreText = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorScore_GSF", "Score")+" : ", lightSmallLabelStyle);
        scoreText.setAlignment(Align.center);

        scoreText.setPosition(getWidth() * 0.5f, getWidth() * 0.18f);

        float scoreSize=12;
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            scoreSize=ninjaScreen.height<2000 ? 11: 13;
        }else{
            scoreSize=ninjaScreen.height<2000 ? 12: 14;

        }

        UILabel.UILabelStyle boldLabelStyle = FontAssets.labelStyle(FontType.BOLD,scoreSize, Color.valueOf("#f0e922"));

        scoreLabel = new UILabel(currentRuns+"", boldLabelStyle);
        scoreLabel.setAlignment(Align.center);

        Table scoreTable = new Table();
        scoreTable.setTransform(true);

        scoreTable.add(scoreText);
        scoreTable.add(scoreLabel).row();

        scoreTable.pack();

        rowTable.add(scoreTable).expandX().width(scoreTable.getWidth()).height(scoreTable.getHeight()).center();

        dataTable.add(rowTable).width(width * 0.8f);
        dataTable.pack();
        dataTable.setSize(dataTable.getWidth(),dataTable.getHeight());
        if(ninjaScreen.height<1080){
            dataTable.setPosition(width*0.52f - dataTable.getWidth() / 2, height *0.56f - dataTable.getHeight() / 2f);
        }else{
            dataTable.setPosition(width / 2f - dataTable.getWidth() / 2, height *0.53f - dataTable.getHeight() / 2f);
        }
    }


    /**
     * Shows the new score and starts the win sequence once, when the contest target is positive
     * and now reached. Example: with target 50, a call with 49 only changes the text, while 50 or
     * more calls changeTvState.
     */
    public void setScoreLabel(int runs){
        currentRuns =runs;
        scoreLabel.setText(runs);
        if(shot1 && (currentRuns >=contest.getLotteryScore()) && contest.getLotteryScore()>0){
            shot1 = false;
            changeTvState();
        }
    }

    /**
     * Plays only while game sound is enabled in preferences.
     */
    public void playSound(Sound sound, float volume) {
        if(GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Win sequence: ticket image, a confetti burst over it and the win sound at 0.7 volume. After
     * 2.5 seconds of stage time the board is rebuilt with the Congratulations title. The delay
     * runs as a stage action, so clearing dataTable does not cancel it.
     */
    public void changeTvState() {
       showTicket();
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // Every particle starts from the widget's center and spreads over a full 360-degree cone,
        // falling under a gravity of -2.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0f;
        config.cone = 360f;
        config.gravity.set(0f, -2);
        config.particleMinVelocity = 1;
        config.particleMaxVelocity = 2;
        config.emitDuration = 0.5f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;

        config.emitCount = 1;
        // Packing first makes the width and height used to size and place the confetti match the
        // ticket layout.
        dataTable.pack();
        float w =  dataTable.getWidth()*1.4f;
        ConfettiWidget confettiWidget = new ConfettiWidget(config, w);
        confettiWidget.ppm*=1.5f;
        confettiWidget.setWidth(w);
        confettiWidget.setPosition(0, dataTable.getHeight()*1.2f);
        confettiWidget.setTransform(true);
        // As a child of dataTable, the confetti is removed by the clear in the delayed updateUi.
        dataTable.addActor(confettiWidget);


        playSound(winSound, 0.7f);
        // The label updates need tvDiamond, which only createUi builds through tvWidgets.
        ninjaScreen.stage.addAction(Actions.delay(2.5f,Actions.sequence(Actions.run(()->{
            targetLabel.setText(targetLabelValue);
            tvDiamond.setText(tvDiamondValue+" ");
            updateUi(false);
        }))));
    }

    /**
     * Fills tvTable with the reward panel: a title row spanning 24 columns above the reward amount
     * and lottery icon, on a transparent box background. tvTable is created in buildUI before this
     * runs.
     */
    public void tvWidgets() {

        if(tvTable !=null) tvTable.clear();
        TextureRegion textureRegion =  UIAssets.getInstance().findRegion("transparent_box");

        // Portuguese uses a smaller size 7 font with leading spaces; other languages use size 8.
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            UILabel.UILabelStyle tvTitleStyle = FontAssets.labelStyle(FontType.REGULAR,7, Color.valueOf("#ffffff"));
            tvTitle=new UILabel("     "+TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSF", "Reward"),tvTitleStyle);
        }else{
            UILabel.UILabelStyle tvTitleStyle = FontAssets.labelStyle(FontType.REGULAR,8, Color.valueOf("#ffffff"));
            tvTitle=new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorReward_GSF", "Reward"),tvTitleStyle);
        }
        tvTable.add(tvTitle).colspan(24);
        tvTable.row();

        Table tvDollarTable = new Table();

        UILabel.UILabelStyle tvDiamondStyle = FontAssets.labelStyle(FontType.BOLD,16, Color.valueOf("#ffffff"));

        tvDiamond = new UILabel(tvDiamondValue +" ", tvDiamondStyle);
        tvDollarTable.add(tvDiamond);

        TextureRegion dollarTextureRegion=UIAssets.getInstance().findRegion("ic_lottery");
        // Icon height is 1.1 times the cap height of the amount font, with the width taken from
        // the region at that height. The negative pads pull the icon 0.2 cap heights left and 0.1
        // down so it sits against the number.
        float iconHeight = tvDiamondStyle.fontStyle.getCapHeight() * 1.1f;
        float iconWidth=DrawableUtils.getWidth(dollarTextureRegion, iconHeight);

        tvDollarTable.add(new Image(dollarTextureRegion)).width(iconWidth).height(iconHeight).padLeft(-tvDiamondStyle.fontStyle.getCapHeight()*0.2f).padBottom(-tvDiamondStyle.fontStyle.getCapHeight()*0.1f);
        tvTable.add(tvDollarTable).padLeft(tvDiamondStyle.fontStyle.getCapHeight()*0.2f);


        tvTable.setBackground(new TextureRegionDrawable(textureRegion));
        tvTable.pack();
    }

    /**
     * Rebuilds the title strip in one of three forms: caution gives a yellow Congratulations,
     * status gives Scoreboard, and otherwise the Target caption is followed by the shared
     * targetLabel. Empty cells act as side and bottom spacers.
     */
    public void WidgetTitle(boolean caution,boolean status){

        targetWidgetTitleTable.clear();
        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));

        UILabel.UILabelStyle fontStyle;
        UILabel.UILabelStyle fontStyleWhite;

        // Short screens use size 14 fonts, but the table is later scaled to 0.65, so the text ends
        // near 9.1; taller screens use 11 unscaled.
        if(ninjaScreen.height<1080){
            fontStyle = FontAssets.labelStyle(FontType.MEDIUM,14, Color.valueOf("#FFE200"));
            fontStyleWhite=FontAssets.labelStyle(FontType.LIGHT,14, Color.valueOf("#ffffff"));

        }else{
            fontStyle = FontAssets.labelStyle(FontType.MEDIUM,11, Color.valueOf("#FFE200"));
            fontStyleWhite=FontAssets.labelStyle(FontType.LIGHT,11, Color.valueOf("#ffffff"));

        }

        if(caution){
            targetWidgetTitleTable.add().height(15).row();
            targetWidgetTitleTable.add().width(40);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorCongratulations_GSF", "Congratulations"),fontStyle)).padTop(-10);
            targetWidgetTitleTable.add().width(40).row();
            targetWidgetTitleTable.add().height(10);
        }else if(status){
            targetWidgetTitleTable.add().width(50);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM", "Scoreboard"),fontStyleWhite));
            targetWidgetTitleTable.add().width(40).row();
            targetWidgetTitleTable.add().height(10);
        }else{
            targetWidgetTitleTable.add().width(50);
            targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSF", "Target")+": ",fontStyleWhite)).align(Align.left);
            targetWidgetTitleTable.add(targetLabel).align(Align.right);
            targetWidgetTitleTable.add().width(50).row();
            targetWidgetTitleTable.add().height(10);
        }

        targetWidgetTitleTable.pack();
        // The packed size is overridden to 55% by 14% of the board width, for example 232.3 by
        // 59.1 on a 422.4-wide board.
        targetWidgetTitleTable.setSize(width * 0.55f, width * 0.14f);
        // A centered origin makes the 0.65 scale shrink the strip around its middle; the transform
        // enabled above lets that scale take effect.
        targetWidgetTitleTable.setOrigin(targetWidgetTitleTable.getWidth() / 2f, targetWidgetTitleTable.getHeight() / 2f);

        if(ninjaScreen.height<1080){
           targetWidgetTitleTable.setScale(0.65f);
        }
    }

}
