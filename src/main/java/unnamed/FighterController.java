/*
 * Drives fighters in a battle. Each tick, updateFighter advances a unit's timers and lets the AI
 * pick an action. It then runs two switches on the action number: the first moves the unit to its
 * next action, and the second applies movement, attachments and scripted sequences. Actions 28 and
 * 33 play multi-step sequences that share the static phase and phaseTime and report completion
 * through finished. The same statics pass sprites, overlay points and the held unit to
 * getNextFrame, which draws them; prepareStage and releaseStage load and drop per-stage images and
 * effects.
 */
package unnamed;

import java.io.IOException;

public final class FighterController extends Character {
  /**
   * Step index of the sequence run by action 28 or 33. Only advancePhase raises it and nothing in
   * this class lowers it, so a sequence continues from whatever value phase already holds.
   */
  static int phase;
  /**
   * Ticks spent in the current phase. A sequence tick adds Clock.deltaTime when phase did not
   * change and sets 0 when it did, so phaseTime == 0 marks the first tick of a phase and its
   * one-time setup.
   */
  static int phaseTime;
  /**
   * Filled by loadPortrait and put on the opponent in phase 6 of sequence types 0, 3 and 4.
   */
  static Sprite portraitImage;
  static AnimFrame portraitSprite;
  /**
   * Set true on the last step of a sequence; no code in this class sets it back to false.
   */
  public static boolean finished;
  
  /**
   * Puffs spawned so far in phase 5 of sequence type 5; zeroed on that phase's first tick and
   * counted up to 4.
   */
  private static int shakeCount;
  
  /**
   * Shadow image and the three frames updateShadow chooses between by height.
   */
  static Sprite shadowImage;
  static AnimFrame lowShadowSprite;
  static AnimFrame midShadowSprite;
  static AnimFrame highShadowSprite;
  
  /**
   * Overlay position drawn by getNextFrame while cameraFocus is set; sequence type 3 moves it in
   * phases 3 and 4.
   */
  private static int cameraX;
  private static int cameraY;
  
  static boolean cameraFocus;
  
  /**
   * Overlay position captured on the first tick of type 3 phase 4, used as the start of its
   * straight pan to the opponent.
   */
  private static int savedCameraX;
  private static int savedCameraY;
  
  /**
   * All loaded in type 4 phase 1. getNextFrame draws glowSprite with tiledImage on the holder, and
   * the unit itself plays flashSprite with glowImage in phases 2 and 8.
   */
  static Sprite tiledImage;
  static Sprite glowImage;
  static AnimFrame glowSprite;
  static AnimFrame flashSprite;
  
  /**
   * While holding is true, getNextFrame draws the glow on holder. Type 4 sets both in phase 4 and
   * clears both once the unit goes idle in phase 5 or 6.
   */
  private static boolean holding;
  
  private static Character holder;
  
  /**
   * Loaded by prepareStage(2) and nulled by clearImages; getNextFrame draws them, and type-2
   * action 26 steps their frame timer.
   */
  private static Sprite bannerImage;
  private static AnimFrame bannerSprite;
  
  /**
   * The only place phase changes; the caller then compares it with the phase saved before the
   * switch and zeroes phaseTime for the new step.
   */
  private static void advancePhase() {
    phase++;
  }

  /**
   * IOException is swallowed. If loadModel2 throws, both fields keep their old values; if
   * readFrame throws, portraitImage is already replaced but portraitSprite is not.
   */
  private static void loadPortrait() {
    try {
      portraitImage = ResourceReader.loadModel2(134217836);
      portraitSprite = AnimFrame.readFrame(134217757, 0);
      return;
    }
    catch (IOException ioe) {
      return;
    }
  }

  /**
   * Joins only the groups at even indices, separated by commas. For four groups the result is
   * encodeBytes(groups[0]) + "," + encodeBytes(groups[2]); an empty array gives "".
   */
  static String encodeAll(byte[][] groups) {
    String result = "";

    for (int i = 0; i < groups.length; i += 2) {
      if (i > 0) result += ",";
      byte[] group = groups[i];
      result += encodeBytes(group);
    }
    return result;
  }
  
  /**
   * Maps each byte to a text-table entry and joins the entries with "-". Bytes 0 and 2 share entry
   * 92, and a byte with no case adds empty text but still gets its separator, so {1, 5} gives
   * entry 94's text followed by "-" and nothing.
   */
  public static String encodeBytes(byte[] bytes) {
    String result = "";

    for (int i = 0; i < bytes.length; i++)
    {
      if (i > 0) result += "-";
      MarkupString text = new MarkupString("");
      switch (bytes[i])
      {
      case 0:
        TextTable.appendText(92, text);
        break;
      case 1:
        TextTable.appendText(94, text);
        break;
      case 2:
        TextTable.appendText(92, text);
        break;
      case 3:
        TextTable.appendText(96, text);
        break;
      case 7:
        TextTable.appendText(84, text);
        break;
      case 8:
        TextTable.appendText(88, text);
        break;
      case 9:
        TextTable.appendText(86, text);
        break;
      default:
        break;
      }
      result += text;
    }
    return result;
  }
  
  /**
   * A more negative Y is higher: Y = -25 uses the high frame, Y = -15 the mid frame, and Y = -10
   * or greater the low frame. The shadow is drawn at height 0 in world space whatever the
   * fighter's Y. Nothing is drawn while the chosen frame or the image is null or the fighter's
   * actionIndex is -1.
   */
  public static void updateShadow(Character fighter) {
    AnimFrame sprite;
    
    if (fighter.getY() < -20) sprite = highShadowSprite;
    else if (fighter.getY() < -10) sprite = midShadowSprite;
    else sprite = lowShadowSprite;

    if ((sprite != null) && (shadowImage != null) && (fighter.actionIndex != -1)) {
      sprite.drawFrame(1, shadowImage, fighter.getX() - (Camera.cameraX - Clock.cameraOffset), 0 - Camera.getCameraY(), 0);
    }
  }

  /**
   * With cameraFocus set, the overlay is drawn at cameraX/cameraY. Otherwise the glow is drawn on
   * holder while holder's unpacked frame index stays below flashSprite's frame count. Then the
   * banner is drawn on every state-2, type-2 fighter in action 26, using its speed as the frame
   * timer and flag 4 when its direction is not 1. World X becomes screen X by subtracting
   * Camera.cameraX - Clock.cameraOffset, and world Y by subtracting Camera.getCameraY().
   */
  public static void getNextFrame() {
    if (cameraFocus) {
      Effects.overlaySprite.drawFrame(1, Effects.overlayImage, cameraX - (Camera.cameraX - Clock.cameraOffset), cameraY - Camera.getCameraY(), 0);
    } else if ((holding) && (FighterController.flashSprite.getFrameCount() > AnimFrame.unpackIndex(holder.frameTimer))) {
      glowSprite.drawFrame(holder.frameTimer, tiledImage, holder.getX() - (Camera.cameraX - Clock.cameraOffset), holder.getY() - Camera.getCameraY(), 0);
    }
    for (int i = 0; i < pool.length; i++) {
      if ((pool[i].state == 2) && (pool[i].type == 2) && (((Character)pool[i]).action == 26)) {
        Character fighter = pool[i];
        bannerSprite.drawFrame(fighter.speed, bannerImage, fighter.getX() - (Camera.cameraX - Clock.cameraOffset), fighter.getY() - Camera.getCameraY(), fighter.direction == 1 ? 0 : 4);
      }
    }
  }

