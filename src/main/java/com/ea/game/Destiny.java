/*
 * Runs the destiny screen as a static state machine: updateDestiny advances it and drawDestiny
 * paints it once per frame. initDestiny loads tilesets, animations and their sizes, setupDestiny
 * lays out one small pillar per setup row from those sizes, and initState enters a state; they
 * must run in that order because each step reads what the previous one stored. The far states let
 * the player cycle between pillars, light the chosen one, slide it to the centre and sink every
 * pillar off screen. The near states then show one large pillar, either scrolling down to its base
 * or moving the player's avatar up to the selected opponent. Each state ends by setting the flag
 * read through isDestinyOver, and the accept or centre key sets that flag early in every state
 * except the first.
 */
package com.ea.game;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Destiny
{
    /**
     * Row index selected by setupDestiny, and the destiny passed to Arena.initArena; setupDestiny
     * needs a setup with at least two rows because it reads this index straight away.
     */
    public final static int DEFAULT_DESTINY = 1;

    /**
     * Screen states: the far ones (0 to 3) draw every small pillar, and the near ones (4 and 5)
     * draw only the selected large pillar. Only 0 and 4 are public, so outside code can start the
     * screen only in the pillar choice or the step-up view.
     */
    public static final int DESTINY_STATE_FAR = 0;
    private static final int DESTINY_STATE_FAR_SELECTED = 1;
    private static final int DESTINY_STATE_FAR_CENTERING = 2;
    private static final int DESTINY_STATE_FAR_GOINGDOWN = 3;
    public static final int DESTINY_STATE_NEAR = 4;
    private static final int DESTINY_STATE_NEAR_INITIAL = 5;
    private static int s_currentDestinyState;
    /**
     * Softkey types chosen by initState and passed to Softkey.setSoftkeys at the end of each
     * update.
     */
    private static byte s_currentAcceptSoftkeyType;
    private static byte s_currentCancelSoftkeyType;

    /**
     * Column layout of a setup row: entry 0 holds the string id of the destiny's name, and each
     * later entry is one fight.
     */
    static final int DESTINY_DATA_NAME = 0;
    static final int DESTINY_DATA_NUMBER = 1;
    /**
     * Fight entries below zero mark endurance fights drawn with a special icon; entries of zero or
     * more are fighter ids used to index the avatar animations.
     */
    static final int DESTINY_OPPONENT_ENDURANCE2 = -1;
    static final int DESTINY_OPPONENT_ENDURANCE3 = -2;
    /**
     * One row per destiny. The number of fights in a row is its length minus one, so every
     * per-fight index elsewhere is shifted by one when reading the row.
     */
    private static int[][] s_currentDestinySetup;

    /**
     * Pixel height of each small pillar without its base brick: its fight count times the small
     * brick height.
     */
    private static int[] s_smallPillarsHeight;
    /**
     * Equal horizontal gap placed before, between and after the small pillars.
     */
    private static int s_smallPillarsDistance;
    private static int[] s_smallPillarX;
    /**
     * Screen y of the bottom edge of every small pillar, measured from the in-game top.
     */
    private static int s_smallPillarBottom;
    private static int s_highestSmallPillar;
    /**
     * Large pillar heights per row, computed the same way as the small ones but with the large
     * brick height.
     */
    private static int[] s_largePillarsHeight;

    private static SDKString s_currentDestinyHeader;
    private static SDKString s_currentDestinyName;
    private static int s_currentSelectedDestiny;
    private static int s_destinyHeaderY;

    private static final int EMPTY_LARGE_BRICK = -1;

    /**
     * Vertical shift added to the small pillars and the selection marker. It is zero until the
     * going-down state grows it to push them below the play area.
     */
    private static int s_currentSmallPillarOffset;
    private static int s_smallPillarBeginningOffset;
    private static int s_smallPillarEndOffset;

    /**
     * Vertical scroll of the large pillar. With smooth drawing it moves the whole pillar;
     * otherwise it offsets only the player's avatar, as in the step-up transition.
     */
    private static int s_currentPillarOffset;
    private static int s_currentSelectedOpponent;
    private static int s_initialAnimationBeginningOffset;
    private static int s_initialAnimationEndOffset;
    /**
     * All durations are in milliseconds and are compared with timers fed by
     * GameImpl.s_elapsedTimeClamped.
     */
    private static final int INITIAL_ANIMATION_DURATION = 700;
    private static final int INITIAL_ANIMATION_DELAY_DURATION = 500;
    private static final int INITIAL_ANIMATION_END_DELAY_DURATION = 1000;
    private static final int TRANSITION_ANIMATION_DURATION = 1000;
    private static final int TRANSITION_END_DELAY_DURATION = 1000;
    private static final int CENTERING_ANIMATION_DURATION = 1000;
    private static final int CENTERING_ANIMATION_TOTAL_DURATION = 1500;
    private static final int GOING_DOWN_ANIMATION_DURATION = 2000;
    /**
     * Scroll time of the near-initial animation. initState sets it to INITIAL_ANIMATION_DURATION
     * per fight, so longer pillars scroll for longer.
     */
    private static int s_currentInitialAnimationDuration;
    private static int s_initialAnimationTimer;
    private static int s_initialAnimationDelayTimer;
    private static int s_initialAnimationEndDelayTimer;
    private static int s_transitionAnimationBeginningOffset;
    private static int s_transitionAnimationEndOffset;
    private static int s_transitionAnimationTimer;
    private static int s_centeringAnimationBeginningOffset;
    private static int s_centeringAnimationEndOffset;
    private static int s_centeringAnimationTimer;
    private static int s_goingDownAnimationTimer;

    /**
     * Horizontal shift added to every small pillar and to the selection marker while the chosen
     * pillar slides to the centre.
     */
    private static int s_currentCenteringOffset;

    /**
     * One flag per brick of each small pillar: index 0 is the base brick and index i+1 is fight i.
     * A set flag draws that brick with the light tileset.
     */
    private static boolean[][] s_blinkingPillarData;
    /**
     * Inclusive range of lit bricks in the selected pillar. FAR_SELECTED grows the top first and
     * then raises the bottom.
     */
    private static int s_blinkingPillarTop;
    private static int s_blinkingPillarBottom;

    /**
     * Set by endDestinyScreen and cleared by every initState call; the caller polls it through
     * isDestinyOver.
     */
    private static boolean s_isDestinyScreenOver;

    private static final int DESTINY_TILESET_HEADER = 0;
    private static final int DESTINY_TILESET_AVATARS = 1;
    private static final int DESTINY_TILESET_DRAGON = 2;
    private static final int DESTINY_TILESET_BRICKS = 3;
    private static final int DESTINY_TILESET_BRICKS_LIGHT = 4;
    private static final int DESTINY_TILESET_ENDURANCE2 = 5;
    private static final int DESTINY_TILESET_ENDURANCE3 = 6;
    /**
     * Resource ids indexed by the DESTINY_TILESET_* constants. The plain and light brick entries
     * share one id and differ only in how initDestiny creates them.
     */
    private static final int[] DESTINY_TILESET = 
    {
        167772275, 167772272, 167772278, 167772276, 167772276, 167772270, 167772271
    };
    private static Tileset[] s_destinyTileset;

    private static final int DESTINY_ANIMATION_HEADER = 0;
    private static final int DESTINY_ANIMATION_AVATAR_DRAGON_GRAY = 1;
    private static final int DESTINY_ANIMATION_AVATAR_DRAGON_RANDOM = 2;
    private static final int DESTINY_ANIMATION_DRAGON = 3;
    private static final int DESTINY_ANIMATION_DRAGON_FAST = 4;
    private static final int DESTINY_ANIMATION_BRICK_LARGE_EMPTY = 5;
    private static final int DESTINY_ANIMATION_BRICK_LARGE_FULL = 6;
    private static final int DESTINY_ANIMATION_BRICK_SMALL_EMPTY = 7;
    private static final int DESTINY_ANIMATION_BRICK_SMALL_FULL = 8;
    private static final int DESTINY_ANIMATION_ENDURANCE2 = 9;
    private static final int DESTINY_ANIMATION_ENDURANCE3 = 10;
    /**
     * Resource ids indexed by the DESTINY_ANIMATION_* constants. The two avatar-dragon entries
     * share one id.
     */
    private static final int[] DESTINY_ANIMATION =
    {
        167772189, 167772167, 167772167, 167772179, 167772180, 167772182,
        167772183, 167772190, 167772191, 167772160, 167772161
    };
    /**
     * Parallel to DESTINY_ANIMATION: gives the tileset each animation is drawn with and measured
     * against. Both arrays must keep the same length and order.
     */
    private static final int[] DESTINY_ANIMATION_TILESETS = 
    {
        DESTINY_TILESET_HEADER, DESTINY_TILESET_AVATARS, DESTINY_TILESET_AVATARS, DESTINY_TILESET_DRAGON,
        DESTINY_TILESET_DRAGON, DESTINY_TILESET_BRICKS, DESTINY_TILESET_BRICKS,
        DESTINY_TILESET_BRICKS, DESTINY_TILESET_BRICKS, DESTINY_TILESET_ENDURANCE2,
        DESTINY_TILESET_ENDURANCE3
    };
    private static final int TOUCH_PILLAR_COLOUR = 65535;
    /**
     * The next four arrays are parallel to DESTINY_ANIMATION; each instance value is the running
     * state that updateDestiny advances and the draw helpers pass to drawInstance.
     */
    private static Animation[] s_destinyAnimation;
    private static Animation[] s_avatarsAnimation;
    /**
     * Width of the gray dragon avatar animation, used as the width of any avatar when the player's
     * avatar is right-aligned on a large brick.
     */
    private static int s_avatarsSize;
    private static int[] s_avatarsAnimationInstance;
    private static int[] s_destinyAnimationWidth;
    private static int[] s_destinyAnimationHeight;
    private static int[] s_destinyAnimationInstance;

    private static int s_selectedFighterId;
    /**
     * Animation drawn above the selected small pillar: the normal dragon while choosing, and the
     * fast one once a pillar is picked.
     */
    private static int s_currentDragonAnimation;

    /**
     * Kept across screens together with the selected opponent, so a return to this screen can
     * resume at the same brick.
     */
    private static boolean s_isDestinyStateSaved = false;

    public static boolean getDestinySaved()
    {
        return s_isDestinyStateSaved;
    }

    /**
     * Clearing the saved flag also moves the selected opponent back to the first fight.
     */
    public static void setDestinySaved(boolean isSaved)
    {
        s_isDestinyStateSaved = isSaved;
        if(!s_isDestinyStateSaved)
        {
            Destiny.s_currentSelectedOpponent = 0;
        }
    }

    /**
     * Loads font, arena, camera and every graphic this screen needs, then measures each animation
     * once so layout code can use the cached sizes. Must run before setupDestiny, which reads
     * those sizes.
     */
    public static void initDestiny()
    {
        GameImpl.loadFont((byte)1);
        Arena.initArena((byte)4, Destiny.DEFAULT_DESTINY);
        Camera.initCamera();

        Destiny.s_destinyHeaderY = 6;

        try
        {
            Destiny.s_destinyTileset = new Tileset[Destiny.DESTINY_TILESET.length];
            for(int i = 0; i < Destiny.DESTINY_TILESET.length; i++)
            {
                // The light brick tileset is created from the same resource as the plain one, with
                // an extra argument. drawSmallPillar uses it for lit bricks.
                if(i == Destiny.DESTINY_TILESET_BRICKS_LIGHT)
                {
                    Destiny.s_destinyTileset[i] = FileManager.createTileset(Destiny.DESTINY_TILESET[i], (byte)2);
                }
                else
                {
                    Destiny.s_destinyTileset[i] = FileManager.createTileset(Destiny.DESTINY_TILESET[i]);
                }
            }
            Destiny.s_destinyAnimation = new Animation[Destiny.DESTINY_ANIMATION.length];
            Destiny.s_destinyAnimationInstance = new int[Destiny.DESTINY_ANIMATION.length];
            Destiny.s_destinyAnimationWidth = new int[Destiny.DESTINY_ANIMATION.length];
            Destiny.s_destinyAnimationHeight = new int[Destiny.DESTINY_ANIMATION.length];
            
            for(int i = 0; i < Destiny.DESTINY_ANIMATION.length; i++)
            {
                Destiny.s_destinyAnimation[i] = Animation.loadAnimation(Destiny.DESTINY_ANIMATION[i], 1);
                Destiny.s_destinyAnimationInstance[i] = 1;
                // Sizes are measured against the tileset the animation is actually drawn with,
                // taken through DESTINY_ANIMATION_TILESETS.
                Destiny.s_destinyAnimationWidth[i] = Destiny.s_destinyAnimation[i].computeGlobalWidth(Destiny.s_destinyTileset[Destiny.DESTINY_ANIMATION_TILESETS[i]]);
                Destiny.s_destinyAnimationHeight[i] = Destiny.s_destinyAnimation[i].computeGlobalHeight(Destiny.s_destinyTileset[Destiny.DESTINY_ANIMATION_TILESETS[i]]);
            }

            Destiny.s_avatarsAnimation = new Animation[IFighter.FIGHTERS_AVATARS_ANIMATIONS.length];
            Destiny.s_avatarsAnimationInstance = new int[IFighter.FIGHTERS_AVATARS_ANIMATIONS.length];
            // Read after the destiny animation loop because it uses the widths that loop computed.
            Destiny.s_avatarsSize = Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_AVATAR_DRAGON_GRAY];
            for(int i = 0; i < IFighter.FIGHTERS_AVATARS_ANIMATIONS.length; i++)
            {
                Destiny.s_avatarsAnimation[i] = Animation.loadAnimation(IFighter.FIGHTERS_AVATARS_ANIMATIONS[i], 1);
                Destiny.s_avatarsAnimationInstance[i] = 1;
            }
        }
        catch (Exception e)
        {
        }

        // Runs after the try block, so it also runs when a load fails part way.
        FileManager.cleanup();
    }

    public static void setFighterId(int fighterId)
    {
        Destiny.s_selectedFighterId = fighterId;
    }

    public static int getFighterId()
    {
        return Destiny.s_selectedFighterId;
    }

    /**
     * Drops the graphics references and releases the font and arena; initDestiny must run again
     * before this screen is drawn or updated.
     */
    public static void cleanupDestiny()
    {
        Destiny.s_destinyTileset = null;
        Destiny.s_destinyAnimation = null;
        Destiny.s_avatarsAnimation = null;
        GameImpl.cleanupFont((byte)1);
        Arena.cleanupArena();
    }

    public static int[][] getDestinySetup()
    {
        return Destiny.s_currentDestinySetup;
    }

    /**
     * Stores the rows without recomputing the pillar layout; setupDestiny both stores the rows and
     * lays them out.
     */
    public static void setDestinySetup(int[][] setup)
    {
        s_currentDestinySetup = setup;
    }

    /**
     * Lays out the far view from the setup rows and the brick sizes cached by initDestiny, then
     * selects DEFAULT_DESTINY and loads its name.
     */
    public static void setupDestiny(int[][] setup)
    {
        s_currentDestinySetup = setup;

        s_smallPillarsHeight = new int[s_currentDestinySetup.length];
        s_largePillarsHeight = new int[s_currentDestinySetup.length];
        s_smallPillarX = new int[s_currentDestinySetup.length];
        s_highestSmallPillar = 0;

        // Shares the free width equally among n+1 gaps. For example, a width of 240, a brick width
        // of 40 and 3 pillars give (240-120)/4 = 30.
        s_smallPillarsDistance = (GameImpl.s_ingameWidth - Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL] * Destiny.s_currentDestinySetup.length) / (Destiny.s_currentDestinySetup.length + 1);
        for(int i = 0; i < s_currentDestinySetup.length; i++)
        {
            s_smallPillarsHeight[i] = (s_currentDestinySetup[i].length - 1) * Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL];
            if(s_smallPillarsHeight[i] > s_highestSmallPillar)
            {
                s_highestSmallPillar = s_smallPillarsHeight[i];
            }

            // Each pillar sits after i+1 gaps and i bricks; with the numbers above the pillars
            // start at x 30, 100 and 170.
            s_smallPillarX[i] = ((i + 1) * s_smallPillarsDistance) + (i * Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY]);

            s_largePillarsHeight[i] = (s_currentDestinySetup[i].length - 1) * Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL];
        }

        // Puts the pillar bottoms low enough for the tallest pillar to clear the header, or at the
        // arena's bottom line, whichever is lower on screen.
        s_smallPillarBottom = Math.max(Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_HEADER] + s_highestSmallPillar, GameImpl.s_ingameHeight - Arena.s_currentArenaBottom);

        s_currentSelectedDestiny = Destiny.DEFAULT_DESTINY;
        setCorrectDestinyName();
    }

    /**
     * Fetches the label of the selected row through its entry 0; it must run whenever
     * s_currentSelectedDestiny changes.
     */
    private static void setCorrectDestinyName()
    {
        s_currentDestinyName = SDKUtils.getString(s_currentDestinySetup[s_currentSelectedDestiny][Destiny.DESTINY_DATA_NAME], null);
    }

    /**
     * Enters a state and resets the timers and offsets that state's update animates from.
     * FAR_SELECTED, FAR_CENTERING and FAR_GOINGDOWN keep the far-view offsets built up by earlier
     * states.
     */
    public static void initState(int state)
    {
        s_currentDestinyState = state;
        switch(Destiny.s_currentDestinyState)
        {
        case Destiny.DESTINY_STATE_FAR:
            Destiny.s_currentAcceptSoftkeyType = 3;
            Destiny.s_currentCancelSoftkeyType = 4;

            // The far header is a fixed string; both near states replace it with the selected
            // destiny's name.
            Destiny.s_currentDestinyHeader = SDKUtils.getString(26, null);

            // Gives each pillar one flag per row entry: the base brick plus one per fight, all
            // starting unlit.
            Destiny.s_blinkingPillarData = new boolean[s_currentDestinySetup.length][1];
            for(int i = 0; i < s_currentDestinySetup.length; i++)
            {
                Destiny.s_blinkingPillarData[i] = new boolean[1 + s_currentDestinySetup[i].length - 1];
            }
            Destiny.s_currentCenteringOffset = 0;
            Destiny.s_currentDragonAnimation = Destiny.DESTINY_ANIMATION_DRAGON;

            Destiny.s_currentSmallPillarOffset = 0;

            Sound.playSFX((byte)7);

            break;

        // The top starts at -1 so that the first update raises it to 0 and lights only the base
        // brick.
        case Destiny.DESTINY_STATE_FAR_SELECTED:
            Destiny.s_currentAcceptSoftkeyType = 3;
            Destiny.s_currentCancelSoftkeyType = 0;

            Destiny.s_blinkingPillarTop = -1;
            Destiny.s_blinkingPillarBottom = 0;

            Destiny.s_currentDragonAnimation = Destiny.DESTINY_ANIMATION_DRAGON_FAST;
            
            break;

        // Computes how far the pillars must slide for the selected one to sit at the screen
        // centre.
        case Destiny.DESTINY_STATE_FAR_CENTERING:
            Destiny.s_currentAcceptSoftkeyType = 3;
            Destiny.s_currentCancelSoftkeyType = 0;

            Destiny.s_centeringAnimationBeginningOffset = 0;
            // With a width of 240, a brick width of 40 and the pillar at x 30, the end offset is
            // (240-40)/2 - 30 = 70.
            Destiny.s_centeringAnimationEndOffset = (GameImpl.s_ingameWidth - Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL]) / 2 - Destiny.s_smallPillarX[Destiny.s_currentSelectedDestiny];
            Destiny.s_centeringAnimationTimer = 0;

            // When the pillar is already centred, the timer starts at the slide's end, so only the
            // 500 ms hold before going down remains.
            if(Destiny.s_centeringAnimationEndOffset - Destiny.s_centeringAnimationBeginningOffset == 0)
            {
                Destiny.s_centeringAnimationTimer = Destiny.CENTERING_ANIMATION_DURATION;
            }

            Destiny.s_currentCenteringOffset = Destiny.s_centeringAnimationBeginningOffset;
            Destiny.s_currentDragonAnimation = Destiny.DESTINY_ANIMATION_DRAGON_FAST;
            
            break;

        // The end offset moves the tallest pillar's top from s_smallPillarBottom - brick - highest
        // down to exactly the in-game height, that is, just below the play area.
        case Destiny.DESTINY_STATE_FAR_GOINGDOWN:
            Destiny.s_goingDownAnimationTimer = 0;
            Destiny.s_smallPillarBeginningOffset = 0;
            Destiny.s_smallPillarEndOffset = s_highestSmallPillar + (GameImpl.s_ingameHeight - s_smallPillarBottom) + Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL];
            break;

        // Keeps the stored opponent, for example one restored through setSelectedBrick;
        // setNewSelectedOpponent clamps it and starts the step-up transition.
        case Destiny.DESTINY_STATE_NEAR:
            Sound.playMusic((byte)5);

            Destiny.s_currentAcceptSoftkeyType = 3;
            Destiny.s_currentCancelSoftkeyType = 0;

            Destiny.s_currentDestinyHeader = SDKUtils.getString(Destiny.s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.DESTINY_DATA_NAME], null);
            setNewSelectedOpponent(Destiny.s_currentSelectedOpponent);
            Destiny.s_currentDragonAnimation = Destiny.DESTINY_ANIMATION_DRAGON;
            
            break;

        // Always starts at the first fight, then scrolls the large pillar from well above its top
        // down to its base.
        case Destiny.DESTINY_STATE_NEAR_INITIAL:
            Destiny.s_currentAcceptSoftkeyType = 3;
            Destiny.s_currentCancelSoftkeyType = 0;

            Destiny.s_currentDestinyHeader = SDKUtils.getString(Destiny.s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.DESTINY_DATA_NAME], null);

            Destiny.s_currentSelectedOpponent = 0;
            setNewSelectedOpponent(Destiny.s_currentSelectedOpponent);

            // The start offset scrolls past every fight brick plus half the play height. With a
            // height of 280, a brick of 40 and 5 fights, it is 140 + 200 = 340, and the end offset
            // is 40.
            Destiny.s_initialAnimationBeginningOffset = GameImpl.s_ingameHeight / 2 + ((s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1) * Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL]);
            Destiny.s_initialAnimationEndOffset = Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL];

            Destiny.s_currentPillarOffset = Destiny.s_initialAnimationBeginningOffset;
            Destiny.s_initialAnimationTimer = 0;
            // For example, 5 fights give 5 * 700 = 3500 ms of scrolling.
            Destiny.s_currentInitialAnimationDuration = Destiny.INITIAL_ANIMATION_DURATION * (s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1);
            Destiny.s_initialAnimationDelayTimer = 0;
            Destiny.s_initialAnimationEndDelayTimer = 0;

            Destiny.s_currentDragonAnimation = Destiny.DESTINY_ANIMATION_DRAGON;
            
            break;
        }
        // Every state change reopens the screen, even if an earlier key press had ended it.
        Destiny.s_isDestinyScreenOver = false;
    }

    /**
     * Row length minus the name entry.
     */
    public static int getNumberOfFights()
    {
        return s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1;
    }

    private static void drawDestinyHeader()
    {
        // Tiles the header across the whole screen. The <= test adds one tile past the last full
        // one, so that with a width of 240 and a tile of 64 the draws at 0, 64, 128 and 192 cover
        // up to 256.
        for(int i = 0; i <= GameImpl.s_screenWidth; i += Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_HEADER])
        {
            drawDestinyAnimation(Destiny.DESTINY_ANIMATION_HEADER, i, 0);
        }

        GameImpl.setFont((byte)4);
        SDKUtils.drawString(s_currentDestinyHeader, GameImpl.s_screenWidth / 2, Destiny.s_destinyHeaderY, 17);
    }

    /**
     * Draws an animation with its own instance state and the tileset mapped to it in
     * DESTINY_ANIMATION_TILESETS.
     */
    private static void drawDestinyAnimation(int id, int x, int y)
    {
        Destiny.s_destinyAnimation[id].drawInstance(Destiny.s_destinyAnimationInstance[id], Destiny.s_destinyTileset[Destiny.DESTINY_ANIMATION_TILESETS[id]], x, y, 0);
    }

    private static void drawCharacterAvatar(int characterId, int x, int y)
    {
        Destiny.s_avatarsAnimation[characterId].drawInstance(Destiny.s_avatarsAnimationInstance[characterId], Destiny.s_destinyTileset[DESTINY_TILESET_AVATARS], x, y, 0);
    }

    private static void drawEmptyLargeBrick(int x, int y)
    {
        drawDestinyAnimation(Destiny.DESTINY_ANIMATION_BRICK_LARGE_EMPTY, x, y);
    }

    /**
     * Draws the brick, then the opponent marker inset 56 px from its left edge: an endurance icon
     * for the two negative markers, or otherwise the fighter's avatar taken by id.
     */
    private static void drawFullLargeBrick(int characterId, int x, int y)
    {
        drawDestinyAnimation(Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL, x, y);
        switch(characterId)
        {
        case Destiny.DESTINY_OPPONENT_ENDURANCE2:
            drawDestinyAnimation(Destiny.DESTINY_ANIMATION_ENDURANCE2, x + 56, y + 10);
            break;
        case Destiny.DESTINY_OPPONENT_ENDURANCE3:
            drawDestinyAnimation(Destiny.DESTINY_ANIMATION_ENDURANCE3, x + 56, y + 10);
            break;
        default:
            drawCharacterAvatar(characterId, x + 56, y + 10);
        }
    }

    /**
     * Draws the visible part of one destiny's large pillar upward from the bottom of the play
     * area, with bricks indexed -1 for the base and 0 onward for fights, keeping the selected
     * opponent near the middle. With smooth set, pillarOffset scrolls the whole pillar; without
     * it, only the player's avatar is shifted.
     */
    private static void drawLargePillar(int[] pillarData, int fightersId, int opponent, int pillarOffset, boolean smooth)
    {
        int currentX = (GameImpl.s_ingameWidth - Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_LARGE_EMPTY]) / 2;
        int currentY = GameImpl.s_ingameHeight - Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL];
        if(smooth)
        {
            // The remainder moves the bricks down by part of a brick, and the quotient added below
            // skips whole bricks. For example, an offset of 190 with 40 px bricks shifts them 30
            // px and skips 4 bricks.
            currentY += pillarOffset % Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_EMPTY];
        }

        // Worked case: a play height of 280, a header of 40 and bricks of 40 give 240/40 + 1 = 7,
        // so the loop draws rows opponent-3 through opponent+4.
        int visibleBricks = (GameImpl.s_ingameHeight - Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_HEADER]) / Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_EMPTY] + 1; // One more because of smooth scrolling
        int firstVisibleBrick = opponent - visibleBricks / 2;
        if(smooth)
        {
            // A larger offset starts the view higher up the pillar, so shrinking the offset
            // scrolls the view down toward the base.
            firstVisibleBrick += (pillarOffset / Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_EMPTY]);
        }
        int lastVisibleBrick = firstVisibleBrick + visibleBricks;

        for(int i = firstVisibleBrick; i <= lastVisibleBrick; i++)
        {
            // Index -1 is the pillar's base brick; indexes outside -1 to fights-1 draw nothing but
            // still step currentY, leaving empty sky above the top and ground below the base.
            if(i == Destiny.EMPTY_LARGE_BRICK)
            {
                drawEmptyLargeBrick(currentX + GameImpl.s_ingameLeft, currentY + GameImpl.s_ingameTop);
            }
            else if(i >= Destiny.EMPTY_LARGE_BRICK && i < pillarData.length - 1)
            {
                // Fight i reads row entry i+1 because entry 0 holds the name.
                drawFullLargeBrick(pillarData[i + 1], currentX + GameImpl.s_ingameLeft, currentY + GameImpl.s_ingameTop);
                if(i == opponent)
                {
                    // Right-aligns the player's avatar with the same 56 px margin the opponent
                    // uses on the left. In non-smooth mode pillarOffset lowers only this avatar;
                    // at one brick height it sits level with the previous brick.
                    drawCharacterAvatar(fightersId, currentX + Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL] - 56 - Destiny.s_avatarsSize + GameImpl.s_ingameLeft, currentY + 10 + (smooth ? 0 : pillarOffset) + GameImpl.s_ingameTop);
                }
            }
            // Rows stack upward, so each next index is drawn one brick higher.
            currentY -= Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL];
        }
    }

    /**
     * Draws one small pillar from its base brick upward, choosing the plain or light tileset per
     * brick from blinkingData, which must hold one flag per row entry.
     */
    private static void drawSmallPillar(int[] pillarData, int x, int pillarOffset, boolean[] blinkingData)
    {
        // The base brick's top sits one brick height above s_smallPillarBottom, moved down by
        // pillarOffset.
        int y = Destiny.s_smallPillarBottom - Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL] + pillarOffset;

        if(blinkingData[0])
        {
            Destiny.s_destinyAnimation[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY].drawInstance(Destiny.s_destinyAnimationInstance[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY], Destiny.s_destinyTileset[DESTINY_TILESET_BRICKS_LIGHT], x, y, 0);
        }
        else
        {
            Destiny.s_destinyAnimation[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY].drawInstance(Destiny.s_destinyAnimationInstance[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY], Destiny.s_destinyTileset[DESTINY_TILESET_BRICKS], x, y, 0);
        }

        // One full brick per fight, each stacked directly above the one before.
        for(int i = 0; i < pillarData.length - 1; i++)
        {
            y -= Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL];
            if(blinkingData[i + 1])
            {
                Destiny.s_destinyAnimation[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL].drawInstance(Destiny.s_destinyAnimationInstance[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL], Destiny.s_destinyTileset[DESTINY_TILESET_BRICKS_LIGHT], x, y, 0);
            }
            else
            {
                Destiny.s_destinyAnimation[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL].drawInstance(Destiny.s_destinyAnimationInstance[Destiny.DESTINY_ANIMATION_BRICK_SMALL_FULL], Destiny.s_destinyTileset[DESTINY_TILESET_BRICKS], x, y, 0);
            }
        }
    }

    /**
     * Every pillar moves by the same centering offset, so the gaps between them never change while
     * the selected one slides to the middle.
     */
    private static void drawSmallPillars(int pillarOffset)
    {
        for(int i = 0; i < s_currentDestinySetup.length; i++)
        {
            drawSmallPillar(s_currentDestinySetup[i], s_smallPillarX[i] + Destiny.s_currentCenteringOffset + GameImpl.s_ingameLeft, pillarOffset + GameImpl.s_ingameTop, s_blinkingPillarData[i]);
        }
    }

    /**
     * Centres the dragon and the destiny name over the selected pillar. The name's y lies half a
     * line above the middle of the base brick, and the dragon is drawn one dragon height higher,
     * placing it just above the name; both sink with pillarOffset.
     */
    private static void drawSmallPillarSelection(int pillarOffset)
    {
        drawDestinyAnimation(Destiny.s_currentDragonAnimation, s_smallPillarX[Destiny.s_currentSelectedDestiny] + Destiny.s_currentCenteringOffset + Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY] / 2 - Destiny.s_destinyAnimationWidth[DESTINY_ANIMATION_DRAGON] / 2 + GameImpl.s_ingameLeft, Destiny.s_smallPillarBottom - Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY] / 2 - SDKUtils.getLineSize() / 2 - Destiny.s_destinyAnimationHeight[DESTINY_ANIMATION_DRAGON] + pillarOffset + GameImpl.s_ingameTop);
        GameImpl.setFont((byte)1);
        SDKUtils.drawString(s_currentDestinyName, s_smallPillarX[Destiny.s_currentSelectedDestiny] + Destiny.s_currentCenteringOffset + Destiny.s_destinyAnimationWidth[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY] / 2 + GameImpl.s_ingameLeft, Destiny.s_smallPillarBottom - Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_SMALL_EMPTY] / 2 - SDKUtils.getLineSize() / 2 + pillarOffset + GameImpl.s_ingameTop, 17);
    }

    /**
     * Clamps the requested opponent into the range 0 to fights-1 and sets up the step-up
     * transition for it. For example, a row of length 6 has 5 fights, so a request of 7 becomes 4
     * and -2 becomes 0.
     */
    public static void setNewSelectedOpponent(int newOpponent)
    {
        Destiny.s_currentSelectedOpponent = newOpponent;
        if(Destiny.s_currentSelectedOpponent >= s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1)
        {
            Destiny.s_currentSelectedOpponent = s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1 - 1;
        }
        // Runs after the upper clamp, so a row with no fights, whose upper clamp gives -1, still
        // ends at 0.
        if(Destiny.s_currentSelectedOpponent < 0)
        {
            Destiny.s_currentSelectedOpponent = 0;
        }
        
        // For a later fight, the avatar starts one brick height lower, level with the previous
        // fight, and slides up to the selected brick.
        if(Destiny.s_currentSelectedOpponent > 0)
        {
            Destiny.s_transitionAnimationTimer = 0;
            Destiny.s_transitionAnimationBeginningOffset = Destiny.s_destinyAnimationHeight[Destiny.DESTINY_ANIMATION_BRICK_LARGE_FULL];
            Destiny.s_transitionAnimationEndOffset = 0;

            Destiny.s_currentPillarOffset = Destiny.s_transitionAnimationBeginningOffset;
        }
        else
        {
            // For the first fight there is no brick below to step from, so the timer starts at the
            // end and only the end delay is left before the screen closes.
            Destiny.s_transitionAnimationTimer = Destiny.TRANSITION_ANIMATION_DURATION;
            Destiny.s_transitionAnimationBeginningOffset = 0;
            Destiny.s_transitionAnimationEndOffset = 0;

            Destiny.s_currentPillarOffset = Destiny.s_transitionAnimationBeginningOffset;
        }
    }

    /**
     * The three opponent checks and getSelectedOpponentFighterId read the entry one past the
     * selected opponent, since entry 0 is the name.
     */
    public static boolean isOpponentEndurance2()
    {
        return s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.s_currentSelectedOpponent + 1] == Destiny.DESTINY_OPPONENT_ENDURANCE2;
    }

    public static boolean isOpponentEndurance3()
    {
        return s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.s_currentSelectedOpponent + 1] == Destiny.DESTINY_OPPONENT_ENDURANCE3;
    }

    public static boolean isOpponentStandard()
    {
        return s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.s_currentSelectedOpponent + 1] >= 0;
    }

    public static int getSelectedOpponentFighterId()
    {
        return s_currentDestinySetup[Destiny.s_currentSelectedDestiny][Destiny.s_currentSelectedOpponent + 1];
    }

    public static int getSelectedBrick()
    {
        return Destiny.s_currentSelectedOpponent;
    }

    /**
     * Stores the index as given; it is clamped only when initState enters DESTINY_STATE_NEAR.
     */
    public static void setSelectedBrick(int selectedOpponent)
    {
        Destiny.s_currentSelectedOpponent = selectedOpponent;
    }

    public static boolean isDestinyOver()
    {
        return Destiny.s_isDestinyScreenOver;
    }

    public static int getSelectedDestiny()
    {
        return Destiny.s_currentSelectedDestiny;
    }

    public static void setSelectedDestiny(int destiny)
    {
        Destiny.s_currentSelectedDestiny = destiny;
    }

    private static void updateTouchpad()
    {
    }

    /**
     * Called once per frame: advances every animation instance and the arena, pins the camera at
     * the origin, runs the current state, then refreshes the softkeys.
     */
    public static void updateDestiny()
    {
        updateTouchpad();

        for(int i = 0; i < DESTINY_ANIMATION.length; i++)
        {
            Destiny.s_destinyAnimationInstance[i] = Destiny.s_destinyAnimation[i].updateInstance(Destiny.s_destinyAnimationInstance[i], GameImpl.s_elapsedTimeClamped);
        }
        Arena.updateArena();
        Camera.setCamera(0, 0, true);
        Camera.updateCamera();

        switch(Destiny.s_currentDestinyState)
        {
        case Destiny.DESTINY_STATE_FAR:
            // Left and right wrap around, so with 3 destinies a left press at index 0 selects
            // index 2. Each change reloads the name shown under the dragon.
            if(InputManager.s_isKeyLeftPressed)
            {
                Destiny.s_currentSelectedDestiny--;
                if(Destiny.s_currentSelectedDestiny < 0)
                {
                    Destiny.s_currentSelectedDestiny = s_currentDestinySetup.length - 1;
                }
                setCorrectDestinyName();
                Sound.playSFX((byte)37);
            }
            if(InputManager.s_isKeyRightPressed)
            {
                Destiny.s_currentSelectedDestiny++;
                if(Destiny.s_currentSelectedDestiny >= s_currentDestinySetup.length)
                {
                    Destiny.s_currentSelectedDestiny = 0;
                }
                setCorrectDestinyName();
                Sound.playSFX((byte)37);
            }
            // Confirming starts the lighting sequence, and from then on accept or centre ends the
            // screen early.
            if(InputManager.s_isKeyCenterPressed || InputManager.s_isKeyAcceptPressed)
            {
                Sound.playSFX((byte)38);
                Destiny.initState(Destiny.DESTINY_STATE_FAR_SELECTED);
            }
            if(InputManager.s_isKeyCancelPressed)
            {
                // Cancel leaves this screen for the fighter choice without setting the screen-over
                // flag.
                Ingame.ingameInitState(Ingame.INGAME_STATE_CHOOSE_FIGHTER);
            }
            break;

        case Destiny.DESTINY_STATE_FAR_SELECTED:
            // Moves one step per update, not per millisecond. For 4 flags the lit range grows over
            // 0..0, 0..1, 0..2, 0..3, then shrinks from 1..3 to 3..3, has one all-unlit frame, and
            // the next update starts centering.
            Destiny.s_blinkingPillarTop++;
            if(Destiny.s_blinkingPillarTop >= s_blinkingPillarData[Destiny.s_currentSelectedDestiny].length)
            {
                Destiny.s_blinkingPillarTop = s_blinkingPillarData[Destiny.s_currentSelectedDestiny].length - 1;
                Destiny.s_blinkingPillarBottom++;
                if(Destiny.s_blinkingPillarBottom > Destiny.s_blinkingPillarData[Destiny.s_currentSelectedDestiny].length)
                {
                    // Clears every lit brick before centering, then returns at once, so this frame
                    // skips the lighting loop and the softkey refresh.
                    Destiny.s_blinkingPillarData[Destiny.s_currentSelectedDestiny] = new boolean[1 + Destiny.s_currentDestinySetup[Destiny.s_currentSelectedDestiny].length - 1];
                    Destiny.initState(Destiny.DESTINY_STATE_FAR_CENTERING);
                    return;
                }
            }
            // Lights exactly the bricks inside the inclusive range; any brick outside it is
            // switched back to plain.
            for(int i = 0; i < Destiny.s_blinkingPillarData[Destiny.s_currentSelectedDestiny].length; i++)
            {
                if(i >= Destiny.s_blinkingPillarBottom && i <= Destiny.s_blinkingPillarTop)
                {
                    Destiny.s_blinkingPillarData[Destiny.s_currentSelectedDestiny][i] = true;
                }
                else
                {
                    Destiny.s_blinkingPillarData[Destiny.s_currentSelectedDestiny][i] = false;
                }
            }
            if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
            {
                Destiny.endDestinyScreen();
            }
            break;

        case Destiny.DESTINY_STATE_FAR_CENTERING:
            // Linear slide for 1000 ms, then a hold at the end offset until 1500 ms, after which
            // the pillars start going down.
            Destiny.s_centeringAnimationTimer += GameImpl.s_elapsedTimeClamped;
            if(Destiny.s_centeringAnimationTimer <= Destiny.CENTERING_ANIMATION_DURATION)
            {
                // With an end offset of 70, a timer of 500 gives 0 + 500*70/1000 = 35.
                Destiny.s_currentCenteringOffset = Destiny.s_centeringAnimationBeginningOffset + (Destiny.s_centeringAnimationTimer * (Destiny.s_centeringAnimationEndOffset - Destiny.s_centeringAnimationBeginningOffset)) / Destiny.CENTERING_ANIMATION_DURATION;
            }
            else
            {
                Destiny.s_currentCenteringOffset = Destiny.s_centeringAnimationEndOffset;
                if(Destiny.s_centeringAnimationTimer >= Destiny.CENTERING_ANIMATION_TOTAL_DURATION)
                {
                    Destiny.initState(Destiny.DESTINY_STATE_FAR_GOINGDOWN);
                }
            }

            if(InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
            {
                Destiny.endDestinyScreen();
            }
            // Returns instead of breaking, so the softkeys are not refreshed on frames in this
            // state.
            return;

        case Destiny.DESTINY_STATE_FAR_GOINGDOWN:
            // Once the timer passes 2000 ms the state switches to the large-pillar intro; until
            // then the offset grows linearly toward the end value set in initState.
            Destiny.s_goingDownAnimationTimer += GameImpl.s_elapsedTimeClamped;
            if(Destiny.s_goingDownAnimationTimer > Destiny.GOING_DOWN_ANIMATION_DURATION)
            {
                Destiny.initState(Destiny.DESTINY_STATE_NEAR_INITIAL);
            }
            else
            {
                Destiny.s_currentSmallPillarOffset = Destiny.s_smallPillarBeginningOffset + (Destiny.s_goingDownAnimationTimer * (Destiny.s_smallPillarEndOffset - Destiny.s_smallPillarBeginningOffset)) / Destiny.GOING_DOWN_ANIMATION_DURATION;
            }
            if(InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
            {
                Destiny.endDestinyScreen();
            }
            break;

        case Destiny.DESTINY_STATE_NEAR:
            // The avatar slides over 1000 ms and stays at the end offset for another 1000 ms
            // before the screen closes by itself.
            Destiny.s_transitionAnimationTimer += GameImpl.s_elapsedTimeClamped;
            if(Destiny.s_transitionAnimationTimer >= Destiny.TRANSITION_ANIMATION_DURATION)
            {
                Destiny.s_currentPillarOffset = Destiny.s_transitionAnimationEndOffset;

                if(Destiny.s_transitionAnimationTimer >= Destiny.TRANSITION_ANIMATION_DURATION + Destiny.TRANSITION_END_DELAY_DURATION)
                {
                    Destiny.endDestinyScreen();
                }
            }
            else
            {
                Destiny.s_currentPillarOffset = Destiny.s_transitionAnimationBeginningOffset + (Destiny.s_transitionAnimationTimer * (Destiny.s_transitionAnimationEndOffset - Destiny.s_transitionAnimationBeginningOffset)) / Destiny.TRANSITION_ANIMATION_DURATION;
            }

            if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
            {
                Destiny.endDestinyScreen();
            }
            break;

        case Destiny.DESTINY_STATE_NEAR_INITIAL:
            // Waits 500 ms before the scroll starts. After the scroll ends it holds the end
            // offset, and only once a further 1000 ms has passed does the screen close by itself.
            Destiny.s_initialAnimationDelayTimer += GameImpl.s_elapsedTimeClamped;
            if(Destiny.s_initialAnimationDelayTimer > Destiny.INITIAL_ANIMATION_DELAY_DURATION)
            {
                Destiny.s_initialAnimationTimer += GameImpl.s_elapsedTimeClamped;
                // With a start of 340, an end of 40 and a duration of 3500, a timer of 1750 gives
                // 340 + 1750*(-300)/3500 = 190.
                Destiny.s_currentPillarOffset = Destiny.s_initialAnimationBeginningOffset + (Destiny.s_initialAnimationTimer * (Destiny.s_initialAnimationEndOffset - Destiny.s_initialAnimationBeginningOffset)) / Destiny.s_currentInitialAnimationDuration;

                // Snaps to the end value because the last frame's step can carry the timer past
                // the duration.
                if(Destiny.s_initialAnimationTimer >= Destiny.s_currentInitialAnimationDuration)
                {
                    Destiny.s_currentPillarOffset = Destiny.s_initialAnimationEndOffset;
                    Destiny.s_initialAnimationEndDelayTimer += GameImpl.s_elapsedTimeClamped;
                    if(Destiny.s_initialAnimationEndDelayTimer > Destiny.INITIAL_ANIMATION_END_DELAY_DURATION)
                    {
                        Destiny.endDestinyScreen();
                    }
                }
            }

            if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
            {
                Destiny.endDestinyScreen();
            }
            break;
        }

        // Applies the softkey types stored by the most recent initState.
        Softkey.setSoftkeys(Destiny.s_currentAcceptSoftkeyType, Destiny.s_currentCancelSoftkeyType);
    }

    /**
     * Marks the screen as finished and stops any playing sound; the state itself is left
     * unchanged.
     */
    private static void endDestinyScreen()
    {
        Destiny.s_isDestinyScreenOver = true;
        Sound.stopSound();
    }

    /**
     * Paints the arena and the current state inside the in-game clip, then restores the full clip
     * and draws the header last, so it lies on top and spans the whole screen.
     */
    public static void drawDestiny()
    {
        GameImpl.setIngameClip();

        Arena.drawArena();

        switch(Destiny.s_currentDestinyState)
        {
        case Destiny.DESTINY_STATE_FAR:
        case Destiny.DESTINY_STATE_FAR_SELECTED:
        case Destiny.DESTINY_STATE_FAR_CENTERING:
        case Destiny.DESTINY_STATE_FAR_GOINGDOWN:

            drawSmallPillars(Destiny.s_currentSmallPillarOffset);
            
            drawSmallPillarSelection(Destiny.s_currentSmallPillarOffset);
            
            break;

        // The step-up view draws without smooth scrolling, so the pillar stays still and only the
        // avatar moves with the offset.
        case Destiny.DESTINY_STATE_NEAR:
            drawLargePillar(Destiny.s_currentDestinySetup[Destiny.s_currentSelectedDestiny], Destiny.s_selectedFighterId, Destiny.s_currentSelectedOpponent, Destiny.s_currentPillarOffset, false);
            break;

        case Destiny.DESTINY_STATE_NEAR_INITIAL:
            // The intro draws with smooth scrolling, so the offset moves the whole pillar.
            drawLargePillar(Destiny.s_currentDestinySetup[Destiny.s_currentSelectedDestiny], Destiny.s_selectedFighterId, Destiny.s_currentSelectedOpponent, Destiny.s_currentPillarOffset, true);
            break;
        }

        GameImpl.setFullClip();

        drawDestinyHeader();
    }
}
