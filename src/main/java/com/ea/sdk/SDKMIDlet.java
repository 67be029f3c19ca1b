/*
 * Runs the MIDlet lifecycle around one game loop. The first startApp builds the canvas and starts
 * a thread running run(); later startApp calls resume instead. run() advances and draws a frame
 * about every 25 ms, idles while paused, and passes the game's update a clock with all paused time
 * removed. The static running flag, set by run() and cleared by destroyApp or exit, ends the loop;
 * destroyApp then waits on runLoopDone.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. Sets up the canvas, runs the main update and draw loop and handles pausing and resuming.
 */
public class SDKMIDlet extends MIDlet implements Runnable {

	/**
	 * Works out to 3250 milliseconds: 50 frames of the 25 ms frame budget plus 2000.
	 */
	public static final long TIMEOUT = ( 25 * 50L ) + 2000;

	///////////////////////////////////////////////////////////////////////// Data Members

	public static SDKMIDlet instance;
	/**
	 * Static and shared by the loop thread, exit and destroyApp; clearing it ends the loop
	 * after its current frame.
	 */
	private static volatile boolean running = false;
	/**
	 * Set only after the loop and the game's exiting() have finished; destroyApp spins on it before
	 * calling notifyDestroyed.
	 */
	private volatile boolean runLoopDone = false;
	private volatile boolean destroyRequested = false;

	/** Reference to the canvas. */
	private SDKCanvas canvas = null;
	private int canvasWidth;
	private int canvasHeight;

	/** Is the game paused or not? */
	public boolean paused;

	/* Tracking time paused. */
	private long pauseStart;
	/**
	 * Subtracted from each frame's start time so the game clock does not advance while paused.
	 */
	public long pausedTotal;

	/* Have we kicked off yet? */
	private boolean started;

	/* Frames made by the loop; the watchdog checks that the count moves. */
	private int frames;

	/* Pause flags; bit 0 is set while the application is paused. */
	private static int pauseFlags = 0;

	///////////////////////////////////////////////////////////////////////// Methods

	/**
	 * Default constructor.
	 */
	public SDKMIDlet() {
		System.currentTimeMillis();
		paused = false;
		pauseStart = 0;
		pausedTotal = 0;

		started = false;
		instance = this;
	}

	protected void destroyApp( boolean unconditional ) {
		if ( canvas != null ) {
			// If the loop is live, marks the destroy as requested so run() will not call
			// destroyApp a second time. It then yields until the loop thread finishes its cleanup.
			if ( running ) {
				destroyRequested = true;
				running = false;
				
				// Wait for the main loop to end.
				while ( !runLoopDone ) {
					Thread.yield();
				}
			}
			
		}
		notifyDestroyed();
	}

	/**
	 * Pauses the game and records when the pause started.
	 */
	public static void pauseGame( int flag ) {
		// The pause work runs only when no flag bits are set; repeated calls just keep bit 0 set.
		if ( pauseFlags == 0 ) {
			try {
				if ( instance != null && !instance.paused ) {
					SDKMIDlet midlet = instance;
					
					midlet.pauseStart = System.currentTimeMillis();
					if ( midlet.canvas.engine != null ) {
						midlet.canvas.engine.pause();
					}
					
					midlet.paused = true;
					SDKSoundManager.getManager().stopSounds();
				}
			} catch ( Exception e ) {
			}
		}

		// Set even when the pause work above threw, because exceptions are swallowed.
		pauseFlags |= 1;
	}

	/**
	 * Resumes the game and adds the paused time to the total.
	 */
	public static void resumeGame( int flag ) {
		// Only bits other than bit 0 can block the resume, so a pause from pauseGame never
		// prevents it.
		if ( ( pauseFlags & ( ~1 ) ) == 0 ) {
			try {
				if ( instance != null && instance.paused ) {
					SDKMIDlet midlet = instance;
					
					// Paused at 10000 ms and resumed at 13000 ms adds 3000 to the total.
					midlet.pausedTotal += System.currentTimeMillis() - midlet.pauseStart;
					SDKCanvas.clearInput();
					midlet.canvas.engine.resume();
					
					midlet.paused = false;
				}
			} catch ( Exception e ) {
			}
		}

		pauseFlags &= ~1;
	}

