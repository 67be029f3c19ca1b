package com.ea.game;

public class Sound
{
	private static Thread s_sfxThread;
	static boolean s_isSoundThreadStarted;
	
	private static byte s_currentPlayingMusic = -1;
	private static byte s_musicPlayingBeforeInterruption = -1;
	private static int s_musicInterruptionStopTimer;
	
	private static final int  SOUND_THREAD_PRIORITY = 10;
	private static int s_lastSFXLagDelay;

	/**
	 * Takes an index already mapped through SFX_MAPPING and plays it once. Errors from the sound
	 * manager are ignored.
	 */
	static void playSFXSound( byte sfxId )
	{

		if( sfxId == -1 )
		{
			return;
		}

		if( ISound.SFX_FILE[ sfxId ] == -1 )
		{
			return;
		}

		try
		{

			//--- Set the repeat count and the priority of this sound
			GameImpl.s_soundManager.setCurrentLoop( 1 );

			GameImpl.s_soundManager.setPlaybackType(
					ISound.SFX_PRIORITY_PROPERTY[ sfxId ]
				);
			
			//--- Play the sound
			GameImpl.s_soundManager.playSound( ISound.SFX_FILE[ sfxId ] );
		}  
		catch (Throwable t)
		{
		}
	}
	
	public static void loadSFX(byte sfxId) {
	}
	
	public static void loadMusic(byte musicId) {
	}
	
	public static void playSFX(byte sfxId) {
		Sound.playSFX(sfxId,false);
	}
	
	public static void playSFX(byte sfxId, boolean forceActivation)
	{
		
		if(sfxId == -1) 
		{
			return;
		}

		// Raw IDs are translated here. A mapping of -1 means this ID has no sound.
		sfxId = ISound.SFX_MAPPING[sfxId];
		if( sfxId == -1 )
		{
			return;
		}
		
		if(ISound.SFX_FILE[sfxId] == -1) 
		{
			return;
		}

		// Effects play when sound state is 0. forceActivation also lets them play when the state
		// is 1.
		if (GameImpl.getSoundState() == 0 ||
				(forceActivation && GameImpl.getSoundState() == 1))
		{
			if( Sound.s_sfxThread != null )
			{
				if( Sound.s_sfxThread.isAlive() )
				{
					//--- While the previous sound thread is still running,
					//--- low priority sounds are dropped and the others wait for it to finish
					if( ISound.SFX_PRIORITY_PROPERTY[ sfxId ] == 1 )
					{
						return;
					}

					try
					{
						//--- block until thread is terminated
						Sound.s_sfxThread.join();
					}
					catch (Exception e)
					{
						//--- interrupted while waiting; go on
					}
				}

				// Past this point no effect thread is running, so the lag counted for the old one
				// is discarded.
				Sound.s_sfxThread = null;
				Sound.s_isSoundThreadStarted = false;

				//--- Resets the lag delay
				Sound.s_lastSFXLagDelay = 0;
			}
			
			// Synchronized effects play on the caller's thread and leave s_sfxThread null.
			if (ISound.SFX_SYNCHRONIZATION_PROPERTY[sfxId] == 1)
			{
				//--- Synchronized sounds are played on the calling thread
				Sound.playSFXSound(sfxId);
			}
			else
			{
				//--- Play the sound on a separate thread
				final byte realSfxId = sfxId;
				// Set before start so updateThreadedSFXLag counts from this frame. The thread
				// clears it when playback returns.
				Sound.s_isSoundThreadStarted = true;

				Sound.s_sfxThread =	new Thread(){
					public void run(){
						Sound.playSFXSound(realSfxId);
						
						//--- mark the completion of the thread
						Sound.s_isSoundThreadStarted = false;
					}
				};

				//--- Sets the sound thread priority before running it
				Sound.s_sfxThread.setPriority(SOUND_THREAD_PRIORITY);
				Sound.s_sfxThread.start();
			}
		}
	}
	
	public static void unloadAllSounds() {
		// 16 and 55 must not exceed the lengths of MUSIC_MAPPING and SFX_MAPPING. A failure on one
		// entry does not stop the rest.
		for(byte i = 0; i < 16; i++)
		{
			if(ISound.MUSIC_MAPPING[i] != -1 && ISound.MUSIC_FILE[ISound.MUSIC_MAPPING[i]] != -1) {
				try
				{
					GameImpl.s_soundManager.unloadCachedSound(ISound.MUSIC_FILE[ISound.MUSIC_MAPPING[i]]);
					GameImpl.s_soundManager.unloadSound(ISound.MUSIC_FILE[ISound.MUSIC_MAPPING[i]]);
				}
				catch (Exception e) {
					//--- Error in unloading the music
				}
			}
		}
		
		for(byte i = 0; i < 55; i++)
		{
			if(ISound.SFX_MAPPING[i] != -1 && ISound.SFX_FILE[ISound.SFX_MAPPING[i]] != -1)
			{
				try
				{
					GameImpl.s_soundManager.unloadCachedSound(ISound.SFX_FILE[ISound.SFX_MAPPING[i]]);
					GameImpl.s_soundManager.unloadSound(ISound.SFX_FILE[ISound.SFX_MAPPING[i]]);
				}
				catch (Exception e) {
					//--- Error in unloading the sound effect
				}
			}
		}
		
	}

