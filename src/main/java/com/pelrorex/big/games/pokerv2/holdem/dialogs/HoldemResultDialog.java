/*
 * Builds the Hold'em round result dialog from a HoldemResultMessage. The constructor stores the
 * message and then calls initDialog(). The buildContainerTable override lays out a summary column
 * and a scrolling list of pots with their players. The summary column holds the optional buy-in
 * range, the community cards and the optional game info.
 */
package com.pelrorex.big.games.pokerv2.holdem.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.games.pokerv2.common.dialogs.PokerResultDialog;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.games.pokerv2.holdem.messages.HoldemResultMessage;

public class HoldemResultDialog extends PokerResultDialog	{

	private HoldemResultMessage resultMessage;
	
	public HoldemResultDialog(final HoldemGameScreen gameScreen, final HoldemResultMessage resultMessage) {
		super(gameScreen, gameScreen.holdemWorld, 2);
		// The message must be assigned before initDialog() runs, because buildContainerTable reads
		// it and may be reached from there.
		this.resultMessage = resultMessage;
		setDismissOnBack(true);
		initDialog();

	}

	private PokerPlayerTable createPlayerTable(HoldemResultMessage.PokerPoolPlayer resultPlayer, boolean allFolded) {
		PokerPlayerTable playerTable = 
				new PokerPlayerTable(resultPlayer.id,
						resultPlayer.pokerResultPlayer.name,
						resultPlayer.pokerResultPlayer.imageUrl,
						resultPlayer.pokerResultPlayer.handCards,
						resultPlayer.pokerResultPlayer.cards,
						resultPlayer.winState,
						resultPlayer.winning,
						resultPlayer.pokerResultPlayer.groupType, allFolded);
		return playerTable;
	}

	@Override
	public void buildContainerTable() {
		Table oTable = new Table();
		Table buyInTable = null;
		Table gameInfoTable = null;
		// The buy-in row appears only for a positive maximum, so a max buy-in of 0 leaves it out.
		if(resultMessage.getMaxBuyIn()>0){
			buyInTable = createBuyInTable(resultMessage.getMinBuyIn(), resultMessage.getMaxBuyIn());
		}
		// getGameTime() must not be null, because isEmpty() is called on it directly; an empty
		// string skips the game info row.
		if(!resultMessage.getGameTime().isEmpty()) {
			gameInfoTable = createGameInfoTable(resultMessage.getGameId(), resultMessage.getGameTime());
		}
		Table cTable = createCommunityTable(resultMessage.openCards);
		if(buyInTable != null) {
			oTable.add(buyInTable).padTop(8F * density / 2F);
			oTable.row();
		}
		oTable.add(cTable).expandX().padTop(8F * density).padBottom(8F * density);
		if(gameInfoTable != null) {
			oTable.row();
			oTable.add(gameInfoTable).padBottom(8F * density / 2F);
		}
		final Table dTable = new Table();
		Table playersTable = new Table();
		if(resultMessage!=null){
			// Each pot adds one prize-amount header row followed by one row per player in that
			// pot, so two pots with three and one players give six rows; allFolded comes from the
			// pot, not the player.
			for (HoldemResultMessage.PokerWinning winning : resultMessage.winnings) {
				playersTable.add(createPrizePool(winning.amount)).padTop(8F * density)
				.padBottom(8F * density / 2F).expandX().fillX();
				playersTable.row();
				for (HoldemResultMessage.PokerPoolPlayer player : winning.players) {
					playersTable.add(createPlayerTable(player, winning.allFolded)).expandX().
					fillX().uniformY().fillY().padBottom(8F * density);
					playersTable.row();
				}
			}
		}
		ScrollPane scrollPane = new ScrollPane(playersTable);
		// Horizontal scrolling is disabled, so a long player list scrolls only vertically.
		scrollPane.setScrollingDisabled(true, false);
		dTable.add(scrollPane).expand().fill();
		dTable.row();
		// Landscape places the summary and the fixed-width player column side by side, while
		// portrait stacks them with a density-scaled 16-unit gap.
		if (isLandscape()) {
			container.add(oTable).expand().fillX();
			container.add(dTable).width(resultStyle.dataWidth).expand().fillY();
		} else {
			container.add(oTable).expandX().fillX();
			container.row();
			container.add(dTable).width(resultStyle.dataWidth).padTop(16F * density).expandY().fillY();
		}
	}
}
