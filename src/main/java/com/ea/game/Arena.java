/*
 * Arena keeps the static state for the one live arena. initArena reads the arena's row of
 * IArena.ARENA_DATA to work out pixel bounds (24 pixels per tile) and per-layer base offsets, then
 * loads three tilemap layers, their shared tileset, the layer background images and, per arena id,
 * an animated object with its tileset. Each frame Camera passes its position to
 * updateCurrentOffset, which scales it per layer for parallax and moves the object with its layer.
 * drawArena then draws layers 0 to 2 and slots the object in before or after one of them.
 * setCurrentArenaImageId switches between the standard and fatality image slots, and initArena
 * must run before any update or draw.
 */
package com.ea.game;

import com.ea.sdk.SDKImage;

import java.io.DataInputStream;

public class Arena
{
	/**
	 * Selects the row of IArena.ARENA_DATA and the case in every switch in this class; the
	 * switches handle ids 0 to 4.
	 */
	public static byte s_currentArenaId;
	public static Tileset s_arenaTileset;
	private static Tileset s_miscTileset;
	private static Animation s_miscAnimation;
	/**
	 * Handle returned by Animation.updateInstance and passed back on each update and draw;
	 * initArenaSpecific starts it at 1.
	 */
	private static int s_miscAnimationInstance;
	/**
	 * Screen position of the animated object. updateArenaObjects recomputes it for arenas whose
	 * object follows a layer, arena 2 keeps only the x set in initArenaSpecific, and arena 3 keeps
	 * both values.
	 */
	private static int s_miscAnimationX;
	private static int s_miscAnimationY;

 	/**
 	 * Tile bytes of each of the three layers; createTilemap sizes each one to cols*rows, and until
 	 * then the inner arrays are empty.
 	 */
 	public static byte[][] s_layerTilemap = new byte[3][0];
 	public static byte[] s_tilemapCols = new byte[3];
 	public static byte[] s_tilemapRows = new byte[3];
 	/**
 	 * Layer sizes in pixels at 24 per tile, so 20 columns give 480.
 	 */
 	public static int[] s_tilemapWidth = new int[3];
 	public static int[] s_tilemapHeight = new int[3];
 	/**
 	 * Offsets with the camera at (0,0); updateCurrentOffset adds the scaled camera position to
 	 * these to get the current offsets that drawTilemap uses.
 	 */
 	public static int[] s_layerBaseOffsetX = new int[3];
 	public static int[] s_layerBaseOffsetY = new int[3];
 	public static int[] s_layerCurrentOffsetX = new int[3];
 	public static int[] s_layerCurrentOffsetY = new int[3];

	/**
	 * Arena extents in pixels, centred horizontally on x = 0; Camera clamps its view to them.
	 */
	public static int s_currentArenaLeft;
	public static int s_currentArenaRight;
	public static int s_currentArenaTop;
	public static int s_currentArenaBottom;
	/**
	 * Left and right limits inset from the arena edges by ARENA_DATA column 12; Camera combines
	 * them with its own view limits before handing them to Physics.
	 */
	public static int s_currentArenaPhysicsBoundaryLeft;
	public static int s_currentArenaPhysicsBoundaryRight;

	public static final int ARENA_IMAGE_STANDARD = 0;
	public static final int ARENA_IMAGE_FATALITY = 1;
	/**
	 * Requests both image slots; initArena(byte) uses it, and it selects the palette and effect
	 * tileset variants.
	 */
	private static final int ARENA_IMAGE_BOTH = -1;

	/**
	 * Column of s_arena_background_layer that drawTilemap reads, and the slot selected in both
	 * tilesets.
	 */
	private static int s_currentArenaImageId;
	/**
	 * Letterbox height: half of the screen height left over beyond the arena's pixel height, never
	 * negative.
	 */
	private static int s_currentArenaTopBottomOffset;
	private static int s_currentArenaTopBottomOffsetVirtual;

	private static final boolean IS_ARENA_PRETRANSFORM_ENABLED = true;

