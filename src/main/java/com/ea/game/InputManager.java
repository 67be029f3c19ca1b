/*
 * Gathers key and pointer events as they arrive into async fields. Each updateKeyStates call
 * copies them into the public per-frame fields that game code reads, clears the async masks, and
 * derives the accept, cancel and direction flags. Keys are bit masks OR-ed together, so several
 * presses between two updates merge into one frame. checkTouch reads the live press position,
 * while checkTouched reads the per-frame snapshot. A byte-buffer helper keeps recent inputs,
 * newest at index 0, and matches command sequences against it within limits on gaps and held
 * presses.
 */
package com.ea.game;

import com.ea.sdk.SDKAutoConstants;

public class InputManager {
    public static final int  KEYS_ACTION_PRESSED        = 0;
    public static final int  KEYS_ACTION_RELEASED       = 1;
    public static final int  KEYS_ACTION_DOWN           = 2;
    public static final int  KEYS_ACTION_PRESSED_ASYNC  = 3;
    public static final int  KEYS_ACTION_RELEASED_ASYNC = 4;
    public static final int  KEYS_ACTION_DOWN_ASYNC     = 5;
    public static final int  SIZEOF_KEYS_ACTION         = 6;

    /**
     * These are snapshots set by updateKeyStates and stay valid until the next call.
     */
    public static int s_keysPressed;
    public static int s_keysReleased;
    public static int s_keysDown;
    private static int s_keysPressedAsync;
    private static int s_keysReleasedAsync;
    /**
     * A key stays in this down mask from its press until updateKeyStates has copied its release. A
     * press and release within one frame therefore still reads as down for that frame.
     */
    private static int s_virtualKeysDownAsync;
    /**
     * This mask tracks physical holds, so a key released and pressed again before the update stays
     * in the down mask.
     */
    private static int s_keysHeldAsync;

    private static boolean s_pointerDownAsync;
    private static boolean s_pointerDraggedAsync;

    static boolean s_isPointerDragged;
    /**
     * Set on press and cleared on release, but never by updateKeyStates, so it is the live held
     * state.
     */
    static boolean s_isPointerBeingPressed;
    private static int     s_pointerXAsync;
    private static int     s_pointerYAsync;
    public static boolean s_isPointerDown;
    public static int     s_pointerX;
    public static int     s_pointerDownX;
    public static int     s_pointerY;
    public static int     s_pointerDownY;

    public static boolean s_isKeyUpPressed;
    public static boolean s_isKeyDownPressed;
    public static boolean s_isKeyLeftPressed;
    public static boolean s_isKeyRightPressed;

    public static boolean s_isKeyLeftDown;
    public static boolean s_isKeyRightDown;
    public static boolean s_isKeyUpDown;
    public static boolean s_isKeyDownDown;

    public static boolean s_isKeyAcceptPressed;
    public static boolean s_isKeyCancelPressed;
    public static boolean s_isKeyCenterPressed;

    /**
     * Matching fails when more than 8 empty slots appear since the last matched step.
     */
    private static final int MAX_GAP_SIZE   = 8;
	/**
	 * Matching fails when more than 5 slots in a row hold the same button.
	 */
	private static final int MAX_PRESS_LENGTH = 5;
	
	final static int MAX_FRAMES_ROLLBACK = 2;

    // Maps the raw key bit masks to the accept/cancel/direction flags.
    private static void updateKeyPresetsState() {
        // When getReversedSoftkeys() is true, bits 0x20 and 0x40 swap between accept and cancel.
        // 0x80000 counts as cancel in both layouts.
        if (SDKAutoConstants.getReversedSoftkeys()) {
            s_isKeyAcceptPressed = (s_keysPressed & 0x40) != 0;
            s_isKeyCancelPressed = (s_keysPressed & 0x20) != 0 || (s_keysPressed & 0x80000) != 0;
        } else {
            s_isKeyAcceptPressed = (s_keysPressed & 0x20) != 0;
            s_isKeyCancelPressed = (s_keysPressed & 0x40) != 0 || (s_keysPressed & 0x80000) != 0;
        }
        // Each direction accepts either of two bits, e.g. up is set by 0x200 or by 1.
        s_isKeyUpPressed = (s_keysPressed & 0x200) != 0 || (s_keysPressed & 1) != 0;
        s_isKeyDownPressed = (s_keysPressed & 0x8000) != 0 || (s_keysPressed & 2) != 0;
        s_isKeyLeftPressed = (s_keysPressed & 0x800) != 0 || (s_keysPressed & 4) != 0;
        s_isKeyRightPressed = (s_keysPressed & 0x2000) != 0 || (s_keysPressed & 8) != 0;
        s_isKeyCenterPressed = (s_keysPressed & 0x1000) != 0 || (s_keysPressed & 0x10) != 0;

        s_isKeyUpDown = (s_keysDown & 0x200) != 0 || (s_keysDown & 1) != 0;
        s_isKeyDownDown = (s_keysDown & 0x8000) != 0 || (s_keysDown & 2) != 0;
        s_isKeyLeftDown = (s_keysDown & 0x800) != 0 || (s_keysDown & 4) != 0;
        s_isKeyRightDown = (s_keysDown & 0x2000) != 0 || (s_keysDown & 8) != 0;
    }

    public static void keyPressed(int keyCode) {
        s_keysPressedAsync |= keyCode;
        s_virtualKeysDownAsync |= keyCode;
        s_keysHeldAsync |= keyCode;
    }

    public static void keyReleased(int keyCode) {
        s_keysReleasedAsync |= keyCode;
        s_keysHeldAsync &= ~keyCode;
    }

