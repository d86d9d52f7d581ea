/*
 * Builds a word-search grid of max_rows by max_cols characters, where '.' marks an empty cell.
 * Each call to fit scans every cell and direction through fits, keeps the placement that shares
 * the most letters with words already placed, and writes it with stuff. garbage then fills the
 * leftover cells and resultGrid flattens the grid. A direction index 0 to 3 selects a row step and
 * a column step from the lookup tables.
 */
package com.midevik.wordsearch.generator;

import com.midevik.wordsearch.model.Word;

import java.util.ArrayList;
import java.util.Random;


public class GeneratorGrid {

    /**
     * A length limit equal to this value makes fit place words on the four diagonals instead of
     * horizontally or vertically.
     */
    public final static int HARDNESS = 4;

    char[][] letter;
    ArrayList<Word> words;

    /**
     * Row steps for straight words; paired with ew_lut_hv, index 0 moves left, 1 up, 2 down and 3
     * right, and the unset entries stay zero.
     */
    int[] ns_lut_hv = new int[4];
    int[] ew_lut_hv = new int[4];

    /**
     * Paired with ew_lut_d, index 0 steps up-left, 1 down-left, 2 up-right and 3 down-right.
     */
    int[] ns_lut_d = new int[4];
    int[] ew_lut_d = new int[4];

    Random rand;

    int nbLetterNull;
    int nbWordDiagonale;

    int max_rows;
    int max_cols;

    /**
     * Leaves max_rows and max_cols at zero, so init builds an empty grid.
     */
    public GeneratorGrid()
    {
        ns_lut_hv[1] = -1;
        ns_lut_hv[2] = 1;
        ew_lut_hv[0] = -1;
        ew_lut_hv[3] = 1;

        ns_lut_d = new int[] { -1, 1, -1, 1 };
        ew_lut_d = new int[] { -1, -1, 1, 1 };

        rand = new Random();

        nbLetterNull =0;
        nbWordDiagonale = 0;

        init();
    }

    public GeneratorGrid(int nb_rows, int  nb_cols)
    {
        ns_lut_hv[1] = -1;
        ns_lut_hv[2] = 1;

        ew_lut_hv[0] = -1;
        ew_lut_hv[3] = 1;

        ns_lut_d = new int[] { -1, 1, -1, 1 };
        ew_lut_d = new int[] { -1, -1, 1, 1 };

        rand = new Random();

        nbLetterNull =0;
        nbWordDiagonale = 0;

        max_rows = nb_rows;
        max_cols = nb_cols;

        init();
    }

    public void init()
    {
        letter = new char[max_rows][ max_cols];
        words = new ArrayList<Word>();
        for( int i = 0; i < max_rows; i++)
        {
            for (int j = 0; j < max_cols; j++) {
                letter[i][j] = '.';
            }
        }

    }

    /**
     * Row-major order: with 3 columns, the cell at row 1, column 2 lands at index 5.
     */
    public ArrayList<Character> resultGrid()
    {
        ArrayList<Character> result = new ArrayList<Character>();
        for( int i = 0; i < max_rows; i++)
        {
            for (int k = 0; k < max_cols; k++) {
                result.add(letter[i][k]);
            }
        }

        return result;
    }



// Fill every empty cell with a letter copied from a random cell,
// or a random letter if that cell is empty too
    public void  garbage()
    {
        for( int i = 0; i < max_rows; i++)
            for (int j = 0; j < max_cols; j++) {
                // Cells filled earlier in this same pass count as non-empty and may be copied
                // from.
                if (letter[i][j] == '.') {
                    nbLetterNull++;
                    int x = rand.nextInt(max_rows);
                    int y = rand.nextInt(max_cols);
                    if (letter[x][y] != '.') {
                        letter[i][j] = letter[x][y];
                    } else {
                        letter[i][j] = (char) ('A' + rand.nextInt(26));
                    }
                }
            }

    }