	public static SDKImage[][] s_arena_background_layer;
	/**
	 * Two entries each, one per image slot, passed together to FileManager.createTileset when both
	 * slots are loaded.
	 */
	private static final int[] ARENA_PALETTES = { -1 , -1 };
	private static final byte[] ARENA_EFFECTS = { 0 , 1 };

	/**
	 * Cleans up any loaded resources.
	 */
	public static void cleanupArena()
	{
		// Only these references are cleared, while s_arena_background_layer stays until the next
		// initArenaSpecific replaces it. An update or draw of an arena with an animated object
		// would then reach the null s_miscAnimation, so initArena must run again first.
		s_arenaTileset = null;
		s_miscTileset = null;
		s_miscAnimation = null;
	}

	/**
	 * Does nothing; the arena objects are updated whenever the layer offsets change.
	 */
	public static void updateArena()
	{
	}

    /**
     * Update the arena objects (any arena objects that need to be redrawn as the camera moves).
     */
	private static void updateArenaObjects()
	{
        // Each case advances the animation by the clamped frame time and, where it sets a
        // position, subtracts a layer's current offset so the object scrolls with that layer. For
        // example, arena 0 with a layer 1 offset of 40 and s_ingameLeft 0 gives x = -40 + 264 =
        // 224.
        switch(s_currentArenaId)
        {
        	case 0:
				s_miscAnimationInstance = s_miscAnimation.updateInstance( s_miscAnimationInstance , GameImpl.s_elapsedTimeClamped );
				s_miscAnimationX = -s_layerCurrentOffsetX[1] + 264 + GameImpl.s_ingameLeft;
				s_miscAnimationY = -s_layerCurrentOffsetY[1] + 168 + GameImpl.s_ingameTop;
        		break;
        	case 1:
				s_miscAnimationInstance = s_miscAnimation.updateInstance( s_miscAnimationInstance , GameImpl.s_elapsedTimeClamped );
				s_miscAnimationX = -s_layerCurrentOffsetX[0] + 216 + GameImpl.s_ingameLeft;
				s_miscAnimationY = -s_layerCurrentOffsetY[0] + 120 + GameImpl.s_ingameTop;
        		break;
        	case 2:
				s_miscAnimationInstance = s_miscAnimation.updateInstance( s_miscAnimationInstance , GameImpl.s_elapsedTimeClamped );
				// Only y follows layer 0; adding the base offset back leaves 48 minus the scroll
				// since init, plus the letterbox and s_ingameTop.
				s_miscAnimationY = 48 - s_layerCurrentOffsetY[0] + s_layerBaseOffsetY[0] + s_currentArenaTopBottomOffset + GameImpl.s_ingameTop;
        		break;
        	case 3:
				s_miscAnimationInstance = s_miscAnimation.updateInstance( s_miscAnimationInstance , GameImpl.s_elapsedTimeClamped );
        		break;
        	case 4:
				s_miscAnimationInstance = s_miscAnimation.updateInstance( s_miscAnimationInstance , GameImpl.s_elapsedTimeClamped );
				s_miscAnimationX = -s_layerCurrentOffsetX[1] + 264 + GameImpl.s_ingameLeft;
				s_miscAnimationY = -s_layerCurrentOffsetY[1] + 192 + GameImpl.s_ingameTop;
        }
	}

	/**
	 * Update the current layer x and y offsets. This method is used when a simple camera change occurs (pan).
	 *
	 * @param cameraX The camera's new x position.
	 * @param cameraY The camera's new y position.
	 */
	public static void updateCurrentOffset(int cameraX , int cameraY)
	{
		for(int layer = 0; layer < 3; ++layer)
		{
			// Per-layer scroll speeds (8.8 fixed point) start at index 13 (x) and 16 (y)
			final int scaledX = (cameraX * IArena.ARENA_DATA[ s_currentArenaId ][ 13 + layer ]) >> 8;
			s_layerCurrentOffsetX[layer] = s_layerBaseOffsetX[layer] + scaledX;

			final int scaledY = (cameraY * IArena.ARENA_DATA[ s_currentArenaId ][ 16 + layer ]) >> 8;
			s_layerCurrentOffsetY[layer] = s_layerBaseOffsetY[layer] + scaledY;
		}

		// Runs after all offsets are updated, so the object positions use this frame's values.
		updateArenaObjects();
	}

