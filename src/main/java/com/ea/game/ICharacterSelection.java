/*
 * Describes the fighter selection grid: each row of CHARACTER_SELECTION_DATA_ARRAY is one slot
 * with a fighter id, a slot type, a grid position and the slot reached in each direction.
 */
package com.ea.game;

/**
 * Holds the fighters selection matrix information
 */

public interface ICharacterSelection
{
	public final static byte CHARACTER_TYPE_FIGHTER	=	0,
												 CHARACTER_TYPE_LOCKED	=	1,
												 CHARACTER_TYPE_RANDOM	=	2;	
			
	public final static byte CHARACTER_DATA_FIGHTER_ID		=	0,
														CHARACTER_DATA_CHARACTER_TYPE	=	1,
												 
							 							CHARACTER_DATA_X	=	2,
							 							CHARACTER_DATA_Y	=	3,
										 
														CHARACTER_DATA_SLOT_LEFT	=	4,
														CHARACTER_DATA_SLOT_RIGHT	=	5,	
														CHARACTER_DATA_SLOT_UP	=	6,
														CHARACTER_DATA_SLOT_DOWN	=	7,
														
														CHARACTER_DATA_NUMBER	= 	8	;//This specifies the amount of information
																					


		
	/**
	 * The four neighbour columns hold row indexes into this same array, so from row 0 (fighter 5
	 * at 1,0) left goes to row 1, right to row 3, up to row 7 (the random slot) and down to row 2;
	 * the random slot uses fighter id -1.
	 */
	public final static byte[][] CHARACTER_SELECTION_DATA_ARRAY =
	{//											Fighter ID		Character Type		X	Y    L,  R, U, D
 											{5,	CHARACTER_TYPE_FIGHTER,		1,	0,      1,	3,	7,	2,},
 											{0,	CHARACTER_TYPE_FIGHTER, 	0,	1,     	3,  2,  0,	4,},
 											{4, CHARACTER_TYPE_FIGHTER,		1,	1,      1,	3,	0,	5,},
 											{3,	CHARACTER_TYPE_FIGHTER,		2,	1,      2,	1,	0,	6,},
 											{1,	CHARACTER_TYPE_FIGHTER,		0,	2,      6,	5,	1,	7,},
 /* Locked*/ 								{6,	CHARACTER_TYPE_LOCKED,		1,	2,      4,	6,	2,	7,},
											{2,	CHARACTER_TYPE_FIGHTER,		2,	2,      5,	4,	3,	7,},
 /* Random*/								{-1,	CHARACTER_TYPE_RANDOM,		1,	3,      4,	6,	5,	0,},


};
}
