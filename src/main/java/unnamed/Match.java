/*
 * Runs a two-fighter match as a static state machine with two modes. A loading mode builds the
 * fighters, stage, effects and HUD over many update calls. A play mode then steps through numbered
 * phases: round intro, fight, finish window, win display, bonuses, ending sequence and continue
 * prompt. update advances everything once per frame by Screen.delta, and paint draws whatever the
 * current mode and phase need from the same static fields. setPhase does all the work on entering
 * a phase (resetting fighters, loading finisher art, awarding score), while update's phase switch
 * decides when to leave one. start begins a match, release drops the fighters and shared assets,
 * and a cheat restart calls release and then start.
 */
package unnamed;

import java.io.IOException;

public final class Match {
   /**
    * Current play-mode phase; only setPhase assigns it, and only after its entry work, so code
    * inside setPhase still sees the phase being left.
    */
   public static int phase;
   /**
    * Milliseconds spent in the current phase, summed from Screen.delta in update and reset to zero
    * by every setPhase call.
    */
   private static int phaseTime;
   /**
    * Set to 1 while loading and 2 while playing; setMode also resets modeTime.
    */
   private static int mode;
   private static int modeTime;
   /**
    * Loading counter that runs from 0 to 24; paint fills the loading bar by (loadStep + 1) / 24 of
    * its width.
    */
   private static int loadStep;
   private static byte stageId;
   static int playerOneCharacter;
   static int playerTwoCharacter;
   static Fighter playerOne;
   static Fighter playerTwo;
   /**
    * paint draws this fighter after the other so it appears on top; any other value, including
    * null, puts playerTwo on top.
    */
   static Fighter topFighter;
   /**
    * Remaining round time in milliseconds, starting at 99000; the HUD and the time bonus both use
    * whole seconds, roundTime / 1000.
    */
   private static int roundTime;
   private static int roundNumber;
   private static int playerOneWins;
   private static int playerTwoWins;
   /**
    * Cleared at the end of every play-mode update; when it is set during the same frame that both
    * bumped flags are true, the finish window closes early.
    */
   static Fighter signalFighter;
   /**
    * When false, update stops moving the camera toward the fighters; phases 4 and 5 clear it and
    * phase 0 sets it again.
    */
   public static boolean cameraTracking;
   /**
    * Checked on every update; once set, the next update releases the match and returns before any
    * simulation runs.
    */
   public static boolean exitRequested;
   /**
    * Soft-key codes that update pushes to SoftKeys each frame, except in phase 14, which sets its
    * own pair.
    */
   private static byte leftSoftKey;
   private static byte rightSoftKey;
   private static Text roundText;
   private static Text winsText;
   private static Text linkText;
   private static SpriteSheet finisherImage;
   private static Animation finisherAnim;
   private static SpriteSheet altFinisherImage;
   private static Animation altFinisherAnim;
   /**
    * Pixel height of the first finisher animation, used in paint to place the bonus text below it.
    */
   private static int finisherHeight;
   private static int finisherFrame;
   private static int altFinisherFrame;
   /**
    * Set by onPlayerBumped and cleared by every setPhase call, so they only record bumps inside
    * the current phase.
    */
   private static boolean playerOneBumped;
   private static boolean playerTwoBumped;
   /**
    * Set when the round-1 winner ends with full health; a second full-health win in round 2 then
    * pays 500000 instead of 200000. Only start clears it.
    */
   private static boolean firstRoundFlawless;
   private static int timeBonus;
   private static int healthBonus;
   private static Text roundLabel;
   private static Text timeUpText;
   private static Text drawText;
   private static Text fightText;
   static Text winnerText;
   private static Text healthBonusLabel;
   private static Text healthBonusValue;
   private static Text timeBonusLabel;
   private static Text timeBonusValue;
   private static Text finishText;
   private static Text finisherBonusValue;
   private static Text finisherBonusLabel;
   private static Text altFinisherBonusLabel;
   private static Text altFinisherBonusValue;
   /**
    * Set to 1 or 2 in phase 3 from fighter state 28 or 33. It chooses the art loaded in phase 6,
    * the voice hint in phase 4 and the bonus phase in afterVictory. Only start resets it to 0.
    */
   private static int finisherType;
   /**
    * Index into Session.opponents of the opponent being fought in multiplayer; phase 0 resets it
    * and phase 13 advances it.
    */
   private static int ladderIndex;
   /**
    * Step 0 to 10 of the ending sequence in phase 5; update advances it on timers and paint
    * chooses what to draw from it.
    */
   private static int endingStep;
   private static boolean flashOn;
   private static int endingTime;
   private static SpriteSheet endingImage;
   private static Animation endingAnim;
   private static int endingFrame;
   private static Animation transformAnim;
   private static int transformFrame;
   private static Text endingTextOne;
   /**
    * Line-break table from TextRenderer.wrap; paint reads element 0 as the number of wrapped
    * lines.
    */
   private static short[] endingLinesOne;
   private static Text endingTextTwo;
   private static short[] endingLinesTwo;
   /**
    * Training only: milliseconds since the dummy's health last changed; trainingHealth holds the
    * value being compared.
    */
   private static int regenTime;
   private static int trainingHealth;
   /**
    * Cheat toggle that stops the finish window from timing out, so only a finisher or the bump
    * signal can end it.
    */
   private static boolean holdFinish;
   private static boolean playerOneImmortal;
   private static boolean playerTwoImmortal;
   private static Text cheatMessage;
   /**
    * Milliseconds left to show cheatMessage; it drops on every update even when nothing is shown,
    * so it goes negative.
    */
   private static int cheatMessageTime;
   private static Text continueText;
   /**
    * One-shot flags that keep each voice hint from repeating within a round; resetVoiceFlags
    * clears all eight.
    */
   private static boolean introPlaying;
   private static boolean introDone;
   private static int introTime;
   private static boolean introFollowUp;
   private static boolean finishVoice;
   private static boolean finisherVoicePending;
   private static boolean finisherVoiceDone;
   private static boolean winVoice;
   private static boolean altFinisherVoice;

   /**
    * Mode 1 stops all sound, rewinds loadStep so update rebuilds everything, caches the two text
    * templates later filled with names and round numbers, and blanks the soft keys. Mode 2 clears
    * wins and the round count and enters phase 0. The continue prompt also uses mode 2 to replay
    * without reloading.
    */
   private static void setMode(int newMode) {
      switch(newMode) {
      case 1:
         Sound.stopAll();
         Sound.reset();
         loadStep = 0;
         winsText = TextRenderer.get(58, null);
         roundText = TextRenderer.get(55, null);
         leftSoftKey = rightSoftKey = 0;
         break;
      case 2:
         resetVoiceFlags();
         playerOneWins = 0;
         playerTwoWins = 0;
         roundNumber = 0;
         // A new match in training restarts the dummy's regeneration timer.
         if(Session.isTraining()) {
            regenTime = 0;
         }

         Stage.setState(0);
         // Phase 0 dereferences both fighters, so mode 2 may only be entered once loading has
         // created them.
         setPhase(0);
         leftSoftKey = 6;
         rightSoftKey = 5;
      }

      mode = newMode;
      modeTime = 0;
   }

   private static void releaseFinisherAssets() {
      finisherImage = null;
      finisherAnim = null;
      altFinisherImage = null;
      altFinisherAnim = null;
   }

