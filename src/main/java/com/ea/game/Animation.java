/*
 * Holds one animation model and steps and draws running instances of it. The model keeps a tile id
 * and hotspot triple per layer, each frame's cumulative end time, and, when frame and layer counts
 * differ, the last layer index of each frame. loadAnimation reads a stream and fills the model
 * through the constructor and addFrameLayer, which must receive frames and layers in ascending
 * order. A running instance is a plain int packing time, frame and state: createInstance builds
 * it, updateInstance advances it, and drawInstance draws the current frame's layers through
 * Tileset. The bounding-box, hotspot and draw methods share two static scratch arrays, so values
 * left in them last only until the next such call.
 */
package com.ea.game;

import java.io.DataInputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
/**
* Class for animation data.
* This class is only responsible for runtime management of the animation data.
*/
public final class Animation
{
    // behaviors
    public static final int BEHAVIOR_LOOP_ONCE		= 0;
    /**
     * Loop behaviours, as updateInstance applies them: ONCE stops at either end, RESTART wraps the
     * time around, PING flips the direction at each end.
     */
    public static final int BEHAVIOR_LOOP_RESTART	= 1;
    public static final int BEHAVIOR_LOOP_PING		= 2;
    
    /**
     * Layout of m_modelBehaviour: loop mode in the low two bits and the possible-transformations
     * byte in bits 8 to 15.
     */
    private static final int BEHAVIOR_LOOP_MASK = 0x03;
    private static final int BEHAVIOR_POSSIBLE_TRANSFORMATIONS_MASK = 0xFF00;
    private static final int BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT = 8;

    //!instance states
    public static final int STATE_STOPPED	= 0;
    /**
     * Instance states in the low two bits of an instance. Only FORWARD and BACKWARD move the time
     * in updateInstance; a STOPPED instance keeps its time.
     */
    public static final int STATE_FORWARD	= 1;
    public static final int STATE_BACKWARD	= 2;
    
    //!instance bitfield constants
    private static final int INSTANCE_TIME_BIT_SHIFT	= 16;
    /**
     * Instance layout: time in bits 16 to 31, frame in bits 2 to 15, state in bits 0 to 1. For
     * example, time 300, frame 5 and FORWARD pack to (300<<16)|(5<<2)|1 = 19660821.
     */
    private static final int INSTANCE_FRAME_BIT_SHIFT	= 2;
    private static final int INSTANCE_STATE_BIT_SHIFT   = 0;
    
    /**
     * The masks are applied before an unsigned shift, so time reads back as 0..65535 and frame as
     * 0..16383. A time outside that range comes back modulo 65536.
     */
    private static final int INSTANCE_TIME_BIT_MASK     = ((1 << 16) - 1) << INSTANCE_TIME_BIT_SHIFT;
    private static final int INSTANCE_FRAME_BIT_MASK    = ((1 << 14) - 1) << INSTANCE_FRAME_BIT_SHIFT;
    private static final int INSTANCE_STATE_BIT_MASK    = ((1 << 2) - 1) << INSTANCE_STATE_BIT_SHIFT;

    /** Offsets for temporary int buffer */
    private static final int TEMP_BUFFER_OFFSET_HOT_SPOT = 0;
    /**
     * s_tempBuffer holds a hotspot at [0..1] and a frame box at [2..5], so
     * computeGlobalBoundingBox can keep a frame box while computeFrameBoundingBox writes hotspots
     * into the same array.
     */
    private static final int TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX = 2;

    /** Size for temporary buffer */
    private static final int SIZEOF_TEMP_BUFFER = 6;

    /**
     * Shared scratch array for hotspots and frame boxes, overwritten by every bounding-box,
     * hotspot-drawing and draw call.
     */
    private static final int[] s_tempBuffer = new int[SIZEOF_TEMP_BUFFER];

