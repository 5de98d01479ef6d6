/*
 * Lays ground tiles from the factory into a paths layer and drives one trajectory object with the
 * boat's settings, one frame per motion call. The checks cover landing after a drop, staying on
 * flat ground, climbing and going down the slopes, and falling past the last column. Heights are
 * compared exactly, so they depend on the tile shapes and on the control point offset. Each frame
 * must move the object east; a stall is reported after 200 frames.
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the main character's motion, set up as MiiCharacterManager and MiiSmallBoat do it, on a
 * paths layer made of the factory's tiles. The ground, from west to east: flat top on row 10
 * (y = 400) for columns 0-14, a slope up in column 15, a plateau on row 9 (y = 360) for columns
 * 16-24, a slope down in column 25, flat again on row 10 for columns 26-31, then nothing.
 */
public class AppPathTilesFactoryTest {
	// Offset of the boat's only control point below its gravity point (MiiSmallBoat.java:104)
	private static final int CONTROL_POINT_Y = 10;
	/**
	 * The surface line of row 10 is at y = 400, and the control point sits 10 pixels below the
	 * gravity point, so on the ground the gravity point rests at 390.
	 */
	private static final int ON_GROUND_Y = 400 - CONTROL_POINT_Y;
	/**
	 * The plateau line of row 9 is at y = 360, which gives a rest height of 350.
	 */
	private static final int ON_PLATEAU_Y = 360 - CONTROL_POINT_Y;

	private AppGameLevels.Layer _Paths = null;
	private TrajectoryObjectMotion _Boat = null;

	@Before
	public void setUp() {
		_Paths = new AppGameLevels.Layer();
		_Paths.setType(AppGameLevels.Layer.PATHS);
		// 40 columns by 16 rows. Columns 32 to 39 and rows 12 to 15 are never set and keep stage
		// (0, 0), the empty tile.
		_Paths.setSize(40, 16);
		// Without filling, the ground does not repeat, so the object can fall off the end.
		_Paths.setFillingH(false);
		_Paths.setFillingV(false);
		// Layer origin at 0, as the level loader sets it with centerCol/Row = nbColumn/Row / 2
		_Paths.setCenterPosition(20, 8);
		setGround(0, 14, 10);
		setGround(15, 15, 9);
		// setGround(15, 15, 9) filled this column first. The slope tile then replaces its flat
		// top, and the solid rows below stay. The slope's surface goes from y = 399 on the west
		// side to y = 360 on the east side.
		_Paths.setTileStage(15, 9, 3, 0);
		setGround(16, 24, 9);
		setGround(25, 25, 9);
		// The downward slope goes from y = 360 on the west side to y = 399 on the east side.
		_Paths.setTileStage(25, 9, 4, 0);
		setGround(26, 31, 10);
		_Boat = new TrajectoryObjectMotion();
	}

	// Flat top (1,0) on the given row, solid (2,0) down to row 11
	private void setGround(int fromCol, int toCol, int topRow) {
		for (int nCol = fromCol; nCol <= toCol; nCol++) {
			_Paths.setTileStage(nCol, topRow, 1, 0);
			// Solid down to row 11 only, so everything below y = 480 is empty.
			for (int nRow = topRow + 1; nRow <= 11; nRow++)
				_Paths.setTileStage(nCol, nRow, 2, 0);
		}
	}

	// Same settings as MiiCharacterManager (code 2) then MiiSmallBoat.computeLevel_Medium
	private void startBoat(int x, int y) {
		// A single control point at (0, 10) relative to the gravity point.
		_Boat.setControlPoints(new int[] {0}, new int[] {CONTROL_POINT_Y});
		_Boat.setGravity(x, y);
		// Starts in the DYNAMIC state at a speed of 100.
		_Boat.set(TrajectoryObjectMotion.State.DYNAMIC, x, y, 100, 0.0);
		_Boat.getTrajectoryPathCollection().setPathsLayer(_Paths);
		_Boat.enableDirectionForced();
		_Boat.enableMinSpeed(180);
		// The first test checks that the speed settles at this average value of 300.
		_Boat.enableAverageSpeed(300);
		_Boat.enableMaxSpeed(500);
		_Boat.enableManagedJump(300, 40 * 8, 40 * 2.8);
	}

