/*
 * Computes the unit step and straight-line length between two grid points.
 */
package com.midevik.wordsearch.model;

import android.graphics.Point;

public interface IWord {

	int getLength(Point pointStart, Point pointEnd);

	Point getDeltas(Point pointStart, Point pointEnd);

}
