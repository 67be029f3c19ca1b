/*
 * Static tables for the five arenas: layer ids, arena ids, a few fixed prop positions and one
 * ARENA_DATA row of 24 ints per arena. A caller picks a row with an ARENA_ID_* value and then
 * reads a column with an ARENA_DATA_* index. The row order must therefore follow the arena ids,
 * and the column order must follow the index constants.
 */
package com.ea.game;

/*ALL THE INFORMATION FOR THE ARENA
 * */
public interface IArena
{
	//Layer types
	public final static byte LAYER_TYPE_BACKGROUND = 0;	
	public final static byte LAYER_TYPE_PLAYGROUND = 1;
	public final static byte LAYER_TYPE_FOREGROUND = 2;
	/**
	 * Layer ids run from 0 to 2 in background, playground, foreground order, and every per-layer
	 * group of ARENA_DATA columns uses the same order, so a column is its group's first index plus
	 * the layer id: X offset is 3 + layer, Y offset 6 + layer, X scroll 13 + layer, Y scroll 16 +
	 * layer.
	 */
	public final static byte NUMBER_OF_LAYERS = 3;
	
	//types
	public final static byte ARENA_ID_SUBWAY = 0;
	public final static byte ARENA_ID_TEMPLE = 1;
	public final static byte ARENA_ID_GRAVEYARD = 2;
	public final static byte ARENA_ID_BELL_TOWER = 3;
	public final static byte ARENA_ID_SOUL_CHAMBER = 4;
	/**
	 * Equals the number of rows in ARENA_DATA, so adding an arena needs a new id, a new row and a
	 * new count.
	 */
	public final static byte ARENAS_COUNT = 5;
	
	public final static byte ARENA_BASE_Y_OFFSET = 10;

	public final static int SOULCHAMBER_TORNADO_POSITION_X	= 11; 
	public final static int SOULCHAMBER_TORNADO_POSITION_Y	= 8;
	
	public final static int BELLTOWER_MOON_POSITION_X	= 3; 
	public final static int BELLTOWER_MOON_POSITION_Y	= 3;
	
	public final static int GRAVEYARD_MOON_POSITION_X	= 2;
	public final static int GRAVEYARD_MOON_POSITION_Y	= 2;
	
	public final static int TEMPLE_DRAGON_POSITION_X	= 9; 
	public final static int TEMPLE_DRAGON_POSITION_Y	= 5;

	public final static int SUBWAY_BENCH_POSITION_X	= 11; 
	public final static int SUBWAY_BENCH_POSITION_Y	= 7;

	
	/**
	 * For example, ARENA_DATA[ARENA_ID_GRAVEYARD][ARENA_DATA_BACKGROUND_COLOR] is 40, and the same
	 * row's ARENA_DATA_BASE_OFFSET_Y_PLAYGROUND entry is 4.
	 */
	public final static int[][] ARENA_DATA =
			{ 
									
			/* 0 ARENA_ID_SUBWAY*/	
			{117440567, 117440566, 117440565, 1, 0, 0,
								1, -1, 7, 24, 24, 11, 48, 170,
								192, 256, 256, 256, 256, 0, 0, 18, 4, 10},
				
			/* 1 ARENA_ID_TEMPLE*/
			{117440564, 117440563, 117440562, 0, 0, 0,
								-2, -1, 6, 36, 24, 12, 48, 170,
								192, 256, 256, 256, 256, 0, 0, 18, 1, 7},
								
			/* 2 ARENA_ID_GRAVEYARD*/			
			{117440555, 117440554, 117440553, 2, 0, 0,
								4, 4, 5, 24, 24, 12, 48, 16,
								64, 256, 256, 256, 256, 40, 20, 18, 0, 6},

			/* 3 ARENA_ID_BELL_TOWER*/
			{117440558, 117440557, 117440556, 3, 1, 0,
								-2, -2, -2, 36, 24, 12, 48, 128,
								192, 256, 85, 128, 256, 40, 20, 18, 2, 8},
	
			/* 4 ARENA_ID_SOUL_CHAMBER*/
			{117440561, 117440560, 117440559, 0, 1, 0,
								0, -1, 7, 36, 24, 11, 48, 128,
								192, 256, 85, 128, 256, 986634, 526085, 18, 3, 9},
							};

	
		
/**
 * Every row must hold exactly SIZEOF_ARENA_DATA entries in this order; a shorter row makes reads
 * of its last columns throw ArrayIndexOutOfBoundsException.
 */
public final static int 			ARENA_DATA_TILEMAP_BACKGROUND = 0,
												ARENA_DATA_TILEMAP_PLAYGROUND = 1, 
												ARENA_DATA_TILEMAP_FOREGROUND = 2, 
																					
												ARENA_DATA_BASE_OFFSET_X_BACKGROUND = 3,
												ARENA_DATA_BASE_OFFSET_X_PLAYGROUND = 4, 
												ARENA_DATA_BASE_OFFSET_X_FOREGROUND = 5,
													
												ARENA_DATA_BASE_OFFSET_Y_BACKGROUND = 6,
												ARENA_DATA_BASE_OFFSET_Y_PLAYGROUND = 7, 
												ARENA_DATA_BASE_OFFSET_Y_FOREGROUND = 8,
																					
												ARENA_DATA_GROUND_TO_BOTTOM	= 9,
												ARENA_DATA_WIDTH	= 10,
												ARENA_DATA_HEIGHT	= 11,
												ARENA_DATA_PHYSICS_BOUNDARY_OFFSET = 12,
												
												ARENA_DATA_SCROLL_SPEED_X_BACKGROUND= 13,
												ARENA_DATA_SCROLL_SPEED_X_PLAYGROUND = 14,
												ARENA_DATA_SCROLL_SPEED_X_FOREGROUND = 15,
													
												ARENA_DATA_SCROLL_SPEED_Y_BACKGROUND= 16,
												ARENA_DATA_SCROLL_SPEED_Y_PLAYGROUND = 17,
												ARENA_DATA_SCROLL_SPEED_Y_FOREGROUND = 18,
												
												ARENA_DATA_BACKGROUND_COLOR = 19,
												ARENA_DATA_BACKGROUND_COLOR_FATALITY = 20,
													
												ARENA_DATA_GROUND_HEIGHT = 21,
												
												ARENA_DATA_MUSIC_FILE_INTRO = 22,
												ARENA_DATA_MUSIC_FILE_MAIN = 23,
												
												SIZEOF_ARENA_DATA = 24;		

}
