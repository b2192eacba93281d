/*
 * Holds a grid cell's digit as a Type, plus the public fall state (mustFall, orgY, destY) that the
 * copy constructor carries over. Static helpers convert between Type and int. Empty maps to -1,
 * and any int outside 0 to 9 maps back to Empty.
 */
package de.zallaza.numbersalad;

public class Number {
	
	public static enum Type { Empty, One, Two, Three, Four, Five, Six, Seven, Eight, Nine, Zero };
	
	private Type mType;
	
	public boolean mustFall = false;
	public int orgY, destY;
	
	public Number(Type type) {
		mType = type;
		mustFall = false;
	}
	
	public Number(Number number) {
		mType = number.mType;
		orgY = number.orgY;
		destY = number.destY;
		mustFall = number.mustFall;
	}
	
	public Type getType() {
		return mType;
	}
	
	public void setType(Type type) {
		mType = type;
	}
	
	/**
	 * Compares only the Type and ignores the fall state; a null argument throws
	 * NullPointerException.
	 */
	public boolean equals(Number number) {
		if (number.mType == mType) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean equals(Type type) {
		if (type == mType) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getNumber() {

		switch (mType) {
			case Empty: 	return -1;
			case One: 		return 1;
			case Two: 		return 2;
			case Three: 	return 3;
			case Four: 		return 4;
			case Five: 		return 5;
			case Six: 		return 6;
			case Seven: 	return 7;
			case Eight: 	return 8;
			case Nine: 		return 9;
			case Zero: 		return 0; 
			default: return -1;
		}
		
	}
	
	public static int typeToNum(Type type) {
	
		// A null type throws NullPointerException at the switch.
		switch (type) {
			case Empty: 	return -1;
			case One: 		return 1;
			case Two: 		return 2;
			case Three: 	return 3;
			case Four: 		return 4;
			case Five: 		return 5;
			case Six: 		return 6;
			case Seven: 	return 7;
			case Eight: 	return 8;
			case Nine: 		return 9;
			case Zero: 		return 0; 
			default: return -1;
		}
	
	}
	
	/**
	 * Reverses typeToNum for 0 to 9; for example, 10 or -1 gives Empty, so
	 * typeToNum(numToType(-1)) is -1.
	 */
	public static Type numToType(int num) {
		
		switch (num) {
			case 0: 		return Type.Zero;
			case 1: 		return Type.One;
			case 2: 		return Type.Two;
			case 3: 		return Type.Three;
			case 4: 		return Type.Four;
			case 5: 		return Type.Five;
			case 6: 		return Type.Six;
			case 7: 		return Type.Seven;
			case 8: 		return Type.Eight;
			case 9: 		return Type.Nine;
			default: 		return Type.Empty;
		}
		
	}
	
}
