/*
 * A word hidden in the grid: its text, optional start and end cells, direction, and whether the
 * player has found it. The generator creates it from text only. getDeltas and getLength follow the
 * same rules as in Proposition.
 */
package com.midevik.wordsearch.model;

import android.graphics.Point;

import com.midevik.wordsearch.widget.Grid;

public class Word implements IWord{




	private String content;
	private Grid pointStart;
	private Grid pointEnd;
	private DirectionState directionState;
	/**
	 * Starts false; only setFound changes it.
	 */
	private  boolean isFound = false;
	
	public Word(String content){
		this.content = content;
	}
	
	public Word(String content, Grid pointStart, Grid pointEnd,
                DirectionState directionState) {
		this.content = content;
		this.pointStart = pointStart;
		this.pointEnd = pointEnd;
		this.directionState = directionState;
	}

	
	/**
	 * Unit step between the points for horizontal, vertical or exact diagonal lines, null
	 * otherwise: (4,4) to (1,1) gives (-1,-1).
	 */
	@Override
	public Point getDeltas(Point pointStart, Point pointEnd) {
		Point delta = null;
		if (pointEnd != null && pointStart != null) {
			delta = new Point();
			delta.x = pointEnd.x - pointStart.x;
			delta.y = pointEnd.y - pointStart.y;

			if (Math.abs(delta.x) != Math.abs(delta.y)) { // Check for
															// diagonals (which
															// are allowed)
				if (!(delta.x == 0 || delta.y == 0)) {
					delta = null; // Otherwise not in same column or row, so
									// invalid
				}
			}

			if (delta != null) {
				if (delta.x != 0) {
					delta.x /= Math.abs(delta.x); // Make unit step for x
				}

				if (delta.y != 0) {
					delta.y /= Math.abs(delta.y); // Make unit step for y
				}
			}
		}
		return delta;
	}
	
	/**
	 * Truncated Euclidean distance, so a three-step diagonal gives 4, not 3.
	 */
	@Override
	public int getLength(Point pointStart, Point pointEnd) {
		return Double.valueOf(
				Math.sqrt(Math.pow((pointEnd.x - pointStart.x), 2)
						+ Math.pow((pointEnd.y - pointStart.y), 2))).intValue();
	}

	

	/**
	 * Equality is by text alone, ignoring position and found state; the argument must be a
	 * non-null Word because it is cast and dereferenced without a check.
	 */
	@Override
	public boolean equals(Object obj) {
		return ((Word)obj).content.equals(this.content);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public boolean isFound() {
		return isFound;
	}


	public DirectionState getDirectionState() {
		return directionState;
	}

	public void setDirectionState(DirectionState directionState) {
		this.directionState = directionState;
	}

	public Grid getPointStart() {
		return pointStart;
	}

	public void setPointStart(Grid pointStart) {
		this.pointStart = pointStart;
	}

	public Grid getPointEnd() {
		return pointEnd;
	}

	public void setPointEnd(Grid pointEnd) {
		this.pointEnd = pointEnd;
	}
	
	public void setFound(boolean isFound) {
		this.isFound = isFound;
	}

	@Override
	public String toString() {
		return content;
	}

}
