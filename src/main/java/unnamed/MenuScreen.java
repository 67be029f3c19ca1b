/*
 * Runs the game's menu screens: list menus built from int-array definitions, scrolling text
 * panels, a ten-row high-score table and a three-letter name entry screen, all kept in static
 * fields. loadLayout must run first, because it measures the arrow sprites and fixes listTop,
 * listBottom and rowCapacity, which the menu builders read. openScreen picks a definition and
 * calls setupMenu, setupSimpleMenu or initScoreScreen, which set clearState (the menu type),
 * styleIndex, the items and the panel state. Each frame processInput turns touches into TouchInput
 * flags, acts on confirm or cancel by currentScreen, and moves through a history stack; render
 * then draws by clearState. The name entry screen has its own cycle: initCursor, then updateInput
 * and drawScreen, then isFinished and getChoices.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

/**
 * The menu screen.
 */
public final class MenuScreen
{

    /**
     * The current screen, the selected option, the number of options and the menu type.
     */
    private static int currentScreen, selected, itemCount, clearState;
    /**
     * optionIds holds the target screen id of each option, in step with items, for types 0 and 1
     * only (null for types 2 to 6). visibleIndices maps each drawn row to an item index.
     * itemWidths caches each label's text width.
     */
    private static int[] optionIds, visibleIndices, itemWidths;
    /**
     * items are the option labels; titleText is the heading drawn centred at titleY.
     */
    private static Sprite[] items;
    private static Sprite titleText;

    /**
     * The soft key state passed to the panel.
     * Whether the background is drawn and a sound is played on selection change.
     * Whether only three options around the selection are shown.
     */
    private static byte cursorKind, cursorFrame;
    /**
     * playSoundOnMove also decides in render whether the tiled background and top strip are drawn.
     * wrapping is set when itemCount exceeds rowCapacity for the style; then only three rows are
     * shown, the selection in the middle, and the list wraps at both ends.
     */
    private static boolean playSoundOnMove, wrapping;

    /**
     * The row style index.
     */
    private static int styleIndex;

    /**
     * Screens whose menu entries are hidden.
     */
    public static boolean[] hiddenScreens = new boolean[29];

    /**
     * Menu definitions: menu type, title text id, then text ids (with target screen ids for types 0 and 1).
     */
    private static final int[] rootMenuIds = {1, 69, 84, 23, 31, 27, 12, 28, 20, 26, 70, 25};
    /**
     * Types 4 to 6 carry one body text id after the title, used when setupMenu gets no text; types
     * 2 and 3 list option label ids after the title.
     */
    private static final int[] aboutIds = {4, 25, 49};
    private static final int[] statsIds = {6, 20, 72};
    /**
     * Types 0 and 1 store (label id, target screen) pairs after the title, so this 18-value array
     * gives (18 - 2) / 2 = 8 entries, the first leading to screen 21.
     */
    private static final int[] menuIds = {0, 70, 17, 21, 23, 20, 18, 22, 19, 1, 20, 2, 22, 5, 21, 6, 25, 8};
    private static final int[] settingsIds = {0, 19, 31, 12, 12, 14, 36, 10, 32, 16, 37, 18, 40, 9};
    /**
     * Only the type and title are read here, by setupSimpleMenu; its entries come from the level
     * names.
     */
    private static final int[] exitIds = {3, 36};
    private static final int[] soundIds = {3, 31, 11, 14};
    private static final int[] difficultyIds = {3, 12, 13, 14};
    private static final int[] pauseIds = {2, 31, 11, 14};
    private static final int[] quitIds = {2, 12, 13, 14};
    private static final int[] scoreIds = {3, 32, 33, 34, 35};
    private static final int[] recordIds = {3, 37, 38, 39};
    /**
     * Two entries: text 17 opens screen 3 and text 37 opens screen 4.
     */
    private static final int[] gameOverIds = {0, 20, 17, 3, 37, 4};
    private static final int[] resumeIds = {5, 22, 110};
    private static final int[] creditsIds = {5, 20, 41};
    private static final int[] helpIds = {5, 20, 41};
    private static final int[] nextIds = {4, 17, 51};
    private static final int[] backIds = {4, 25, 48};
    private static final int[] langIds = {4, 40, 50};

    /**
     * List layout.
     */
    private static int titleY;
    /**
     * listTop and listBottom bound the area between the up and down arrows. The three arrays are
     * indexed by styleIndex: row height, gap below a row, and how many rows fit.
     */
    private static int listTop;
    private static int listBottom;
    private static int[] rowCapacity = new int[4];
    private static int[] rowHeights = new int[4];
    private static int[] rowGaps = new int[4];
    /**
     * listStartY is the y of the first drawn row after centerList centres the rows.
     */
    private static int listStartY;

    /**
     * Whether the options can scroll up or down, and whether the arrows are held.
     */
    private static boolean canGoUp, canGoDown;
    /**
     * canGoUp and canGoDown decide whether each arrow is drawn; the held flags choose its pressed
     * image.
     */
    private static boolean upArrowHeld, downArrowHeld;

    /**
     * The high score table.
     */
    private static int mode;
    /**
     * mode is the table row to highlight, or -1 for none. choiceNames holds three letter indices
     * per row into GameEngine.levelData. insertScore keeps scores in descending order.
     * defaultChoices is the all-zero name that changeOption treats as not entered.
     */
    private static final byte[] defaultChoices = {0, 0, 0};
    private static byte[][] choiceNames = new byte[10][3];
    private static int[] scores = new int[10];
    private static Sprite[] choiceLabels = new Sprite[10];
    private static Sprite[] choiceNumbers = new Sprite[10];
    private static Sprite[] choiceValues = new Sprite[10];
    /**
     * Pixel layout of the table: first row y, x of the numbers and names, x of the scores, extra
     * gap between rows, line spacing, and how many rows fit on screen.
     */
    private static int listStartYPixels;
    private static int listLeft;
    private static int listRight;
    private static int spaceBetween;
    private static int charSpacing;
    private static int listRowCount;
    /**
     * toggleState flips each frame while a highlighted table is shown.
     */
    private static boolean toggleState;

    /**
     * Builds the table sprites and layout. animHeights must already be filled by loadLayout.
     */
    private static void initScoreScreen(int highlightRow)
    {
	mode = highlightRow;
	for (int row = 0; row < 10; row++)
	{
	    // Each row number is built as text, such as "3. " for row 2.
	    choiceNumbers[row] = new Sprite(4);
	    choiceNumbers[row].append(row + 1);
	    choiceNumbers[row].append(". ");
	    choiceLabels[row] = new Sprite(3);
	    choiceValues[row] = new Sprite(10);
	    choiceValues[row].append(scores[row]);
	    for (int letter = 0; letter < 3; letter++)
	    {
		// Append a placeholder character, then overwrite it with the character from
		// GameEngine.levelData that the stored letter index selects.
		choiceLabels[row].append(0);
		choiceLabels[row].setCharAt(letter, (char) GameEngine.levelData[choiceNames[row][letter]]);
	    }
	}
	GameEngine.showResource((byte) 4);
	charSpacing = TextRenderer.getSpacing();
	spaceBetween = 0;
	// The usable height is what lies below the header strip (animation 1) and above the panel
	// footer, less one line of spacing.
	int available = GameEngine.screenHeight - animHeights[1] - Panel.getFooterHeight() - TextRenderer.getSpacing();
	// Rows fit first with no extra gap and are capped at the table's ten entries.
	listRowCount = available / (charSpacing + spaceBetween);
	if (listRowCount > 10)
	{
	    listRowCount = 10;
	}
	// Spread the leftover height as the gap. For example, with 200 pixels available and a spacing
	// of 16: 12 rows fit and are capped at 10, the gap is (200 - 160) / 10 = 4, used is 200, and
	// the list starts at animHeights[1] + 0 + 8.
	spaceBetween = (available - listRowCount * charSpacing) / listRowCount;
	int used = listRowCount * (charSpacing + spaceBetween);
	listStartYPixels = animHeights[1] + (available - used) / 2 + charSpacing / 2;
	// With no highlighted row the table is view-only, so the panel gets state 0 with frame 4; with
	// a new entry it gets state 1 with frame 0.
	if (mode == -1)
	{
	    cursorKind = 0;
	    cursorFrame = 4;
	}
	else
	{
	    cursorKind = 1;
	    cursorFrame = 0;
	}
	canGoDown = false;
	canGoUp = false;
	// clearState 7 routes processInput and render to their table branches.
	clearState = 7;
	titleText = TextRenderer.getText(21, (Sprite) null);
	// Numbers and names are drawn from the same x with anchors 24 and 20; scores are drawn at
	// listRight with anchor 24.
	listLeft = 36;
	listRight = GameEngine.screenWidth - 24;
    }