    public static void pointerPressed(int x, int y) {

        s_pointerDownAsync = true;
        s_isPointerBeingPressed = true;

        s_pointerXAsync = x;
        s_pointerYAsync = y;
        s_pointerDownX = x;
        s_pointerDownY = y;
    }

    /**
     * Release clears the async flag, so a press released before the next update leaves
     * s_isPointerDown false for that frame.
     */
    public static void pointerReleased(int x, int y) {
        
        s_pointerDownAsync = false;
        s_isPointerBeingPressed = false;
    }

    /**
     * Drags move the live position (s_pointerDownX/Y) as well, so checkTouch follows the finger.
     */
    public static void pointerDragged(int x, int y) {
        s_pointerDraggedAsync = true;
        
        s_pointerXAsync = x;
        s_pointerYAsync = y;
        
        s_pointerDownX = x;
        s_pointerDownY = y;
    }
    
    /**
     * Bounds are inclusive, so x=10 and width=20 accept 10 to 30. The result stays true for as
     * long as the pointer is held.
     */
    public static boolean checkTouch(int x, int y, int width, int height) {
        if (s_isPointerBeingPressed && s_pointerDownX >= x && s_pointerDownX <= x + width && s_pointerDownY >= y
                && s_pointerDownY <= y + height)
            return true;
        else 
            return false;
    }

    /**
     * s_isPointerDown is true only for the update that follows a press, so this fires on that one
     * frame.
     */
    public static boolean checkTouched(int x, int y, int width, int height) {
        if (s_isPointerDown && s_pointerX >= x && s_pointerX <= x + width && s_pointerY >= y
                && s_pointerY <= y + height)
            return true;
        else 
            return false;
    }
      
    public static void updateKeyStates() {
        s_keysPressed = s_keysPressedAsync;
        s_keysReleased = s_keysReleasedAsync;
        s_keysDown = s_virtualKeysDownAsync;

        s_keysPressedAsync = 0;
        s_keysReleasedAsync = 0;
        // This drops only keys that were released and are no longer held, after their release has
        // reached s_keysDown.
        s_virtualKeysDownAsync &= ~(s_keysReleased & ~s_keysHeldAsync);

        s_isPointerDown = s_pointerDownAsync;
        s_isPointerDragged = s_pointerDraggedAsync;
        s_pointerX = s_pointerXAsync;
        s_pointerY = s_pointerYAsync;

        s_pointerDownAsync = false;
        s_pointerDraggedAsync = false;
        s_pointerXAsync = 0;
        s_pointerYAsync = 0;

        // This must run after the copy, because the flags are derived from s_keysPressed and
        // s_keysDown.
        updateKeyPresetsState();
    }

    public static void clearKeyStates() {
        s_keysPressed = 0;
        s_keysReleased = 0;
        s_keysDown = 0;
        s_keysPressedAsync = 0;
        s_keysReleasedAsync = 0;
        s_virtualKeysDownAsync = 0;
        s_pointerDownX = 0;
        s_pointerDownY = 0;
        s_isPointerBeingPressed = false;
    }
    
    public static void letterPressed(int keyCode) {
    }

    public static void letterReleased(int keyCode) {
    }

    public static boolean isLetterDown(char letter) {
        return false;
    }
    public static boolean isLetterPressed(int letter) {
        return false;
    }
    
    public static boolean isLetterReleased(int letter) {
        return false;
    }                                                                         

    /**
     * Shifts every entry one slot older, dropping the last, then stores the new value at index 0:
     * [a,b,c] plus d gives [d,a,b].
     */
    public static void addKeyToInputBuffer(byte keyValue, byte[] buffer) {
        for (int i = buffer.length - 2; i >= 0; i--) {
            buffer[i + 1] = buffer[i];
        }
        buffer[0] = keyValue;
	}
	
	// Matches the command backwards against the buffer; 10 marks an empty slot.
	public static boolean isCommandInInputBuffer(byte[] buffer, byte[] command, int startBuffer) {
        // Walks from startBuffer toward older entries, matching the command from its last element
        // backward. With {1,2} and buffer [2,2,10,1]: 2 matches, the second 2 counts as held, 10
        // adds a gap, and 1 completes the match.
        int bufferIndex;
		int commandIndex = 0;
		int gapCount = 0;
		int pressCount = 0;
		// The value -100 means no button has been matched yet.
		byte pressed = -100;
		byte lastValidButton = -100;
		
		for (bufferIndex = startBuffer; bufferIndex < buffer.length; bufferIndex++) {
			byte nextButton = buffer[bufferIndex];
			byte currentButton = command[(((command.length - 1) - commandIndex))];
			
			if (pressed != -100 && nextButton == pressed && pressCount > 0) {
				pressCount++;
			} else if (nextButton == currentButton && (pressCount == 0 || lastValidButton != nextButton)) {
				commandIndex++;
				pressed = currentButton;
				pressCount++;
				gapCount = 0;
				lastValidButton = currentButton;
				
			} else if (nextButton == 10) {
				gapCount++;
				pressCount = 0;
				
			} else if (nextButton != currentButton) {
				return false;
			}

			if (gapCount > MAX_GAP_SIZE || pressCount > MAX_PRESS_LENGTH) {
				return false;
			}
			
			if (commandIndex == command.length) {
				return true;
			}
        }

		return false;
	}

    /**
     * Fills the buffer with 10, the empty-slot marker that isCommandInInputBuffer counts as a gap.
     */
    public static void resetInputBuffer(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 10;
        }
    }
 
    
}