   /**
    * Before the switch on newPhase, phase still holds the old value, so leaving the fight phase 2
    * resets the HUD slider. The bumped flags and phaseTime are cleared for every transition.
    */
   private static void setPhase(int newPhase) {
      switch(phase) {
      case 2:
         SliderWidget.reset();
      }

      playerOneBumped = false;
      playerTwoBumped = false;
      phaseTime = 0;
      // Starts a round. Each fighter returns to x of -64 or 64, facing the other, with health 100
      // and power 25600, which the HUD shows as 100 after the shift by 8. Timers are set to 99000
      // and combo and block counters are cleared.
      switch(newPhase) {
      case 0:
         resetVoiceFlags();
         Effects.clear();
         Projectile.clearAll();
         playerOne.setPosition(-64, 0);
         playerOne.setFacing(1);
         playerOne.health = 100;
         playerOne.power = 25600;
         playerOne.setState(0);
         playerOne.active = false;
         playerOne.resetInput();
         playerOne.stunned = false;
         playerOne.comboDamage = 0;
         playerOne.comboHits = 0;
         playerOne.ready = true;
         playerOne.hitFlag = false;
         playerOne.canAct = true;
         playerOne.recoveryTime = 99000;
         playerOne.blockTime = 99000;
         playerOne.blockCount = 0;
         playerOne.counterCount = 0;
         playerOne.hitCount = 0;
         playerOne.setCombo(0);
         playerTwo.setPosition(64, 0);
         playerTwo.setFacing(-1);
         playerTwo.health = 100;
         playerTwo.power = 25600;
         playerTwo.setState(0);
         playerTwo.active = false;
         playerTwo.resetInput();
         playerTwo.stunned = false;
         playerTwo.comboDamage = 0;
         playerTwo.comboHits = 0;
         playerTwo.ready = true;
         playerTwo.hitFlag = false;
         playerTwo.canAct = true;
         playerTwo.recoveryTime = 99000;
         playerTwo.blockTime = 99000;
         playerTwo.blockCount = 0;
         playerTwo.counterCount = 0;
         playerTwo.hitCount = 0;
         playerTwo.setCombo(0);
         cameraTracking = true;
         SliderWidget.resetState();
         roundTime = 99000;
         // setMode(2) resets roundNumber to 0 beforehand, so the first round is 1.
         ++roundNumber;
         Camera.moveTo(0, 0, true);
         Stage.setState(0);
         // Only rounds 1 to 3 get an announcement sound; a fourth round reached after draws plays
         // none.
         if(!Session.isTraining()) {
            switch(roundNumber) {
            case 1:
               Sound.play((byte)40);
               break;
            case 2:
               Sound.play((byte)41);
               break;
            case 3:
               Sound.play((byte)42);
            }
         }

         roundLabel = roundText.withNumber(roundNumber);
         // In multiplayer, every round restarts with the first opponent of Session.opponents and
         // reloads that character's assets and projectile set.
         if(isMultiplayer()) {
            ladderIndex = 0;
            playerTwo.active = false;
            playerTwo.aiActive = false;
            playerTwo.setCharacter(Session.opponentAt(0));
            FighterAssets.loadCharacter(playerTwo.character);
            Projectile.loadSet(CharacterData.projectileSets[playerTwo.character][0]);
            Resources.collect();
         }
         break;
      case 1:
         fightText = TextRenderer.get(23, null);
         Sound.play((byte)14);
         break;
      case 2:
         playerOne.active = true;
         playerTwo.active = true;
         break;
      case 3:
         playerOne.active = false;
         playerTwo.active = false;
         // Only the leader stays active during the finish window. A losing character 2 or 3 gets
         // the second text and sound; every other character gets the first.
         Fighter leader = getLeadingPlayer();
         leader.active = true;
         boolean useFirstPhrase = false;
         switch(getOpponent(getLeadingPlayer()).character) {
         case 2:
         case 3:
            break;
         default:
            useFirstPhrase = true;
         }

         if(useFirstPhrase) {
            finishText = TextRenderer.get(63, null);
            Sound.play((byte)16);
         } else {
            finishText = TextRenderer.get(64, null);
            Sound.play((byte)15);
         }
         break;
      case 4:
         Stage.setState(1);
         playerOne.active = false;
         playerTwo.active = false;
         cameraTracking = false;
         break;
      case 5:
         // The ending sequence saves progress and builds the winner text. It wraps both ending
         // texts to the view width less 16. It forces playerOneWins to 2 so that shouldEndRound
         // ends the match afterwards. Any failure while loading the ending art or playerTwo's new
         // sprite is swallowed and leaves those fields unchanged or null.
         playerOne.sprite = null;
         leftSoftKey = 3;
         rightSoftKey = 0;
         Session.saveProgress();
         Screen.setFont((byte)4);
         winnerText = winsText.withText(getLeadingPlayer().name);
         endingLinesOne = TextRenderer.wrap(endingTextOne = TextRenderer.get(68, null), null, Screen.viewWidth - 16, (short)124);
         endingLinesTwo = TextRenderer.wrap(endingTextTwo = TextRenderer.get(69, null), null, Screen.viewWidth - 16, (short)124);
         Stage.setState(1);
         playerOneWins = 2;
         flashOn = false;
         endingStep = 0;
         endingTime = 0;
         cameraTracking = false;
         playerOne.active = false;
         playerTwo.active = false;
         Camera.centerOn(playerTwo.getX(), 0);

         try {
            endingImage = Resources.loadImage(134217842);
            endingAnim = Animation.load(134217772, 0);
            transformAnim = Animation.load(100663311, 1);
            Resources.collect();
            // The first palette entry keeps its -1 value unless player one is character 6, in
            // which case it takes that character's palette.
            int[] paletteIds = new int[]{-1, 100663316};
            byte[] paletteFlags = new byte[]{0, 0};
            if(playerOne.character == 6) {
               paletteIds[0] = CharacterData.palettes[6];
            }

            playerTwo.sprite = Resources.loadSprite(CharacterData.models[6], paletteIds, paletteFlags, false, false);
            Resources.collect();
         } catch (Exception loadError) {
            ;
         }
         break;
      case 6:
         // Loads the art for the finisher chosen in phase 3; compact screens get variant 0 and
         // others variant 3. Load failures are ignored, so the fields may stay null.
         switch(finisherType) {
         case 1:
            try {
               finisherImage = Resources.loadVariant(150994955, Screen.isCompact()?(byte)0:(byte)3);
               finisherAnim = Animation.load(150994946, 1);
               finisherFrame = 1;
               finisherHeight = finisherAnim.height(finisherImage);
               Resources.collect();
            } catch (Exception loadError) {
               ;
            }
            break;
         case 2:
            try {
               altFinisherImage = Resources.loadImage(150994954);
               altFinisherAnim = Animation.load(150994945, 0);
               altFinisherFrame = 1;
               Resources.collect();
            } catch (Exception loadError) {
               ;
            }
         }

         Fighter winner;
         // Equal health gives null, so neither win count changes and the draw text is shown
         // instead of a name.
         if((winner = getLeadingPlayer()) == playerTwo) {
            ++playerTwoWins;
         } else if(winner == playerOne) {
            ++playerOneWins;
         }

         playerOne.active = false;
         playerTwo.active = false;
         if(winner != null) {
            Sound.play(CharacterData.voices[winner.character]);
         }

         if(winner != null) {
            winnerText = winsText.withText(winner.name);
         } else {
            winnerText = TextRenderer.get(56, null);
         }
         break;
      case 7:
         if(getLeadingPlayer() != null) {
            Sound.play((byte)54);
         }
         break;
      case 8:
         // Time bonus is 1000 per whole second left; for example, roundTime 42750 gives 42 seconds
         // and 42000 points. Full health pays 200000, or 500000 when this is round 2 and round 1
         // was also flawless. Otherwise the bonus is 800 per health point, so 37 health gives
         // 29600.
         boolean fullHealth = false;
         if(getLeadingPlayer() != null && getLeadingPlayer().health == 100) {
            fullHealth = true;
         }

         timeBonus = 1000 * (roundTime / 1000);
         getLeadingPlayer().score += timeBonus;
         timeBonusLabel = TextRenderer.get(61, null);
         timeBonusValue = new Text(6);
         timeBonusValue.setNumber(timeBonus);
         if(fullHealth) {
            Sound.play((byte)17);
            if(firstRoundFlawless && roundNumber == 2) {
               healthBonus = 500000;
               getLeadingPlayer().score += healthBonus;
               healthBonusLabel = TextRenderer.get(60, null);
            } else {
               healthBonus = 200000;
               getLeadingPlayer().score += healthBonus;
               healthBonusLabel = TextRenderer.get(59, null);
               // Only a flawless first round arms the larger round-2 bonus.
               if(roundNumber == 1) {
                  firstRoundFlawless = true;
               }
            }
         } else {
            healthBonus = 800 * getLeadingPlayer().health;
            getLeadingPlayer().score += healthBonus;
            healthBonusLabel = TextRenderer.get(62, null);
         }

         healthBonusValue = new Text(6);
         healthBonusValue.setNumber(healthBonus);
         break;
      case 9:
         Sound.playForced((byte)13, true);
         // The 100000 bonus is paid only when the leader's control value is 0; otherwise empty
         // texts are shown so paint draws nothing.
         if(getLeadingPlayer().control == 0) {
            getLeadingPlayer().score += 100000;
            finisherBonusLabel = TextRenderer.get(65, null);
            finisherBonusValue = new Text(6);
            finisherBonusValue.setNumber(100000);
         } else {
            finisherBonusLabel = new Text();
            finisherBonusValue = new Text();
         }
         break;
      case 10:
         Sound.playForced((byte)5, true);
         if(getLeadingPlayer().control == 0) {
            getLeadingPlayer().score += 100000;
            altFinisherBonusLabel = TextRenderer.get(66, null);
            altFinisherBonusValue = new Text(6);
            altFinisherBonusValue.setNumber(100000);
         } else {
            altFinisherBonusLabel = new Text();
            altFinisherBonusValue = new Text();
         }
         break;
      case 11:
         timeUpText = TextRenderer.get(57, null);
         break;
      case 12:
         drawText = TextRenderer.get(56, null);
         // A draw counts as a win for both sides, so 1 to 1 becomes 2 to 2 and phase 12 then ends
         // the match.
         ++playerOneWins;
         ++playerTwoWins;
         break;
      case 13:
         Effects.clear();
         Projectile.clearAll();
         // Removes the beaten opponent with an effect at its position. Character and projectile
         // assets are swapped only when the next character differs from player one's. The
         // replacement fighter itself is created later by update, once loadState is 0 and 750 ms
         // have passed.
         Effects.spawnAt(playerTwo.getX(), playerTwo.getY());
         playerTwo.enter(3);
         if(playerTwo.character != playerOne.character) {
            Projectile.replaceSet(CharacterData.projectileSets[playerTwo.character][0]);
            FighterAssets.swapCharacter(playerTwo.character);
         }

         Resources.collect();
         ++ladderIndex;
         break;
      case 14:
         // The continue prompt resets all three session selections to the default and drops the
         // finisher art before waiting for input.
         continueText = TextRenderer.get(84, null);
         Session.selectionOne = Session.defaultSelection;
         Session.selectionTwo = Session.defaultSelection;
         Session.selectionThree = Session.defaultSelection;
         releaseFinisherAssets();
         Resources.collect();
      }

      phase = newPhase;
   }

