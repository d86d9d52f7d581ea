package com.midevik.wordsearch.model;

/**
 * One stored record: who played and the time in seconds.
 */
public class Score {

	private int id;
	private String player;
	private long timeScore;

	public Score(int id, String player, long timeScore) {
		this.id = id;
		this.player = player;
		this.timeScore = timeScore;
	}

	public String getPlayer() {
		return player;
	}

	public long getTimeScore() {
		return timeScore;
	}
}