	// Runs frames until the gravity point reaches x; every frame must move it east.
	private void runEastTo(int x) {
		// Runs one frame per pass. It fails when the object has not reached x within 200 frames,
		// or when a frame does not move it east.
		for (int nFrame = 0; _Boat.getGravityX() < x; nFrame++) {
			assertTrue("stuck at x=" + _Boat.getGravityX(), nFrame < 200);
			int nPreviousX = _Boat.getGravityX();
			_Boat.motion();
			assertTrue("no move east at x=" + nPreviousX, _Boat.getGravityX() > nPreviousX);
		}
	}

	@Test
	public void boatDroppedAboveFlatGroundLandsAndRunsEast() {
		// Item cell (2, 6): three rows above the ground
		startBoat(100, 270);
		// Runs until the object is back in the DYNAMIC state exactly at rest height, and fails
		// after 40 frames.
		for (int nFrame = 0; _Boat.getState() != TrajectoryObjectMotion.State.DYNAMIC
				|| _Boat.getGravityY() != ON_GROUND_Y; nFrame++) {
			assertTrue("never landed, y=" + _Boat.getGravityY(), nFrame < 40);
			_Boat.motion();
		}
		int nLandingX = _Boat.getGravityX();
		// Advances one step at a time while checking the height each time. The check stops at x =
		// 560, before the slope column, which starts at x = 600.
		while (_Boat.getGravityX() < 560) {
			runEastTo(_Boat.getGravityX() + 1);
			assertEquals(TrajectoryObjectMotion.State.DYNAMIC, _Boat.getState());
			assertEquals(ON_GROUND_Y, _Boat.getGravityY());
		}
		assertTrue(nLandingX < 300);
		assertEquals(300.0, _Boat.getSpeed(), 0.0);
	}

	@Test
	public void boatClimbsTheSlopeUpAndRunsItDown() {
		// Standing on the ground, item cell (12, 9)
		startBoat(500, ON_GROUND_Y);
		// 560 is still on the flat ground, since column 15 starts at x = 600.
		runEastTo(560);
		assertEquals(ON_GROUND_Y, _Boat.getGravityY());
		// Up the slope: y never grows, and ends on the plateau
		while (_Boat.getGravityX() < 680) {
			int nPreviousY = _Boat.getGravityY();
			runEastTo(_Boat.getGravityX() + 1);
			assertTrue("went down at x=" + _Boat.getGravityX(), _Boat.getGravityY() <= nPreviousY);
		}
		assertEquals(ON_PLATEAU_Y, _Boat.getGravityY());
		// 990 is the last flat stretch before the downward slope in column 25 (x = 1000).
		runEastTo(990);
		assertEquals(ON_PLATEAU_Y, _Boat.getGravityY());
		// Down the slope, back on the lower ground
		while (_Boat.getGravityX() < 1080) {
			int nPreviousY = _Boat.getGravityY();
			runEastTo(_Boat.getGravityX() + 1);
			assertTrue("went up at x=" + _Boat.getGravityX(), _Boat.getGravityY() >= nPreviousY);
		}
		assertEquals(TrajectoryObjectMotion.State.DYNAMIC, _Boat.getState());
		assertEquals(ON_GROUND_Y, _Boat.getGravityY());
	}

	@Test
	public void boatFallsPastTheEndOfTheGround() {
		// Standing on the last ground, item cell (28, 9); the ground ends at x = 1280
		startBoat(1140, ON_GROUND_Y);
		while (_Boat.getState() == TrajectoryObjectMotion.State.DYNAMIC) {
			assertEquals(ON_GROUND_Y, _Boat.getGravityY());
			runEastTo(_Boat.getGravityX() + 1);
		}
		assertEquals(TrajectoryObjectMotion.State.FALLING, _Boat.getState());
		// The fall starts within 10 pixels of that end.
		assertTrue(_Boat.getGravityX() >= 1270);
		for (int nFrame = 0; nFrame < 10; nFrame++) {
			int nPreviousY = _Boat.getGravityY();
			_Boat.motion();
			assertEquals(TrajectoryObjectMotion.State.FALLING, _Boat.getState());
			assertTrue(_Boat.getGravityY() > nPreviousY);
		}
		// More than 50 pixels below the rest height of 390.
		assertTrue(_Boat.getGravityY() > 440);
	}
}
