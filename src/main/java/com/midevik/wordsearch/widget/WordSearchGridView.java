/*
 * Draws word-search highlight lines under the letter cells of a grid. addProposition swaps in the
 * current proposition and requests a redraw from any thread; on each frame dispatchDraw draws it
 * as a thick line in a randomly chosen colour while its state is SELECTED, and once it turns FOUND
 * gives it that colour and moves it into the list of found words, which are then drawn as thin
 * lines every frame. Lines are drawn before the children, so letters appear on top. onMeasure lets
 * a wrap_content grid grow to its full height.
 */
package com.midevik.wordsearch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import com.midevik.wordsearch.model.ColorState;
import com.midevik.wordsearch.model.DirectionState;
import com.midevik.wordsearch.model.Proposition;
import com.midevik.wordsearch.tool.GridColor;
import com.midevik.wordsearch.view.WordSearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WordSearchGridView extends GridView {

    /**
     * Found propositions, each drawn every frame in its own stored colour.
     */
    private List<Proposition> listProposition = new ArrayList<Proposition>();

    private Proposition currentProposition = new Proposition();

    /**
     * Colour of the selection being drawn; -1 means none chosen yet, and dispatchDraw picks one on
     * the next SELECTED frame and keeps it until the field is set back to -1.
     */
    private int currentColor = -1;

    /**
     * Last colour picked at random, used to try to avoid giving two selections in a row the same
     * colour.
     */
    private int randomColor = -1;

    private Paint paint = null;

    public WordSearchGridView(Context context) {
        super(context);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public WordSearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public WordSearchGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Works on a local copy, so a concurrent addProposition that replaces the field cannot
        // change which object is locked and drawn mid-frame.
        Proposition current = currentProposition;
        if(current != null && current.getColorState() != null) {
            synchronized (current) {

                if(!current.getColorState().equals(ColorState.NORMAL)) {
                    if(current.getColorState().equals(ColorState.SELECTED)) {
                        if(getCurrentColor()==-1) {
                            int color = GridColor.getRandomColor();
                            // Only one retry: with 18 colours the previous one comes up twice in a
                            // row with chance 1/18 × 1/18, about 1 in 324.
                            if(randomColor==color) {
                                color = GridColor.getRandomColor();
                            }
                            randomColor=color;
                            setCurrentColor(color);
                        }
                        paint.setColor(getCurrentColor());
                        // A 9-row grid gets a thinner stroke, 25 instead of 40 pixels, and its
                        // found lines below use 5 instead of 10.
                        if(WordSearchActivity.nbRows==9) {
                            paint.setStrokeWidth(25);
                        }
                        else {
                            paint.setStrokeWidth(40);
                        }
                        drawLine(canvas, paint, current);

                    }
                    else if(current.getColorState().equals(ColorState.FOUND)) {
                        // A found word keeps the colour it had while selected, unless it already
                        // carries one.
                        if(current.getColor() == -1) {
                            current.setColor(getCurrentColor());        
                        }
                        // Added once; it stays current through later frames.
                        if(!listProposition.contains(current)) {
                            listProposition.add(current);
                        }
                    }
                }
            }
        }

        if(listProposition!= null && listProposition.size()>0) {

            Collections.synchronizedList(listProposition);

            Iterator<Proposition> i = listProposition.iterator();
            // Iterates under the list's own lock, so other code that changes the list while
            // holding that lock cannot interleave with the drawing.
            synchronized (listProposition) {
                while (i.hasNext()) {
                    Proposition item = i.next();
                    paint.setColor(item.getColor());
                    if(WordSearchActivity.nbRows==9) {
                        paint.setStrokeWidth(5);
                    }
                    else {
                        paint.setStrokeWidth(10);
                    }
                    drawLine(canvas, paint, item);
                }
            }
        }

        // Children are drawn after the lines, so the letter cells sit on top of the highlights.
        super.dispatchDraw(canvas);
    }

    /**
     * Draws one straight line from the start cell to the end cell using their bounds in grid
     * coordinates. Horizontal and vertical lines run from the outer edge of the first cell to the
     * outer edge of the last through the cell middles: for a cell with top 40 and bottom 100, the
     * half-height is 30 and y is 70. Diagonals are inset by a quarter of the cell width on both
     * axes, 15 pixels for a 60-pixel cell. A null or unknown direction draws nothing.
     */
    public void drawLine(Canvas canvas, Paint paint, Proposition prop) {

        // A paint colour of -1 means the proposition had none; a random one is picked and stored
        // in the proposition so later frames reuse it.
        if(paint.getColor() == -1) {
            paint.setColor(GridColor.getRandomColor());
            prop.setColor(paint.getColor());
        }

        if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.HORIZONTAL)) {
            int middleS = (prop.getStart().getBottom() - prop.getStart().getTop()) / 2;
            int middleE = (prop.getEnd().getBottom() - prop.getEnd().getTop()) / 2;
            canvas.drawLine(prop.getStart().getLeft(), prop.getStart().getTop()+middleS, prop.getEnd().getRight(), prop.getEnd().getTop()+middleE, paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.HORIZONTAL_INV)) {
            int middleS = (prop.getStart().getBottom() - prop.getStart().getTop()) / 2;
            int middleE = (prop.getEnd().getBottom() - prop.getEnd().getTop()) / 2;
            canvas.drawLine(prop.getStart().getRight(), prop.getStart().getTop()+middleS, prop.getEnd().getLeft(), prop.getEnd().getTop()+middleE, paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.VERTICAL)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 2;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 2;
            canvas.drawLine(prop.getStart().getLeft()+middleS, prop.getStart().getTop(), prop.getEnd().getLeft()+middleE, prop.getEnd().getBottom(), paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.VERTICAL_INV)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 2;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 2;
            canvas.drawLine(prop.getStart().getLeft()+middleS, prop.getStart().getBottom(), prop.getEnd().getLeft()+middleE, prop.getEnd().getTop(), paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.DIAGONALE_1)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 4;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 4;
            canvas.drawLine(prop.getStart().getLeft()+middleS, prop.getStart().getTop()+middleS, prop.getEnd().getRight()-middleE, prop.getEnd().getBottom()-middleE, paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.DIAGONALE_1_INV)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 4;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 4;
            canvas.drawLine(prop.getStart().getRight()-middleS, prop.getStart().getBottom()-middleS, prop.getEnd().getLeft()+middleE, prop.getEnd().getTop()+middleE, paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.DIAGONALE_2)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 4;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 4;
            canvas.drawLine(prop.getStart().getLeft()+middleS, prop.getStart().getBottom()-middleS, prop.getEnd().getRight()-middleE, prop.getEnd().getTop()+middleE, paint);
        }
        else if(prop.getDirectionState()!=null && prop.getDirectionState().equals(DirectionState.DIAGONALE_2_INV)) {
            int middleS = (prop.getStart().getRight() - prop.getStart().getLeft()) / 4;
            int middleE = (prop.getEnd().getRight() - prop.getEnd().getLeft()) / 4;
            canvas.drawLine(prop.getStart().getRight()-middleS, prop.getStart().getTop()+middleS, prop.getEnd().getLeft()+middleE, prop.getEnd().getBottom()-middleE, paint);
        }
    
    }
    
    /**
     * postInvalidate asks for a redraw from any thread, so the proposition can be pushed from
     * outside the UI thread.
     */
    public synchronized void addProposition(Proposition proposition) {
        currentProposition = proposition;
        postInvalidate();
    }

    public Proposition getCurrentProposition() {
        return currentProposition;
    }

    public void setCurrentProposition(Proposition currentProposition) {
        this.currentProposition = currentProposition;
    }

    public List<Proposition> getListProposition() {
        return listProposition;
    }

    /**
     * Replaces the list object; dispatchDraw draws whatever list is set here.
     */
    public void setListProposition(ArrayList<Proposition> listProposition) {
        this.listProposition = listProposition;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec;

        // with wrap_content, let the grid take all the height it needs
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size it can carry; with AT_MOST the grid reports the full height of all its
            // rows instead of being clipped.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
