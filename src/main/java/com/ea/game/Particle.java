package com.ea.game;

import java.io.IOException;

public class Particle	implements ICollidable
{
	/**
	 * The pool loops use byte indices, so this must stay within byte range.
	 */
	public static final byte MAX_PARTICLES_IN_POOL                = 50;

	
	public static final byte PARTICLE_STATE_DEAD                    = 0;                            // Particle is dead
    public static final byte PARTICLE_STATE_ALIVE                     = 1;                                            // Particle is alive
    public static final byte PARTICLE_STATE_GROUND                    = 2;                                            // Particle has hit the ground
    public static final byte NUMBER_OF_BOUNCES                        = 2;                                            // Number of time a particle bounces (only for bouncing particles)
    // Life cycle types
    public static final byte LIFE_CYCLE_TYPE_TIME_BASED                = 0;                            // Particle's life style is driven by an amount of time
    public static final byte LIFE_CYCLE_TYPE_ANIMATION_BASED        = 1;                            // Particle's life style is driven by an animation
    public static final byte LIFE_CYCLE_TYPE_PERSISTENT                = 2;                            // Particle's life style is forever! (Not killed automatically, only when manually deleted)
    // Animation behaviors
    public static final byte BEHAVIOR_TYPE_LOOP_FORWARD                = 0;                            // Particle in loop
    public static final byte BEHAVIOR_TYPE_LOOP_BACKWARD            = 1;                            // Particle in loop in backward animation
    public static final byte BEHAVIOR_TYPE_PLAY_ONCE_FORWARD        = 2;                            // Particle is using an animation but once only
    public static final byte BEHAVIOR_TYPE_PLAY_ONCE_BACKWARD        = 3;                            // Particle is using an animation but once only
    public static final byte BEHAVIOR_TYPE_PING_PONG                 = 4;                            // Particle is using an animation in a ping-pong fashion
    public static final byte BEHAVIOR_TYPE_CURVE                     = 5;                            // Animation is a special curve behavior where only particular frames can be used
    
	/**
	 * Returned by getNextEmptyPoolID when every slot is alive; it must stay outside 0 to
	 * MAX_PARTICLES_IN_POOL - 1.
	 */
	public static final byte NO_MORE_FREE_SLOTS                        = -1;                            // No more slots in the particle pool are free

    // Type of trajectory took from the predefined array (for particle effects)
    public static final byte TRAJECTORY_DATA_WIDTH                    = 0;
    public static final byte TRAJECTORY_DATA_HEIGHT                   = 1;
    public static final byte TRAJECTORY_DATA_DURATION                = 2;

    // Predefined trajectories for uppercuts
    public static final int UPPERCUT_TRAJECTORIES_DATA[][]            =
    {//                      WIDTH				HEIGHT				DURATION		
    									{24,				120,				1200 },
    									{-24,				120,				1200 },
    									{48,				96,					1200 },
    									{-48,				96,					1200 },
    									{72,				72,					1000 },
    									{-72,				72,					1000 },
    };
    
    // Predefined trajectories for purple blood explosions
    public static final int PURPLE_EXPLOSION_TRAJECTORIES_DATA[][]    =
    {//                              WIDTH				HEIGHT				DURATION		
    											{24,			120,			900 },
    											{-24,			120,			900 },
    											{48,			96,				900 },
    											{-48,			96,				900 },
    											{72,			72,				900 },
    											{-72,			72,				900 },
    };
    
    
    // Predefined particle effects
    public static final byte PARTICLE_EFFECT_UPPERCUT		        = 0;
    public static final byte PARTICLE_EFFECT_STANDARD_BLOW_RIGHT	= 1;
    public static final byte PARTICLE_EFFECT_STANDARD_BLOW_LEFT	    = 2;
    
    // Predefined trajectories for standard blow blood splashes
    public static final int STANDARD_BLOW_TRAJECTORIES_DATA[][]        =
    {//                          WIDTH				HEIGHT				DURATION		
    										{24,				24,					550 },
    										{48,				24,					650 },
    										{72,				24,					620 },
    										{48,				48,					610 },
    										{72,				48,					580 },
    										{48,				72,					590 },
    };
    
	// Life time of a standard blow blood explosion
	public static final int STANDARD_BLOW_TRAJECTORY_LIFE_TIME          = 500;


    private static final int RANDOM_TRAJECTORY_SHIFT                    = 24;

    // Parameters for floor duration
    private static final int PARTICLE_FLOOR_DURATION_MIN                = 1000;                            //  min duration for floor duration
    private static final int PARTICLE_FLOOR_DURATION_MAX                = 2000;                            // max duration for floor duration


    // Standard blow blood trajectories parameters
    private static final int STANDARD_BLOW_CURVED_BLOOD_WIDTH            = 48;
    private static final int STANDARD_BLOW_CURVED_BLOOD_HEIGHT          = 48;
    private static final int STANDARD_BLOW_CURVED_BLOOD_DURATION        = 600;

    // Burning data
    private static final int BURNING_EFFECT_FLAMES_COUNT_Y 			= 6;
    private static final int BURNING_EFFECT_FLAMES_COUNT_X 			= 4;
    private static final int BURNING_EFFECT_FLAMES_SPACING_X        = 9;
    private static final int BURNING_EFFECT_FLAMES_SPACING_Y        = 14;
    private static final int	BURNING_EFFECT_FLAMES[] =
    {
        //	DX						DY								DELAY
        12,                     -13,                          	0,
        -3,                     -12,                          	0,
        4,                      -18,                          	0,
        12,                     -26,                          	0,
        -3,                     -24,                          	0,
        5,                      -33,                          	0,
        9,						-44,		                            100,
        -1,						-42,		                            100,
        19,						-38,		                            100,
        -10,					-37,		                            100,
        15,						-54,	                            	200,
        3,						-54,	                            	200,
        -8,						-51,	                            	200,
        10,						-64,	                            	200,
        -2,						-66,	                            	200,
        3,					    -75,	                            	200,
        -13,                     -27,									200,
        22,                     -27,									200,
	};
    private static final int BURNING_EFFECT_FLAME_DX        = 0;
    private static final int BURNING_EFFECT_FLAME_DY        = 1;
    private static final int BURNING_EFFECT_FLAME_DELAY     = 2;
    private static final int SIZEOF_BURNING_EFFECT_FLAME    = 3;

    // Ice explosion data
    private static final int ICE_EXPLOSION_DELTA_X_1        = -18;
    private static final int ICE_EXPLOSION_DELTA_X_2        = -9;
    private static final int ICE_EXPLOSION_DELTA_X_3        = 0;
    private static final int ICE_EXPLOSION_DELTA_X_4        = 9;
    private static final int ICE_EXPLOSION_DELTA_X_5        = 18;
    private static final int ICE_EXPLOSION_WIDTH            = 96;
    private static final int ICE_EXPLOSION_DELTA_Y          = 7;
    private static final int ICE_EXPLOSION_Y_MIN            = 8 * 15;
    private static final int ICE_EXPLOSION_Y_MAX            = 11 * 15;
    private static final int ICE_EXPLOSION_TIMER_MULTIPLIER = 7;

    private static final int ICE_EXPLOSION_PASSES_COUNT     = 5;

    // Body members explosions data
    private static final int BODY_MEMBERS_EXPLOSION_WIDTH           = RANDOM_TRAJECTORY_SHIFT;
    private static final int BODY_MEMBERS_EXPLOSION_WIDTH_CYRAX     = RANDOM_TRAJECTORY_SHIFT / 4;
    private static final int BODY_MEMBERS_EXPLOSION_DELTA_Y         = -4;

    private static Particle[] s_particlesPool  		= null;    // Pool of particles
    private static int s_particlesCount       	= 0;    // Number of particles in the pool
    private static int s_highestParticleID;   // Highest index containing a particle (optimization pass to not browse the entire pool for nothing on updates)

    
	// Palette definitions for blood resources

	public static final int PALETTE_BLOOD_RED               = 0;
    public static final int PALETTE_BLOOD_CYRAX             = 1;
    private static final int PALETTE_BLOOD_NUMBER           = 2;

