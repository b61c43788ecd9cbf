/*
 * Integer codes: funcId values that GameActivity routes, plus FucID values for ad callbacks that
 * reuse the numbers 1 and 2 in a separate field.
 */
package com.evreren.game;

public final class FunctionId {
	public static final int LOGIN		= 1;
	public static final int LOGOUT		= 2;
	public static final int OPEN_BANNER	= 3;
	public static final int PAY			= 10;
	public static final int SHOW_AD		= 20;
	
	public static final int CAN_WATCH	= 1;
	public static final int WATCH_OVER	= 2;
}