    /** Offsets for the bounding box values when querying*/
    private static final int BOUNDING_BOX_DATA_LEFT   = 0;
    private static final int BOUNDING_BOX_DATA_TOP    = 1;
    private static final int BOUNDING_BOX_DATA_RIGHT  = 2;
    private static final int BOUNDING_BOX_DATA_BOTTOM = 3;
    private static final int SIZEOF_BOUNDING_BOX_DATA = 4;

    /**
     * Receives the left, top, right, bottom box used by the width, height, left and top helpers
     * below.
     */
    private static final int[] s_boundingBoxBuffer = new int[SIZEOF_BOUNDING_BOX_DATA];

    //! The number of layers is three times the actual number of layers to store tile ID, hot spot x and hotspot y
    private short[] m_modelLayerDataArrayShort;

    //! layer to frame indices: layer index up to each frame (inclusive) e.g. {0,12,13,13}
    private byte[] m_modelFrameToLayerIndices;

    /**
     * Cumulative end time of each frame, so frame i covers times from limit[i-1] up to limit[i].
     * Durations 100, 50 and 80 give {100,150,230}. Its length is the frame count.
     */
    private short[] m_modelFrameTimeLimit;
    /**
     * Packed loop mode and possible transformations, per the masks above.
     */
    private int m_modelBehaviour;
    /**
     * Sum of all frame durations; it equals the last entry of m_modelFrameTimeLimit.
     */
    private int m_modelTotalDuration;

    /**
     * The frame-to-layer table is allocated only when frameCount differs from layerCount.
     * Otherwise frame i uses exactly layer i and isComposite returns false. loopMode is ORed in
     * unmasked, so it should fit the two low bits.
     */
    public Animation(int frameCount, int layerCount, int loopMode, int possibleTransformations)
    {
        // Three shorts per layer: tile id, hotspot x, hotspot y.
        m_modelLayerDataArrayShort = new short[layerCount * 3];
        if (frameCount != layerCount)
        {
            m_modelFrameToLayerIndices = new byte[frameCount];
        }
        m_modelFrameTimeLimit = new short[frameCount];
        m_modelBehaviour = loopMode | (possibleTransformations << BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT);
    }

    /**
     * Stores one layer's triple and records that layer as the frame's last layer, so later layers
     * of the same frame overwrite it with a higher index. The frame's time limit is set only while
     * it is still zero, which means only the first layer adds frameTime to the total. The previous
     * frame's limit must already be set.
     */
    public void addFrameLayer
    (
        int frame,
        int layer,
        int tileId,
        int frameTime,
        int xOffset,
        int yOffset
    )
    {
        // Values are cut to short, so tile ids and offsets outside -32768..32767 wrap.
        int i = layer * 3;
        m_modelLayerDataArrayShort[i++] = (short)tileId;
        m_modelLayerDataArrayShort[i++] = (short)xOffset;
        m_modelLayerDataArrayShort[i]   = (short)yOffset;

        if (m_modelFrameToLayerIndices != null)
        {
            m_modelFrameToLayerIndices[frame] = (byte)layer;
        }

        if(m_modelFrameTimeLimit[frame] == 0)
        {
            // The cumulative limit is this frame's time plus the previous frame's limit. With a
            // previous limit of 150 and frameTime 80, the limit becomes 230.
            m_modelFrameTimeLimit[frame] = (short)(frame == 0 ? frameTime : (frameTime + m_modelFrameTimeLimit[frame - 1]));
            m_modelTotalDuration += frameTime;
        }
    }

    /**
     * Replaces only the low two loop bits and keeps the transformation bits. loopMode is not
     * masked, so it should be 0..3.
     */
    public void setLoopMode(int loopMode)
    {
        m_modelBehaviour = (m_modelBehaviour & ~BEHAVIOR_LOOP_MASK) | loopMode;
    }

    public int getLoopMode()
    {
        return (m_modelBehaviour & BEHAVIOR_LOOP_MASK);
    }

    /**
     * True when frames may hold several layers and the table above maps each frame to its last
     * layer.
     */
    private boolean isComposite()
    {
        return m_modelFrameToLayerIndices != null;
    }

