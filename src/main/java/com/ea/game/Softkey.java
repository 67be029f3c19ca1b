/*
 * Draws up to two softkeys at the bottom of the screen, one accepting and one cancelling, each
 * from its own animation and tileset. initSoftkeys must run first: it loads assets for ids 1 to 6
 * and derives the bar height and width from the NEXT key's frames. Callers pick the active keys
 * with setSoftkeys or resetSoftkeys. drawSoftKeys then renders every key that is not NONE, placing
 * it in the bottom-left or bottom-right corner according to its type.
 */
package com.ea.game;

public class Softkey
{
	/**
	 * Ids index SOFTKEY_TYPES, SOFTKEY_ANIMATIONS and SOFTKEY_TILESETS, so a new id needs an entry
	 * at the same position in each table.
	 */
	public final static byte SOFTKEY_ID_NONE		= 0;
	public final static byte SOFTKEY_ID_OK			= 1;
	public final static byte SOFTKEY_ID_NO			= 2;
	public final static byte SOFTKEY_ID_NEXT		= 3;
	public final static byte SOFTKEY_ID_BACK		= 4;
	public final static byte SOFTKEY_ID_PAUSE		= 5;
	public final static byte SOFTKEY_ID_INFO		= 6;
	
	//Type can be:
	//	- Accept: softkey used to confirm or skip current screen/parameters
	//	- Cancel: softkey used to decline or backtrack current screen/parameters
	private static final byte SOFTKEY_TYPE_ACCEPT	= 0; 	//"Ok, next, info"
	private static final byte SOFTKEY_TYPE_CANCEL	= 1;	//"No, back, pause"
	/**
	 * Only NONE has this type, and NONE is never drawn.
	 */
	private static final byte SOFTKEY_TYPE_BOTH		= 2;
	
	
	/**
	 * drawSoftkey uses these types to choose a corner: ACCEPT keys go to the left edge, all other
	 * types to the right edge.
	 */
	private static final byte[] SOFTKEY_TYPES =
		{ SOFTKEY_TYPE_BOTH,	//SOFTKEY_ID_NONE	
		  SOFTKEY_TYPE_ACCEPT,	//SOFTKEY_ID_OK
		  SOFTKEY_TYPE_CANCEL,	//SOFTKEY_ID_NO
		  SOFTKEY_TYPE_ACCEPT,	//SOFTKEY_ID_NEXT
		  SOFTKEY_TYPE_CANCEL,	//SOFTKEY_ID_BACK
		  SOFTKEY_TYPE_CANCEL,	//SOFTKEY_ID_PAUSE
		  SOFTKEY_TYPE_ACCEPT	//SOFTKEY_ID_INFO
		};
	
	/**
	 * Resource ids passed to Animation.loadAnimation; slot 0 is a placeholder that is never
	 * loaded.
	 */
	private static final int[] SOFTKEY_ANIMATIONS =
		{ 0x00000000, 0x0A000027, 0x0A000026, 0x0A000025,
			0x0A000023, 0x0A000028, 0x0A000024
		};
	
	/**
	 * Resource ids for FileManager.createTileset, indexed the same way as SOFTKEY_ANIMATIONS.
	 */
	private static final int[] SOFTKEY_TILESETS =
		{ 0x00000000, 0x0A00007F, 0x0A00007E, 0x0A00007D,
			0x0A00007B, 0x0A000080, 0x0A00007C
		};
	
	private static final int COLOR_DEBUG_SOFTKEY_LEFT	= 0x0000FF00;
	private static final int COLOR_DEBUG_SOFTKEY_RIGHT	= 0x00FF0000;
	
	
	private static Tileset[] s_softkeyTileset;
	private static Tileset s_softkeyTilesetKS;
	private static Animation[] s_softkeyAnimation;
	private static Animation s_softkeyBGAnimationLeft;
	private static Animation s_softkeyBGAnimationRight;
	private static Animation s_softkeyKSAnimationLeft;
	private static Animation s_softkeyKSAnimationRight;
	/**
	 * Instance index passed to every drawInstance call; initSoftkeys sets it to 1.
	 */
	private static int s_softkeyAnimationInstance;

	/**
	 * setSoftkeys stores its left argument here and its right argument in the cancel field; where
	 * each key appears depends only on its type.
	 */
	private static byte s_currentAcceptSofkeyId;
	private static byte s_currentCancelSofkeyId;
	
	private static int s_softkeyLeftX;
	private static int s_softkeyRightX;
	private static int s_softkeyY;
	private static int s_softkeyBarHeight;
	private static int s_softkeyWidth;
	
	private static int s_softkeyInteriorOffsetX;
	private static int s_softkeyInteriorOffsetY;
	