    /**
     * Checks if the score is a new top score.
     *
     * @param score
     * @return True if the score is a new top score.
     */
    public static boolean isNewTopScore(int score)
    {
        // The table is sorted descending, so beating row 9, the lowest score, is enough to enter
        // it; a tie does not qualify.
        if (score > scores[9])
        {
            return true;
        }
        return false;
    }

    /**
     * Inserts the score into the table.
     *
     * @return Insertion index of the score.
     */
    public static int insertScore(byte[] name, int score)
    {
        // Starts at 9, so a score that beats nothing replaces the last row.
        int position = 9;
	// Scanning from the bottom upward leaves position at the topmost row whose score is lower.
	// With scores 100, 80, 60 and so on, inserting 70 ends at position 2.
	for (int row = 9; row >= 0; --row)
	{
	    if (score > scores[row])
	    {
		position = row;
	    }
	}
	// Shift each row below position down by one and drop the old row 9. The letters are copied
	// into a new array, which setName then copies again.
	for (int row = 9; row > position; --row)
	{
	    int target = row;
	    int source = row - 1;
	    byte[] copy = new byte[3];
	    for (int letter = 0; letter < 3; ++letter)
	    {
		copy[letter] = choiceNames[source][letter];
	    }
	    setName(target, copy);
	    int moved = scores[row - 1];
	    scores[row] = moved;
	}
	// The new entry takes the vacated slot; the returned index can be passed to initScoreScreen as
	// the row to highlight.
	setName(position, name);
	scores[position] = score;
	return position;
    }

    /**
     * Returns the stored array itself, so changes made through it alter the table.
     */
    public static byte[] getName(int row)
    {
        return choiceNames[row];
    }

    /**
     * Copies the first three bytes into a new array, so the caller's array can be reused. name
     * must hold at least three entries.
     */
    public static void setName(int row, byte[] name)
    {
	choiceNames[row] = new byte[3];
	for (int letter = 0; letter < 3; ++letter)
	{
	    choiceNames[row][letter] = name[letter];
	}
    }

    public static int getScore(int row)
    {
        return scores[row];
    }

    public static void setScore(int row, int score)
    {
        scores[row] = score;
    }

    /**
     * Sprites for the various states.
     */
    private static final int[] sprite1Ids;
    /**
     * sprite1Ids and sprite2Ids name the images of sets A and B; sprite3Ids and sprite4Ids name
     * their animations.
     */
    private static final int[] sprite2Ids;
    private static final int[] sprite3Ids, sprite4Ids;
    /**
     * spriteIndexMap[i] picks the image that animation i of set A is drawn from; for example,
     * animation 6 uses image 3. spriteIndexMap2 does the same for set B. Each map has one entry
     * per animation id.
     */
    private static final int[] spriteIndexMap, spriteIndexMap2;
    static
    {
	sprite1Ids = new int[]{167772262, 167772263, 167772265, 167772266, 167772268};
	sprite2Ids = new int[]{167772266, 167772265};
	sprite3Ids = new int[]{167772184, 167772189, 167772176, 167772175, 167772178, 167772177, 167772179,
	    167772164, 167772165, 167772162, 167772163, 167772190};
	sprite4Ids = new int[]{167772179, 167772164, 167772165, 167772162, 167772163};
	spriteIndexMap = new int[]{0, 1, 1, 1, 1, 1, 3, 2, 2, 2, 2, 4};
	spriteIndexMap2 = new int[]{0, 1, 1, 1, 1};
    }
    /**
     * Loaded images and animations of both sets, with each animation's current frame and its
     * measured width, height and offset.
     */
    private static Image[] imagesA, imagesB;
    private static Animator[] animsA, animsB;
    private static int[] animFrame, animWidths, animHeights, animOffsetX, animOffsetY;
    private static int[] animWidthsB, animHeightsB, animFrameB;

    /**
     * The loaded flags stop repeat loading. rowHeight holds the width of animation 11, used as
     * every row's width. rowPadding is the left x that centres it, and iconGap is the space
     * between a label and its selection markers.
     */
    private static boolean layoutLoaded, iconsLoaded;
    private static int rowHeight, rowPadding;
    private static int iconGap;

    /**
     * Releases the layout images.
     */
    public static void initMenu()
    {
	// Drops set A and resource 5; drawAnim does nothing until loadLayout loads set A again.
	imagesA = null;
	animsA = null;
	layoutLoaded = false;
	GameEngine.freeResource((byte) 5);
    }

    /**
     * Draws animation index of set A at its current frame, or nothing while set A is released.
     */
    private static void drawAnim(int index, int x, int y) {
        if (animsA != null) animsA[index].draw(animFrame[index], imagesA[spriteIndexMap[index]], x, y, 0);
    }

    /**
     * Same as drawAnim for icon set B.
     */
    private static void drawIcon(int index, int x, int y) {
        if (animsB != null) animsB[index].draw(animFrameB[index], imagesB[spriteIndexMap2[index]], x, y, 0);
    }

    /**
     * Only the images and animations are dropped; the measured sizes in animWidthsB and
     * animHeightsB stay.
     */
    public static void releaseIcons() {
        iconsLoaded = false;
        imagesB = null;
        animsB = null;
    }