	/**
	 * Initializes an arena, loading the arena's images and sets up the arena properties.
	 *
	 * @param arenaId The arena's id.
	 */
	public static void initArena(byte arenaId)
	{
		initArena(arenaId , ARENA_IMAGE_BOTH);
	}

	/**
	 * Initializes an arena, loading the arena's images and sets up the arena properties.
	 *
	 * @param arenaId The arena's id.
	 * @param arenaImageId The arena's image id, eg. ARENA_IMAGE_STANDARD
	 */
	public static void initArena(byte arenaId , int arenaImageId)
	{
		s_currentArenaId = arenaId;
		// Cleared so that createTilemap loads the tileset once, from the first layer it reads.
		s_arenaTileset = null;

		// An exception in layout or tilemap loading skips the remaining steps of this block, but
		// it is caught, so initArenaSpecific still runs.
		try
		{

		// With a screen height of 320 and an arena 10 tiles high, (320 - 240) / 2 = 40. A height
		// of 208 gives -16, which the next line clamps to 0.
		s_currentArenaTopBottomOffset = (GameImpl.s_ingameHeight - (IArena.ARENA_DATA[ arenaId ][ 11 ] * 24)) / 2;
		s_currentArenaTopBottomOffset = Math.max(s_currentArenaTopBottomOffset , 0);
		s_currentArenaTopBottomOffsetVirtual = s_currentArenaTopBottomOffset;

		if(s_currentArenaTopBottomOffsetVirtual != 0)
		{
			// When letterboxed, the game area is inset at the top and bottom, with a bottom inset
			// of at least 30.
			GameImpl.setIngameOffsets(0 , Math.max(0, s_currentArenaTopBottomOffset) , 0 , Math.max(30 , s_currentArenaTopBottomOffset));
			// Adds 24 for each row beyond 10, so a 10-row arena keeps the plain offset; with 12
			// rows and an offset of 16 it becomes 16 + 48 = 64.
			s_currentArenaTopBottomOffsetVirtual += (IArena.ARENA_DATA[arenaId][11] - 10) * 24;
		}

		// A screen shorter than 240 with no letterbox gets a negative value: height 208 gives -32.
		// The bottom line below then becomes column 9 - 32 + 32, and each layer's base y gains 32.
		if( (s_currentArenaTopBottomOffsetVirtual == 0 ) && (GameImpl.s_ingameHeight < 240) )
			s_currentArenaTopBottomOffsetVirtual = GameImpl.s_ingameHeight - 240;

		// An arena 20 columns wide spans -240 to 240.
		s_currentArenaLeft  = -(IArena.ARENA_DATA[ arenaId ][ 10 ] *  24) / 2;
		s_currentArenaRight = (IArena.ARENA_DATA[ arenaId ][ 10 ] *  24) / 2;

		// Column 9 is adjusted by the screen height beyond 240 and the virtual offset; the top
		// lies the arena's pixel height above the bottom. At height 320 with 10 rows and an offset
		// of 40, the bottom is column 9 + 80 - 40.
		s_currentArenaBottom = IArena.ARENA_DATA[ arenaId ][ 9 ] + (GameImpl.s_ingameHeight - 240) - s_currentArenaTopBottomOffsetVirtual;
		s_currentArenaTop    = s_currentArenaBottom - (IArena.ARENA_DATA[ arenaId ][ 11 ] *  24);

		s_currentArenaPhysicsBoundaryLeft  = s_currentArenaLeft  + IArena.ARENA_DATA[ arenaId ][ 12 ];
		s_currentArenaPhysicsBoundaryRight = s_currentArenaRight - IArena.ARENA_DATA[ arenaId ][ 12 ];

		// Layer i takes its tilemap id from column i, its x in tiles from column 3+i and its y
		// from column 6+i. createTilemap must run first because the x offset needs s_tilemapWidth.
		for(byte i = 0; i < 3; ++i)
		{
			Arena.createTilemap(IArena.ARENA_DATA[ arenaId ][ 0 + i ] , i , arenaImageId);
			// Centres the tilemap on the screen: with 0 tiles, a width of 480, s_ingameCenterX 120
			// and s_ingameLeft 0, this gives 240 - 120 = 120.
			s_layerBaseOffsetX[i] = IArena.ARENA_DATA[ arenaId ][ 3 + i ] * 24  +  s_tilemapWidth[i] / 2 - GameImpl.s_ingameCenterX + GameImpl.s_ingameLeft;
			s_layerBaseOffsetY[i] = -IArena.ARENA_DATA[ arenaId ][ 6 + i ] * 24 - s_currentArenaTopBottomOffsetVirtual;

			// Until the first updateCurrentOffset, the layers sit as if the camera were at (0,0).
			s_layerCurrentOffsetX[i] = s_layerBaseOffsetX[i];
			s_layerCurrentOffsetY[i] = s_layerBaseOffsetY[i];
		}

		}
		catch(Exception e) {}

		initArenaSpecific(arenaImageId);
	}

