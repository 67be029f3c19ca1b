/*
 * Collision contract for game objects, plus the index layouts of the int arrays passed around for
 * collision boxes, attack records, trajectories, physics state and hit impacts. Three methods fill
 * an array the caller supplies, laid out by these constants, and take a position argument with it.
 * The callbacks report hits, connected attacks and environment contacts back to the object.
 */
package com.ea.game;

/**
 * Holds all collision information, delayed physics, hitstun etc
 **/
public interface ICollidable
{
	
	/**
	 * The type of collsiion box
	 * Changes should be reflected in ATTACKS_COLLISIONBOX_TYPE **/
	public static final int 	COLLISIONBOX_HITBOX 	= 0,
									COLLISIONBOX_ATTACKBOX 	= 1,
									COLLISIONBOX_ENVIRONMENT = 2;

	/** used for relating the parallel arrays **/								
	public static final int
									COLLISIONBOX_TOP = 0,
									COLLISIONBOX_LEFT = 1,
									COLLISIONBOX_RIGHT = 2,
									COLLISIONBOX_BOTTOM = 3,
									COLLISIONBOX_IMPACT_ID = 4;
	
	/** Attacks and their corresponding attack boxes BEGIN**/

	
	/** attacks data **/	
		
	public static final int ATTACKS_ANIMATION_ID = 0,
										ATTACKS_COLLISIONBOX = 1,
										ATTACKS_TRAJECTORY = 2;
	
	
	/**
	 * One attack box record is 8 ints; its edges and impact id sit at the COLLISIONBOX_TOP to
	 * COLLISIONBOX_IMPACT_ID offsets plus 3, so entries 3 to 7 read as a box in the plain
	 * COLLISIONBOX_* layout.
	 */
	public static final int ATTACKS_COLLISIONBOX_TYPE = 0,
									ATTACKS_COLLISIONBOX_START = 1,
									ATTACKS_COLLISIONBOX_END = 2,
									ATTACKS_COLLISIONBOX_TOP = 3,
									ATTACKS_COLLISIONBOX_LEFT = 4,
									ATTACKS_COLLISIONBOX_RIGHT = 5,
									ATTACKS_COLLISIONBOX_BOTTOM = 6,
									ATTACKS_COLLISIONBOX_IMPACT_ID =7,
									
									ATTACKS_COLLISIONBOX_DATA_LENGTH =8;
	
	
	/**
	 * Same offsets as the TRAJECTORY_* constants below, so one 5-int trajectory record reads the
	 * same with either set.
	 */
	public static final int ATTACKS_TRAJECTORY_TYPE = 0, 
									ATTACKS_TRAJECTORY_DELAY = 1,
									ATTACKS_TRAJECTORY_DURATION = 2,
									
									ATTACKS_TRAJECTORY_FP_VECTOR_X = 3,
									ATTACKS_TRAJECTORY_FP_VECTOR_Y = 4,
									
									ATTACKS_TRAJECTORY_DATA_LENGTH = 5;
	
	
	/**
	 * A hitbox record has no type field and no impact id, so its offsets are the attack box
	 * offsets minus one and it is 6 ints long.
	 */
	public static final int	HITBOXES_COLLISIONBOX_START = 0,
											HITBOXES_COLLISIONBOX_END = 1,
											HITBOXES_COLLISIONBOX_TOP = 2,
											HITBOXES_COLLISIONBOX_LEFT = 3,
											HITBOXES_COLLISIONBOX_RIGHT = 4,
											HITBOXES_COLLISIONBOX_BOTTOM = 5,
											HITBOXES_COLLISIONBOX_DATA_LENGTH = 6;
		
	  
	/////////////////ATTACKS AND THEIR BOXES END/////////
	
	
	
	/** DATA FROM PHYSICS **/
	public static final int 	PHYSICS_DATA_FP_X = 0,
												PHYSICS_DATA_FP_Y = 1,
												PHYSICS_DATA_DELAY = 2,
												PHYSICS_DATA_DURATION = 3,
												PHYSICS_DATA_TIME_ELAPSED = 4,
												PHYSICS_DATA_FP_DESTINATION_WIDTH = 5,
												PHYSICS_DATA_FP_DESTINATION_HEIGHT = 6,
												PHYSICS_DATA_TRAJECTORY_TYPE = 7,
												PHYSICS_DATA_FP_TRAJECTORY_START_X = 8,
												PHYSICS_DATA_FP_TRAJECTORY_START_Y = 9,
												PHYSICS_DATA_OBJECT_POS = 10,
												
												SIZEOF_PHYSICS_DATA = 11;

	
	
	/**
	 * Mirrors ATTACKS_TRAJECTORY_* one for one; changing either set alone makes the two readings
	 * of a record disagree.
	 */
	public static final int TRAJECTORY_TYPE = 0,
											TRAJECTORY_DELAY = 1,
											TRAJECTORY_DURATION = 2,
											TRAJECTORY_FP_VECTOR_X = 3,
											TRAJECTORY_FP_VECTOR_Y = 4;
											
