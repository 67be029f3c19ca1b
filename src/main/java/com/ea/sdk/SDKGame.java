/*
 * The game as the SDK drives it: SDKCanvas creates and initialises it, feeds it input and draws
 * it, and SDKMIDlet updates, pauses, resumes and ends it.
 */
package com.ea.sdk;

/**
 * Callbacks the SDK makes into the game. All of them run on the main loop thread.
 */
public interface SDKGame {

	/**
	 * One-time setup, before the first update.
	 */
	public void init();

	/**
	 * Advances the game to the given time in milliseconds, with the paused time left out.
	 */
	public void update( long currentTime );

	/**
	 * Draws one frame.
	 */
	public void draw( SDKGraphics graphics );

	public void pause();

	public void resume();

	/**
	 * Called once after the main loop has ended.
	 */
	public void exiting();

	/**
	 * A key went down; keyCode is the key's bit mask.
	 */
	public void appKeyPressed( int keyCode, long timestamp );

	public void appKeyReleased( int keyCode, long timestamp );

	public void appPointerPressed( int x, int y, long timestamp );

	public void appPointerReleased( int x, int y, long timestamp );

	public void appPointerDragged( int x, int y, long timestamp );
}
