/*
 * Debug hooks that load and select bitmap font 4 through GameImpl; the init, draw, log and update
 * methods do nothing.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;

public class Debug {
	private static final byte BITMAP_FONT_ID = 4;
	
	public static void initDebug(){
	}
	
	public static void loadDebugFont(){
		GameImpl.loadFont(BITMAP_FONT_ID);
	}
	
	public static void setDebugFont(){
		GameImpl.setFont(BITMAP_FONT_ID);		
	}
	
	public static void drawDebug(SDKGraphics g){
	}
	
	public static void debug(String str){
	}

	public static void updateDebug() {
	}
}
