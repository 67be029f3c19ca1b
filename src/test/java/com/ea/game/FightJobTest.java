package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A fight through the real MIDlet as a user plays it: a fight starts, a hit lowers the
 * opponent's health, a knockout brings FINISH HER, the fatality by its command, and the round
 * goes to the player.
 */
public class FightJobTest {

	static final String BATTLE = ArcadeJobsTest.BATTLE;

	static int intField(Object object, String name) {
		return ((Integer) Phone.field(object, name)).intValue();
	}

	/** Holds a key down for a while, as walking needs. */
	static void hold(int keyCode, long ms) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Phone.sleep(ms);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Phone.sleep(100);
	}

	@Test
	public void aHitLowersTheOpponentsHealthAndAKnockoutWithAFatalityWinsTheRound() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			// Practice with the fighter right of the first (id 3), against her own double.
			ArcadeJobsTest.practiceFight(phone);
			Object player = phone.get(BATTLE, "s_battleFighter1");
			Object opponent = phone.get(BATTLE, "s_battleFighter2");
			assertTrue(intField(player, "m_fighterId") == 3 && intField(opponent, "m_fighterId") == 3);

			// Walk in (right, held) and hit with the centre key.
			hold(Phone.RIGHT, 1200);
			for (int i = 0; i < 10 && intField(opponent, "m_healthPoints") == 100; i++) {
				phone.tap(Phone.FIRE);
			}
			assertTrue(intField(opponent, "m_healthPoints") < 100);
			Phone.sleep(100);
			assertEquals(intField(opponent, "m_healthPoints"), phone.getInt("com.ea.game.Hud", "s_fpPlayer2LifeLevel") >> 8);

			// One more hit knocks her out (the health is lowered to shorten the fight).
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(1));
			for (int i = 0; i < 10 && phone.getInt(BATTLE, "s_battleState") == Battle.BATTLE_STATE_IN_FIGHT; i++) {
				phone.tap(Phone.FIRE);
			}
			assertEquals(Battle.BATTLE_STATE_FINISH, phone.getInt(BATTLE, "s_battleState"));
			// Once she is dizzy, special (key 7) is the fatality.
			for (int i = 0; i < 100 && intField(opponent, "m_state") != Fighter.FIGHTER_STATE_DIZZY; i++) {
				Phone.sleep(25);
			}
			phone.tap('7');
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FINISHER, 1000);
			assertEquals(Fighter.FIGHTER_STATE_FATALITY, intField(player, "m_state"));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_ROUND_END_WINS_PART1, 10000);
			assertEquals(1, phone.getInt(BATTLE, "s_battleFighter1RoundsWon"));
			assertEquals(Battle.FINISHER_FATALITY, phone.getInt(BATTLE, "s_finisherType"));
		} finally {
			phone.close();
		}
	}
}
