/*
 * Checks the arcade and practice rules in two ways: by calling the static game classes directly,
 * and by driving the running MIDlet through Phone key presses and field polling. The direct tests
 * share global statics such as the destiny setup, the selected destiny, practice mode and the
 * won-match count, so a test sets the ones it reads before asserting. Private statics are written
 * and read through reflection helpers. The MIDlet tests open a Phone, start at the main menu, and
 * close it in a finally block.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules the arcade (and practice) rest on: the destiny towers and how each brick is read, the arena order,
 * the win, continue and unlock rules (plain JUnit on the game classes), then character
 * selection's grid and the continue/game-over branches through the real MIDlet.
 */
public class DestinyRulesTest {

	/**
	 * The class names come from ArcadeJobsTest, so both suites read the same fields through Phone.
	 */
	static final String GAME = ArcadeJobsTest.GAME, INGAME = ArcadeJobsTest.INGAME, BATTLE = ArcadeJobsTest.BATTLE,
			SELECTION = ArcadeJobsTest.SELECTION, DESTINY = ArcadeJobsTest.DESTINY, MENU = ArcadeJobsTest.MENU;

	/**
	 * getDeclaredField finds only fields declared on c itself, not inherited ones, and the value
	 * must match the field's type, for example an Integer for an int field, or Field.set throws.
	 */
	private static void setStatic(Class c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Returns the value boxed, so callers compare it with Boolean.TRUE or FALSE rather than a
	 * primitive.
	 */
	private static Object getStatic(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void everyTowerClimbsToTheBossWithItsEnduranceBricksAndNoRepeatedFighter() {
		// These are the fight counts of the three towers in destiny order. A tower holds its name,
		// then one brick per fight, with the boss last. For example, the master tower has 9
		// fights, so its length is 10 and tower[9] is the boss.
		int[] fights = {5, 7, 9};
		// The checks run over 30 separate createDestiny calls, so a fighter that repeats only in
		// some towers is more likely to show up.
		for (int run = 0; run < 30; run++) {
			int[][] towers = Ingame.createDestiny();
			assertEquals(Ingame.NUMBER_OF_DESTINIES, towers.length);
			for (int d = 0; d < towers.length; d++) {
				int[] tower = towers[d];
				assertEquals(Ingame.DESTINY_NAMES[d], tower[0]);
				assertEquals(fights[d] + 1, tower.length);
				assertEquals(Ingame.DESTINY_BOSS_FIGHTER_ID, tower[fights[d]]);
				for (int i = 1; i < fights[d]; i++) {
					// Warrior brick 6 and master brick 7 are two-fighter endurance matches, and
					// master brick 8 is a three-fighter one. Every other brick must be a fighter
					// id below the boss id that appears nowhere later in the tower.
					if (d == Ingame.DESTINY_ID_WARRIOR && i == 6 || d == Ingame.DESTINY_ID_MASTER && i == 7) {
						assertEquals(Destiny.DESTINY_OPPONENT_ENDURANCE2, tower[i]);
					} else if (d == Ingame.DESTINY_ID_MASTER && i == 8) {
						assertEquals(Destiny.DESTINY_OPPONENT_ENDURANCE3, tower[i]);
					} else {
						assertTrue(tower[i] >= 0 && tower[i] < Ingame.DESTINY_BOSS_FIGHTER_ID);
						for (int j = i + 1; j < tower.length; j++) {
							assertTrue(tower[i] != tower[j]);
						}
					}
				}
			}
		}
	}

	@Test
	public void theTowerReadsEachBrickAsAFighterOrAnEnduranceMatchAndClampsTheClimb() throws Exception {
		// Brick n reads tower[n+1], because tower[0] is the name. In the master tower {29, 4, -1,
		// -2, 6}, bricks 0 to 3 are fighter 4, then -1 (two-fighter endurance), then -2
		// (three-fighter endurance), then 6 (the boss). That makes 4 fights.
		Destiny.setDestinySetup(new int[][] {{27, 1, 2, 6}, {28, 3, 0, -1, 6}, {29, 4, -1, -2, 6}});
		Destiny.setSelectedDestiny(Ingame.DESTINY_ID_MASTER);
		assertEquals(4, Destiny.getNumberOfFights());
		Destiny.setSelectedBrick(0);
		assertTrue(Destiny.isOpponentStandard());
		assertEquals(4, Destiny.getSelectedOpponentFighterId());
		Destiny.setSelectedBrick(1);
		assertTrue(Destiny.isOpponentEndurance2() && !Destiny.isOpponentEndurance3() && !Destiny.isOpponentStandard());
		Destiny.setSelectedBrick(2);
		assertTrue(Destiny.isOpponentEndurance3() && !Destiny.isOpponentEndurance2() && !Destiny.isOpponentStandard());
		Destiny.setSelectedBrick(3);
		assertEquals(Ingame.DESTINY_BOSS_FIGHTER_ID, Destiny.getSelectedOpponentFighterId());
		// The climb is kept within the tower's bricks (the pillar sizes come from its art).
		setStatic(Destiny.class, "s_destinyAnimationHeight", new int[11]);
		Destiny.setNewSelectedOpponent(9);
		assertEquals(3, Destiny.getSelectedBrick());
		Destiny.setNewSelectedOpponent(-2);
		assertEquals(0, Destiny.getSelectedBrick());
		// Dropping the save restarts the climb.
		Destiny.setSelectedBrick(2);
		Destiny.setDestinySaved(false);
		assertEquals(0, Destiny.getSelectedBrick());
	}

	@Test
	public void arenasFollowTheWinsAndOnlyTheLastFightIsInTheFinalArena() throws Exception {
		// getCurrentArena is private and returns a Byte, hence the reflection and the cast.
		Method arena = Ingame.class.getDeclaredMethod("getCurrentArena", new Class[0]);
		arena.setAccessible(true);
		Ingame.setPracticeMode(false);
		Destiny.setDestinySetup(new int[][] {{27, 0, 1, 2, 3, 6}, {28, 0, 1, 2, 3, 4, -1, 6}, {29, 0, 1, 2, 3, 4, 5, -1, -2, 6}});
		// The arena cycles 0 to 3 with the wins, and only the last fight gets arena 4. For
		// example, in the master tower 7 wins give arena 3, and 8 wins, the last fight, give arena
		// 4.
		int[][] expected = {{0, 1, 2, 3, 4}, {0, 1, 2, 3, 0, 1, 4}, {0, 1, 2, 3, 0, 1, 2, 3, 4}};
		for (int d = 0; d < expected.length; d++) {
			Destiny.setSelectedDestiny(d);
			for (int won = 0; won < expected[d].length; won++) {
				// The won-match count doubles as the index of the current fight.
				Ingame.s_arcadeWonMatch = won;
				assertEquals(expected[d][won], ((Byte) arena.invoke(null, new Object[0])).intValue());
				assertEquals(won == expected[d].length - 1, Ingame.isFinalFight());
			}
		}
	}

	@Test
	public void onlyTwoRoundsAheadWinAMatchAndPracticeAlwaysGoesOn() throws Exception {
		// The player takes the match at 2-0 and 2-1, but not at 2-2, 1-2 or 0-0.
		int[][] rounds = {{2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 0}};
		boolean[] wins = {true, true, false, false, false};
		Ingame.setPracticeMode(false);
		for (int i = 0; i < rounds.length; i++) {
			setStatic(Battle.class, "s_battleFighter1RoundsWon", Integer.valueOf(rounds[i][0]));
			setStatic(Battle.class, "s_battleFighter2RoundsWon", Integer.valueOf(rounds[i][1]));
			assertEquals(wins[i], Battle.didPlayerWin());
		}
		Ingame.setPracticeMode(true);
		assertTrue(Battle.didPlayerWin());
		// Practice mode is static and shared, so it is switched back off for the other tests.
		Ingame.setPracticeMode(false);
	}

	@Test
	public void onlyTheMasterTowerUnlocksTheHiddenFighterAndOnlyOnce() throws Exception {
		GameImpl.setShaoKahnUnlocked(false);
		Destiny.setSelectedDestiny(Ingame.DESTINY_ID_WARRIOR);
		Ingame.checkShaoKahnUnlock();
		assertFalse(GameImpl.isShaoKahnUnlocked());
		Destiny.setSelectedDestiny(Ingame.DESTINY_ID_MASTER);
		Ingame.checkShaoKahnUnlock();
		assertTrue(GameImpl.isShaoKahnUnlocked());
		assertEquals(Boolean.TRUE, getStatic(Ingame.class, "s_isShaoKahnJustUnlocked"));
		// Won again: no second unlock screen.
		setStatic(Ingame.class, "s_isShaoKahnJustUnlocked", Boolean.FALSE);
		Ingame.checkShaoKahnUnlock();
		assertEquals(Boolean.FALSE, getStatic(Ingame.class, "s_isShaoKahnJustUnlocked"));
	}

	@Test
	public void selectionMovesOnTheGridAndCancelLeadsBackStepByStep() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			// FIRE on the first main-menu item enters fighter selection.
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
			int[] keys = {Phone.LEFT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.LEFT, Phone.DOWN, Phone.RIGHT,
				Phone.UP, Phone.UP, Phone.UP, Phone.DOWN};
			// This is the slot expected after each key in turn. It includes wraps: RIGHT from 3
			// goes to 1, UP from 0 goes to 7, and DOWN from 7 goes back to 0.
			int[] slots = {1, 2, 3, 1, 4, 6, 7, 6, 3, 0, 7, 0};
			for (int i = 0; i < keys.length; i++) {
				phone.press(keys[i]);
				assertEquals("move " + i, slots[i], phone.getInt(SELECTION, "s_currentSelectedSlot"));
			}
			// Cancel on the tower goes back to the selection, cancel there to the main menu.
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_YOUR_DESTINY, 5000);
			// The step back to selection is read at once, without waiting. The return to the main
			// menu is polled instead.
			phone.press(Phone.RSK);
			assertEquals(Ingame.INGAME_STATE_CHOOSE_FIGHTER, phone.getInt(INGAME, "s_ingameState"));
			phone.press(Phone.RSK);
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
			assertEquals(0, phone.getInt(MENU, "s_currentSelectedItem"));
			// From practice's selection, cancel comes back with Practice highlighted.
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
			phone.press(Phone.RSK);
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
			assertEquals(2, phone.getInt(MENU, "s_currentSelectedItem"));
		} finally {
			phone.close();
		}
	}

	@Test
	public void aLostFightOffersContinueYesReplaysItNoEndsTheGame() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			ArcadeJobsTest.arcadeFight(phone);
			int opponent = phone.getInt(BATTLE, "s_battleFighter2Id");
			assertEquals(Boolean.TRUE, phone.get(DESTINY, "s_isDestinyStateSaved"));
			// Points earned in a lost fight are dropped back to the base score.
			phone.set(INGAME, "s_currentScore", Long.valueOf(5000));
			ArcadeJobsTest.endFight(phone, 0, 2);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_CONTINUE_YES_NO, 5000);
			assertEquals(0, phone.getInt(INGAME, "s_currentScore"));
			// Yes: the same fight again from round 1.
			phone.press(Phone.LSK);
			assertEquals(Battle.BATTLE_STATE_NEXT_ROUND, phone.getInt(BATTLE, "s_battleState"));
			assertEquals(1, phone.getInt(BATTLE, "s_battleCurrentRound"));
			assertEquals(0, phone.getInt(BATTLE, "s_battleFighter2RoundsWon"));
			assertEquals(opponent, phone.getInt(BATTLE, "s_battleFighter2Id"));
			assertEquals(Ingame.INGAME_STATE_BATTLE, phone.getInt(INGAME, "s_ingameState"));
			// No: game over, the save is dropped, and the main menu follows by itself.
			ArcadeJobsTest.endFight(phone, 0, 2);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_CONTINUE_YES_NO, 5000);
			phone.press(Phone.RSK);
			assertEquals(Ingame.INGAME_STATE_GAME_OVER, phone.getInt(INGAME, "s_ingameState"));
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
			assertEquals(Boolean.FALSE, phone.get(DESTINY, "s_isDestinyStateSaved"));
		} finally {
			phone.close();
		}
	}
}