    /**
     * Loads icon set B once. If loading fails, iconsLoaded stays false, so the next call tries
     * again. Once loaded, getItemWidth and getItemHeight report the size of icon 1 instead of
     * animation 7.
     */
    public static void loadIcons() {
        if (iconsLoaded) return;
        try {
            imagesB = new Image[sprite2Ids.length];
            for (int i = 0; i < sprite2Ids.length; ++i) imagesB[i] = ImageLoader.loadImage(sprite2Ids[i]);
            animsB = new Animator[sprite4Ids.length];
            animFrameB = new int[sprite4Ids.length];
            animWidthsB = new int[sprite4Ids.length];
            animHeightsB = new int[sprite4Ids.length];
            for (int i = 0; i < sprite4Ids.length; ++i) {
                // Each animation starts at frame 1 and is measured against the image that
                // spriteIndexMap2 picks for it.
                animsB[i] = Animator.load(sprite4Ids[i], 1);
                animFrameB[i] = 1;
                animWidthsB[i] = animsB[i].getWidth(imagesB[spriteIndexMap2[i]]);
                animHeightsB[i] = animsB[i].getHeight(imagesB[spriteIndexMap2[i]]);
            }
            iconsLoaded = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads set A once, but recomputes the layout on every call, so a call after loadIcons places
     * the arrows by the icon sizes.
     */
    public static void loadLayout() {
        if (!layoutLoaded) {
            try {
                imagesA = new Image[sprite1Ids.length];
                for (int i = 0; i < sprite1Ids.length; ++i) imagesA[i] = ImageLoader.loadImage(sprite1Ids[i]);
                animsA = new Animator[sprite3Ids.length];
                animFrame = new int[sprite3Ids.length];
                animWidths = new int[sprite3Ids.length];
                animHeights = new int[sprite3Ids.length];
                animOffsetX = new int[sprite3Ids.length];
                animOffsetY = new int[sprite3Ids.length];
                for (int i = 0; i < sprite3Ids.length; ++i) {
                    animsA[i] = Animator.load(sprite3Ids[i], 1);
                    animFrame[i] = 1;
                    animWidths[i] = animsA[i].getWidth(imagesA[spriteIndexMap[i]]);
                    animHeights[i] = animsA[i].getHeight(imagesA[spriteIndexMap[i]]);
                    animOffsetX[i] = animsA[i].getOffsetX(imagesA[spriteIndexMap[i]]);
                    animOffsetY[i] = animsA[i].getOffsetY(imagesA[spriteIndexMap[i]]);
                }
                // For example, a 240-pixel screen and a 200-pixel row give rowPadding (240 - 200)
                // / 2 = 20.
                rowHeight = animWidths[11];
                rowPadding = (GameEngine.screenWidth - rowHeight) / 2;
                layoutLoaded = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
	    // Resources 4, 5 and 6 are loaded here, after set A; the images are then released from
	    // ImageLoader.
	    GameEngine.loadResource((byte) 4);
	    GameEngine.loadResource((byte) 5);
	    GameEngine.loadResource((byte) 6);
            ImageLoader.releaseAll();
        }
        // The up arrow sits centred 5 pixels from the top and the down arrow centred 5 pixels from
        // the bottom; processInput uses the same boxes as touch areas.
        labelX = GameEngine.screenWidth / 2 - getItemWidth() / 2;
        labelY = 5;
        valueX = GameEngine.screenWidth / 2 - getItemWidth() / 2;
        valueY = GameEngine.screenHeight - 5 - getItemHeight();
        GameEngine.showResource((byte) 4);
        titleY = 6;
        // The list area keeps half a line of space clear of each arrow.
        listTop = labelY + getItemHeight() + TextRenderer.getLineHeight() / 2;
        listBottom = valueY - TextRenderer.getLineHeight() / 2;
        iconGap = 11;
        rowHeights[0] = animHeights[11];
        rowGaps[0] = 15;
        // Style 0 rows take the height of animation 11. Styles 1 to 3 use 35-pixel rows with
        // 10-pixel gaps, so 240 pixels of list fit 240 / 45 = 5 rows.
        rowCapacity[0] = (listBottom - listTop) / (rowHeights[0] + rowGaps[0]);
        rowHeights[1] = 35;
        rowGaps[1] = 10;
        rowCapacity[1] = (listBottom - listTop) / (rowHeights[1] + rowGaps[1]);
        rowHeights[2] = 35;
        rowGaps[2] = 10;
        rowCapacity[2] = (listBottom - listTop) / (rowHeights[2] + rowGaps[2]);
        rowHeights[3] = 35;
        rowGaps[3] = 10;
        rowCapacity[3] = (listBottom - listTop) / (rowHeights[3] + rowGaps[3]);
    }

    /**
     * Empties the back stack: depth 0, and every slot -1.
     */
    private static void resetHistory()
    {
        historyDepth = 0;
	for (int i = 0; i < 5; ++i)
	{
	    history[i] = -1;
	}
    }

    /**
     * Sets selected and currentScreen before building, so popState and processInput see the new
     * screen. An unknown id changes currentScreen but leaves the previous menu data in place.
     */
    public static void openScreen(int screen)
    {
        selected = 0;
        currentScreen = screen;
        switch (screen)
        {
            case 0:
                SoundFx.stop((byte) 5);
                resetHistory();
                setupMenu(menuIds, true, null);
                // When a resume is pending and the mode can continue, preselect the entry that
                // leads to screen 22 and consume the flag.
                if (Application.pendingResume && GameMode.canContinue())
                {
                    setSelection(findIndex(22));
                    Application.pendingResume = false;
                    return;
                }
                break;

            case 1:
                setupMenu(settingsIds, true, null);
                return;

            case 2:
                setupMenu(gameOverIds, true, null);
                return;

            case 3:
            {
                // The credits text is built into one large sprite, the body and footer joined by
                // "||".
                Sprite text = new Sprite(1000);
                text.append(TextRenderer.getText(41, (Sprite) null));
                Sprite footer = TextRenderer.getText(133, (Sprite) null);
                text.append("||" + footer);
                setupMenu(creditsIds, true, text);
                return;
            }

            case 4:
            {
                // getSelectedItem() == 1 picks the template for text 43 over text 42.
                Sprite text = GameEngine.getSelectedItem() == 1 ? buildLabelOn() : buildLabelOff();
		setupMenu(helpIds, true, text);
                return;
            }

            case 5:
            {
                // Uses the third value of resumeIds as the body, with GameEngine.gameVersion
                // substituted into it.
                Sprite train = TextRenderer.getText(resumeIds[2], (Sprite) null);
		Sprite location = train.substitute(GameEngine.gameVersion);
		setupMenu(resumeIds, true, location);
                return;
            }

            case 6:
                // Screen 6 shows the table with no highlight; screen 7 highlights the row that
                // GameMode.getSavedLevel returns.
                initScoreScreen(-1);
                return;

            case 7:
		initScoreScreen(GameMode.getSavedLevel());
                return;

            case 8:
		setupMenu(backIds, true, null);
                return;

	    case 9:
		setupMenu(langIds, true, null);
		return;

            // Screens 10 and 11 list the levels and preselect the current one. On confirm, 10
            // returns through the history and 11 starts play.
            case 10:
		setupSimpleMenu(exitIds, true);
                setSelection(GameEngine.getLevelIndex());
		return;

	    case 11:
		setupSimpleMenu(exitIds, false);
		setSelection(GameEngine.getLevelIndex());
                return;

            // Each setting has a pair of screens: the even one is decorated and returns through
            // popState on confirm; the odd one is plain and switches engine state. Both preselect
            // the current value.
            case 12:
                setupMenu(soundIds, true, null);
                setSelection(GameEngine.getDisplayMode());
                return;

            case 13:
                setupMenu(soundIds, false, null);
                setSelection(GameEngine.getDisplayMode());
                return;

            case 14:
                setupMenu(difficultyIds, true, null);
                setSelection(GameEngine.getMenuState());
                return;

	    case 15:
		setupMenu(difficultyIds, false, null);
		setSelection(GameEngine.getMenuState());
		return;

            case 16:
                setupMenu(scoreIds, true, null);
                setSelection(GameEngine.getDifficulty());
                return;

            case 17:
		setupMenu(scoreIds, false, null);
		setSelection(GameEngine.getDifficulty());
		return;

	    case 18:
		setupMenu(recordIds, true, null);
		setSelection(GameEngine.getSelectedItem());
                return;

            case 19:
		setupMenu(recordIds, false, null);
		setSelection(GameEngine.getSelectedItem());
                return;

            case 20:
		// Screen 20 builds no menu; it only switches the engine to state 10.
		GameEngine.changeState(10);
                return;

            case 21:
		// Play stops and music ends. If sound is enabled, a prompt with nextIds is shown;
		// otherwise mode 0 is set and the engine goes to state 11.
		GameMode.setPlaying(false);
		SoundPlayer.stopMusic();
		if (Settings.isSoundEnabled())
		{
		    setupMenu(nextIds, true, null);
		    return;
		}
		GameMode.setMode(0);
		GameEngine.changeState(11);
		return;

            case 22:
		// Screen 22 builds no menu and only resumes play; screen 23 restarts music and resets the
		// mode, also without a menu.
		GameMode.setPlaying(true);
		GameEngine.changeState(11);
		break;

            case 23:
		SoundPlayer.playMusic();
		GameMode.reset();
		return;

            case 24:
		// The root menu clears the history, so cancel cannot go back past it.
		resetHistory();
		setupMenu(rootMenuIds, false, null);
		return;

	    case 25:
		setupMenu(aboutIds, false, null);
		return;

            case 26:
            {
                // The stats text joins the help template, the player name and the HUD text,
                // separated by "||".
                Sprite text = new Sprite(1500);
		text = text.append(GameEngine.getSelectedItem() == 1 ? buildLabelOn() : buildLabelOff()).append("||").append(Session.getProfile().playerName).append("||").append(buildHudLine());
		setupMenu(statsIds, false, text);
                return;
            }

            case 27:
		setupMenu(pauseIds, false, null);
		setSelection(GameEngine.getDisplayMode());
                return;

            case 28:
		setupMenu(quitIds, false, null);
		setSelection(GameEngine.getMenuState());
		return;

            default:
                break;
        }
    }

    /**
     * Formats template 43 with six text arguments; buildLabelOff differs only in using template
     * 42.
     */
    private static Sprite buildLabelOn()
    {
        Sprite[] args = new Sprite[6];
        args[0] = TextRenderer.getText(128, (Sprite) null);
        args[1] = TextRenderer.getText(129, (Sprite) null);
        args[2] = TextRenderer.getText(130, (Sprite) null);
        args[3] = TextRenderer.getText(131, (Sprite) null);
        args[4] = TextRenderer.getText(101, (Sprite) null);
        args[5] = TextRenderer.getText(100, (Sprite) null);
        return TextRenderer.getText(43, (Sprite) null).format(args);
    }

    private static Sprite buildLabelOff()
    {
        Sprite[] args = new Sprite[6];
        args[0] = TextRenderer.getText(128, (Sprite) null);
        args[1] = TextRenderer.getText(129, (Sprite) null);
        args[2] = TextRenderer.getText(130, (Sprite) null);
        args[3] = TextRenderer.getText(131, (Sprite) null);
        args[4] = TextRenderer.getText(101, (Sprite) null);
        args[5] = TextRenderer.getText(100, (Sprite) null);
        return TextRenderer.getText(42, (Sprite) null).format(args);
    }

    /**
     * Slots 0 to 9 are filled as pairs of texts. When getSelectedItem() is 0, the last pair is
     * replaced by texts 98 and 97 before template 45 formats them.
     */
    public static Sprite buildHudLine()
    {
        Sprite[] text = new Sprite[12];
        text[0] = TextRenderer.getText(86, (Sprite) null);
        text[1] = TextRenderer.getText(85, (Sprite) null);
        text[2] = TextRenderer.getText(88, (Sprite) null);
        text[3] = TextRenderer.getText(87, (Sprite) null);
        text[4] = TextRenderer.getText(90, (Sprite) null);
        text[5] = TextRenderer.getText(89, (Sprite) null);
        text[6] = TextRenderer.getText(94, (Sprite) null);
        text[7] = TextRenderer.getText(93, (Sprite) null);
        text[8] = TextRenderer.getText(96, (Sprite) null);
        text[9] = TextRenderer.getText(95, (Sprite) null);
	if (GameEngine.getSelectedItem() == 0)
        {
            text[8] = TextRenderer.getText(98, (Sprite) null);
            text[9] = TextRenderer.getText(97, (Sprite) null);
        }
        return TextRenderer.getText(45, (Sprite) null).format(text);
    }

    /**
     * The arrow sprites of the name entry screen and their positions and sizes.
     */
    private static int cursorImageId;
    /**
     * Four arrows share one image. updateInput maps index 0 to up, 1 to down, 2 to left and 3 to
     * right.
     */
    private static final int[] cursorSpriteIds;
    private static Image cursorSprite;
    private static Animator[] cursorAnims;
    /**
     * cursorAnimIds holds each arrow's current frame, set to 1 in initCursor.
     */
    private static int[] cursorAnimIds;
    private static int[] cursorX = new int[4];
    private static int[] cursorY = new int[4];
    private static int[] cursorW = new int[4];
    private static int[] cursorH = new int[4];
    /*
     * The selected letter column.
     */
    private static int cursorRow;

    static
    {
	// Image id and the four arrow animation ids used by initCursor.
	cursorImageId = 167772267;
	cursorSpriteIds = new int[]{0x0A00001C, 0x0A000019, 0x0A00001A, 0x0A00001B};
    }

    /**
     * Initializes the name entry screen.
     */
    public static void initCursor()
    {
	// Loads the arrows, then lays out the title, the prompt, the three letter slots and the four
	// arrows around them. Any loading exception is swallowed.
	GameEngine.showResource((byte) 4);
        try
        {
	    cursorSprite = ImageLoader.loadImage(cursorImageId);
            cursorAnims = new Animator[4];
            cursorAnimIds = new int[4];
            cursorW = new int[4];
            cursorH = new int[4];
            cursorX = new int[4];
            cursorY = new int[4];
	    int arrow = 0;
            while (arrow < 4)
            {
                cursorAnims[arrow] = Animator.load(cursorSpriteIds[arrow], 0);
                cursorAnimIds[arrow] = 1;
                cursorW[arrow] = cursorAnims[arrow].getWidth(cursorSprite);
                // The extra 10 pixels enlarge each arrow's height for placement and for the touch
                // box in updateInput.
                cursorH[arrow] = cursorAnims[arrow].getHeight(cursorSprite) + 10;
		arrow++;
            }
        }
	catch (Exception e)
        {
	}
	cursorRow = 0;
	titleSprite = TextRenderer.getText(111, (Sprite) null);
	digitsSprite = TextRenderer.getText(112, (Sprite) null);
	emptyText = new Sprite("_");
	// Element 0 of the wrap result serves as the prompt's line count in the positions below.
	digitWidths = TextRenderer.wrapText(digitsSprite, null, GameEngine.screenWidth - 24, (short) 124);
        // The prompt block ends at the vertical middle of the area above the footer.
        promptY = (GameEngine.screenHeight - Panel.getFooterHeight()) / 2 - digitWidths[0] * TextRenderer.getLineHeight();
	// The title sits halfway above the prompt, but at least one line above it.
	headerY = promptY / 2;
        if (headerY > promptY - TextRenderer.getLineHeight())
        {
	    headerY = promptY - TextRenderer.getLineHeight();
        }
        // The letter row is centred in the space left below the prompt.
        rowStartY = (GameEngine.screenHeight - Panel.getFooterHeight() - (promptY + digitWidths[0] * TextRenderer.getLineHeight())) / 2;
        rowStartY += (promptY + digitWidths[0] * TextRenderer.getLineHeight());
        rowSpacing = 12;
	charWidth = TextRenderer.textWidth(emptyText);
        // Three slots, each charWidth plus 12 pixels, are centred. For example, with charWidth 10
        // on a 240-pixel screen: 66 total, then (240 - 66) / 2 + 6 = 93.
        rowStartX = 3 * (charWidth + rowSpacing);
        rowStartX = (GameEngine.screenWidth - rowStartX) / 2 + rowSpacing / 2;
        // The left and right arrows flank the row, and the up and down arrows start over column 0;
        // updateInput moves them to the active column.
        cursorX[2] = rowStartX - 3 * cursorW[2] + 4;
        cursorX[3] = rowStartX + 3 * (charWidth + rowSpacing) - rowSpacing + 2 * cursorW[3];
        cursorX[0] = rowStartX + charWidth / 2 - cursorW[0] / 2 + 2;
        cursorX[1] = rowStartX + charWidth / 2 - cursorW[1] / 2 + 2;
        cursorY[0] = rowStartY - 2 * cursorH[0];
        cursorY[1] = rowStartY + TextRenderer.getLineHeight() + cursorH[1] + 3;
        cursorY[2] = rowStartY + TextRenderer.getLineHeight() / 2 - cursorH[2] / 2;
        cursorY[3] = rowStartY + TextRenderer.getLineHeight() / 2 - cursorH[3] / 2;
        // Each column starts at letter index 11 from cursorFrames, with a one-character sprite
        // showing that letter.
        cursorChoices = new byte[3];
        choiceTexts = new Sprite[3];
        for (int column = 0; column < 3; column++)
        {
            cursorChoices[column] = cursorFrames[column];
            choiceTexts[column] = new Sprite(1);
            choiceTexts[column].append(0);
            choiceTexts[column].setCharAt(0, (char) GameEngine.levelData[cursorChoices[column]]);
        }
        // Starting true lets the name be confirmed as it is; changeOption recomputes the flag on
        // the first edit.
        selectionChanged = true;
        cursorKind = 1;
        cursorFrame = 0;
        titleText = new Sprite("");
        canGoDown = false;
        canGoUp = false;
        finished = false;
        // Auto-repeat starts with a 20-call delay.
        repeatDelay = 20;
        repeatCounter = 20;
	GameEngine.loadResource((byte) 5);
    }

    /**
     * Releases the arrow sprites.
     */
    public static void releaseCursor()
    {
        cursorSprite = null;
        cursorAnims = null;
    }

    /**
     * titleSprite and digitsSprite hold the heading and prompt texts, and emptyText is the "_"
     * shown for letter index 0. The ints are positions and spacing computed in initCursor.
     */
    private static Sprite titleSprite, digitsSprite, emptyText;
    private static int headerY, promptY, rowStartY, rowStartX, charWidth, rowSpacing;

    /**
     * The entered name letters.
     */
    private static boolean selectionChanged, finished;
    /**
     * finished is set when the player confirms a name. cursorChoices holds each column's letter
     * index and choiceTexts its display sprite. blinkOn toggles each input call to flash the
     * active column.
     */
    private static final byte[] cursorFrames;
    private static byte[] cursorChoices;
    private static Sprite[] choiceTexts;
    private static short[] digitWidths;
    private static boolean blinkOn;
    private static int repeatDelay;
    private static int repeatCounter;

    static
    {
	cursorFrames = new byte[]{11, 11, 11};
    }

    public static void drawScreen()
    {
	GameEngine.showResource((byte) 4);
	TextRenderer.drawText(titleSprite, GameEngine.screenWidth / 2, headerY, 17);
	TextRenderer.drawText(digitsSprite, digitWidths, 1, digitWidths[0], GameEngine.screenWidth / 2, promptY, 17);
        int x = rowStartX;
	for (int column = 0; column < 3; column++)
	{
	    GameEngine.showResource((byte) 4);
            if (column == cursorRow)
            {
		GameEngine.showResource((byte) 5);
            }
            if (column != cursorRow || !blinkOn)
            {
                // Letter index 0 shows as an underscore instead of its character.
                if (cursorChoices[column] != 0)
                {
		    TextRenderer.drawText(choiceTexts[column], x, rowStartY, 20);
                }
                else
                {
		    TextRenderer.drawText(emptyText, x, rowStartY, 20);
                }
            }
	    x += charWidth + rowSpacing;
        }
        for (int arrow = 0; arrow < 4; arrow++)
        {
	    cursorAnims[arrow].draw(cursorAnimIds[arrow], cursorSprite, cursorX[arrow], cursorY[arrow], 0);
        }
    }

    /**
     * Wraps the letter index: above the last levelData index it goes to 0, below 0 to the last.
     * With 27 entries, 27 becomes 0 and -1 becomes 26.
     */
    private static void changeOption(int value)
    {
        cursorChoices[cursorRow] = (byte) value;
        if (cursorChoices[cursorRow] > GameEngine.levelData.length - 1)
        {
	    cursorChoices[cursorRow] = 0;
        }
        if (cursorChoices[cursorRow] < 0)
        {
	    cursorChoices[cursorRow] = (byte) (GameEngine.levelData.length - 1);
        }
	choiceTexts[cursorRow].setCharAt(0, (char) GameEngine.levelData[cursorChoices[cursorRow]]);
	// The name counts as changed unless all three columns equal the zero defaults; finishing
	// depends on this.
	boolean isDefault = true;
	for (int column = 0; column < 3; column++)
	{
	    if (cursorChoices[column] != defaultChoices[column])
	    {
		isDefault = false;
	    }
	}
	selectionChanged = !isDefault;
    }

    /**
     * Handles input on the name entry screen.
     */
    public static void updateInput()
    {
        // Touches on each arrow become direction flags. The touch box is three times the arrow's
        // size, starting one arrow width to the left. Only up and down get held flags, which drive
        // auto-repeat.
        for (int arrow = 0; arrow < 4; arrow++)
        {
	    if (TouchInput.isPressed(cursorX[arrow] - cursorW[arrow], cursorY[arrow] - cursorH[arrow] + 10, 3 * cursorW[arrow], 3 * cursorH[arrow]))
	    {
		switch (arrow)
		{
                    case 0:
			TouchInput.upPressed = true;
                        break;

                    case 1:
			TouchInput.downPressed = true;
                        break;

                    case 2:
			TouchInput.leftPressed = true;
                        break;

                    case 3:
			TouchInput.rightPressed = true;
                        break;

                    default:
                        break;
		}
            }
	    if (TouchInput.isHeld(cursorX[arrow] - cursorW[arrow], cursorY[arrow] - cursorH[arrow] + 10, 3 * cursorW[arrow], 3 * cursorH[arrow]))
	    {
		switch (arrow)
		{
                    case 0:
			TouchInput.upHeld = true;
                        break;

                    case 1:
			TouchInput.downHeld = true;
                        break;

                    default:
                        break;
		}
            }
        }
	blinkOn = !blinkOn;
	// Left and right move the active column and wrap between 0 and 2.
	if (TouchInput.leftPressed)
	{
	    cursorRow--;
	    if (cursorRow < 0)
	    {
		cursorRow = 2;
	    }
        }
	if (TouchInput.rightPressed)
        {
	    cursorRow++;
	    if (cursorRow > 2)
	    {
		cursorRow = 0;
	    }
        }
        // A fresh press changes the letter once and resets the repeat delay to 20.
        if (TouchInput.upPressed)
        {
	    changeOption(cursorChoices[cursorRow] + 1);
	    repeatDelay = 20;
	    repeatCounter = 20;
        }
        if (TouchInput.downPressed)
        {
	    changeOption(cursorChoices[cursorRow] - 1);
	    repeatDelay = 20;
	    repeatCounter = 20;
        }
	// While held, the letter steps each time the counter reaches 0, and the delay shrinks by 4
	// down to 2. Steps come after 20, 16, 12, 8, 4, 2, 2 and so on calls.
	if (TouchInput.upHeld)
        {
	    repeatCounter--;
	    if (repeatCounter <= 0)
	    {
		repeatDelay -= 4;
		if (repeatDelay < 2)
		{
		    repeatDelay = 2;
		}
		repeatCounter = repeatDelay;
		changeOption(cursorChoices[cursorRow] + 1);
	    }
        }
	if (TouchInput.downHeld)
        {
	    repeatCounter--;
	    if (repeatCounter <= 0)
	    {
		repeatDelay -= 4;
		if (repeatDelay < 2)
		{
		    repeatDelay = 2;
		}
		repeatCounter = repeatDelay;
		changeOption(cursorChoices[cursorRow] - 1);
	    }
        }
	// Confirm moves to the next column; past the last it finishes if the name was changed,
	// otherwise it stays on column 2.
	if (TouchInput.confirmPressed)
	{
	    if (++cursorRow > 2)
	    {
		if (selectionChanged)
		{
		    finished = true;
		}
		else
		{
		    cursorRow = 2;
		}
	    }
        }
        if (selectionChanged)
        {
	    if (TouchInput.selectPressed)
	    {
		finished = true;
	    }
        }
	// Keep the up and down arrows over the active column; column 1 shifts them by charWidth +
	// rowSpacing.
	cursorX[0] = rowStartX + charWidth / 2 - cursorW[0] / 2 + cursorRow * (charWidth + rowSpacing) + 2;
	cursorX[1] = rowStartX + charWidth / 2 - cursorW[0] / 2 + cursorRow * (charWidth + rowSpacing) + 2;
	// The panel gets state 1 only while the name can be finished.
	Panel.setState(cursorKind = selectionChanged ? (byte) 1 : (byte) 0, cursorFrame);
    }

    public static boolean isFinished()
    {
        return finished;
    }

    public static byte[] getChoices()
    {
        return cursorChoices;
    }

    /**
     * Sets up a menu from its definition; text replaces the definition's text for text screens.
     */
    private static void setupMenu(int[] ids, boolean decorated, Sprite text)
    {
	GameEngine.showResource((byte) 4);
	clearState = ids[0];
	playSoundOnMove = decorated;
	canGoUp = false;
	canGoDown = false;
	cursorKind = 0;
	// Frame 4 whenever the history has entries, else 0; type 4 overrides it with 2.
	cursorFrame = historyDepth > 0 ? (byte) 4 : (byte) 0;
	switch (clearState)
	{
	    case 0:
		styleIndex = 0;
		cursorKind = 3;
		break;

	    case 1:
		styleIndex = 2;
		cursorKind = 3;
		break;

	    case 2:
		styleIndex = 3;
		cursorKind = 1;
		break;

	    case 3:
		styleIndex = 1;
		cursorKind = 1;
		break;

	    case 4:
		styleIndex = 1;
		cursorKind = 1;
		cursorFrame = 2;
		break;

	    case 5:
		styleIndex = 1;
		break;

	    case 6:
		styleIndex = 3;
		break;

	    default:
		break;
	}
	titleText = TextRenderer.getText(ids[1], (Sprite) null);
	switch (clearState)
	{
	    case 0:
	    case 1:
	    {
		int count = 0;
		// Entries whose target screen is marked in hiddenScreens are skipped; hiddenScreens is
		// indexed by screen id 0 to 28.
		for (int entry = 0; entry < (ids.length - 2) / 2; entry++)
		{
		    if (!hiddenScreens[ids[(entry << 1) + 2 + 1]])
		    {
			count++;
		    }
		}
		itemCount = count;
		optionIds = new int[count];
		items = new Sprite[itemCount];
		itemWidths = new int[itemCount];
		// wrapping and the size of visibleIndices must be set before centerList, which reads
		// visibleIndices.length.
		if (wrapping = itemCount > rowCapacity[styleIndex])
		{
		    visibleIndices = new int[3];
		}
		else
		{
		    visibleIndices = new int[itemCount];
		}
		centerList();
		int index = 0;
		for (int entry = 0; entry < (ids.length - 2) / 2; entry++)
		{
		    if (!hiddenScreens[ids[(entry << 1) + 2 + 1]])
		    {
			items[index] = TextRenderer.getText(ids[(entry << 1) + 2], (Sprite) null);
			optionIds[index] = ids[(entry << 1) + 2 + 1];
			itemWidths[index] = TextRenderer.textWidth(items[index]);
			index++;
		    }
		}
		// setSelection fills visibleIndices for the new list.
		setSelection(0);
		return;
	    }

	    case 2:
	    case 3:
		// Every value after the title is an option label; there are no targets, so optionIds is
		// null.
		items = new Sprite[itemCount = ids.length - 2];
		itemWidths = new int[itemCount];
		optionIds = null;
		if (wrapping = itemCount > rowCapacity[styleIndex])
		{
		    visibleIndices = new int[3];
		}
		else
		{
		    visibleIndices = new int[itemCount];
		}
		centerList();
		for (int index = 0; index < itemCount; index++)
		{
		    items[index] = TextRenderer.getText(ids[index + 2], (Sprite) null);
		    itemWidths[index] = TextRenderer.textWidth(items[index]);
		}
		setSelection(0);
		return;

	    case 4:
	    case 5:
	    case 6:
	    {
		optionIds = null;
		GameEngine.showResource((byte) 4);
		// Type 4 centres the text at the middle of the list area with anchor 17; types 5 and 6
		// place it at the left edge at listTop with anchor 20.
		boolean centered = clearState == 4;
		int anchor = clearState != 4 ? 20 : 17;
		int x = clearState != 4 ? rowPadding : GameEngine.screenWidth / 2;
		int y = clearState != 4 ? listTop : listTop + (listBottom - listTop) / 2;
		Sprite body = text;
		if (text == null)
		{
		    body = TextRenderer.getText(ids[2], (Sprite) null);
		}
		panelX = x;
		panelY = y;
		panelWidth = GameEngine.screenWidth - 2 * rowPadding;
		panelHeight = listBottom - listTop;
		panelText = body;
		GameEngine.showResource((byte) 4);
		// scrollStep is the first wrapped line shown, counting from 1 because element 0 holds the
		// line count. scrollMax is the last start that still fills the view, never below 1. For 20
		// lines and 8 visible, scrollMax is 13.
		visibleRows = panelHeight / TextRenderer.getLineHeight();
		scrollWidths = TextRenderer.wrapText(panelText, null, panelWidth, (short) 124);
		scrollStep = 1;
		scrollMax = Math.max(scrollWidths[0] - visibleRows + scrollStep, scrollStep);
		maxVisibleRows = visibleRows > scrollWidths[0] ? (int) scrollWidths[0] : visibleRows;
		panelStyle = anchor;
		if (centered)
		{
		    // A centred panel moves up by half the height of the lines shown.
		    panelY -= Math.min(scrollWidths[0], maxVisibleRows) * TextRenderer.getLineHeight() / 2;
		}
		// Sets the scroll arrow flags for the new text at once.
		updateScroll();
		break;
	    }

	    default:
		break;
	}
    }

    /**
     * Centers the visible rows vertically in the list area.
     */
    private static void centerList()
    {
	listStartY = listTop;
	int available = listBottom - listTop;
	int used = visibleIndices.length * (rowHeights[styleIndex] + rowGaps[styleIndex]) - rowGaps[styleIndex];
	listStartY += (available - used) / 2;
    }

    /**
     * Sets up a menu listing one entry per level.
     */
    private static void setupSimpleMenu(int[] ids, boolean decorated)
    {
	GameEngine.showResource((byte) 4);
	clearState = ids[0];
	playSoundOnMove = decorated;
	cursorKind = 1;
	cursorFrame = historyDepth > 0 ? (byte) 4 : (byte) 0;
	styleIndex = 1;
	items = new Sprite[itemCount = GameEngine.levelCount];
	itemWidths = new int[itemCount];
	titleText = TextRenderer.getText(ids[1], (Sprite) null);
	if (wrapping = itemCount > rowCapacity[styleIndex])
	{
	    visibleIndices = new int[3];
	}
	else
	{
	    visibleIndices = new int[itemCount];
	}
	centerList();
	selected = 0;
	for (int index = 0; index < itemCount; index++)
	{
	    items[index] = TextRenderer.getLevelName(index, 0, null);
	    itemWidths[index] = TextRenderer.textWidth(items[index]);
	}
	setSelection(0);
    }

    /**
     * The menu history stack index and array.
     */
    private static int history[] = new int[5];
    private static int historyDepth;

    /**
     * Stores the current screen in the history stack.
     */
    private static void pushState(int screen)
    {
	++historyDepth;
	history[historyDepth] = screen;
    }

    /**
     * Returns to the previous screen and restores selection
     */
    private static boolean popState()
    {
	// Returns false when the stack is empty.
	int previous = -1;
	if (historyDepth > 0)
	{
	    previous = history[historyDepth];
	    historyDepth--;
	}

        int target = previous;
        if (previous != -1)
        {
	    // The screen being left is captured before openScreen overwrites currentScreen, then its
	    // entry in the reopened menu is selected; findIndex falls back to 0.
	    int leaving = currentScreen;
	    openScreen(target);
	    setSelection(findIndex(leaving));
	    return true;
        }
        return false;
    }

    /**
     * Handles user interaction.
     */
    public static void processInput()
    {
	switch (clearState)
	{
            case 0:
            case 1:
            case 2:
            case 3:
                for (int row = 0; row < visibleIndices.length; row++)
                {
		    if (TouchInput.isPressed(rowPadding, listStartY + row * (rowHeights[styleIndex] + rowGaps[styleIndex]), rowHeight, rowHeights[styleIndex]))
		    {
			// Tapping the selected row confirms it; tapping another row only selects it.
			if (selected == visibleIndices[row])
			{
			    TouchInput.confirmPressed = true;
			}
			else
			{
			    setSelection(visibleIndices[row]);
			    if (playSoundOnMove)
			    {
				SoundFx.play((byte) 37);
			    }
			}
                    }
                }
                // The arrows are touch targets only when the list wraps.
                if (wrapping)
                {
		    if (TouchInput.isPressed(valueX, valueY, getItemWidth(), getItemHeight()))
		    {
			TouchInput.downPressed = true;
                    }
		    if (TouchInput.isPressed(labelX, labelY, getItemWidth(), getItemHeight()))
		    {
			TouchInput.upPressed = true;
                    }
                }
                break;

	    case 4:
            case 5:
	    case 6:
                // Text panels use the held flags, so updateScroll keeps scrolling while a finger
                // stays on an arrow.
                if (TouchInput.isHeld(valueX, valueY, getItemWidth(), getItemHeight()))
                {
		    TouchInput.downHeld = true;
                }
		if (TouchInput.isHeld(labelX, labelY, getItemWidth(), getItemHeight()))
                {
		    TouchInput.upHeld = true;
                }
                break;

	    default:
		break;
	}
	// Advances every animation in each loaded set by the elapsed frame time.
	if (animsA != null)
	{
            for (int i = 0; i < sprite3Ids.length; i++)
            {
		animFrame[i] = animsA[i].advance(animFrame[i], GameEngine.frameTime);
            }
	}
        if (animsB != null)
        {
            for (int i = 0; i < sprite4Ids.length; i++)
            {
		animFrameB[i] = animsB[i].advance(animFrameB[i], GameEngine.frameTime);
            }
        }
	// Branches that break instead of returning still run the cancel check and type navigation
	// below in the same frame.
	if (TouchInput.selectPressed || TouchInput.confirmPressed)
	{
	    switch (currentScreen)
	    {
		case 8:
		    SDKMIDlet.a();
		    return;

		// Turns sound off, resets the mode and pause flag, restarts music, then goes back.
		case 9:
		    SoundPlayer.stopAll();
		    Settings.setSoundEnabled(false);
		    GameMode.setMode(0);
		    GameEngine.setPausedFlag(false);
		    SoundPlayer.playMusic();
		    popState();
		    return;

		case 10:
                    GameEngine.loadLevel(selected);
		    popState();
		    return;

		case 11:
                    GameEngine.loadLevel(selected);
		    SoundPlayer.playMusic();
                    GameEngine.changeState(5);
                    return;

		case 12:
		    GameEngine.setDisplayMode(selected);
                    if (selected == 2)
		    {
			SoundFx.play((byte) 38);
		    }
                    else if (selected == 0)
		    {
			// Value 0 stops all effects, waits 250 ms, then stops effect 5.
			SoundFx.stopAll();
			try
			{
			    Thread.sleep(250L);
			}
			catch (Exception ex)
			{
			}
			SoundFx.stop((byte) 5);
		    }
                    popState();
                    return;

                case 13:
                    // Music restarts only when the value changes. The engine then goes to state 7
                    // or state 9, depending on getActive.
                    if (selected != GameEngine.getDisplayMode())
                    {
			GameEngine.setDisplayMode(selected);
			SoundPlayer.playMusic();
                    }
                    if (selected == 2)
		    {
			SoundFx.play((byte) 38);
		    }
                    else if (selected == 0)
		    {
			SoundFx.stop((byte) 13);
		    }
		    GameEngine.setMenuState(1);
		    if (GameEngine.getActive())
		    {
			GameEngine.changeState(7);
			return;
		    }
		    GameEngine.changeState(9);
		    return;

                case 14:
                case 28:
		    GameEngine.setMenuState(selected);
                    if (selected == 0)
                    {
                        GameEngine.playSound(100);
                    }
                    popState();
                    return;

		case 15:
		    if (selected != GameEngine.getMenuState())
		    {
			GameEngine.setMenuState(selected);
			SoundPlayer.playMusic();
		    }
		    if (selected == 0)
		    {
			GameEngine.playSound(100);
		    }
		    if (GameEngine.getActive())
			GameEngine.changeState(7);
                    else
			GameEngine.changeState(9);
		    break;

                case 16:
                    GameEngine.setDifficulty(selected);
                    popState();
                    return;

		case 17:
		    if (selected != GameEngine.getDifficulty())
		    {
                        GameEngine.setDifficulty(selected);
			SoundPlayer.playMusic();
                    }
		    GameEngine.changeState(8);
                    break;

		case 18:
		    GameEngine.setSelectedItem(selected);
		    popState();
		    return;

		case 19:
		    GameEngine.setSelectedItem(selected);
		    GameEngine.setActive(false);
		    SoundPlayer.playMusic();
		    GameEngine.changeState(9);
                    break;

		case 21:
		    GameEngine.changeState(11);
		    return;

		case 25:
		    SoundPlayer.playMusic();
		    GameMode.reset();
		    GameMode.clearProgress();
		    GameEngine.changeState(9);
		    break;

		case 27:
		    GameEngine.setDisplayMode(selected);
		    if (selected == 2)
		    {
			SoundFx.play((byte) 38);
		    }
		    else if (selected == 0)
		    {
			SoundFx.stop((byte) 13);
		    }
		    popState();
		    break;

                default:
                    // Navigation lists open the chosen entry's target and push the current screen
                    // first, so cancel can return; type 0 also plays effect 38.
                    if (clearState == 0)
                    {
			SoundFx.play((byte) 38);
			pushState(currentScreen);
			openScreen(optionIds[selected]);
                        return;
                    }

                    if (clearState == 1)
                    {
			pushState(currentScreen);
			openScreen(optionIds[selected]);
                    }
                    break;
            }
        }
	if (TouchInput.cancelPressed)
	{
	    switch (currentScreen)
	    {
		case 1:
		    SoundPlayer.playMusic();
		    popState();
		    break;

		// Cancel does nothing on the table that highlights a new entry.
		case 7:
		    break;

		case 21:
		    Settings.setSoundEnabled(false);
		    GameMode.setMode(0);
		    SoundPlayer.playMusic();
		    GameEngine.changeState(11);
		    break;

                default:
		    // Return when going back succeeded, so the arrow handling below does not act on the
		    // reopened menu.
		    if (popState())
		    {
			return;
                    }
		    break;
	    }
	}
	switch (clearState)
	{
            case 0:
            case 3:
                // Types 0 and 3 play a sound on each move; types 1 and 2 move silently.
                if (TouchInput.downPressed)
                {
		    setSelection(selected + 1);
                    if (playSoundOnMove)
		    {
			SoundFx.play((byte) 37);
		    }
                }
                if (TouchInput.upPressed)
                {
                    setSelection(selected - 1);
                    if (playSoundOnMove)
			SoundFx.play((byte) 37);
                }
		updateCursorFlags();
                break;

            case 1:
            case 2:
                if (TouchInput.downPressed)
                {
                    setSelection(selected + 1);
                }
                if (TouchInput.upPressed)
                {
                    setSelection(selected - 1);
                }
                updateCursorFlags();
                break;

	    case 4:
            case 5:
	    case 6:
                updateScroll();
                break;

	    case 7:
		// The highlighted table is left only by confirm or select, which reopens the main menu;
		// the view-only table is left through cancel.
		if (mode != -1)
                {
		    toggleState = !toggleState;
		    if (!TouchInput.selectPressed && !TouchInput.confirmPressed)
                    {
			break;
                    }
		    openScreen(0);
                }
		break;

	    default:
		break;
        }
	Panel.setState(cursorKind, cursorFrame);
    }

    /**
     * Updates the arrow flags of a list menu.
     */
    private static void updateCursorFlags()
    {
	// A list that does not wrap shows every row, so arrows appear only when it wraps.
	canGoDown = wrapping;
	canGoUp = wrapping;
	downArrowHeld = canGoDown && TouchInput.downHeld;
	upArrowHeld = canGoUp && TouchInput.upHeld;
    }

    /**
     * The index lookup
     *
     * @param screen The screen id to find.
     * @return The index of the screen or 0 if not found.
     */
    public static int findIndex(int screen)
    {
	// Linear search for the option leading to screen; returns 0 when none matches. Needs optionIds
	// when itemCount is above 0.
	for (int index = 0; index < itemCount; index++)
	{
	    if (optionIds[index] == screen)
	    {
		return index;
	    }
	}
	return 0;
    }

    /**
     * Sets the selected option.
     * @param index The new selection.
     */
    public static void setSelection(int index)
    {
        // Out-of-range values wrap: itemCount or more goes to 0, and negative goes to the last
        // item. With 5 items and wrapping, selecting 0 shows rows 4, 0, 1.
        selected = index;
        if (index >= itemCount)
        {
	    selected = 0;
        }
        if (selected < 0)
        {
	    selected = itemCount - 1;
        }
        if (wrapping)
        {
	    visibleIndices[0] = selected > 0 ? selected - 1 : itemCount - 1;
	    visibleIndices[1] = selected;
	    visibleIndices[2] = selected < itemCount - 1 ? selected + 1 : 0;
	    return;
        }
        for (int row = 0; row < itemCount; row++)
        {
	    visibleIndices[row] = row;
        }
    }

    /**
     * Renders the menu
     */
    public static void render()
    {
        // Decorated menus tile animation 0 over the whole screen, then repeat animation 1 across
        // the top.
        if (playSoundOnMove)
        {
            for (int x = 0; x < GameEngine.screenWidth; x += animWidths[0])
            {
                for (int y = 0; y < GameEngine.screenHeight; y += animHeights[0])
                {
		    drawAnim(0, x, y);
                }
            }
        }
        if (playSoundOnMove)
        {
	    for (int x = 0; x <= GameEngine.screenWidth; x += animWidths[1])
            {
		drawAnim(1, x, 0);
            }
        }
	// Styles 0 and 1 draw the arrows with set A; styles 2 and 3 draw them with icon set B.
	switch (styleIndex)
	{
            case 0:
            case 1:
		drawSelectors(canGoUp, upArrowHeld, canGoDown, downArrowHeld, labelX, labelY, valueX, valueY, false);
                break;

            case 2:
            case 3:
		drawSelectors(canGoUp, upArrowHeld, canGoDown, downArrowHeld, labelX, labelY, valueX, valueY, true);
                break;

	    default:
		break;
	}
	GameEngine.showResource((byte) 4);
	TextRenderer.drawText(titleText, GameEngine.screenWidth / 2, titleY, 17);
	switch (clearState)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int row = 0; row < visibleIndices.length; row++)
                {
		    int x = rowPadding;
		    int y = listStartY + row * (rowHeights[styleIndex] + rowGaps[styleIndex]);
		    int width = rowHeight;
		    int height = rowHeights[styleIndex];
		    Sprite label = items[visibleIndices[row]];
		    int labelWidth = itemWidths[visibleIndices[row]];
		    boolean isSelected = selected == visibleIndices[row];
		    int colour = -1;
		    // An entry leading to screen 20 always uses text resource 6, whether selected or not.
		    if (optionIds != null && optionIds[visibleIndices[row]] == 20)
		    {
			colour = 6;
		    }
		    if (styleIndex == 0)
		    {
			// Framed row with shaded borders and corner sprites
			drawAnim(11, x, y);
			// The row's four edges are filled in four colours, each animHeights[3] pixels thick
			// and inset by that amount at the corners.
			GameEngine.currentGraphics.setColor(789000);
			GameEngine.currentGraphics.fillRect(x + animHeights[3], y, width - 2 * animHeights[3], animHeights[3]);
			GameEngine.currentGraphics.setColor(10920337);
			GameEngine.currentGraphics.fillRect(x + animHeights[3], y + height - animHeights[3], width - 2 * animHeights[3], animHeights[3]);
			GameEngine.currentGraphics.setColor(1842466);
			GameEngine.currentGraphics.fillRect(x, y + animHeights[3], animHeights[3], height - 2 * animHeights[3]);
			GameEngine.currentGraphics.setColor(13618372);
			GameEngine.currentGraphics.fillRect(x + width - animHeights[3], y + animHeights[3], animHeights[3], height - 2 * animHeights[3]);
			// Corner animations 2 to 5 are placed at the row's corners, adjusted by their own
			// offsets and sizes.
			animsA[2].draw(animFrame[2], imagesA[spriteIndexMap[2]], x - animOffsetX[2], y - animOffsetY[2], 0);
			animsA[3].draw(animFrame[3], imagesA[spriteIndexMap[3]], x - animOffsetX[3] + width - animWidths[3], y - animOffsetY[3], 0);
			animsA[4].draw(animFrame[4], imagesA[spriteIndexMap[4]], x - animOffsetX[4], y - animOffsetY[4] + height - animHeights[4], 0);
			animsA[5].draw(animFrame[5], imagesA[spriteIndexMap[5]], x - animOffsetX[5] + width - animWidths[5], y - animOffsetY[5] + height - animHeights[5], 0);
		    }
		    else if (isSelected)
		    {
			// The selected row gets a marker on each side of its label, iconGap pixels away:
			// animation 6 for style 1, icon 0 for styles 2 and 3.
			if (styleIndex != 2 && styleIndex != 3)
			{
			    drawAnim(6, x + width / 2 - labelWidth / 2 - iconGap - animWidths[6], y + height / 2 - animHeights[6] / 2);
			    drawAnim(6, x + width / 2 + labelWidth / 2 + iconGap, y + height / 2 - animHeights[6] / 2);
			}
			else
			{
			    drawIcon(0, x + width / 2 - labelWidth / 2 - iconGap - animWidths[6], y + height / 2 - animHeights[6] / 2);
			    drawIcon(0, x + width / 2 + labelWidth / 2 + iconGap, y + height / 2 - animHeights[6] / 2);
			}
		    }
		    if (colour != -1)
			GameEngine.showResource((byte) colour);
		    else if (isSelected)
			GameEngine.showResource((byte) 5);
		    else
			GameEngine.showResource((byte) 4);
		    // The label is centred by its cached width and half the line height, with anchor 20.
		    TextRenderer.drawText(label, x + width / 2 - labelWidth / 2, y + height / 2 - TextRenderer.getLineHeight() / 2, 20);
                }
		return;

	    case 4:
	    case 5:
	    case 6:
                GameEngine.showResource((byte) 4);
		// Draws the wrapped text from line scrollStep, with at most maxVisibleRows lines.
		TextRenderer.drawText(panelText, scrollWidths, scrollStep, Math.min(scrollWidths[0], maxVisibleRows), panelX, panelY, panelStyle);
		return;

	    case 7:
	    {
		GameEngine.showResource((byte) 4);
		int y = listStartYPixels;
		for (int row = 0; row < listRowCount; row++)
		{
		    // The row matching mode switches to resource 5; the rest use resource 4.
		    if (mode == row)
		    {
			GameEngine.showResource((byte) 5);
		    }
		    else
		    {
			GameEngine.showResource((byte) 4);
		    }
		    TextRenderer.drawText(choiceNumbers[row], listLeft, y, 24);
		    TextRenderer.drawText(choiceLabels[row], listLeft, y, 20);
		    TextRenderer.drawText(choiceValues[row], listRight, y, 24);
		    y += charSpacing + spaceBetween;
		}
		break;
	    }

	    default:
		break;
        }
    }

    /**
     * Gets the arrow width.
     * @return the arrow sprite width.
     */
    public static int getItemWidth()
    {
	// Reports the size of icon set B's arrow once loadIcons has measured it, else animation 7 of
	// set A.
	if (animWidthsB == null)
	{
	    return animWidths[7];
	}
	else
	{
	    return animWidthsB[1];
	}
    }

    /**
     * Gets the arrow height.
     * @return The arrow sprite height.
     */
    public static int getItemHeight()
    {
	if (animHeightsB == null)
	{
	    return animHeights[7];
	}
	else
	{
	    return animHeightsB[1];
	}
    }

    /**
     * The positions of the up and down arrows.
     */
    private static int labelX, labelY, valueX, valueY;

    /**
     * Draws the scroll arrows.
     */
    public static void drawSelectors(boolean upVisible, boolean upHeld, boolean downVisible, boolean downHeld, int upX, int upY, int downX, int downY, boolean useIcons)
    {
	// Up uses icon 2 or animation 8 when held, else icon 1 or animation 7; down uses icon 4 or
	// animation 10 when held, else icon 3 or animation 9.
	if (upVisible)
	{
	    if (upHeld)
	    {
		if (useIcons)
		{
		    drawIcon(2, upX, upY);
		}
		else
		{
		    drawAnim(8, upX, upY);
		}
	    }
	    else if (useIcons)
	    {
		drawIcon(1, upX, upY);
	    }
	    else
	    {
		drawAnim(7, upX, upY);
	    }
	}
	if (downVisible)
	{
	    if (downHeld)
	    {
		if (useIcons)
		{
		    drawIcon(4, downX, downY);
		    return;
		}
		drawAnim(10, downX, downY);
		return;
	    }
	    if (useIcons)
	    {
		drawIcon(3, downX, downY);
		return;
	    }
	    drawAnim(9, downX, downY);
	}
    }

    /**
     * Panel scroll state set by setupMenu: the first shown line, the largest start, the line limit
     * and the time since the last step.
     */
    private static int scrollStep, scrollMax, maxVisibleRows, scrollAccumulator;
    private static short[] scrollWidths;
    private static Sprite panelText;
    private static int panelX, panelY, panelWidth, panelHeight, visibleRows, panelStyle;

    /**
     * Updates the scroll position.
     */
    private static void updateScroll()
    {
	// Steps at most one line per period over 100 ms of accumulated frame time, and only while an
	// arrow is held. scrollStep stays between 1 and scrollMax.
	scrollAccumulator += GameEngine.frameTime;
	upArrowHeld = TouchInput.upHeld;
	downArrowHeld = TouchInput.downHeld;
	if (scrollAccumulator > 100)
	{
	    if (downArrowHeld)
	    {
		if (scrollStep < scrollMax)
		{
		    scrollStep++;
		}
		scrollAccumulator = 1;
	    }
	    if (upArrowHeld)
	    {
		if (scrollStep > 1)
		{
		    scrollStep--;
		}
		scrollAccumulator = 0;
	    }
        }
	// The arrows show only when there is text beyond the view in that direction.
	canGoUp = scrollStep > 1;
	canGoDown = scrollStep < scrollMax;
    }
}