  public static void clearImages() {
    bannerSprite = null;
    bannerImage = null;
  }

  /**
   * Sets state 0 on every pool slot that holds this exact reference; the slot keeps the reference.
   */
  public static void deactivate(Character unit)
  {
    for (int i = 0; i < pool.length; i++) {
      if (pool[i] == unit) {
        pool[i].state = 0;
      }
    }
  }

  /**
   * AI choice for a unit whose action is 0 to 3; any other action is left unchanged. Checks run in
   * priority order and the first match wins: the unit's previous action, then the opponent's
   * action (10, 27, 21 or 12, 9, 6), then distance, then whether the opponent is in action 1.
   */
  public static void decideMove(Character unit)
  {
    Object opponent = BattleScreen.getOpposingUnit(unit);

    switch (unit.action)
    {
    case 0:
    case 1:
    case 2:
    case 3:
      // Coming out of actions 24, 25 or 15 always leads straight to 26, before the opponent is
      // looked at.
      if ((unit.previousAction == 24) || (unit.previousAction == 25) || (unit.previousAction == 15)) {
        unit.changeAction(26);
        return;
      }
      // Opponent in action 10: back off with 2 during its first 200 ticks; after that, 21 when
      // within 64 units, otherwise 26.
      if (((Character)opponent).action == 10)
      {
        if (((Character)opponent).ticks < 200) {
          unit.changeAction(2);
          return;
        }
        if (BattleScreen.getUnitDistance() < 64) {
          unit.changeAction(21);
          return;
        }
        unit.changeAction(26);
        return;
      }

      // Opponent in its first 630 ticks of action 27: the unit keeps its current action this tick.
      if ((((Character)opponent).action == 27) && (((Character)opponent).ticks < 630)) break;
      if ((((Character)opponent).action == 21) || (((Character)opponent).action == 12)) {
        unit.changeAction(Random.randomRange(0, 1) == 0 ? 21 : 26);
        return;
      }
      if (((Character)opponent).action == 9)
      {
        if (((Character)opponent).previousAction == 8) {
          unit.changeAction(21);
          return;
        }

        unit.changeAction(26);
        return;
      }
      if (((Character)opponent).action == 6) {
        unit.changeAction(26);
        return;
      }
      // Within 64 units one of four random outcomes is taken: 0 gives action 4, 1 gives 5, 2 gives
      // 21 and 3 gives 26. Farther away, the unit takes 2 if the opponent is in action 1, else 1.
      if (BattleScreen.getUnitDistance() <= 64)
      {
        switch (Random.randomRange(0, 3))
        {
        case 0:
          unit.changeAction(4);
          return;
        case 1:
          unit.changeAction(5);
          return;
        case 2:
          unit.changeAction(21);
          break;
        case 3:
          unit.changeAction(26);
        }return;
      }
      if (((Character)opponent).action == 1) {
        unit.changeAction(2);
        return;
      }
      unit.changeAction(1);
    }
  }