    public static Tileset[] s_bloodDropTileset         	= null;           // Tileset for blood droplets
    public static Tileset s_purpleBloodTileset         = null;           // Tileset for sub-zero's blood droplets
    public static Tileset[] s_bloodSplashTileset        = null;           // Tileset for blood splashes
    public static Tileset s_bloodExplosionTileset      = null;           // Tileset for blood explosion
    public static Tileset s_explosionTileset           = null;           // Tileset for explosion
    public static Tileset s_flameTileset               = null;           // Tileset for flame effects
    public static Animation s_flameAnimation1           = null;
    public static Animation s_flameAnimation2           = null;
    public static Tileset s_iceTileset                 = null;           // Tileset for sub-zero's ice splinters
    public static Animation[] s_iceAnimations	        = null;
    public static Animation s_bloodFlyingAnimation      = null;
    public static Animation s_purpleBloodFlyingAnimation  = null;
    public static Animation s_bloodGroundAnimation      = null;
    public static Animation s_purpleBloodGroundAnimation  = null;
    public static Animation s_bloodSplashAnimation      = null;
    public static Animation s_bloodExplosionAnimation   = null;
    public static Animation s_explosionAnimation        = null;

    // Particle data
    // =============

	//			 0	--> Position X					(Fixed Point)
	//			 1	--> Position Y					(Fixed Point)
	//			 2	--> Delay before the trajectory starts
	//			 7	--> Trajectory function
	//			 the other entries are handled by Physics

    public int[] m_physicsData;

	// State data

    public boolean m_isBouncing;                    // true if the particle can bounce upon getting on the ground (only used for particles relying on a parabolic curve)
    public int m_bounceNumber;                  // Amount of iteration of the bounce since last reset
    public int m_previousTrajectoryWidth = 0;          // Last width of the trajectory (this is only used to resume bouncing process)
    public int m_previousTrajectoryHeight = 0;         // Last height of the trajectory (this is only used to resume bouncing process)
    public int m_previousTrajectoryDuration = 0;       // Last duration of the trajectory (this is only used to resume bouncing process)
    public int m_nextTrajectoryWidth;              // Width of the next trajectory for the particle
    public int m_nextTrajectoryHeight;             // Height of the next trajectory for the particle
    public int m_nextTrajectoryDuration;           // Duration of the next trajectory for the particle
    private int m_nextTrajectoryDelay;              // Delay of the next trajectory for the particle
    public int m_state;                     // State of the particle
    public boolean m_isOnGround;                    // If true, the particle has hit the floor (or not)
    public int m_behaviorType;              // Type of animation behavior (BEHAVIOR_TYPE_*)
    public int m_timeToLive;                    // Duration in time for the particle (in milliseconds)
    public boolean m_isWallHitEnabled;              // Does the particle disappear on wall hit or not?
    public boolean m_isGroundHitKilling;            // Does the particle disappear on ground hit or not?
    public boolean m_isTrajectoryRandomized;        // Does the particle's trajectory get randomize or not?
    public int m_lifeCycleType;                 // Describe how the life of the particle react (killed by time or by animation ending)
    public boolean m_isUsingGroundHitAnimation;    // If true, the particle switches to its ground hit animation when reaching the floor

    // Visual information (animation data) used for visuals effects
    public Tileset m_particleTileset;                    // Tileset used (emission)
    public Tileset m_groundHitTileset;                   // Tileset used on the ground
    public Animation m_particleAnimation;                  // Animation used (emission)
    public Animation m_groundHitAnimation;                 // Animation used on ground hit
    public int m_currentAnimationInstance;      // Current instance during the animation (emission)

    // Animation data
    public boolean m_isCurveParticleRotatingClockwise;

    public boolean m_isDrawnBehindPlayer;       // If true, the particle is drawn behind the players


	// ICollidable interface data
	// ==========================

    public int m_currentDX;
    public int m_currentDY;
    public int m_previousPositionX;           // Used to find the difference of position compared to previous physics frame
    public int m_previousPositionY;

    // Ice particles: tileset id followed by (animation id, animation parameter) pairs
    private static int		ICE_PARTICLES_DECLARATIONS[] =
    {
    	134217838,
    					134217759,
    					1,
    					134217760,
    					1,
    					134217761,
    					1,
    					134217762,
    					1,
    					134217763,
    					1,
    					134217764,
    					1,
    					134217765,
    					1,
    					134217766,
    					1,
    };

    // Body parts: tileset id followed by (animation id, animation parameter) pairs
    private static int		BODY_PARTS_DECLARATIONS[] =
    {
    	134217827,
    						//					BODY EXPLOSION PART 0
    						134217731,
    						1,
    						//					BODY EXPLOSION PART 1
    				 		134217732,
    				 		1,
    				 		//					BODY EXPLOSION PART 2
    				 		134217733,
    				 		1,
    				 		//					BODY EXPLOSION PART 3
    				 		134217734,
    				 		1,
    				 		//					BODY EXPLOSION PART 4
    						134217735,
    						1,
    						//					BODY EXPLOSION PART 5
    						134217736,
    						1,
    						//					BODY EXPLOSION PART 6
    						134217736,
    						1,
    						//					BODY EXPLOSION PART 7
    						134217737,
    						1,
    						//					BODY EXPLOSION PART 8
    						134217738,
    						1,
    						//					BODY EXPLOSION PART 9
    						134217738,
    						1,
    						//					BODY EXPLOSION PART 10
    						134217739,
    						1,
    };

    // Tileset for the ice breath
   	private static Tileset 		s_iceMystTileset			= null;
   	private static Animation	s_iceMystAnimation			= null;

    // Tileset for body members explosion
   	private static Tileset 		s_bodyMembersTileset		= null;
   	private static Animation[] 	s_bodyMembersAnimations		= null;

   	public static void cleanupPool()
   	{
   		// After this, the update and draw loops must not run until initPool is called again,
   		// because they read s_particlesPool.length. Only killAllParticles accepts a null pool.
   		s_particlesPool = null;
   	}

   	public static void cleanupBloodResources()
   	{
   		// Kill all particles
   		killAllParticles();
   		// killAllParticles ran first, so no live particle still references these tilesets and
   		// animations.
   		s_bloodDropTileset = null;        // Tileset for blood drops
   		s_bloodSplashTileset = null;       // Tileset for blood splashes
   		s_bloodFlyingAnimation = null;
   		s_bloodGroundAnimation = null;
   		s_bloodSplashAnimation = null;
   	}

   	public static void cleanUpParticleResources()
    {
        cleanupBloodResources();
        s_iceTileset = null;
        s_iceAnimations = null;
        s_bodyMembersTileset = null;
        s_bodyMembersAnimations = null;
        s_iceMystTileset = null;
        s_iceMystAnimation = null;

        cleanupExplosion();
        cleanupPurpleBlood();

        cleanupFlame();
        cleanupBloodExplosion();
    }

    public static void cleanupBloodExplosion()
    {
	    s_bloodExplosionTileset = null;
	    s_bloodExplosionAnimation = null;
    }

    public static void cleanupFlame()
    {
    	s_flameTileset = null;
    	s_flameAnimation1 = null;
    	s_flameAnimation2 = null;
    }

    public static void cleanupExplosion()
    {
    	s_explosionTileset = null;
    }

    public static void cleanupPurpleBlood()
    {
    	s_purpleBloodTileset = null;
    	s_purpleBloodGroundAnimation = null;
    	s_purpleBloodFlyingAnimation = null;
    }
    
   	public static void initPool()
	{
		// Every slot is allocated up front with an 11-entry physics array and starts dead, since
		// its state defaults to 0. Creating a particle only reuses these slots.
		s_particlesPool = new Particle[MAX_PARTICLES_IN_POOL];
		s_particlesCount = 0;

		s_highestParticleID = -1;

		for( byte i=0; i<MAX_PARTICLES_IN_POOL; i++ )
		{
			s_particlesPool[i] = new Particle();
			s_particlesPool[i].m_physicsData = new int[11];
		}
	}

    /**
     * Loads cyrax blood resources for the particles
     */
    public static void loadCyraxBloodResources()
    {
        // Requires loadBloodResources to have allocated the arrays first. Otherwise this check
        // throws NullPointerException outside the try.
        if(s_bloodDropTileset[PALETTE_BLOOD_CYRAX] == null)
        {
            try
            {
                s_bloodDropTileset[PALETTE_BLOOD_CYRAX] = FileManager.createTileset(134217825, 134217822);
                s_bloodSplashTileset[PALETTE_BLOOD_CYRAX] = FileManager.createTileset(134217826, 134217823);
            }
            catch(Exception e){}
        }
    }