   /**
    * Ends the match through phase 15 once either side has two wins, and always in training;
    * otherwise it starts another round.
    */
   private static void nextRound() {
      if(playerOneWins == 2 || playerTwoWins == 2 || Session.isTraining()) {
         setPhase(15);
      } else {
         setPhase(0);
      }
   }

   /**
    * When a finisher completed and finisherType is 1 or 2, the matching bonus phase plays first;
    * otherwise it goes straight to the next round or the match end.
    */
   private static void afterVictory() {
      if(FighterAssets.finisherDone) {
         switch(finisherType) {
         case 1:
            setPhase(9);
            break;
         case 2:
            setPhase(10);
         }
      } else {
         nextRound();
      }

   }

   /**
    * Multiplayer is detected only by Session.opponents being non-null.
    */
   static boolean isMultiplayer() {
      return Session.opponents != null;
   }

   private static boolean isTimeUp() {
      return roundTime <= 0;
   }

   /**
    * Returns the fighter with more health, or null on equal health such as 50 and 50; phase 11 and
    * the win display treat null as a draw.
    */
   private static Fighter getLeadingPlayer() {
      if(playerOne.health > playerTwo.health) {
         return playerOne;
      } else {
         return playerOne.health < playerTwo.health?playerTwo:null;
      }
   }

   /**
    * Records the choices, resets per-match flags and enters loading; the fighters are built by
    * later update calls. Loading creates a fighter only when its field is null, so a restart must
    * call release first.
    */
   public static void start(int firstCharacter, int secondCharacter, byte stage) {
      playerOneCharacter = firstCharacter;
      playerTwoCharacter = secondCharacter;
      stageId = stage;
      exitRequested = false;
      firstRoundFlawless = false;
      ladderIndex = 0;
      finisherType = 0;
      setMode(1);
   }

   public static void resetVoiceFlags() {
      introDone = false;
      introPlaying = false;
      introFollowUp = false;
      finishVoice = false;
      finisherVoicePending = false;
      winVoice = false;
      finisherVoiceDone = false;
      altFinisherVoice = false;
   }