  /**
   * One tick for one unit. Timers grow by Clock.deltaTime, and the AI (level 0 or 2, only while
   * ready) may change the action. The first switch then handles leaving the current action, and
   * the second switch runs on the action that results. An action entered in the first pass
   * therefore gets its movement on the same tick. Last, an interruptible unit takes pendingMode as
   * its direction.
   */
  protected static void updateFighter(Character unit)
  {
    unit.ticks += Clock.deltaTime;
    unit.shiftHistory();
    Character self = unit;
    unit.pendingFrames += Clock.deltaTime;
    // pendingFrames only accumulates while attacking is set and the action is neither 13 nor 14;
    // otherwise it is held at 0.
    if ((!self.attacking) || (self.action == 13) || (self.action == 14)) self.pendingFrames = 0;

    unit.timeoutTicks += Clock.deltaTime;
    unit.restTicks += Clock.deltaTime;
    // The reset is applied before the AI runs, so the AI sees the reset state.
    if (unit.canAttack(false)) BattleScreen.resetUnitState(unit);

    unit.idleTicks += Clock.deltaTime;
    unit.accumulateEnergy();
    String str = "FIGHTER:" + unit + "  STATE:" + unit.action + "  TIMER:" + unit.ticks;

    if (unit.ready) {
      switch (unit.getLevel())
      {
      case 0:
        unit.chooseNextAction();
        break;
      case 2:
        unit.think();
        break;
      default:
        break;
      }
    }
    Character current = unit;

    // First pass: state transitions
    switch (unit.action)
    {
    // A dead unit in action 0 goes to 12 with attackStarted set, except during subState 3, where
    // it goes to 22 instead.
    case 0:
      if (current.isDead()) {
        if (BattleScreen.subState == 3) {
          current.changeAction(22);
        } else {
          current.changeAction(12);
          current.attackStarted = true;
        }
      } break;
    case 1:
    case 2:
      if (!current.ready) current.changeAction(0);
      break;
    case 3:
      if (current.isDead()) {
        current.changeAction(12);
        current.attackStarted = true;
      } break;
    case 4:
      // Goes to 21 when the target is visible and table 0 allows it, or to 26 when an air hit is
      // possible and table 1 allows it. Otherwise, while actionLocked it re-enters 31 after 200
      // ticks; unlocked, it returns to 0 once idle.
      if ((current.canSeeTarget()) && (current.getInteractionFlag(current.stateTables[0]))) {
        current.changeAction(21);
      }
      else if ((current.canHitAir()) && (current.getInteractionFlag(current.stateTables[1]))) {
        current.changeAction(26);
      }
      else if (current.actionLocked) { if (current.ticks > 200) current.changeAction(31);
      } else if (current.isIdle()) current.changeAction(0); break;
    case 5:
      if (current.isIdle()) current.changeAction(0);
      break;
    case 6:
    case 7:
    case 8:
      if ((current.attacking) && (current.ticks > 500)) current.changeAction(0);
      break;
    case 9:
      // A hit switches to 36 and starts one-shot animation 20. If attacking is also set, the next
      // line replaces that with 0 on the same tick.
      if (current.hitByOther) {
        current.changeAction(36);
        current.startOnceAction(20);
      }
      if (current.attacking) current.changeAction(0);
      break;
    case 10:
      if (current.isIdle()) current.changeAction(0);
      break;
    case 11:
      if (current.isIdle()) current.changeAction(0);
      break;
    case 12:
      if ((current.ticks > 200) && (current.attacking)) current.changeAction(13);
      break;
    case 13:
      // Leaves 13 after 150 ticks if alive, or during subState 3 even when dead.
      if ((current.ticks > 150) && ((!current.isDead()) || (BattleScreen.subState == 3))) current.changeAction(14); break;
    case 14:
      // The else binds to the inner if. When idle, a living unit returns to 0; a dead one goes to
      // 22 in subState 3 and back to 13 otherwise, so a dead unit cycles between 13 and 14 until
      // subState 3.
      if (current.isIdle()) if (!current.isDead()) current.changeAction(0);
        else if (BattleScreen.subState == 3) current.changeAction(22); else current.changeAction(13);
      break;
    case 15:
      // Returns to 0 when idle, unless an opponent exists that is in action 30 with frameIndex
      // above 0.
      if ((current.isIdle()) && ((BattleScreen.getOpposingUnit(current) == null) || (BattleScreen.getOpposingUnit(current).action != 30) || (BattleScreen.getOpposingUnit(current).frameIndex <= 0))) current.changeAction(0);
      break;
    case 16:
      if (current.isMoveFinished()) current.changeAction(0);
      break;
    case 17:
      // Once the grab frame is reached and the target waits in action 18, the target is released.
      // Its X velocity is statLimits[2] shifted left 8 and pushed against this unit's direction,
      // its Y velocity is statLimits[3] shifted left 8, and jumpSpeed is statLimits[4]. It goes to
      // action 19, placed by the record of animation 16's last frame. A type-5 thrower also sets
      // the camera lock to 300.
      if ((current.hasGrabFrame()) && (((Character)current.target).action == 18)) {
        int[] limits = current.statLimits;
        current.target.attackStarted = false;
        current.target.velocityX = -((limits[2] << 8) * current.direction);
        current.target.velocityY = limits[3] << 8;
        current.target.jumpSpeed = limits[4];
        current.target.changeAction(19);
        applyFrame(current.target, limits, current.animations[16].getFrameCount() - 1, current.getX(), current.getY(), -current.direction);
        if (current.type == 5) Camera.lockTimer = 300;
      }
      if (current.isSequenceDone()) current.changeAction(0);
      break;
    case 19:
      if (current.attacking) current.changeAction(13);
      break;
    case 21:
      // Nothing happens until isReadyToRetreat reports true; then attacking picks 0, otherwise 36.
      if (!current.isReadyToRetreat()) break;
      if (current.attacking) current.changeAction(0); else
        current.changeAction(36); break;
    case 22:
      // Applies only outside subStates 3 and 4 and while alive; the unit leaves after 1300 ticks
      // or as soon as the opponent is not attacking.
      if ((BattleScreen.subState != 3) && (BattleScreen.subState != 4) && (!current.isDead())) {
        if ((current.ticks > 1300) || (!BattleScreen.getOpposingUnit(current).attacking)) current.changeAction(0);
      }
      break;
    case 23:
      if (current.ticks > 3500) {
        if (current.attacking) current.changeAction(0); else
          current.changeAction(13);
      }
      break;
    case 24:
      if (current.ticks > 300) current.changeAction(0);
      break;
    case 25:
      // After 300 ticks, special types return to 0 and the others go to 3.
      if (current.ticks > 300) { if (current.isSpecialType()) current.changeAction(0); else
          current.changeAction(3); } break;
    case 26:
    {
      Character fighter = current;

      // How long action 26 lasts depends on type. Type 0 needs attacking and 500 ticks, type 1
      // needs 750, and type 2 needs 3000 or the opponent 800 ticks into action 34. Type 4 needs
      // 800 and sets attacking; type 5 ends when idle on actionIndex 27, and type 6 after 700.
      // Type 3 has no case here; the second pass ends it when it lands.
      switch (current.type)
      {
      case 0:
        if ((fighter.attacking) && (fighter.ticks > 500)) fighter.changeAction(0);
        break;
      case 1:
        if (fighter.ticks > 750) { fighter.changeAction(0); }
        break;
      case 2:
        if ((fighter.ticks > 3000) || ((BattleScreen.getOpposingUnit(fighter).action == 34) && (BattleScreen.getOpposingUnit(fighter).ticks > 800))) fighter.changeAction(0);
        break;
      case 4:
        if (fighter.ticks > 800) { fighter.attacking = true; fighter.changeAction(0); }
        break;
      case 5:
        if ((fighter.actionIndex == 27) && (fighter.isIdle())) fighter.changeAction(0);
        break;
      case 6:
        if (fighter.ticks > 700) fighter.changeAction(0);
        break;
      default:
        break;
      }
      break;
    }
    case 27:
      if (current.ticks > 630) { if (current.attacking) current.changeAction(0); else
          current.changeAction(35); } break;
    case 30:
      if ((current.isIdle()) && (current.ticks >= 600)) current.changeAction(0); break;
    case 31:
      // Same target checks as action 4. While actionLocked, it re-enters 31 and clears the lock
      // after 250 ticks when reversed and 400 otherwise. Unlocked, it returns to 0 once idle past
      // 700 ticks.
      if ((current.canSeeTarget()) && (current.getInteractionFlag(current.stateTables[0]))) {
        current.changeAction(21);
      } else if ((current.canHitAir()) && (current.getInteractionFlag(current.stateTables[1]))) {
        current.changeAction(26);
      } else if (current.actionLocked) { if (((current.reversed) && (current.ticks >= 250)) || ((!current.reversed) && (current.ticks >= 400))) { current.changeAction(31); current.actionLocked=false; }  } 
      else if ((current.isIdle()) && (current.ticks > 700)) current.changeAction(0); break;
    case 32:
      if (current.ticks <= 2500) break;
      if (current.attacking) current.changeAction(0); else
        current.changeAction(35); break;
    case 34:
      if (current.ticks > 3000) current.changeAction(35);
      break;
    case 35:
      // Actions 35 and 36 wait for attacking; then the unit is put back on y = 0 and goes to 13 or
      // 0 respectively.
      if (!current.attacking)
        break;
      current.attacking = true;
      current.changeAction(13);
      current.setPosition(current.getX(), 0);
      break;
    case 36:
      if (!current.attacking)
        break;
      current.attacking = true;
      current.changeAction(0);
      current.setPosition(current.getX(), 0);
      break;
    case 100:
      // When idle within 64 units, the unit returns to 0, its attachment's anchor goes to 22 and
      // the attachment to phase 3; attachment must be non-null here.
      if ((current.isIdle()) && (BattleScreen.getUnitDistance() <= 64)) {
        current.changeAction(0);
        current.attachment.anchor.changeAction(22);
        current.attachment.setPhase(3);
      } break;
    case 101:
      if (current.ticks > 300) current.changeAction(100);
      break;
    case 102:
      // Held until the opponent is in none of actions 21, 100 and 101 and more than 300 ticks have
      // passed.
      if ((BattleScreen.getOpposingUnit(current).action != 21) && (BattleScreen.getOpposingUnit(current).action != 101) && (BattleScreen.getOpposingUnit(current).action != 100) && (current.ticks > 300)) current.changeAction(0); break;
    default:
      break;
    }

    // Second pass: per-state movement and scripted sequences
    switch (unit.action)
    {
    // Second pass. Speeds are per 1000 ticks, scaled by Clock.deltaTime with integer division:
    // 28672 at deltaTime 50 moves 28672 * 50 / 1000 = 1433, truncated toward zero, with direction
    // giving the sign.
    case 0:
      if ((unit.actionIndex == 1) && (unit.isIdle())) unit.startAction(0); break;
    case 1:
      MoveSystem.nudgeUnit(unit, 28672 * unit.direction * Clock.deltaTime / 1000, 0); break;
    case 2:
      MoveSystem.nudgeUnit(unit, -28672 * unit.direction * Clock.deltaTime / 1000, 0); break;
    case 3:
      if ((unit.actionIndex == 5) && (unit.isIdle())) unit.startOnceAction(4); break;
    case 6:
      // After 100 ticks on animation 17, actions 6 and 8 switch to animation 18: started with
      // startAction for 6 and with startLoopAction for 8.
      if ((unit.actionIndex != 17) || (unit.ticks < 100)) break; unit.startAction(18); break;
    case 8:
      if ((unit.actionIndex != 17) || (unit.ticks < 100)) break; unit.startLoopAction(18); break;
    case 10:
      // While hit during the first 1000 ticks, the animation is pinned at frame min(5, last): a
      // 3-frame animation stays on frame 2, a 10-frame one on frame 5.
      if ((unit.hitByOther) && (unit.ticks < 1000)) {
        int min = Math.min(5, unit.animations[unit.actionIndex].getFrameCount() - 1);
        unit.frameTimer = unit.getAnimation().frameTimerAt(min);
      }
      break;
    case 12:
      // With position[0] at 0 the unit is nudged at 7680 per 1000 ticks on Y. Otherwise animation
      // 3 restarts every tick while ticks stays below a third of position[3].
      if (unit.position[0] == 0) { MoveSystem.nudgeUnit(unit, 0, 7680 * Clock.deltaTime / 1000); }
      else if (unit.ticks < unit.position[3] / 3) unit.startAction(3);
      break;
    case 16:
      // Moves forward while draining energy at 25600 per 1000 ticks, so a deltaTime of 40 costs
      // 1024.
      MoveSystem.nudgeUnit(unit, 57344 * unit.direction * Clock.deltaTime / 1000, 0); unit.addEnergy(-25600 * Clock.deltaTime / 1000); break;
    case 17:
    {
      // While the target stays in action 18, it is placed each tick by the statLimits record of
      // this unit's current frame, turned to face back toward this unit.
      if (((Character)unit.target).action != 18) break;
      int[] limits = unit.statLimits;
      int index = AnimFrame.unpackIndex(unit.frameTimer);
      applyFrame(unit.target, limits, index, unit.getX(), unit.getY(), -unit.direction); break;
    }
    case 21:
    {
      // Indices 0 to 3 of the chosen table give kind, X offset (mirrored by direction), Y offset
      // and the tick count to wait. The null check makes the spawn happen once while the
      // attachment is held.
      short[] offsets = unit.attacking ? unit.frameOffsets : unit.frameTable;
      if ((unit.ticks > offsets[3]) && (unit.attachment == null)) unit.attachment = Actor.obtain(offsets[0], unit.getX() + offsets[1] * unit.direction, unit.getY() + offsets[2], unit.direction, unit.layer, unit);
      break;
    }
    case 23:
      // Within this case progressFlag is only ever set, during the first 1000 ticks. Each tick
      // also reapplies the step, drops the target and, for type 0, the attachment.
      if (unit.ticks < 1000) unit.progressFlag = true;
      unit.setStep(unit.actionIndex, unit.progress);
      if (unit.type == 0) unit.releaseAttachment();
      unit.releaseTarget();
      break;
    case 26:
    {
      Character fighter = unit;

      switch (unit.type)
      {
      case 0:
      {
        // Type 0: a knock-back switches to animation 18 once and restarts ticks, and a hit moves
        // dealtDamage into hitFlag. Otherwise, if the frozen flag for the side the unit faces is
        // set, the unit is moved against its direction by lag shifted left 8, where lag =
        // viewWidth - (cameraX - cameraOffset) - 64.
        boolean shouldApply = fighter.direction == -1 ? fighter.frozenLeft : fighter.frozenRight;
        int lag = Camera.viewWidth - (Camera.cameraX - Clock.cameraOffset) - 64;

        if (fighter.knockedBack) {
          if (fighter.actionIndex != 18) {
            fighter.attackStarted = false;
            fighter.startAction(18);
            fighter.ticks = 0;
          }
        } else if (fighter.dealtDamage) {
          fighter.dealtDamage = false;
          fighter.hitFlag = true;
        } else if (shouldApply) {
          fighter.moveBy(-fighter.direction * (lag << 8), 0); } break;
      }
      case 1:
        if (!fighter.hitByOther) MoveSystem.nudgeUnit(fighter, 90112 * fighter.direction * Clock.deltaTime / 1000, 0); break;
      case 2:
        // Type 2 only advances the banner frame timer kept in speed; bannerSprite must already be
        // loaded by prepareStage(2).
        fighter.speed = FighterController.bannerSprite.resolveFrame(fighter.speed, Clock.deltaTime); break;
      case 3:
        // Type 3: a hit within 200 ticks of lastTicks freezes movement. Before 800 ticks and
        // unhit, animation 19 rises at 98304 until Y reaches -80, clamps there and switches to 26,
        // which flies forward at 131072. After that, or after an older hit, it loops 19 and falls
        // at 98304 until Y is 0, then lands with attacking set and action 0.
        if ((fighter.hitByOther) && (fighter.ticks - fighter.lastTicks <= 200)) { MoveSystem.nudgeUnit(fighter, 0, 0); break; }
        if ((fighter.ticks < 800) && (!fighter.hitByOther)) {
          if (fighter.actionIndex == 19) {
            fighter.attacking = false;
            MoveSystem.nudgeUnit(fighter, 0, -98304 * Clock.deltaTime / 1000);
            if (fighter.getY() <= -80) {
              fighter.setPosition(fighter.getX(), -80);
              fighter.startAction(26);
            }
          }
          else if (fighter.actionIndex == 26) {
            MoveSystem.nudgeUnit(fighter, fighter.direction * 131072 * Clock.deltaTime / 1000, 0); } break;
        }
        if (fighter.actionIndex != 19) fighter.startLoopAction(19);
        MoveSystem.nudgeUnit(fighter, 0, 98304 * Clock.deltaTime / 1000);
        if (fighter.getY() >= 0) {
          fighter.setPosition(fighter.getX(), 0);
          fighter.attacking = true;
          fighter.changeAction(0);
        }
        break;
      case 4:
        if (!fighter.hitByOther) MoveSystem.nudgeUnit(fighter, 98304 * fighter.direction * Clock.deltaTime / 1000, 0); break;
      case 5:
        // Type 5 reappears 64 units from the opponent: at x - direction * 64 if the opponent faces
        // left, x + direction * 64 otherwise. It then loops animation 27, spawns dust 55 above
        // itself and adds 2000 experience.
        if ((fighter.isIdle()) && (fighter.actionIndex == 26)) {
          int x = BattleScreen.getOpposingUnit(fighter).getX();
          fighter.setPosition(BattleScreen.getOpposingUnit(fighter).isFacingLeft() ? x - (fighter.direction << 6) : x + (fighter.direction << 6), 0);
          fighter.startLoopAction(27);
          Effects.spawnDust(fighter.getX(), fighter.getY() - 55, true, true);
          fighter.experience += 2000;
        } break;
      case 6:
        // Type 6 moves forward at 49152 only during its first 400 ticks and only while not hit.
        if ((fighter.ticks > 400) || (fighter.hitByOther)) break; MoveSystem.nudgeUnit(fighter, fighter.direction * 49152 * Clock.deltaTime / 1000, 0); break;
      default:
        break;
      }
      break;
    }
    case 27:
      MoveSystem.nudgeUnit(unit, unit.direction * -20480 * Clock.deltaTime / 1000, 0); break;
    case 28:
    {
      // Saved so the code after the switch can tell whether this tick advanced the phase. While
      // Clock.isPaused(), the type picks one of six sequences; otherwise the shorter generic
      // sequence below runs. Each phase does its setup on phaseTime == 0 and advances on a timer,
      // on idle or on distance.
      int startPhase = phase;

      if (Clock.isPaused()) {
        switch (unit.type)
        {
        case 0:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 0: starts 28, unlocks both units and clears effects, clears them again and loads
          // the portrait. It waits for the locked unit to go idle, then sends sparks at the
          // opponent and triggers reaction 13 on it. Last, it swaps in the portrait and ends when
          // the locked opponent goes idle.
          case 0:
            c.startAction(28);
            BattleScreen.getOpposingUnit(c).lockedInAction = false;
            c.lockedInAction = false;
            advancePhase();
            Effects.clearEffects();
            break;
          case 1:
            Effects.clearEffects();
            advancePhase();
            break;
          case 2:
            if (phaseTime == 0)
              loadPortrait();
            ResourceReader.flushImages();
            advancePhase();
            break;
          case 3:
            c.lockedInAction = true;
            if (c.isIdle())
              advancePhase();
            break;
          case 4:
            if (phaseTime == 0) {
              int x1 = c.getX() + 37 * c.direction;
              int y1 = c.getY() - 72;
              int x2 = BattleScreen.getOpposingUnit(c).getX();
              int y2 = BattleScreen.getOpposingUnit(c).getY();
              // Twelve sparks start 37 ahead of and 72 above the unit and go to the opponent's X,
              // scattered by randomRange(0, 48) - 24, with last argument i * 80, from 0 to 880.
              for (int i = 0; i < 12; i++)
                Effects.spawnSpark(x1, y1, x2 + (Random.randomRange(0, 48) - 24), i * 80);
              Camera.focusOn(x2, y2);
              c.airborne = true;
              phaseTime = 0;
            }
            else if (phaseTime > 1500) {
              advancePhase();
            }
            break;
          case 5:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
              Clock.hold(500);
              Effects.spawnSplash(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
            }
            else if (phaseTime > 300) {
              advancePhase();
            }
            break;
          case 6:
            if (phaseTime == 0)
              BattleScreen.getOpposingUnit(c).setAnimation(FighterController.portraitSprite, FighterController.portraitImage);
            else if (phaseTime > 1500)
              advancePhase();
            break;
          case 7:
            if (phaseTime == 0)
              BattleScreen.getOpposingUnit(c).lockedInAction = true;
            else if (BattleScreen.getOpposingUnit(c).isIdle())
              finished = true;
            break;
          default:
            break;
          }
          break;
        }
        case 1:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 1: fades the screen, plays 28 locked, then focuses and trails to the opponent and
          // triggers reaction 13 on it. It walks in until within 64 units or 3000 ticks, plays 4
          // and 15, then starts the opponent's action -1 with a flash. It ends when 33 goes idle.
          case 0:
            if (phaseTime == 0) {
              c.airborne = true;
              c.lockedInAction = false;
              Effects.fadeOutScreen();
              Effects.fadeInScreen();
              ResourceReader.flushImages();
              // This break leaves the phase switch, so the first tick does only setup and the
              // timer check starts on the next tick.
              break;
            }
            if (phaseTime > 1000)
              advancePhase();
            break;
          case 1:
            if (phaseTime == 0) {
              c.startAction(28);
              c.lockedInAction = true;
            }
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 2:
            if (phaseTime == 0) {
              BattleScreen.cameraFollow = false;
              Camera.focusOn(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
              Effects.spawnTrail(c.getX() + c.direction * 37, c.getY() - 90, BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 90);
              phaseTime = 0;
            }
            else if (phaseTime > 400) {
              advancePhase();
            }
            break;
          case 3:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).lockedInAction = false;
              BattleScreen.getOpposingUnit(c).setControlMode(1);
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 4:
            if (phaseTime == 0)
              c.startAction(6);
            else if ((BattleScreen.getUnitDistance() > 64) && (phaseTime < 3000))
              c.moveBy(c.direction * 28672 * Clock.deltaTime / 1000, 0);
            else
              advancePhase();
            break;
          case 5:
            if (phaseTime == 0)
              c.startAction(4);
            else if (phaseTime > 1000)
              advancePhase();
            break;
          case 6:
            if (phaseTime == 0) {
              Clock.hold(500);
              c.startAction(15);
            }
            else if (phaseTime > 200) {
              advancePhase();
            }
            break;
          case 7:
            if (phaseTime == 0) {
              MusicPlayer.play((byte) 53);
              BattleScreen.getOpposingUnit(c).startAction(-1);
              Effects.spawnFlash(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
              Camera.lockTimer = 300;
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 8:
            if (phaseTime == 0)
              c.startAction(33);
            else if (c.isIdle())
              finished = true;
            break;
          default:
            break;
          }
          break;
        }
        case 2:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 2: the opponent goes to 22, and the unit walks to within 54 units or for 3000
          // ticks, then snaps to exactly 54 in front of the opponent. It plays 4 and then 24,
          // sends the opponent to 31 with an effect and a burst 78 above it, and ends when 33 goes
          // idle.
          case 0:
            if (phaseTime == 0) {
              c.airborne = true;
              BattleScreen.getOpposingUnit(c).lockedInAction = false;
              BattleScreen.getOpposingUnit(c).startAction(22);
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 1:
            if (phaseTime == 0) {
              c.startAction(6);
              Camera.focusOn(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
            }
            else if ((BattleScreen.getUnitDistance() > 54) && (phaseTime < 3000)) {
              c.moveBy(c.direction * 28672 * Clock.deltaTime / 1000, 0);
            } else {
              advancePhase();
            }break;
          case 2:
            if (phaseTime == 0) {
              c.setPosition(BattleScreen.getOpposingUnit(c).getX() - c.direction * 54, c.getY());
              c.startAction(4);
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 3:
            if (phaseTime == 0) {
              phaseTime = 0;
              Clock.hold(500);
              c.startAction(24);
            }
            else if (phaseTime > 150) {
              advancePhase();
            }
            break;
          case 4:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
              BattleScreen.getOpposingUnit(c).startAction(31);
              Effects.spawnEffect(0, BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 78, BattleScreen.getOpposingUnit(c).type == 5 ? 1 : 0);
              Effects.spawnBurst(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 78, 32 * c.direction, 112, 1000, 0, 5, 2, 0, (byte)0, true, false, false, false, true, false, BattleScreen.getOpposingUnit(c).getActiveFrames(), BattleScreen.getOpposingUnit(c).animations[32], BattleScreen.getOpposingUnit(c).getActiveFrames(), BattleScreen.getOpposingUnit(c).animations[32]);
              Camera.lockTimer = 300;
            }
            else if (phaseTime > 1500) {
              advancePhase();
            }
            break;
          case 5:
            if (phaseTime == 0) {
              Effects.spawnEffect(0, BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 87, BattleScreen.getOpposingUnit(c).type == 5 ? 1 : 0);
              c.startAction(33);
            }
            else if (c.isIdle()) {
              finished = true;
            }break;
          default:
            break;
          }
          break;
        }
        case 3:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 3: loads the portrait and plays 28. It then drives the overlay along
          // Random.interpolate curves for 1000 ticks before panning it to the opponent and
          // swapping in the portrait.
          case 0:
            if (phaseTime == 0) {
              c.startAction(0);
              BattleScreen.getOpposingUnit(c).lockedInAction = false;
              BattleScreen.getOpposingUnit(c).startAction(22);
              Effects.clearEffects();
              loadPortrait();
              ResourceReader.flushImages();
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 1:
            if (phaseTime == 0)
              c.startAction(28);
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 2:
            advancePhase();
            break;
          case 3:
            if (phaseTime > 1000) {
              advancePhase();
            } else {
              cameraFocus = true;
              int centerX = c.getX() + c.direction * 19;
              int centerY = c.getY() - 70;
              // Both coordinates run through Random.interpolate from an anchor 19 ahead of and 70
              // above the unit. The other two X points are 32 back and 80 ahead, and the other two
              // Y points are 100 and 20 above the anchor, all driven by phaseTime.
              cameraX = Random.interpolate(centerX, centerX + c.direction * -32, centerX + c.direction * 80, phaseTime);
              cameraY = Random.interpolate(centerY, centerY - 100, centerY - 20, phaseTime);
            }
            break;
          case 4:
            if (phaseTime == 0) {
              savedCameraX = cameraX;
              savedCameraY = cameraY;
            } else if (phaseTime > 400) {
              advancePhase();
            } else {
              // Straight pan to 32 above the opponent over 400 ticks. At phaseTime 200 the overlay
              // is halfway, so a pan from X 100 to 300 sits at 200.
              int deltaCamX = BattleScreen.getOpposingUnit(c).getX() - savedCameraX;
              int deltaCamY = BattleScreen.getOpposingUnit(c).getY() - 32 - savedCameraY;
              cameraX = savedCameraX + deltaCamX * phaseTime / 400;
              cameraY = savedCameraY + deltaCamY * phaseTime / 400;
            }
            break;
          case 5:
            if (phaseTime == 0) {
              Clock.hold(500);
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
              Effects.spawnSplash(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
              cameraFocus = false;
            }
            else if (phaseTime > 300) {
              advancePhase();
            }
            break;
          case 6:
            if (phaseTime == 0)
              BattleScreen.getOpposingUnit(c).setAnimation(FighterController.portraitSprite, FighterController.portraitImage);
            else if (phaseTime > 1500)
              advancePhase();
            break;
          case 7:
            // The first tick locks the opponent and starts 33; the next tick ends the sequence
            // without waiting for idle.
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).lockedInAction = true;
              c.startAction(33);
            }
            else {
              finished = true;
            }break;
          default:
            break;
          }
          break;
        }
        case 4:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 4: plays 33, then loads the glow and flash images and the portrait, and plays the
          // flash on the unit. It moves the unit onto the opponent with animation 28 as holder,
          // triggers reaction 13 and swaps in the portrait. Last, it replays the flash at opponent
          // X minus 64 and ends after 33.
          case 0:
            if (phaseTime == 0) {
              Effects.clearEffects();
              c.startAction(33);
            }
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 1:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).lockedInAction = false;
              // If one load throws, the loads after it are skipped and keep their old values; the
              // portrait still loads.
              try
              {
                tiledImage = ResourceReader.loadTiles(134217844);
                glowImage = ResourceReader.loadModel2(134217845);
                glowSprite = AnimFrame.readFrame(134217775, 0);
                flashSprite = AnimFrame.readFrame(134217776, 0);
              }
              catch (IOException ex) {}