    /**
     * Extracts bits 8 to 15 of the behaviour word, giving 0..255.
     */
    public int getPossibleTransformations()
    {
        return ((m_modelBehaviour & BEHAVIOR_POSSIBLE_TRANSFORMATIONS_MASK) >>> BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT);
    }

    public int getNbFrames()
    {
        return m_modelFrameTimeLimit.length;
    }

    public int getTotalDuration()
    {
        return m_modelTotalDuration;
    }

    /**
     * The layer array holds three shorts per layer, so its length divided by three is the layer
     * count.
     */
    public int getNbTotalLayers()
    {
        return (m_modelLayerDataArrayShort.length /3);
    }

    /**
     * Counts the layers from the frame's first and last layer index. With the table {0,12,13,13},
     * frame 1 has layers 1 to 12 (12 layers), frame 2 has one layer, and frame 3 gets first 14 and
     * last 13, which is 0 layers.
     */
    public int getNbLayersAtFrame(int frame)
    {
        int firstLayerIndex = getFirstLayerIndexAtFrame(frame);
        return  getLastLayerIndexAtFrame(frame) - firstLayerIndex + 1;
    }

    /**
     * A frame's first layer is one past the previous frame's last layer. The byte is read through
     * & 0xFF, so the stored indices count as 0..255.
     */
    private int getFirstLayerIndexAtFrame(int frame)
    {
        int firstLayerIndex = frame;
        if (isComposite())
        {
            if(frame != 0)
            {
                firstLayerIndex = (m_modelFrameToLayerIndices[frame - 1] & 0xFF) + 1;
            }
        }
        
        return firstLayerIndex;
    }

    private int getLastLayerIndexAtFrame(int frame)
    {
        int lastLayerIndex = frame;

        if (isComposite())
        {
            lastLayerIndex = (m_modelFrameToLayerIndices[frame] & 0xFF);
        }
        
        return lastLayerIndex;
    }

    /**
     * The argument is already an array offset (layer number times 3), not a layer number, and the
     * same holds for the two hotspot getters below.
     */
    private int getLayerTileIndex(int layer)
    {
        return m_modelLayerDataArrayShort[layer];
    }

    private int getLayerHotspotX(int layer)
    {
        return m_modelLayerDataArrayShort[layer + 1];
    }

    private int getLayerHotspotY(int layer)
    {
        return m_modelLayerDataArrayShort[layer + 2];
    }

