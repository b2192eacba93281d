/*
 * Coordinates of one match; membership uses equals, and the middle entry is null when empty.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.utils.Array;

public class Match extends Array<Coord> {
	
	public boolean isMatched(Coord c) {
		return contains(c, false);
	}
	
	public Coord getMidNumber() {
		if (size > 0) return get(size / 2);
		else return null;
	}
	
}
