/*
 * Runs a single static screen that lets the player pick one row of a grid map, animates that
 * choice, then scrolls through the chosen row's cells. loadAssets must run before loadMap, because
 * loadMap and all drawing read the widths and heights it measures. loadMap must run before
 * setState(0), which sizes the revealed flags from the map. update advances a state machine: 0
 * picks a row, 1 sweeps a highlight along it, 2 slides every row so the chosen one is centred, 3
 * moves the grid down and then enters 5, while 4 and 5 scroll the chosen track. render draws
 * whatever view the current state needs, and callers poll isRedrawNeeded to learn when an
 * animation ended or fire or jump skipped it.
 */
package unnamed;

public final class SaveSession {
  private static int state;
  private static byte layer;
  private static byte layerArg;
  /**
   * Each row holds a label id at index 0, followed by its cells; drawTrack reads a cell as -1, -2
   * or a non-negative label index.
   */
  private static int[][] map;
  private static int[] rowWidths;
  private static int gap;
  private static int[] rowX;
  private static int mapHeight;
  private static int maxRowWidth;
  private static int[] rowHeights;
  private static MarkupString titleLabel;
  private static MarkupString selectionLabel;
  private static int selectedRow;
  private static int titleY;
  private static int offsetY;
  private static int scrollLimit;
  /**
   * Offset passed to drawTrack: the vertical scroll position in state 5, and the downward shift of
   * the cursor label in state 4.
   */
  private static int scrollTarget;
  private static int columnIndex;
  private static int startY;
  private static int endY;
  private static int duration;
  private static int elapsed;
  private static int elapsedTicks;
  private static int pauseTicks;
  private static int startOffset;
  private static int tick;
  private static int slideDistance;
  private static int delayTicks;
  private static int expandTicks;
  private static int slideOffset;
  /**
   * One flag per row piece: index 0 for the base drawn with animation 7, then one per cell; render
   * uses sheet 4 for set flags and sheet 3 otherwise.
   */
  private static boolean[][] revealed;
  private static int revealEnd;
  private static int revealStart;
  /**
   * Set when the current animation ends or fire or jump skips it; setState always clears it.
   */
  private static boolean redraw;
  private static final int[] rowColors = new int[]{167772258, 167772255, 167772261, 167772259, 167772259, 167772253, 167772254};
  private static Sprite[] images;
  private static final int[] imageIds = new int[]{167772189, 167772167, 167772167, 167772179, 167772180, 167772182, 167772183, 167772190, 167772191, 167772160, 167772161};
  /**
   * Maps each entry of imageIds to the slot of images whose sheet it draws on.
   */
  private static final int[] imageIndices = new int[]{0, 1, 1, 2, 2, 3, 3, 3, 3, 5, 6};
  private static AnimFrame[] animations;
  private static AnimFrame[] labelAnimations;
  private static int labelWidth;
  private static int[] labelFrames;
  private static int[] widths;
  private static int[] heights;
  private static int[] frames;
  private static int scrollX;
  /**
   * Animation index drawn above the selected row: 3 while choosing, 4 once the choice is
   * confirmed.
   */
  private static int phase;
  private static boolean running;

  public static boolean isRunning() {
    return running;
  }

  /**
   * Stopping also resets the column to 0.
   */
  public static void setRunning(boolean value) {
    running = value;
    if (!value) {
      columnIndex = 0;
    }
  }

