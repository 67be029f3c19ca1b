/*
 * A level-select map screen: initialize loads sprite sheets and tile animations, lays the
 * LevelTable nodes out on a pixel grid, and places the map, label and preview. update runs once
 * per frame as a three-mode state machine (browsing, random shuffle, launching) driven by input
 * and Clock.frameDelta. render draws the tiled background, title, highlight box, node icons, label
 * and preview from the same shared static state. initialize must run before update or render, and
 * release nulls the loaded graphics.
 */
package unnamed;

public final class GameScreen {

  private static int launchTimer;
  private static int mode;
  private static int highlightColor;
  private static boolean gameOver;
  public static boolean dismissed;
  private static byte targetNode;
  private static byte shuffleNode;
  private static int shuffleTimer;
  /**
   * Values handed to SlotBar.setSlots at the end of every update: 1 and 4 while browsing, 0 and 0
   * while shuffling or launching.
   */
  private static byte leftSlot;
  private static byte rightSlot;
  private static int mapWidth;
  private static int mapHeight;
  private static MarkupString nodeLabel;
  private static int labelY;
  private static int previewX;
  private static int previewY;
  private static Sprite previewSprite;
  private static AnimFrame previewAnim;
  private static AnimFrame idleAnim;
  private static AnimFrame completeAnim;
  private static int previewFrame;
  private static int hoverTimer;
  private static boolean previewLoaded;
  private static final int[] SPRITE_IDS = {167772258, 167772255, 167772257};
  private static Sprite[] sprites;
  private static final int[] TILE_ANIM_IDS = {167772189, 167772167, 167772168, 167772184};
  /**
   * Maps each tile animation to the sprite sheet it draws from: tile 0 uses sheet 0, tiles 1 and 2
   * use sheet 1, and tile 3 uses sheet 2.
   */
  private static final int[] TILE_SPRITE_INDEX = {0, 1, 1, 2};
  private static AnimFrame[] tileAnims;
  private static AnimFrame[] nodeAnims;
  private static int nodeSize;
  private static int nodeSpacing;
  private static int[] nodeFrames;
  private static int[] tileWidths;
  private static int[] tileHeights;
  private static int[] tileFrames;
  private static int titleY;
  private static MarkupString title;
  private static byte currentNode;
  private static int mapX;
  private static int mapY;

  public static void initialize()
  {
    titleY = 1;
    title = CharWriter.loadText(24, null);
    // If any load throws, the remaining entries stay null and setup carries on with the layout
    // below.
    try
    {
      sprites = new Sprite[SPRITE_IDS.length];
      for (int i = 0; i < SPRITE_IDS.length; i++) {
        if (i == 2) {
          sprites[i] = ResourceReader.loadModel(SPRITE_IDS[i], 167772252, (byte)0, false, false);
        }
        else {
          sprites[i] = ResourceReader.loadModel(SPRITE_IDS[i]);
        }
      }

      tileAnims = new AnimFrame[TILE_ANIM_IDS.length];
      tileFrames = new int[TILE_ANIM_IDS.length];
      tileWidths = new int[TILE_ANIM_IDS.length];
      tileHeights = new int[TILE_ANIM_IDS.length];
      for (int i = 0; i < TILE_ANIM_IDS.length; i++) {
        tileAnims[i] = AnimFrame.readFrame(TILE_ANIM_IDS[i], 1);

        tileFrames[i] = 1;

        tileWidths[i] = tileAnims[i].getWidth(sprites[TILE_SPRITE_INDEX[i]]);
        tileHeights[i] = tileAnims[i].getHeight(sprites[TILE_SPRITE_INDEX[i]]);
      }

      nodeAnims = new AnimFrame[GameData.nodeIconIds.length];
      nodeFrames = new int[GameData.nodeIconIds.length];

      // The grid pitch is nodeSize plus nodeSpacing, so a tile-1 width of 24 gives 44 pixels
      // between node origins.
      nodeSize = tileWidths[1];
      nodeSpacing = 20;

      for (int i = 0; i < GameData.nodeIconIds.length; i++) {
        nodeAnims[i] = AnimFrame.readFrame(GameData.nodeIconIds[i], 1);

        nodeFrames[i] = 1;
      }
    }
    catch (Exception localException)
    {
    }

    gameOver = false;
    dismissed = false;
    previewLoaded = false;
    hoverTimer = 0;

    setMode(0);
    setCurrentNode((byte)0);

    // The map extent is the furthest scaled column and row plus one node; with a pitch of 44 and a
    // largest column of 3, the width is 132 + 24 = 156.
    int width = 0;
    int height = 0;
    for (int i = 0; i < LevelTable.nodes.length; i++) {
      width = Math.max(width, scaleCoord(LevelTable.nodes[i][2]));
      height = Math.max(height, scaleCoord(LevelTable.nodes[i][3]));
    }

    mapWidth = (width + nodeSize);
    mapHeight = (height + nodeSize);

    // Right-aligns the map with a 16-pixel margin and centres it vertically between the title and
    // the slot bar.
    mapX = (Clock.screenWidth - mapWidth - 16);
    mapY = (titleY + (Clock.screenHeight - SlotBar.getWidth() - titleY - mapHeight) / 2);

    Clock.selectFont((byte)4);
    // The label sits one line height above the slot bar, in the font selected just before.
    labelY = (Clock.screenHeight - SlotBar.getWidth() - CharWriter.getLineHeight());
    previewX = (mapX / 2);
    previewY = (mapY + mapHeight);

    ResourceReader.clearCache();
  }

