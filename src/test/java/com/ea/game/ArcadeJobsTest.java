package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Arcade, practice and the pause menu, each through the real MIDlet as a user drives it.
 */
public class ArcadeJobsTest {

	static final String GAME = "com.ea.game.GameImpl", INGAME = "com.ea.game.Ingame", BATTLE = "com.ea.game.Battle",
			SELECTION = "com.ea.game.CharacterSelection", DESTINY = "com.ea.game.Destiny", MENU = "com.ea.game.Menu";

	/** Waits until the battle has loaded and its first round starts. */
	static void waitForBattle(Phone phone) {
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_BATTLE, 10000);
		phone.waitFor(BATTLE, "s_battleLoadingState", Battle.BATTLE_LOADING_STATE_READY, 20000);
	}

	/**
	 * Arcade from the main menu with the first fighter and the default (warrior) tower, up to the
	 * fight.
	 */
	static void arcadeFight(Phone phone) {
		phone.press(Phone.FIRE);
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
		phone.press(Phone.FIRE);
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_YOUR_DESTINY, 5000);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_BIO, 5000);
		phone.press(Phone.FIRE);
		waitForBattle(phone);
	}

	/** Practice from the main menu with the fighter right of the first (id 3), up to the fight. */
	static void practiceFight(Phone phone) {
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
		phone.press(Phone.RIGHT);
		phone.press(Phone.FIRE);
		waitForBattle(phone);
		phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 5000);
	}

	/**
	 * Shortens a fight, which is not the job under test: the rounds are set and the round state
	 * jumps to the battle's end, which then ends the battle as a win or a loss by the rounds.
	 */
	static void endFight(Phone phone, int playerRounds, int opponentRounds) {
		phone.set(BATTLE, "s_battleFighter1RoundsWon", Integer.valueOf(playerRounds));
		phone.set(BATTLE, "s_battleFighter2RoundsWon", Integer.valueOf(opponentRounds));
		phone.set(BATTLE, "s_battleState", Integer.valueOf(Battle.BATTLE_STATE_END));
	}

	@Test
	public void arcadeRunsTheTowerInOrderAndUnlocksTheHiddenFighter() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
			// Down twice reaches the locked slot, where accept does nothing.
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			assertEquals(5, phone.getInt(SELECTION, "s_currentSelectedSlot"));
			phone.press(Phone.FIRE);
			assertEquals(CharacterSelection.CHARACTER_STATE_NORMAL, phone.getInt(SELECTION, "s_currentCharacterState"));
			// Down again is the random slot: it picks a fighter, never the locked one.
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_YOUR_DESTINY, 5000);
			int fighter = phone.getInt(INGAME, "s_arcadeFighterId");
			assertTrue(fighter >= 0 && fighter < Ingame.DESTINY_BOSS_FIGHTER_ID);
			// The tower: right of the default warrior is master; accept picks it, accept skips.
			phone.press(Phone.RIGHT);
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_BIO, 5000);
			assertEquals(Ingame.DESTINY_ID_MASTER, phone.getInt(INGAME, "s_arcadeDestinyId"));
			int[] tower = ((int[][]) phone.get(INGAME, "s_arcadeDestiny"))[Ingame.DESTINY_ID_MASTER];
			phone.press(Phone.FIRE);
			// Each fight is against the tower's next brick (an endurance brick starts its list).
			for (int fight = 1; fight < tower.length; fight++) {
				waitForBattle(phone);
				int opponent = tower[fight] >= 0 ? tower[fight] : ((byte[]) phone.get(INGAME, "s_enduranceFighters"))[0];
				assertEquals(opponent, phone.getInt(BATTLE, "s_battleFighter2Id"));
				if (fight < tower.length - 1) {
					endFight(phone, 2, 0);
					phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_NEXT_FIGHT, 5000);
					assertEquals(fight, phone.getInt(INGAME, "s_arcadeWonMatch"));
					phone.press(Phone.FIRE);
				}
			}
			// The boss: knocked out in a second round, he goes through his death sequence.
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 10000);
			phone.set(BATTLE, "s_battleFighter1RoundsWon", Integer.valueOf(1));
			Phone.setField(phone.get(BATTLE, "s_battleFighter2"), "m_healthPoints", Integer.valueOf(0));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_SHAO_KAHN_DEATH, 5000);
			phone.press(Phone.LSK);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_SHAO_KAHN_UNLOCKED, 5000);
			assertEquals(Boolean.TRUE, phone.get(GAME, "s_isShaoKahnUnlocked"));
			phone.press(Phone.FIRE);
			assertEquals(Ingame.INGAME_STATE_ENDING, phone.getInt(INGAME, "s_ingameState"));
			phone.press(Phone.FIRE);
			assertEquals(Ingame.INGAME_STATE_CREDITS, phone.getInt(INGAME, "s_ingameState"));
			phone.press(Phone.FIRE);
			assertEquals(Ingame.INGAME_STATE_GAME_OVER, phone.getInt(INGAME, "s_ingameState"));
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
			assertEquals(Boolean.FALSE, phone.get(DESTINY, "s_isDestinyStateSaved"));
			// A new run: the hidden fighter's slot now takes accept.
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_YOUR_DESTINY, 5000);
			assertEquals(Ingame.DESTINY_BOSS_FIGHTER_ID, phone.getInt(INGAME, "s_arcadeFighterId"));
		} finally {
			phone.close();
		}
	}

	@Test
	public void practiceFightsWithoutTheTowerRefillsHealthAndLeavesThroughThePauseMenu() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			// Straight into the fight, no tower, no bio, against the chosen fighter.
			practiceFight(phone);
			assertEquals(Boolean.TRUE, phone.get(INGAME, "s_isInPracticeMode"));
			assertEquals(3, phone.getInt(BATTLE, "s_battleFighter1Id"));
			assertEquals(3, phone.getInt(BATTLE, "s_battleFighter2Id"));
			// A hit the opponent takes heals once it has stood 3.5 s untouched.
			Object opponent = phone.get(BATTLE, "s_battleFighter2");
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(40));
			Phone.sleep(2000);
			assertEquals(40, ((Integer) Phone.field(opponent, "m_healthPoints")).intValue());
			for (int i = 0; i < 100 && ((Integer) Phone.field(opponent, "m_healthPoints")).intValue() == 40; i++) {
				Phone.sleep(50);
			}
			assertEquals(100, ((Integer) Phone.field(opponent, "m_healthPoints")).intValue());
			// A knockout just starts the next practice fight: nothing is counted or saved.
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(0));
			phone.waitFor(BATTLE, "s_battleLoadingState", Battle.BATTLE_LOADING_STATE_IN_PROGRESS, 20000);
			waitForBattle(phone);
			assertEquals(0, phone.getInt(INGAME, "s_arcadeWonMatch"));
			assertEquals(Boolean.FALSE, phone.get(DESTINY, "s_isDestinyStateSaved"));
			// Leave: cancel pauses, up wraps to the main menu item, accept asks, accept leaves.
			phone.press(Phone.RSK);
			assertEquals(Menu.PAUSE_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			assertEquals(Menu.PAUSE_STATE_EXIT_CONFIRMATION, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.LSK);
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
		} finally {
			phone.close();
		}
	}

	@Test
	public void pauseMenuResumesSetsSoundAndVibrationShowsTheMovesAndExits() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			arcadeFight(phone);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 10000);
			// The menu key pauses: the round clock stands still.
			phone.press(Phone.MENU);
			assertEquals(Boolean.TRUE, phone.get(INGAME, "s_isPauseMenuLaunched"));
			int clock = phone.getInt(BATTLE, "s_battleTimer");
			Phone.sleep(500);
			assertEquals(clock, phone.getInt(BATTLE, "s_battleTimer"));
			// Sound: off; vibration: off; each back in the pause menu.
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.PAUSE_STATE_OPTIONS_SOUND, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(GameImpl.SOUND_OFF, phone.getInt(GAME, "s_currentSoundState"));
			assertEquals(Menu.PAUSE_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(GameImpl.VIBRATION_OFF, phone.getInt(GAME, "s_currentVibrationState"));
			// Help: the controls, the fighter's move list and the legend in a scrolling box.
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.PAUSE_STATE_HELP, phone.getInt(MENU, "s_currentMenuState"));
			String moves = String.valueOf(Phone.field(phone.get(BATTLE, "s_battleFighter1"), "m_moveList"));
			String help = String.valueOf(phone.get(MENU, "s_textboxString"));
			assertTrue(help, help.indexOf(moves) > 0 && help.length() > moves.length() + 20);
			phone.press(Phone.DOWN);
			assertTrue(phone.getInt(MENU, "s_textboxTextPosition") > 1);
			phone.press(Phone.RSK);
			// Resume: the fight goes on.
			assertEquals(Menu.PAUSE_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.UP);
			phone.press(Phone.UP);
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			assertEquals(Boolean.FALSE, phone.get(INGAME, "s_isPauseMenuLaunched"));
			Phone.sleep(1200);
			assertTrue(phone.getInt(BATTLE, "s_battleTimer") < clock);
			// Exit: no stays in the fight's pause menu, yes goes back to the main menu.
			phone.press(Phone.MENU);
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			assertEquals(Menu.PAUSE_STATE_EXIT_CONFIRMATION, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.RSK);
			assertEquals(Menu.PAUSE_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));
			assertEquals(GameImpl.APPSTATE_STATE_INGAME, phone.getInt(GAME, "s_appStateState"));
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));
		} finally {
			phone.close();
		}
	}
}
