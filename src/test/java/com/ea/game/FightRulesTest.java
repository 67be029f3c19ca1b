package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.ea.sdk.SDKSoundManager;

/**
 * The rules the fight rests on: command-sequence recognition, hits, blocks and throws, the
 * computer's strength and the camera (plain JUnit on the game classes), then the time-over, draw,
 * double-knockout and bonus rules of the rounds through the real MIDlet.
 */
public class FightRulesTest {

	static final String INGAME = ArcadeJobsTest.INGAME, BATTLE = ArcadeJobsTest.BATTLE;

	private static final byte F = ICommand.MORTAL_KEY_FORWARD, B = ICommand.MORTAL_KEY_BACKWARD,
			A = ICommand.MORTAL_KEY_ACTION, N = ICommand.MORTAL_KEY_NEUTRAL;

	/** Whether a buffer that saw these keys, one per frame and oldest first, holds the command. */
	private static boolean typed(byte[] command, byte... frames) {
		byte[] buffer = new byte[20];
		InputManager.resetInputBuffer(buffer);
		for (int i = 0; i < frames.length; i++) {
			InputManager.addKeyToInputBuffer(frames[i], buffer);
		}
		return InputManager.isCommandInInputBuffer(buffer, command, 0);
	}

	@Test
	public void commandsAreReadFromTheKeysInOrderWithinTheGapAndHoldLimits() {
		byte[][] standard = ICommand.COMMON_COMMANDS[ICommand.CONTROLS_TYPE_STANDARD];
		byte[] run = standard[ICommand.COMMAND_RUN], sweep = standard[ICommand.COMMAND_SWEEP];
		assertTrue(typed(run, F, N, F));
		assertFalse("a held key is one press", typed(run, F, F, F));
		assertTrue(typed(sweep, B, A));
		assertFalse(typed(sweep, A, B));
		assertFalse(typed(sweep, B, ICommand.MORTAL_KEY_CROUCH, A));
		assertTrue(typed(sweep, B, N, N, N, N, N, N, N, N, A));
		assertFalse(typed(sweep, B, N, N, N, N, N, N, N, N, N, A));
		assertTrue(typed(sweep, B, A, A, A));
		assertFalse("held too long", typed(sweep, B, A, A, A, A, A, A));
		// A fighter still takes the command one frame after the next key came in.
		Fighter fighter = new Fighter();
		InputManager.addKeyToInputBuffer(B, fighter.m_inputBuffer);
		InputManager.addKeyToInputBuffer(A, fighter.m_inputBuffer);
		InputManager.addKeyToInputBuffer(ICommand.MORTAL_KEY_JUMP_NEUTRAL, fighter.m_inputBuffer);
		assertTrue(fighter.isCommandInInputBuffer(sweep));

		// The keypad: directions follow the facing while held, attack keys count only when pressed.
		fighter.m_controlsType = ICommand.CONTROLS_TYPE_STANDARD;
		InputManager.s_keysPressed = 0;
		InputManager.s_keysDown = 0x8; // right
		assertEquals(F, fighter.getMortalKey());
		fighter.m_orientation = Fighter.ORIENTATION_FACING_LEFT;
		assertEquals(B, fighter.getMortalKey());
		InputManager.s_keysDown = 0x10; // centre, held since an earlier frame
		assertEquals(N, fighter.getMortalKey());
		InputManager.s_keysPressed = 0x10;
		assertEquals(A, fighter.getMortalKey());
		fighter.m_controlsType = ICommand.CONTROLS_TYPE_ADVANCED;
		assertEquals(ICommand.MORTAL_KEY_PUNCH, fighter.getMortalKey());
		InputManager.s_keysPressed = 0x80 << 9; // key 9
		assertEquals(ICommand.MORTAL_KEY_KICK, fighter.getMortalKey());

		// A key released and pressed again within one frame stays down.
		InputManager.clearKeyStates();
		InputManager.keyPressed(0x8);
		InputManager.updateKeyStates();
		InputManager.keyReleased(0x8);
		InputManager.keyPressed(0x8);
		InputManager.updateKeyStates();
		InputManager.updateKeyStates();
		assertTrue(InputManager.s_isKeyRightDown);
		InputManager.clearKeyStates();
	}

	/** A standing fighter of id 0 in a physics group, with controls on and full health. */
	private static Fighter fighter(int x, int orientation, int group) {
		Fighter fighter = new Fighter();
		// One-frame stand-ins for its animations, whose art is not loaded here.
		fighter.m_anims = new Animation[Fighter.FIGHTER_ANIMS_COUNT];
		for (int i = 0; i < fighter.m_anims.length; i++) {
			fighter.m_anims[i] = new Animation(1, 1, 0, 0);
		}
		fighter.setPosition(x, 0);
		fighter.m_orientation = orientation;
		fighter.m_isOnGround = true;
		fighter.m_healthPoints = 100;
		fighter.enableControls();
		Physics.addCollidable(fighter, group);
		return fighter;
	}

