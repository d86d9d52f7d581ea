/*
 * Comparators for Word that getComparator can chain, with the first option giving a non-zero
 * result deciding, and that descending can flip.
 */
package com.midevik.wordsearch.model;

import java.util.Comparator;

public enum WordComparator implements Comparator<Word>{
	FOUND_SORT{
		// Unfound words sort before found ones, since false orders before true.
		public int compare(Word o1, Word o2) {
			return Boolean.valueOf(o1.isFound()).compareTo(o2.isFound());
		}
	},
	LENGTH_SORT{
		public int compare(Word s1, Word s2) {   
            int dist1 = Math.abs(s1.getContent().length());
            int dist2 = Math.abs(s2.getContent().length());
            
            // Shorter words come first; lengths are never negative, so the difference cannot
            // overflow.
            return dist1-dist2;
		}
	},
	CONTENT_SORT{
		public int compare(Word o1, Word o2) {
			// Case-insensitive text order; if either text is null, the result is -1 whatever the
			// order of the arguments.
			return (o1.getContent() != null && o2.getContent() != null)? o1.getContent().compareToIgnoreCase(o2.getContent()):-1;
		}
	};

	public static Comparator<Word> descending(final Comparator<Word> other) {
		return new Comparator<Word>() {
			public int compare(Word o1, Word o2) {
				return -1 * other.compare(o1, o2);
			}
		};
	}

	public static Comparator<Word> ascending(final Comparator<Word> other) {
		return new Comparator<Word>() {
			public int compare(Word o1, Word o2) {
				return other.compare(o1, o2);
			}
		};
	}

	public static Comparator<Word> getComparator(
			final WordComparator... multipleOptions) {
		return new Comparator<Word>() {
			public int compare(Word o1, Word o2) {
				for (WordComparator option : multipleOptions) {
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
