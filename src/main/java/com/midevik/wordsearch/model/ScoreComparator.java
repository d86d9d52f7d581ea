/*
 * Comparators for Score: TIME_SORT orders by time score, smallest first, and descending negates
 * any comparator. getComparator chains options, letting the first non-zero result decide and
 * returning 0 only when all of them agree.
 */
package com.midevik.wordsearch.model;

import java.util.Comparator;

public enum ScoreComparator implements Comparator<Score>{
	TIME_SORT{
		public int compare(Score o1, Score o2) {
			return Long.valueOf(o1.getTimeScore()).compareTo(o2.getTimeScore());
		}
	};

	public static Comparator<Score> descending(final Comparator<Score> other) {
		return new Comparator<Score>() {
			public int compare(Score o1, Score o2) {
				return -1 * other.compare(o1, o2);
			}
		};
	}

	public static Comparator<Score> ascending(final Comparator<Score> other) {
		return new Comparator<Score>() {
			public int compare(Score o1, Score o2) {
				return other.compare(o1, o2);
			}
		};
	}

	public static Comparator<Score> getComparator(
			final ScoreComparator... multipleOptions) {
		return new Comparator<Score>() {
			public int compare(Score o1, Score o2) {
				// With no options, every pair compares equal.
				for (ScoreComparator option : multipleOptions) {
					int result = option.compare(o1, o2);
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		};
	}
}