	/** Starts an attack of the attacker, at the moment its attack box is out. */
	private static void attack(Fighter attacker, int state, Fighter victim, int keysDown) {
		attacker.initState(state);
		attacker.m_stateTimer = 300;
		victim.initState(Fighter.FIGHTER_STATE_STAND);
		InputManager.s_keysDown = keysDown;
		Physics.physicsUpdateCollisions();
	}

	@Test
	public void anAttackHitsOnceABlockTakesAThirdALowAttackNeedsACrouchGuardAndThrowsNeedRoom() {
		GameImpl.s_soundManager = SDKSoundManager.getManager();
		GameImpl.setSoundState(GameImpl.SOUND_OFF);
		GameImpl.setVibrationState(GameImpl.VIBRATION_OFF);
		Battle.s_battleState = Battle.BATTLE_STATE_NEXT_ROUND;
		InputManager.clearKeyStates();
		Physics.initPhysics();
		Physics.setEnviroment(-200, 0, -300, 200);
		Fighter attacker = fighter(-20, Fighter.ORIENTATION_FACING_RIGHT, Physics.GROUP_FRIENDS_ID);
		Fighter victim = fighter(10, Fighter.ORIENTATION_FACING_LEFT, Physics.GROUP_FOES_ID);
		Battle.s_battleFighter1 = attacker;
		Battle.s_battleFighter2 = victim;

		attack(attacker, Fighter.FIGHTER_STATE_STAND_KICK, victim, 0);
		assertEquals(85, victim.m_healthPoints);
		assertEquals(Fighter.FIGHTER_STATE_STAND_HIT, victim.m_state);
		assertEquals(2000, attacker.m_score);
		Physics.physicsUpdateCollisions();
		assertEquals("one hit per attack", 85, victim.m_healthPoints);

		// Holding back (right, for a fighter facing left) guards: a third of the damage.
		attack(attacker, Fighter.FIGHTER_STATE_STAND_KICK, victim, 0x8);
		assertEquals(80, victim.m_healthPoints);
		assertEquals(Fighter.FIGHTER_STATE_STAND_BLOCK, victim.m_state);
		assertTrue(attacker.m_attackBlocked);
		// A sweep goes under a standing guard and knocks down; only down guards it.
		attack(attacker, Fighter.FIGHTER_STATE_SWEEP, victim, 0x8);
		assertEquals(70, victim.m_healthPoints);
		assertEquals(Fighter.FIGHTER_STATE_AIR_HIT, victim.m_state);
		attack(attacker, Fighter.FIGHTER_STATE_SWEEP, victim, 0x2);
		assertEquals(67, victim.m_healthPoints);
		assertEquals(Fighter.FIGHTER_STATE_CROUCH_BLOCK, victim.m_state);
		InputManager.clearKeyStates();

		// A trade: both kicks meet in the same frame. Every impact is delivered, in queue order, so
		// the first kick is not lost to the second.
		attacker.initState(Fighter.FIGHTER_STATE_STAND_KICK);
		attacker.m_stateTimer = 300;
		victim.initState(Fighter.FIGHTER_STATE_STAND_KICK);
		victim.m_stateTimer = 300;
		Physics.physicsUpdateCollisions();
		assertEquals(52, victim.m_healthPoints);

		// A throw needs the opponent within 48, standing free, and room behind the thrower.
		attacker.initState(Fighter.FIGHTER_STATE_STAND);
		victim.initState(Fighter.FIGHTER_STATE_STAND);
		attacker.m_attackResetTimer = 300;
		victim.m_antiThrowTimer = 300;
		Arena.s_currentArenaPhysicsBoundaryLeft = -200;
		Arena.s_currentArenaPhysicsBoundaryRight = 200;
		assertSame(victim, Battle.canFighterThrowOpponent(attacker));
		victim.setPosition(60, 0);
		assertNull(Battle.canFighterThrowOpponent(attacker));
		victim.setPosition(10, 0);
		victim.initState(Fighter.FIGHTER_STATE_STAND_HIT);
		assertNull(Battle.canFighterThrowOpponent(attacker));
		victim.initState(Fighter.FIGHTER_STATE_STAND);
		attacker.setPosition(-180, 0);
		victim.setPosition(-150, 0);
		assertNull(Battle.canFighterThrowOpponent(attacker));
		Battle.s_battleFighter1 = Battle.s_battleFighter2 = null;
	}

