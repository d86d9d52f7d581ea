/*
 * Tracks a selection being drawn on the grid: its start and end cells, color state, display color
 * and direction, plus unit-step and length helpers that work the same way as in Word.
 */
package com.midevik.wordsearch.model;

import android.graphics.Color;
import android.graphics.Point;

import com.midevik.wordsearch.widget.Grid;

public class Proposition implements IWord, Comparable<Proposition>{
	
	private Grid start = null;
	private Grid end = null;
	private ColorState colorState = null;
    private  int color = Color.WHITE;
	private DirectionState directionState = null;

	public Proposition(){
		
	}
	

	public Proposition(Grid start, Grid end, ColorState state,
			DirectionState dirState) {
		this.start = start;
		this.end = end;
		this.colorState = state;
		this.directionState = dirState;
	}

	
	/**
	 * Returns the unit step for a horizontal, vertical or 45-degree line, or null for other slopes
	 * or a null point: (2,1) to (5,4) gives (3,3) then (1,1); (0,0) to (3,1) gives null; equal
	 * points give (0,0).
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
	 * Euclidean distance truncated to int, so (0,0) to (3,0) gives 3 but (0,0) to (3,3) gives 4,
	 * from the square root of 18.
	 */
	@Override
	public int getLength(Point pointStart, Point pointEnd) {
		return Double.valueOf(
				Math.sqrt(Math.pow((pointEnd.x - pointStart.x), 2)
						+ Math.pow((pointEnd.y - pointStart.y), 2))).intValue();
	}
	
	/**
	 * Orders by color state value; both propositions need a non-null color state, which the
	 * no-argument constructor does not set.
	 */
	@Override
	public int compareTo(Proposition p) {
		return Integer.valueOf(getColorState().getValue()).compareTo(p.getColorState().getValue());
	}


	public Grid getEnd() {
		return end;
	}

	public Grid getStart() {
		return start;
	}
	
	public boolean hasBegun(){
		return (end != null && start !=null);
	}
	
	public void reset() {
		start = null;
		end = null;
		colorState = ColorState.NORMAL;
		directionState = null;
	}

	public void setEnd(Grid end) {
		this.end = end;
	}

	/**
	 * Setting end as well makes hasBegun true as soon as a start is chosen.
	 */
	public void setStart(Grid start) {
		this.start = start;
		this.end = start;
	}


	public int getColor() {
		return color;
	}


	public void setColor(int color) {
		this.color = color;
	}

    public ColorState getColorState() {
        return colorState;
    }

    public void setColorState(ColorState colorState) {

        this.colorState = colorState;
    }

    public DirectionState getDirectionState() {
		return directionState;
	}

	public void setDirectionState(DirectionState directionState) {
		this.directionState = directionState;
	}

}
