/*
 * Lazily created, single shared source of uniform random floats, with a helper that accepts its
 * bounds in either order.
 */
package com.pelrorex.big.games.cricket.helpers;

import java.util.Random;

public class RanGen {
	private static RanGen ranGen;
	private Random random;
	
	private RanGen() {
		random = new Random();
	}
	
	public static RanGen instance() {
		if (ranGen == null) {
			ranGen = new RanGen();
		}
		return ranGen;
	}
	
	public float randomFloat(float low, float high) {
		return low + (high - low)*random.nextFloat();
	}
	
	/**
	 * Sorts the bounds first, so randomFloatD(5, 2) draws from the same range as randomFloat(2,
	 * 5).
	 */
	public float randomFloatD(float one, float two) {
		float low, high;
		
		if(one < two) {			
			low = one;
			high = two;
		} else {
			low = two;
			high = one;
		}
		
		return randomFloat(low, high);		
	}
}
