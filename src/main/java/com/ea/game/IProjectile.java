package com.ea.game;

/**
 * 
 *This class holds all the information related to projectiles, such as:
 *Their tileset image, animations array, and so on
 */
public class IProjectile
{
	/**
	 * These ids index every per-projectile table in this class, and PROJECTILES_COUNT (7) must
	 * match each table's row count.
	 */
	public final static int
								PROJECTILE_ID_HARPON = 0,
								PROJECTILE_ID_ICE = 1,
								PROJECTILE_ID_FAN= 2,
								PROJECTILE_ID_NET = 3,
								PROJECTILE_ID_FIRE = 4,
								PROJECTILE_ID_PWAVE = 5,
								PROJECTILE_ID_GSTAR = 6,
								PROJECTILES_COUNT = 7;
								
	/**
	 * Speeed of the projectile movement in fixed Point
	 */
	public final static int PROJECTILE_SPEED_FP = 61440;
	
	/**
	 * THe speed at which the harpon gets sucked back in
	 */
	public final static int HARPON_PULL_BACK_SPEED_FP = 49152;
	
	public final static int HARPON_WIRE_COLOR = 0X985F40; 
	
	/**
	 * One entry per projectile, in PROJECTILE_ID_* order.
	 */
	public static int[] 
											 	PROJECTILES_TILESETS_DECLARATIONS =
		{
		134217831, //ordered by ID number
		134217828,
		134217829,
		134217833,
		134217830,
		134217832,
		134217834
		};							
	/**
	 * Rows vary in length but always hold value pairs, so their lengths are 4, 6 or 8. Each pair's
	 * second value is 0 or 1.
	 */
	public static int[][] PROJECTILES_ANIMATIONS_DECLARATIONS = 
		{
		{134217746, 				0, 						134217745, 			0}, //ordered by ID number
		{134217740, 					0, 						134217741, 	0,		134217742,			0},
		{134217743, 		1, 	134217743, 	1},
		{134217750, 							1, 						134217751, 0,			134217753,			0,		134217752, 	1		},
		{134217744, 			0, 						134217744, 			0,	134217744, 	0},
		{134217747, 		1, 			134217748, 0,			134217749, 	0},
		{134217754, 				1, 			134217754, 			0},
		};
		/**
		 * Four values per box, one row per projectile id.
		 */
		public static short[][]  PROJECTILES_ATTACKBOXES = 
		{
				
				{-3, -24 , 0, 3},
				{-8, 11 , 48, 8},
				{-14, -14 , 13, 13},
				{-27, 0 , 30, 44},
				{-6, 0 , 66, 6},
				{-12, -12 , 10, 12},
				{-19, -21 , 18, 15},
				
		};	
		/**
		 * This table matches PROJECTILES_ATTACKBOXES except for ICE and FIRE, whose third value is
		 * smaller (33 against 48 and 66).
		 */
		public static short[][]  PROJECTILES_ATTACKBOXES_STARTING = 
		{
			{-3, -24 , 0, 3},
			{-8, 11 , 33, 8},
			{-14, -14 , 13, 13},
			{-27, 0 , 30, 44},
			{-6, 0 , 33, 6},
			{-12, -12 , 10, 12},
			{-19, -21 , 18, 15},
				
					
				}; 
	
	public final static int DAMAGE_HARPON = 10;
	

	/** HARPON**/
	public final static int HARPON_BLINKING_TIMER = 500;
	
	
	/** FAN **/
	
	public final static int DAMAGE_FAN = 17;
	
	
	//STEEL FAN
	
	/**
	 * Timer to sheed blood sprites spammed from the position of the fan
	 */
	public final static int TIMER_FAN_HIT_BLOOD = 400;
	
	/**
	 * The Amount of blood sprites that are added when the fan gets glued on an enemy
	 */
	public final static int STEEL_FAN_BLOOD_COUNT = 2;
	
	public final static int TIMER_STEEL_FAN_GLUED	=	750;
	
	public final static int TIMER_STEEL_FAN_EXIT	=	1500;
	
	
	/**
	 * An impulse with which the fan leaves when done collectig damage
	 */
	public final static int 	STEEL_FAN_EXIT_SPEED_X_FP = 73728,
										STEEL_FAN_EXIT_SPEED_Y_FP = 61440; 
	public final static int STEEL_FAN_GLUE_OFFSET_X = 7,
											STEEL_FAN_GLUE_OFFSET_Y = -49;
	public final static int HARPON_OFFSET_Y = -64;
	
	//COMMON
	public final static short[] BOX_ATK_COMMON =
		{-12, -24 , 0, 12};
										
	public final static int  TIMER_COMMON_TTL =
		 1500;
										
	//NET
	 public final static int PROJECTILE_SPEED_NET_FP = 49152;
	
	public final static short[] BOX_ATK_NET =
		{-30, 3 , 18, 30};
	
	public final static int OFFSET_NET_Y =
		-9;
		public final static int PROJECTILE_SPEED_NET_BACK_FP = 30720;
	
	public final static int TIMER_NET_SPEED_TRANSITION = 
	900; //time it takes to go back to normal speed


	/**
	 * The damage a projectile will do when hit
	 */
		public  final static int PROJECTILES_DAMAGE[] =
			{5, 0, 15, 0,15, 18, 25};
	
}
