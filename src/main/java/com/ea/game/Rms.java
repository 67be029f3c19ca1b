/*
 * Persists the game settings, an optional saved Destiny run, ten high-score entries and two flags
 * as a single byte record, keeping the last serialized bytes in a static cache. rmsLoad parses the
 * cached or stored record field by field, in exactly the order and widths rmsSave writes them, so
 * the two methods must change together. If the record is missing or any read fails, rmsLoad falls
 * back to defaults, regenerates the high-score table and writes a fresh record.
 */
package com.ea.game;

import com.ea.sdk.SDKUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Rms {
	/**
	 * Ten three-byte name entries; entry 0 always fills the top slot and the others are shuffled
	 * into slots 1 to 9. Each row must be three bytes long to match the per-name reads and writes.
	 */
	private static final byte[][] DEFAULT_HIGHSCORE_NAMES = { 
			{ 28, 19, 21 },
			{ 20, 11, 13 },
			{ 12, 28, 31 },
			{ 11, 28, 15 },
			{ 11, 14, 28 },
			{ 25, 22,  1 },
			{ 15, 14, 25 },
			{ 23, 11, 30 },
			{ 33, 11, 15 },
			{ 29, 25, 16 }
	};
	private static final int RECORD_ID = 0;
	
	/**
	 * Bytes of the last loaded or saved record; once set, rmsLoad parses these instead of reading
	 * storage again.
	 */
	private static byte[] s_rmsCache;
	
	public static boolean rmsLoad() {
		try
		{
			// Try to load the record
			if( s_rmsCache == null)
			{
				s_rmsCache = SDKUtils.loadRecord( RECORD_ID );
			}

			// If record not found, throw exception
			if (s_rmsCache == null) {
				// Thrown so that a missing record takes the same default-reset path as a truncated
				// or corrupt one.
				throw new IOException();
			}

			// Get the stream from the record
			ByteArrayInputStream bais = new ByteArrayInputStream( s_rmsCache );
			DataInputStream dis = new DataInputStream( bais );
			
			//=========================
			//Read and set stored data*
			//=========================
			GameImpl.setSoundState( dis.readByte() );
			GameImpl.setVibrationState( dis.readByte() );
			GameImpl.setLanguageState( dis.readByte() );
			GameImpl.setControlsState( dis.readByte() );
			GameImpl.setDifficultyState( dis.readByte() );
			
			//---Destiny---
			boolean isSaved = dis.readBoolean();
			Destiny.setDestinySaved( isSaved );
			if(isSaved) {
				// Row count and each row length travel as single bytes, so they must stay at or
				// below 127 to read back unchanged.
				int[][] destinySetup = new int[dis.readByte()][0];
				for(int i = 0; i < destinySetup.length; i++) {
					destinySetup[i] = new int[dis.readByte()];
					for(int j = 0; j < destinySetup[i].length; j++) {
						destinySetup[i][j] = dis.readInt();
					}
				}
				Destiny.setDestinySetup( destinySetup );
				Destiny.setSelectedDestiny( dis.readInt() );
				Destiny.setSelectedBrick( dis.readInt() );
				Destiny.setFighterId( dis.readInt() );
				Ingame.setBaseScore( dis.readInt() );
			}
			//---Highscores---
			byte[] buffer = new byte[3];
			// Each entry is three name bytes followed by a four-byte score; a record too short for
			// all ten entries lands in the catch.
			for(int i = 0; i < 10; i++) {
				for(int j = 0; j < 3; j++) {
					buffer[j] = dis.readByte();
				}
				Menu.setHighscoreName(i, buffer);
				Menu.setHighscoreValue(i, dis.readInt());
			}
			//---Other flags---
			GameImpl.setShaoKahnUnlocked( dis.readBoolean() );
			GameImpl.setFirstLaunch( dis.readBoolean() );
			
			return true;
		}
		catch( Exception e )
		{
			// Settings already read before the failure keep their values; only these fields are
			// reset.
			Destiny.setDestinySaved( false );
			generateDefaultHighscores();
			GameImpl.setFirstLaunch( true );
			// Writing the defaults straight away means the next load finds a complete record.
			rmsSave();
			
			return false;
		}
	}

	public static void rmsSave() {
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );

			//========================
			//Store required data-----
			//========================
			dos.writeByte( GameImpl.getSoundState() );
			dos.writeByte( GameImpl.getVibrationState() );
			dos.writeByte( GameImpl.getLanguageState() );
			dos.writeByte( GameImpl.getControlsState() );
			dos.writeByte( GameImpl.getDifficultyState() );
			
			//---Destiny---
			if(Destiny.getDestinySaved()) {
				dos.writeBoolean( true );
				int[][] destinySetup = Destiny.getDestinySetup();
				// Lengths are written as single bytes to match the readByte calls in rmsLoad.
				dos.writeByte( destinySetup.length );
				for(int i = 0; i < destinySetup.length; i++) {
					dos.writeByte( destinySetup[i].length );
					for(int j = 0; j < destinySetup[i].length; j++) {
						dos.writeInt( destinySetup[i][j] );
					}
				}
				dos.writeInt( Destiny.getSelectedDestiny() );
				dos.writeInt( Destiny.getSelectedBrick() );
				dos.writeInt( Destiny.getFighterId() );
				dos.writeInt( Ingame.getBaseScore() );
			} else {
				dos.writeBoolean( false );
			}
			//---Highscores---
			byte[] buffer;
			for(int i = 0; i < 10; i++) {
				buffer = Menu.getHighscoreName(i);
				for(int j = 0; j < 3; j++) {
					dos.writeByte( buffer[j] );
				}
				dos.writeInt( Menu.getHighscoreValue(i) );
			}
			//---Other flags---
			dos.writeBoolean( GameImpl.isShaoKahnUnlocked() );
			dos.writeBoolean( GameImpl.getFirstLaunch() );
			
			////////////////////////////////////////////////////////////////////

			// Save info in the cache and commit the record data
			s_rmsCache = baos.toByteArray();
			// The cache is updated before storing, so a later rmsLoad parses these bytes even if
			// saveRecord throws.
			SDKUtils.saveRecord( RECORD_ID, s_rmsCache );
		}
		catch( Exception ex )
		{
			// we don't know how to deal with exceptions here
		}
	}
	private static final int MAXIMUM_DEFAULT_HIGHSCORE = 1000000;
	private static final int DEFAULT_HIGHSCORE_DIFFERENCE = 100000;
	public static void generateDefaultHighscores() {
		boolean[] used = new boolean[10];
		int random;
		
		Menu.setHighscoreName(0, DEFAULT_HIGHSCORE_NAMES[0]);
		Menu.setHighscoreValue(0, MAXIMUM_DEFAULT_HIGHSCORE);
		used[0] = true;
		
		for(int i = 1; i < 10; i++) {
			do {
				// Redraws until an unused index appears; index 0 is pre-marked, so it never
				// repeats. The loop can only fill all nine slots if the given range covers every
				// index from 1 to 9.
				random = MathTools.getRandomInt(1, DEFAULT_HIGHSCORE_NAMES.length - 1);
			} while(used[random]);
			used[random] = true;
			Menu.setHighscoreName(i, DEFAULT_HIGHSCORE_NAMES[random]);
			// Slot i scores 1000000 - i * 100000, so slot 1 gets 900000 and slot 9 gets 100000.
			Menu.setHighscoreValue(i, MAXIMUM_DEFAULT_HIGHSCORE - (i * DEFAULT_HIGHSCORE_DIFFERENCE));
		}
	}
}