	public static void initSoftkeys()
	{
		try
		{
			//Softkey animations----
			Softkey.s_softkeyAnimation = new Animation[ Softkey.SOFTKEY_ANIMATIONS.length ];
			// Starts at 1 because NONE has no assets, which leaves slot 0 of both arrays null.
			for(int i = 1; i <= Softkey.SOFTKEY_ID_INFO; i++)
			{
				Softkey.s_softkeyAnimation[ i ] = Animation.loadAnimation(
						Softkey.SOFTKEY_ANIMATIONS[ i ], 1);
			}
			Softkey.s_softkeyAnimationInstance = 1;
			
			//Softkey images-----
			Softkey.s_softkeyTileset = new Tileset[ Softkey.SOFTKEY_TILESETS.length ];
			for(int i = 1; i <= Softkey.SOFTKEY_ID_INFO; i++) {
				Softkey.s_softkeyTileset[ i ] = FileManager.createTileset(
						Softkey.SOFTKEY_TILESETS[ i ]);
			}
		}
		catch(Exception e) {
			// A load failure is only printed; the size computation below still runs.
			e.printStackTrace();
		}
		//Computing positions and dimensions-----
			Softkey.s_softkeyInteriorOffsetX = 15;
			Softkey.s_softkeyInteriorOffsetY = -11;
			
			// On a 240 by 320 screen, left X is 15, right X is 225 and Y is 320 - 11 = 309.
			Softkey.s_softkeyLeftX = Softkey.s_softkeyInteriorOffsetX;
			Softkey.s_softkeyRightX = GameImpl.s_screenWidth - Softkey.s_softkeyInteriorOffsetX;
			Softkey.s_softkeyY = GameImpl.s_screenHeight + Softkey.s_softkeyInteriorOffsetY;
		
			// Height and width come from the NEXT key alone, so every key is treated as having its
			// size.
			Softkey.s_softkeyBarHeight = s_softkeyAnimation[ Softkey.SOFTKEY_ID_NEXT ].computeGlobalHeight(
					Softkey.s_softkeyTileset[ Softkey.SOFTKEY_ID_NEXT ]
				);
			
			Softkey.s_softkeyWidth = s_softkeyAnimation[ Softkey.SOFTKEY_ID_NEXT ].computeGlobalWidth(
					Softkey.s_softkeyTileset[ Softkey.SOFTKEY_ID_NEXT ]
				);
	}
	
	/**
	 * ACCEPT keys are anchored at x 0 and other types at the screen width, both at the screen's
	 * bottom edge.
	 */
	private static void drawSoftkey(byte id, boolean activeText) {
		if(Softkey.SOFTKEY_TYPES[id] == Softkey.SOFTKEY_TYPE_ACCEPT) {
			Softkey.s_softkeyAnimation[id].drawInstance(
					s_softkeyAnimationInstance,
					Softkey.s_softkeyTileset[id],
					0,
					GameImpl.s_screenHeight,
					0
				);
		} else {
			Softkey.s_softkeyAnimation[id].drawInstance(
					s_softkeyAnimationInstance,
					Softkey.s_softkeyTileset[id],
					GameImpl.s_screenWidth,
					GameImpl.s_screenHeight,
					0
				);
		}
	}
	
	public static void drawSoftKeys() {
		Softkey.drawSoftKeys( true );
	}
	
	public static void updateSoftKeys(){
		
	}
	
	/**
	 * A field holding NONE draws nothing; two keys of the same type both draw in the same corner.
	 */
	public static void drawSoftKeys(boolean force) {
		//Accept softkey
		if(Softkey.s_currentAcceptSofkeyId != SOFTKEY_ID_NONE) {
			drawSoftkey(Softkey.s_currentAcceptSofkeyId, force);
		}
		
		//Cancel softkey
		if(s_currentCancelSofkeyId != SOFTKEY_ID_NONE){
			drawSoftkey(s_currentCancelSofkeyId, force);
		}
	}

	/**
	 * Both ids must lie in 0 to 6 to index the tables; otherwise drawing throws.
	 */
	public static void setSoftkeys(byte leftSoftkey, byte rightSoftkey) {
		s_currentAcceptSofkeyId = leftSoftkey;
		s_currentCancelSofkeyId = rightSoftkey;
	}
	
	/**
	 * Stays 0 until initSoftkeys has run.
	 */
	public static int getSoftkeyHeight() {
		return Softkey.s_softkeyBarHeight;
	}
	
	public static byte getAcceptSoftkeyId() {
		return s_currentAcceptSofkeyId;
	}
	
	public static byte getCancelSoftkeyId() {
		return s_currentCancelSofkeyId;
	}
	
	public static void resetSoftkeys() {
		setSoftkeys( SOFTKEY_ID_NONE, SOFTKEY_ID_NONE );
	}
}