  /**
   * Measures every animation against its sheet so that loadMap and drawing can use widths and
   * heights. Any exception ends loading early and leaves later entries null. The cache is cleared
   * either way.
   */
  public static void loadAssets() {
    Screen.updateCameraBounds(0, 40, 0, 40);
    Screen.loadResource((byte)1);
    Layers.loadSetWithMode((byte)4, 1);
    Camera.snapToTarget();
    titleY = 1;
    try {
      images = new Sprite[rowColors.length];
      for(int idx = 0; idx < rowColors.length; ++idx) {
        // Slot 4 is loaded as an image with mode 2; every other slot is loaded as a model.
        if (idx == 4) {
          images[idx] = ImageLoader.loadImage(rowColors[idx], (byte)2);
        } else {
          images[idx] = ImageLoader.loadModel(rowColors[idx]);
        }
      }

      animations = new AnimFrame[imageIds.length];
      frames = new int[imageIds.length];
      widths = new int[imageIds.length];
      heights = new int[imageIds.length];
      for(int idx = 0; idx < imageIds.length; ++idx) {
        animations[idx] = AnimFrame.readFrame(imageIds[idx], 1);
        frames[idx] = 1;
        widths[idx] = animations[idx].getWidth(images[imageIndices[idx]]);
        heights[idx] = animations[idx].getHeight(images[imageIndices[idx]]);
      }

      labelAnimations = new AnimFrame[LabelTable.labelIds.length];
      labelFrames = new int[LabelTable.labelIds.length];
      // Labels draw on sheet 1, as animation 1 does, so its width sets where drawTrack places the
      // cursor label.
      labelWidth = widths[1];
      for(int idx = 0; idx < LabelTable.labelIds.length; ++idx) {
        labelAnimations[idx] = AnimFrame.readFrame(LabelTable.labelIds[idx], 1);
        labelFrames[idx] = 1;
      }
    } catch (Exception ignored) {
    }

    ImageLoader.clearCache();
  }

  public static void setScrollX(int value) {
    scrollX = value;
  }

  public static int getScrollX() {
    return scrollX;
  }

  public static void unload() {
    images = null;
    animations = null;
    labelAnimations = null;
    Screen.clearResource((byte)1);
    Layers.reset();
    Screen.updateCameraBounds(200, 40, 200, 40);
  }

  public static int[][] getMap() {
    return map;
  }

  public static void setMap(int[][] newMap) {
    map = newMap;
  }

  public static void loadMap(int[][] newMap) {
    map = newMap;
    rowWidths = new int[newMap.length];
    rowHeights = new int[newMap.length];
    rowX = new int[newMap.length];
    maxRowWidth = 0;
    // Spreads the rows left to right with equal gaps. For example, scrollSpanX 240, widths[8] 40
    // and three rows give gap (240 - 120) / 4 = 30, so rowX is 30, then 60 + widths[7], and so on.
    gap = (Screen.scrollSpanX - widths[8] * map.length) / (map.length + 1);
    for(int idx = 0; idx < newMap.length; ++idx) {
      // Despite the name, this is the stacked height of the row's cells, because each row is drawn
      // as a vertical column.
      rowWidths[idx] = (newMap[idx].length - 1) * heights[8];
      if (rowWidths[idx] > maxRowWidth) {
        maxRowWidth = rowWidths[idx];
      }

      rowX[idx] = (idx + 1) * gap + idx * widths[7];
      rowHeights[idx] = (newMap[idx].length - 1) * heights[6];
    }

    // The grid is at least tall enough for the header band plus the tallest row.
    mapHeight = Math.max(heights[0] + maxRowWidth, Screen.scrollSpanY - Layers.boundsRight);
    // Row 1 is preselected, and refreshLabel reads map[1], so the map needs at least two rows.
    selectedRow = 1;
    refreshLabel();
  }

  private static void refreshLabel() {
    selectionLabel = TextRenderer.createLabel(map[selectedRow][0], null);
  }