  // Picks a random unlocked node other than the current one
  private static byte pickRandomNode() {
    // The loop ends only when the draw is unlocked and differs from currentNode, so it needs at
    // least one other unlocked node.
    int attempts = 0;
    byte node;
    do {
      node = (byte)Random.range(0, LevelTable.nodes.length - 1);
    } while ((!isNodeUnlocked(node)) || (currentNode == node));
    return node;
  }

  // 0: choosing a node, 1: random selection running, 2: level chosen
  private static void setMode(int newMode) {
    // Every mode starts from the browsing slot values; modes 1 and 2 then clear both slots.
    mode = newMode;
    leftSlot = 1;
    rightSlot = 4;

    switch (mode) {
    case 0:
      highlightColor = 16711680;
      return;
    case 1:
      highlightColor = 16711680;
      // The shuffle starts on one random node and settles on a separately drawn target once its
      // timer runs out.
      shuffleNode = pickRandomNode();
      targetNode = pickRandomNode();

      setCurrentNode(shuffleNode);

      leftSlot = 0;
      rightSlot = 0;

      shuffleTimer = 0;
      return;
    case 2:
      highlightColor = 16777215;

      launchTimer = 0;

      leftSlot = 0;
      rightSlot = 0;
      break;
    }
  }

  private static void drawTile(int index, int x, int y) {
    tileAnims[index].drawFrame(tileFrames[index], sprites[TILE_SPRITE_INDEX[index]], x, y, 0);
  }

  private static void setCurrentNode(byte node) {
    currentNode = node;
    leftSlot = 1;
    rightSlot = 4;

    // Changing the node drops the loaded preview and restarts the hover delay, so a preview loads
    // only after the cursor rests.
    previewLoaded = false;
    hoverTimer = 0;

    if (isNodeUnlocked(node)) {
      nodeLabel = CharWriter.loadText(GameData.levelNameIds[LevelTable.nodes[currentNode][0]], null);
      return;
    }
    // Locked nodes show an empty label, and a locked node of type 1 also clears the left slot.
    nodeLabel = new MarkupString("");
    if (LevelTable.nodes[node][1] == 1)
      leftSlot = 0;
  }

  public static void release()
  {
    tileAnims = null;
    sprites = null;
    nodeAnims = null;
    previewSprite = null;
    previewAnim = null;
    idleAnim = null;
    completeAnim = null;
  }