    /**
     * Returns true when some placement exists, even if nothing was written because the word list
     * already holds nbNumber words; a word shorter than limit is never tried and returns false.
     */
    public boolean fit(String word, int limit, int nbNumber)
    {
        boolean isDiagonale = false;
        int ii = 0, jj=0, dd=0, score=-1;
        int xi,xj,xd;
        int i,j,d;
        int length = word.length();

        if( limit == HARDNESS )
        {
            isDiagonale = true;
        }
        if( length >= limit) {

            // Get a random place on the grid to start from
            for (xi = 0, i = rand.nextInt(max_rows); xi < max_rows; xi++, i = (i + 1) % max_rows) {
                for (xj = 0, j = rand.nextInt(max_cols); xj < max_cols; xj++, j = (j + 1) % max_cols) {
                    // Only start on an empty cell or one holding the first letter
                    if (letter[i][j] == '.'  || letter[i][j] == word.charAt(0) ) {
                        for (xd = 0, d = rand.nextInt(4); xd < 4; xd++, d=(d+1)%4) {

                            int sc = fits(length, word, i, j, d, isDiagonale);
                            if (sc > score) {
                                ii = i;
                                jj = j;
                                dd = d;
                                score = sc;
                            }
                        }
                    }
                }
            }
            // score starts at -1, so a placement that touches no existing letter (score 0) is
            // still accepted when nothing better exists.
            if (words.size() < nbNumber && score >= 0) {
                stuff(length, word, ii, jj, dd, isDiagonale, nbNumber);
            }
        }
        return score >= 0;
    }

    /**
     * Writes with no bounds or collision checks, so the caller must pass a start and direction
     * that fits scored non-negative with the same isDiagonale.
     */
    public void stuff(int length, String word, int i, int j, int dirn, boolean isDiagonale, int nbNumber)
    {
        int k;
        int row = i;
        int col = j;
        int dx,dy;

        words.add(new Word(word));

        if( isDiagonale) {
            nbWordDiagonale++;
            dx = ew_lut_d[dirn];
            dy = ns_lut_d[dirn];
        }
        else
        {
            dx = ew_lut_hv[dirn];
            dy = ns_lut_hv[dirn];

        }

        for(k=0;k<length;k++)
        {
            letter[row][col]=word.charAt(k);

            row+=dy;
            col+=dx;
        }

    }

    public int fits(int length, String word, int i, int j, int dirn, boolean isDiagonale)
    {
        int k, c;
        int row = i;
        int col = j;
        int dx,dy,score;

        if( isDiagonale) {
            dx = ew_lut_d[dirn];
            dy = ns_lut_d[dirn];
        }
        else
        {
            dx = ew_lut_hv[dirn];
            dy = ns_lut_hv[dirn];

        }
        // Will the word fit on the grid?
        // The word must fit exactly in the specified direction
        if( dy * length + row <= max_rows &&
                dy * (length - 1) + row >= 0 )
        {
            // Row test above, for row 2, length 4 and 6 rows: step 1 gives 4+2=6 ≤ 6, so the last
            // letter lands on row 5; step -1 fails because -3+2=-1. Columns are checked the same
            // way.
            if( dx * length + col <= max_cols &&
                    dx * (length - 1) + col >= 0 )
            {
                // check for collisions
                // any overlap but the same letter is a collision

                for(score=0,k=0; k < length; k++)
                {
                    c = letter[row][col];
                    if( c == word.charAt(k) )
                    {
                        score++;
                    }
                    else if( c=='.')
                    {
                        // let this pass
                    }
                    else
                    {
                        return -1;
                    }
                    row+=dy;
                    col+=dx;
                }

            }
            else // Out of bound
                return -1;
        }
        else // Out of bound
            return -1;

        return score;
    }

    /**
     * Returns the live list that fit checks against nbNumber, so changing it, or replacing it with
     * setWords, changes how many more words fit will place.
     */
    public ArrayList<Word> getWords() {
        return words;
    }

    public void setWords(ArrayList<Word> words) {
        this.words = words;
    }
}
