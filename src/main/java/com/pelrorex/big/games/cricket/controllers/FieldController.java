/*
 * Creates the fielders for the cricket screen, places them from one of five hard-coded formations,
 * and drives them after a shot. The constructor appends the fielders to the shared list and
 * shuffles the formations, and randomFielding then walks that shuffled order. activateFielders
 * sends every fielder toward the ball and switches to ACTIVE. After that, updateFielders advances
 * them each frame until one reports state 2 and throws the ball back. updateFielders also rebuilds
 * the back and front lists that the two draw methods read, so it must run before drawing in each
 * frame.
 */
package com.pelrorex.big.games.cricket.controllers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.actors.Ball;
import com.pelrorex.big.games.cricket.actors.Fielder;
import com.pelrorex.big.games.cricket.paths.ShotPath;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.InitialValue;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FieldController {
	
	public static float fielderSpeed = 0.15f;
	
	private Fielder activeFielder;
	
	private CricketGameScreen gameScreen; 
	private Ball ball; 
	private InitialValue initialValue;
	private List<Fielder> fielders;
	/**
	 * Fielders being updated in the current chase; activateFielders fills it and it is emptied
	 * when the chase ends.
	 */
	private final List<Fielder> activeFielders = new ArrayList<Fielder>();
	private GameAssets gameAssets;
	/**
	 * Holds REST, ACTIVE or CLEAR; fielders are only updated while it is ACTIVE.
	 */
	private int state;
	private FieldSet fieldSet1, fieldSet2, fieldSet3, fieldSet4, fieldSet5;
	
	/**
	 * Draw-order lists rebuilt on every updateFielders call; each fielder lands in exactly one of
	 * them.
	 */
	private final List<Fielder> backFielder = new ArrayList<Fielder>();
	private final List<Fielder> frontFielder = new ArrayList<Fielder>();
	
	/**
	 * Position in the shuffled fieldSets list of the formation that randomFielding applies next.
	 */
	private int fieldsetIndex;
	private final List<FieldSet> fieldSets = new ArrayList<FieldSet>();
	
	public static final int REST = 0, ACTIVE = 1, CLEAR = 2;
	public static final int NO_CHANGE = 0, RANDOM_FIELD = 1, HARD_FIELD = 2;
	
	public FieldController(CricketGameScreen gameScreen, Ball ball, List<Fielder> fielders, CricketGameController cricketGameController) {
		this.gameScreen = gameScreen;
		initialValue = gameScreen.initialValue;
		this.fielders = fielders;
		this.ball = ball;
		gameAssets = gameScreen.gameAssets;
		state = REST;
		
		// Appends to the list the caller passed, so that list must start empty: setFielders throws
		// unless it then holds exactly getNine() fielders.
		for (int i = 0; i < initialValue.getNine(); i++)	
			this.fielders.add(new Fielder(gameScreen, ball, cricketGameController));	
		
		addFieldSet();
		fieldSets.add(fieldSet1);
		fieldSets.add(fieldSet2);		
		fieldSets.add(fieldSet3);
		fieldSets.add(fieldSet4);
		fieldSets.add(fieldSet5);
		
		// Shuffled once per controller, so the order of formations varies, but each formation is
		// still used once per five randomFielding calls.
		Collections.shuffle(fieldSets);
		
		fieldsetIndex = 0;
		// Places the fielders before the first ball and leaves fieldsetIndex at 1.
		randomFielding();
	}

	/**
	 * Each formation lists nine (x, y) positions, which are handed to the fielders in list order;
	 * setFielders only accepts a set whose count equals getNine().
	 */
	private void addFieldSet() {
		fieldSet1 = new FieldSet();
		fieldSet1.addPosition(20f, 50f)
			.addPosition(-20f, 50f)
				
			.addPosition(-55f, 32f)
			.addPosition(55f, 32f)				
				
			.addPosition(-8f, 60f)
			.addPosition(8f, 60f)
				
			.addPosition(-40f, 50f)
			.addPosition(40f, 50f)
				
			.addPosition(35f, 35f);					
		
		fieldSet2 = new FieldSet();
		fieldSet2.addPosition(23f, 58f)
			.addPosition(38f, 50f)
			
			.addPosition(28f, 41f)
			.addPosition(58f, 39f)
			
			.addPosition(33f, 21.7f)
			.addPosition(10f, 58.2f)
			
			.addPosition(-24f, 55f)
			.addPosition(-35f, 40f)
			.addPosition(-68f, 28f);		
		
		fieldSet3 = new FieldSet();
		fieldSet3.addPosition(13f, 48f)
			.addPosition(28f, 43f)
			
			.addPosition(53f, 42f)
			.addPosition(39f, 26f)
			
			.addPosition(32f, 55f)
			.addPosition(28f, 16.2f)
			
			.addPosition(-24.2f, 56f)
			.addPosition(-54f, 47f)
			.addPosition(-30f, 50f);
				
		fieldSet4 = new FieldSet();
		fieldSet4.addPosition(13f, 58f)
			.addPosition(32f, 45f)  			
					
			.addPosition(48f, 38f)
			.addPosition(-33f, 58f)
			
			.addPosition(-38f, 50f)
			.addPosition(-28f, 41f)
			
			.addPosition(-58f, 39f)
			.addPosition(-33f, 21.7f)
			.addPosition(-17f, 50.2f);
				
		fieldSet5 = new FieldSet();
		fieldSet5.addPosition(24.2f, 50f)
			.addPosition(64f, 37f)  			
					
			.addPosition(37f, 22f)
			.addPosition(-23f, 54f)
			
			.addPosition(-28f, 43f)
			.addPosition(-53f, 42f)
			
			.addPosition(-39f, 26f)
			.addPosition(-32f, 55f)
			.addPosition(12f, 58.2f);
	}

	public void updateFielders(float delta) {
		backFielder.clear();
		frontFielder.clear();
		
		// Because of the break, fielders after the catcher in the list are not updated in that
		// frame.
		if (state == ACTIVE) {
			for (Fielder fielder : activeFielders) {
				fielder.update(delta);
				// the first fielder that has caught the ball throws it back
				if (fielder.getState() == 2) {
					fielder.actorTexture = fielder.CaughtTexture;
					fielder.throwBall();
					state = CLEAR;
					break;
				}
			}						
		}
		// Checked in the same call, so a catch returns the controller to REST at once and the
		// fielders stop being updated.
		if (state == CLEAR) {
			activeFielders.clear();
			state = REST;
		}
		
		// In ball state 4, a fielder with a smaller y than the ball goes to the front list and the
		// rest go to the back. For example, a ball at y 40 puts a fielder at y 35 in front and one
		// at y 50 behind. In any other ball state, every fielder is drawn from the back list.
		if (ball.getState() == 4) {
			for (Fielder fielder : fielders) {
				if (fielder.getY() < ball.getY()) 
					frontFielder.add(fielder);
				else
					backFielder.add(fielder);							
			}
		} else {
			backFielder.addAll(fielders);
		}
	}
	
	/**
	 * Applies the next formation in shuffled order and wraps after the fifth; for example, index 4
	 * applies the last set and goes back to 0.
	 */
	public void randomFielding() {
		fieldSets.get(fieldsetIndex).setFielders(fielders);		
		fieldsetIndex++;
		if (fieldsetIndex == fieldSets.size())
			fieldsetIndex = 0;						
	}
	
	/**
	 * Always uses fieldSet1, whatever its shuffled place, and leaves fieldsetIndex unchanged.
	 */
	public void staticFielding() {
		fieldSet1.setFielders(fielders);
	}

	/**
	 * Every fielder chases the ball, not only the nearest one; the previous chase's list is
	 * dropped first so no fielder is added twice.
	 */
	public void activateFielders(ShotPath shotPath) {
		activeFielders.clear();
		for (Fielder fielder : fielders) {
			fielder.approachBall(shotPath);
			activeFielders.add(fielder);
		}
		
		state = ACTIVE;
	}
	
	public void resetFielders(float rotation) {
		for (Fielder fielder : fielders) {
			fielder.reset(rotation);
		}
	}
	
	public void resetFielders() {
		for (Fielder fielder : fielders) {
			fielder.reset();
		}
	}
	
	public void calculateOffset() {
		for (Fielder fielder : fielders) {
			fielder.calculateOffset();
		}		
	}
	
	public void drawBackFielder(SpriteBatch batch, float alpha) {
		for (Fielder fielder : backFielder) {
			fielder.draw(batch, alpha);
		}				
	}
	
	public void drawFrontFielder(SpriteBatch batch, float alpha) {
		for (Fielder fielder : frontFielder) {
			fielder.draw(batch, alpha);
		}				
	}
	
	/**
	 * Inner class so that setFielders can read the controller's initialValue.
	 */
	public class FieldSet {
		private List<Vector2> fielderPosition = new ArrayList<Vector2>();
		
		public FieldSet addPosition(Vector2 position) {
			fielderPosition.add(position);
			return this;
		}		
		
		public FieldSet addPosition(float x, float y) {
			return addPosition(new Vector2(x, y));
		}		
		
		/**
		 * Fielder i gets position i. The size checks run first, so a mismatch throws
		 * UnsupportedOperationException before any fielder moves.
		 */
		public void setFielders(List<Fielder> fielders) {
			if (fielders.size() != initialValue.getNine()) {
				throw new UnsupportedOperationException(TextDataPool.getInstance().getLocalizedString("fieldersMust_GSC", "Fielders must be equal to 9"));
			}
			if (fielderPosition.size() != initialValue.getNine()) {
				throw new UnsupportedOperationException(TextDataPool.getInstance().getLocalizedString("fieldersMustBe_GSC", "Fielders Position must be equal to 9"));
			}
			
			for (int i = 0; i < fielders.size(); i++) {
				fielders.get(i).setDefaultPosition(fielderPosition.get(i));
			}						
		}		
	}
}
