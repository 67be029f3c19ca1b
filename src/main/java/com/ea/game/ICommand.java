/*
 * Input tables: key ids, a per-layout table of key masks for each key id, the key sequences for
 * common commands in each control scheme, and the cheat sequences with their display names.
 * Sequences are byte arrays of MORTAL_KEY_* ids. COMMON_COMMANDS is indexed by control type, then
 * by COMMAND_* id, and CHEAT_COMMANDS and CHEATS_NAMES are parallel arrays indexed by
 * COMMAND_ID_CHEAT_*.
 */
package com.ea.game;

public class ICommand
{
	//This class is to store the commands (steps) 
                  							                 							         		
	public static final byte 	MORTAL_KEY_PUNCH 					= 0,
											 MORTAL_KEY_KICK 						= 1,
											 MORTAL_KEY_ACTION 					= 2,
											 MORTAL_KEY_SPECIAL 					= 3,
						 
											 MORTAL_KEY_JUMP_BACKWARD 		= 4,
											 MORTAL_KEY_JUMP_NEUTRAL 			= 5,
											 MORTAL_KEY_JUMP_FORWARD 			= 6,

											 MORTAL_KEY_FORWARD 					= 7,
											 MORTAL_KEY_CROUCH 						= 8,
											 MORTAL_KEY_BACKWARD					= 9,	
											 MORTAL_KEY_NEUTRAL 						= 10;		
	
	/**
	 * Neutral is the last key id (10), so a "nothing pressed" entry stays in the same range as
	 * real keys and still indexes the 11 columns of KEYPAD_LAYOUT, where its mask is 0 in every
	 * row.
	 */
	public static final int INPUT_BUFFER_NEUTRAL_KEY = MORTAL_KEY_NEUTRAL;// used to indicate that nothing is pressed
					 										
	/**
	 * Rows are indexed by KEYPAD_LAYOUT_ID_*. Each facing-left row swaps the
	 * JUMP_BACKWARD/JUMP_FORWARD and FORWARD/BACKWARD columns of its facing-right row, so in row 0
	 * FORWARD has 8200 and BACKWARD has 2052, while row 1 has them reversed. Advanced rows set
	 * PUNCH and KICK and leave ACTION and SPECIAL at 0; standard rows do the opposite.
	 */
	public static final int[][] KEYPAD_LAYOUT = 
	{
		//key masks, indexed by MORTAL_KEY_*
		{20496, 65536, 0, 0, 256, 513, 1024, 8200, 32770, 2052, 0},
		
		
		{20496, 65536, 0, 0, 1024, 513, 256, 2052, 32770, 8200, 0},
		
			{0, 0, 4112, 16384, 256, 513, 1024, 8200, 32770, 2052, 0},
			
				
			{0, 0, 4112, 16384, 1024, 513, 256, 2052, 32770, 8200, 0},
	};
	
	
	
	
	/**
	 * Layout ids equal controls type times 2, plus 1 when facing left; for example, standard
	 * facing left is 1 * 2 + 1 = 3.
	 */
	public static final int 	CONTROLS_TYPE_ADVANCED = 0,
																						CONTROLS_TYPE_STANDARD = 1;
	
																						
	
	public static final int 	KEYPAD_LAYOUT_ID_ADVANCED_FACING_RIGHT = 0,
			KEYPAD_LAYOUT_ID_ADVANCED_FACING_LEFT = 1,
			
			KEYPAD_LAYOUT_ID_STANDARD_FACING_RIGHT = 2,
			KEYPAD_LAYOUT_ID_STANDARD_FACING_LEFT = 3;
			
	
	
