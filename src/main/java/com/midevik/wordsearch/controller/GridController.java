/*
 * Turns touches on the letter grid into straight-line selections of cells. onTouch maps the touch
 * point to a child index, and handleEventTouch dispatches on the action. One Proposition field
 * holds the start and end cells of the drag in progress. Each extension posts segment Propositions
 * to a Handler, and handleMessage paints them on the grid view afterwards, in the order they were
 * sent. When the finger lifts, propositionEnd reads the letters from start to end and hands that
 * Word to the activity's foundWord. It then paints the activity's proposition as FOUND or NORMAL
 * and resets the drag.
 */
package com.midevik.wordsearch.controller;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.midevik.wordsearch.model.ColorState;
import com.midevik.wordsearch.model.DirectionState;
import com.midevik.wordsearch.model.Proposition;
import com.midevik.wordsearch.model.Word;
import com.midevik.wordsearch.tool.Utils;
import com.midevik.wordsearch.view.WordSearchActivity;
import com.midevik.wordsearch.widget.Grid;
import com.midevik.wordsearch.widget.WordSearchGridView;

@SuppressLint("NewApi")
public class GridController implements View.OnTouchListener, Handler.Callback {

	/**
	 * Message code for segment-paint messages; handleMessage returns false for any other code.
	 */
	private final static int MSG_SELECTION = 99;
	private WordSearchGridView gridView = null;
	private WordSearchActivity wordSearch = null;
	private Proposition proposition = new Proposition();
	private Handler handler = null;
	/**
	 * Set by propositionEnd from the last finished selection, and read on the next ACTION_DOWN.
	 */
	private boolean isWordFound = false;

	public GridController(WordSearchActivity wordSearch, WordSearchGridView gridView) {
		this.wordSearch = wordSearch;
		this.gridView = gridView;
		// Handler(Callback) binds to the Looper of the constructing thread, so paint messages are
		// handled on that thread.
		this.handler = new Handler(this);
	}

