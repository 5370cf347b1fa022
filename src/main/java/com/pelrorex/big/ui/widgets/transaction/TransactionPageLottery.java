/*
 * Builds one tab of the lottery transaction screen and fills it from the server page by page: top
 * winners, the user's own tickets or claimed tickets, chosen by type. Each onEndReached call
 * checks the network and the apiCalled guard, then requests the next page keyed by a stored
 * minimum id. It appends the results to a list kept on this object and rebuilds the whole grid
 * from that list. Ticket widgets bring countdown timers, which are collected here so
 * cancelAllTimer can stop them before a rebuild or reset. updatePage clears the lists, timers and
 * cursors so loading starts over, and the empty public hooks let an enclosing screen react to
 * badge, balance and button events.
 */
package com.pelrorex.big.ui.widgets.transaction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ClaimedTicketDetails;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.models.TopWinnersDetail;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.ClaimedTicketsDTO;
import com.pelrorex.big.network.responses.LotteryTopWinnersDtos;
import com.pelrorex.big.network.responses.MyTicketsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.PagingScrollPane;
import com.pelrorex.big.ui.widgets.ScratchCardDialog;
import com.pelrorex.big.ui.widgets.UserImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabPage;
import com.pelrorex.big.ui.widgets.tickets.BetterLuckNextTimeTicket;
import com.pelrorex.big.ui.widgets.tickets.ClaimedLotteryTicket;
import com.pelrorex.big.ui.widgets.tickets.ExpiredLotteryTicket;
import com.pelrorex.big.ui.widgets.tickets.NewLotteryTicket;
import com.pelrorex.big.ui.widgets.tickets.UpComingLotteryTicket;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionPageLottery extends PagingScrollPane implements TabPage {
    /**
     * Static, so every instance shares it and each constructor call replaces it; it holds the
     * scratchable tickets from the latest myTicketDesign run, which runAnimationFlip walks.
     */
    public static ArrayList<NewLotteryTicket> newLotteryTicketList;
    /**
     * Static count of scratchable tickets in the latest grid; myTicketDesign sets it to zero and
     * recounts it, and a value above 5 enlarges the bottom spacer.
     */
    public static int unClaimedCount;
    public Table containerTable;
    public ScrollPane myTicketScrollPane;
    /**
     * Once true, onEndReached only hides the progress indicator and sends no request; it is set
     * when a page comes back empty or when top winners finish loading, and cleared by updatePage.
     */
    public boolean contentUnavailable;
    /**
     * Counters taken from upcoming and scratchable ticket widgets, kept so cancelAllTimer can stop
     * them when the grid is discarded.
     */
    public ArrayList<TimeCounter> upComingLotteryTimeCounter;
    public ArrayList<TimeCounter> newLotteryTicketTimeCounterArray;
    /**
     * Paging cursors sent with the next request and replaced by the response's minimum id; 0 is
     * used for the first page and restored by updatePage.
     */
    private long minIdMyTicket = 0;
    private long minIdClaimed = 0;
    /**
     * True when no request is in flight; each branch of onEndReached sets it false before calling
     * the server and every callback sets it back, so repeated end-of-scroll events cannot start
     * overlapping requests.
     */
    private boolean apiCalled = true;
    private UIScreen screen;
    private UIAssets uiAssets;
    private UILabel.UILabelStyle errorStyle;
    /**
     * Accumulated across pages; the grids are rebuilt from these whole lists rather than appended
     * to.
     */
    private List<TicketDetails> ticketDetailsList;
    private List<ClaimedTicketDetails> claimedTicketDetails;
    public String type;
    private BoxDrawable winnersBackground;
    private GamePreferences preferences;

    /**
     * The type selects which content onEndReached loads and also becomes this actor's name.
     */
    public TransactionPageLottery(UIScreen screen, String type) {
        super(true, screen);
        this.setName(type + "");
        this.screen = screen;
        this.type = type;

        uiAssets = UIAssets.getInstance();
        dataTable.defaults().space(screen.contentPad);
        dataTable.top();
        errorStyle = FontAssets.labelStyle(FontType.REGULAR, 16f, Color.valueOf("000000"));
        ticketDetailsList = new ArrayList<>();
        claimedTicketDetails = new ArrayList<>();
        upComingLotteryTimeCounter = new ArrayList<>();
        newLotteryTicketTimeCounterArray = new ArrayList<>();
        newLotteryTicketList = new ArrayList<>();
        preferences=GamePreferences.getInstance();
        // Rounded white box with all padding zeroed, shared as the background of every top-winner
        // card so spacing comes only from the cards' own pads.
        winnersBackground = (new BoxDrawable()).radius(screen.density * 12f).fillSolid(Color.WHITE);
        winnersBackground.setMinSize(80f, 80f);
        winnersBackground.setLeftWidth(0f);
        winnersBackground.setRightWidth(0f);
        winnersBackground.setTopHeight(0f);
        winnersBackground.setBottomHeight(0f);


    }
    /**
     * Does nothing in this class; myTicketDesign calls it when more than five scratchable tickets
     * are shown.
     */
    public void onClickButtonEnabled(){

    }
    /**
     * Starts the flip animation on each ticket in the shared static list, that is, the scratchable
     * tickets of the most recent grid build.
     */
    public void runAnimationFlip() {
        for (int i = 0; i < newLotteryTicketList.size(); i++) {
            newLotteryTicketList.get(i).startFlipAnimation();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onEndReached() {

        // A finished list is not requested again; only the loading indicator is hidden.
        if(contentUnavailable){
            hideProcess();
            return;
        }

        // Without a connection the error view is shown and apiCalled stays untouched, so a later
        // call can try again.
        if(!screen.platformController.isNetworkConnected()){
            showConnectionError();
           return;
        }

       // The type is compared case-insensitively against keys read from preferences; a type
       // matching none of the three does nothing.
       if(type.equalsIgnoreCase(preferences.getTOP_WINNER())){
           if(apiCalled){
               apiCalled=false;
               APIController.instance(screen.controller).getLotteryWinners(new ApiListener<String>() {
                   @Override
                   public void onSuccess(String response) {

                       LotteryTopWinnersDtos lotteryTopWinnersDtos = new LotteryTopWinnersDtos(response);
                       // The parsed result is also stored statically, and the loop below reads it
                       // back through getValue.
                       LotteryTopWinnersDtos.setValue(lotteryTopWinnersDtos);
                       if (lotteryTopWinnersDtos.getTopWinnersDetails().size() > 0) {
                           dataTable.clear();
                           dataTable.padTop(screen.sidePad);
                           dataTable.top();

                           List<TopWinnersDetail> topWinnersDetails = LotteryTopWinnersDtos.getValue().getTopWinnersDetails();
                           for (int i = 0; i < topWinnersDetails.size(); i++) {
                               // topWinnerCard returns null for an unsupported prize type, and
                               // such winners are skipped without leaving a gap.
                               Table topWinnerCard = topWinnerCard(topWinnersDetails.get(i), i);
                               if (topWinnerCard != null) {
                                   dataTable.add(topWinnerCard).width(screen.width * .9f).padBottom(screen.contentPad * .5f).row();

                               }
                           }
                           // An empty trailing cell adds two side pads of space below the last
                           // card.
                           dataTable.add().height(screen.sidePad * 2f);
                           hideProcess();
                           // Top winners come as a single page, so the list is marked finished
                           // after the first successful load.
                           contentUnavailable=true;
                       } else {
                           contentUnavailable=true;
                           hideProcess();
                           dataTable.clear();
                           String noTopWinnerStr = screen.getLocalizedString("noTopWinner_LS", "No Top Winners Yet!");
                           Table noWinnerCard = noDataView(noTopWinnerStr);
                           noWinnerCard.center();
                           dataTable.add(noWinnerCard).width(screen.width).height(screen.height * .6f).expand().fill().center();
                       }
                       apiCalled=true;
                   }

                   @Override
                   public void onError(int responseCode, String message) {
                       hideProcess();
                       contentUnavailable=true;
                       dataTable.clear();
                       String noTopWinnerStr = screen.getLocalizedString("noTopWinner_LS", "No Top Winners Yet!");
                       Table noWinnerCard = noDataView(noTopWinnerStr);
                       noWinnerCard.center();
                       dataTable.add(noWinnerCard).width(screen.width).height(screen.height * .6f).expand().fill().center();
                       apiCalled=true;
                   }

                   @Override
                   public void onFail(String message) {
                       hideProcess();
                       // A transport failure leaves contentUnavailable false so a later
                       // end-of-scroll event retries, unlike onError, which marks the list
                       // finished and shows the empty view.
                       contentUnavailable=false;
                       apiCalled=true;
                   }
               });
           }

       }else if(type.equalsIgnoreCase(preferences.getMY_TICKET())){
           if(apiCalled){
               apiCalled=false;
               // The first argument is false on every call; minIdMyTicket starts at 0 and
               // afterwards holds the last non-empty response's minimum id.
               APIController.instance(screen.controller).myLotteryTickets(false, minIdMyTicket, new ApiListener<String>() {
                   @Override
                   public void onSuccess(String response) {
                       hideProcess();
                       MyTicketsDTO myTicketsDTO = new MyTicketsDTO(response);

                       if (myTicketsDTO.getTicketList().size() > 0) {

                           for (TicketDetails data : myTicketsDTO.getTicketList()) {
                               ticketDetailsList.add(data);
                           }

                           // The cursor only moves when the page had tickets, so an empty page
                           // leaves it unchanged.
                           minIdMyTicket = myTicketsDTO.getMinId();
                           if (ticketDetailsList.size() > 0) {
                               // Rebuilds the entire grid from all accumulated tickets, not just
                               // the new page.
                               myTicketDesign();
                           }
                       } else {

                           // An empty page ends paging but keeps any grid built from earlier
                           // pages.
                           contentUnavailable = true;

                       }

                       if (ticketDetailsList.size() > 0) {
                           // After every successful response, the first accumulated ticket,
                           // whatever its state, is handed to the user profile.
                           UserProfile.getInstance().setUserFirstUnclaimedTicket(ticketDetailsList.get(0));
                       }

                       // The grid is replaced by the no-ticket view only when nothing has ever
                       // loaded.
                       if (ticketDetailsList.size() <= 0) {
                           contentUnavailable = true;
                           dataTable.clear();
                           String ticketNotFoundStr = screen.getLocalizedString("noTicket_LS", "No Ticket Yet!");
                           Table noTicketCard = noDataView(ticketNotFoundStr);
                           noTicketCard.center();
                           dataTable.add(noTicketCard).width(screen.width).height(screen.height * .6f).expand().fill().center();
                       }
                       apiCalled=true;

                   }

                   @Override
                   public void onError(int responseCode, String message) {
                       hideProcess();
                       apiCalled=true;
                   }

                   @Override
                   public void onFail(String message) {
                       hideProcess();
                       apiCalled=true;
                   }
               });

           }

       }else if (type.equalsIgnoreCase(preferences.getCLAIMED())){
           if(apiCalled){
               apiCalled=false;
               // Same paging pattern as the ticket branch: minIdClaimed is sent, then replaced by
               // the response's minimum id when the page is not empty.
               APIController.instance(screen.controller).getLotteryClaimedTickets(minIdClaimed, new ApiListener<String>() {
                   @Override
                   public void onSuccess(String response) {
                       System.out.println("getLotteryClaimedTickets > "+response);
                       hideProcess();
                       ClaimedTicketsDTO claimedTicketsDTO = new ClaimedTicketsDTO(response);
                       if (claimedTicketsDTO.getDetails().size() > 0) {
                           claimedTicketDetails.addAll(claimedTicketsDTO.getDetails());
                           minIdClaimed = claimedTicketsDTO.getMinId();
                           if (claimedTicketDetails.size() > 0)
                               claimedTicketDesign();
                       } else {

                           contentUnavailable = true;
                       }

                       // When no claimed ticket has loaded at all, the empty-state view replaces
                       // the content and paging stops.
                       if (claimedTicketDetails.size() <= 0) {
                           contentUnavailable = true;
                           dataTable.clear();
                           String claimedNotFound = screen.getLocalizedString("noClaimed_LS", "No Claimed Ticket Yet!");
                           Table claimedTicketCard = noDataView(claimedNotFound);
                           claimedTicketCard.center();
                           dataTable.add(claimedTicketCard).width(screen.width).height(screen.height * .6f).expand().fill().center();
                       }
                       apiCalled=true;

                   }

                   @Override
                   public void onError(int responseCode, String message) {
                       hideProcess();
                       apiCalled=true;
                   }

                   @Override
                   public void onFail(String message) {
                       hideProcess();
                       apiCalled=true;
                   }
               });
           }

       }

    }

    /**
     * Resets the page so the next onEndReached call loads from the first page; a page whose table
     * has no children is left untouched.
     */
    public void updatePage() {
        if(!dataTable.hasChildren())
            return;
        // Timers are stopped before the ticket widgets that own them are removed from the table.
        cancelAllTimer();
        dataTable.clear();
        claimedTicketDetails.clear();
        ticketDetailsList.clear();
        // Clearing the flag and both cursors lets the next request start over from the first page.
        contentUnavailable=false;
        minIdClaimed = 0;
        minIdMyTicket = 0;
    }

    /**
     * Cancels each non-null counter in both lists, then empties them; a second call finds empty
     * lists and cancels nothing.
     */
    public void cancelAllTimer() {
        System.out.println("cancelAllTimer upComingLotteryTimer.size() > > " + upComingLotteryTimeCounter.size());
        if (upComingLotteryTimeCounter != null && upComingLotteryTimeCounter.size() > 0) {
            for (int i = 0; i < upComingLotteryTimeCounter.size(); i++) {
                if (upComingLotteryTimeCounter.get(i) != null)
                    upComingLotteryTimeCounter.get(i).cancel();
            }
            upComingLotteryTimeCounter.clear();
        }
        System.out.println("cancelAllTimer newLotteryTicketTimeCounterArray.size() > > " + newLotteryTicketTimeCounterArray.size());
        if (newLotteryTicketTimeCounterArray != null && newLotteryTicketTimeCounterArray.size() > 0) {
            for (int i = 0; i < newLotteryTicketTimeCounterArray.size(); i++) {
                if (newLotteryTicketTimeCounterArray.get(i) != null)
                    newLotteryTicketTimeCounterArray.get(i).cancel();
            }

            newLotteryTicketTimeCounterArray.clear();
        }

    }

    /**
     * Lays out all accumulated tickets two per row inside a scroll pane that scrolls vertically
     * only. Each ticket's widget is chosen by comparing its draw end time and expiry with the
     * current time.
     */
    private void myTicketDesign() {
        // Counters from the previous build are stopped and the shared scratchable list is emptied
        // before the new widgets register theirs.
        cancelAllTimer();
        newLotteryTicketList.clear();

        unClaimedCount = 0;
        containerTable = new Table();
        Table table = new Table();
        myTicketScrollPane = new ScrollPane(table);
        long milli;
        for (int i = 0; i < ticketDetailsList.size(); i++) {
            // milli is the time left until the draw ends. An end time 60000 ms ahead gives milli
            // 60000 and an upcoming ticket. An end time 1000 ms past with expiry 5000 ms ahead
            // gives a scratchable ticket. An end time and expiry both in the past give an expired
            // ticket.
            milli = ticketDetailsList.get(i).getLiveLotteryEndTime() - new Date().getTime();
            // Draw finished but ticket not yet expired: scratchable ticket
            if (milli < 0 && ticketDetailsList.get(i).getExpiryTime() - new Date().getTime() > 0) {
                // Its refreshPage also resets this page through updatePage.
                NewLotteryTicket newLotteryTicket = new NewLotteryTicket(screen, ticketDetailsList.get(i), false) {
                    @Override
                    public void refreshPage() {
                        super.refreshPage();
                        System.out.println("NewLotteryTicket refresh called on timer hit ");
                        updatePage();

                    }
                };
                newLotteryTicket.setTouchable(Touchable.enabled);
                // Only scratchable tickets are counted; the count decides the bottom spacer height
                // below.
                unClaimedCount++;
                newLotteryTicketList.add(newLotteryTicket);

                newLotteryTicketTimeCounterArray.add(newLotteryTicket.getTimeCounter());
                containerTable.add(newLotteryTicket).padLeft(screen.sidePad / 2f).padRight(screen.sidePad / 2f);
                // A copy of the loop index for the click listener, which reads the ticket at that
                // position in ticketDetailsList when clicked.
                int finalI = i;
                newLotteryTicket.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Without a network a toast is shown and no dialog opens.
                        if (!screen.platformController.isNetworkConnected()) {
                            screen.platformController.showShortToast(screen.getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            return;
                        }

                        // The dialog's callbacks are forwarded to this page: refresh resets it,
                        // and badge and balance updates go to the overridable hooks.
                        ScratchCardDialog dialog = new ScratchCardDialog(screen, ticketDetailsList.get(finalI)) {
                            @Override
                            public void refreshPage(String type) {
                                super.refreshPage(type);
                                System.out.println("ScratchCardDialog refresh called on timer hit ");
                                updatePage();

                            }

                            @Override
                            public void updateBadgeCount(int count) {
                                super.updateBadgeCount(count);
                                updateBadge(count);
                            }

                            @Override
                            public void updateLotteryBalance(float mainBalance, float freeTicketBal, float referralBal, float lotteryBal, int numTicketBuy) {
                                super.updateLotteryBalance(mainBalance, freeTicketBal, referralBal, lotteryBal, numTicketBuy);
                                updateLotteryAmount(mainBalance, freeTicketBal, referralBal, lotteryBal, numTicketBuy);
                            }
                        };
                        dialog.show();

                    }
                });

            } else if (milli > 0) {
                long currentTime = new Date().getTime();
                UpComingLotteryTicket upcomingTicket = new UpComingLotteryTicket(screen, false, ticketDetailsList.get(i)) {
                    @Override
                    public void refreshPage() {
                        super.refreshPage();
                        System.out.println(" refresh called on timer hit ");
                        updatePage();

                    }
                };

                upComingLotteryTimeCounter.add(upcomingTicket.getTimeCounter());
                containerTable.add(upcomingTicket).padLeft(screen.sidePad / 2f).padRight(screen.sidePad / 2f);

            } else if (ticketDetailsList.get(i).getExpiryTime() - new Date().getTime() < 0) {
                ExpiredLotteryTicket expiredTicket = new ExpiredLotteryTicket(screen, ticketDetailsList.get(i));
                containerTable.add(expiredTicket).padTop(screen.sidePad).padLeft(screen.sidePad / 2f).padRight(screen.sidePad / 2f);
            }

            // Rows break after each odd index, giving two cells per row; a ticket matching none of
            // the three branches, such as one whose draw ends exactly now, adds no cell yet still
            // advances the index.
            if (i % 2 != 0)
                containerTable.row();

        }

        table.add(containerTable);
        table.row();
        myTicketScrollPane.setScrollingDisabled(true, false);
        dataTable.clear();
        dataTable.add(myTicketScrollPane).expand().align(Align.topLeft);

        // More than five scratchable tickets get a taller spacer at the bottom of the scroll
        // content (5.35 side pads instead of 2), and the button hook is called.
        if(unClaimedCount>5) {
            table.add().height(screen.sidePad * 5.35f);
            onClickButtonEnabled();
        }else {
            table.add().height(screen.sidePad * 2f);
        }
    }

    /**
     * Rebuilds the claimed grid from every accumulated claimed ticket, two per row; prize type "2"
     * gets a BetterLuckNextTimeTicket and any other type a ClaimedLotteryTicket.
     */
    private void claimedTicketDesign() {
        Table table=new Table();
        ScrollPane scrollPane=new ScrollPane(table);
        Table cardContainerTable = new Table();
        cardContainerTable.top();
        for (int xyz = 0; xyz < claimedTicketDetails.size(); xyz++) {
            ClaimedTicketDetails details = claimedTicketDetails.get(xyz);
            // equals is called on the prize type itself, so each claimed ticket needs a non-null
            // prize type here.
            if (details.getPrizeType().equals("2"))
                cardContainerTable.add(new BetterLuckNextTimeTicket(screen, details)).padTop(screen.sidePad).padLeft(screen.sidePad / 2f).padRight(screen.sidePad / 2f);
            else
                cardContainerTable.add(new ClaimedLotteryTicket(false, screen, details)).padTop(screen.sidePad).padLeft(screen.sidePad / 2f).padRight(screen.sidePad / 2f);
            if (xyz % 2 != 0)
                cardContainerTable.row();
        }

        table.add(cardContainerTable).top().expand().fill();
        table.row();
        table.add().height(screen.sidePad*2);
        scrollPane.setScrollingDisabled(true,false);
        dataTable.clear();
        dataTable.add(scrollPane).align(Align.topLeft).expand().fill();
    }

    /**
     * Replaces the page content with one wrapped, centered label as wide as the pane.
     */
    private void showError(String errorMsg) {
        dataTable.clear();
        UILabel errorLabel = new UILabel(errorMsg, errorStyle);
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center);
        dataTable.add(errorLabel).width(getWidth());
    }

    /**
     * Builds one winner row from a ranked image background, the avatar, a trimmed name, and the
     * prize with its symbol. It returns null when the prize type is not "0", "1" or "3".
     */
    private Table topWinnerCard(TopWinnersDetail winnersDetail, int position) {
        Table topWinnerCardSubTable = new Table();
        topWinnerCardSubTable.padTop(screen.contentPad).padBottom(screen.contentPad);
        topWinnerCardSubTable.setBackground(winnersBackground);

        Table mainTable = new Table();
        Table userImgTable = new Table();
        TextureRegion profileBgRegion;
        // Positions 0, 1 and 2 get their own background regions; every later position gets the
        // same transparent one.
        if (position == 0) {
            profileBgRegion = uiAssets.findRegion("first_player_bg");
        } else if (position == 1) {
            profileBgRegion = uiAssets.findRegion("second_player_bg");
        } else if (position == 2) {
            profileBgRegion = uiAssets.findRegion("third_player_bg");
        } else {
            profileBgRegion = uiAssets.findRegion("player_bg_transparent");
        }

        // The background is 15 percent of the screen width wide and takes its height from the
        // region's aspect ratio; the avatar is a square 90 percent of that height.
        float userImgBgWidth = screen.width * 0.15f;
        float userImgBgHeight = DrawableUtils.getHeight(profileBgRegion, userImgBgWidth);
        userImgTable.setBackground(DrawableUtils.getDrawable(profileBgRegion, userImgBgWidth, userImgBgHeight));
        float userImgSize = userImgBgHeight * .9f;
        UserImage userImage = new UserImage(winnersDetail.getUserImageUrl(), false);
        userImgTable.add(userImage).width(userImgSize).height(userImgSize).padBottom(screen.contentPad * .4f);
        mainTable.add(userImgTable);

        UILabel.UILabelStyle nameLabelStyle;
        nameLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
        String userName = winnersDetail.getUserName();
        String name;
        // Names longer than 25 characters keep the first 25 plus an ellipsis, so a 30-character
        // name shows as 28 characters.
        if (userName.length() > 25) {
            name = userName.substring(0, 25) + "...";
        } else {
            name = userName;
        }
        UILabel nameLabel = new UILabel(name, nameLabelStyle);
        mainTable.add(nameLabel).padLeft(screen.contentPad);

        Table priceTable = new Table();
        UILabel.UILabelStyle moneyLabelStyle;
        moneyLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        UILabel moneyLabel = new UILabel("", moneyLabelStyle);

        TextureRegion moneySymbolRegion = null;
        // Type "0" prints the value as stored, while "1" and "3" cast it to int first and drop any
        // fraction, so 12.9 shows as 12.
        if (winnersDetail.getPrizeType().equals("0")) {
            moneySymbolRegion = uiAssets.findRegion("img_stack_money_plain");
            moneyLabel.setText(winnersDetail.getPrizeValue() + "");
        } else if (winnersDetail.getPrizeType().equals("1")) {
            moneySymbolRegion = uiAssets.findRegion("img_diamond_small");
            moneyLabel.setText((int) winnersDetail.getPrizeValue() + "");
        } else if (winnersDetail.getPrizeType().equals("3")) {
            moneySymbolRegion = uiAssets.findRegion("coin_img_shadow");
            moneyLabel.setText((int) winnersDetail.getPrizeValue() + "");
        }

        // A missing symbol means an unsupported type, and the caller skips the null card.
        if (moneySymbolRegion == null) {
            return null;
        }
        // The symbol is as tall as one line of the name font, with its width kept to the region's
        // aspect ratio.
        float moneySymbolHeight = nameLabelStyle.fontStyle.getLineHeight();
        float moneySymbolWidth = DrawableUtils.getWidth(moneySymbolRegion, moneySymbolHeight);
        priceTable.add(new Image(moneySymbolRegion)).width(moneySymbolWidth).height(moneySymbolHeight);
        priceTable.add(moneyLabel);

        topWinnerCardSubTable.add(mainTable).padLeft(screen.contentPad).expandX().left();
        topWinnerCardSubTable.add(priceTable).expandX().right().padRight(screen.sidePad);

        return topWinnerCardSubTable;
    }



    /**
     * Builds the empty-state view, choosing the image by comparing the text case-insensitively
     * with the three localized empty messages; the label is only created when one of them matches.
     */
    private Table noDataView(String btnString) {

        Table mainTable = new Table();
        TextureRegion moneyImgRegion = null;
        UILabel noBalanceLabel = null;
        UILabel.UILabelStyle noBalanceLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#94692E"));
        // Each comparison uses the same key and fallback as onEndReached, so the text passed there
        // matches its own branch.
        if (btnString.equalsIgnoreCase(screen.getLocalizedString("noTopWinner_LS", "No Top Winners Yet!"))) {
            moneyImgRegion = uiAssets.findRegion("no_top_winner_img");
            noBalanceLabel = new UILabel(btnString, noBalanceLabelStyle);
        } else if (btnString.equalsIgnoreCase(screen.getLocalizedString("noTicket_LS", "No Ticket Yet!"))) {
            moneyImgRegion = uiAssets.findRegion("no_ticket_img");
            noBalanceLabel = new UILabel(btnString, noBalanceLabelStyle);
        }else if (btnString.equalsIgnoreCase(screen.getLocalizedString("noClaimed_LS", "No Claimed Ticket Yet!"))) {
            moneyImgRegion = uiAssets.findRegion("no_ticket_img");
            noBalanceLabel = new UILabel(btnString, noBalanceLabelStyle);
        }
        // The image is 11.2 percent of the screen width wide, with its height taken from the
        // region's aspect ratio.
        float moneySize = screen.width * 0.112f;
        float moneyRegionHeight = DrawableUtils.getHeight(moneyImgRegion, moneySize);
        mainTable.add(new Image(moneyImgRegion)).width(moneySize).height(moneyRegionHeight).padLeft(screen.contentPad * .6f).row();

        mainTable.add(noBalanceLabel).padTop(screen.contentPad / 2f);

        return mainTable;
    }
    /**
     * Does nothing in this class; it receives the count that the scratch dialog's updateBadgeCount
     * callback reports.
     */
    public void updateBadge(int count) {

    }
    /**
     * Does nothing in this class; it receives the balances passed to the scratch dialog's
     * updateLotteryBalance callback.
     */
    public void updateLotteryAmount(float mainBalance, float freeTicketBal, float referralBal, float lotteryBal, int numTicketBuy) {

    }
}
