/*
 * Runs matchmaking for a pool game. show connects through the shared controller, and onConnected
 * joins a room for the contest variant, starts the opponent avatar carousel and launches a
 * 30-second timeout task. When the server's peer-data message arrives, handleServerMessage works
 * out which player is the local user and shows the opponent. It then deducts the joining fee and
 * switches to PoolGameScreen with the ball setup, keeping the controller's assets loaded. A failed
 * connection or a disconnect sends the user to HomeScreen through a portrait TransitionScreen.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.LayerMaskCShader;
import com.pelrorex.big.games.ludo.extra.MaskLayer;
import com.pelrorex.big.games.poolgame.OpponentSelectorImage;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.PoolPlayerImage;
import com.pelrorex.big.games.poolgame.WaitingRunnable;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PoolSearchScreen extends PoolAbstractScreen {

	private float betting;
	/**
	 * Guards the match handling, so a repeated peer-data message does not deduct the fee or open a
	 * game screen a second time.
	 */
	private boolean matchFound;
	private boolean paused;

	private UILabel myNameLabel;
	private UILabel opponentNameLabel;
	private OpponentSelectorImage opponentSelectorImage;

	private TextureAtlas poolAtlas;
	private ProcessDialog processDialog;
	private LayerMaskCShader layerMaskCShader;

	private WaitingRunnable waitingRunnable;

	MainController mainController;

	public PoolSearchScreen (MainController mainController, GameButtonProperty property, PoolWarpController controller,float betting) {
		super(mainController, property, controller);
		setName("PoolSearchScreen");
		this.betting = betting;
		this.mainController = mainController;
		this.poolAtlas = warpController.gameAtlas;
		// Stored on the shared controller, which is handed on to PoolGameScreen when a match
		// starts.
		this.warpController.bettingAmount = betting;

		this.processDialog = new ProcessDialog(this, "");
		this.layerMaskCShader = new LayerMaskCShader();

		// Fires after 30 000 ms; the task tells the user no opponent was found and disconnects the
		// client.
		waitingRunnable = new WaitingRunnable(TimeUnit.SECONDS.toMillis(30)) {
			@Override
			public void executeTask () {
				platformController.showShortToast(getLocalizedString("opponentNotFound_GSEP", "Opponent not found."));
				warpController.client.disconnect();
			}
		};
	}

	@Override public void buildUI () {
		Table table = new Table();
		table.setBackground(DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("eight_ball_pool_bg"), width, height));



		TextureRegion pool_logo=new TextureRegion(UIAssets.getInstance().findRegion("eight_ball_pool_logo"));
		// The value named height_logo is used as the cell width and width_logo as its height,
		// which keeps the region's aspect ratio. For example, a 1920-wide screen and a 400x200
		// region give 672 x 336.
		float height_logo=width * 0.35F;
		float width_logo=pool_logo.getRegionHeight() * height_logo / pool_logo.getRegionWidth();

		table.add(new Image(pool_logo)).width(height_logo).height(width_logo).padTop(this.height*0.06f).row();

		TextureRegion photoFrame = poolAtlas.findRegion("photo_frame");
		// The photo frame is sized to 42% of screen height, and its width is scaled to keep the
		// region's aspect ratio.
		float pvsHeight = height * 0.42f;
		float pvsWidth = photoFrame.getRegionWidth() * pvsHeight/photoFrame.getRegionHeight();


		TextureRegion vsImage = poolAtlas.findRegion("img_vs");
		float vsHeight = pvsHeight * 0.3f;
		// The scaled vs width, further multiplied by 0.596*0.35, is used only as side padding
		// between the player columns.
		float vsWidth = vsImage.getRegionWidth() * vsHeight/vsImage.getRegionHeight() * 0.596f*0.35f;
		// The avatar fills 81% of the frame width, or 71% on screens narrower than 1800 px.
		float actualImage =0.81f* pvsWidth;

		if(width<1800){
			actualImage =0.71f* pvsWidth;
		}


		// The leftover frame width is split evenly on both sides. For example, pvsWidth 400 gives
		// actualImage 324, padding 38, playerSpace 32.3 and spaceBetweenPlayers 9.69.
		float imagePadment=(pvsWidth-actualImage)/2;
		Gdx.app.error("Photo Pad",""+imagePadment);
		float playerSpace=0.85f*imagePadment;
		float spaceBetweenPlayers=0.30f*playerSpace;


		Table content = new Table() {
			@Override
			public void act (float delta) {
				super.act(delta);
			}

			@Override
			public void draw (Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		content.setTransform(true);
		content.setClip(false);



		UILabel.UILabelStyle playerNameStyle;
		// Names use 36 pt below 1800 px of width and 42 pt otherwise.
		if (width < 1800) {
			playerNameStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 36f, new Color(1, 1, 1, 0.7f));
		}
		else {
			playerNameStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 42f, new Color(1, 1, 1, 0.7f));
		}

		Table left = new Table();
		left.top();
		MaskLayer maskLayerImg = new MaskLayer(layerMaskCShader, UIAssets.getInstance().findRegion("img_profile"));
		PoolPlayerImage playerImage = new PoolPlayerImage(UIAssets.getInstance().findRegion("img_profile"), maskLayerImg);
		// The placeholder profile region stays when the URL is null or empty; otherwise the
		// downloader is given the image to fill.
		if (UserProfile.getInstance().getImageUrl() != null && !UserProfile.getInstance().getImageUrl().isEmpty()) {
			TextureDownloader.getInstance().download(UserProfile.getInstance().getImageUrl(), playerImage);
		}
		// The right column uses the same size and padding, so both avatars line up.
		left.add(playerImage).width(actualImage).height(actualImage).pad(playerSpace, imagePadment, spaceBetweenPlayers*1.8f, imagePadment).row();

		myNameLabel = new UILabel(UserProfile.getInstance().getName(), playerNameStyle);
		myNameLabel.setAlignment(Align.center);
		myNameLabel.setEllipsis(true);
		myNameLabel.setEllipsis("");
		left.add(myNameLabel).width(actualImage);


		content.add(left).padRight(vsWidth);
		Image vs=new Image(gameAssets.findRegion("versis"));
		content.add(vs).padLeft(spaceBetweenPlayers).padRight(spaceBetweenPlayers);

		/** Right */
		Table right = new Table();
		right.top();
		// These nine regions are what the selector cycles through between startScrolling in
		// onConnected and stopScrolling when a match arrives.
		List<TextureRegion> regions = new ArrayList<>();
		regions.add(poolAtlas.findRegion("boy_one"));
		regions.add(poolAtlas.findRegion("boy_two"));
		regions.add(poolAtlas.findRegion("boy_three"));
		regions.add(poolAtlas.findRegion("boy_four"));
		regions.add(poolAtlas.findRegion("girl_one"));
		regions.add(poolAtlas.findRegion("girl_two"));
		regions.add(poolAtlas.findRegion("girl_three"));
		regions.add(poolAtlas.findRegion("girl_four"));
		regions.add(poolAtlas.findRegion("girl_five"));
		opponentSelectorImage = new OpponentSelectorImage(this, regions, maskLayerImg, UIAssets.getInstance().findRegion("img_profile"));
		right.add(opponentSelectorImage).width(actualImage).height(actualImage).pad(playerSpace, imagePadment, spaceBetweenPlayers*1.8f, imagePadment).row();

		// This placeholder text is replaced by the opponent's name when the match data arrives.
		opponentNameLabel = new UILabel(getLocalizedString("searching_GSEP", "Searching..."), playerNameStyle);
		opponentNameLabel.setAlignment(Align.center);
		opponentNameLabel.setEllipsis(true);
		opponentNameLabel.setEllipsis("");
		right.add(opponentNameLabel).width(actualImage);

		content.add(right).padLeft(vsWidth);

		table.add(content).expand().fill().row();


		UILabel.UILabelStyle exitLabelStyle;
		if (width < 1800) {
			exitLabelStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 32f, new Color(1, 1, 1, 0.8f));
		}
		else {
			exitLabelStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 38f, new Color(1, 1, 1, 0.8f));
		}

		String message = getLocalizedString("pleaseWaitCountdown_GSL", "Please wait while we connect you to available opponent...");
		UILabel exitLabel = new UILabel(message, exitLabelStyle);
		exitLabel.setAlignment(Align.center);
		exitLabel.setWrap(true);
		// The wrapped message is limited to 60% of the screen width, with vertical padding taken
		// from the vs height.
		table.add(exitLabel).width(width * 0.6f).padTop(vsHeight * 0.4f).padBottom(vsHeight * 0.5f);

		addLayer(table);

	}

	@Override
	public void pause () {
		super.pause();
		paused = true;
	}

	@Override
	public void resume () {
		super.resume();
		// Requested again on resume as well as in show, so the screen stays on while the search
		// continues after returning to the app.
		platformController.startKeepingScreenOn();

		paused = false;
	}

	@Override public void show () {
		super.show();
		// The dialog covers the connect step and is hidden in onConnected.
		processDialog.show();
		warpController.connect();
		platformController.startKeepingScreenOn();
	}

	@Override public void onConnected () {
		// postRunnable moves the UI changes and the room join onto the libGDX render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override public void run () {
				processDialog.hide();

				HashMap<String, Object> roomProperties = new HashMap<>();
				// The room is requested with the contest id as its variant and a FRESH game
				// status.
				roomProperties.put("variant", warpController.contestId);
				roomProperties.put("roomGameStatus", "FRESH");
				opponentSelectorImage.startScrolling();
				warpController.joinGame(roomProperties);
				
				// The timeout runs on its own thread, so its wait does not block rendering, and it
				// starts only after the join has been requested.
				new Thread(waitingRunnable).start();
			}
		});
	}

	@Override public void onConnectionFailed () {
		setScreenHome();
	}

	@Override public void handleServerMessage (int command, JsonValue dataObj, String sender) {
		// 2005: peer data with both players and the ball setup
		if (command == PoolConstants.MESSAGE_DATA) {
			try {
				JsonReader jsonReader = new JsonReader();
				// The payload's JSON text is decompressed and then parsed; an IOException drops
				// the message silently at the end of the method.
				JsonValue peersdata = jsonReader.parse(PoolWarpController.decompress(dataObj.toJson(JsonWriter.OutputType.json)));
				Gdx.app.error("Game Data", peersdata.toJson(JsonWriter.OutputType.json));

				PoolPlayer player1 = PoolPlayer.parseCustomData(peersdata.getString("user1"));
				PoolPlayer player2 = PoolPlayer.parseCustomData(peersdata.getString("user2"));
				// If user1's id equals myID, user1 is the local player; in every other case user2
				// is taken as the local player and user1 as the opponent.
				if (player1.getId().equals(warpController.myID)) {
					warpController.myPlayer = player1;
					warpController.opponentPlayer = player2;
				}
				else {
					warpController.myPlayer = player2;
					warpController.opponentPlayer = player1;
				}
				warpController.opponentId = warpController.opponentPlayer.getId();

				final String gameSetup = peersdata.getString("balls");
				// The player assignment above runs for every such message; only the first one
				// starts the game.
				if (!matchFound) {
					// Keeps the controller's assets loaded when this screen is disposed, because
					// the game screen is built on the same controller.
					setDisposeAssets(false);

					// Clearing waitForResponse is the only signal this code sends to the 30-second
					// task.
					waitingRunnable.waitForResponse = false;

					matchFound = true;

					Gdx.app.postRunnable(new Runnable() {
						@Override public void run () {
							opponentSelectorImage.stopScrolling();
							opponentSelectorImage.setNextImage(warpController.opponentPlayer.getImageUrl());
							opponentNameLabel.setText(warpController.opponentPlayer.getName());
							// The fee deduction and screen switch are queued as a separate task
							// after the opponent's image and name are set.
							Gdx.app.postRunnable(new Runnable() {
								@Override public void run () {
										try {
											float runningBalance=UserProfile.getInstance().getPlayingBalance();

											// Subtracts the joining fee of the first pool
											// iteration of the contest; for example, a balance of
											// 100 with a fee of 10 becomes 90.
											UserProfile.getInstance().setPlayingBalance(runningBalance-UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0).getJoiningFee());

											PoolGameScreen screen = new PoolGameScreen(mainController, property, warpController, 0);
											screen.setSpawnData(gameSetup);
											mainController.setScreen(screen);
										} catch (Exception e) {
											Gdx.app.error("PoolSearchScreen", "Could not start game", e);
											warpController.client.disconnect();
										}
								}
							});
						}
					});
				}
			} catch (IOException ignore) {
			}
		}
	}

	@Override public void render (float delta) {
		// Clears colour and depth to transparent black before the stage draws.
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		super.render(delta);



	}

	@Override public void onDisconnected () {
		setScreenHome();
	}

	/**
	 * The home switch is posted to the render thread. TransitionScreen with orientation 1 runs its
	 * target only once height >= width, and that target then posts the creation of HomeScreen as a
	 * further task.
	 */
	public void setScreenHome () {
		Gdx.app.postRunnable(new Runnable() {
			@Override public void run () {
				controller.setScreen(new TransitionScreen(controller, 1, new Runnable() {
					@Override public void run () {
						Gdx.app.postRunnable(new Runnable() {
							@Override public void run () {
								controller.setScreen(new HomeScreen(controller, true, false));
							}
						});
					}
				}));
			}
		});
	}

	@Override
	public void setGameEndData(long token, JsonValue gameData) {

	}

	/**
	 * Left empty, so this override ignores the back key during the search.
	 */
	@Override
	public void onBackKeyPressed() {

	}

	@Override
	public void gameResultDialogLoading() {

	}

	@Override
	public String getGameRulesKey() {
		return null;
	}

	@Override
	public String getGameEndDataKey(){
		return null;
	}

	@Override
	public void onCancelPressed() {

	}

	@Override
	public void onQuitPressed() {

	}
}