  /**
   * Enters a state and primes its timers. Every branch ends by clearing the redraw flag, so a new
   * animation always starts unfinished.
   */
  public static void setState(int newState) {
    state = newState;
    switch (newState) {
      case 0:
        layer = 3;
        layerArg = 4;
        titleLabel = TextRenderer.createLabel(25, null);
        revealed = new boolean[map.length][1];
        for(int idx = 0; idx < map.length; ++idx) {
          // The length equals map[idx].length: one flag for the base piece plus one per cell.
          revealed[idx] = new boolean[map[idx].length - 1 + 1];
        }

        slideOffset = 0;
        phase = 3;
        offsetY = 0;
        Sound.play((byte)7);
        break;
      case 1:
        layer = 3;
        layerArg = 0;
        revealEnd = -1;
        revealStart = 0;
        phase = 4;
        break;
      case 2:
        layer = 3;
        layerArg = 0;
        // This distance brings the selected row to the screen centre. When the row is already
        // there, delayTicks starts at 1000, so update skips the slide and only waits the remaining
        // 500 ms.
        slideDistance = (Screen.scrollSpanX - widths[8]) / 2 - rowX[selectedRow];
        delayTicks = 0;
        if (slideDistance == 0) {
          delayTicks = 1000;
        }

        slideOffset = 0;
        phase = 4;
        break;
      case 3:
        expandTicks = 0;
        // Total downward travel that state 3 spreads over 2000 ms.
        scrollLimit = maxRowWidth + (Screen.scrollSpanY - mapHeight) + heights[8];
        break;
      case 4:
        Sound.playEffect((byte)5);
        layer = 3;
        layerArg = 0;
        titleLabel = TextRenderer.createLabel(map[selectedRow][0], null);
        selectColumn(columnIndex);
        phase = 3;
        break;
      case 5:
        layer = 3;
        layerArg = 0;
        titleLabel = TextRenderer.createLabel(map[selectedRow][0], null);
        columnIndex = 0;
        selectColumn(0);
        // The vertical scroll runs from half a screen plus the whole track down to one cell
        // height, at 700 ms per cell; three cells give a duration of 2100.
        startY = Screen.scrollSpanY / 2 + (map[selectedRow].length - 1) * heights[6];
        endY = heights[6];
        scrollTarget = startY;
        elapsed = 0;
        duration = 700 * (map[selectedRow].length - 1);
        elapsedTicks = 0;
        pauseTicks = 0;
        phase = 3;
        break;
      default:
    }

    redraw = false;
  }

  public static int getColumnCount() {
    // Cell count of the selected row, leaving out the label id in slot 0.
    return map[selectedRow].length - 1;
  }

  private static void drawAnimation(int index, int x, int y) {
    animations[index].drawFrame(frames[index], images[imageIndices[index]], x, y, 0);
  }

  private static void drawLabel(int index, int x, int y) {
    labelAnimations[index].drawFrame(labelFrames[index], images[1], x, y, 0);
  }

  // Draws the visible cells of one track from the bottom of the screen upwards.
  private static void drawTrack(int[] track, int labelIndex, int cursor, int offset, boolean vertical) {
    // Cells are centred horizontally. In vertical mode the remainder of offset shifts them by part
    // of a cell, and the whole cells of offset move the first index.
    int startX = (Screen.scrollSpanX - widths[5]) / 2;
    int startY = Screen.scrollSpanY - heights[6];
    if (vertical) {
      startY += offset % heights[5];
    }

    // Enough slots fill the screen below the header band, centred on cursor. For example,
    // scrollSpanY 320, heights[0] 40 and heights[5] 40 give 8 slots, so cursor 3 starts at -1 and
    // the loop draws -1 through 7.
    int visible = (Screen.scrollSpanY - heights[0]) / heights[5] + 1;
    int first = cursor - visible / 2;
    if (vertical) {
      first += offset / heights[5];
    }

    int last = first + visible;
    for(; first <= last; ++first) {
      // Index -1 is the slot before the first cell and gets animation 5.
      if (first == -1) {
        drawAnimation(5, startX + Screen.cameraX, startY + Screen.cameraY);
      } else if (first >= -1 && first < track.length - 1) {
        // Cells start at track index 1 because index 0 holds the row label id.
        int cellValue = track[first + 1];
        int baseX = startX + Screen.cameraX;
        int baseY = startY + Screen.cameraY;
        int x = baseX;
        int value = cellValue;
        drawAnimation(6, x, baseY);
        switch (value) {
          case -2:
            drawAnimation(10, x + 75, baseY + 14);
            break;
          case -1:
            drawAnimation(9, x + 75, baseY + 14);
            break;
          default:
            drawLabel(value, x + 75, baseY + 14);
        }

        // The cursor cell also gets a label at its right edge; in horizontal mode offset moves
        // that label down instead of moving the track.
        if (first == cursor) {
          drawLabel(labelIndex, startX + widths[6] - 75 - labelWidth + Screen.cameraX, startY + 14 + (!vertical ? offset : 0) + Screen.cameraY);
        }
      }

      // Each slot sits one cell height above the previous one.
      startY -= heights[6];
    }

  }

  /**
   * Clamps to the last cell and then to zero, so an empty row gives 0. A column past 0 restarts
   * the state 4 animation from one cell height, while column 0 sets tick to 1000 so it starts
   * already settled.
   */
  public static void selectColumn(int newColumn) {
    columnIndex = newColumn;
    if (newColumn >= map[selectedRow].length - 1) {
      columnIndex = map[selectedRow].length - 1 - 1;
    }

    if (columnIndex < 0) {
      columnIndex = 0;
    }

    if (columnIndex > 0) {
      tick = 0;
      scrollTarget = startOffset = heights[6];
    } else {
      tick = 1000;
      startOffset = 0;
      scrollTarget = 0;
    }

  }