   /**
    * Voice hints run only in play mode and while the screen state is not 2. The simulation below
    * runs in every screen state.
    */
   public static void update() {
      if(mode == 2) {
         byte stage = Stage.current;
         if(Screen.getState() != 2) {
            switch(phase) {
            case 0:
            case 1:
            case 2:
               // Plays a three-step sequence once per round. It starts the stage's intro hint from
               // table column 22, waits for that sound's length from SoundData.durations, then
               // plays the follow-up from column 23.
               if(!introPlaying && !introDone) {
                  introPlaying = true;
                  Sound.playHint((byte)StageData.table[stage][22]);
                  introTime = 0;
               } else if(introPlaying && !introDone) {
                  introTime += Screen.delta;
                  if(introTime > SoundData.durations[(byte)StageData.table[stage][22]]) {
                     introPlaying = false;
                     introDone = true;
                  }
               } else if(introDone && !introFollowUp) {
                  introFollowUp = true;
                  Sound.playHint((byte)StageData.table[stage][23]);
               }
               break;
            case 3:
               if(!finishVoice) {
                  finishVoice = true;
                  Sound.playHint((byte)15);
               }
               break;
            case 4:
               // Consumes finishVoice and plays one forced hint, chosen by finisherType, once per
               // round.
               if(finishVoice) {
                  finishVoice = false;
                  if(finisherType == 1) {
                     if(!finisherVoicePending) {
                        finisherVoicePending = true;
                        Sound.playHintForced((byte)13, true);
                     }
                  } else if(!altFinisherVoice) {
                     altFinisherVoice = true;
                     Sound.playHintForced((byte)11, true);
                  }
               }
               break;
            case 6:
               // After a finisher hint, this plays its follow-up; otherwise the plain win hint
               // plays once, unless either finisher hint already played.
               if(finisherVoicePending) {
                  finisherVoicePending = false;
                  finisherVoiceDone = true;
                  Sound.playHint((byte)14);
               } else if(!winVoice && !finisherVoiceDone && !altFinisherVoice) {
                  winVoice = true;
                  Sound.playHint((byte)12);
               }
            }
         }
      }

      // Loading is spread over many frames: each call does one step and advances loadStep, and
      // paint shows the progress.
      modeTime += Screen.delta;
      switch(mode) {
      case 1:
         // steps 1-4 load the first fighter, 5-8 the second one
         if(loadStep >= 1 && loadStep < 5) {
            // The fighter is created on the first call and polled on later calls. loadStep follows
            // loadProgress, as 1 + loadProgress, and leaves the range 1 to 4 only when
            // loadProgress reaches 4. Steps 5 to 8 do the same for player two.
            if(playerOne == null) {
               playerOne = Fighter.create(playerOneCharacter, -64, 0, 1, 0, Screen.displayMode() == 1?0:1, false, 0, true);
               playerOne.score = Session.getScore();
               Resources.collect();
            } else {
               Fighter.updateAll();
               loadStep = 1 + playerOne.loadProgress;
            }
         } else if(loadStep >= 5 && loadStep < 9) {
            if(playerTwo == null) {
               // Player two's control value is 0 in training and 2 otherwise; training also
               // records the dummy's starting health for regeneration.
               playerTwo = Fighter.create(playerTwoCharacter, 64, 0, -1, Session.isTraining()?0:2, Screen.displayMode() == 1?0:1, false, 1, true);
               if(Session.isTraining()) {
                  trainingHealth = playerTwo.health;
               }

               Resources.collect();
            } else {
               Fighter.updateAll();
               loadStep = 5 + playerTwo.loadProgress;
            }
         } else {
            switch(loadStep) {
            // First step: fonts, subsystems, counters, decals and spark art. Failures while
            // loading the spark art are ignored.
            case 0:
               Screen.loadFont((byte)2);
               Screen.loadFont((byte)3);
               if(!Session.isTraining()) {
                  Preloader.prepare(true);
                  LoadScreen.reset();
               }

               Fighter.init();
               Projectile.init();
               Arena.init();
               Camera.reset();
               FighterAssets.finisherDone = false;
               FighterAssets.counterA = 0;
               FighterAssets.counterB = 0;
               Decals.load();

               try {
                  FighterAssets.sparkImage = Resources.loadImage(134217839);
                  FighterAssets.sparkAnimA = Animation.load(134217767, 1);
                  FighterAssets.sparkAnimB = Animation.load(134217768, 1);
                  FighterAssets.sparkAnimC = Animation.load(134217769, 1);
               } catch (IOException loadError) {
                  ;
               }

               if(isMultiplayer()) {
                  Effects.prepareLink();
                  linkText = TextRenderer.get(114, null);
               }

               roundNumber = 0;
               ++loadStep;
               Resources.collect();
               break;
            case 9:
               Stage.load(stageId);
               ++loadStep;
               Resources.collect();
               break;
            // Steps 10 to 20 only advance the counter, one step per update.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
               ++loadStep;
               break;
            case 21:
               Effects.load();
               Effects.init();
               ++loadStep;
               Resources.collect();
               break;
            case 22:
               int top = Screen.top;
               int hudTop = Screen.hudTop;
               SliderWidget.setup(0, top, hudTop, playerOne.name, playerTwo.name);
               Resources.collect();
               ++loadStep;
               break;
            case 23:
               FighterAssets.loadCharacter(playerOne.character);
               Projectile.loadSet(playerOne.projectileSet[0]);
               FighterAssets.loadCharacter(playerTwo.character);
               Projectile.loadSet(playerTwo.projectileSet[0]);
               ++loadStep;
            }
         }

         // Reaching step 24 collects resources and switches to play mode in the same update.
         if(loadStep == 24) {
            Resources.collect();
            setMode(2);
         }
      }

      cheatMessageTime -= Screen.delta;
      // Cheats need Screen.cheatsEnabled and player one's key buffer. Immortality refills health
      // every frame before the simulation runs.
      if(Screen.cheatsEnabled && playerOne != null && playerOne.keyBuffer != null) {
         if(playerOneImmortal) {
            playerOne.health = 100;
         }

         if(playerTwoImmortal) {
            playerTwo.health = 100;
         }

         int firstCharacter = playerOneCharacter;
         int secondCharacter = playerTwoCharacter;
         byte nextStage = stageId;
         boolean restart = false;
         // Only player one's typed input is checked for cheat codes.
         Fighter typist = playerOne;

         // Each matched code clears the typist's input and shows the code's name for 3500 ms, with
         // ON or OFF for toggles.
         for(int code = 0; code < Cheats.codes.length; ++code) {
            if(typist.hasTyped(Cheats.codes[code])) {
               boolean toggled = false;
               boolean enabled = false;
               switch(code) {
               case 0:
                  // Codes 0 and 1 zero one fighter's health and re-enter the fight phase, so the
                  // normal knockout checks decide the result on this same frame.
                  playerOne.health = 0;
                  playerOne.setState(13);
                  playerOne.stats[1] = 0;
                  setPhase(2);
                  playerTwo.setState(0);
                  playerOneImmortal = false;
                  break;
               case 1:
                  playerTwo.health = 0;
                  playerTwo.setState(13);
                  playerTwo.stats[1] = 0;
                  setPhase(2);
                  playerOne.setState(0);
                  playerTwoImmortal = false;
                  break;
               case 2:
                  holdFinish = !holdFinish;
                  toggled = true;
                  enabled = holdFinish;
                  break;
               case 3:
                  playerOneImmortal = !playerOneImmortal;
                  toggled = true;
                  enabled = playerOneImmortal;
                  break;
               case 4:
                  playerTwoImmortal = !playerTwoImmortal;
                  toggled = true;
                  enabled = playerTwoImmortal;
                  break;
               case 5:
                  roundTime = 0;
                  break;
               case 6:
                  playerTwo.setControl(playerTwo.control == 0?2:0);
                  toggled = true;
                  enabled = playerTwo.control == 2;
                  break;
               case 7:
                  playerOne.score += 100000;
                  break;
               case 8:
                  // Codes 8 to 10 cycle a choice and restart the match. Characters wrap modulo 7,
                  // so 6 becomes 0, and stages wrap over the stage table.
                  firstCharacter = (firstCharacter + 1) % 7;
                  restart = true;
                  break;
               case 9:
                  secondCharacter = (secondCharacter + 1) % 7;
                  restart = true;
                  break;
               case 10:
                  nextStage = (byte)((nextStage + 1) % StageData.table.length);
                  restart = true;
               }

               typist.resetInput();
               cheatMessage = new Text(Cheats.names[code] + (toggled?" - " + (enabled?"ON":"OFF"):""));
               cheatMessageTime = 3500;
            }

            // Checked after each code, so the first restarting code releases and restarts the
            // match with the new choices, and the rest of this update is skipped.
            if(restart) {
               release();
               start(firstCharacter, secondCharacter, nextStage);
               return;
            }
         }
      }

      if(exitRequested) {
         release();
         return;
      }

      // The world simulates only in play mode while time remains; once the clock reaches 0,
      // fighters, projectiles and the camera freeze.
      if(mode == 2 && !isTimeUp()) {
         Camera.update();
         Arena.update();
         Fighter.updateAll();
         Arena.constrain();
         Projectile.updateAll();
         Effects.update();
         Arena.scroll();
         // Fighters always face each other; at equal x, player one faces -1.
         if(playerOne.getX() < playerTwo.getX()) {
            playerOne.setFacing(1);
            playerTwo.setFacing(-1);
         } else {
            playerOne.setFacing(-1);
            playerTwo.setFacing(1);
         }

         // Camera target is the midpoint between the fighters; for example, x of -40 and 60 gives
         // -40 + 50 = 10.
         int focusX = playerOne.getX() + (playerTwo.getX() - playerOne.getX()) / 2;
         int focusY = (playerTwo.getY() + playerOne.getY()) / 2;
         Fighter held = null;
         // When a fighter is in state 18, the camera centres on the other fighter instead.
         if(playerOne.state == 18) {
            held = playerOne;
         } else if(playerTwo.state == 18) {
            held = playerTwo;
         }

         if(held != null) {
            Fighter other = getOpponent(held);
            focusX = other.getX();
            focusY = other.getY();
         }

         boolean moveCamera = false;
         // The camera moves only when at least one fighter is grounded. With one fighter airborne
         // it follows the grounded one, and with both airborne it holds still. The target y is
         // raised by half the view height and offset by Stage.floorOffset.
         if(cameraTracking) {
            if(!playerOne.isAirborne() && !playerTwo.isAirborne()) {
               moveCamera = true;
               focusY += 0 - Screen.viewHeight / 2 + Stage.floorOffset;
            } else if(!playerOne.isAirborne() && playerTwo.isAirborne()) {
               focusX = playerOne.getX();
               moveCamera = true;
               focusY += 0 - Screen.viewHeight / 2 + Stage.floorOffset;
            } else if(playerOne.isAirborne() && !playerTwo.isAirborne()) {
               focusX = playerTwo.getX();
               focusY += 0 - Screen.viewHeight / 2 + Stage.floorOffset;
               moveCamera = true;
            }
         }

         if(moveCamera) {
            Camera.moveTo(focusX, focusY, false);
         }
      }

      if(mode == 2) {
         // HUD values: power is shifted right by 8, so 25600 shows as 100, and time is shown in
         // whole seconds.
         SliderWidget.setLayout(playerOne.health, playerTwo.health, playerOne.power >> 8, playerTwo.power >> 8, playerOneWins, playerTwoWins, roundTime / 1000, Session.difficulty());
         SliderWidget.setLabels(playerOne.name, playerTwo.name);
         Session.setScore(playerOne.score);
         SliderWidget.animate();
         phaseTime += Screen.delta;
         // The leader is read before the phase switch, so both switches below use this frame's
         // pre-transition value.
         Fighter leader = getLeadingPlayer();
         switch(phase) {
         case 0:
            // Phase 0 lasts until 2500 ms past the current sound's length; in training it moves on
            // the next frame.
            if(phaseTime - Sound.soundLength() <= 2500 && !Session.isTraining()) {
               break;
            }

            Sound.stopCurrent();
            setPhase(1);
            break;
         case 1:
            if(phaseTime >= 1500) {
               setPhase(2);
            }
            break;
         case 2:
            // In the fight phase, time-up is checked first, then knockouts. A KO goes to, in
            // order: the multiplayer ladder, when player two falls and opponents remain; the
            // finish window; the ending; or the plain win display.
            if(isTimeUp()) {
               setPhase(11);
            } else if(playerOne.health <= 0 || playerTwo.health <= 0) {
               if(playerTwo.health <= 0 && isMultiplayer() && ladderIndex < Session.opponents.length - 1) {
                  setPhase(13);
               } else if(Session.isTraining()?(playerOneCharacter != 6 && playerTwo.isFinishable()):(playerOneCharacter != 6 && playerTwoCharacter != 6 && (playerOneWins > 0 && playerTwo.isFinishable() || playerTwoWins > 0 && playerOne.isFinishable()))) {
                  FighterAssets.finisherDone = false;
                  setPhase(3);
               } else if(getLeadingPlayer() == playerOne && playerOneWins >= 1 && getOpponent(getLeadingPlayer()).character == 6 && Session.endingUnlocked()) {
                  setPhase(5);
               } else {
                  setPhase(6);
               }
            }
            break;
         case 3:
            // The window lasts 3500 ms past the sound when sound is on and autoSkip is set, and
            // 7000 ms otherwise.
            int waitTime = 3500 * (Screen.soundLevel() != 0 && Session.autoSkip != 0?1:2);
            // Either fighter entering state 28 or 33 starts the matching finisher, which phase 4
            // waits to complete.
            if(playerOne.state == 28 || playerTwo.state == 28) {
               finisherType = 1;
               setPhase(4);
            } else if(playerOne.state == 33 || playerTwo.state == 33) {
               finisherType = 2;
               setPhase(4);
            } else if(phaseTime - Sound.soundLength() >= waitTime && !holdFinish || signalFighter != null && playerOneBumped && playerTwoBumped) {
               Sound.stopCurrent();
               Fighter loser = getOpponent(leader);
               if(loser.state == 22) {
                  loser.setState(12);
                  loser.locked = true;
               }

               setPhase(6);
            }
            break;
         case 4:
            if(FighterAssets.finisherDone) {
               setPhase(6);
            }
            break;
         case 5:
            // Fire skips to the match end; the ending steps below still run for this frame.
            if(Keys.fire) {
               setPhase(15);
            }

            endingTime += Screen.delta;
            // Step 0 waits for player two to settle. Step 1 waits 500 ms, then plays a sound and
            // vibrates for 2000 ms. Step 2 runs the transformation for 2000 ms and step 3 starts
            // the ending animation. Step 4 waits for its second-to-last frame. Steps 5 to 9 each
            // last 1000 ms, and step 10 holds 3000 ms before the match ends.
            switch(endingStep) {
            case 0:
               if(playerTwo.isIdle() && playerTwo.ready || playerTwo.state == 22 || playerTwo.state == 102) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 1:
               if(endingTime > 500) {
                  Sound.play((byte)47);
                  Screen.vibrate(2000);
                  ++endingStep;
                  endingTime = 0;
                  transformFrame = 1;
               }
               break;
            case 2:
               if(endingTime > 2000) {
                  ++endingStep;
                  playerTwo.sprite.setFlip(1);
                  transformFrame = transformAnim.start(0);
               }
               break;
            case 3:
               endingFrame = 1;
               ++endingStep;
               break;
            case 4:
               if(Animation.frameOf(endingFrame) == endingAnim.frameCount() - 2) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 5:
               if(endingTime > 1000) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 6:
               if(endingTime > 1000) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 7:
               if(endingTime > 1000) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 8:
               if(endingTime > 1000) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 9:
               if(endingTime > 1000) {
                  ++endingStep;
                  endingTime = 0;
               }
               break;
            case 10:
               if(endingTime > 3000) {
                  setPhase(15);
               }
            }
            break;
         case 6:
            // Phases 6 to 10 each wait a fixed time past the current sound's length, so a long
            // voice line stretches the phase.
            if(phaseTime - Sound.soundLength() > 1500) {
               Sound.stopCurrent();
               setPhase(7);
            }
            break;
         case 7:
            if(phaseTime - Sound.soundLength() > 1000) {
               // The bonus tally is skipped in training and when the leader's result() is 2.
               if(!Session.isTraining() && getLeadingPlayer().result() != 2) {
                  setPhase(8);
               } else {
                  afterVictory();
               }
            }
            break;
         case 8:
            if(phaseTime - Sound.soundLength() > 2000) {
               Sound.stopCurrent();
               afterVictory();
            }
            break;
         case 9:
            if(phaseTime - Sound.soundLength() > 3500) {
               Sound.stopCurrent();
               nextRound();
            }
            break;
         case 10:
            if(phaseTime - Sound.soundLength() > 3500) {
               Sound.stopCurrent();
               nextRound();
            }
            break;
         case 11:
            // After 1500 ms of the time-up text, a leader gets the win display; equal health gives
            // a draw.
            if(phaseTime > 1500) {
               if(leader != null) {
                  setPhase(6);
               } else {
                  setPhase(12);
               }
            }
            break;
         case 12:
            // A draw ends the match when it gives either side its second win; otherwise a new
            // round starts.
            if(phaseTime >= 1500) {
               if(playerOneWins == 2 || playerTwoWins == 2) {
                  setPhase(15);
               } else {
                  setPhase(0);
               }
            }
            break;
         case 13:
            // Once the new opponent reports loadState 2, its assets are loaded and the fight
            // resumes without a new round intro.
            if(playerTwo.loadState == 2) {
               FighterAssets.loadCharacter(playerTwoCharacter);
               Projectile.loadSet(playerTwo.projectileSet[0]);
               Resources.collect();
               playerTwo.setState(6);
               setPhase(2);
            }
            break;
         case 14:
            // Fire replays the match through setMode(2), keeping all loaded assets; back requests
            // exit.
            SoftKeys.set((byte)1, (byte)2);
            if(Keys.fire) {
               FighterAssets.finisherDone = false;
               setMode(2);
            } else if(Keys.back) {
               exitRequested = true;
            }
            break;
         case 15:
            // Phase 15 ends the match when shouldEndRound agrees; otherwise it offers the continue
            // prompt.
            if(shouldEndRound()) {
               exitRequested = true;
            } else {
               setPhase(14);
            }
         }

         // Per-frame work runs after the transitions above, so a phase entered this frame already
         // gets its work on the same update.
         switch(phase) {
         case 0:
            // Fighters are pinned at their start positions during the whole round intro.
            playerOne.setPosition(-64, 0);
            playerTwo.setPosition(64, 0);
            Camera.update();
            Arena.resetEdges();
            break;
         case 2:
            if(Session.isTraining()) {
               // the training dummy heals after 3.5 seconds without damage
               if(trainingHealth != playerTwo.health) {
                  // Any change in the dummy's health restarts the 3.5 second timer; otherwise the
                  // timer runs on and full health is restored once it passes 3500 ms.
                  trainingHealth = playerTwo.health;
                  regenTime = 0;
               }

               regenTime += Screen.delta;
               if(regenTime > 3500) {
                  regenTime = 0;
                  playerTwo.health = 100;
                  trainingHealth = playerTwo.health;
               }
            }

            // The round clock runs only outside training.
            if(!Session.isTraining()) {
               roundTime -= Screen.delta;
            }

            // When a fighter reaches 4 hits or 4 blocks, a combo is triggered on the opponent,
            // unless the opponent is in state 21, 26 or 30. Only the block counter is cleared
            // here; hitCount is cleared by onPlayerBumped.
            for(int side = 0; side < 2; ++side) {
               Fighter fighter = side == 0?playerOne:playerTwo;
               if(fighter.hitCount >= 4 && getOpponent(fighter).state != 21 && getOpponent(fighter).state != 26 && getOpponent(fighter).state != 30) {
                  FighterAssets.triggerCombo(getOpponent(fighter));
               }

               if(fighter.blockCount >= 4 && getOpponent(fighter).state != 21 && getOpponent(fighter).state != 26 && getOpponent(fighter).state != 30) {
                  FighterAssets.triggerCombo(getOpponent(fighter));
                  fighter.blockCount = 0;
               }
            }
            break;
         case 5:
            // The camera holds on player two until the ending starts, then returns to the origin;
            // it shakes through step 6.
            if(endingStep < 1) {
               Camera.centerOn(playerTwo.getX(), 0);
            } else {
               Camera.moveTo(0, 0, true);
            }

            if(endingStep < 7) {
               Camera.shake = 300;
            }

            // The white flash toggles every frame in steps 0 and 5, stays on in steps 1, 6 and 7,
            // and is off in steps 2, 4 and 8.
            switch(endingStep) {
            case 0:
            case 5:
               flashOn = !flashOn;
               break;
            case 1:
            case 7:
               flashOn = true;
               break;
            case 2:
               flashOn = false;
               // During the transformation, player two's sprite flips every frame.
               playerTwo.sprite.setFlip(1 - playerTwo.sprite.getFlip());
               transformFrame = transformAnim.advance(transformFrame, Screen.delta);
               break;
            case 4:
               flashOn = false;
               endingFrame = endingAnim.advance(endingFrame, Screen.delta);
               break;
            case 6:
               flashOn = true;
               endingFrame = endingAnim.advance(endingFrame, Screen.delta);
               break;
            case 8:
               flashOn = false;
            }
            break;
         case 6:
         case 7:
            // During the win display, a leader standing in state 0, 1, 3 or 16 is switched to
            // state 20, unless time ran out.
            if(leader.state != 20 && (leader.state == 0 || leader.state == 3 || leader.state == 1 || leader.state == 16) && !isTimeUp()) {
               leader.setState(20);
            }
            break;
         case 9:
            finisherFrame = finisherAnim.advance(finisherFrame, Screen.delta);
            break;
         case 10:
            altFinisherFrame = altFinisherAnim.advance(altFinisherFrame, Screen.delta);
            break;
         case 13:
            // After 750 ms, once the old opponent reports loadState 0, the next opponent from the
            // ladder spawns at the arena edge in front of player one, facing back. Arena
            // coordinates are shifted right by 8 like the other fixed-point positions.
            if(playerTwo.loadState == 0 && phaseTime >= 750) {
               int nextCharacter = Session.opponentAt(ladderIndex);
               int spawnX = playerOne.direction == 1?Arena.rightEdge >> 8:Arena.leftEdge >> 8;
               int spawnY = Arena.floorY >> 8;
               int facing = -playerOne.direction;
               Sound.play(CharacterData.voices[nextCharacter]);
               playerTwo = Fighter.create(nextCharacter, spawnX, spawnY, facing, 2, 0, true, 1, true);
               playerTwoCharacter = nextCharacter;
               Resources.collect();
            }
         }

         // Clears the signal every frame, so the finish window only reacts to a signal set during
         // this same update.
         signalFighter = null;
      }

      // Phase 14 sets its own soft keys in the switch above.
      if(phase != 14) {
         SoftKeys.set(leftSoftKey, rightSoftKey);
      }

   }

