package com.midevik.wordsearch.tool;

import android.graphics.Point;

/**
 * Cell positions count row by row; a Point holds x the column and y the row.
 */
public class Utils {

	public static Point positionToLC(int position, int nbCols) {
		return new Point(position % nbCols, position / nbCols);
	}

	public static int lcToPosition(Point point, int nbCols) {
		return point.y * nbCols + point.x;
	}
}