  public static boolean isNextWall() {
    // These checks read the cell at columnIndex, which is stored one place later because index 0
    // holds the row's label id.
    return map[selectedRow][columnIndex + 1] == -1;
  }

  public static boolean isNextSpecial() {
    return map[selectedRow][columnIndex + 1] == -2;
  }

  public static boolean isNextOpen() {
    return map[selectedRow][columnIndex + 1] >= 0;
  }

  public static int getNextValue() {
    return map[selectedRow][columnIndex + 1];
  }

  public static int getColumnIndex() {
    return columnIndex;
  }

  public static void setColumnIndex(int newIndex) {
    columnIndex = newIndex;
  }

  public static boolean isRedrawNeeded() {
    return redraw;
  }

  public static int getSelectedRow() {
    return selectedRow;
  }

  public static void setSelectedRow(int row) {
    selectedRow = row;
  }

  public static void update() {
    if (state == 0) {
      for(int idx = 0; idx < map.length; ++idx) {
        // Clicking the row that is already selected sets fireHeld, so the switch below confirms it
        // in the same update. Clicking another row only selects it.
        if (Input.isClickIn(rowX[idx] + slideOffset + Screen.cameraX, offsetY + Screen.cameraY + mapHeight - heights[8] - (revealed[idx].length - 1) * heights[7], widths[8], rowWidths[idx] + heights[8])) {
          if (selectedRow == idx) {
            Input.fireHeld = true;
          } else {
            selectedRow = idx;
            refreshLabel();
            Sound.play((byte)37);
          }
        }
      }
    }

    // Advances every animation by the frame time.
    for(int idx = 0; idx < imageIds.length; ++idx) {
      frames[idx] = animations[idx].resolveFrame(frames[idx], Screen.frameTime);
    }

    Camera.setTargetWithSnap(0, 0, true);
    Camera.update();
    switch (state) {
      case 0:
        if (Input.leftHeld) {
          // Left and right wrap around the row count.
          if (--selectedRow < 0) {
            selectedRow = map.length - 1;
          }

          refreshLabel();
          Sound.play((byte)37);
        }

        if (Input.rightHeld) {
          if (++selectedRow >= map.length) {
            selectedRow = 0;
          }

          refreshLabel();
          Sound.play((byte)37);
        }

        if (Input.fireHeld || Input.jumpHeld) {
          Sound.play((byte)38);
          setState(1);
        }

        if (Input.menuHeld) {
          GameState.setState(1);
        }
        break;
      case 1:
        // revealEnd grows first until it reaches the last piece, then revealStart follows, so a
        // lit span sweeps up the row. Once revealStart passes the end, the row's flags are cleared
        // and state 2 begins.
        if (++revealEnd >= revealed[selectedRow].length) {
          revealEnd = revealed[selectedRow].length - 1;
          if (++revealStart > revealed[selectedRow].length) {
            revealed[selectedRow] = new boolean[map[selectedRow].length - 1 + 1];
            setState(2);
            return;
          }
        }

        for(int idx = 0; idx < revealed[selectedRow].length; ++idx) {
          if (idx >= revealStart && idx <= revealEnd) {
            revealed[selectedRow][idx] = true;
          } else {
            revealed[selectedRow][idx] = false;
          }
        }

        if (Input.jumpHeld || Input.fireHeld) {
          redraw = true;
          Sound.stopCurrent();
        }
        break;
      case 2:
        // The slide is linear over 1000 ms; for example, slideDistance 60 at 500 ms gives 30. The
        // state then holds until 1500 ms.
        if ((delayTicks += Screen.frameTime) <= 1000) {
          slideOffset = 0 + delayTicks * slideDistance / 1000;
        } else if (delayTicks >= 1500) {
          setState(3);
        }

        if (Input.jumpHeld || Input.fireHeld) {
          redraw = true;
          Sound.stopCurrent();
        }
        // Returning here means state 2 frames skip SoftKeys.setSlots.
        return;
      case 3:
        if ((expandTicks += Screen.frameTime) > 2000) {
          setState(5);
        } else {
          offsetY = 0 + expandTicks * scrollLimit / 2000;
        }

        if (Input.jumpHeld || Input.fireHeld) {
          redraw = true;
          Sound.stopCurrent();
        }
        break;
      case 4:
        // For example, startOffset 30 and tick 500 give 30 + 500 * -30 / 1000 = 15. After 1000 ms
        // the offset stays 0, and at 2000 ms the animation reports done.
        if ((tick += Screen.frameTime) >= 1000) {
          scrollTarget = 0;
          if (tick >= 2000) {
            redraw = true;
            Sound.stopCurrent();
          }
        } else {
          scrollTarget = startOffset + tick * (0 - startOffset) / 1000;
        }

        if (Input.jumpHeld || Input.fireHeld) {
          redraw = true;
          Sound.stopCurrent();
        }
        break;
      case 5:
        // The first 500 ms is a hold. Then scrollTarget moves linearly to endY, and after a
        // further 1000 ms pause the animation reports done.
        if ((elapsedTicks += Screen.frameTime) > 500) {
          elapsed += Screen.frameTime;
          scrollTarget = startY + elapsed * (endY - startY) / duration;
          if (elapsed >= duration) {
            scrollTarget = endY;
            if ((pauseTicks += Screen.frameTime) > 1000) {
              redraw = true;
              Sound.stopCurrent();
            }
          }
        }

        if (Input.jumpHeld || Input.fireHeld) {
          redraw = true;
          Sound.stopCurrent();
        }
    }

    SoftKeys.setSlots(layer, layerArg);
  }