    /**
     * Clean up cyrax blood resources for the particles
     */
    public static void cleanupCyraxBloodResources()
    {
        // Same precondition: the palette arrays must already have been allocated by
        // loadBloodResources.
        s_bloodDropTileset[PALETTE_BLOOD_CYRAX] = null;
        s_bloodSplashTileset[PALETTE_BLOOD_CYRAX] = null;
    }

    public static void loadPurpleBloodDrop()
    {
    	 if( s_purpleBloodTileset == null )
    	 {
    		 try
    		 {
    		 	 s_purpleBloodTileset = FileManager.createTileset( 134217843 );
    		 	 s_purpleBloodFlyingAnimation = Animation.loadAnimation( 134217773, 1 );
        		 s_purpleBloodGroundAnimation = Animation.loadAnimation( 134217774, 0 );
    		 }
    		 catch( Exception e )
    		 {
    		 }
    	 }
    }

    public static void loadExplosion( )
    {
    	 if( s_explosionTileset == null )
    	 {
    		 try
    		 {
    		 	 s_explosionTileset = FileManager.createTileset( 134217841 );
    		 	 s_explosionAnimation = Animation.loadAnimation( 134217771, 0 );
    		 }
    		 catch( Exception e )
    		 {
    		 }
    	 }
   }

    /**
     * Loads cyrax blood explosion resources for the particles
     */
    public static void loadCyraxBloodExplosion()
    {
    	if (s_bloodExplosionTileset == null)
    	{
    		try
    		{
    			s_bloodExplosionTileset = FileManager.createTileset(134217840, GameImpl.getBloodRed() ? (byte) 0 : (byte) 3);
    			s_bloodExplosionAnimation = Animation.loadAnimation(134217770, 0 );
    		}
    		catch(Exception e){}
    	}
    }

    /**
	 * Allocates tilesets and animations for all blood resources.
	 */
	public static void loadBloodResources()
    {
        // Only s_bloodDropTileset is checked. Once the arrays exist, later calls skip loading even
        // if a load below threw. Only the red slot is filled here; loadCyraxBloodResources fills
        // the other.
        if(s_bloodDropTileset == null)
        {
        	try
        	{
        		s_bloodDropTileset = new Tileset[PALETTE_BLOOD_NUMBER];
                s_bloodSplashTileset = new Tileset[PALETTE_BLOOD_NUMBER];

        		s_bloodDropTileset[PALETTE_BLOOD_RED] = FileManager.createTileset(134217825, GameImpl.getBloodRed() ? (byte) 0 : (byte) 3 );
                s_bloodSplashTileset[PALETTE_BLOOD_RED] = FileManager.createTileset(134217826, GameImpl.getBloodRed() ? (byte) 0 : (byte) 3 );
        		s_bloodFlyingAnimation = Animation.loadAnimation(134217729, 1 );
        		s_bloodGroundAnimation = Animation.loadAnimation(134217728, 0 );
        		s_bloodSplashAnimation = Animation.loadAnimation(134217730, 0 );
        	}
        	catch (Exception e)
        	{
        	}
        }
    }

    public static void launchStandardCurvedBlood( int positionX, int positionY, int x, int y, int duration, int palette )
    {
    	if( GameImpl.getBloodDrawn() )
    	{
	    	// The life time is the flight duration plus 1000 to 2000 ms, so the drop stays on the
	    	// floor for one to two seconds after its arc. Nothing is launched while blood drawing
	    	// is off.
	    	createParticle( positionX, positionY, x, y, duration, 0,
	    				    5,
	    				    Particle.LIFE_CYCLE_TYPE_TIME_BASED,
	    				    duration + MathTools.getRandomInt(PARTICLE_FLOOR_DURATION_MIN, PARTICLE_FLOOR_DURATION_MAX),
	    				    Particle.BEHAVIOR_TYPE_CURVE,
	    				    false,
	    				    true,
	    				    false,
	    				    false,
	    				    true, false, s_bloodDropTileset[palette], s_bloodFlyingAnimation, s_bloodDropTileset[palette], s_bloodGroundAnimation );
    	}
    }

    public static void launchPurpleCurvedBlood( int positionX, int positionY, int x, int y, int duration )
    {
    	// Launched whether or not GameImpl.getBloodDrawn() is set.
    	createParticle( positionX, positionY, x, y, duration, 0,
		    				5,
		    				Particle.LIFE_CYCLE_TYPE_TIME_BASED,
		    				duration + MathTools.getRandomInt(PARTICLE_FLOOR_DURATION_MIN, PARTICLE_FLOOR_DURATION_MAX),
		    				Particle.BEHAVIOR_TYPE_CURVE,
		    				false,
		    				true,
		    				false,
		    				false,
		    				true, false, s_purpleBloodTileset, s_purpleBloodFlyingAnimation, s_purpleBloodTileset, s_purpleBloodGroundAnimation );
    }

    public static void launchBurningEffect( int x, int y )
    {
    	// The table holds 54 values read three at a time as DX, DY and delay, which gives 18
    	// flames. Delays of 0, 100 and 200 ms start them in three waves, with each later wave
    	// placed higher.
    	for( int i=0; i<BURNING_EFFECT_FLAMES.length; i+= SIZEOF_BURNING_EFFECT_FLAME )
    	{
    		int positionX = x + BURNING_EFFECT_FLAMES[ i + BURNING_EFFECT_FLAME_DX ];
    		int positionY = y + BURNING_EFFECT_FLAMES[ i + BURNING_EFFECT_FLAME_DY ];
    		int delay = BURNING_EFFECT_FLAMES[ i + BURNING_EFFECT_FLAME_DELAY ];

    		// Each flame picks one of the two flame animations at random.
    		Animation animation = MathTools.getRandomInt( 0, 1 ) == 0 ? s_flameAnimation1 : s_flameAnimation2;

    		createParticle( positionX, positionY, 1, 1, 1000, delay,
		    				5,
		    				Particle.LIFE_CYCLE_TYPE_ANIMATION_BASED,
		    				0,
		    				Particle.BEHAVIOR_TYPE_PLAY_ONCE_FORWARD,
		    				false,
		    				false,
		    				false,
		    				false,
		    				false, false, s_flameTileset, animation, s_flameTileset, animation );
    	}
    }

    /**
	 * Launches a blood splash animation at a fixed position
	 * @param positionX Starting x position of the effect
	 * @param positionY Starting y position of the effect
	 * @param palette the palette used for the particle
	 */
	public static void launchStandardBloodSplash( int positionX, int positionY, int palette )
	{
       	if( GameImpl.getBloodDrawn() )
    	{
	    	createParticle( positionX, positionY, 0, 0, 0,
	    				    0,
	    				    0,
	    				    Particle.LIFE_CYCLE_TYPE_ANIMATION_BASED,
	    				    0,
	    				    Particle.BEHAVIOR_TYPE_PLAY_ONCE_FORWARD,
	    				    false,
	    				    false,
	    				    false,
	    				    false,
	    				    false, false, s_bloodSplashTileset[palette], s_bloodSplashAnimation, s_bloodSplashTileset[palette], s_bloodSplashAnimation );
    	}
	}

    /**
     * Launches a straight line blood with a given time to live
     * @param positionX the starting x position
     * @param positionY the starting y position
     * @param x the x offset
     * @param y the y offset
     * @param duration the duration of the trajectory
     * @param timeToLive the life time of the particle
     * @param palette the palette used for the particles
     */
    public static void launchStandardShortTimeBlood( int positionX, int positionY, int x, int y, int duration, int timeToLive, int palette )
    {
       	if( GameImpl.getBloodDrawn() )
    	{
	    	// These drops never use a ground hit animation. They die on touching the ground or on
	    	// leaving the screen horizontally, whichever comes before their life time runs out.
	    	createParticle( positionX, positionY, x, y, duration, 0,
	    				    5,
	    				    Particle.LIFE_CYCLE_TYPE_TIME_BASED,
	    				    timeToLive,
	    				    Particle.BEHAVIOR_TYPE_CURVE,
	    				    false,
	    				    false,
	    				    true, true, true, false, s_bloodDropTileset[palette], s_bloodFlyingAnimation, s_bloodDropTileset[palette], s_bloodFlyingAnimation );
    	}
    }