   /**
    * Pausing is allowed only in play mode with session state 3, outside the ending and the
    * continue prompt, and while the session is neither paused nor busy.
    */
   public static boolean canPause() {
      return mode == 2 && Session.state == 3 && !Session.isPaused() && phase != 5 && phase != 14 && !Session.isBusy();
   }

   /**
    * Mode 1 draws the loading bar; mode 2 draws the arena and then the phase's text inside a clip.
    * The cheat message is drawn afterwards in any mode.
    */
   public static void paint(Painter painter) {
      if(mode == 1) {
         int barY = Screen.height / 2 - 4;
         int barWidth = Screen.width - 8;
         // For example, a 128-pixel-wide screen gives barWidth 120; at loadStep 11 the fill is 120
         // * 12 / 24 = 60, capped at the full width.
         int filled = Math.min(barWidth * (loadStep + 1) / 24, barWidth);
         painter.setColor(6689058);
         painter.fillRect(4, barY, barWidth, 8);
         painter.setColor(16729088);
         painter.fillRect(4, barY, filled, 8);
         painter.setColor(249700927);
         painter.drawRect(4, barY, barWidth, 8);
      } else if(mode == 2) {
         Screen.beginClip();
         if(phase != 15) {
            // The arena is hidden in phases 14 and 15, and in phase 0 until 300 ms have passed and
            // player two reports loadState 2.
            if(phase != 14 && (phase != 0 || phaseTime > 300 && playerTwo.loadState == 2)) {
               painter.setColor(StageData.table[Stage.current][19 + Stage.paletteIndex()]);
               painter.fillRect(0, Screen.top, Screen.viewWidth, Screen.viewHeight);
               Stage.draw();
               // The ending phase skips fighters, effects and HUD; its own drawing comes in the
               // text switch below.
               if(phase != 5) {
                  if(playerOne != null && playerOne.isVisible()) {
                     FighterAssets.drawShadow(playerOne);
                  }

                  if(playerTwo != null && playerTwo.isVisible()) {
                     FighterAssets.drawShadow(playerTwo);
                  }

                  Effects.drawBack();
                  // When topFighter is player one, player two is drawn first so player one ends up
                  // on top.
                  if(topFighter == playerOne) {
                     if(playerTwo != null && playerTwo.isVisible()) {
                        playerTwo.draw(painter);
                     }

                     if(playerOne != null && playerOne.isVisible()) {
                        playerOne.draw(painter);
                     }
                  } else {
                     if(playerOne != null && playerOne.isVisible()) {
                        playerOne.draw(painter);
                     }

                     if(playerTwo != null && playerTwo.isVisible()) {
                        playerTwo.draw(painter);
                     }
                  }

                  // Recreates the projectile pool if release cleared it before this paint.
                  if(Projectile.all == null) {
                     Projectile.init();
                  }

                  // Only projectiles in state 2 are drawn. Positions are shifted right by 8 and
                  // offset by the camera, and the draw flag is 4 for any direction other than 1.
                  for(int index = 0; index < Projectile.all.length; ++index) {
                     if(Projectile.all[index].state == 2) {
                        Projectile shot = Projectile.all[index];
                        int drawX = (shot.position[0] >> 8) - Camera.x;
                        int drawY = (shot.position[1] >> 8) - Camera.getY();
                        Animation animation = shot.animation();
                        SpriteSheet image = Projectile.images[shot.type];
                        // blink toggles on each paint, so the flickering variant shows on every
                        // other painted frame.
                        shot.blink = !shot.blink;
                        // this projectile variant is drawn only every other frame
                        boolean flickers = shot.type == 0 && shot.variant == 2;
                        if((!flickers || shot.blink) && image != null && animation != null) {
                           int flags = shot.direction == 1?0:4;
                           animation.draw(shot.frame, image, drawX, drawY, flags);
                        }
                     }
                  }

                  Effects.drawFront();
                  FighterAssets.drawOverlays();
                  SliderWidget.draw(painter);
               }
            }

            int textY;
            switch(phase) {
            case 0:
               if(phaseTime > 300 && !Session.isTraining()) {
                  Screen.setFont((byte)4);
                  TextRenderer.draw(roundLabel, Screen.centerX, SliderWidget.getWidth(), 17);
                  if(isMultiplayer()) {
                     Screen.setFont((byte)1);
                     TextRenderer.draw(linkText, Screen.centerX, Math.min(Screen.height - SoftKeys.height(), Screen.textBottom) - TextRenderer.lineHeight(), 17);
                  }
               }

               // paint also pins the fighters during the intro, so they stay put even between
               // updates.
               playerOne.setPosition(-64, 0);
               playerTwo.setPosition(64, 0);
               break;
            case 1:
               Screen.setFont(Screen.largeFont?(byte)2:(byte)3);
               TextRenderer.draw(fightText, Screen.centerX, SliderWidget.getWidth(), 17);
               break;
            case 3:
               Screen.setFont(Screen.largeFont?(byte)2:(byte)3);
               TextRenderer.draw(finishText, Screen.centerX, SliderWidget.getWidth(), 17);
               break;
            case 5:
               if(flashOn) {
                  painter.setColor(16777215);
                  painter.fillRect(0, Screen.top, Screen.viewWidth, Screen.viewHeight);
               }

               // Step 0 shows player two. Steps 2 to 6 show the transformation, with the ending
               // animation added from step 4. Steps 8 to 10 reveal the winner line and then each
               // ending text in turn.
               switch(endingStep) {
               case 0:
                  playerTwo.draw(painter);
                  break;
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  transformAnim.draw(transformFrame, playerTwo.sprite, -Camera.x, -Camera.getY(), 0);
                  if(endingStep >= 4) {
                     endingAnim.draw(endingFrame, endingImage, -Camera.x, -Camera.getY(), 0);
                  }
                  break;
               case 8:
               case 9:
               case 10:
                  Screen.setFont((byte)4);
                  textY = SliderWidget.getWidth();
                  TextRenderer.draw(winnerText, Screen.centerX, textY, 17);
                  textY += 2 * TextRenderer.lineHeight();
                  if(endingStep >= 9) {
                     // Each block draws its wrapped lines starting at entry 1; y then advances by
                     // the line count plus one blank line.
                     TextRenderer.drawLines(endingTextOne, endingLinesOne, 1, endingLinesOne[0], Screen.centerX, textY, 17);
                     textY += (endingLinesOne[0] + 1) * TextRenderer.lineHeight();
                  }

                  if(endingStep == 10) {
                     TextRenderer.drawLines(endingTextTwo, endingLinesTwo, 1, endingLinesTwo[0], Screen.centerX, textY, 17);
                  }
               }
               break;
            case 6:
            case 7:
               Screen.setFont((byte)4);
               TextRenderer.draw(winnerText, Screen.centerX, SliderWidget.getWidth(), 17);
               break;
            case 8:
               Screen.setFont((byte)4);
               textY = SliderWidget.getWidth();
               TextRenderer.draw(healthBonusLabel, Screen.centerX, textY, 17);
               textY += TextRenderer.lineHeight();
               TextRenderer.draw(healthBonusValue, Screen.centerX, textY, 17);
               // The time bonus appears 1000 ms after the health bonus.
               if(phaseTime > 1000) {
                  textY += TextRenderer.lineHeight();
                  TextRenderer.draw(timeBonusLabel, Screen.centerX, textY, 17);
                  textY += TextRenderer.lineHeight();
                  TextRenderer.draw(timeBonusValue, Screen.centerX, textY, 17);
               }
               break;
            case 9:
               Screen.setFont((byte)4);
               textY = SliderWidget.getWidth();
               finisherAnim.draw(finisherFrame, finisherImage, Screen.centerX, textY, 0);
               textY += finisherHeight;
               if(!Session.isTraining()) {
                  TextRenderer.draw(finisherBonusLabel, Screen.centerX, textY, 17);
                  textY += TextRenderer.lineHeight();
                  TextRenderer.draw(finisherBonusValue, Screen.centerX, textY, 17);
               }
               break;
            case 10:
               Screen.setFont((byte)4);
               textY = SliderWidget.getWidth();
               // The second finisher uses fixed offsets, 40 pixels above and 24 below the
               // animation, instead of a measured height.
               textY += 40;
               altFinisherAnim.draw(altFinisherFrame, altFinisherImage, Screen.centerX, textY, 0);
               textY += 24;
               if(!Session.isTraining()) {
                  TextRenderer.draw(altFinisherBonusLabel, Screen.centerX, textY, 17);
                  textY += TextRenderer.lineHeight();
                  TextRenderer.draw(altFinisherBonusValue, Screen.centerX, textY, 17);
               }
               break;
            case 11:
               Screen.setFont((byte)4);
               TextRenderer.draw(timeUpText, Screen.centerX, SliderWidget.getWidth(), 17);
               break;
            case 12:
               Screen.setFont((byte)4);
               TextRenderer.draw(drawText, Screen.centerX, SliderWidget.getWidth(), 17);
               break;
            case 14:
               Screen.setFont((byte)4);
               TextRenderer.draw(continueText, Screen.width / 2, Screen.height / 2 - SoftKeys.height(), 17);
            }
         }

         Screen.endClip();
      }

      // The cheat message is drawn in any mode while its timer is positive.
      if(cheatMessageTime > 0) {
         Screen.setFont((byte)4);
         TextRenderer.draw(cheatMessage, Screen.centerX, SliderWidget.getWidth() + 32, 17);
      }

   }

