package com.ea.game;

/**
 * Camera position is the view centre. Each update derives the edges, clamps them to the ground and
 * arena bounds, then feeds the Arena layer offsets and the Physics bounds.
 */
public class Camera
{
	private static final int CAMERA_TRAVELLING_SPEED_X = 72;
	private static final int CAMERA_SHAKE_DELTA = 4;
	private static final int CAMERA_SHAKE_TIMER = 300;
	private static final int CAMERA_MIN_DELTA = 6;

	private static int s_cameraX;
	private static int s_cameraY;

	private static int s_cameraWidth;
	private static int s_cameraHeight;

	private static int s_cameraLeft;
	private static int s_cameraTop;
	private static int s_cameraRight;
	private static int s_cameraBottom;

	private static int s_cameraLeftPhysicsBoundary;
	private static int s_cameraRightPhysicsBoundary;

	public static int s_groundLevel;

	private static int s_cameraDestinationX;
	private static int s_cameraDestinationY;

	private static int s_cameraShakeTimer;
	private static int s_cameraShakeDelta;

	/**
	 * Initializes the camera using game constants GameImpl.s_ingameLeft and GameImpl.s_ingameTop, set the camera dimensions to be equal to game dimensions and set the enviroment's ground level to 0.
	 */
	public static void initCamera()
	{
		s_cameraX = GameImpl.s_ingameLeft;
		s_cameraY = GameImpl.s_ingameTop;
		s_cameraWidth = GameImpl.s_ingameWidth;
		s_cameraHeight = GameImpl.s_ingameHeight;

		s_groundLevel = 0;
	}

	public static int getCameraLeft()
	{
		return s_cameraLeft - GameImpl.s_ingameLeft;
	}

	public static int getCameraRight()
	{
		return s_cameraRight - GameImpl.s_ingameLeft;
	}

	public static int getCameraTop()
	{
		return s_cameraTop + s_cameraShakeDelta - GameImpl.s_ingameTop;
	}

	public static int getCameraX()
	{
		return s_cameraX;
	}

	public static int getCameraY()
	{
		return s_cameraY;
	}

	/**
	 * Set the destination values for the camera to slide smoothly to a new location.
	 *
	 * @param destX The destination x value.
	 * @param destY The destination y value.
	 */
	public static void setCamera(int destX , int destY)
	{
		s_cameraDestinationX = destX;
		s_cameraDestinationY = destY;
	}

	/**
	 * Sets the camera and its destination.
	 *
	 * @param destX The x value to assign the camera and its destination.
	 * @param destY The y value to assign the camera and its destination.
	 * @param now Set to true to set the camera and its destination at the same time (move the camera immediately).
	 */
	public static void setCamera(int destX , int destY , boolean now)
	{
		// Both branches set the destination. Only the now branch also jumps the position.
		if(now)
		{
			s_cameraDestinationX = destX;
			s_cameraDestinationY = destY;
			s_cameraX = destX;
			s_cameraY = destY;
		}
		else
		{
			s_cameraDestinationX = destX;
			s_cameraDestinationY = destY;
		}
	}

	/**
	 * Initializes the camera shake effect.
	 */
	public static void cameraShake()
	{
		s_cameraShakeTimer = CAMERA_SHAKE_TIMER;
	}

