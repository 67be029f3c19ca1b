/*
 * Loads and draws a scene built from three scrolling tile layers chosen by a set index, plus an
 * animated effect placed among them. loadSetWithMode (or loadSet) must run first. It reads each
 * layer's tile grid from a resource and derives screen bounds and each layer's start position from
 * the set's row in UnitTable.units. It also loads the sprite sheet used by every layer and the
 * effect with its overlay sprite. updatePositions then moves every layer by the camera scaled by
 * its parallax factor and repositions the effect, and drawLayers paints the tiles, which repeat
 * horizontally, drawing the effect before or after a given layer depending on the set. All state
 * is static, so only one scene is live at a time.
 */
package unnamed;

import java.io.DataInputStream;

public final class SceneRenderer {

    /**
     * Row index into UnitTable.units. Its columns give the layer resources (0-2), tile offsets
     * (3-8), bounds values (9-12) and parallax factors (13-18); the switches below handle sets 0
     * to 4.
     */
    public static byte currentSet;
    private static Sprite layer;
    /**
     * One row-major grid of tile cells per layer, width*height bytes; a cell of 0 is empty and a
     * positive cell n draws sprite tile n-1.
     */
    private static byte[][] pixelData = new byte[3][0];
    private static byte[] widths = new byte[3];
    private static byte[] heights = new byte[3];
    /**
     * Layer size in pixels; tiles are 32 pixels square, hence the shift by 5.
     */
    private static int[] pixelWidths = new int[3];
    private static int[] pixelHeights = new int[3];
    /**
     * Layer positions fixed at load time; curX/curY add the parallax shift from updatePositions to
     * these.
     */
    private static int[] baseX = new int[3];
    private static int[] baseY = new int[3];
    private static int[] curX = new int[3];
    private static int[] curY = new int[3];
    /**
     * Plus and minus half of the column-10 span in pixels; minX/maxX pull these inward by column
     * 12.
     */
    public static int offsetX;
    public static int offsetY;
    public static int boundsLeft;
    public static int boundsRight;
    public static int minX;
    public static int maxX;
    private static Sprite overlay;
    /**
     * Animation drawn with the overlay sprite; effectMode holds the state that resolveFrame
     * advances on each update.
     */
    private static AnimFrame effect;
    private static int effectMode;
    private static int effectX;
    private static int effectY;
    private static int frame;
    private static int padding;
    private static int scrollOffset;
    /**
     * Arguments for the mode -1 loadModel overload, used for both the layer and the overlay.
     */
    private static final int[] unsetPair = new int[] { -1, -1 };
    private static final byte[] layerModes = new byte[] { 0, 1 };

    /**
     * Drops the sprites and effect; loadSetWithMode must run again before updatePositions,
     * setFrame or drawLayers, which dereference them.
     */
    public static void reset() {
        SceneRenderer.layer = null;
        SceneRenderer.overlay = null;
        SceneRenderer.effect = null;
    }

    public static void updatePositions(final int cameraX, final int cameraY) {
        // each layer scrolls by its own parallax factor (8.8 fixed point)
        for (int i = 0; i < 3; ++i) {
            // Factors come from columns 13-15 for x and 16-18 for y; e.g. cameraX 100 with factor
            // 128 gives a shift of 100*128>>8 = 50, half the camera motion.
            final int shiftX = cameraX * UnitTable.units[currentSet][i + 13] >> 8;
            SceneRenderer.curX[i] = SceneRenderer.baseX[i] + shiftX;
            final int shiftY = cameraY * UnitTable.units[currentSet][i + 16] >> 8;
            SceneRenderer.curY[i] = SceneRenderer.baseY[i] + shiftY;
        }
        // Places the effect relative to the layer it is drawn with: sets 0 and 4 track layer 1,
        // set 1 tracks layer 0, set 2 updates only y because its x was fixed at load, and set 3
        // keeps the position set at load.
        switch (SceneRenderer.currentSet) {
            case 0: {
                SceneRenderer.effectMode = SceneRenderer.effect.resolveFrame(SceneRenderer.effectMode, Clock.tick);
                SceneRenderer.effectX = -SceneRenderer.curX[1] + 352 + Clock.offsetX;
                SceneRenderer.effectY = -SceneRenderer.curY[1] + 224 + Clock.offsetY;
                break;
            }
            case 1: {
                SceneRenderer.effectMode = SceneRenderer.effect.resolveFrame(SceneRenderer.effectMode, Clock.tick);
                SceneRenderer.effectX = -SceneRenderer.curX[0] + 288 + Clock.offsetX;
                SceneRenderer.effectY = -SceneRenderer.curY[0] + 160 + Clock.offsetY;
                break;
            }
            case 2: {
                SceneRenderer.effectMode = SceneRenderer.effect.resolveFrame(SceneRenderer.effectMode, Clock.tick);
                SceneRenderer.effectY = 64 - SceneRenderer.curY[0] + SceneRenderer.baseY[0] + SceneRenderer.padding + Clock.offsetY;
                break;
            }
            case 3: {
                SceneRenderer.effectMode = SceneRenderer.effect.resolveFrame(SceneRenderer.effectMode, Clock.tick);
                break;
            }
            case 4: {
                SceneRenderer.effectMode = SceneRenderer.effect.resolveFrame(SceneRenderer.effectMode, Clock.tick);
                SceneRenderer.effectX = -SceneRenderer.curX[1] + 320 + Clock.offsetX;
                SceneRenderer.effectY = -SceneRenderer.curY[1] + 256 + Clock.offsetY;
                break;
            }
        }
    }

