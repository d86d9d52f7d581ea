/*
 * Eight line directions that can be passed in an Android Parcel as their ordinal.
 */
package com.midevik.wordsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum DirectionState implements Parcelable {
	HORIZONTAL, HORIZONTAL_INV, VERTICAL,VERTICAL_INV,
    DIAGONALE_1,DIAGONALE_1_INV, DIAGONALE_2, DIAGONALE_2_INV;

	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
	
	 public static final Parcelable.Creator<DirectionState> CREATOR = new Parcelable.Creator<DirectionState>() {
		 public DirectionState createFromParcel(Parcel in) {
			 // Reads back the ordinal written by writeToParcel, so reordering the constants
			 // changes what stored values decode to.
			 return DirectionState.values()[in.readInt()];
		    }

		public DirectionState[] newArray(int size) {
			return new DirectionState[size];
		}
	};
}