	/**
	 * Updates the camera.
	 * First update the camera's x and y position to match its destination making the camera smoothly slide when changing its x or y values.
	 * <p>
	 * Second clamp the camera so it doesn't fall below the ground level, its boundaries don't leave the arena boundary and its position is inside the arena boundary.
	 * <p>
	 * Third update the physics boundary so that the fighters don't leave the view of the camera or the arena boundary.
	 */
	public static void updateCamera()
	{
		updateCameraMovement();
		updateCameraShake();

		// Update camera boundary extremities

		s_cameraLeft 	= s_cameraX - s_cameraWidth  / 2;
		// Centre to edges. For example, width 240 at x 0 gives left -120 and right 120.
		s_cameraTop		= s_cameraY - s_cameraHeight / 2;
		s_cameraRight 	= s_cameraLeft + s_cameraWidth;
		s_cameraBottom 	= s_cameraTop + s_cameraHeight;

		// Clamp the camera against the ground level

		final int minCameraY = Math.max(s_cameraBottom , s_groundLevel);
		int delta = s_cameraBottom - minCameraY;

		s_cameraBottom -= delta;
		s_cameraTop    -= delta;
		s_cameraY      -= delta;

		// Clamp the camera against the top arena boundary

		final int minCameraTop = Math.max(s_cameraTop , Arena.s_currentArenaTop);
		delta = s_cameraTop - minCameraTop;

		s_cameraBottom -= delta;
		s_cameraTop    -= delta;
		s_cameraY      -= delta;

		// Clamp the camera against the bottom arena boundary

		final int maxCameraBottom = Math.min(s_cameraBottom , Arena.s_currentArenaBottom);

		delta = s_cameraBottom - maxCameraBottom;

		s_cameraBottom -= delta;
		s_cameraTop    -= delta;
		s_cameraY      -= delta;

		// Clamp the camera if the camera is past its left arena boundary, move camera right

		final int minCameraLeft = Math.max(s_cameraLeft , Arena.s_currentArenaLeft);
		delta = s_cameraLeft - minCameraLeft;

		s_cameraLeft	-= delta;
		s_cameraRight	-= delta;
		s_cameraX		-= delta;

		// Clamp the camera if the camera is past its right arena boundary, move camera left

		final int maxCameraRight = Math.min(s_cameraRight , Arena.s_currentArenaRight);

		delta = s_cameraRight - maxCameraRight;

		s_cameraLeft	-= delta;
		s_cameraRight	-= delta;
		s_cameraX		-= delta;

		// Y is passed relative to the arena bottom. It is 0 when the view's bottom edge meets the
		// arena bottom. Shake is added here and in getCameraTop only, never to s_cameraY.
		Arena.updateCurrentOffset( s_cameraX , s_cameraY + s_cameraShakeDelta + (GameImpl.s_ingameHeight / 2)  - Arena.s_currentArenaBottom);

		// Update the physics boundary (27 pixels inside the camera view)

		s_cameraLeftPhysicsBoundary = s_cameraLeft + 27;
		s_cameraRightPhysicsBoundary = s_cameraRight - 27;

		if(Battle.s_battleState == Battle.BATTLE_STATE_IN_FINISHER)
		{
			Physics.setEnviroment( Math.max( s_cameraLeftPhysicsBoundary , Arena.s_currentArenaPhysicsBoundaryLeft ) , s_groundLevel , -GameImpl.s_ingameHeight , Math.min( s_cameraRightPhysicsBoundary , Arena.s_currentArenaPhysicsBoundaryRight ) );
		}
		else
		{
			Physics.setEnviroment( Math.max( s_cameraLeftPhysicsBoundary , Arena.s_currentArenaPhysicsBoundaryLeft ) , s_groundLevel , s_cameraTop + 58 , Math.min( s_cameraRightPhysicsBoundary , Arena.s_currentArenaPhysicsBoundaryRight ) );
		}
	}

	private static void updateCameraShake()
	{
		if(s_cameraShakeTimer > 0)
		{
			s_cameraShakeTimer -= GameImpl.s_elapsedTimeClamped;
			// The shift alternates between 4 and 0 with s_toggle2 until the 300 timer runs out.
			s_cameraShakeDelta = GameImpl.s_toggle2 ? CAMERA_SHAKE_DELTA : 0;
		}
		else
		{
			s_cameraShakeDelta = 0;
		}
	}

	private static void updateCameraMovement()
	{
		if(s_cameraDestinationX != s_cameraX)
		{
			// Speed is 72 per 1000 elapsed units. For example, 50 elapsed gives 3.
			final int delta = (CAMERA_TRAVELLING_SPEED_X * GameImpl.s_elapsedTimeClamped) / 1000;

			if(s_cameraDestinationX > s_cameraX)
			{
				s_cameraX += delta;
				// Snaps to the destination instead of overshooting it.
				if(s_cameraDestinationX < s_cameraX) s_cameraX = s_cameraDestinationX;
			}
			else
			{
				s_cameraX -= delta;
				if(s_cameraDestinationX > s_cameraX) s_cameraX = s_cameraDestinationX;
			}
		}

		if(s_cameraDestinationY != s_cameraY)
		{
			// Moves a third of the remaining gap each update. For example, 30 away moves 10.
			s_cameraY += (s_cameraDestinationY - s_cameraY) / 3; // Fake velocity
		}
	}

	public static void resetCameraShake()
	{
		s_cameraShakeTimer = 0;
	}
}