    /**
     * Mode -1 selects the loadModel overload that takes unsetPair and layerModes.
     */
    public static void loadSet(final byte set) {
        loadSetWithMode(set, -1);
    }

    public static void loadSetWithMode(final byte currentSet, final int mode) {
        SceneRenderer.currentSet = currentSet;
        SceneRenderer.layer = null;
        try {
            // Centres a span of column-11 tiles on Clock.width; e.g. width 400 with 10 tiles gives
            // (400-320)/2 = 40, clamped to 0 when the span is wider than the screen.
            SceneRenderer.padding = (Clock.width - (UnitTable.units[currentSet][11] << 5)) / 2;
            if ((SceneRenderer.padding = Math.max(SceneRenderer.padding, 0)) != 0) {
                SceneRenderer.scrollOffset = SceneRenderer.padding;
                Clock.setViewport(200, Math.max(40, SceneRenderer.scrollOffset), 200, Math.max(40, SceneRenderer.scrollOffset));
                // Subtraction binds tighter than the shift, so this adds (tiles-10)*32; with 10
                // tiles the offset stays equal to the padding.
                SceneRenderer.scrollOffset += UnitTable.units[currentSet][11] - 10 << 5;
            } else {
                SceneRenderer.scrollOffset = SceneRenderer.padding;
            }
            // With no padding on a screen narrower than 320, the offset goes negative by the
            // shortfall.
            if (SceneRenderer.scrollOffset == 0 && Clock.width < 320) {
                SceneRenderer.scrollOffset = Clock.width - 320;
            }
            // boundsRight and boundsLeft end up 32 times column 11 pixels apart, boundsLeft being
            // the smaller.
            SceneRenderer.boundsLeft = UnitTable.units[currentSet][9] + (Clock.width - 320) - SceneRenderer.scrollOffset;
            SceneRenderer.boundsRight = SceneRenderer.boundsLeft;
            SceneRenderer.boundsLeft -= UnitTable.units[currentSet][11] << 5;
            // The minus applies before the shift, so a column 10 of 8 gives offsetX -128 and
            // offsetY 128; a column 12 of 16 then gives minX -112 and maxX 112.
            SceneRenderer.offsetX = (-UnitTable.units[currentSet][10] << 5) / 2;
            SceneRenderer.offsetY = (UnitTable.units[currentSet][10] << 5) / 2;
            SceneRenderer.minX = SceneRenderer.offsetX + UnitTable.units[currentSet][12];
            SceneRenderer.maxX = SceneRenderer.offsetY - UnitTable.units[currentSet][12];
            // Any exception inside this loop ends loading silently; layers not yet reached keep
            // whatever arrays and positions they already held.
            for (byte layerIndex = 0; layerIndex < 3; ++layerIndex) {
                final int resourceId = UnitTable.units[currentSet][layerIndex];
                final int layerMode = mode;
                final DataInputStream dataInputStream = ResourceReader.openData(resourceId);
                // Layer resource layout: width and height in tiles, one skipped byte, a packed
                // image id, then width*height cell bytes.
                SceneRenderer.widths[layerIndex] = (byte)dataInputStream.readUnsignedByte();
                SceneRenderer.heights[layerIndex] = (byte)dataInputStream.readUnsignedByte();
                SceneRenderer.pixelWidths[layerIndex] = SceneRenderer.widths[layerIndex] << 5;
                SceneRenderer.pixelHeights[layerIndex] = SceneRenderer.heights[layerIndex] << 5;
                dataInputStream.readUnsignedByte();
                final int imageId = ResourceReader.readPackedInt(dataInputStream);
                SceneRenderer.pixelData[layerIndex] = new byte[SceneRenderer.widths[layerIndex] * SceneRenderer.heights[layerIndex]];
                dataInputStream.readFully(SceneRenderer.pixelData[layerIndex]);
                dataInputStream.close();
                // layer was cleared above, so only the first layer's image id loads the sprite
                // sheet, which the other two layers also draw with. Mode 1 selects frame 1, the
                // others frame 0.
                if (SceneRenderer.layer == null) {
                    switch (layerMode) {
                        case -1: {
                            SceneRenderer.layer = ResourceReader.loadModel(imageId, SceneRenderer.unsetPair, SceneRenderer.layerModes, true, false);
                            SceneRenderer.frame = 0;
                            break;
                        }
                        case 0: {
                            SceneRenderer.layer = ResourceReader.loadModel(imageId, -1, (byte)0, true, false);
                            SceneRenderer.frame = 0;
                            break;
                        }
                        case 1: {
                            SceneRenderer.layer = ResourceReader.loadModel(imageId, -1, (byte)1, true, false);
                            SceneRenderer.frame = 1;
                            break;
                        }
                    }
                }
                // x starts at the column 3+i tile offset plus half the layer width, shifted by
                // Clock's centre and x offsets; y is the negated column 6+i offset less
                // scrollOffset.
                SceneRenderer.baseX[layerIndex] = (UnitTable.units[currentSet][layerIndex + 3] << 5) + SceneRenderer.pixelWidths[layerIndex] / 2 - Clock.centerOffset + Clock.offsetX;
                SceneRenderer.baseY[layerIndex] = (-UnitTable.units[currentSet][layerIndex + 6] << 5) - SceneRenderer.scrollOffset;
                SceneRenderer.curX[layerIndex] = SceneRenderer.baseX[layerIndex];
                SceneRenderer.curY[layerIndex] = SceneRenderer.baseY[layerIndex];
            }
        } catch (Exception ex) {}
        final int overlayMode = mode;
        // Runs even if layer loading failed; picks the overlay and effect resources for the set,
        // with sets 2 and 3 sharing both.
        try {
            int overlayId = -1;
            switch (SceneRenderer.currentSet) {
                case 0: {
                    overlayId = 117440552;
                    SceneRenderer.effect = AnimFrame.readFrame(117440515, 1);
                    SceneRenderer.effectMode = 1;
                    break;
                }
                case 1: {
                    overlayId = 117440551;
                    SceneRenderer.effect = AnimFrame.readFrame(117440514, 1);
                    SceneRenderer.effectMode = 1;
                    break;
                }
                case 2: {
                    overlayId = 117440550;
                    SceneRenderer.effectMode = 1;
                    SceneRenderer.effect = AnimFrame.readFrame(117440513, 1);
                    // Fixed x for set 2; its y is recomputed in updatePositions.
                    SceneRenderer.effectX = 64 + Clock.offsetX;
                    break;
                }
                case 3: {
                    overlayId = 117440550;
                    SceneRenderer.effect = AnimFrame.readFrame(117440513, 1);
                    SceneRenderer.effectMode = 1;
                    SceneRenderer.effectX = 96 + Clock.offsetX;
                    SceneRenderer.effectY = 96 + SceneRenderer.scrollOffset + Clock.offsetY;
                    break;
                }
                case 4: {
                    overlayId = 117440549;
                    SceneRenderer.effect = AnimFrame.readFrame(117440512, 1);
                    SceneRenderer.effectMode = 1;
                    break;
                }
            }
            // Sets outside 0-4 leave overlayId at -1, so no overlay is loaded.
            if (overlayId != -1) {
                switch (overlayMode) {
                    case -1: {
                        SceneRenderer.overlay = ResourceReader.loadModel(overlayId, SceneRenderer.unsetPair, SceneRenderer.layerModes, true, false);
                        break;
                    }
                    case 0: {
                        SceneRenderer.overlay = ResourceReader.loadModel(overlayId);
                        break;
                    }
                    case 1: {
                        SceneRenderer.overlay = ResourceReader.loadModel(overlayId, (byte)1);
                        break;
                    }
                }
            }
        } catch (Exception ex2) {}
    }

