package com.midevik.wordsearch.model;

/**
 * How a selection on the grid is painted; Proposition orders by the value.
 */
public enum ColorState {
	NORMAL(0), SELECTED(1), FOUND(2);

	private final int value;

	ColorState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