  private static int scaleCoord(byte coord)
  {
    // Turns a grid coordinate into pixels relative to the map origin; with a pitch of 44,
    // coordinate 2 gives 88.
    return coord * (nodeSize + nodeSpacing);
  }

  private static void loadLevel(int levelIndex)
  {
    try {
      hoverTimer = 0;

      // previewLoaded becomes true only if the sprite and both animations load without throwing.
      previewSprite = ResourceReader.loadModel(GameData.levelSpriteIds[levelIndex]);

      // Index 66 of the level's animation list is the animation played on confirm, and index 0 is
      // the idle animation shown while hovering.
      completeAnim = AnimFrame.readFrame(GameData.levelAnimIds[levelIndex][66], 0);
      idleAnim = AnimFrame.readFrame(GameData.levelAnimIds[levelIndex][0], 1);

      previewLoaded = true;
    }
    catch (Exception localException)
    {
    }

    ResourceReader.clearCache();
  }
  private static void switchToCompleteAnim() {
    previewAnim = completeAnim;
    previewFrame = 1;
  }

  private static boolean isNodeUnlocked(byte node) {
    boolean unlocked = false;

    // Type 0 nodes are always open, and type 1 only when Clock.hasFullAccess is true; any other
    // type counts as locked.
    if ((LevelTable.nodes[node][1] == 0) || ((LevelTable.nodes[node][1] == 1) && (Clock.hasFullAccess())))
      unlocked = true;
    return unlocked;
  }

  public static void update()
  {
    // Hit boxes extend 5 pixels around each node. Clicking the already selected node sets
    // jumpHeld, so the confirm branch below fires in the same frame.
    for (byte i = 0; mode == 0 && i < LevelTable.nodes.length; i = (byte)(i + 1)) {
      if (InputState.isClickIn(scaleCoord(LevelTable.nodes[i][2]) + mapX - 5, scaleCoord(LevelTable.nodes[i][3]) + mapY - 5, nodeSize + 10, nodeSize + 10))
      {
        // Clicking the selected node again confirms it
        if (currentNode == i)
          InputState.jumpHeld = true;
        else {
          setCurrentNode(i);
        }

      }

    }

    switch (mode) {
    case 0:
      if (InputState.leftHeld) {
        // Columns 4 to 7 of a node row hold the neighbour reached by left, right, up and down.
        setCurrentNode(LevelTable.nodes[currentNode][4]);
      }

      if (InputState.rightHeld) {
        setCurrentNode(LevelTable.nodes[currentNode][5]);
      }

      if (InputState.upHeld) {
        setCurrentNode(LevelTable.nodes[currentNode][6]);
      }

      if (InputState.downHeld) {
        setCurrentNode(LevelTable.nodes[currentNode][7]);
      }

      if (InputState.menuHeld) {
        dismissed = true;
      }

      if (InputState.jumpHeld|InputState.fireHeld) {
        // Confirming a type 2 node starts the random shuffle. A locked type 0 or 1 node breaks out
        // and falls through to the hover logic.
        switch (LevelTable.nodes[currentNode][1]) {
        case 0:
        case 1:
          if (isNodeUnlocked(currentNode)) {
            MusicPlayer.play(GameData.musicIds[getCurrentLevelId()]);

            setMode(2);

            if (!previewLoaded) {
              loadLevel(LevelTable.nodes[currentNode][0]);
            }
            switchToCompleteAnim();
            return;
          }
          break;
        case 2:
          setMode(1);
          return;
        }
      }

      // Load the preview once the selection has rested for a while
      hoverTimer += Clock.frameDelta;
      // Locked nodes reset the timer, so they never load a preview.
      if ((!previewLoaded) && (hoverTimer > 700))
      {
        if (isNodeUnlocked(currentNode))
        {
          loadLevel(LevelTable.nodes[currentNode][0]);

          previewAnim = idleAnim;
          previewFrame = 1;
        } else {
          hoverTimer = 0;
        }
      }break;
    case 1:
      shuffleTimer += Clock.frameDelta;
      // Until the accumulated delta passes 1000, each frame shows a fresh random node; after that
      // the selection lands on targetNode and launches like a normal confirm.
      if (shuffleTimer > 1000)
      {
        setCurrentNode(targetNode);

        MusicPlayer.play(GameData.musicIds[getCurrentLevelId()]);

        setMode(2);
        if (!previewLoaded) {
          loadLevel(LevelTable.nodes[currentNode][0]);
        }
        switchToCompleteAnim();

      }
      else
      {
        setCurrentNode(shuffleNode = pickRandomNode());
      }
      break;
    case 2:
      launchTimer += Clock.frameDelta;
      // Swapping the two colours every frame makes the highlight box blink during the launch.
      highlightColor = (highlightColor == 16711680 ? 16777215 : 16711680);

      // The screen finishes once launchTimer runs more than 1000 ahead of the music player's
      // elapsed count, which is then reset.
      if (launchTimer - MusicPlayer.getElapsed() > 1000) {
        MusicPlayer.resetElapsed();
        gameOver = true;
      }
    }
    if (previewLoaded) {
      previewFrame = previewAnim.resolveFrame(previewFrame, Clock.frameDelta);
    }

    SlotBar.setSlots(leftSlot, rightSlot);
  }