	private void handleEventTouch(int pindex, MotionEvent event) {
		// -1 means the touch hit no cell, so any open selection is closed as it stands.
		if (pindex == -1) {
			propositionEnd();
		} else {
			Grid view = (Grid) gridView.getChildAt(pindex);
			switch (event.getAction()) {
			case MotionEvent.ACTION_OUTSIDE:
				propositionEnd();
				break;

			case MotionEvent.ACTION_CANCEL:
				propositionEnd();
				break;

			// A move only extends the selection when the finger reaches a cell other than the
			// current end, so repeated moves inside one cell do nothing.
			case MotionEvent.ACTION_MOVE:
				if (proposition.hasBegun()) {
					if (proposition.getEnd().getId() != view.getId()) {
						propositionAdd(view);
					}
				} else {
					propositionStart(view);
				}
				break;

			case MotionEvent.ACTION_DOWN:
				if (isWordFound) {
					// Store last color propositions
					gridView.setCurrentColor(proposition.getColor());
				}
				// Starts a selection, or, if one is still open, adds this cell to it and closes
				// it.
				propositionStartEnd(view);
				break;

			case MotionEvent.ACTION_UP:
				// The cell under the lifted finger is added before the word is read.
				if (proposition.hasBegun()) {
					propositionAdd(view);
					propositionEnd();
				}
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		switch (msg.what) {
		case MSG_SELECTION:
			Proposition p = (Proposition) msg.obj;
			// Segments sent without a colour state are painted NORMAL, which clears the highlight
			// they had.
			if (p.getColorState() == null) {
				p.setColorState(ColorState.NORMAL);
			}
			gridView.addProposition(p);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * @return the gridView
	 */
	public GridView getGridView() {
		return gridView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// pointToPosition returns -1 when no child lies under the point. When the first
			// visible position is 0, the else branch also yields -1, which closes the selection.
			int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
			if (position > -1) {
				handleEventTouch(position, event);
			} else {
				int index = position - gridView.getFirstVisiblePosition();
				handleEventTouch(index, event);
			}
			break;

		default:
			break;
		}
		// Returning true consumes every event, so the move and up events of the same gesture keep
		// coming here.
		return true;
	}

	/**
	 * Maps a one-cell step to a direction, for example (1,0) to HORIZONTAL and (-1,1) to
	 * DIAGONALE_2_INV. A zero step or a larger one gives null, and addPropositionOnGridView drops
	 * segments with a null direction.
	 */
	private DirectionState getDirectionState(Point pointDelta) {

		if (pointDelta.x == 1 && pointDelta.y == 0) {
			return DirectionState.HORIZONTAL;
		}

		if (pointDelta.x == -1 && pointDelta.y == 0) {
			return DirectionState.HORIZONTAL_INV;
		}

		if (pointDelta.x == 0 && pointDelta.y == 1) {
			return DirectionState.VERTICAL;
		}

		if (pointDelta.x == 0 && pointDelta.y == -1) {
			return DirectionState.VERTICAL_INV;
		}

		if (pointDelta.x == 1 && pointDelta.y == 1) {
			return DirectionState.DIAGONALE_1;
		}

		if (pointDelta.x == -1 && pointDelta.y == -1) {
			return DirectionState.DIAGONALE_1_INV;
		}

		if (pointDelta.x == 1 && pointDelta.y == -1) {
			return DirectionState.DIAGONALE_2;
		}

		if (pointDelta.x == -1 && pointDelta.y == 1) {
			return DirectionState.DIAGONALE_2_INV;
		}

		return null;
	}

	/**
	 * Concatenates the cell texts from start to end, stepping by pointDelta. For example, start
	 * (0,0), delta (1,0) and end (2,0) read three cells. pointEnd must be reachable from
	 * pointStart in whole steps, or the loop never meets it.
	 */
	private Word getPropositionWord(Point pointStart, Point pointEnd, Point pointDelta) {
		String word = "";
		Point pointCurrent = new Point();
		pointCurrent.x = pointStart.x;
		pointCurrent.y = pointStart.y;
		word += ((Grid) (gridView.getChildAt(Utils.lcToPosition(pointCurrent, wordSearch.getNbCols()))))
				.getText();

		do {
			pointCurrent.x += pointDelta.x;
			pointCurrent.y += pointDelta.y;
			// With a zero step and start equal to end, the loop stops after one pass, and this
			// check keeps the single letter from being added twice.
			if (!pointCurrent.equals(pointStart)) {
				word += ((Grid) (gridView.getChildAt(Utils.lcToPosition(pointCurrent,
						wordSearch.getNbCols())))).getText();
			}
		} while (!pointCurrent.equals(pointEnd));

		return new Word(word, (Grid) (gridView
				.getChildAt(Utils.lcToPosition(pointStart, wordSearch.getNbCols()))),
				(Grid) (gridView.getChildAt(Utils.lcToPosition(pointEnd, wordSearch.getNbCols()))),
				getDirectionState(pointDelta));
	}

	/**
	 * Returns true when the cell was taken into the selection or was already its start or end. It
	 * returns false for a null view or a cell that gives no delta from the start.
	 */
	private boolean propositionAdd(Grid view) {
		boolean result = false;
		if (view != null) {
			if (!proposition.hasBegun()) {
				proposition.setStart(view);
			} else if (view.getId() == proposition.getStart().getId()
					|| view.getId() == proposition.getEnd().getId()) {
				result = true;
				return result;
			} else {
				Point pointStart = Utils.positionToLC(proposition.getStart().getId(),
						wordSearch.getNbCols());
				Point pointEnd = Utils.positionToLC(proposition.getEnd().getId(),
						wordSearch.getNbCols());
				Point pointNew = Utils.positionToLC(view.getId(), wordSearch.getNbCols());

				Point pointDelta = proposition.getDeltas(pointStart, pointNew);
				if (pointDelta == null) {
					return result;
				}

				// On a change of direction, the old segment is un-highlighted and the end
				// collapses to the start, so the new line is drawn from the start again.
				if (!proposition.getDeltas(pointStart, pointEnd).equals(pointDelta)) {
					addPropositionOnGridView(new Proposition(proposition.getStart(), proposition
							.getEnd(), null, getDirectionState(pointDelta)));
					proposition.setEnd(proposition.getStart());
					pointEnd = pointStart;
				}

				// Example: if getLength gives 3 for the old end and 2 for the new cell, diff is
				// -1. The code then clears from the new cell to the old end and repaints from the
				// start to the new cell.
				int newDiff = proposition.getLength(pointStart, pointNew);
				int oldDiff = proposition.getLength(pointStart, pointEnd);
				int diff = newDiff - oldDiff;

				if (diff > 0) {
					addPropositionOnGridView(new Proposition(proposition.getStart(), view,
							ColorState.SELECTED, getDirectionState(pointDelta)));
				} else {
					// This clear also un-highlights the new cell, so the SELECTED segment must be
					// sent after it. Messages are painted in the order sent.
					addPropositionOnGridView(new Proposition(view, proposition.getEnd(), null,
							getDirectionState(pointDelta)));
					addPropositionOnGridView(new Proposition(proposition.getStart(), view,
							ColorState.SELECTED, getDirectionState(pointDelta)));
				}

				proposition.setEnd(view);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Drops any open selection before taking this cell as the new start.
	 */
	private synchronized void propositionStart(Grid view) {
		if (proposition.hasBegun()) {
			proposition.reset();
		}
		propositionAdd(view);
	}

	/**
	 * foundWord is expected to set the activity's proposition. Its start and end points, not the
	 * dragged cells, are what gets painted. The reset runs even when no selection was open.
	 */
	private synchronized void propositionEnd() {
		if (proposition.hasBegun()) {
			Point pointStart = Utils.positionToLC(proposition.getStart().getId(),
					wordSearch.getNbCols());
			Point pointEnd = Utils.positionToLC(proposition.getEnd().getId(), wordSearch.getNbCols());
			Point pointDelta = proposition.getDeltas(pointStart, pointEnd);

			wordSearch.foundWord(getPropositionWord(pointStart, pointEnd, pointDelta));
			if (wordSearch.getProposition() != null) {
				if (wordSearch.getProposition().isFound()) {
					addPropositionOnGridView(new Proposition(wordSearch.getProposition()
							.getPointStart(), wordSearch.getProposition().getPointEnd(),
							ColorState.FOUND, getDirectionState(pointDelta)));
					isWordFound = true;
				} else {
					addPropositionOnGridView(new Proposition(wordSearch.getProposition()
							.getPointStart(), wordSearch.getProposition().getPointEnd(),
							ColorState.NORMAL, getDirectionState(pointDelta)));
					isWordFound = false;
				}
			}
		}
		proposition.reset();
	}

	/**
	 * Used on ACTION_DOWN: a fresh touch starts a selection, and a touch while one is open
	 * finishes it at this cell.
	 */
	private void propositionStartEnd(Grid view) {
		if (!proposition.hasBegun()) {
			propositionStart(view);
		} else {
			propositionAdd(view);
			propositionEnd();
		}
	}

	private void addPropositionOnGridView(Proposition prop) {
		// Anything without a direction is never posted; one without a colour un-highlights its
		// cells (handleMessage paints it NORMAL). Painting happens later on the handler's thread,
		// after the touch returns.
		if (prop.getDirectionState() != null) {
			Message.obtain(handler, MSG_SELECTION, prop).sendToTarget();
		}
	}
}