    /**
     * Launch blood explosion
     * @param positionX the x coordinate
     * @param positionY the y coordinate
     */
    public static void launchBloodExplosion( int positionX, int positionY )
    {
       	if( GameImpl.getBloodDrawn() )
    	{
	    	createParticle( positionX, positionY, 0, 0, 0,
	    				    0,
	    				    0,
	    				    Particle.LIFE_CYCLE_TYPE_ANIMATION_BASED,
	    				    0,
	    				    Particle.BEHAVIOR_TYPE_PLAY_ONCE_FORWARD,
	    				    false,
	    				    false,
	    				    false, false, false, false, s_bloodExplosionTileset, s_bloodExplosionAnimation, s_bloodExplosionTileset, s_bloodExplosionAnimation );
    	}
    }

    /**
     * Launches particle explosion
     * @param positionX the x coordinate
     * @param positionY the y coordinate
     * @param isDrawnBehindPlayer flag to set order of how explosion will be drawn
     * @param playBackward flag of the animation playing should be backwards
     */
    public static void launchExplosion( int positionX, int positionY, boolean isDrawnBehindPlayer, boolean playBackward )
    {
    	createParticle( positionX, positionY, 0, 0, 0,
	    				    0,
	    				    0,
	    				    Particle.LIFE_CYCLE_TYPE_ANIMATION_BASED,
	    				    0,
	    				    playBackward ? Particle.BEHAVIOR_TYPE_PLAY_ONCE_BACKWARD : Particle.BEHAVIOR_TYPE_PLAY_ONCE_FORWARD,
	    				    false,
	    				    false,
	    				    false, false, false, isDrawnBehindPlayer, s_explosionTileset, s_explosionAnimation, s_explosionTileset, s_explosionAnimation );
    }