    /**
     * Requires a loaded layer sprite; the overlay, when present, follows the same frame.
     */
    public static void setFrame(final int frame) {
        SceneRenderer.frame = frame;
        SceneRenderer.layer.setFrame(SceneRenderer.frame);
        if (SceneRenderer.overlay != null) {
            SceneRenderer.overlay.setFrame(SceneRenderer.frame);
        }
    }

    public static int getFrame() {
        return SceneRenderer.frame;
    }

    /**
     * Effect order per set: before layer 0 for sets 2 and 3, before layer 1 for set 4, and after
     * layer 1 for sets 0 and 1.
     */
    public static void drawLayers() {
        for (byte layerIndex = 0; layerIndex < 3; ++layerIndex) {
            switch (SceneRenderer.currentSet) {
                case 2:
                case 3: {
                    if (layerIndex == 0) {
                        SceneRenderer.effect.drawFrame(SceneRenderer.effectMode, SceneRenderer.overlay, SceneRenderer.effectX, SceneRenderer.effectY, 0);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (layerIndex == 1) {
                        SceneRenderer.effect.drawFrame(SceneRenderer.effectMode, SceneRenderer.overlay, SceneRenderer.effectX, SceneRenderer.effectY, 0);
                        break;
                    }
                    break;
                }
            }
            // Java's remainder and division truncate toward zero: curY 40 gives startY -8 and row
            // 1, while curY -40 gives startY 8 and row -1, which is handled below.
            final int startY = -SceneRenderer.curY[layerIndex] % 32;
            int row = SceneRenderer.curY[layerIndex] / 32;
            int startX = -SceneRenderer.curX[layerIndex] % 32;
            int column = SceneRenderer.curX[layerIndex] / 32;
            // A positive remainder means curX was negative; stepping back one column puts startX
            // at the left edge of a tile partly off screen, e.g. curX -40 gives startX -24 and
            // column -2.
            if (startX > 0) {
                startX -= 32;
                --column;
            }
            // the layer repeats horizontally, so wrap the first column into the map
            if (column < 0) {
                // E.g. with width 10, column -2 becomes 8, while column -10 becomes 10, which the
                // next check reduces to 0.
                column = column % SceneRenderer.widths[layerIndex] + SceneRenderer.widths[layerIndex];
            }
            if (column >= SceneRenderer.widths[layerIndex]) {
                column %= SceneRenderer.widths[layerIndex];
            }
            int y = startY;
            // Rows do not wrap: above the map, drawing starts at its top row further down the
            // screen, e.g. curY -40 moves y from 8 to 40.
            if (row < 0) {
                y -= row << 5;
                row = 0;
            }
            // Clock.width bounds this vertical loop and Clock.height the horizontal one; when the
            // layer ends sooner, endY becomes the screen y of its bottom edge, y plus the
            // remaining rows times 32.
            int endY = Clock.width;
            if (SceneRenderer.curY[layerIndex] + endY > SceneRenderer.pixelHeights[layerIndex]) {
                endY = SceneRenderer.pixelHeights[layerIndex] + y - (row << 5);
            }
            while (y < endY) {
                int x = startX;
                int col = column;
                int cell = row * SceneRenderer.widths[layerIndex] + col;
                while (x < Clock.height) {
                    int tile;
                    // Cells are signed bytes, so only values 1 to 127 draw; 0 and stored values
                    // above 127 are skipped.
                    if ((tile = SceneRenderer.pixelData[layerIndex][cell]) > 0) {
                        --tile;
                        SceneRenderer.layer.drawSprite(tile, x + Clock.offsetX, y + Clock.offsetY);
                    }
                    x += 32;
                    ++col;
                    ++cell;
                    // Wraps to column 0 of the same row, moving cell back by one row width.
                    if (col == SceneRenderer.widths[layerIndex]) {
                        col = 0;
                        cell -= SceneRenderer.widths[layerIndex];
                    }
                }
                y += 32;
                ++row;
            }
            switch (SceneRenderer.currentSet) {
                case 0: {
                    if (layerIndex == 1) {
                        SceneRenderer.effect.drawFrame(SceneRenderer.effectMode, SceneRenderer.overlay, SceneRenderer.effectX, SceneRenderer.effectY, 0);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (layerIndex == 1) {
                        SceneRenderer.effect.drawFrame(SceneRenderer.effectMode, SceneRenderer.overlay, SceneRenderer.effectX, SceneRenderer.effectY, 0);
                        break;
                    }
                    break;
                }
            }
        }
    }
}
