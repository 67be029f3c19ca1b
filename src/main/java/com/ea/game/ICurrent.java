package com.ea.game;

public interface ICurrent extends IReference
{
	/**
	 * A single tile size shared by every arena.
	 */
	public final static int TILE_SIZE = 24;
	
	//The bottom offset of the ingame area
	public final static int INGAME_AREA_BOTTOM_OFFSET = 30;
	

}
