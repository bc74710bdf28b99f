package com.talderex.movie.data;

/**
 * One seat of a hall's seat graph: its id ("row:col") and its state, 0 available, 1 sold out,
 * 2 selected.
 */
public class Seat {

	private String seatId;
	private int type;

	public Seat(String seatId, int type) {
		this.seatId = seatId;
		this.type = type;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return seatId;
	}
}
