package com.ea.game;

/**
 * Transformations used to link frames to flip the frame as needed.
 * 
 * 
 */
public interface ITransformations {
    
    /** No transformation; performs the identity transformation. (no transform) */ 
    final static int NONE                   = 0;
    /** Rotates 90 degrees counter clockwise. (rotate) */
    final static int ROTATION90             = 1;
    /** Rotates 180 degrees. The same as flipping horizontally and vertically.  (rotate) */
    final static int ROTATION180            = 2;
    /** Rotates 270 degrees counter clockwise.  (rotate) */
    final static int ROTATION270            = 3;
    /** Reflects vertically.  (flip) */
    final static int MIRRORED               = 4;
    /** Rotates 90 degrees counter clockwise followed by a vertical flip. (flip + rotate)  */
    final static int MIRRORED_ROTATION90    = 5;
    /** Rotates 180 degrees counter clockwise followed by a vertical flip. (flip + rotate)  */
    final static int MIRRORED_ROTATION180   = 6;
    /** Rotates 270 degrees counter clockwise followed by a vertical flip. (flip + rotate)  */
    final static int MIRRORED_ROTATION270   = 7;
	
	//              0x0 0x1 0x2 0x3 0x4 0x5 0x6 0x7
	int[] TRANSFORMATION_TABLE =
	{				NONE,                   // 0x0
					ROTATION90,             // 0x1
					ROTATION180,            // 0x2
					ROTATION270,            // 0x3
					MIRRORED,               // 0x4
					MIRRORED_ROTATION90,    // 0x5
					MIRRORED_ROTATION180,   // 0x6
					MIRRORED_ROTATION270,   // 0x7
					
					ROTATION90,             // 0x0
					ROTATION180,            // 0x1
					ROTATION270,            // 0x2
					NONE,                   // 0x3
					MIRRORED_ROTATION90,    // 0x4
					MIRRORED_ROTATION180,   // 0x5
					MIRRORED_ROTATION270,   // 0x6
					MIRRORED,               // 0x7
					
					ROTATION180,            // 0x0
					ROTATION270,            // 0x1
					NONE,                   // 0x2
					ROTATION90,             // 0x3
					MIRRORED_ROTATION180,   // 0x4
					MIRRORED_ROTATION270,   // 0x5
					MIRRORED,               // 0x6
					MIRRORED_ROTATION90,    // 0x7
					
					ROTATION270,            // 0x0
					NONE,                   // 0x1
					ROTATION90,             // 0x2
					ROTATION180,            // 0x3
					MIRRORED_ROTATION270,   // 0x4
					MIRRORED,               // 0x5
					MIRRORED_ROTATION90,    // 0x6
					MIRRORED_ROTATION180,   // 0x7
					
					MIRRORED,               // 0x0
					MIRRORED_ROTATION270,   // 0x1
					MIRRORED_ROTATION180,   // 0x2
					MIRRORED_ROTATION90,    // 0x3
					NONE,                   // 0x4
					ROTATION270,            // 0x5
					ROTATION180,            // 0x6
					ROTATION90,             // 0x7
					
					MIRRORED_ROTATION90,    // 0x0
					MIRRORED,               // 0x1
					MIRRORED_ROTATION270,   // 0x2
					MIRRORED_ROTATION180,   // 0x3
					ROTATION90,             // 0x4
					NONE,                   // 0x5
					ROTATION270,            // 0x6
					ROTATION180,            // 0x7
					
					MIRRORED_ROTATION180,   // 0x0
					MIRRORED_ROTATION90,    // 0x1
					MIRRORED,               // 0x2
					MIRRORED_ROTATION270,   // 0x3
					ROTATION180,            // 0x4
					ROTATION90,             // 0x5
					NONE,                   // 0x6
					ROTATION270,            // 0x7
					
					MIRRORED_ROTATION270,   // 0x0
					MIRRORED_ROTATION180,   // 0x1
					MIRRORED_ROTATION90,    // 0x2
					MIRRORED,               // 0x3
					ROTATION270,            // 0x4
					ROTATION180,            // 0x5
					ROTATION90,             // 0x6
					NONE                    // 0x7
	};
}