	public static void playMusic(byte musicId)
	{
		Sound.playMusic(musicId,false);
	}

	/**
	 * Music plays when sound state is 1, or when forced with state 0. MUSIC_LOOPING 0 means loop
	 * forever, and such a track already playing is not restarted. A one-shot track is restarted on
	 * every call.
	 */
	public static void playMusic(byte musicId, boolean forceActivation)
	{
		if( musicId == -1 )
			return;
		
		musicId = ISound.MUSIC_MAPPING[ musicId ];

		if( musicId == -1 )
			return;

		if(ISound.MUSIC_FILE[ musicId ] == -1 )
			return;

		if (GameImpl.getSoundState() == 1 ||
				(forceActivation && GameImpl.getSoundState() == 0))
		{
			//--- The music is already playing; no need to restart it.
			if(musicId == Sound.s_currentPlayingMusic &&
					ISound.MUSIC_LOOPING[ musicId ] == 0)
				return;

			//--- Stops the current music/sound and remembers the new music ID.
			Sound.stopSound();

			// Recorded before playSound, so the ID stays set even if playback throws.
			Sound.s_currentPlayingMusic = musicId;

			try
			{

				//--- Set the repeat count and the priority of this music
				if (ISound.MUSIC_LOOPING[ musicId ] == 0) {
					GameImpl.s_soundManager.setCurrentLoop( -1 ); //infinite
				} else {
					GameImpl.s_soundManager.setCurrentLoop( 1 ); //one loop
				}
				
				GameImpl.s_soundManager.setPlaybackType( 0 );
				
				//--- Play the sound
				GameImpl.s_soundManager.playSound( ISound.MUSIC_FILE[ musicId ] );
			}
			catch (Throwable t) {
			}
		}
	}

	public static void stopSound()
	{
		try {
			GameImpl.s_soundManager.stopSounds();
		} catch (Throwable t) {
		}
		Sound.s_currentPlayingMusic = -1;
		Sound.s_musicPlayingBeforeInterruption = -1;

		//--- Stopping the sound invalidates the lag
		Sound.s_lastSFXLagDelay	= 0;
	}
	
	private static final int MUSIC_INTERRUPTION_DELAY = 1000;
	/**
	 * Counts down in s_elapsedTimeClamped units. Starting from 1000 at 50 per update, the music
	 * resumes on the 21st update, when the timer reaches -50.
	 */
	private static void checkInterruptedMusicResume()
	{
		//--- Check if a sound is interrupted right now
		if (Sound.s_musicPlayingBeforeInterruption != -1)
		{
			Sound.s_musicInterruptionStopTimer -= GameImpl.s_elapsedTimeClamped;
			if (Sound.s_musicInterruptionStopTimer < 0)
			{
				Sound.s_musicInterruptionStopTimer = 0;
				
				//--- The delay is over. Resume music playing
				Sound.playMusic(Sound.rawMusicId(Sound.s_musicPlayingBeforeInterruption));
				Sound.s_musicPlayingBeforeInterruption = -1;
			}
		}

	}

	private static byte rawMusicId(byte mappedId)
	{
		for (byte i = 0; i < ISound.MUSIC_MAPPING.length; i++)
		{
			if (ISound.MUSIC_MAPPING[i] == mappedId)
				return i;
		}
		return -1;
	}

	/**
	 * This only restarts the countdown. It matters only while an interrupted track is stored.
	 */
	public static void resumeMusicInterruption()
	{
		//--- Set the music resume delay counter
		Sound.s_musicInterruptionStopTimer = MUSIC_INTERRUPTION_DELAY;
	}

	/**
	 * Does nothing when no music is playing. Once stopped, s_currentPlayingMusic is -1, so calling
	 * again does not reset the timer.
	 */
	public static void checkMusicInterruption()
	{

		//--- If music is currently playing, stop it and wait some more
		if (Sound.s_currentPlayingMusic != -1)
		{
			//--- Back-up the sound ID and stop playing music
			final byte interruptedMusic = Sound.s_currentPlayingMusic;
			Sound.stopSound();

			//--- Store the ID of the sound being interrupted
			Sound.s_musicPlayingBeforeInterruption = interruptedMusic;
			Sound.s_musicInterruptionStopTimer = MUSIC_INTERRUPTION_DELAY;
		}
	}

	/**
	 * Lag grows only while an asynchronous effect thread is marked running. It is cleared by the
	 * next threaded effect, by stopSound, or by resetLastSFXLag.
	 */
	private static void updateThreadedSFXLag()
	{
		//--- Is the sound thread running
		if (Sound.s_isSoundThreadStarted)
		{
			//--- Count this lag
			Sound.s_lastSFXLagDelay += GameImpl.s_elapsedTimeClamped;
		}
	}

	public static int getLastSFXLagDelay()
	{
		return Sound.s_lastSFXLagDelay;
	}

	public static void resetLastSFXLag()
	{
		Sound.s_lastSFXLagDelay = 0;
	}

	//--- updates the music resume delay counters
	public static void update()
	{
		//--- Count music resume delay
		Sound.checkInterruptedMusicResume();
		Sound.updateThreadedSFXLag	();
	}
}