              loadPortrait();
              ResourceReader.flushImages();
            }
            else {
              advancePhase();
            }
            break;
          case 2:
            if (phaseTime == 0) {
              c.setAnimation(FighterController.flashSprite, FighterController.glowImage);
            }
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 3:
            if (phaseTime == 0) {
              c.startAction(-1);
              BattleScreen.cameraFollow = false;
              Camera.focusOn(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
            }
            else if (phaseTime >= 1000) {
              advancePhase();
            }
            break;
          case 4:
            if (phaseTime == 0) {
              BattleScreen.setFocusedUnit(BattleScreen.getOpposingUnit(c));
              c.setPosition(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
              c.startAction(28);
              FighterController.holding = true;
              FighterController.holder = c;
            }
            else if (phaseTime >= 50) {
              advancePhase();
            }
            break;
          case 5:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
              Effects.spawnSplash(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
            }
            else if (phaseTime >= 300) {
              advancePhase();
            }
            else if (c.isIdle()) {
              c.startAction(-1);
              FighterController.holder = null;
              FighterController.holding = false;
            }
            break;
          case 6:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).setAnimation(FighterController.portraitSprite, FighterController.portraitImage);
            }
            else if (phaseTime >= 1500) {
              advancePhase();
            }
            else if (c.isIdle()) {
              c.startAction(-1);
              FighterController.holder = null;
              FighterController.holding = false;
            }
            break;
          case 7:
            if (phaseTime == 0)
            {
              BattleScreen.getOpposingUnit(c).lockedInAction = true;
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 8:
            // The override fields make the unit draw flashSprite with glowImage. frameTimer is
            // packed from the first frame, the last frame index and 2, and the phase then waits
            // for idle.
            if (phaseTime == 0) {
              c.setPosition(BattleScreen.getOpposingUnit(c).getX() - 64, c.getY());
              AnimFrame sprite = FighterController.flashSprite;
              Sprite image = FighterController.glowImage;
              c.frameTimer = 2;
              c.overrideActive = true;
              c.overrideSprite = sprite;
              c.overrideImage = image;
              c.frameTimer = AnimFrame.pack(c.overrideSprite.getFirstFrame(), c.overrideSprite.getFrameCount() - 1, 2);
            }
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 9:
            if (phaseTime == 0)
              c.startAction(33);
            else if (c.isIdle()) {
              finished = true;
            }break;
          default:
            break;
          }
          break;
        }
        case 5:
        {
          Character c = unit;

          switch (phase)
          {
          // Type 5: stops loops and warnings and plays 28 and 29. It rises at 32768 until Y is
          // -200, moves over the opponent 78 higher still and comes back down to -220. It then
          // sinks through four puffs and on to Y 100, lands at the opponent's X on Y 0 and ends
          // after 33.
          case 0:
            if (phaseTime == 0) {
              c.airborne = true;
              c.startAction(0);
              Effects.stopLoops();
              Effects.clearWarnings();
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 1:
            if (phaseTime == 0)
              c.startAction(28);
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 2:
            if (phaseTime == 0) {
              c.startAction(29);
            }
            else if (phaseTime > 1000) {
              advancePhase();
            }
            break;
          case 3:
            if (phaseTime == 0) {
              phaseTime = 0;
            }
            else if (c.getY() > -200) {
              c.moveBy(0, -32768 * Clock.deltaTime / 1000);
            } else {
              advancePhase();
            }break;
          case 4:
            if (phaseTime == 0) {
              c.setPosition(BattleScreen.getOpposingUnit(c).getX(), c.getY() - 78);
              c.facing = 2;
              c.walking = true;
              Camera.focusOn(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY());
            }
            else if (c.getY() < -220) {
              c.moveBy(0, 32768 * Clock.deltaTime / 1000);
            } else {
              advancePhase();
            }break;
          case 5:
            if (phaseTime == 0) {
              Clock.hold(500);
              BattleScreen.getOpposingUnit(c).startAction(22);
              BattleScreen.getOpposingUnit(c).lockedInAction = false;
              shakeCount = 0;
              BattleScreen.getOpposingUnit(c).triggerReaction(13);
            } else if (shakeCount < 4) {
              Camera.lockTimer = 300;
              c.moveBy(0, 24576 * Clock.deltaTime / 1000);
              if ((shakeCount == 0) || (phaseTime / 160 > shakeCount)) {
                int yOffset = shakeCount * 24;
                Effects.spawnPuff(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 87 + yOffset);
                if (shakeCount % 2 == 0)
                  Effects.spawnCrack(BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() + yOffset - 78);
                shakeCount += 1;
              }
              if ((phaseTime >= 700) && (BattleScreen.getOpposingUnit(c).actionIndex != -1))
                BattleScreen.getOpposingUnit(c).actionIndex = -1;
            }
            else {
              advancePhase();
            }break;
          case 6:
            if (phaseTime == 0) {
              BattleScreen.getOpposingUnit(c).actionIndex = -1;
            }
            else if (c.getY() < 100) {
              c.moveBy(0, 24576 * Clock.deltaTime / 1000);
            } else {
              advancePhase();
            }break;
          case 7:
            if (phaseTime == 0) {
              c.setPosition(BattleScreen.getOpposingUnit(c).getX(), 0);
              c.walking = false;
              c.startLoopAction(27);
              Effects.spawnDust(c.getX(), c.getY() - 55, true, true);
            }
            else if (c.isIdle()) {
              advancePhase();
            }
            break;
          case 8:
            if (phaseTime == 0)
              c.startAction(33);
            else {
              finished = true;
            }break;
          default:
            break;
          }
          break;
        }
        default:
          break;
        }
      } else {
        Character c = unit;

        switch (phase)
        {
        // Generic sequence: walks in, plays 4 and 15, launches the opponent into action 3 with
        // launchVelocity, and waits over 400 ticks for its attacking flag. It then plays 33 while
        // the opponent takes 8, ending when the unit is idle.
        case 0:
          advancePhase();
          break;
        case 1:
          if (phaseTime == 0)
            c.startAction(6);
          else if ((BattleScreen.getUnitDistance() > 64) && (phaseTime < 3000))
            c.moveBy(c.direction * 28672 * Clock.deltaTime / 1000, 0);
          else
            advancePhase();
          break;
        case 2:
          if (phaseTime == 0)
            c.startAction(4);
          else if (phaseTime > 1000)
            advancePhase();
          break;
        case 3:
          if (phaseTime == 0)
            c.startAction(15);
          else if (phaseTime > 200)
            advancePhase();
          break;
        case 4:
          if (phaseTime == 0) {
            BattleScreen.getOpposingUnit(c).triggerReaction(13);
            Clock.hold(500);
            BattleScreen.getOpposingUnit(c).startAction(3);
            // Shift binds looser than multiplication, so direction * launchVelocity[0] is shifted
            // as a whole: direction -1 and 3 give -768.
            BattleScreen.getOpposingUnit(c).velocityX = c.direction * GameData.launchVelocity[0] << 8;
            BattleScreen.getOpposingUnit(c).velocityY = GameData.launchVelocity[1] << 8;
            BattleScreen.getOpposingUnit(c).jumpSpeed = GameData.launchVelocity[2];
            BattleScreen.getOpposingUnit(c).attackStarted = false;
            Effects.spawnEffect(0, BattleScreen.getOpposingUnit(c).getX(), BattleScreen.getOpposingUnit(c).getY() - 87, BattleScreen.getOpposingUnit(c).type == 5 ? 1 : 0);
            Camera.lockTimer = 300;
          }
          else if ((phaseTime > 400) && (BattleScreen.getOpposingUnit(c).attacking)) {
            advancePhase();
          }
          break;
        case 5:
          if (phaseTime == 0) {
            c.startAction(33);
            BattleScreen.getOpposingUnit(c).startAction(8);
            Camera.lockTimer = 300;
          }
          else if (c.isIdle()) {
            finished = true;
          }
          break;
        default:
          break;
        }
      }

      // The only update of phaseTime for action 28: it grows while the phase holds and restarts at
      // 0 after a change, so the next tick runs the new phase's setup.
      if (phase == startPhase) {
        phaseTime += Clock.deltaTime;
      } else {
        phaseTime = 0;
      }
      break;
    }
    case 30:
      if (unit.hitByOther) {
        // lockedInAction is judged before the decrement, so it turns true one tick after holdTicks
        // reaches 0; holdTicks never goes below 0.
        unit.lockedInAction = unit.holdTicks == 0;
        unit.holdTicks = Math.max(0, unit.holdTicks - Clock.deltaTime);
        break;
      }
      MoveSystem.nudgeUnit(unit, 16384 * unit.direction * Clock.deltaTime / 1000, 0); break;
    case 33:
    {
      Character fighter = unit;

      // Action 33 runs its own four-phase sequence on the same phase and phaseTime statics as
      // action 28, with the same bookkeeping at the end.
      int temp = phase;

      switch (phase)
      {
      case 0:
        if (phaseTime == 0) {
          BattleScreen.getOpposingUnit(fighter).lockedInAction = false;
          fighter.startAction(33);
        }
        else if (fighter.isIdle()) {
          advancePhase();
        }
        break;
      case 1:
        if (phaseTime == 0) {
          Effects.clearEffects();
          ResourceReader.flushImages();
          Character o = BattleScreen.getOpposingUnit(fighter);
          // An image id of -1 marks a type with no fallback. A failed load leaves o's fallback
          // fields as they were, and phase 3 applies them either way.
          int nameId = GameData.bodyImageIds[o.type];
          int nameSection = GameData.bodyFrameIds[o.type];
          if (nameId != -1)
          {
            try {
              o.fallbackFrames = ResourceReader.loadModel2(nameId);
              o.fallbackAnim = AnimFrame.readFrame(nameSection, 0);
            }
            catch (IOException ioe) {}

          }

          ResourceReader.flushImages();
        }
        else {
          advancePhase();
        }
        break;
      case 2:
        if (phaseTime == 0) {
          Camera.lockTimer = 300;
          Effects.spawnSplash(BattleScreen.getOpposingUnit(fighter).getX(), BattleScreen.getOpposingUnit(fighter).getY());
        }
        else if (phaseTime > 300) {
          advancePhase();
        }
        break;
      case 3:
        if (phaseTime == 0) {
          BattleScreen.getOpposingUnit(fighter).setAnimation(BattleScreen.getOpposingUnit(fighter).fallbackAnim, BattleScreen.getOpposingUnit(fighter).fallbackFrames);
        }
        else if (phaseTime > 2500) {
          finished = true;
        }break;
      default:
        break;
      }

      if (temp == phase) {
        phaseTime += Clock.deltaTime;
      } else {
        phaseTime = 0;
      }
      break;
    }
    case 34:
      unit.resetCombatStats();
      unit.attacking = false;
      // Each tick resets combat stats, clears attacking and restarts animation 3. At Y -80 or
      // higher up the unit drifts against its direction at 4096; below that it rises at 16384.
      if (unit.getY() <= -80) MoveSystem.nudgeUnit(unit, -unit.direction * (4096 * Clock.deltaTime) / 1000, 0); else {
        MoveSystem.nudgeUnit(unit, 0, -16384 * Clock.deltaTime / 1000);
      }
      unit.startAction(3); break;
    case 35:
      MoveSystem.nudgeUnit(unit, 0, 73728 * Clock.deltaTime / 1000); break;
    case 36:
      // Coming from action 9, the fall waits 180 ticks.
      if ((unit.previousAction == 9) && (unit.ticks < 180)) break; MoveSystem.nudgeUnit(unit, 0, 73728 * Clock.deltaTime / 1000); break;
    case 100:
    {
      Character anchor = unit.attachment.anchor;
      // Moves the anchor at 65536 per 1000 ticks against this unit's direction while the units are
      // more than 64 apart.
      if (BattleScreen.getUnitDistance() > 64) MoveSystem.nudgeUnit(anchor, (-unit.direction << 16) * Clock.deltaTime / 1000, 0);
      anchor.setStep(3, 0);
      break;
    }
    case 102:
      unit.setStep(3, 0); break;
    default:
      break;
    }

    if (unit.isActionInterruptible()) {
      unit.direction = unit.pendingMode;
    }
  }

  /**
   * frames holds five-int records from index 5 on: X offset, Y offset, two step values and facing.
   * Index 2 reads entries 15 to 19. With dx 10 and dir -1 the unit goes to x + 10.
   */
  private static void applyFrame(Character unit, int[] frames, int index, int x, int y, int dir)
  {
    int base = 5 + index * 5;
    int dx = frames[base];
    int dy = frames[(base + 1)];
    int sx = frames[(base + 2)];
    int sy = frames[(base + 3)];
    int facing = frames[(base + 4)];

    unit.setStep(sx, sy);
    unit.setPosition(x - dx * dir, y + dy);
    unit.facing = facing;
    unit.direction = dir;
  }

  /**
   * Ignored during actions 27 and 12. With attacking set, the unit goes to 27 with no launch;
   * otherwise it is launched with knockbackVelocity, X against its direction, and goes to 12.
   */
  public static void knockDown(Character unit) {
    if ((unit.action == 27) || (unit.action == 12)) {
      return;
    }
    if (unit.attacking) {
      unit.changeAction(27);
      return;
    }

    unit.jumpSpeed = GameData.knockbackVelocity[2];
    unit.velocityY = (GameData.knockbackVelocity[1] << 8);
    // As with launches, the shift applies to the whole product: direction 1 and speed 2 give -512.
    unit.velocityX = (-1 * unit.direction * GameData.knockbackVelocity[0] << 8);
    unit.attackStarted = false;
    unit.changeAction(12);
  }

  /**
   * Per-stage setup, paired with releaseStage for the same index. A failed banner load falls
   * through to the end like an unlisted index; bannerImage is already set if only the frame read
   * throws.
   */
  public static void prepareStage(int index) {
    switch (index)
    {
    case 2:
      try {
        bannerImage = ResourceReader.loadModel2(134217846);
        bannerSprite = AnimFrame.readFrame(134217777, 1);
        return;
      } catch (IOException ioe) {
        break;
      }
    case 3:
      Effects.resetWarnings();
      return;
    case 4:
      Effects.stopEffects();
      return;
    case 5:
      Effects.fadeIn();
      Effects.stopEffects();
      return;
    case 6:
      Effects.stopEffects();
      return;
    default:
      break;
    }
  }

  /**
   * Undoes prepareStage for the same index; unlisted indices do nothing.
   */
  public static void releaseStage(int index) {
    switch (index)
    {
    case 2:
      clearImages();
      break;
    case 3:
      Effects.stopAmbient();
      return;
    case 4:
      Effects.clearLoop();
      return;
    case 5:
      Effects.clearFade();
      Effects.clearLoop();
      return;
    case 6:
      Effects.clearLoop();
      return;
    default:
      break;
    }
  }

  /**
   * Null slots are skipped, so an empty pool or one with only nulls gives true.
   */
  public static boolean noFighterOfType(int type) {
    for (int i = 0; i < pool.length; i++) {
      if ((pool[i] == null) || (pool[i].type != type)) {
        continue;
      }
      return false;
    }

    return true;
  }
}