	private static void initArenaSpecific(int arenaImageId)
	{
		// A new array on every call. Only the column of the requested slot is filled, or both
		// columns for ARENA_IMAGE_BOTH, and the other cells stay null.
		s_arena_background_layer = new SDKImage[3][2];

		try
		{

        // Stays -1 for ids without a case, and then no misc tileset is loaded.
        int miscFileId = -1;

        switch(s_currentArenaId)
        {
        	case 0:
        		miscFileId = 117440552;
        		s_miscAnimation = Animation.loadAnimation(117440515 , 1);
				s_miscAnimationInstance = 1;
        		break;
        	case 1:
        		miscFileId = 117440551;
        		s_miscAnimation = Animation.loadAnimation(117440514 , 1);
				s_miscAnimationInstance = 1;
        		break;
        	case 2:
        		miscFileId = 117440550;
        		s_miscAnimation = Animation.loadAnimation(117440513 , 1);
				s_miscAnimationInstance = 1;
				// Arena 2 fixes x here and updateArenaObjects moves only y; arena 3 fixes both
				// from the virtual offset set in initArena.
				s_miscAnimationX = 48 + GameImpl.s_ingameLeft;
        		break;
        	case 3:
        		miscFileId = 117440550;
        		s_miscAnimation = Animation.loadAnimation(117440513 , 1);
				s_miscAnimationInstance = 1;
				s_miscAnimationX = 72 + GameImpl.s_ingameLeft;
				s_miscAnimationY = 72 + s_currentArenaTopBottomOffsetVirtual + GameImpl.s_ingameTop;
        		break;
        	case 4:
        		miscFileId = 117440549;
        		s_miscAnimation = Animation.loadAnimation(117440512 , 1);
				s_miscAnimationInstance = 1;
        }

		// Images are stored as [layer][slot]: STANDARD fills column 0, FATALITY column 1, and BOTH
		// fills both. Each call passes ARENA_IMAGE_BOTH with the slot as the output index.
		switch(arenaImageId)
		{
			case ARENA_IMAGE_STANDARD:
				final byte output_index_standard = 0;

		        switch(s_currentArenaId)
		        {
		        	case 0:
						s_arena_background_layer[2][output_index_standard] = FileManager.createSDKImage(167772220 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[1][output_index_standard] = FileManager.createSDKImage(167772222 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[0][output_index_standard] = FileManager.createSDKImage(167772224 , ARENA_IMAGE_BOTH , output_index_standard);
		        		break;
		        	case 1:
						s_arena_background_layer[2][output_index_standard] = FileManager.createSDKImage(167772226 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[1][output_index_standard] = FileManager.createSDKImage(167772228 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[0][output_index_standard] = FileManager.createSDKImage(167772230 , ARENA_IMAGE_BOTH , output_index_standard);
		        		break;
		        	case 2:
						s_arena_background_layer[2][output_index_standard] = FileManager.createSDKImage(167772208 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[1][output_index_standard] = FileManager.createSDKImage(167772210 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[0][output_index_standard] = FileManager.createSDKImage(167772212 , ARENA_IMAGE_BOTH , output_index_standard);
		        		break;
		        	case 3:
						s_arena_background_layer[2][output_index_standard] = FileManager.createSDKImage(167772202 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[1][output_index_standard] = FileManager.createSDKImage(167772204 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[0][output_index_standard] = FileManager.createSDKImage(167772206 , ARENA_IMAGE_BOTH , output_index_standard);
		        		break;
		        	case 4:
						s_arena_background_layer[2][output_index_standard] = FileManager.createSDKImage(167772214 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[1][output_index_standard] = FileManager.createSDKImage(167772216 , ARENA_IMAGE_BOTH , output_index_standard);
						s_arena_background_layer[0][output_index_standard] = FileManager.createSDKImage(167772218 , ARENA_IMAGE_BOTH , output_index_standard);
		        		break;
		        }
				break;
			case ARENA_IMAGE_FATALITY:
				final byte output_index_fatality = 1;

		        switch(s_currentArenaId)
		        {
		        	case 0:
						s_arena_background_layer[2][output_index_fatality] = FileManager.createSDKImage(167772220 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[1][output_index_fatality] = FileManager.createSDKImage(167772222 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[0][output_index_fatality] = FileManager.createSDKImage(167772224 , ARENA_IMAGE_BOTH , output_index_fatality);
		        		break;
		        	case 1:
						s_arena_background_layer[2][output_index_fatality] = FileManager.createSDKImage(167772226 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[1][output_index_fatality] = FileManager.createSDKImage(167772228 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[0][output_index_fatality] = FileManager.createSDKImage(167772230 , ARENA_IMAGE_BOTH , output_index_fatality);
		        		break;
		        	case 2:
						s_arena_background_layer[2][output_index_fatality] = FileManager.createSDKImage(167772208 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[1][output_index_fatality] = FileManager.createSDKImage(167772210 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[0][output_index_fatality] = FileManager.createSDKImage(167772212 , ARENA_IMAGE_BOTH , output_index_fatality);
		        		break;
		        	case 3:
						s_arena_background_layer[2][output_index_fatality] = FileManager.createSDKImage(167772202 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[1][output_index_fatality] = FileManager.createSDKImage(167772204 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[0][output_index_fatality] = FileManager.createSDKImage(167772206 , ARENA_IMAGE_BOTH , output_index_fatality);
		        		break;
		        	case 4:
						s_arena_background_layer[2][output_index_fatality] = FileManager.createSDKImage(167772214 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[1][output_index_fatality] = FileManager.createSDKImage(167772216 , ARENA_IMAGE_BOTH , output_index_fatality);
						s_arena_background_layer[0][output_index_fatality] = FileManager.createSDKImage(167772218 , ARENA_IMAGE_BOTH , output_index_fatality);
		        		break;
		        }
				break;
			// Loads the same three resources per arena twice, differing only in the output index.
			case ARENA_IMAGE_BOTH:
		        for(byte i = 0; i < 2; ++i)
		        {
		        	switch(s_currentArenaId)
		        	{
		        	case 0:
						s_arena_background_layer[2][i] = FileManager.createSDKImage(167772220 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[1][i] = FileManager.createSDKImage(167772222 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[0][i] = FileManager.createSDKImage(167772224 , ARENA_IMAGE_BOTH , i);
		        		break;
		        	case 1:
						s_arena_background_layer[2][i] = FileManager.createSDKImage(167772226 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[1][i] = FileManager.createSDKImage(167772228 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[0][i] = FileManager.createSDKImage(167772230 , ARENA_IMAGE_BOTH , i);
		        		break;
		        	case 2:
						s_arena_background_layer[2][i] = FileManager.createSDKImage(167772208 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[1][i] = FileManager.createSDKImage(167772210 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[0][i] = FileManager.createSDKImage(167772212 , ARENA_IMAGE_BOTH , i);
		        		break;
		        	case 3:
						s_arena_background_layer[2][i] = FileManager.createSDKImage(167772202 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[1][i] = FileManager.createSDKImage(167772204 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[0][i] = FileManager.createSDKImage(167772206 , ARENA_IMAGE_BOTH , i);
		        		break;
		        	case 4:
						s_arena_background_layer[2][i] = FileManager.createSDKImage(167772214 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[1][i] = FileManager.createSDKImage(167772216 , ARENA_IMAGE_BOTH , i);
						s_arena_background_layer[0][i] = FileManager.createSDKImage(167772218 , ARENA_IMAGE_BOTH , i);
		        		break;
		        	}
		        }
		        break;
		}

        // The tileset variant matches the loaded slots: a plain load for standard, the fatality
        // slot alone, or both slots with palettes and effects.
        if( miscFileId != -1 )
        {
			switch(arenaImageId)
			{
				case ARENA_IMAGE_STANDARD:
					s_miscTileset = FileManager.createTileset(miscFileId);
					break;
				case ARENA_IMAGE_FATALITY:
					s_miscTileset = FileManager.createTileset(miscFileId , (byte) ARENA_IMAGE_FATALITY);
					break;
				case ARENA_IMAGE_BOTH:
					s_miscTileset = FileManager.createTileset(miscFileId , ARENA_PALETTES , ARENA_EFFECTS , true , false);
					break;
			}
		}

		}
		catch(Exception e) {}
	}

		/**
		 * Create and initialize the arena tilemap.
		 *
		 * @param tilemapResourceId The tilemap's resource id.
		 * @param layerId The tilemap's layer id.
		 * @param arenaImageId The tilemap's arena image id, eg. ARENA_IMAGE_STANDARD
		 */
	public static void createTilemap(int tilemapResourceId , int layerId , final int arenaImageId) throws Exception
	{
  	// Stream layout: a column byte, a row byte, a tile size shift byte (skipped), a fileref chunk
  	// integer naming the tileset, then cols*rows tile bytes.
  	final DataInputStream stream = FileManager.openFileAsStream(tilemapResourceId);

	s_tilemapCols[layerId] = (byte)stream.readUnsignedByte();
	s_tilemapRows[layerId] = (byte)stream.readUnsignedByte();
		// Pixel sizes always assume 24-pixel tiles, whatever the skipped shift byte holds.
		s_tilemapWidth[layerId] = s_tilemapCols[layerId] * 24;
  	s_tilemapHeight[layerId] = s_tilemapRows[layerId] * 24;
  	stream.readUnsignedByte(); // Tile size bit shift
		final int tilesetResourceId = FileManager.readFilerefChunkIntegerValue(stream);
		s_layerTilemap[layerId] = new byte[ s_tilemapCols[layerId] * s_tilemapRows[layerId] ];

		// readFully throws if fewer than cols*rows bytes remain, which ends this layer and aborts
		// the loop in initArena.
		stream.readFully(s_layerTilemap[layerId]);

  	stream.close();

    // Only the first layer read after initArena cleared the tileset loads it; the later layers
    // read their tileset id but share this one.
    if(s_arenaTileset == null)
    {
        switch(arenaImageId)
        {
			case ARENA_IMAGE_STANDARD:
				s_arenaTileset = FileManager.createTileset( tilesetResourceId , -1 , (byte) ARENA_IMAGE_STANDARD , true , true);
				s_currentArenaImageId = ARENA_IMAGE_STANDARD;
            	break;
        	case ARENA_IMAGE_FATALITY:
				s_arenaTileset = FileManager.createTileset( tilesetResourceId , -1 , (byte) ARENA_IMAGE_FATALITY , true , true);
				s_currentArenaImageId = ARENA_IMAGE_FATALITY;
            	break;
        	// Both slots are loaded, and display starts on the standard slot.
        	case ARENA_IMAGE_BOTH:
   				s_arenaTileset = FileManager.createTileset( tilesetResourceId , ARENA_PALETTES , ARENA_EFFECTS , true , true);
				s_currentArenaImageId = ARENA_IMAGE_STANDARD;
            	break;
        }
    }
	}

	/**
	 * Sets the arena image id.
	 *
	 * @param arenaImageId Either ARENA_IMAGE_STANDARD or ARENA_IMAGE_FATALITY.
	 */
	public static void setCurrentArenaImageId(int arenaImageId)
	{
		s_currentArenaImageId = arenaImageId;
		// Needs a loaded s_arenaTileset. drawTilemap will then read this column, which is null
		// unless initArenaSpecific loaded that slot.
		s_arenaTileset.setCurrentImageSlot(s_currentArenaImageId);
		if(s_miscTileset != null) s_miscTileset.setCurrentImageSlot(s_currentArenaImageId);
	}

	/**
	 * Retrieves the current arena image id.
	 *
	 * @return The arena image id.
	 */
	public static int getCurrentArenaImageId()
	{
		return s_currentArenaImageId;
	}

	/**
	 * Draws a parallax layer of the arena to the screen.
	 * <p>
	 * In detail, this function draws the layer's background image using GameImpl.s_currentGraphics.
	 *
	 * @param layerId The id of the layer to be drawn.
	 */
	public static void drawTilemap(byte layerId)
	{
		// Anchor 20: top-left
		GameImpl.s_currentGraphics.drawImage(  s_arena_background_layer[ layerId ][ s_currentArenaImageId ]  , -s_layerCurrentOffsetX[ layerId ] - GameImpl.s_ingameLeft  , -s_layerCurrentOffsetY[ layerId ] - GameImpl.s_ingameTop , 20);
	}

	/**
	 * Draw the entire arena.
	 * <p>
	 * This method draws the layers plus any arena-specific animated objects.
	 */
	public static void drawArena()
	{
		// Layer 0 is drawn first, so later layers cover it; the before and after hooks let an
		// arena place its object behind or in front of a chosen layer.
		for(byte i = 0; i < 3; ++i)
		{
			drawObjectsBeforeLayer(i);
			drawTilemap(i);
			drawObjectsAfterLayer(i);
		}
	}

	/**
	 * Draws an object to be drawn after the layer.
	 * <p>
	 * This method is used when drawing special background objects.
	 *
	 * @param layerId The layer id. This indicates where to draw the object within the layer. Eg. should the object be drawn before or after layer 1?
	 */
	private static void drawObjectsAfterLayer(byte layerId)
	{
		switch(s_currentArenaId)
		{
			case 0:
				// Arenas 0 and 1 draw their object just above layer 1.
				if(layerId != 1) return;
				s_miscAnimation.drawInstance( s_miscAnimationInstance , s_miscTileset , s_miscAnimationX , s_miscAnimationY , 0 );
				break;
			case 1:
				if(layerId != 1) return;
				s_miscAnimation.drawInstance( s_miscAnimationInstance , s_miscTileset , s_miscAnimationX , s_miscAnimationY , 0 );
				break;
		}
	}

	/**
	 * Draws an object to be drawn before the layer.
	 * <p>
	 * This method is used when drawing special background objects.
	 *
	 * @param layerId The layer id. This indicates where to draw the object within the layer. Eg. should the object be drawn before or after layer 1?
	 */
	private static void drawObjectsBeforeLayer(byte layerId)
	{
		switch(s_currentArenaId)
		{
			// Arenas 2 and 3 draw theirs before layer 0, behind every layer; arena 4 draws before
			// layer 1.
			case 3:
			case 2:
				if(layerId != 0) return;
				s_miscAnimation.drawInstance( s_miscAnimationInstance , s_miscTileset , s_miscAnimationX , s_miscAnimationY , 0 );
				break;
			case 4:
				if(layerId != 1) return;
				s_miscAnimation.drawInstance( s_miscAnimationInstance , s_miscTileset , s_miscAnimationX , s_miscAnimationY , 0 );
				break;
		}
	}
}
