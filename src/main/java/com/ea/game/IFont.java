package com.ea.game;

public interface IFont
{
	public final static byte 	FONT_ID_TIMER				= 0,
                                	FONT_ID_NAMES				= 1,
                                	FONT_ID_HUD_RED				= 2,
                                	FONT_ID_HUD_YELLOW			= 3,
                                	FONT_ID_MAIN				= 4,
                                	FONT_ID_MAIN_RED			= 5,
                                	FONT_ID_MAIN_YELLOW			= 6,
                                	FONT_ID_GMG_SELECTED		= 7,
                                	FONT_ID_GMG_WHITE			= 8,
			
                                	NUMBER_OF_FONTS				= 9;						
					
public static final int FONT_TYPE_BITMAP = 0;
					
/**
 * Sentinel for the palette column. It marks fonts that take no separate palette entry.
 */
public final static int USE_DEFAULT_PALETTE = -1;

/**
 * The type column comes first in every FONT_DATA row.
 */
public final static int		  	FONT_DATA_FONT_TYPE	= 0;
/**
 * These columns apply only to rows whose type is FONT_TYPE_BITMAP.
 */
public final static int		  	
			FONT_BITMAP_DATA_DATA					= 1,
			FONT_BITMAP_DATA_IMAGE					= 2,
			FONT_BITMAP_DATA_PALETTE				= 3;


	/**
	 * Maps a font id to its FONT_DATA row. The mapping is currently one to one, so a new font
	 * needs an entry here, a FONT_DATA row and a higher NUMBER_OF_FONTS.
	 */
	public final static byte[]	FONT_MAPPING =
	{
			0,  //FONT_ID_TIMER
			1,  //FONT_ID_NAMES
			2,  //FONT_ID_HUD_RED	
			3,  //FONT_ID_HUD_YELLOW  
			4,  //FONT_ID_MAIN
			5,  //FONT_ID_MAIN_RED
			6,  //FONT_ID_MAIN_YELLOW
			7,  //FONT_ID_GMG_SELECTED
			8,  //FONT_ID_GMG_WHITE
		
	};
	
	/**
	 * Several fonts share data and image and differ only in palette. For example, MAIN, MAIN_RED
	 * and MAIN_YELLOW all use data 10 and image 7, with palettes default, 8 and 9.
	 */
	public final static int[][]	FONT_DATA =
	{
		{	//FONT_ID_TIMER
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			1,	//FONT_BITMAP_DATA_DATA
			0, //FONT_BITMAP_DATA_IMAGE					
			USE_DEFAULT_PALETTE, //FONT_BITMAP_DATA_PALETTE	
		},
		{	//FONT_ID_NAMES
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			3,	//FONT_BITMAP_DATA_DATA
			2, //FONT_BITMAP_DATA_IMAGE					
			USE_DEFAULT_PALETTE, //FONT_BITMAP_DATA_PALETTE	
		},	
		{	//FONT_ID_HUD_RED
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			6,	//FONT_BITMAP_DATA_DATA
			4, //FONT_BITMAP_DATA_IMAGE					
			USE_DEFAULT_PALETTE, //FONT_BITMAP_DATA_PALETTE	
		},
		{	//FONT_ID_HUD_YELLOW
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			6,	//FONT_BITMAP_DATA_DATA
			4, //FONT_BITMAP_DATA_IMAGE					
			5, //FONT_BITMAP_DATA_PALETTE	
		},
		{	//FONT_ID_MAIN
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			10,	//FONT_BITMAP_DATA_DATA
			7, //FONT_BITMAP_DATA_IMAGE					
			USE_DEFAULT_PALETTE, //FONT_BITMAP_DATA_PALETTE	
		},
		{	//FONT_ID_MAIN_RED
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			10,	//FONT_BITMAP_DATA_DATA
			7, //FONT_BITMAP_DATA_IMAGE					
			8, //FONT_BITMAP_DATA_PALETTE	
		},	
		{	//FONT_ID_MAIN_YELLOW
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			10,	//FONT_BITMAP_DATA_DATA
			7, //FONT_BITMAP_DATA_IMAGE					
			9, //FONT_BITMAP_DATA_PALETTE	
		},
		{	//FONT_ID_GMG_SELECTED
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			10,	//FONT_BITMAP_DATA_DATA
			7, //FONT_BITMAP_DATA_IMAGE					
			8, //FONT_BITMAP_DATA_PALETTE	
		},	
		{	//FONT_ID_GMG_WHITE
			FONT_TYPE_BITMAP,	//FONT_DATA_FONT_TYPE
			10,	//FONT_BITMAP_DATA_DATA
			7, //FONT_BITMAP_DATA_IMAGE					
			USE_DEFAULT_PALETTE, //FONT_BITMAP_DATA_PALETTE	
		},		
	};
}