  public static void render()
  {
    // Tile 3 fills the whole screen, and tile 0 then runs as a strip along the top edge; the <=
    // draws one extra column.
    for (int x = 0; x < Clock.screenWidth; x += tileWidths[3]) {
      for (int y = 0; y < Clock.screenHeight; y += tileHeights[3]) {
        drawTile(3, x, y);
      }
    }
    for (int x = 0; x <= Clock.screenWidth; x += tileWidths[0]) {
      drawTile(0, x, 0);
    }

    Clock.selectFont((byte)4);

    CharWriter.drawText(title, Clock.screenWidth / 2, titleY, 17);

    byte i = currentNode;

    Clock.graphics.setColor(highlightColor);
    // The highlight box uses the same 5-pixel-padded rectangle as the click hit test.
    Clock.graphics.drawRect(scaleCoord(LevelTable.nodes[i][2]) + mapX - 5, scaleCoord(LevelTable.nodes[i][3]) + mapY - 5, nodeSize + 10, nodeSize + 10);

    for (i = 0; i < LevelTable.nodes.length; i = (byte)(i + 1)) {
      byte node = LevelTable.nodes[i][0];
      // Unlocked nodes draw their level icon, indexed by level id; locked nodes draw tile 1 or
      // tile 2 according to their type.
      byte icon = isNodeUnlocked(i) ? 0 : LevelTable.nodes[i][1];
      int fx = scaleCoord(LevelTable.nodes[i][2]) + mapX;
      int fy = scaleCoord(LevelTable.nodes[i][3]) + mapY;
      int imgIdx = 1;
      switch (icon) {
      case 0:
        nodeAnims[node].drawFrame(nodeFrames[node], sprites[imgIdx], fx, fy, 0);

        break;
      case 1:
        // Lock tiles take their frame from nodeFrames rather than tileFrames.
        tileAnims[1].drawFrame(nodeFrames[1], sprites[imgIdx], fx, fy, 0);

        break;
      case 2:
        tileAnims[2].drawFrame(nodeFrames[2], sprites[imgIdx], fx, fy, 0);
      }
    }

    Clock.selectFont((byte)4);

    CharWriter.drawText(nodeLabel, Clock.screenWidth / 2, labelY, 17);

    if (previewLoaded)
      previewAnim.drawFrame(previewFrame, previewSprite, previewX, previewY, 0);
  }

  public static boolean isGameOver() {
    return gameOver;
  }

  public static boolean isDismissed() {
    return dismissed;
  }

  public static int getCurrentLevelId() {
    // Column 0 of a node row is the level index used for the level's music, name, sprite and
    // animations.
    return LevelTable.nodes[currentNode][0];
  }
}