	@Test
	public void theComputerFightsHarderWithTheDifficultyTheTowerAndTheWins() {
		Fighter computer = new Fighter();
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_EASY);
		Ingame.s_arcadeDestinyId = Ingame.DESTINY_ID_NOVICE;
		Ingame.s_arcadeWonMatch = 0;
		assertEquals(10, computer.computeDifficulty());
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_MEDIUM);
		Ingame.s_arcadeDestinyId = Ingame.DESTINY_ID_WARRIOR;
		Ingame.s_arcadeWonMatch = 3;
		assertEquals(60, computer.computeDifficulty());
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_HARD);
		Ingame.s_arcadeDestinyId = Ingame.DESTINY_ID_MASTER;
		Ingame.s_arcadeWonMatch = 5;
		assertEquals(100, computer.computeDifficulty());
	}

	@Test
	public void theCameraTravelsAndStaysInsideTheArenaWithTheWallsInsideItsView() throws Exception {
		GameImpl.s_ingameLeft = 0;
		GameImpl.s_ingameTop = 0;
		GameImpl.s_ingameWidth = 240;
		GameImpl.s_ingameHeight = 240;
		GameImpl.s_elapsedTimeClamped = 100;
		Battle.s_battleState = Battle.BATTLE_STATE_IN_FIGHT;
		Arena.s_currentArenaId = 0;
		Arena.s_currentArenaLeft = -288;
		Arena.s_currentArenaRight = 288;
		Arena.s_currentArenaTop = -300;
		Arena.s_currentArenaBottom = 60;
		Arena.s_currentArenaPhysicsBoundaryLeft = -240;
		Arena.s_currentArenaPhysicsBoundaryRight = 240;
		// The arena's animated object, which the camera moves along (a stand-in: no art is loaded).
		Field object = Arena.class.getDeclaredField("s_miscAnimation");
		object.setAccessible(true);
		object.set(null, new Animation(1, 1, 0, 0));
		Camera.initCamera();

		Camera.setCamera(0, -120, true);
		Camera.updateCamera();
		Camera.setCamera(100, -120, false);
		Camera.updateCamera();
		assertEquals("72 px a second", 7, Camera.getCameraX());

		Camera.setCamera(1000, -120, true);
		Camera.updateCamera();
		assertEquals(288, Camera.getCameraRight());
		assertEquals(48, Camera.getCameraLeft());
		assertEquals(240 << 8, Physics.s_fpWallRightLevel);
		assertEquals((48 + 27) << 8, Physics.s_fpWallLeftLevel);
		Camera.setCamera(-1000, -120, true);
		Camera.updateCamera();
		assertEquals(-288, Camera.getCameraLeft());
		assertEquals(-240 << 8, Physics.s_fpWallLeftLevel);
		assertEquals((-48 - 27) << 8, Physics.s_fpWallRightLevel);

		// The view keeps the ground in sight and does not go below the arena.
		Camera.setCamera(0, -500, true);
		Camera.updateCamera();
		assertEquals(-240, Camera.getCameraTop());
		Camera.setCamera(0, 500, true);
		Camera.updateCamera();
		assertEquals(60 - 240, Camera.getCameraTop());
		assertEquals(0, Physics.s_fpGroundLevel);
	}

	@Test
	public void timeOverGoesToTheHealthierWithHisBonusesEvenHealthIsADrawForBothAndADoubleKnockoutForNeither() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			ArcadeJobsTest.arcadeFight(phone);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 10000);
			Object player = phone.get(BATTLE, "s_battleFighter1");
			Object opponent = phone.get(BATTLE, "s_battleFighter2");
			// The clock is run down to shorten the round; at time over the fight stands still.
			phone.set(BATTLE, "s_battleTimer", Integer.valueOf(1));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_TIME_OVER, 1000);
			Phone.setField(player, "m_healthPoints", Integer.valueOf(100));
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(60));
			int score = FightJobTest.intField(player, "m_score");
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_ROUND_END_WINS_PART1, 3000);
			assertEquals(1, phone.getInt(BATTLE, "s_battleFighter1RoundsWon"));
			assertEquals(0, phone.getInt(BATTLE, "s_battleFighter2RoundsWon"));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_ROUND_END_SCORE, 5000);
			// Untouched: the flawless bonus; no time left: no time bonus. The HUD shows the round.
			assertEquals(score + 200000, FightJobTest.intField(player, "m_score"));
			assertEquals(1, phone.getInt("com.ea.game.Hud", "s_player1WinsNumber"));

			// Round 2 ends in a double knockout: no winner, no finisher, no round for either.
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 10000);
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(0));
			Phone.setField(player, "m_healthPoints", Integer.valueOf(0));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_ROUND_END_WINS_PART1, 3000);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_NEXT_ROUND, 5000);
			assertEquals(1, phone.getInt(BATTLE, "s_battleFighter1RoundsWon"));
			assertEquals(0, phone.getInt(BATTLE, "s_battleFighter2RoundsWon"));

			// Round 3 ends at even health: a draw, a round for each, and 2 to 1 wins the fight.
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 10000);
			phone.set(BATTLE, "s_battleTimer", Integer.valueOf(1));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_TIME_OVER, 1000);
			Phone.setField(player, "m_healthPoints", Integer.valueOf(50));
			Phone.setField(opponent, "m_healthPoints", Integer.valueOf(50));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_DRAW_GAME, 3000);
			assertEquals(2, phone.getInt(BATTLE, "s_battleFighter1RoundsWon"));
			assertEquals(1, phone.getInt(BATTLE, "s_battleFighter2RoundsWon"));
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_NEXT_FIGHT, 5000);
		} finally {
			phone.close();
		}
	}
}
