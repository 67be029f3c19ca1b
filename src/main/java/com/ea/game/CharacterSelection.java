/*
 * Runs the fighter selection screen as static state driven by a per-frame update and draw pair.
 * initCharacterSelection loads tilesets and animations and lays out the avatar grid from
 * ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY. Each row of that array gives a fighter id, a
 * slot type, a grid column and row, and the neighbour slots for left, right, up and down.
 * updateCharacterSelection moves between slots, delays loading a fighter preview and steps through
 * the normal, random and selected states, and drawCharacterSelection renders the result. Callers
 * poll isCharacterSelectionOver, isCharacterSelectionBack and getSelectedFighterId, and
 * cleanUpCharacterSelection drops the loaded assets.
 */
package com.ea.game;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class CharacterSelection {
	/* ================================================================================================

	VARIABLES / CONSTANTS

	================================================================================================ */
	
	// States
	public static final int	CHARACTER_STATE_NORMAL			= 0;
	/**
	 * The random state moves the highlight through avatar slots until RANDOMIZING_TIME has passed;
	 * the selected state blinks the frame before the screen ends.
	 */
	private static final int	CHARACTER_STATE_RANDOM			= 1;
	private static final int	CHARACTER_STATE_SELECTED		= 2;
	
	/**
	 * Milliseconds of blinking after a choice, counted after the last sound effect lag is
	 * subtracted.
	 */
	private static final int SELECTION_BLINKING_DURATION		= 1000;
	
	private static int s_selectionBlinkingTimer;	
	private static int s_currentCharacterState;
	
	// Avatar state
	private static final int SELECTION_COLOUR							= 0xFF0000;
	private static final int SELECTION_SELECTED_COLOUR					= 0xFFFFFF;
	/**
	 * Colour of the frame drawn behind the current slot; the selected state swaps it on each
	 * update to make it blink.
	 */
	private static int s_currentSelectionFrameColour;
	
	// End of selection
	private static boolean s_isCharacterSelectionOver;
	/**
	 * Set by the cancel key in the normal state and read through isCharacterSelectionBack.
	 */
	public static boolean s_isCharacterSelectionBackToMenu;

	/**
	 * The final random pick is fixed when the random state starts; the current slot only changes
	 * for show until the timer runs out.
	 */
	private static byte s_randomCharacterSlotFinal;
	private static byte s_randomCharacterSlotCurrent;
	private static final int RANDOMIZING_TIME = 1000;
	private static int s_randomizingTimer;
	
	// Softkeys
	private static byte s_currentAcceptSoftkeyType;
	/**
	 * Together with the accept type above, passed to Softkey.setSoftkeys at the end of each
	 * completed update; 1 and 4 are the defaults and 0 blanks a key.
	 */
	private static byte s_currentCancelSoftkeyType;
	
	// Character data
	private static int s_characterDataWidth;
	/**
	 * Together with the width above, the pixel extent of the avatar grid, computed by
	 * setupAvaterSelectionTable.
	 */
	private static int s_characterDataHeight;
	private static SDKString s_currentCharacterName;
	private static int s_characterNameY;
	
	// Fighter preview
	private static int s_fighterPreviewX;
	private static int s_fighterPreviewY;
	private static Tileset s_fighterTileset;
	private static Animation s_fighterAnimation;
	private static Animation s_fighterAnimationStand;
	private static Animation s_fighterAnimationWinning;
	
	/**
	 * Instance state of whichever preview animation is active; it is reset to 1 on each switch and
	 * advanced each update while a preview is loaded.
	 */
	private static int s_fighterAnimationInstance;
	private static int s_fighterPreviewTimer;
	/**
	 * A slot must stay highlighted this many milliseconds before its fighter preview loads, so
	 * quick movement through the grid loads nothing.
	 */
	private static final int FIGHTER_PREVIEW_DELAY	=	700;
	private static boolean	s_isFighterPreviewLoaded;
		
	// Tilesets
	private static final int CHARACTER_TILESET_HEADER 									= 0;
	private static final int CHARACTER_TILESET_AVATARS 									= 1;
	private static final int CHARACTER_TILESET_BG 										= 2;
	private static final int CHARACTER_TILESET [ ]										=
	{
		167772275,
		167772272,
		167772274
	};
	
	/**
	 * Indexed like CHARACTER_TILESET: header, avatars, background.
	 */
	private static Tileset [ ] s_characterTileset;
	
	// Animations
	private static final int CHARACTER_ANIMATION_HEADER 								= 0;
	private static final int CHARACTER_ANIMATION_AVATAR_DRAGON_GRAY 					= 1;
	private static final int CHARACTER_ANIMATION_AVATAR_DRAGON_RANDOM 					= 2;
	private static final int CHARACTER_ANIMATION_BG						 				= 3;
	private static final int CHARACTER_ANIMATION [ ]									=
	{
		167772189,
		167772167,
		167772168,
		167772184
	};
	
	/** Tilesets utilisés par chaque animation */
	private static final int CHARACTER_ANIMATION_TILESETS [ ]							=
	{
		CHARACTER_TILESET_HEADER,
		CHARACTER_TILESET_AVATARS,
		CHARACTER_TILESET_AVATARS,
		CHARACTER_TILESET_BG        
	};
	
	private static final int TOUCH_AVATAR_COLOUR = 0x00FF00;
	
	/**
	 * This array and the instance, width and height arrays below are parallel, indexed by the
	 * CHARACTER_ANIMATION_* constants; CHARACTER_ANIMATION_TILESETS maps each entry to its
	 * tileset.
	 */
	private static Animation [ ]														s_characterAnimation;	
	/**
	 * One avatar animation per entry of IFighter.FIGHTERS_AVATARS_ANIMATIONS, indexed by the
	 * fighter id in column 0 of the selection data.
	 */
	private static Animation [ ]														s_avatarsAnimation;
	/**
	 * Side of one grid cell in pixels, taken from the width of the gray avatar animation;
	 * s_avatarsSpace is the gap between cells.
	 */
	private static int																	s_avatarsSize;
	private static int																	s_avatarsSpace;
	
	private static int [ ]																s_avatarsAnimationInstance;
	private static int [ ]        														s_characterAnimationWidth;
	private static int [ ]        														s_characterAnimationHeight;
	private static int [ ]        														s_characterAnimationInstance;
	
	// Position du header
	private static int																	s_characterHeaderY;
	private static SDKString															s_currentCharacterHeader;
	
	/**
	 * Row index into CHARACTER_SELECTION_DATA_ARRAY, assigned only in setCurrentSelectedSlot so
	 * that the name, softkeys and preview stay in step.
	 */
	private static byte s_currentSelectedSlot;
	private static int s_characterDataOffsetX;
	private static int s_characterDataOffsetY;
	
	/* ================================================================================================

	IMPLEMENTATION

	================================================================================================ */
	
	public CharacterSelection( )
	{		
	}

	/**
	 * Must run before the first update or draw. Tilesets load first because animation sizes are
	 * measured against them, and s_avatarsSize comes from those sizes, so
	 * setupAvaterSelectionTable runs after the loads.
	 */
	public static void initCharacterSelection( )
	{
		s_characterHeaderY = 6;
		
		s_currentCharacterHeader = SDKUtils.getString( 25, null );
	
		// Chargement des tilesets		
		try
    	{
			s_characterTileset       								= new Tileset[CHARACTER_TILESET.length];
			
			for ( int pb_cpt = 0 ; pb_cpt < CHARACTER_TILESET.length ; pb_cpt++ )
			{			
				// The background tileset uses the longer createTileset form with extra arguments;
				// the others use the one-argument form.
				if(pb_cpt == CHARACTER_TILESET_BG){
					//special for the tileset background animation
					s_characterTileset[pb_cpt] 	= FileManager.createTileset( CHARACTER_TILESET[pb_cpt], 167772269,(byte) 0 , false, false);
				}else{
					s_characterTileset[pb_cpt] 	= FileManager.createTileset( CHARACTER_TILESET[pb_cpt] );
				}	
			}
			
			// Chargement des animations			
			s_characterAnimation       		   = new Animation[CHARACTER_ANIMATION.length];
			s_characterAnimationInstance       = new int[CHARACTER_ANIMATION.length];
			s_characterAnimationWidth          = new int[CHARACTER_ANIMATION.length];
			s_characterAnimationHeight         = new int[CHARACTER_ANIMATION.length];
			
			for ( int cpt = 0 ; cpt < CHARACTER_ANIMATION.length ; cpt++ )
			{
				s_characterAnimation[cpt] 		= Animation.loadAnimation(CHARACTER_ANIMATION[cpt], 1);	
				// Each instance starts at 1, the same start value used whenever a preview
				// animation is switched.
				s_characterAnimationInstance[cpt] 		= 1;
				s_characterAnimationWidth[cpt] 		= s_characterAnimation[cpt].computeGlobalWidth( s_characterTileset[CHARACTER_ANIMATION_TILESETS[cpt]] );
				s_characterAnimationHeight[cpt] 	= s_characterAnimation[cpt].computeGlobalHeight( s_characterTileset[CHARACTER_ANIMATION_TILESETS[cpt]] );				
			}
			
			s_avatarsAnimation = new Animation[IFighter.FIGHTERS_AVATARS_ANIMATIONS.length];			
			s_avatarsAnimationInstance = new int[IFighter.FIGHTERS_AVATARS_ANIMATIONS.length];
			// Cells are square: the gray avatar width serves as both width and height, in the
			// layout and in the selection frame.
			s_avatarsSize = s_characterAnimationWidth[CHARACTER_ANIMATION_AVATAR_DRAGON_GRAY];
			s_avatarsSpace = 5;
			
			for ( int cpt = 0 ; cpt < IFighter.FIGHTERS_AVATARS_ANIMATIONS.length ; cpt++ )
			{
				s_avatarsAnimation[cpt] = Animation.loadAnimation(IFighter.FIGHTERS_AVATARS_ANIMATIONS[cpt], 1);	
				s_avatarsAnimationInstance[cpt] = 1;
			}
			
    	}
		catch(Exception e) {}
			
		// Both end flags are cleared so that a repeated visit starts fresh.
		s_isCharacterSelectionOver = false;
		s_isCharacterSelectionBackToMenu = false;

		s_isFighterPreviewLoaded = false;
		s_fighterPreviewTimer = 0;		
		
		// The state is set before slot 0 because setCurrentSelectedSlot can then blank the accept
		// key if slot 0 is locked.
		setCharacterState( CHARACTER_STATE_NORMAL );
		setCurrentSelectedSlot((byte) 0);
		setupAvaterSelectionTable();
		FileManager.cleanup( );
	}	
	
	/**
	 * Draws random slot indices until one is an avatar slot different from the current slot, so
	 * the loop needs at least two avatar slots to end. Example: with avatar slots 0, 1 and 4 and
	 * current slot 1, draws of 1 or of a locked slot are retried until 0 or 4 comes up.
	 */
	private static byte getRandomCharacterSlot() {

		byte rb_currentSlot = s_currentSelectedSlot;
		byte rb_result;
		do {
			 rb_result = (byte) MathTools.getRandomInt(0,ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY.length - 1);
		}
		while(!isSlotWithAvatar(rb_result) || s_currentSelectedSlot == rb_result);
		
		return rb_result;
	}
	
	/**
	 * Resets the softkeys to accept 1 and cancel 4 first; the random and selected cases then blank
	 * both.
	 */
	private static void setCharacterState( int pe_characterState )
	{
		// (Ré)Initialisation
		s_currentCharacterState = pe_characterState;
		s_currentAcceptSoftkeyType = 1;
		s_currentCancelSoftkeyType = 4;
		
		switch ( s_currentCharacterState )
		{
			case CHARACTER_STATE_NORMAL:
			{
				s_currentSelectionFrameColour = SELECTION_COLOUR;
				break;
			}			
			case CHARACTER_STATE_RANDOM:
			{
				
				//init of random state
				s_currentSelectionFrameColour = SELECTION_COLOUR;	
				// Both picks run while the old slot is still current, so the final slot differs
				// from the slot where accept was pressed, not necessarily from the first slot
				// shown.
				s_randomCharacterSlotCurrent = getRandomCharacterSlot();
				s_randomCharacterSlotFinal = getRandomCharacterSlot();

				// Must come before the blanking below, because setCurrentSelectedSlot restores
				// softkey types 1 and 4.
				setCurrentSelectedSlot(s_randomCharacterSlotCurrent);

				//blank softkeys during selection
				s_currentAcceptSoftkeyType = 0;
				s_currentCancelSoftkeyType = 0;
				
				s_randomizingTimer = 0;
				
				break;
			}
			case CHARACTER_STATE_SELECTED:
			{
				s_currentSelectionFrameColour = SELECTION_SELECTED_COLOUR;
				s_selectionBlinkingTimer = 0;
				
				//blank softkeys during animation
				s_currentAcceptSoftkeyType = 0;
				s_currentCancelSoftkeyType = 0;
				
				break;
			}
		}
	}
	
	/**
	 * Tiles the background animation from the top-left corner in steps of its own width and
	 * height; tiles at the right and bottom may extend past the screen edge.
	 */
	private static void drawCharacterBackground( )
	{
		for ( int cpt_x = 0 ; cpt_x < GameImpl.s_screenWidth ; cpt_x+=s_characterAnimationWidth[CHARACTER_ANIMATION_BG] )
		{
			for ( int cpt_y = 0 ; cpt_y < GameImpl.s_screenHeight ; cpt_y+=s_characterAnimationHeight[CHARACTER_ANIMATION_BG] )
			{
				drawCharacterAnimation( CHARACTER_ANIMATION_BG, cpt_x, cpt_y );
			}
		}
	}
	
	/**
	 * The header strip is tiled along y = 0 with <=, so a tile is also drawn at x equal to the
	 * screen width; the title is then centred at s_characterHeaderY.
	 */
	private static void drawCharacterHeader( )
	{
		// Lignes
		for ( int cpt_x = 0 ; cpt_x <= GameImpl.s_screenWidth ; cpt_x+=s_characterAnimationWidth[CHARACTER_ANIMATION_HEADER] )
		{
			drawCharacterAnimation( CHARACTER_ANIMATION_HEADER, cpt_x, 0);
		}
		
		// Texte
		GameImpl.setFont((byte) 4);
		SDKUtils.drawString( s_currentCharacterHeader, GameImpl.s_screenWidth / 2, s_characterHeaderY, 17 );
	}
	
	/**
	 * Draws one entry of s_characterAnimation with its own instance and the tileset chosen by
	 * CHARACTER_ANIMATION_TILESETS.
	 */
	private static void drawCharacterAnimation( int pe_characterAnimation, int pe_x, int pe_y )
	{
		s_characterAnimation[pe_characterAnimation].drawInstance( s_characterAnimationInstance[pe_characterAnimation], s_characterTileset[CHARACTER_ANIMATION_TILESETS[pe_characterAnimation]],pe_x, pe_y, 0);
	}
	
	/**
	 * Resets the softkeys and the preview delay on each move, so the 700 ms wait restarts and a
	 * loaded preview is hidden until reloaded. Avatar slots show the name from
	 * IFighter.FIGHTER_NAMES; other slots show an empty name, and a locked type 1 slot also blanks
	 * the accept key.
	 */
	public static void setCurrentSelectedSlot( byte pb_slot )
	{
		s_currentSelectedSlot = pb_slot;
	
		// Reset softkeys
		s_currentAcceptSoftkeyType = 1;
		s_currentCancelSoftkeyType = 4;
		
		// Reset fighter preview
		s_isFighterPreviewLoaded = false;
		s_fighterPreviewTimer = 0;
		
		if(isSlotWithAvatar(pb_slot)){
			s_currentCharacterName = SDKUtils.getString(IFighter.FIGHTER_NAMES[ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][0]], null);
		}else{
			s_currentCharacterName = new SDKString("");
			if(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pb_slot][1] == 1){
				s_currentAcceptSoftkeyType = 0;
			}
		}
	
	}
	
	/**
	 * Type 0 draws the fighter's own avatar by id, 1 draws the shared gray avatar and 2 the shared
	 * random avatar; other values draw nothing.
	 */
	private static void drawCharacterAvatar( int pb_avatarId, int pb_slotType, int pe_x, int pe_y )
	{
		switch(pb_slotType)
		{		
			case 0:
			{
				s_avatarsAnimation[pb_avatarId].drawInstance( s_avatarsAnimationInstance[pb_avatarId],s_characterTileset[CHARACTER_TILESET_AVATARS],pe_x, pe_y, 0);				
				break;
			}
			case 1:
			{
				s_characterAnimation[CHARACTER_ANIMATION_AVATAR_DRAGON_GRAY].drawInstance( s_avatarsAnimationInstance[CHARACTER_ANIMATION_AVATAR_DRAGON_GRAY],s_characterTileset[CHARACTER_TILESET_AVATARS],pe_x, pe_y, 0);
				break;
			}
			case 2:
			{
				s_characterAnimation[CHARACTER_ANIMATION_AVATAR_DRAGON_RANDOM].drawInstance( s_avatarsAnimationInstance[CHARACTER_ANIMATION_AVATAR_DRAGON_RANDOM],s_characterTileset[CHARACTER_TILESET_AVATARS],pe_x, pe_y, 0);
				break;
			}
		}
	}
	

	/**
	 * Drops the references to the loaded tilesets and animations; initCharacterSelection must run
	 * again before the screen is reused.
	 */
	public static void cleanUpCharacterSelection( )
	{

		s_characterAnimation = null;
		s_characterTileset = null;		
		s_avatarsAnimation = null;
		s_fighterTileset = null;
		s_fighterAnimation = null;
		s_fighterAnimationStand = null;
		s_fighterAnimationWinning = null;
	}
	
	
	/**
	 * Converts a grid index to a pixel offset, one cell plus the gap per step. Example: index 2
	 * with a 20-pixel cell and the 5-pixel gap gives 2 * 25 = 50.
	 */
	private static int calculateRealAvatarCoordinate(byte pb_coordinate)
	{
		return pb_coordinate * (s_avatarsSize + s_avatarsSpace);
	}
	
	/**
	 * Finds the largest column and row offsets, adds one cell to get the grid size, places the
	 * grid 12 pixels from the right edge and centres it vertically between the header and the
	 * softkey bar. Example: columns 0 to 3 with 20-pixel cells give width 75 + 20 = 95, so on a
	 * 240-pixel screen the grid starts at x = 240 - 95 - 12 = 133.
	 */
	public static void setupAvaterSelectionTable(){
		int rb_maxWidth = 0;
		int rb_maxHeight = 0;

		for ( int cpt = 0 ; cpt < ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY.length ; cpt++ )
		{
			rb_maxWidth = Math.max(rb_maxWidth, calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[cpt][2]));
			rb_maxHeight = Math.max(rb_maxHeight, calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[cpt][3]));
		}
					
		s_characterDataWidth = rb_maxWidth + s_avatarsSize;
		s_characterDataHeight = rb_maxHeight + s_avatarsSize;
		
		s_characterDataOffsetX = (GameImpl.s_screenWidth - s_characterDataWidth - 12);
		s_characterDataOffsetY = s_characterHeaderY + (( GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - s_characterHeaderY - s_characterDataHeight ) / 2);
		
		// The font is set before getLineSize so that the name sits one line of font 4 above the
		// softkey bar.
		GameImpl.setFont((byte) 4);
		s_characterNameY = GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - SDKUtils.getLineSize();
		
		//prepare fighter preview
		s_fighterPreviewX = s_characterDataOffsetX/2;
		s_fighterPreviewY = (s_characterDataOffsetY + s_characterDataHeight);
	}

	/**
	 * Loads the fighter's tileset plus entries 66 and 0 of its common animations. The loaded flag
	 * is set only if all three loads succeed, and FileManager.cleanup runs either way.
	 */
	private static void loadFighterPreview(int fighterId)
	{
		try
		{
			s_fighterPreviewTimer = 0;
			s_fighterTileset = FileManager.createTileset( IFighter.FIGHTERS_TILESETS[fighterId] );
			s_fighterAnimationWinning = Animation.loadAnimation(IFighter.FIGHTERS_COMMON_ANIMATIONS[fighterId][66], 0);
			s_fighterAnimationStand = Animation.loadAnimation(IFighter.FIGHTERS_COMMON_ANIMATIONS[fighterId][0], 1);
			s_isFighterPreviewLoaded = true;
		}
		catch(Exception e) {}
		
		FileManager.cleanup( );
	}
	
	/**
	 * Both setters restart at instance 1 and must follow loadFighterPreview, whose animations they
	 * point s_fighterAnimation at.
	 */
	private static void setFighterAnimationStand(){
		s_fighterAnimation = s_fighterAnimationStand;
		s_fighterAnimationInstance = 1;
	}
	
	private static void setFighterAnimationWinning(){
		s_fighterAnimation = s_fighterAnimationWinning;
		s_fighterAnimationInstance = 1;		
	}
	
	/**
	 * Type 0 slots always count; type 1 slots count only while GameImpl.isShaoKahnUnlocked() is
	 * true; any other type, such as the random type 2, does not.
	 */
	private static boolean isSlotWithAvatar( byte overSlot ){
		boolean rb_result = false;
		
		if(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[overSlot][1] == 0
			||
		   (ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[overSlot][1] == 1
			&& GameImpl.isShaoKahnUnlocked()
		   )){
			rb_result = true;
		}
		return rb_result;
	}
	
	private static void updateTouchpad() {
	}
	
	/**
	 * Per-frame step: handles input or timers for the current state, advances the preview
	 * animation, then pushes the softkey types to Softkey.
	 */
	public static void updateCharacterSelection( )
	{		
		updateTouchpad();
		
		// Update character state
		switch ( s_currentCharacterState )
		{
			case CHARACTER_STATE_NORMAL:
			{
				// Each direction key jumps to the neighbour slot in columns 4 to 7 of the current
				// row; if several keys are set in one frame, the moves apply in order.
				if ( InputManager.s_isKeyLeftPressed )
				{
					setCurrentSelectedSlot( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][4] );
				}
				
				if ( InputManager.s_isKeyRightPressed )
				{
					setCurrentSelectedSlot( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][5] );
				}

				if ( InputManager.s_isKeyUpPressed )
				{
					setCurrentSelectedSlot( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][6] );
				}
				
				if ( InputManager.s_isKeyDownPressed )
				{
					setCurrentSelectedSlot( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][7] );
				}
				
				if ( InputManager.s_isKeyCancelPressed )
				{
					s_isCharacterSelectionBackToMenu = true;
				}

				if ( InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed )
				{
					// Types 0 and 1 select only if the slot counts as an avatar slot, so a locked
					// slot ignores accept, while type 2 starts the random state. The early returns
					// skip the preview timer, animation step and softkey update for this frame.
					switch(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][1])
					{
						case 0:
						case 1:
							if( isSlotWithAvatar(s_currentSelectedSlot) ){	
								Sound.playSFX(IFighter.FIGHTERS_SFX_NAMES[getSelectedFighterId()]);
								setCharacterState( CHARACTER_STATE_SELECTED );
								
								// The preview is already loaded if the slot was held past the
								// delay; otherwise it loads now so that the winning animation can
								// play.
								if ( !s_isFighterPreviewLoaded )
								{
									loadFighterPreview(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][0]);
								}
								setFighterAnimationWinning();
		
								return;
							}
							break;
						case 2:
							setCharacterState(CHARACTER_STATE_RANDOM);
							return;
					}		
				}					

				// Once the highlight has rested more than 700 ms, an avatar slot loads its preview
				// in the stand animation; a non-avatar slot restarts the count instead.
				s_fighterPreviewTimer += GameImpl.s_elapsedTimeClamped;
				if ( (!s_isFighterPreviewLoaded) && (s_fighterPreviewTimer > FIGHTER_PREVIEW_DELAY ) )
				{
					if(isSlotWithAvatar(s_currentSelectedSlot)){
						loadFighterPreview(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][0]);
						setFighterAnimationStand();
					}else{
						//reset preview timer
						s_fighterPreviewTimer = 0; 
					}
				}

				break;
			}					
			case CHARACTER_STATE_RANDOM:
			{
				// Until the timer exceeds 1000 ms, each frame shows another random avatar slot;
				// after that, the preset final slot is chosen as if accept had been pressed.
				s_randomizingTimer += GameImpl.s_elapsedTimeClamped;
				
				if(s_randomizingTimer > RANDOMIZING_TIME){
					setCurrentSelectedSlot(s_randomCharacterSlotFinal);
					Sound.playSFX(IFighter.FIGHTERS_SFX_NAMES[getSelectedFighterId()]);
					setCharacterState( CHARACTER_STATE_SELECTED );
					
					// setCurrentSelectedSlot has just cleared the loaded flag, so the preview is
					// reloaded here for the final slot.
					if ( !s_isFighterPreviewLoaded )
					{
						loadFighterPreview(ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][0]);
					}
					setFighterAnimationWinning();
				}else{					
					s_randomCharacterSlotCurrent = getRandomCharacterSlot();
					setCurrentSelectedSlot(s_randomCharacterSlotCurrent);
				}
				break;
			}
			case CHARACTER_STATE_SELECTED:
			{
				s_selectionBlinkingTimer += GameImpl.s_elapsedTimeClamped;
				// Swaps the frame colour on every update, so the blink rate follows the frame
				// rate.
				s_currentSelectionFrameColour = s_currentSelectionFrameColour == SELECTION_COLOUR ? SELECTION_SELECTED_COLOUR : SELECTION_COLOUR;
				
				// Subtracting the last sound effect lag lengthens the blink by that delay, and the
				// lag is reset when the screen ends. Example: a 200 ms lag ends the screen once
				// the timer passes 1200 ms.
				if( s_selectionBlinkingTimer - Sound.getLastSFXLagDelay() > SELECTION_BLINKING_DURATION )
				{
					Sound.resetLastSFXLag();					
					s_isCharacterSelectionOver = true;
				}
				break;
			}
		}
		
		// Wherever this class sets the flag, it also calls the stand or winning setter, so
		// s_fighterAnimation is set whenever this runs.
		if ( s_isFighterPreviewLoaded )
		{
			s_fighterAnimationInstance = s_fighterAnimation.updateInstance(s_fighterAnimationInstance,GameImpl.s_elapsedTimeClamped);
		}
		
		Softkey.setSoftkeys(s_currentAcceptSoftkeyType,s_currentCancelSoftkeyType);
	}
	
	/**
	 * Fills a square 3 pixels larger on each side than the cell; it is drawn before the avatars,
	 * which are painted over it and leave a 3-pixel frame around the highlighted slot.
	 */
	private static void drawSelectionBar( int pe_currentAvatarIndex )
	{		
		GameImpl.s_currentGraphics.setColor(s_currentSelectionFrameColour);
    	GameImpl.s_currentGraphics.fillRect(calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pe_currentAvatarIndex][2]) + s_characterDataOffsetX - 3,
									        (calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pe_currentAvatarIndex][3])) + s_characterDataOffsetY - 3,
											s_avatarsSize + 6,
											s_avatarsSize + 6);
	}
	
	/**
	 * Avatar slots draw as type 0 and the others keep their own type, so a locked slot shows the
	 * gray avatar and a random slot shows the random one.
	 */
	private static void drawCharacterData( )
	{
		for ( byte pb_cpt = 0 ; pb_cpt < ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY.length ; pb_cpt++ )
		{
			int characterType = isSlotWithAvatar(pb_cpt) ? 0 : ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pb_cpt][1];
		
			drawCharacterAvatar( 
				ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pb_cpt][0], 
				characterType,
				(calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pb_cpt][2])) + s_characterDataOffsetX,
				(calculateRealAvatarCoordinate( ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[pb_cpt][3])) + s_characterDataOffsetY);
		}
	}
	
	/**
	 * Order matters: background, header, the selection frame under the avatar grid, the name, and
	 * the preview drawn last on top.
	 */
	public static void drawCharacterSelection( )
	{
		drawCharacterBackground( );
		drawCharacterHeader( );
		drawSelectionBar( s_currentSelectedSlot );		
		drawCharacterData( );
		
		GameImpl.setFont((byte) 4);
		SDKUtils.drawString( s_currentCharacterName, GameImpl.s_screenWidth / 2, s_characterNameY, 17 );
		
		if ( s_isFighterPreviewLoaded )
		{
			s_fighterAnimation.drawInstance(s_fighterAnimationInstance,s_fighterTileset, s_fighterPreviewX, s_fighterPreviewY, 0);
		}
		
	}
	
	public static boolean isCharacterSelectionOver( )
	{		
		return s_isCharacterSelectionOver;
	}
	
	public static boolean isCharacterSelectionBack( )
	{		
		return s_isCharacterSelectionBackToMenu;
	}

	/**
	 * Column 0 of the current row; for a random or locked slot, this is whatever that row stores.
	 */
	public static int getSelectedFighterId( )
	{	
		return ICharacterSelection.CHARACTER_SELECTION_DATA_ARRAY[s_currentSelectedSlot][0];
	}

}