   /**
    * Stops sound and drops the fighters and every shared asset the match loaded. start must be
    * called again before play can resume, because mode is left unchanged.
    */
   public static void release() {
      Sound.stopAll();
      playerOne = null;
      playerTwo = null;
      topFighter = null;
      endingImage = null;
      Fighter.releaseAll();
      Stage.unload();
      Effects.release();
      Effects.reset();
      Arena.release();
      Projectile.all = null;
      Projectile.images = null;
      Projectile.data = null;
      releaseFinisherAssets();
      SliderWidget.clear();
      Screen.unloadFont((byte)2);
      Screen.unloadFont((byte)3);
      Decals.unload();
      FighterAssets.sparkImage = null;
      FighterAssets.sparkAnimA = null;
      FighterAssets.sparkAnimB = null;
      FighterAssets.sparkAnimC = null;
      FighterAssets.reset();
      FighterAssets.busy = false;
      FighterAssets.overlayImage = null;
      FighterAssets.overlayAnim = null;
      Camera.shake = 0;
      FighterAssets.effectImage = null;
      FighterAssets.effectAnimA = null;
      FighterAssets.effectAnimB = null;
      FighterAssets.effectAnimC = null;
   }

   public static boolean hasCharacterOne() {
      // True when either side uses character 1, and always in multiplayer.
      return playerOneCharacter != 1 && playerTwoCharacter != 1 && !isMultiplayer()?false:true;
   }

