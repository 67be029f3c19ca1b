/*
 * Constant tables: a nine-step frame order that climbs from 0 to 6 and back to 4, and nine
 * four-entry rows where -1 marks an empty position.
 */
package unnamed;

public interface FrameData {

    static final byte[] frameSequence = { 0, 1, 2, 3, 4,
            5, 6, 5, 4};

    static final int[][] frameTable = {
            { 0, 1, 0, -1 },
            { 0, 3, 2, -1 },
            { 0, 6, 4, -1 },
            { 0, 6, 4, 5 },
            { 0, 10, 7, -1 },
            { 0, 10, 7, 8 },
            { 0, 10, 7, 9 },
            { 0, 14, 12, 13 },
            { 0, 14, 12, -1 }
    };
}