	protected void pauseApp() {
		// Pause the game.
		if ( canvas != null ) {
			pauseGame( 0x01 );
		}
	}

	protected void startApp() {
		// A non-null canvas means the loop already exists, so this call is a resume from pauseApp.
		if ( canvas == null ) {
			SDKUtils.init(this);
			
			canvas = new SDKCanvas();
			canvas.setFullScreenMode( true );
			Display.getDisplay( this ).setCurrent( canvas );
			canvasWidth = canvas.getWidth();
			canvasHeight = canvas.getHeight();

			(new Thread( this )).start();
		}
		else {
			resumeGame( 0x01 );
		}
	}

	/* (non-Javadoc) java.lang.Runnable.run() */
	public void run() {
		// Initial flow
		
		SDKMIDlet self = this;
		
		// Only run the initialization once.
		if ( !started ) {
			// Kick off the main loop.
			started = true;

			// Drawing portion of app. Init and be ready to draw as fast as we can.
			self.canvas.start();

			// We're being allowed to draw from the main frame.
			running = true;
			
			// Start the watchdog thread.
			(new Thread(new Watchdog())).start();
			
			this.runLoopDone = false;
			this.destroyRequested = false;
		}

		// Main loop update and draw.
		while ( running ) {
			
			if ( self.paused ) {
				// Don't take up any processing time.
				try {
					// While paused, the loop polls every 500 ms, so a resume takes effect within
					// about half a second.
					Thread.sleep( 500 );
				} catch ( Exception e ) {
				}
			}
			else {
				long startTime = System.currentTimeMillis();
				long stopTime = startTime + 25;

				// Check for screen resize.
				if ( self.canvas.getWidth() != self.canvasWidth || self.canvas.getHeight() != self.canvasHeight ) {
					self.canvasWidth = self.canvas.getWidth();
					self.canvasHeight = self.canvas.getHeight();
				}
				
				self.canvas.inUpdate = true;
				self.canvas.processEvents();
				self.canvas.inUpdate = false;

				// Update game state; exceptions during the update are ignored.
				try {
					self.canvas.inUpdate = true;
					// With a startTime of 20000 and a pausedTotal of 3000, update receives 17000.
					self.canvas.engine.update( startTime - self.pausedTotal );
					self.canvas.inUpdate = false;
				} catch ( Exception e ) {
				}

				self.canvas.render();

				// Draw the frame.
				self.canvas.flushGraphics();
				self.frames++;

				long sleepTime = stopTime - System.currentTimeMillis();
				try {
					// A frame taking 30 ms gives a sleepTime of -5, which is clamped to a 1 ms
					// sleep.
					Thread.sleep( sleepTime < 1 ? 1 : sleepTime );
				} catch ( InterruptedException e ) {
				}
			}
		}

		// Finalize the game engine.
		canvas.engine.exiting();
		
		// Only perform the destroy, if it was not already requested.
		runLoopDone = true;
		// When exit ended the loop, running is already false here, so destroyApp skips its
		// wait and calls notifyDestroyed.
		if ( !destroyRequested ) {
			destroyApp( false );
		}
	}

	public static void exit() {
		running = false;
	}
	
	public static String getAppProp( String key ) {
		return SDKMIDlet.instance.getAppProperty( key );
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Watches the main loop from its own thread while it runs. When the loop has made no frame for
	 * TIMEOUT plus the device's extra time although the game is neither paused nor busy in input or
	 * update (the handset stopped the loop without calling pauseApp), it pauses the game, so play
	 * comes back at the pause menu. It never ends the MIDlet.
	 */
	private static class Watchdog implements Runnable {
		public void run() {
			int seenFrames = -1;
			long seenTime = 0;
			while ( isRunning() ) {
				long now = System.currentTimeMillis();
				if ( instance.paused || instance.canvas.inUpdate || instance.frames != seenFrames ) {
					seenFrames = instance.frames;
					seenTime = now;
				}
				else if ( now - seenTime > TIMEOUT + SDKAutoConstants.getWatchdogExtraTime() ) {
					pauseGame( 0x01 );
				}
				try {
					Thread.sleep( 500 );
				} catch ( InterruptedException e ) {
				}
			}
		}
	}
}
