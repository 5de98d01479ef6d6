/*
 * Builds, once per process, a pixel table of the ground shapes used by the path code: empty, flat
 * top, solid, 45 degree slopes up and down, and flat at half height. Each shape is a 40-pixel tile
 * with a one-pixel border. Every instance reads the same static table through get, which returns 0
 * outside it.
 */
package carbone.software.game.big_ears_adventure_1;

/**
 * Pixel table of the path tiles read by TrajectoryPathCollection. Each cell holds 0 outside a
 * surface, 1 on the surface line and 2 on the solid side right behind it. The tile of stage
 * (sx, sy) has pixel (lx, ly) at (sx * TILE_SIZE_OUTER + 1 + lx, sy * TILE_SIZE_OUTER + 1 + ly),
 * with a one-cell border around it that continues the shape.
 */
public class AppPathTilesFactory {
	public static final int TILE_SIZE = 40;
	/**
	 * The table is therefore 6 × 42 = 252 cells wide and 42 cells high.
	 */
	public static final int TILE_SIZE_OUTER = TILE_SIZE + 2;

	// Tiles (0,0) to (5,0). Tile (0,0) stays empty, since an empty layer cell reads as (0,0).
	private static final int NB_STAGE_X = 6;

	// Shared by all instances, since one factory is made per moving object.
	private static final int[][] _Tiles = new int[NB_STAGE_X * TILE_SIZE_OUTER][TILE_SIZE_OUTER];

	static {
		for (int nStageX = 0; nStageX < NB_STAGE_X; nStageX++) {
			for (int nX = -1; nX <= TILE_SIZE; nX++) {
				for (int nY = -1; nY <= TILE_SIZE; nY++) {
					// Border pixels (-1 and TILE_SIZE) are computed with the same formula as the
					// inside ones. For example, pixel (0, 0) of stage 3 lands at cell (3 × 42 + 1,
					// 1) = (127, 1).
					_Tiles[nStageX * TILE_SIZE_OUTER + 1 + nX][1 + nY] = getShape(nStageX, nX, nY);
				}
			}
		}
	}

	public AppPathTilesFactory() {
	}

	// Value of pixel (x, y) of the tile at stage X (row 0), x and y in -1..TILE_SIZE.
	private static int getShape(int stageX, int x, int y) {
		int nSurfaceY;
		switch (stageX) {
		case 1:
			// Flat, on the top pixel row
			nSurfaceY = 0;
			break;
		case 2:
			// Solid
			return (2);
		case 3:
			// 45 degree slope up (west to east)
			nSurfaceY = TILE_SIZE - 1 - x;
			break;
		case 4:
			// 45 degree slope down (west to east)
			nSurfaceY = x;
			break;
		case 5:
			// Flat, at half height
			nSurfaceY = TILE_SIZE / 2;
			break;
		default:
			return (0);
		}
		// Above the surface line is empty, on it is 1 and below it is 2. For the flat top (stage
		// 1), only the border row y = -1 is empty.
		if (y == nSurfaceY)
			return (1);
		if (y > nSurfaceY)
			return (2);
		return (0);
	}

	/**
	 * Returns 0 for any cell outside the table, since the callers do not check the range (a pixel
	 * at x = -1 gives a negative cell).
	 */
	public int get(int x, int y) {
		if (x < 0 || y < 0 || x >= _Tiles.length || y >= _Tiles[0].length)
			return (0);
		return (_Tiles[x][y]);
	}
}