   /**
    * Returns the opponent only when the thrower is not busy, the gap is at most 64 and the thrower
    * can grab. The opponent must also have stamina above 200, not be protected, and not be in
    * state 27 or 15; otherwise null.
    */
   public static Fighter getThrowTarget(Fighter fighter) {
      Fighter target = getOpponent(fighter);
      return fighter.isBusy() || getGap() > 64 || !fighter.canGrab() || target.stamina <= 200 || target.isProtected() || target.state == 27 || target.state == 15?null:target;
   }

   /**
    * Horizontal distance between the fighters, always non-negative.
    */
   static int getGap() {
      int gap = playerTwo.getX() - playerOne.getX();
      return gap < 0?-gap:gap;
   }

   /**
    * Returns null for any fighter that is neither player.
    */
   public static Fighter getOpponent(Fighter fighter) {
      return fighter == playerOne?playerTwo:(fighter == playerTwo?playerOne:null);
   }

   /**
    * Training always ends the match. Otherwise it ends only when player one has two wins and more
    * than player two. For example, 2 to 2 after a draw, or a player-two win, returns false and
    * leads to the continue prompt.
    */
   public static boolean shouldEndRound() {
      if(Session.isTraining()) {
         return true;
      } else if(playerOneWins == 2 && playerOneWins > playerTwoWins) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Adds one hit to the combo that onPlayerBumped later reports and clears.
    */
   public static void countHit(Fighter fighter) {
      ++fighter.comboHits;
   }

   /**
    * Called when a fighter is bumped: it clears that fighter's hit and block counters and records
    * the bump for the finish-window check. A combo of two or more hits during the fight phase is
    * shown on the HUD on the other fighter's side. The combo counters are cleared in every case.
    */
   public static void onPlayerBumped(Fighter fighter) {
      fighter.blockCount = 0;
      fighter.hitCount = 0;
      if(fighter == playerOne) {
         playerOneBumped = true;
      } else if(fighter == playerTwo) {
         playerTwoBumped = true;
      }

      if(fighter.comboHits >= 2) {
         if(phase == 2) {
            Fighter other = fighter == playerOne?playerTwo:playerOne;
            byte side;
            // Side 0 is used when the other fighter is player one, and 1 otherwise.
            if(other == playerOne) {
               side = 0;
            } else {
               side = 1;
            }

            SliderWidget.activateSide(side, fighter.comboHits, fighter.comboDamage);
         } else {
            fighter.comboHits = 0;
            fighter.comboDamage = 0;
         }
      }

      fighter.comboHits = 0;
      fighter.comboDamage = 0;
   }

   /**
    * Clears both fighters' input, and does nothing until both exist.
    */
   public static void updatePlayers() {
      if(playerOne != null && playerTwo != null) {
         playerOne.resetInput();
         playerTwo.resetInput();
      }
   }
}