    /**
     * Unions the boxes of all frames under the given transformation and writes left, top, right,
     * bottom at boundingBox[offset..offset+3]. Frame 0's box seeds the extremes, so no sentinel
     * values are needed. Frame 0 is visited again in the loop without changing the result.
     */
    public void computeGlobalBoundingBox(Tileset tileset, int rotation, int[] boundingBox, int offset)
    {
        int nbFrames = m_modelFrameTimeLimit.length;

        int[] frameBoundingBox = s_tempBuffer;

        computeFrameBoundingBox(0, tileset, rotation, frameBoundingBox, TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX);

        int left    = frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_LEFT];
        int top     = frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_TOP];
        int right   = frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_RIGHT];
        int bottom  = frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_BOTTOM];

        for(int i = 0; i < nbFrames; i++)
        {
            computeFrameBoundingBox(i, tileset, rotation, frameBoundingBox, TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX);
            left    = Math.min(left, frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_LEFT]);
            top     = Math.min(top, frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_TOP]);
            right   = Math.max(right, frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_RIGHT]);
            bottom  = Math.max(bottom, frameBoundingBox[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + BOUNDING_BOX_DATA_BOTTOM]);
        }

        boundingBox[offset++] = left;
        boundingBox[offset++] = top;
        boundingBox[offset++] = right;
        boundingBox[offset++] = bottom;
    }

    /**
     * Width of the untransformed union box. This overwrites s_boundingBoxBuffer, as do the
     * following helpers.
     */
    public int computeGlobalWidth(Tileset tileset)
    {
        computeGlobalBoundingBox(tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_RIGHT] - s_boundingBoxBuffer[BOUNDING_BOX_DATA_LEFT]);
    }

    public int computeGlobalHeight(Tileset tileset)
    {
        computeGlobalBoundingBox(tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_BOTTOM] - s_boundingBoxBuffer[BOUNDING_BOX_DATA_TOP]);
    }

    /**
     * Uses only the last frame's box, with rotation 0.
     */
    public int computeLastFrameWidth(Tileset tileset)
    {
        computeFrameBoundingBox((getNbFrames() - 1), tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_RIGHT] - s_boundingBoxBuffer[BOUNDING_BOX_DATA_LEFT]);
    }

    public int getLastFrameLeft(Tileset tileset)
    {
        computeFrameBoundingBox((getNbFrames() - 1), tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_LEFT]);
    }

    /**
     * Returns the union's left edge, which is the smallest left of any frame.
     */
    public int getMaxFrameLeft(Tileset tileset)
    {
        computeGlobalBoundingBox(tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_LEFT]);
    }

    public int getMaxFrameTop(Tileset tileset)
    {
        computeGlobalBoundingBox(tileset, 0, s_boundingBoxBuffer, 0);
        return (s_boundingBoxBuffer[BOUNDING_BOX_DATA_TOP]);
    }

    /**
     * Computes a frame's box relative to the drawing point, since each tile is drawn at minus its
     * transformed hotspot. For example, hotspot (8,16) on a 16x32 tile gives left -8, top -16,
     * right 8, bottom 16. The box starts as the first layer's top-left point and grows by each
     * layer's rectangle.
     */
    public void computeFrameBoundingBox(int frame, Tileset tileset, int rotation, int[] boundingBox, int offset)
    {
        // Layer numbers are converted to offsets in the triple array.
        int firstLayerIndex = getFirstLayerIndexAtFrame(frame) * 3;
        int lastLayerIndex = getLastLayerIndexAtFrame(frame) * 3;

        int[] tempHotSpot = s_tempBuffer;

        computeTransformedHotspot(firstLayerIndex, tileset, rotation, tempHotSpot, TEMP_BUFFER_OFFSET_HOT_SPOT);

        int left    = -tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 0];
        int top     = -tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 1];
        int right   = left;
        int bottom  = top;

        // Steps one triple at a time. When a frame has no layers, first exceeds last and the box
        // stays the single seed point.
        for(int layerIndex = firstLayerIndex; layerIndex <= lastLayerIndex; layerIndex += 3)
        {
            int tileId = this.getLayerTileIndex(layerIndex);

            computeTransformedHotspot(layerIndex, tileset, rotation, tempHotSpot, TEMP_BUFFER_OFFSET_HOT_SPOT);

            int l       = -tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 0];
            int t       = -tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 1];
            int r       = l + tileset.getTileWidth(tileId, rotation);
            int b       = t + tileset.getTileHeight(tileId, rotation);

            left        = Math.min(left, l);
            top         = Math.min(top, t);
            right       = Math.max(right, r);
            bottom      = Math.max(bottom, b);
        }

        boundingBox[offset++] = left;
        boundingBox[offset++] = top;
        boundingBox[offset++] = right;
        boundingBox[offset++] = bottom;
    }

    /**
     * Maps a layer's hotspot into the coordinates of its tile under transformation id 0 to 7, as
     * Tileset numbers them. Ids 1, 3, 5 and 7 swap the x and y axes, and any other id leaves the
     * hotspot as stored. layerIndex is an array offset. For example, with id 2 on a 16x32 tile,
     * hotspot (4,10) becomes (12,22).
     */
    public void computeTransformedHotspot(int layerIndex, Tileset tileset, int rotation, int[] hotSpot, int offset)
    {
        int hSx = getLayerHotspotX(layerIndex);
        int hSy = getLayerHotspotY(layerIndex);

        int hotSpotx = hSx;
        int hotSpoty = hSy;

        // transformation ids as used by Tileset
        switch(rotation)
        {
            case 1:
                hotSpotx = hSy;
                hotSpoty = tileset.getTileWidth(getLayerTileIndex(layerIndex)) - hSx;
                break;
            case 2:
                hotSpotx = tileset.getTileWidth(getLayerTileIndex(layerIndex)) - hSx;
                hotSpoty = tileset.getTileHeight(getLayerTileIndex(layerIndex)) - hSy;
                break;
            case 3:
                hotSpotx = tileset.getTileHeight(getLayerTileIndex(layerIndex)) - hSy;
                hotSpoty = hSx;
                break;
            case 4:
                hotSpotx = tileset.getTileWidth(getLayerTileIndex(layerIndex)) - hSx;
                hotSpoty = hSy;
                break;
            case 5:
                hotSpotx = hSy;
                hotSpoty = hSx;
                break;
            case 6:
                hotSpotx = hSx;
                hotSpoty = tileset.getTileHeight(getLayerTileIndex(layerIndex)) - hSy;
                break;
            case 7:
                hotSpotx = tileset.getTileHeight(getLayerTileIndex(layerIndex)) - hSy;
                hotSpoty = tileset.getTileWidth(getLayerTileIndex(layerIndex)) - hSx;
                break;
            default:
                break;
        }

        hotSpot[offset + 0] = hotSpotx;
        hotSpot[offset + 1] = hotSpoty;
    }

    /**
     * Packs the inputs without masking them. frame must fit 14 bits and state 2 bits, or they
     * spill into the neighbouring fields. Time bits above 16 are shifted out.
     */
    public int createInstance(int time, int frame, int state)
    {
        return ((time << INSTANCE_TIME_BIT_SHIFT) | (frame << INSTANCE_FRAME_BIT_SHIFT) | (state << INSTANCE_STATE_BIT_SHIFT));
    }

    /**
     * Starts at the beginning of the frame, which is the previous frame's limit. For limits
     * {100,150,230}, frame 2 starts at time 150.
     */
    public int startInstanceAtFrame(int frame)
    {
        int time = ((frame == 0) ? 0 : m_modelFrameTimeLimit[frame - 1]);
        return createInstance(time, frame, STATE_FORWARD);
    }

    /**
     * Starts at the total duration on the last frame, moving backward.
     */
    public int startInstanceFromEnd()
    {
        return createInstance(m_modelTotalDuration, m_modelFrameTimeLimit.length - 1, STATE_BACKWARD);
    }

    public static int getInstanceCurrentTime(int instance)
    {
        return ((instance & INSTANCE_TIME_BIT_MASK)>>>INSTANCE_TIME_BIT_SHIFT);
    }

    public static int getInstanceCurrentFrame(int instance)
    {
        return ((instance & INSTANCE_FRAME_BIT_MASK)>>>INSTANCE_FRAME_BIT_SHIFT);
    }

    public static int getInstanceCurrentState(int instance)
    {
        return ((instance & INSTANCE_STATE_BIT_MASK)>>>INSTANCE_STATE_BIT_SHIFT);
    }

    /**
     * Works in three steps: move the time according to the state, apply the loop mode at the ends,
     * then scan the frame from its stored value to the frame containing the new time. With limits
     * {100,150,230}, forward at frame 0 and time 90 plus delta 70 gives time 160. The scan passes
     * 100 and 150 and stops at frame 2.
     */
    public int updateInstance(int instance, int deltaTime)
    {
        int state = getInstanceCurrentState(instance);
        int frame = getInstanceCurrentFrame(instance);
        int time  = getInstanceCurrentTime(instance);

        // First update time
        switch(state)
        {
            case STATE_FORWARD:
                time += deltaTime;
                break;

            case STATE_BACKWARD:
                time -= deltaTime;
                break;

            default:
                break;
        }

        // Then check if going beyond the limit
        switch (m_modelBehaviour & BEHAVIOR_LOOP_MASK)
        {
            case BEHAVIOR_LOOP_ONCE:
                // The state becomes STOPPED, so the frame scan below is skipped and the frame
                // is set to the end that was reached. Time is not clamped.
                if(time >= m_modelTotalDuration || time <= 0)
                {
                    state = STATE_STOPPED;
                    frame = (time <= 0) ? 0 : m_modelFrameTimeLimit.length - 1;
                }
            break;
            // Wraps by one duration only, so a delta larger than the total leaves the time out of
            // range. For example, 250 becomes 20 on frame 0. Going back, -30 becomes 200 with the
            // frame set one past the last, and the backward scan then lowers it to frame 2.
            case BEHAVIOR_LOOP_RESTART:
                if (time >= m_modelTotalDuration)
                {
                    time -= m_modelTotalDuration;
                    frame = 0;
                }
                else if (time < 0)
                {
                    time += m_modelTotalDuration;
                    frame = m_modelFrameTimeLimit.length;
                }
                break;

            // The time itself is never clamped here, only the direction changes.
            case BEHAVIOR_LOOP_PING:
                // Only the direction flips. A negative overshoot is mirrored to stay non-negative,
                // and a high overshoot is kept so the next update moves it back into range.
                if(time < 0)
                {
                    state = STATE_FORWARD;
                    time = -time;
                }
                else if(time >= m_modelTotalDuration)
                {
                    state = STATE_BACKWARD;
                }
                break;

            default: break;
        }

        // Compute the new frame
        switch (state)
        {
            // The forward scan never passes the last frame, so a time beyond the end still shows
            // the last frame.
            case STATE_FORWARD:
                {
                    // Go forward until we're under the time limit.
                    final int limit = m_modelFrameTimeLimit.length - 1;
                    while (frame < limit && time >= m_modelFrameTimeLimit[frame])
                    {
                        frame++;
                    }
                }
                break;

            // Going backward
            case STATE_BACKWARD:
                // Steps back while the time is before the current frame's start, that is, the
                // previous frame's limit.
                while (frame > 0 && time < m_modelFrameTimeLimit[frame - 1])
                {
                    frame--;
                }
                break;

            default: break;
        }

        return createInstance(time, frame, state);
    }

    /**
     * Draws every layer of the instance's current frame in ascending layer order. Each tile is
     * placed at (x, y) minus its transformed hotspot, so the hotspot lands on (x, y).
     */
    public void drawInstance(int instance, Tileset tileset, int x, int y, int rotation)
    {
        int frame = getInstanceCurrentFrame(instance);
        final int firstLayerIndex = getFirstLayerIndexAtFrame(frame);
        final int lastLayerIndex = getLastLayerIndexAtFrame(frame);

        int[] tempHotSpot = s_tempBuffer;

        for(int layerIndex = firstLayerIndex * 3 ; layerIndex <= lastLayerIndex * 3; layerIndex+=3)
        {
            this.computeTransformedHotspot(layerIndex, tileset, rotation, tempHotSpot, TEMP_BUFFER_OFFSET_HOT_SPOT);
            int tileId = getLayerTileIndex(layerIndex);
            tileset.drawTile(tileId, rotation, x - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 0], y - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 1]);
        }
    }

    /**
     * Same as the plain draw, but skips any layer whose tile id appears in tileIds[tileIdsOffset
     * .. tileIdsOffset + nbTileIds - 1]. The loop bounds first + first * 2 equal the array offsets
     * first * 3 and last * 3.
     */
    public void drawInstance(int instance, Tileset tileset, int[] tileIds, int tileIdsOffset, int nbTileIds, int x, int y, int rotation)
    {
        int frame = getInstanceCurrentFrame(instance);
        final int firstLayerIndex   = getFirstLayerIndexAtFrame(frame);
        final int lastLayerIndex    = getLastLayerIndexAtFrame(frame);

        int[] tempHotSpot = s_tempBuffer;

        for (int i = firstLayerIndex + firstLayerIndex * 2; i <= lastLayerIndex + lastLayerIndex * 2; i += 3)
        {
            this.computeTransformedHotspot(i, tileset, rotation, tempHotSpot, TEMP_BUFFER_OFFSET_HOT_SPOT);
            int tileId = getLayerTileIndex(i);
            for (int j = 0; j < nbTileIds; j++)
            {
                if (tileIds[j + tileIdsOffset] == tileId)
                {
                    // -1 marks the tile as excluded, and the tileId >= 0 test below then skips it.
                    // A negative stored tile id is skipped the same way.
                    tileId = -1;
                    break;
                }
            }

            if (tileId >= 0)
            {
                tileset.drawTile(tileId, rotation, x - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 0], y - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 1]);
            }
        }
    }

    /**
     * Draws one layer of the current frame. layerIndex counts from the frame's first layer, so 0
     * draws that frame's first layer.
     */
    public void drawInstance(int instance, Tileset tileset, int layerIndex, int x, int y, int rotation)
    {
        int frame = getInstanceCurrentFrame(instance);
        final int firstLayerIndex = getFirstLayerIndexAtFrame(frame);

        int currentLayerIndex = (firstLayerIndex + layerIndex) * 3;
        int[] tempHotSpot = s_tempBuffer;

        this.computeTransformedHotspot(currentLayerIndex, tileset, rotation, tempHotSpot, TEMP_BUFFER_OFFSET_HOT_SPOT);
        tileset.drawTile(getLayerTileIndex(currentLayerIndex), rotation, x - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 0], y - tempHotSpot[TEMP_BUFFER_OFFSET_HOT_SPOT + 1]);
    }

    /**
     * Reads, in DataInputStream big-endian order: unsigned bytes for transformations, frame count
     * and total layer count. Then, for each frame, a signed short time and an unsigned byte layer
     * count, followed by each layer's unsigned byte tile id and signed short hotspot x and y. The
     * loop mode is not stored in the stream and comes from the caller.
     */
    public static Animation loadAnimation(int address, int loopMode) throws IOException
    {
        //open file for reading
        DataInputStream stream = FileManager.openFileAsStream(address);

        //we read possible transformations first
        int possibleTransformations = stream.readUnsignedByte();
        // Both counts are single unsigned bytes, so they range from 0 to 255.
        int nbFrames = stream.readUnsignedByte();
        int nbTotalLayers = stream.readUnsignedByte();

        //create the new animation
        Animation anim = new Animation(nbFrames, nbTotalLayers, loopMode, possibleTransformations);

        // Layers are numbered globally across all frames, in file order.
        int currentLayer = 0;

        //read frames one by one
        for (int iFrame = 0; iFrame < nbFrames; ++iFrame)
        {
            //read frame time and number of layer
            short frameTime = stream.readShort();
            int nbLayers = stream.readUnsignedByte();

            // addFrameLayer never runs for an empty frame, so its time is set here. Its table
            // entry repeats the previous frame's last layer, which gives it zero layers.
            if (nbLayers == 0)
            {
                anim.m_modelFrameTimeLimit[iFrame] = (short)(iFrame == 0 ? frameTime : (frameTime + anim.m_modelFrameTimeLimit[iFrame - 1]));
                anim.m_modelTotalDuration += frameTime;
                if (anim.m_modelFrameToLayerIndices != null)
                {
                    anim.m_modelFrameToLayerIndices[iFrame] = (byte)(currentLayer - 1);
                }
            }

            //read layers one by one
            for (int iLayer = 0; iLayer < nbLayers; ++iLayer)
            {
                int tileID  = stream.readUnsignedByte();
                int hotspotX = stream.readShort();
                int hotspotY = stream.readShort();

                // Only the frame's first layer adds frameTime, because addFrameLayer sets the
                // limit only while it is still zero.
                anim.addFrameLayer(iFrame, currentLayer++, tileID, frameTime, hotspotX, hotspotY);
            }
        }

        //close file
        stream.close();

        return anim;
    }
}