	/**
	 * Both schemes hold six sequences in COMMAND_* order. Advanced kick is KICK alone while
	 * standard kick is FORWARD then ACTION, and the last entry, three BACKWARD presses, is
	 * identical in both.
	 */
	public static final byte[][][] COMMON_COMMANDS = 
	{
		//CONTROLS_TYPE_ADVANCED
		{
			{
				ICommand.MORTAL_KEY_FORWARD,ICommand.MORTAL_KEY_FORWARD,
				},  
			
			{				
				ICommand.MORTAL_KEY_PUNCH,
				},
				
			{				
				ICommand.MORTAL_KEY_KICK,
			},
			
			{
				ICommand.MORTAL_KEY_BACKWARD,ICommand.MORTAL_KEY_KICK,
			},  
			
			{				
				ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_PUNCH,
				},
				
			{				
			ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD,
			},
		},
		
		//CONTROLS_TYPE_STANDARD
		{
			{
				ICommand.MORTAL_KEY_FORWARD,ICommand.MORTAL_KEY_FORWARD,
				},  
			
			{				
				ICommand.MORTAL_KEY_ACTION,
				},
				
			{				
				ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_ACTION,
			},
			
			{
				ICommand.MORTAL_KEY_BACKWARD,ICommand.MORTAL_KEY_ACTION,
			},  
			
			{				
				ICommand.MORTAL_KEY_SPECIAL,
				},
				
			{				
			ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD,
			},
		},
	};
	
	
	/**
	 * Command ids
	 */
	public static final int COMMAND_RUN = 0,
									COMMAND_PUNCH = 1,
									COMMAND_KICK = 2,
									COMMAND_SWEEP = 3,
									COMMAND_THROW = 4,
									COMMAND_THROW_DEBUG = 5;



	
	/**
	 * Numbered like the keypad layout ids: player index times 2, plus 1 when facing left.
	 */
	public static final int QWERTY_LAYOUT_ID_P1_FACING_RIGHT = 0,
			QWERTY_LAYOUT_ID_P1_FACING_LEFT = 1,
			
			QWERTY_LAYOUT_ID_P2_FACING_RIGHT = 2,
			QWERTY_LAYOUT_ID_P2_FACING_LEFT = 3;
	
	
	//indexed by COMMAND_ID_CHEAT_*
	public static final byte[][] CHEAT_COMMANDS = 
		{
			{				
		ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD,
				},
			
			{				
		ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_FORWARD,
				},
				
				{				
		ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_CROUCH, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_CROUCH,
				},  
				
			{
		ICommand.MORTAL_KEY_JUMP_FORWARD, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_JUMP_BACKWARD,
			},
			
			{
		ICommand.MORTAL_KEY_JUMP_BACKWARD, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_JUMP_FORWARD,
			},
			
			
			{				
		ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_CROUCH, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_FORWARD,
				},
			
			
			{				
		ICommand.MORTAL_KEY_CROUCH, ICommand.MORTAL_KEY_CROUCH, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_JUMP_NEUTRAL,
				},
	
				{				
		ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD,
				},
				
				{				
		ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_FORWARD, ICommand.MORTAL_KEY_FORWARD,
				},
				
				{				
		ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_JUMP_NEUTRAL, ICommand.MORTAL_KEY_BACKWARD, ICommand.MORTAL_KEY_BACKWARD,
				},
				
				{				
		ICommand.MORTAL_KEY_JUMP_BACKWARD, ICommand.MORTAL_KEY_JUMP_BACKWARD, ICommand.MORTAL_KEY_JUMP_FORWARD, ICommand.MORTAL_KEY_JUMP_FORWARD,
				},
		
		};
		
		
		/**
		 * Eleven ids, matching the eleven entries of CHEAT_COMMANDS and CHEATS_NAMES, so a new
		 * cheat needs all three updated at the same index. Invincibility for P1 is JUMP_FORWARD,
		 * JUMP_NEUTRAL, JUMP_BACKWARD, and P2 is the same three keys reversed.
		 */
		public final static int  COMMAND_ID_CHEAT_INSTANT_KILL_P1 = 0,
								 COMMAND_ID_CHEAT_INSTANT_KILL_P2 = 1,
								  COMMAND_ID_CHEAT_FINISH_HIM_TIMER_EXTENDED = 2,
								   COMMAND_ID_CHEAT_INVINCIBILITY_P1 = 3,
								   COMMAND_ID_CHEAT_INVINCIBILITY_P2 = 4,
								   COMMAND_ID_CHEAT_INSTANT_TIME_OVER = 5,
								   COMMAND_ID_CHEAT_AI_TOGGLE = 6,
								   COMMAND_ID_CHEAT_SCORE_INCREASE = 7,
								   COMMAND_ID_CHEAT_CHANGE_FIGHTER_P1 = 8,
								   COMMAND_ID_CHEAT_CHANGE_FIGHTER_P2 = 9,
								   COMMAND_ID_CHEAT_CHANGE_ARENA = 10;

		/**
		 * Display text for each cheat, in id order; for example, index 6 is "A.I." for
		 * COMMAND_ID_CHEAT_AI_TOGGLE.
		 */
		public static final String [] CHEATS_NAMES =
			{"INSTANT KILL P1",
						"INSTANT KILL P2",
						"FINISH EXTENSION",
						"GODMODE P1",
						"GODMODE P2",
						"INSTANT TIMEOVER",
						"A.I.",
						"SCORE BONUS",
						"CHANGE P1",
						"CHANGE P2",
						"CHANGE ARENA"};
					
}
