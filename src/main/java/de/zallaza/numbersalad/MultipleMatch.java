/*
 * Groups several matches and reports whether a coordinate lies in any of them.
 */
package de.zallaza.numbersalad;

import com.badlogic.gdx.utils.Array;

public class MultipleMatch extends Array<Match> {

	private static final long serialVersionUID = 1L;
	
	public boolean isMatched(Coord c) {
		
		for (int i=0; i < this.size; i++) {
			if (get(i).isMatched(c)) return true;
		}
		
		return false;
		
	}

}