  public static void render() {
    Screen.paintCamera();
    Layers.drawLayers();
    switch (state) {
      case 0:
      case 1:
      case 2:
      case 3:
        // States 0 to 3 draw every row as a column: the base piece at the bottom, then one piece
        // per cell, stacked upward by heights[8].
        int scrollY = offsetY;
        for(int row = 0; row < map.length; ++row) {
          int[] rowValues = map[row];
          int x = rowX[row] + slideOffset + Screen.cameraX;
          int y = scrollY + Screen.cameraY;
          boolean[] revealedRow = revealed[row];
          int rowY = y;
          int cellX = x;
          int[] cells = rowValues;
          int cellY = mapHeight - heights[8] + rowY;
          if (revealedRow[0]) {
            animations[7].drawFrame(frames[7], images[4], cellX, cellY, 0);
          } else {
            animations[7].drawFrame(frames[7], images[3], cellX, cellY, 0);
          }

          for(int col = 0; col < cells.length - 1; ++col) {
            cellY -= heights[8];
            if (revealedRow[col + 1]) {
              animations[8].drawFrame(frames[8], images[4], cellX, cellY, 0);
            } else {
              animations[8].drawFrame(frames[8], images[3], cellX, cellY, 0);
            }
          }
        }

        int offsetY2 = offsetY;
        // The marker and the selection label are centred over the selected row and follow both the
        // slide and the vertical offset.
        drawAnimation(phase, rowX[selectedRow] + slideOffset + widths[7] / 2 - widths[3] / 2 + Screen.cameraX, mapHeight - heights[7] / 2 - TextRenderer.getTextHeight() / 2 - heights[3] + offsetY2 + Screen.cameraY);
        Screen.useResource((byte)1);
        TextRenderer.drawText(selectionLabel, rowX[selectedRow] + slideOffset + widths[7] / 2 + Screen.cameraX, mapHeight - heights[7] / 2 - TextRenderer.getTextHeight() / 2 + offsetY2 + Screen.cameraY, 17);
        break;
      case 4:
        drawTrack(map[selectedRow], scrollX, columnIndex, scrollTarget, false);
        break;
      case 5:
        drawTrack(map[selectedRow], scrollX, columnIndex, scrollTarget, true);
    }

    Screen.paintFullScreen();

    // The header band tiles animation 0 across the full width at screen coordinates, with no
    // camera offset.
    for(int i = 0; i <= Screen.screenWidth; i += widths[0]) {
      drawAnimation(0, i, 0);
    }

    Screen.useResource((byte)4);

    TextRenderer.drawText(titleLabel, Screen.screenWidth / 2, titleY, 17);
  }
}