	/**Used to differentiate the types of trajectories 
	 * the default is none ZERO**/
	public static final int TRAJECTORY_TYPE_NONE = 0,  
									TRAJECTORY_TYPE_EASING_IN	= 1,
									TRAJECTORY_TYPE_EASING_OUT	= 2,	
									TRAJECTORY_TYPE_EASING_IN_OUT	= 3,	
									TRAJECTORY_TYPE_LINEAR	= 4,	
									TRAJECTORY_TYPE_PARABOLIC	= 5;
						
			
	/**
	 * The first IMPACT_DATA_LENGTH (6) entries form the base impact record.
	 * IMPACT_DATA_STARTING_TIMER shares index 6 with that length, so the timer and the state are
	 * two entries appended after it, giving IMPACT_DATA_FULL_LENGTH of 8.
	 */
	public static final int IMPACT_DATA_FORCE_FP_X = 0,	
			IMPACT_DATA_FORCE_FP_Y = 1,
			IMPACT_DATA_ATTACKER_STATE = 2,
			IMPACT_DATA_HIT_STUN_DURATION = 3,
			IMPACT_DATA_HIT_MASK = 4,
			IMPACT_DATA_DAMAGE_POINTS = 5,
			IMPACT_DATA_LENGTH = 6,
			IMPACT_DATA_STARTING_TIMER = 6,
			IMPACT_DATA_STATE = 7,
			
			IMPACT_DATA_FULL_LENGTH = 8;
											
  /**
   * Values stored at IMPACT_DATA_STATE.
   */
  public static final int IMPACT_DATA_STATE_HIT_IMPACT = 0,
		  							IMPACT_DATA_STATE_GUARD_IMPACT = 1;

  								
    /**BEGIN Collide Impact **/
														/**aciton types**/
														public static final int HIT_MASK_FAN_LIFT = 0X0001,
																								 HIT_MASK_REJECT_ON_GUARD = 0X0002,
																								 
																								 HIT_MASK_LOW = 0X0004;
																								
														/**
														 * Together with the three flags above, each
														 * HIT_MASK_* is a distinct bit from 0x0001 to
														 * 0x4000, so any mix of them fits in one int without
														 * overlap; for example, PUNCH, LIGHT and JAB give
														 * 0x0008 | 0x0020 | 0x4000 = 0x4028.
														 */
														public static final int HIT_MASK_PUNCH	= 0X0008, 
																								 HIT_MASK_KICK	= 0X0010,
																								 
																								 HIT_MASK_LIGHT	= 0X0020,
																								 HIT_MASK_STRONG	= 0X0040,
																								 
																								 HIT_MASK_REJECT_ON_HIT  = 0X0080,
																								 HIT_MASK_LAUNCHER_V  = 0X0100,
																								 HIT_MASK_IS_THROW  = 0X0200 ,
				 												 
																								 HIT_MASK_LAUNCHER_H = 0X0400	,
																								 																										
																								 HIT_MASK_BLOOD  = 0X0800,
																								 HIT_MASK_BLOOD_BIG  = 0X1000 ,
																								 HIT_MASK_SHAKE  = 0X2000,
																								 HIT_MASK_JAB  = 0X4000 ;
													 
	/**END Collide Impact */														
					
	
	/**
	 * Environmental collision flags
	 **/
	public static final int ENVIRONMENT_CEILING = 1,
										ENVIRONMENT_WALL_LEFT = 2,
										ENVIRONMENT_WALL_RIGHT = 4,
										ENVIRONMENT_GROUND = 8;



	
	
	/**
	 * The returned array is read with the PHYSICS_DATA_* indexes, SIZEOF_PHYSICS_DATA entries in
	 * all.
	 */
	public int[] getPhysicsData();
	
	/**
	 * collisionBoxType takes a COLLISIONBOX_* value; the box is written into outCollisionBox.
	 */
	public boolean getCollisionBox(int collisionBoxType, int collisionBoxID, int[] outCollisionBox, int position);
	
	public int getCollisionBoxesCount(int collisionBoxType);

	public boolean skipPhysics();

	public boolean getRequiredTrajectory(int[] outTrajectory, int position);
	
	/**
	 * outImpactData is laid out by the IMPACT_DATA_* indexes.
	 */
	public int onHit(ICollidable attacker, int[] attackerCollisionBox, int[] outImpactData);

	public void onAttackConnected(ICollidable hit, int[] impactData);
	
	/**
	 * environmentFlags combines ENVIRONMENT_* bits; for example, touching the ground against the
	 * left wall gives 8 | 2 = 10.
	 */
	public void onEnvironmentCollided(int environmentFlags);
	
	public boolean getImpactData(int[] outImpactData, int position);

	public boolean isOnGround(); 
	
	public boolean isNextToWall();
	
	public void executeQueueState();
	
	public int getOrientation();
	
	public boolean skipAdjustments();
}