    /**
     * Launches purple blood explosion
     * @param positionX the x coordinate
     * @param positionY the y coordinate
     */
    public static void launchPurpleBloodExplosion( int positionX, int positionY )
    {
    	for( int i=0; i<Particle.PURPLE_EXPLOSION_TRAJECTORIES_DATA.length; i++ )
        {
            Particle.launchPurpleCurvedBlood( positionX, positionY,
                                          Particle.PURPLE_EXPLOSION_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_WIDTH],
                                          Particle.PURPLE_EXPLOSION_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_HEIGHT],
                                          Particle.PURPLE_EXPLOSION_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_DURATION] );
        }
    }

    /**
     * Launches a predefined particle effect
     * @param effect effect to play
     * @param positionX the x coordinate
     * @param positionY the y coordinate
     * @param palette the palette used for the particles
     */
    public static void launchParticleEffect( int effect, int positionX, int positionY, int palette )
	{
		switch( effect )
		{
			// An uppercut uses seven slots: one splash plus the six curved drops listed in
			// UPPERCUT_TRAJECTORIES_DATA.
			case Particle.PARTICLE_EFFECT_UPPERCUT:
			{
				launchStandardBloodSplash( positionX, positionY, palette );

		        for( int i=0; i<Particle.UPPERCUT_TRAJECTORIES_DATA.length; i++ )
		        {
		            launchStandardCurvedBlood( positionX, positionY,
		                                       Particle.UPPERCUT_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_WIDTH],
		                                       Particle.UPPERCUT_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_HEIGHT],
		                                       Particle.UPPERCUT_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_DURATION],
		                                       palette );
		        }
			}
			break;

			case Particle.PARTICLE_EFFECT_STANDARD_BLOW_RIGHT:
			{
		        // A right blow uses nine slots: six short-lived drops and three curved drops.
		        for( int i=0; i<Particle.STANDARD_BLOW_TRAJECTORIES_DATA.length; i++ )
		        {
		            launchStandardShortTimeBlood( positionX, positionY,
		                                      Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_WIDTH],
		                                      Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_HEIGHT],
		                                      Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_DURATION],
		                                      STANDARD_BLOW_TRAJECTORY_LIFE_TIME,
		                                      palette );
		        }

		        // The three identical calls still give three different arcs, because each curved
		        // drop has its first trajectory randomized.
		        launchStandardCurvedBlood( positionX, positionY, STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
		        launchStandardCurvedBlood( positionX, positionY, STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
		        launchStandardCurvedBlood( positionX, positionY, STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
			}
			break;

			case Particle.PARTICLE_EFFECT_STANDARD_BLOW_LEFT:
			{
		        // This mirrors the right blow: only the widths are negated, while heights and
		        // durations stay the same.
		        for( int i=0; i<Particle.STANDARD_BLOW_TRAJECTORIES_DATA.length; i++ )
		        {
		            launchStandardShortTimeBlood( positionX, positionY,
		                                      -Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_WIDTH],
		                                      Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_HEIGHT],
		                                      Particle.STANDARD_BLOW_TRAJECTORIES_DATA[i][Particle.TRAJECTORY_DATA_DURATION],
		                                      STANDARD_BLOW_TRAJECTORY_LIFE_TIME,
		                                      palette );
		        }

		        launchStandardCurvedBlood( positionX, positionY, -STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
		        launchStandardCurvedBlood( positionX, positionY, -STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
		        launchStandardCurvedBlood( positionX, positionY, -STANDARD_BLOW_CURVED_BLOOD_WIDTH, STANDARD_BLOW_CURVED_BLOOD_HEIGHT, STANDARD_BLOW_CURVED_BLOOD_DURATION, palette );
			}
			break;
		}
	}

	// Kills a particle and free memory associated to it
	private static void killParticle( Particle particle )
	{
		// Remove particle from collidables list
		Physics.removeCollidable( particle, 2 );
		// A dead state frees the slot for getNextEmptyPoolID, and dropping the references leaves a
		// dead slot holding no resources.
		particle.m_state = PARTICLE_STATE_DEAD;

	    particle.m_particleTileset = null;
	    particle.m_particleAnimation = null;

	    particle.m_groundHitTileset = null;
	    particle.m_groundHitAnimation = null;

		// Each call decrements the count, so a particle must be killed exactly once for each time
		// it was created.
		s_particlesCount--;

		// Rescans up to the old highest index and keeps the last live slot. With every slot dead
		// it ends at -1, the same empty value set by initPool. A byte index is enough for a
		// 50-slot pool.
		byte highestID = -1;

		// Finds new highest ID
		for( byte i=0; i<=s_highestParticleID; i++ )
		{
			if( s_particlesPool[i].m_state != PARTICLE_STATE_DEAD )
			{
				highestID = i;
			}
		}
		s_highestParticleID = highestID;
	}

	// Returns the next available ID in the particle pool
	private static byte getNextEmptyPoolID()
	{
		byte id = NO_MORE_FREE_SLOTS;

		for( byte i=0; i<MAX_PARTICLES_IN_POOL; i++ )
		{
			if( s_particlesPool[i].m_state == PARTICLE_STATE_DEAD )
			{
				id = i;
				break;
			}
		}
		return id;
	}

	/**
     * Creates a particle and adds it to the world.
     *
     * @param positionX               Position of the particle (screen coordinates)
     * @param positionY               Position of the particle (screen coordinates)
     * @param trajectoryWidth         Width change of the trajectory (continuous curves formed)
     * @param trajectoryHeight        Height change of the trajectory
     * @param trajectoryDuration      Duration of the trajectory
     * @param trajectoryDelay         Delay time before starting this trajectory
     * @param trajectoryType          Trajectory function used by the physics
     * @param lifeCycleType           Life cycle type (based on time or animation's end)
     * @param timeToLive              Only useful when life cycle is set to LIFE_CYCLE_TYPE_TIME_BASED
     * @param behaviorType            Behavior of the animation
     * @param isBouncing              Allows the particle to bounce on the ground
     * @param isUsingGroundHitAnimation When hitting the ground if this is true the particle switches to the ground hit tileset and animation
     * @param isWallHitEnabled        Allows the particle to collide with walls (be simply destroyed)
     * @param isGroundHitKilling      When on the ground, the particle gets destroyed if this is set to true
     * @param isTrajectoryRandomized  Randomizes the first trajectory and the floor position
     * @param isDrawnBehindPlayer     Particle drawn behind the players or not
     * @param particleTileset         Tileset used
     * @param particleAnimation       Animation used
     * @param groundHitTileset        Tileset used to display the ground hit animation
     * @param groundHitAnimation      Animation used to handle the ground hit animation
     * @return true if the particle has been created in the pool, false otherwise.
     */
    public static boolean createParticle( int positionX, int positionY, int trajectoryWidth, int trajectoryHeight, int trajectoryDuration, int trajectoryDelay,
    								   int trajectoryType, int lifeCycleType, int timeToLive,
    								   byte behaviorType, boolean isBouncing, boolean isUsingGroundHitAnimation, boolean isWallHitEnabled, boolean isGroundHitKilling,
    								   boolean isTrajectoryRandomized, boolean isDrawnBehindPlayer,
    								   Tileset particleTileset, Animation particleAnimation,
    								   Tileset groundHitTileset, Animation groundHitAnimation )
    {
		// Takes the lowest dead slot. When all 50 slots are alive, nothing is created and false is
		// returned, so effects that launch many particles can lose some of them silently.
		byte id = getNextEmptyPoolID();

        // Create particle only if a free slot is available
		if( id != NO_MORE_FREE_SLOTS )
		{
			// Positions are kept in fixed point with 8 fractional bits. A screen position of 100
			// is stored as 25600, and drawing and the wall test shift it back with >> 8.
			s_particlesPool[id].m_physicsData[0] = positionX << 8;
	        s_particlesPool[id].m_physicsData[1] = positionY << 8;
	        s_particlesPool[id].m_nextTrajectoryWidth = trajectoryWidth;
	        s_particlesPool[id].m_nextTrajectoryHeight = trajectoryHeight;
	        s_particlesPool[id].m_nextTrajectoryDuration = trajectoryDuration;
	        s_particlesPool[id].m_nextTrajectoryDelay = trajectoryDelay;
	        // Entry 2 holds the start delay. Update and draw both skip the particle while it is
	        // above 0, so a delayed particle neither moves, ages nor shows until then.
	        s_particlesPool[id].m_physicsData[2] = trajectoryDelay;
	        s_particlesPool[id].m_physicsData[7] = trajectoryType;
	        s_particlesPool[id].m_lifeCycleType = lifeCycleType;
	        s_particlesPool[id].m_timeToLive = timeToLive;
	        s_particlesPool[id].m_behaviorType = behaviorType;
	        s_particlesPool[id].m_isBouncing = isBouncing;
	        s_particlesPool[id].m_isUsingGroundHitAnimation = isUsingGroundHitAnimation;
	        s_particlesPool[id].m_isWallHitEnabled = isWallHitEnabled;
	        s_particlesPool[id].m_isGroundHitKilling = isGroundHitKilling;
	        s_particlesPool[id].m_isTrajectoryRandomized = isTrajectoryRandomized;

	        // Save Tileset and Animation references
	        s_particlesPool[id].m_particleTileset = particleTileset;
        	s_particlesPool[id].m_particleAnimation = particleAnimation;
	        s_particlesPool[id].m_groundHitTileset = groundHitTileset;
        	s_particlesPool[id].m_groundHitAnimation = groundHitAnimation;

    		// Set depth buffer behavior
    		s_particlesPool[id].m_isDrawnBehindPlayer = isDrawnBehindPlayer;

	    	s_particlesPool[id].m_state = PARTICLE_STATE_ALIVE;

	    	// Bounce system init
	    	s_particlesPool[id].m_bounceNumber = 0;

			// Init animation instance according to the behavior
			switch( behaviorType )
			{
				// BEHAVIOR_TYPE_CURVE has no case here; curve particles get their instance in
				// generateRequiredTrajectory when their first trajectory is built. Every other
				// listed behavior calls particleAnimation here, so it must not be null.
				case BEHAVIOR_TYPE_LOOP_FORWARD:
				{
					s_particlesPool[id].m_currentAnimationInstance = 1;
					s_particlesPool[id].m_particleAnimation.setLoopMode( 1 );
				}
				break;

				case BEHAVIOR_TYPE_LOOP_BACKWARD:
				{
					s_particlesPool[id].m_currentAnimationInstance = 2;
					s_particlesPool[id].m_particleAnimation.setLoopMode( 1 );
				}
				break;

				case BEHAVIOR_TYPE_PLAY_ONCE_FORWARD:
				{
					s_particlesPool[id].m_currentAnimationInstance = 1;
					s_particlesPool[id].m_particleAnimation.setLoopMode( 0 );
				}
				break;

				case BEHAVIOR_TYPE_PLAY_ONCE_BACKWARD:
				{
					s_particlesPool[id].m_currentAnimationInstance = 2;
					s_particlesPool[id].m_particleAnimation.setLoopMode( 0 );
					s_particlesPool[id].m_currentAnimationInstance = s_particlesPool[id].m_particleAnimation.startInstanceFromEnd( );
				}
				break;

				case BEHAVIOR_TYPE_PING_PONG:
				{
					s_particlesPool[id].m_currentAnimationInstance = 1;
					s_particlesPool[id].m_particleAnimation.setLoopMode( 2 );
				}
				break;
			}

			// The context value 2 must match the one passed to Physics.removeCollidable in
			// killParticle.
			Physics.addCollidable( s_particlesPool[id], 2 );
	        s_particlesCount++;

	        // The highest index only grows here; it only shrinks in killParticle.
	        if(id > s_highestParticleID)
	        {
	            s_highestParticleID = id;
	        }

			return true;
		}
		else
		{
			return false;
		}

    }

	/**
     * Updates all particles.
     */
    public static void updateParticles( )
    {
        for( int i=0; i<s_particlesPool.length; i++ )
        {
        	Particle particle = s_particlesPool[i];

            if( particle != null )
            {
	            if( particle.m_state != PARTICLE_STATE_DEAD )
	            {
	            	updateParticle( particle );
	            }
            }
        }
    }

	/**
	  * When using special animation behaviors like curves, this method allows to select which
	  * frame of the animation is being played according to the current velocity of the particle.
	  */
	private static void updateCurveParticleAnimationFrame( Particle particle )
	{
		// Only flying particles choose their frame from velocity. Ground particles play the ground
		// hit animation started on landing.
		if( particle.m_state != PARTICLE_STATE_ALIVE )
		{
			return;
		}
		// Maps the movement angle in degrees onto the frame range. With 8 frames, an angle of 90
		// gives 90 * 8 / 360 = frame 2, and 359 gives frame 7. Multiplying before dividing keeps
		// integer division from rounding small angles to 0.
		int frame = MathTools.getAngle( particle.m_currentDX, particle.m_currentDY ) * particle.m_particleAnimation.getNbFrames() / 360;
		int instanceFrame = Animation.getInstanceCurrentFrame( particle.m_currentAnimationInstance );

		if( frame != instanceFrame )
		{
			// This clamp lets the frame move one way only. Clockwise particles never return to a
			// lower frame, and the others never move to a higher one. A particle whose velocity
			// turns back holds its current frame.
			if( particle.m_isCurveParticleRotatingClockwise )
			{
				if( frame < instanceFrame )
				{
					frame = instanceFrame;
				}
			}
			else
			{
				if( frame > instanceFrame )
				{
					frame = instanceFrame;
				}
			}
			// The instance is restarted at the chosen frame rather than advanced, so the frame
			// follows velocity, not elapsed time.
			particle.m_currentAnimationInstance = particle.m_particleAnimation.startInstanceAtFrame( frame );
		}
	}

	/**
	  * Computes current frame height
	  */
	private static int getCurrentFrameHeight( Particle particle )
	{
		int[] box = new int[4];
		// Entries 1 and 3 of the box give the vertical bounds of the current frame. A new array is
		// allocated on every call.
		particle.m_particleAnimation.computeFrameBoundingBox( Animation.getInstanceCurrentFrame( particle.m_currentAnimationInstance ), particle.m_particleTileset, 0, box, 0 );
		return( box[3] -  box[1] );
	}

	private Particle()
	{
	}

	// Updates a single particle
    private static void updateParticle( Particle particle )
    {
    	// Skip particles whose trajectory delay hasn't elapsed yet
		if( particle.m_physicsData[2] > 0 )
		{
			// While the delay is positive, the whole update is skipped, including the life cycle,
			// so time-to-live only starts counting once the delay is over.
			return;
		}

		// Computes movement of the particle
        particle.m_currentDX = particle.m_physicsData[0] - particle.m_previousPositionX;
        // DX and DY are fixed-point differences from the position stored on the previous update.
        // They are computed before the state switch because curve frame selection reads them.
        particle.m_currentDY = particle.m_physicsData[1] - particle.m_previousPositionY;
        particle.m_previousPositionX = particle.m_physicsData[0];
        particle.m_previousPositionY = particle.m_physicsData[1];


        switch( particle.m_state )
        {
            case Particle.PARTICLE_STATE_ALIVE:
			{
				if( particle.m_behaviorType == BEHAVIOR_TYPE_CURVE )
				{
					updateCurveParticleAnimationFrame( particle );

				}
				else
				{
		        	particle.m_currentAnimationInstance = particle.m_particleAnimation.updateInstance( particle.m_currentAnimationInstance, GameImpl.s_elapsedTimeClamped );
				}

				// Switch to the ground hit animation once the falling particle reaches the floor
				if( particle.m_isUsingGroundHitAnimation )
				{
					// Only a particle moving down can land. A rising particle below the ground
					// level is left alone.
					if( particle.m_currentDY > 0 )
		            {
						// Half the current frame height, converted to fixed point, is added to Y
						// so the test uses the frame's lower half-height, not its anchor. A 10
						// pixel frame adds (10 << 8) / 2 = 1280 before the comparison with the
						// ground level.
						int h = getCurrentFrameHeight( particle );
						h <<= 8;
						h = h / 2;

						h += particle.m_physicsData[1];

		                // hit the floor
		            	if( h >= Physics.s_fpGroundLevel)
		            	{
		            		particle.m_currentAnimationInstance = 1;
		            		// In the ground state skipPhysics returns true, so the physics no
		            		// longer moves the particle and only its ground hit animation updates.
		            		particle.m_state = PARTICLE_STATE_GROUND;
		            		// Every landed particle is snapped to the same ground line before the
		            		// optional random offset is added.
		            		particle.m_physicsData[1] = Physics.s_fpGroundLevel;

		            		// Add some random y offset values to simulate particles on different floor layers
		            		if( particle.m_isTrajectoryRandomized )
		            		{
		            			// The spread comes from entry 21 of the current arena's data. With
		            			// a spread of 20, the offset runs from about -10 to +10 pixels and
		            			// is shifted into fixed point like the position.
		            			particle.m_physicsData[1] += ( MathTools.getRandomInt( 0, IArena.ARENA_DATA[Arena.s_currentArenaId][21] ) - (IArena.ARENA_DATA[Arena.s_currentArenaId][21] / 2) ) << 8;
		            		}

		                    // Ground particles are drawn behind the players
		            		particle.m_isDrawnBehindPlayer = true;
		            	}
		            }
				}
           	}
            break;

            case Particle.PARTICLE_STATE_GROUND:
            {
            	// Use custom animation and tileset pointers where ground collision data is stored
            	particle.m_currentAnimationInstance = particle.m_groundHitAnimation.updateInstance( particle.m_currentAnimationInstance, GameImpl.s_elapsedTimeClamped );
            }
            break;
        }

        // ==========
        // LIFE CYCLE
        // ==========
        switch( particle.m_lifeCycleType )
        {
            // A time-based particle dies once its remaining time drops below 0, so a value of
            // exactly 0 survives one more update. LIFE_CYCLE_TYPE_PERSISTENT has no case: such
            // particles end only through a wall kill, a ground kill or killAllParticles.
            case LIFE_CYCLE_TYPE_TIME_BASED:
            {
            	// Remove elapsed time
            	particle.m_timeToLive = particle.m_timeToLive - GameImpl.s_elapsedTimeClamped;

            	// Check if the the particle have been alive enough time to be destroyed
            	if( particle.m_timeToLive < 0 )
            	{
                	killParticle( particle );
            	}
            }
            break;

            // An instance state of 0 is taken as the end of the animation.
            case LIFE_CYCLE_TYPE_ANIMATION_BASED:
            {
				// Kill particle once its animation is over
            	if( Animation.getInstanceCurrentState( particle.m_currentAnimationInstance ) == 0 )
				{
                   	killParticle( particle );
				}
            }
            break;
        }


        // Kill particles leaving the screen horizontally
        if( particle.m_isWallHitEnabled && particle.m_state != PARTICLE_STATE_DEAD )
        {
        	// Compares the pixel position, after dropping the fixed-point bits, with the camera
        	// bounds. A particle exactly on either edge is kept.
        	if( particle.m_physicsData[0] >> 8 < Camera.getCameraLeft() || particle.m_physicsData[0] >> 8 > Camera.getCameraRight() )
        	{
        		killParticle( particle );
        	}
        }
    }

	/**
	  * Draw actively alive particles that are drawn behind the players
	  */
	public static void drawParticlesBehindPlayer()
	{
		for( int i=0; i<s_particlesPool.length; i++ )
        {
        	Particle particle = s_particlesPool[i];

            // Only draw alive particles
            if( particle != null )
            {
	            if( particle.m_state != PARTICLE_STATE_DEAD)
	            {
	            	// Each live particle is drawn by exactly one of the two passes. Landing sets
	            	// m_isDrawnBehindPlayer, which moves it to this pass.
	            	if( particle.m_isDrawnBehindPlayer )
	            	{
	            		drawParticle( particle );
	            	}
	            }
            }
		}
	}

	/**
	  * Draw actively alive particles that can't be drawn behind the player
	  */
	public static void drawParticlesOverPlayer()
	{
		for( int i=0; i<s_particlesPool.length; i++ )
        {
        	Particle particle = s_particlesPool[i];

            // Only draw alive particles
            if( particle != null )
            {
	            if( particle.m_state != PARTICLE_STATE_DEAD)
	            {
	            	if( !particle.m_isDrawnBehindPlayer )
	            	{
	            		drawParticle( particle );
	            	}
	            }
            }
		}
	}

    private static void drawParticle( Particle particle )
    {
    	// Skip particles whose trajectory delay hasn't elapsed yet
		if( particle.m_physicsData[2] > 0 )
		{
			return;
		}

       	// Converts fixed point to pixels, then to screen space by subtracting the camera's
       	// top-left corner.
       	int positionX = (particle.m_physicsData[0] >> 8);
        int positionY = (particle.m_physicsData[1] >> 8);

        positionX -= Camera.getCameraLeft();
        positionY -= Camera.getCameraTop();

        switch( particle.m_state )
        {
            case PARTICLE_STATE_ALIVE:
			{
            	// Tileset and instance must both be valid
				if( particle.m_particleTileset != null && particle.m_particleAnimation != null )
				{
		        	particle.m_particleAnimation.drawInstance( particle.m_currentAnimationInstance, particle.m_particleTileset, positionX, positionY, 0 );
				}
			}
            break;

            case PARTICLE_STATE_GROUND:
			{
	        	// Use custom animation and tileset pointers where ground collision data is stored
	        	if( particle.m_groundHitTileset != null && particle.m_groundHitAnimation != null )
	        	{
	            	particle.m_groundHitAnimation.drawInstance( particle.m_currentAnimationInstance, particle.m_groundHitTileset, positionX, positionY, 0 );
	        	}
			}
            break;
        }
    }

    /**
     * Landed particles are left out of the physics so they stay where the ground hit put them.
     */
    public boolean skipPhysics()
	{
    	return m_state == PARTICLE_STATE_GROUND;
	}

    public boolean skipAdjustments()
    {
    	return false;
    }
    
	public int getOrientation()
	{
		return 1;
	}

	public int[] getPhysicsData()
	{
		return m_physicsData;
	}

	public boolean getImpactData( int[] data, int dataOffset )
	{
		return false;
	}

	/**
	 * Particles report no collision boxes and no impact data, so they only take part in
	 * environment collisions.
	 */
	public boolean getCollisionBox( int collisionBoxContext, int collisionBoxIndex, int[] dest, int destOffset )
	{
		return false;
	}

	public int getCollisionBoxesCount( int collisionBoxContext )
	{
		return 0;
	}

	/**
	  * Prepares the next trajectory for a particle
	  */
    private static boolean generateRequiredTrajectory( Particle particle, int[] trajectoryData, int offset )
	{
    	// Stop bouncing if all coordinates of the previous trajectory have been null'd
    	if( particle.m_nextTrajectoryWidth == 0 )
    	{
    		// When both next width and height are zero, no trajectory is pending and false is
    		// returned. A trajectory with zero width but a nonzero height, or the reverse, still
    		// counts as pending.
    		if( particle.m_nextTrajectoryHeight == 0 )
    		{
    			return false;
    		}
    	}

		// Store last trajectory information (if the particle has to bounce again)
		particle.m_previousTrajectoryWidth = particle.m_nextTrajectoryWidth;
		particle.m_previousTrajectoryHeight = particle.m_nextTrajectoryHeight;
		particle.m_previousTrajectoryDuration = particle.m_nextTrajectoryDuration;

		// Randomize trajectory
		if( particle.m_bounceNumber == 0 && particle.m_isTrajectoryRandomized )
		{
			// The previous values were saved just above, before this shift, so bounces halve the
			// unshifted trajectory. Only the first trajectory is shifted, because m_bounceNumber
			// is 0 only before the first bounce. The shift is getRandomInt(0, 24) - 12, so a width
			// of 48 becomes roughly 36 to 60.
			int randomShift = MathTools.getRandomInt( 0, RANDOM_TRAJECTORY_SHIFT ) - RANDOM_TRAJECTORY_SHIFT / 2;

			particle.m_nextTrajectoryWidth = particle.m_nextTrajectoryWidth + randomShift;

			randomShift = MathTools.getRandomInt( 0, RANDOM_TRAJECTORY_SHIFT ) - RANDOM_TRAJECTORY_SHIFT / 2;

			particle.m_nextTrajectoryHeight = particle.m_nextTrajectoryHeight + randomShift;
		}

		// Layout handed to the physics: entry 0 is the trajectory type, 1 the delay, 2 the
		// duration, 3 the width and 4 the height. Width and height use the same 8-bit fixed point
		// as the positions, so a width of 24 is written as 6144.
		trajectoryData[ offset + 0 ] = particle.m_physicsData[7];    // Trajectory type
		trajectoryData[ offset + 1 ] = 0;
		trajectoryData[ offset + 2 ] = particle.m_nextTrajectoryDuration;                        // Duration
		trajectoryData[ offset + 3 ] = particle.m_nextTrajectoryWidth << 8;
		trajectoryData[ offset + 4 ] = particle.m_nextTrajectoryHeight << 8;
		trajectoryData[ offset + 1 ] = particle.m_nextTrajectoryDelay;

		// Update an animation that has special frames (for curves that can be rotated, etc)
		if( particle.m_behaviorType == BEHAVIOR_TYPE_CURVE)
		{
			// Curve particles start at one end of their frame range, depending on direction. A
			// positive width starts at frame 0 and turns clockwise. A zero or negative width
			// starts at the last frame. updateCurveParticleAnimationFrame reads this flag.
			if( particle.m_nextTrajectoryWidth > 0 )
			{
				particle.m_isCurveParticleRotatingClockwise = true;
				particle.m_currentAnimationInstance = particle.m_particleAnimation.startInstanceAtFrame( 0 );
			}
			else
			{
				particle.m_isCurveParticleRotatingClockwise = false;
				particle.m_currentAnimationInstance = particle.m_particleAnimation.startInstanceAtFrame( particle.m_particleAnimation.getNbFrames() - 1 );
			}
		}

		// Null all next trajectory coordinates
		particle.m_nextTrajectoryWidth = particle.m_nextTrajectoryHeight = 0;
		// The next width and height were just zeroed, so the following request returns false
		// unless addNextBounce refills them. Resetting the previous position keeps the first DX
		// and DY of the new trajectory from including movement made before it.
		particle.m_previousPositionX = particle.m_physicsData[0];
		particle.m_previousPositionY = particle.m_physicsData[1];

		return true;
	}

	public boolean getRequiredTrajectory( int[] trajectoryData, int offset )
	{
		return generateRequiredTrajectory( this, trajectoryData, offset );
	}

    /**
     * Prepares the next, halved bounce of the particle
     * @param particle the bouncing particle
     * @return false once the maximum number of bounces has been reached
     */
    private static boolean addNextBounce( Particle particle)
    {
        if( particle.m_bounceNumber < NUMBER_OF_BOUNCES)
        {
            particle.m_bounceNumber++;

            // Each bounce halves the saved trajectory. The height uses its absolute value, so a
            // bounce always has a positive height whatever the sign of the first arc. With
            // NUMBER_OF_BOUNCES at 2, a 48 by 96 arc over 1200 ms is followed by 24 by 48 over 600
            // ms, then 12 by 24 over 300 ms, and then no more.
            particle.m_nextTrajectoryWidth = (short)(particle.m_previousTrajectoryWidth/2);
            particle.m_nextTrajectoryHeight = (short)((Math.abs(particle.m_previousTrajectoryHeight)/2));
            particle.m_nextTrajectoryDuration = (short)((particle.m_previousTrajectoryDuration/2));
            // A bounce always uses trajectory type 5, whatever type the particle was created with.
            particle.m_physicsData[7] = 5;

    		return true;
   		}
    	else
    	{
            // Particle has reached it's max number of bounces.
    		return false;
    	}
    }

	public int onHit( ICollidable other, int[] impactData, int[] attackData )
	{
        return 0;
	}

	public void onEnvironmentCollided( int collisionType )
	{
		switch( collisionType )
		{
			// Only ground collisions (type 8) are handled; all other types are ignored.
			case 8:		// Ground collision
        	{
        		m_isOnGround = true;
        		if( m_isBouncing )
            	{
        			if( addNextBounce( this ))
            		{
            			// A bounce was queued, so the particle counts as airborne for its next
            			// trajectory.
            			m_isOnGround = false;
                	}
            		else
            		{
		        		// After the last bounce the flag is cleared, so later ground collisions
		        		// take the non-bouncing branch, where m_isGroundHitKilling decides whether
		        		// the particle dies.
		        		m_isBouncing = false;               // Particle has reached it's max number of bounces.
		            	m_currentAnimationInstance = 0;
            		}
            	}
            	else	// Non-bouncing particles
            	{
		            // Kills particle if it has this flag on ground collision
		            if( m_isGroundHitKilling )
		            {
		            	killParticle(this);
		            }
            	}
        	}
        	break;
		}
	}

	public boolean isOnGround()
	{
		return m_isOnGround;
	}

	public boolean isNextToWall()
	{
		return false;
	}

	public void executeQueueState() {}

	public void onAttackConnected( ICollidable other, int[] impactData )
	{
	}

	/// Loads up tileset and animation data for a particle effect
	public static void loadFlamesResources()
	{
		// If any of the three is missing, all three are reloaded.
		if( s_flameTileset == null || s_flameAnimation1 == null || s_flameAnimation2 == null  )
        {
            try
            {
            	s_flameTileset = FileManager.createTileset( 134217835 );

            	s_flameAnimation1 = Animation.loadAnimation( 134217755, 0 );
            	s_flameAnimation2 = Animation.loadAnimation( 134217756, 0 );
            }
            catch (IOException e){}
        }
	}

	public static void launchScorpionFireballEffect( int startX, int startY, int endX, int endY, int logicalDuration, int deltaFloor, int timeToLive )
	{
		// Mapping: endX - startX is the width, startY - endY the height, timeToLive the
		// trajectory duration, deltaFloor the start delay and logicalDuration the life time.
		createParticle( startX, startY, endX - startX, startY - endY, timeToLive, deltaFloor, 2, Particle.LIFE_CYCLE_TYPE_TIME_BASED, logicalDuration, BEHAVIOR_TYPE_LOOP_FORWARD,
				false, false, false, false, false, false, s_flameTileset, s_flameAnimation1, s_flameTileset, s_flameAnimation1 );
	}

	public static void launchSubzeroIceBreathEffect( int startX, int startY, int endX, int endY, int logicalDuration, int deltaFloor, int timeToLive )
	{
		// Same mapping as the fireball.
		createParticle(startX, startY, endX - startX, startY - endY, timeToLive, deltaFloor, 2, Particle.LIFE_CYCLE_TYPE_TIME_BASED, logicalDuration, BEHAVIOR_TYPE_LOOP_FORWARD,
				false, false, false, false, false, false, s_iceMystTileset, s_iceMystAnimation, s_iceMystTileset, s_iceMystAnimation );
	}

	/// Loads up tileset and animation data for a particle effect
	public static void loadIceParticlesResources()
	{
		if( s_iceTileset == null || s_iceAnimations == null  )
        {
            try
            {
		        // Allocates tileset
            	int[] tilesetData = ICE_PARTICLES_DECLARATIONS;
            	Tileset tempTileset = FileManager.createTileset(tilesetData[0]);

            	// Allocates animations
            	Animation[] tempAnimations = new Animation[(tilesetData.length-1)/2];

				// Entry 0 is the tileset id and the rest are (animation id, parameter) pairs, so i
				// / 2 maps i = 1, 3, 5 to slots 0, 1, 2. The ice table's 17 values give 8
				// animations.
				for( int i=1; i<tilesetData.length; i+=2 )
            	{
            		tempAnimations[i/2] = Animation.loadAnimation( tilesetData[i], tilesetData[i+1] );
            	}

            	// The statics are assigned only after every load succeeds, so a failed load leaves
            	// them null and the next call tries again.
            	s_iceTileset = tempTileset;
				s_iceAnimations = tempAnimations;
            }
            catch (IOException e){}
        }
	}

	/// Loads up tileset and animation data for a particle effect
	public static void loadBodyPartsResources()
	{
		if( s_bodyMembersTileset == null || s_bodyMembersAnimations == null  )
        {
            try
            {
		        // Allocates tilesets
            	int[] tilesetData = BODY_PARTS_DECLARATIONS;
            	Tileset tempTileset = FileManager.createTileset(tilesetData[0]);

            	// Allocates animations
            	Animation[] tempAnimations = new Animation[(tilesetData.length-1)/2];

				// Same layout as the ice table; its 23 values give 11 body part animations.
				for( int i=1; i<tilesetData.length; i+=2 )
            	{
            		tempAnimations[i/2] = Animation.loadAnimation( tilesetData[i], tilesetData[i+1] );
            	}

            	s_bodyMembersTileset = tempTileset;
				s_bodyMembersAnimations = tempAnimations;
            }
            catch (IOException e){}
        }
	}

	/// Loads up tileset and animation data for a particle effect
	public static void loadIceBreathResources()
	{
		if( s_iceMystTileset == null || s_iceMystAnimation == null  )
        {
            try
            {
		        // Allocates tilesets
            	s_iceMystTileset = FileManager.createTileset(134217837);
            	s_iceMystAnimation = Animation.loadAnimation(134217758, 0);
            }
            catch (IOException e){}
        }
	}

	/**
	  * Launches an egress of ice particles
	  */
	public static void launchIceExplosion( int startX, int startY )
	{
		// Five passes over all ice animations, each pass with its own horizontal offset. With 8
		// animations this requests 40 particles out of the 50-slot pool.
		for( int k= 0; k<ICE_EXPLOSION_PASSES_COUNT; k++ )
		{
			for( int i=0; i<s_iceAnimations.length; i++ )
			{
				// Horizontal offset of this pass
				int offset = 0;

				switch( k )
				{
					case 0:
					{
						offset = ICE_EXPLOSION_DELTA_X_1;
					}
					break;

					case 1:
					{
						offset = ICE_EXPLOSION_DELTA_X_2;
					}
					break;

					case 2:
					{
						offset = ICE_EXPLOSION_DELTA_X_3;
					}
					break;

					case 3:
					{
						offset = ICE_EXPLOSION_DELTA_X_4;
					}
					break;

					case 4:
					{
						offset = ICE_EXPLOSION_DELTA_X_5;
					}
					break;
				}

				// Within a pass, each ice animation starts 7 pixels above the previous one.
				int diffY = -i * ICE_EXPLOSION_DELTA_Y;

				// The horizontal extent is random between -48 and 48, and the height between 120
				// and 165. The duration is the height times 7, so a height of 120 lasts 840 ms.
				int x = MathTools.getRandomInt( 0, ICE_EXPLOSION_WIDTH ) - ( ICE_EXPLOSION_WIDTH / 2 );
				int y = MathTools.getRandomInt( ICE_EXPLOSION_Y_MIN, ICE_EXPLOSION_Y_MAX );

				// Persistent, with wall and ground kills off: after up to NUMBER_OF_BOUNCES
				// bounces these shards stay until killAllParticles removes them.
				createParticle( startX + offset, startY + diffY, x, y, y * ICE_EXPLOSION_TIMER_MULTIPLIER, 0, 5, Particle.LIFE_CYCLE_TYPE_PERSISTENT, 0, BEHAVIOR_TYPE_LOOP_FORWARD,
						true, false, false, false, true, false, s_iceTileset, s_iceAnimations[i], s_iceTileset, s_iceAnimations[i] );
			}
		}
	}

	/**
	  * Launches an egress of particles
	  */
	public static void launchFullBodyMembersExplosion( int startX, int startY )
	{
		// Eleven members plus the seven particles of the uppercut effect, so this explosion asks
		// for 18 slots.
		for( int i=0; i<s_bodyMembersAnimations.length; i++ )
		{
			// Alternate the starting side of the members
			int offset = i % 2 == 0 ? -BODY_MEMBERS_EXPLOSION_WIDTH / 2 : BODY_MEMBERS_EXPLOSION_WIDTH / 2;

			// DELTA_Y is -4, so -i * -4 places each member 4 pixels lower than the previous one.
			// The horizontal offsets alternate between -12 and 12 pixels.
			int diffY = -i * BODY_MEMBERS_EXPLOSION_DELTA_Y;
			int x = MathTools.getRandomInt( 0, ICE_EXPLOSION_WIDTH ) - ( ICE_EXPLOSION_WIDTH / 2 );
			int y = MathTools.getRandomInt( ICE_EXPLOSION_Y_MIN, ICE_EXPLOSION_Y_MAX );

			createParticle( startX + offset, startY + diffY, x, y, y*ICE_EXPLOSION_TIMER_MULTIPLIER, 0, 5, Particle.LIFE_CYCLE_TYPE_PERSISTENT, 0, BEHAVIOR_TYPE_LOOP_FORWARD,
					true, false, false, false, true, false, s_bodyMembersTileset, s_bodyMembersAnimations[i], s_bodyMembersTileset, s_bodyMembersAnimations[i] );
		}

		// Uppercut blood burst above the explosion point
		launchParticleEffect( Particle.PARTICLE_EFFECT_UPPERCUT, startX, startY-65, 0 );
	}

	/**
	  * Launches an egress of particles
	  */
	public static void launchFullBodyMembersExplosionCyrax( int startX, int startY )
	{
		// For all member locations
		for( int i=0; i<s_bodyMembersAnimations.length; i++ )
		{
			int randomVar = MathTools.getRandomInt( 0, BODY_MEMBERS_EXPLOSION_WIDTH_CYRAX );

			int y = MathTools.getRandomInt( ICE_EXPLOSION_Y_MIN, ICE_EXPLOSION_Y_MAX );
			int duration = y*ICE_EXPLOSION_TIMER_MULTIPLIER;

			int direction = MathTools.getRandomInt( 0, 1 );

			int x;

			// Add extra random to X offset to each projectile
			if( direction > 0 )
			{
				// WIDTH_CYRAX is 24 / 4 = 6. With the push added below, the width ends between 30
				// and 36 pixels on the chosen side.
				x = randomVar + BODY_MEMBERS_EXPLOSION_WIDTH_CYRAX;
			}
			else
			{
				x = -randomVar - BODY_MEMBERS_EXPLOSION_WIDTH_CYRAX;
			}

			// Push the projectile further out in its direction
			x += direction > 0 ? BODY_MEMBERS_EXPLOSION_WIDTH : -BODY_MEMBERS_EXPLOSION_WIDTH;

			// Starts are staggered: member i waits i * 100 ms, so the eleventh leaves 1000 ms
			// after the first.
			createParticle( startX, startY, x, y, duration, i * 100, 5, Particle.LIFE_CYCLE_TYPE_PERSISTENT, 0, BEHAVIOR_TYPE_LOOP_FORWARD,
					true, false, false, false, true, false, s_bodyMembersTileset, s_bodyMembersAnimations[i], s_bodyMembersTileset, s_bodyMembersAnimations[i] );
		}
	}

	/**
	  * Kills all particles in the game
	  */
	public static void killAllParticles()
	{
		if( s_particlesPool == null )
		{
			return;
		}
		for( int i=0; i<s_particlesPool.length; i++ )
		{
			if( s_particlesPool[i] != null )
			{
				if( s_particlesPool[i].m_state != PARTICLE_STATE_DEAD )
				{
					killParticle( s_particlesPool[i] );
				}
			}
		}
	}
}
