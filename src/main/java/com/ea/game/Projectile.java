/*
 * Runs a fixed pool of eight projectiles that are spawned, moved, hit-tested and drawn in
 * fixed-point world coordinates, with one 1/256 px unit per step. createProjectile takes the first
 * slot that is not active, fills it and activates it, which registers it with Physics. Each frame,
 * updateProjectiles first moves CLEANING slots to INACTIVE and then steps every active slot
 * through its state machine and animation. Collision callbacks (onAttackHit, onAttackBlocked)
 * switch a projectile to COLLIDED or BLOCKED, and deactivate returns it to the pool. Tilesets and
 * animations are shared per projectile id in static arrays, loaded separately through
 * loadProjectileResources.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;

import java.io.IOException;

public class Projectile implements ICollidable
{
	// internal variables
    private static Animation[][]     	s_anims;
	private static Tileset[]			s_tilesets;
	public int				 			m_animInstance;
	private int				 		 	m_animId;
	int 					 		 	m_state;
	private int							m_stateTimer;
	/**
	 * Also set while CLEANING, so hit and block callbacks arriving after deactivation return early
	 * and never reach the cleared m_owner.
	 */
	private boolean				 	 	m_attackConnected; //true once the projectile has hit or been blocked, or while it is being cleaned up
	
	public static final int PROJECTILE_STATE_MOVING     = 0;
	public static final int PROJECTILE_STATE_COLLIDED   = 1;
	public static final int PROJECTILE_STATE_BLOCKED    = 2;
	public static final int PROJECTILE_STATE_STARTING   = 3;
	
	public int 							m_orientation; ;
	
	//we have a pool, so the projectiles don't have a destructor that's called, that's why we need this parameter
	//everytime we try to access this object, we first need to make sure its active. This is checked in the isActive() method
	public static final int   POOL_STATE_INACTIVE =  0;
	public static final int   POOL_STATE_LOADING  =  1;
	public static final int   POOL_STATE_ACTIVE   =  2;
	public static final int   POOL_STATE_CLEANING =  3;
	
	private int				  m_poolState = POOL_STATE_INACTIVE;	
	private static Projectile[]    s_pool;
	public static final int        MAX_PROJECTILES_IN_POOL = 8;
	int 					  m_projectileId;
	private int				  m_previousState;
	private int				  m_poolStateTimer;
	int 					  m_currentLoadingStep;
	private int				  m_poolIndex;
	private int				  m_collidableGroupId;
	/**
	 * Index 0 is x and index 1 is y, both shifted left by 8; for example, pixel 100 is stored as
	 * 25600.
	 */
	public int[]			  m_physicsData = new int[11];
	Fighter 				  m_victim;
	public Fighter 				  m_owner;
	private boolean 			  m_toggleBlink;
	private int				  m_launchedBloodEffects;
	  
	public static final int PROJECTILE_ANIM_MOVING   = 0;
	public  static final int PROJECTILE_ANIM_COLLIDED = 1;
	public  static final int PROJECTILE_ANIM_STARTING  = 2;
	public static final int PROJECTILE_ANIM_DRAGGING = 3;
	public static final int PROJECTILE_ANIMS_COUNT    = 4;
	/**
	 * Milliseconds of STARTING state before the starting attack box is reported.
	 */
	private static final int TIMER_ATK_BOX_STATE_STARTING = 130;
	public static final int ORIENTATION_FACING_RIGHT = 1;
	public static final int ORIENTATION_FACING_LEFT  = -1;
	
	
	private Projectile()
	{
		
	}
	
	/**
	 * Requires the pool to exist, via initPool or the first updateProjectiles or drawProjectiles
	 * call, or s_pool[i] throws. Returns null when all eight slots are active. The id must be set
	 * before initPoolState(ACTIVE), because that call picks STARTING or MOVING from
	 * m_projectileId.
	 */
	public static Projectile createProjectile(int projectileType, int startX, int startY, int orientation, int collidableGroupId, Fighter owner)
	{
		Projectile projectile = null;
		int numberOfActiveProjectiles = 0;
		for (int i = 0; i < MAX_PROJECTILES_IN_POOL; ++i)
		{
			if (!s_pool[i].isActive())
			{
				projectile = s_pool[i];
				projectile.setPoolIndex(i);	
				projectile.setProjectileId(projectileType);
				projectile.setCollidableGroupId(collidableGroupId);
				projectile.setPosition(startX, startY);
				projectile.setOrientation(orientation);
				projectile.setOwner(owner);
				projectile.initPoolState(POOL_STATE_ACTIVE);
				
				return projectile;
			}
		}
		return projectile;
	}
	
	private void setOwner(Fighter owner) 
	{
		m_owner = owner;
	}
	
	private void setOrientation(int orientation)
	{
		m_orientation = orientation;
	}


	public void setCollidableGroupId(int i) 
	{
		m_collidableGroupId = i;
	}
	
	public int getCollidableGroupId()
	{
		return m_collidableGroupId;
	}


	private void setPoolIndex(int i) 
	{
		m_poolIndex  = i;
	}


	private void setProjectileId(int id)
	{
		m_projectileId = id;
	}


	public void setPosition(int x, int y) 
	{
		m_physicsData[0] = x << 8;
		m_physicsData[1] = y << 8;
	}

	/**
	 * Per-id arrays have seven slots, so projectile ids must be 0 to 6. The animation inner arrays
	 * are allocated here with four entries each.
	 */
	public static void initPool() 
	{
		s_pool = new Projectile[MAX_PROJECTILES_IN_POOL];
		//one slot per projectile id
		s_anims = new Animation[7][PROJECTILE_ANIMS_COUNT];
		s_tilesets =  new Tileset[7];
		for (int i = 0;  i < s_pool.length; ++i)
		{
			s_pool[i] = new Projectile();
		}		
	}

	void initPoolState(int newState) 
	{
		// cleanupPoolState has no cases yet, so this call currently does nothing.
		cleanupPoolState(m_poolState);		
		switch (newState)
		{
			case POOL_STATE_ACTIVE:
				//IMPORTANT! If you need to set any dynamic values in the object, do it directly after calling this method
				//Otherwise these values will be overwritten!
				m_attackConnected = false;
				// Ids 1, 3, 4 and 5 open with a starting animation and wait for the owner's throw
				// before moving; ids 0, 2 and 6 move at once.
				if (m_projectileId == 3 || m_projectileId == 5 || m_projectileId == 4 || m_projectileId == 1)
				{
					initState(PROJECTILE_STATE_STARTING);
				}
				else
				{
					initState(PROJECTILE_STATE_MOVING); //by default projectiles are set in moving state mode
				}
				Physics.addCollidable(this, this.getCollidableGroupId());
			break;
			case POOL_STATE_CLEANING:
				m_attackConnected = true; //if we deactivate the projectile ==> make sure that  not a single hit event will be received for it by setting this flag to true
				Physics.removeCollidable(this, this.getCollidableGroupId());
				m_owner = null;
			break;
			default:
		}
		// The pool timer restarts on every transition, including CLEANING to INACTIVE.
		m_poolStateTimer = 0;
		m_poolState = newState;
	}
		
	
	/**
	 * A slot deactivated during a frame stays in CLEANING until the next call here, which frees
	 * it. Until then isActive is false, so it is neither updated nor drawn.
	 */
	private void updatePoolState() 
	{
		switch (m_poolState)
		{
			case POOL_STATE_CLEANING:			
				initPoolState(POOL_STATE_INACTIVE);
			break;
		}
		switch (m_poolState)
		{
			default:
		}
	}
	
	public static boolean resourcesForProjectileLoaded(int projId)
	{		
		 // initPool already allocates every s_anims[projId] row and cleanupAnimations only nulls
		 // its entries, so after initPool the result follows the tileset entry.
		 return !(s_tilesets[projId] == null || s_anims[projId] == null);
	}
	
	public static void loadProjectileResources(int	projectileId)
	{
		loadMainTileset(projectileId);
		loadCommonAnimations(projectileId);
	}
	
	public static void cleanupProjectileResources(int projectileId)
	{

		cleanupMainTileset(projectileId);
		cleanupAnimations(projectileId);
	}	
	
	private void cleanupPoolState(int poolState)
	{
		switch (poolState)
		{
			default:
		}
	}
	
	public static void releasePool()
	{
		s_pool = null;
		s_tilesets = null;
		s_anims = null;
	}
	
	public static void updateProjectiles()
	{
		if (s_pool == null)
		{
			initPool();
		}
		for (int i = 0; i < s_pool.length; i++)
		{
			s_pool[i].updatePoolState();
			if (s_pool[i].isActive())
			{
				s_pool[i].update();
			}
		}
	}

	public void playNewAnim(int id) 
	{
		m_animId = id;
		m_animInstance = 1;
	}
	
	
	public static void drawProjectiles(SDKGraphics g) 
	{
		if (s_pool == null)
		{
			initPool(); //a draw can come before the first update
		}
		for (int i = 0; i < s_pool.length; i++)
		{	
			if (s_pool[i].m_poolState == POOL_STATE_ACTIVE)
			{			
				s_pool[i].draw(g);
			}
		}
	}

	public static boolean loadMainTileset(int projectileId)
	{
		int rsc = getTilesetDeclaration(projectileId);
		try 
		{
			s_tilesets[projectileId] = FileManager.createTileset(rsc, false);
		} 
		catch (IOException e) 
		{
			// The boolean reports failure: true only when the tileset load throws IOException,
			// false on success.
			return true;
		}
		return false;
	}
	
	private static void cleanupMainTileset(int projectileId)
	{
		s_tilesets[projectileId]= null;
	}


	public static int getTilesetDeclaration(int projectileId)
	{
		return IProjectile.PROJECTILES_TILESETS_DECLARATIONS[projectileId];
	}

	public static boolean loadCommonAnimations(int projectileId) 
	{
		int[] declarations = getAnimationsDeclarations(projectileId);
		int errorCode = 0;
		try
		{
			// Replaces the row from initPool with one sized to the declarations; for example, 8
			// ints give 4 animations. Any exception is swallowed, leaving later entries null, and
			// false is returned either way.
			s_anims[projectileId] = new Animation[declarations.length / 2];
			for (int i = 0; i < declarations.length; i += 2)
			{				
				// declarations come in pairs, one pair per animation
				int header = declarations[i];
				int data = declarations[i + 1];
				s_anims[projectileId][i / 2] = Animation.loadAnimation(header, data);
			}
		} catch  (Exception e) 
		{
		}
		return false;
	
	}

	private static void cleanupAnimations(int projectileId) 
	{
		int[] declarations = getAnimationsDeclarations(projectileId);
		int errorCode = 0;
		// Entries are nulled but the row itself is kept, so its length still bounds
		// getCurrentAnimation.
		for (int i = 0; i < declarations.length; i += 2) {
			s_anims[projectileId][i/2] = null;
		}
		
	}

	public static int[] getAnimationsDeclarations(int mapId)
	{
		return IProjectile.PROJECTILES_ANIMATIONS_DECLARATIONS[mapId];
	}
	

	public void update()
	{
		updateState(); //physics stuff and collision data management
		updateAnimation();
	}


	void initState(int newState)
	{
		cleanupState(m_state);		
		switch (newState)
		{
			case PROJECTILE_STATE_MOVING:
				// Id 4 starts its moving animation on its last frame instead of from the
				// beginning.
				if (m_projectileId == 4)
				{
					playNewAnimAtTheEnd(PROJECTILE_ANIM_MOVING);
				}
				else
				{
					playNewAnim(PROJECTILE_ANIM_MOVING);
				}
			break;				
			case PROJECTILE_STATE_COLLIDED:
				// Ids 4 and 6 explode at the victim's x and deactivate at once, returning before
				// m_state is set, so they never stay in COLLIDED. m_victim must already be set.
				if (m_projectileId == 4 || m_projectileId == 6)
				{
					Particle.launchExplosion(m_victim.getX(), getY(), false, false);
					deactivate();
					return;
				}
				m_launchedBloodEffects = 0;
				playNewAnim(PROJECTILE_ANIM_COLLIDED);
				
				if (m_projectileId == 2)
				{
					launchBloodEffect();
				}
				else if (m_projectileId == 3)
				{
					// Replaces the collided animation just started and puts the victim into the
					// net state, which updateState then watches.
					playNewAnim(PROJECTILE_ANIM_DRAGGING);
					setPosition(m_victim.getX(), m_victim.getY() -9);
					m_victim.initState(Fighter.FIGHTER_STATE_IN_NET);
				}
				else if (m_projectileId == 1)
				{
					setPosition(m_victim.getX(), getY());
				}
				else if(m_projectileId == 5)
				{
					Particle.launchPurpleBloodExplosion(m_victim.getX(), m_victim.getY() - 58);
				}
			break;
			case PROJECTILE_STATE_BLOCKED:
				// Every branch here returns after setting the same fields the shared tail would
				// set; ids 4 and 6 instead explode and deactivate like in COLLIDED.
				if (m_projectileId == 0)
				{
					playNewAnimAtTheEnd(PROJECTILE_ANIM_MOVING);
					m_stateTimer = 0;
					m_previousState = m_state;
					m_state = newState;
					return;				
				}
				else if (m_projectileId == 3)
				{
						playNewAnim(PROJECTILE_ANIM_COLLIDED);
						m_stateTimer = 0;
						m_previousState = m_state;
						m_state = newState;
						return;				
				}
				else if (m_projectileId == 4 || m_projectileId == 6)
				{
					Particle.launchExplosion(m_victim.getX(), getY(), false, false);
					deactivate();
					return;
				}
				else 
				{
					playNewAnim(PROJECTILE_ANIM_COLLIDED);
					m_stateTimer = 0;
					m_previousState = m_state;
					m_state = newState;
					return;				
				}
			case PROJECTILE_STATE_STARTING:
				playNewAnim(PROJECTILE_ANIM_STARTING);
			break;
						
		}
		m_stateTimer = 0;
		m_previousState = m_state;
		m_state = newState;
	}
	
	public void playNewAnimAtTheEnd(int newAnimId) 
	{
			m_animId = newAnimId;

			Animation anim = getCurrentAnimation();	
			// Creates an instance at the total duration and the last frame index; for example, a
			// 5-frame animation starts at frame 4. A current animation must exist, or anim is null
			// here.
			m_animInstance = anim.createInstance(anim.getTotalDuration(), anim.getNbFrames() -1, 1);

	}

	public Animation getCurrentAnimation()
	{
		// The id is bounds-checked against the loaded row, but the row for m_projectileId is
		// assumed non-null.
		if (s_anims != null && m_animId >= 0 && m_animId < s_anims[m_projectileId].length) 
			return s_anims[m_projectileId][m_animId];
		return null;
	} 

	public void updateAnimation()
	{
		Animation anim = getCurrentAnimation();
		if (anim != null)
		{
			m_animInstance = anim.updateInstance(m_animInstance, GameImpl.s_elapsedTimeClamped);
		}		
	}

	public boolean animationFinished() 
	{
		// An instance state of 0 is treated as finished.
		return Animation.getInstanceCurrentState(m_animInstance) == 0;
	}
	
	private void updateState()
	{
		// The timer counts the clamped elapsed time, and speeds below are scaled per 1000 of it.
		m_stateTimer+= GameImpl.s_elapsedTimeClamped;
		switch (m_state) {		
			case PROJECTILE_STATE_BLOCKED:
				if (m_projectileId == 0)
				{
					if (m_stateTimer > 500)
					{
						deactivate();
					}
				}
				else if (m_projectileId == 2)
				{
					if (m_stateTimer < 1500)
					{
						// Drifts back against the orientation at 0x12000/256 = 288 px per second
						// and upward at 0xf000/256 = 240 px per second, for 1500 time units before
						// deactivating.
						translate((-1)*(m_orientation * 0x12000*GameImpl.s_elapsedTimeClamped /1000), (-1) * (0xf000 * GameImpl.s_elapsedTimeClamped /1000));	
					}
					else 
					{
						deactivate();
					}
				}
				else
				{
					if (animationFinished())
					{
						deactivate();
					}
				}
			break;
			case PROJECTILE_STATE_COLLIDED:
				if (m_projectileId == 0) //sticks to the victim
				{
					if (m_victim != null  && m_victim.m_state == Fighter.FIGHTER_STATE_HARPON_CAUGHT)
					{
						if (m_stateTimer > 1500)
						{
							deactivate();
						}					
					}
					else
					{
						// This changes m_state before the physics switch below, so the copy from
						// m_victim there is skipped once the victim has left the caught state.
						initState(PROJECTILE_STATE_BLOCKED);
					}
				}		
				else if (m_projectileId == 1)
				{
					if (animationFinished())
					{
						deactivate();
					}
				}
				else if (m_projectileId == 3)
				{
					if (m_victim == null  || m_victim.m_state != Fighter.FIGHTER_STATE_IN_NET)
					{
						m_victim = null;
						initState(PROJECTILE_STATE_BLOCKED);
					}
				}
				else if (m_projectileId == 2)
				{
					// Launches at most two more effects, one each time the timer passes a multiple
					// of 400. For example, timer 450 gives 1 > 0, so count becomes 1, and timer
					// 820 gives 2 > 1, so count becomes 2. With the one launched in initState,
					// that makes three.
					if (m_stateTimer / 400 > m_launchedBloodEffects && m_launchedBloodEffects < 2)
					{
						launchBloodEffect();
						m_launchedBloodEffects++;
					}
					//now update new position
					if (m_stateTimer < 1500 - 750)
					{
						setPosition(m_victim.getX() + m_victim.m_orientation * 7, getPositionY());
					}
					else if (m_stateTimer < 1500)
					{
						
						translate((-1)*(m_orientation * 0x12000*GameImpl.s_elapsedTimeClamped /1000), (-1) * (0xf000 * GameImpl.s_elapsedTimeClamped /1000));	
					}
					else
					{
						deactivate();
					}
				}
				else if (m_projectileId == 5)
				{
					if (animationFinished())
					{
						deactivate();
					}
				}
			break;
			
			case PROJECTILE_STATE_MOVING:
				if (m_stateTimer > 1500)
				{
					deactivate();
				}
			break;
			case PROJECTILE_STATE_STARTING:
				// A starting projectile only survives while its owner stays in the projectile
				// state; if the owner is interrupted, the projectile is dropped.
				if (m_owner == null || m_owner.m_state != Fighter.FIGHTER_STATE_PROJECTILE)
				{
					deactivate();
				}
				else
				{
					if (animationFinished())
					{
						initState(PROJECTILE_STATE_MOVING);
					}
				}
			break;
		}
		
		//physics
		switch (m_state) {		
			case PROJECTILE_STATE_COLLIDED:
				if (m_projectileId == 0)
				{
					// Locks onto the victim's fixed-point position, 0x4000 units (64 px) higher.
					m_physicsData[0] = m_victim.getPhysicsData()[0] ;
					int  translation =  - (0x4000);
					m_physicsData[1] = m_victim.getPhysicsData()[1] + translation ;
				}
				else if (m_projectileId == 3)
				{
					//make the projectile stick to the victim while dragging it
					if (m_victim != null)
					{
						// Pushes the victim by this projectile's speed. Because getFPSpeed for id
						// 3 goes negative in COLLIDED, the pull reverses direction after about 554
						// time units.
						Physics.forceMovement(m_victim, m_orientation * getFPSpeed()*GameImpl.s_elapsedTimeClamped /1000, 0);	
						setPosition(m_victim.getX(), m_victim.getY() -9);
					}			
				}
			break;
			case PROJECTILE_STATE_MOVING:
				// At the default 0xf000 and an elapsed 33, this gives 61440*33/1000 = 2027 units,
				// about 7.9 px.
				translate((m_orientation * getFPSpeed()*GameImpl.s_elapsedTimeClamped /1000), 0);	
			break;
		}
		
	}
	
	private int getX() 
	{
		return (m_physicsData[0] >> 8);
	}

	private int getY() {
		return (m_physicsData[1] >> 8);
	}

	private void launchBloodEffect()
	{
		// Effect 2 is used when facing right and effect 1 otherwise; the last argument is 1 only
		// for a victim whose fighter id is 5.
		Particle.launchParticleEffect(m_orientation > 0 ? 2 : 1, getPositionX(), getPositionY(), (m_victim.m_fighterId == 5)? 1 : 0);
	}
	
	public void forceAnimationFrame(int animId, int newFrame)
	{
		m_animId = animId;
		m_animInstance = getCurrentAnimation().startInstanceAtFrame(newFrame);
	}

	public void  translate(int tx, int ty)
	{
		m_physicsData [0] = m_physicsData [0] + tx;
		m_physicsData [1] = m_physicsData [1] + ty;
	}

	private void drawState(SDKGraphics g) 
	{		
		// Converts fixed-point world coordinates to screen pixels relative to the camera.
		int x = (m_physicsData[0] >> 8) - Camera.getCameraLeft();			
		int y = (m_physicsData[1] >> 8) - Camera.getCameraTop();
		
		Animation anim = getCurrentAnimation();
		Tileset tileset = getTileset();
		
		// Toggles on every draw call, so a blinking projectile is drawn on every other frame.
		m_toggleBlink = !m_toggleBlink;//alternates every frame, used for blinking
		
		if (!isBlinking() || m_toggleBlink)
		{
			if (tileset != null  && anim != null) 
			{
				// Flag 4 is passed whenever orientation is not 1.
				int animFlags = (m_orientation == 1) ? 0 : 4;
				anim.drawInstance(m_animInstance, tileset, x, y, animFlags);
			}
		}
	}

	private boolean isBlinking() 
	{
		if (m_projectileId == 0 && m_state == PROJECTILE_STATE_BLOCKED)
		{
			return true;
		}
		return false;
	}

	private Tileset getTileset() 
	{
		return s_tilesets[m_projectileId];
	}

	private void cleanupState(int oldState) 
	{		
	}

	public void draw(SDKGraphics g)
	{
		drawState(g);
	}

	public boolean skipPhysics() 
	{
		return true;
	}


	public int[] getPhysicsData() 
	{
		return m_physicsData;
	}

	public boolean getImpactData(int[] impactData, int index)
	{
		return true;
	}

	/**
	 * Only attack boxes (collidableId 1) exist, and only in STARTING after 130 time units or in
	 * MOVING. On false, box is left unchanged.
	 */
	public boolean getCollisionBox(int collidableId, int nbAttacksConnected, int[]box, int index) 
	{
		int posX = getPositionX();
		int posY = getPositionY();
		short[] boxData = null;


		switch (collidableId) {
			case 1: //attack boxes
				switch (m_state)
				{
					case PROJECTILE_STATE_STARTING:
						if (m_stateTimer > TIMER_ATK_BOX_STATE_STARTING) 
							boxData = IProjectile.PROJECTILES_ATTACKBOXES_STARTING[m_projectileId];
					break;
					case PROJECTILE_STATE_MOVING:
						boxData = IProjectile.PROJECTILES_ATTACKBOXES[m_projectileId];
						break;
				}
			break;				
			default:
		}

		if (boxData != null)
		{
			//mirror the box horizontally when facing left
			box[index+0] = posY + boxData[0];					
			// Writes four ints from index: y top and bottom at 0 and 3, x left and right at 1 and
			// 2.
			box[index+3] = posY + boxData[3];
			if (m_orientation == 1)
			{
				box[index+1] = posX + boxData[1];
				box[index+2] = posX + boxData[2];
			}
			else
			{
				// Mirrors around posX and swaps the ends. For example, offsets 10..30 at x 100
				// give 110..130 facing right and 70..90 facing left.
				box[index + 1] = posX - boxData[2];
				box[index + 2] = posX - boxData[1];		
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public int getCollisionBoxesCount(int collidableId)
	{
		if (collidableId == 1)
		{				
			// STARTING reports one box even in its first 130 time units, when getCollisionBox
			// returns false for it.
			if (m_state == PROJECTILE_STATE_MOVING || m_state == PROJECTILE_STATE_STARTING)
			{
				return 1;
			}
		}
		
		return 0;
	}

	public boolean getRequiredTrajectory(int params[], int id) 
	{
		return false;
	}

	public int onHit(ICollidable defendant, int[] impactData, int[] defendantImpactData)
	{	
		return 0;
	}
	public void onEnvironmentCollided(int segmentType) 
	{
		switch (segmentType) {
			default:
		}
	}

	public boolean isOnGround() 
	{
		return false; //projectiles dont use gravity
	}

	public boolean isNextToWall(){return false;}

	public void executeCueState() {}

	public void onAttackConnected(ICollidable fighter, int[] impactData) 
	{
		
	}

	/**
	 * Only the first hit counts. The victim is stored before initState because COLLIDED reads it.
	 * For ids 4 and 6, initState has already deactivated the projectile, but m_victim is still set
	 * for the victim handling below.
	 */
	public void onAttackHit(Fighter defendant) //impact data not used here
	{
		if (m_attackConnected == false)
		{
			m_victim = defendant;
			
			m_owner.onProjectileHit();
			
			m_attackConnected = true;
			initState(PROJECTILE_STATE_COLLIDED);
			
			if (m_projectileId == 3) 
			{
				//make it stick to the victim
				setPosition(m_victim.getX(), m_victim.getY() -9);
				// Faces the net opposite to the victim's facing, which also sets the direction of
				// the drag in updateState.
				setOrientation (  m_victim.getOrientation() * -1);
			}
			else if (m_projectileId == 5 || m_projectileId == 4 )
			{
				if (m_victim.isOnGround())
				{
					m_victim.initState(Fighter.FIGHTER_STATE_REJECTED);
				}
				else
				{
					m_victim.initState(Fighter.FIGHTER_STATE_AIR_HIT);
					m_victim.applyTrajectory(IFighter.TRAJ_LAUNCHER_HORIZONTAL);
				}
			}
			else if (m_projectileId == 6)
			{
				m_victim.initState(Fighter.FIGHTER_STATE_AIR_HIT);
				m_victim.applyTrajectory(IFighter.TRAJ_LAUNCHER_HORIZONTAL_BIG);
			}
		}
	}

	public void onAttackBlocked( Fighter defendant) //impact data not used here
	{
		// The owner is notified before the flag is set; later blocks or hits on the same
		// projectile are ignored.
		if (m_attackConnected == false)
		{
			m_owner.onProjectileBlocked();
			m_attackConnected = true;
			
			if (m_projectileId == 3)
			{
				m_victim = defendant;
				setPosition(m_victim.getX(), m_victim.getY() -9);
				setOrientation (  m_victim.getOrientation() * -1);
			}
			else if (m_projectileId == 1)
			{
				m_victim = defendant;
				setPosition(m_victim.getX(), getY());
			}
			else if (m_projectileId == 6)
			{
				m_victim = defendant;
				m_victim.initState(Fighter.FIGHTER_STATE_REJECTED);
			}
			else if (m_projectileId == 5 || m_projectileId == 4)
			{
				m_victim = defendant;
				
				// Ids 4 and 5 treat a block as a collision rather than a bounce, so id 4 still
				// explodes.
				initState(PROJECTILE_STATE_COLLIDED);
				return;				
			}
			
			initState(PROJECTILE_STATE_BLOCKED);
		}
	}
	
	public void executeQueueState() 
	{

	}

	public int getPositionX()
	{				
		return (m_physicsData[0] >> 8);
	}
	public int getPositionY()
	{		
		return (m_physicsData[1] >> 8);
	}	
	
	public boolean isLoaded()
	{
		return m_poolState == POOL_STATE_ACTIVE;
	}

	public int getOrientation() 
	{
		return m_orientation;
	}

	public boolean isActive()
	{
		return m_poolState == POOL_STATE_ACTIVE;
	}


	public void deactivate() 
	{
		initPoolState(POOL_STATE_CLEANING);
	}


	public int getDamage() 
	{
		return IProjectile.PROJECTILES_DAMAGE[m_projectileId];
	}

	public int getHitEffect(int projectileOrientation, boolean attackBlocked) 
	{
		switch (m_projectileId) 
		{
			case 0:
				// Only id 0 has a hit effect: 2 when facing left, 1 otherwise, and -1 when
				// blocked.
				return (!attackBlocked) ? (projectileOrientation == ORIENTATION_FACING_LEFT)? 2 : 1   : -1;
		}
		return -1;
	}
	
	public int getFPSpeed() 
	{
		int rampUp = 0;
		switch (m_projectileId)
		{
			case 3:
				//slows down while dragging the victim
				if (m_state == PROJECTILE_STATE_COLLIDED)
				{
					// Ramps linearly over 900 time units. At 0 the speed is 0xc000 (192 px per
					// second); it crosses zero near 554 and reaches -30720 (-120 px per second) at
					// 900.
					rampUp = -0x13800 * Math.min(900, m_stateTimer) / 900;
				}
				
				return 0xc000 +rampUp;
		}
		return 0x0f000;
	}
	
	public boolean skipAdjustments() 
	{
		return false;
	}
	
	public static void killAllProjectiles()
	{
		if (Projectile.s_pool == null)
		{
			return;
		}
		for (int i = 0; i < Projectile.s_pool.length; ++i)
		{
			// Inactive slots also go through CLEANING, including the Physics removal, and return
			// to INACTIVE at the next updateProjectiles.
			Projectile.s_pool[i].initPoolState(POOL_STATE_CLEANING);
		}
	}
	
}
