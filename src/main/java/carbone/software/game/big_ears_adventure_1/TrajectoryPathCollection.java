/*
 * Answers pixel-level questions about walkable path surfaces laid over a tile layer. Each lookup
 * turns a world pixel into a tile index and asks the layer whether that tile is shown. It then
 * maps the pixel into the factory's tile sheet, whose values mark it 0 outside, 1 surface or 2
 * across the surface. Surface walking, velocity-driven steps along a surface, crossing and
 * intersection tests and slope estimation all build on that mapping. The layer must be set through
 * setPathsLayer first; until then lookups treat every point as outside.
 */
package carbone.software.game.big_ears_adventure_1;

public class TrajectoryPathCollection {
	/**
	 * Pixel tile sheet read through get(x, y); created once in the constructor and shared by every
	 * lookup.
	 */
	private AppPathTilesFactory _Tiles = null;
	/**
	 * Current path layer; while null, the queries report no area and no surface.
	 */
	private AppGameLevels.Layer _Layer = null;
	private int[] _PreviousPointXs = new int[10];
	private int[] _PreviousPointYs = new int[10];
	private int[] _NextPointXs = new int[10];
	private int[] _NextPointYs = new int[10];

	public TrajectoryPathCollection() {
		_Tiles = new AppPathTilesFactory();
	}

	/**
	 * True when the across value 2 lies directly north of this pixel. The neighbour is read next
	 * to the mapped pixel in the tile sheet, not through getPointType, so it stays within this
	 * tile's stage instead of moving to the next tile.
	 */
	private boolean isDirectionPointAtNorth(int x, int y) {
		if (_Layer == null)
			return (false);
		int nTileX = x / AppPathTilesFactory.TILE_SIZE;
		int nTileY = y / AppPathTilesFactory.TILE_SIZE;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (false);
		// With x = 85, nTileX = 2; if the local offset x - nTileX * TILE_SIZE is 5, nX = 6 + stage
		// X * TILE_SIZE_OUTER. The leading 1 leaves a column before each stage for reads at nX -
		// 1.
		int nX = 1 + (x - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (y - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		if (_Tiles.get(nX, nY - 1) == 2)
			return (true);
		return (false);
	}

	/**
	 * Same mapping as isDirectionPointAtNorth, testing the pixel just below for the value 2.
	 */
	private boolean isDirectionPointAtSouth(int x, int y) {
		if (_Layer == null)
			return (false);
		int nTileX = x / 40;
		int nTileY = y / 40;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (false);
		int nX = 1 + (x - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (y - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		if (_Tiles.get(nX, nY + 1) == 2)
			return (true);
		return (false);
	}

	/**
	 * Same mapping, testing the pixel just to the left for the value 2.
	 */
	private boolean isDirectionPointAtWest(int x, int y) {
		if (_Layer == null)
			return (false);
		int nTileX = x / 40;
		int nTileY = y / 40;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (false);
		int nX = 1 + (x - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (y - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		if (_Tiles.get(nX - 1, nY) == 2)
			return (true);
		return (false);
	}

	/**
	 * Same mapping, testing the pixel just to the right for the value 2.
	 */
	private boolean isDirectionPointAtEast(int x, int y) {
		if (_Layer == null)
			return (false);
		int nTileX = x / 40;
		int nTileY = y / 40;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (false);
		int nX = 1 + (x - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (y - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		if (_Tiles.get(nX + 1, nY) == 2)
			return (true);
		return (false);
	}

	// Point type: 0 outside the area, 1 on a surface, 2 across a surface.
	private int getPointType(int x, int y) {
		// No layer and a hidden tile both give 0, so callers treat them like empty space.
		if (_Layer == null)
			return (0);
		int nTileX = x / 40;
		int nTileY = y / 40;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (0);
		int nX = 1 + (x - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (y - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		// The tile is recomputed on every call, so callers probing x - 1 or y + 1 across a tile
		// edge read the adjacent tile.
		return (_Tiles.get(nX, nY));
	}

	/**
	 * Looks for a surface pixel in the column to the west: level first, then one lower (y + 1),
	 * then one higher. On success it overwrites position, which may be the caller's own point; on
	 * failure position is left unchanged.
	 */
	private boolean getPointAtWest(int x, int y, TrajectoryPoint position) {
		if (getPointType(x - 1, y) == 1) {
			position.x = x - 1;
			position.y = y;
		} else if (getPointType(x - 1, y + 1) == 1) {
			position.x = x - 1;
			position.y = y + 1;
		} else if (getPointType(x - 1, y - 1) == 1) {
			position.x = x - 1;
			position.y = y - 1;
		} else
			return (false);
		return (true);
	}

	/**
	 * Same search in the column to the east, in the same order.
	 */
	private boolean getPointAtEast(int x, int y, TrajectoryPoint position) {
		if (getPointType(x + 1, y) == 1) {
			position.x = x + 1;
			position.y = y;
		} else if (getPointType(x + 1, y + 1) == 1) {
			position.x = x + 1;
			position.y = y + 1;
		} else if (getPointType(x + 1, y - 1) == 1) {
			position.x = x + 1;
			position.y = y - 1;
		} else
			return (false);
		return (true);
	}

	/**
	 * Searches the row above: straight up first, then up-left, then up-right.
	 */
	private boolean getPointAtNorth(int x, int y, TrajectoryPoint position) {
		if (getPointType(x, y - 1) == 1) {
			position.x = x;
			position.y = y - 1;
		} else if (getPointType(x - 1, y - 1) == 1) {
			position.x = x - 1;
			position.y = y - 1;
		} else if (getPointType(x + 1, y - 1) == 1) {
			position.x = x + 1;
			position.y = y - 1;
		} else
			return (false);
		return (true);
	}

	/**
	 * Searches the row below: straight down first, then down-left, then down-right.
	 */
	private boolean getPointAtSouth(int x, int y, TrajectoryPoint position) {
		if (getPointType(x, y + 1) == 1) {
			position.x = x;
			position.y = y + 1;
		} else if (getPointType(x - 1, y + 1) == 1) {
			position.x = x - 1;
			position.y = y + 1;
		} else if (getPointType(x + 1, y + 1) == 1) {
			position.x = x + 1;
			position.y = y + 1;
		} else
			return (false);
		return (true);
	}

	/**
	 * Passing null restores the no-layer behaviour of every query.
	 */
	public void setPathsLayer(AppGameLevels.Layer pathLayer) {
		_Layer = pathLayer;
	}

	/**
	 * Only tile visibility is checked, not the pixel type, so any pixel of a shown tile counts,
	 * including type 0 pixels.
	 */
	public boolean isInArea(int x, int y) {
		if (_Layer == null)
			return (false);
		int nTileX = x / 40;
		int nTileY = y / 40;
		return (_Layer.isTileAtDisplayingPosition(nTileX, nTileY));
	}

	/**
	 * Only the tile column is tested; with no layer, every x counts as out of area.
	 */
	public boolean isOutOfAreaHorizontaly(int x) {
		if (_Layer == null)
			return (true);
		int nTileX = x / 40;
		return (_Layer.isTileAtHorizontalDisplayingPosition(nTileX) == false);
	}

	public boolean isSurfaceAt(int x, int y) {
		return (getPointType(x, y) == 1);
	}

	/**
	 * Finds where a one-pixel move from (fromX, fromY) to (toX, toY) meets a surface, writes it
	 * into intersection and returns true. The result depends on the pair of point types.
	 */
	public boolean computeIntersection(int fromX, int fromY, int toX, int toY,
			boolean includeFirstPoint, TrajectoryPoint intersection) {
		int nSurfaceSource = getPointType(fromX, fromY);
		int nSurfaceTarget = getPointType(toX, toY);
		switch (nSurfaceSource) {
		// Source outside. The branches below handle only diagonal moves; a move with equal x or
		// equal y returns false.
		case 0: {
			switch (nSurfaceTarget) {
			case 0: {
				// Moving down and right, the start counts only at a corner where the pixel to the
				// right and the two below are surface and the pixel two to the right is across.
				if (fromY < toY && fromX < toX) {
					if (getPointType(fromX + 1, fromY) == 1
							&& getPointType(fromX + 2, fromY) == 2
							&& getPointType(fromX, fromY + 1) == 1
							&& getPointType(fromX, fromY + 2) == 1) {
						intersection.x = fromX;
						intersection.y = fromY;
						return (true);
					}
				} else if (fromY < toY && fromX > toX) {
					if (getPointType(fromX - 1, fromY) == 1
							&& getPointType(fromX - 2, fromY) == 2
							&& getPointType(fromX, fromY + 1) == 1
							&& getPointType(fromX, fromY + 2) == 1) {
						intersection.x = fromX;
						intersection.y = fromY;
						return (true);
					}
				} else if (fromY > toY && fromX > toX) {
					if (getPointType(fromX - 1, fromY) == 1
							&& getPointType(fromX - 2, fromY) == 2
							&& getPointType(fromX, fromY - 1) == 1
							&& getPointType(fromX, fromY - 2) == 1) {
						intersection.x = fromX;
						intersection.y = fromY;
						return (true);
					}
				} else if (fromY > toY && fromX < toX) {
					if (getPointType(fromX + 1, fromY) == 1
							&& getPointType(fromX + 2, fromY) == 2
							&& getPointType(fromX, fromY - 1) == 1
							&& getPointType(fromX, fromY - 2) == 1) {
						intersection.x = fromX;
						intersection.y = fromY;
						return (true);
					}
				}
				return (false);
			}
			// Target on the surface: the target itself is the intersection.
			case 1: {
				intersection.x = toX;
				intersection.y = toY;
				return (true);
			}
			// Jumping from outside straight to the across side, the surface pixel is sought among
			// the two neighbours of the start toward the target, in a fixed order per direction.
			// For example, (10, 10) to (11, 11) tries (11, 10), then (10, 11).
			case 2: {
				if (fromY < toY && fromX < toX) {
					if (getPointType(fromX + 1, fromY) == 1) {
						intersection.x = fromX + 1;
						intersection.y = fromY;
						return (true);
					}
					if (getPointType(fromX, fromY + 1) == 1) {
						intersection.x = fromX;
						intersection.y = fromY + 1;
						return (true);
					}
				} else if (fromY < toY && fromX > toX) {
					if (getPointType(fromX, fromY + 1) == 1) {
						intersection.x = fromX;
						intersection.y = fromY + 1;
						return (true);
					}
					if (getPointType(fromX - 1, fromY) == 1) {
						intersection.x = fromX - 1;
						intersection.y = fromY;
						return (true);
					}
				} else if (fromY > toY && fromX > toX) {
					if (getPointType(fromX - 1, fromY) == 1) {
						intersection.x = fromX - 1;
						intersection.y = fromY;
						return (true);
					}
					if (getPointType(fromX, fromY - 1) == 1) {
						intersection.x = fromX;
						intersection.y = fromY - 1;
						return (true);
					}
				} else if (fromY > toY && fromX < toX) {
					if (getPointType(fromX, fromY - 1) == 1) {
						intersection.x = fromX;
						intersection.y = fromY - 1;
						return (true);
					}
					if (getPointType(fromX + 1, fromY) == 1) {
						intersection.x = fromX + 1;
						intersection.y = fromY;
						return (true);
					}
				}
				return (false);
			}
			}
			return (false);
		}
		// Source on the surface: only a move onto the across side intersects, at the source
		// itself.
		case 1: {
			switch (nSurfaceTarget) {
			case 0: {
				return (false);
			}
			case 1: {
				return (false);
			}
			case 2: {
				intersection.x = fromX;
				intersection.y = fromY;
				return (true);
			}
			}
			return (false);
		}
		// Source already across the surface: never an intersection.
		case 2: {
			switch (nSurfaceTarget) {
			case 0: {
				return (false);
			}
			case 1: {
				return (false);
			}
			case 2: {
				return (false);
			}
			}
			return (false);
		}
		}
		return (false);
	}

	/**
	 * Steps one pixel backwards along the surface, in place. The side holding the across value
	 * picks the step: south steps west, north east, east south, west north, so the across side
	 * stays on one hand. Only the first matching side in that order is tried; if its step finds no
	 * surface, the result is false.
	 */
	public boolean getPreviousPoint(TrajectoryPoint position) {
		if (isDirectionPointAtSouth(position.x, position.y)) {
			if (getPointAtWest(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtNorth(position.x, position.y)) {
			if (getPointAtEast(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtEast(position.x, position.y)) {
			if (getPointAtSouth(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtWest(position.x, position.y)) {
			if (getPointAtNorth(position.x, position.y, position))
				return (true);
		}
		return (false);
	}

	/**
	 * Mirror of getPreviousPoint: each side steps the opposite way, so the two walk one surface in
	 * opposite directions.
	 */
	public boolean getNextPoint(TrajectoryPoint position) {
		if (isDirectionPointAtSouth(position.x, position.y)) {
			if (getPointAtEast(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtNorth(position.x, position.y)) {
			if (getPointAtWest(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtEast(position.x, position.y)) {
			if (getPointAtNorth(position.x, position.y, position))
				return (true);
		} else if (isDirectionPointAtWest(position.x, position.y)) {
			if (getPointAtSouth(position.x, position.y, position))
				return (true);
		}
		return (false);
	}

	/**
	 * Moves one pixel along the surface toward the velocity, writing into nextPosition.
	 * nextPosition starts as the current point, so every early return leaves it there. Returns
	 * false when the start is not surface or no neighbour in the wanted direction is surface.
	 */
	public boolean computeNextPoint(int x, int y, double vX, double vY,
			TrajectoryPoint nextPosition) {
		nextPosition.x = x;
		nextPosition.y = y;
		if (isSurfaceAt(x, y) == false)
			return (false);
		if (vX == 0 && vY == 0)
			return (true);

		// Surface flags for the eight neighbours, each read through getPointType so steps across
		// tile edges work.
		boolean bSurfaceN = false;
		if (getPointType(x, y - 1) == 1)
			bSurfaceN = true;
		boolean bSurfaceNE = false;
		if (getPointType(x + 1, y - 1) == 1)
			bSurfaceNE = true;
		boolean bSurfaceE = false;
		if (getPointType(x + 1, y) == 1)
			bSurfaceE = true;
		boolean bSurfaceSE = false;
		if (getPointType(x + 1, y + 1) == 1)
			bSurfaceSE = true;
		boolean bSurfaceS = false;
		if (getPointType(x, y + 1) == 1)
			bSurfaceS = true;
		boolean bSurfaceSW = false;
		if (getPointType(x - 1, y + 1) == 1)
			bSurfaceSW = true;
		boolean bSurfaceW = false;
		if (getPointType(x - 1, y) == 1)
			bSurfaceW = true;
		boolean bSurfaceNW = false;
		if (getPointType(x - 1, y - 1) == 1)
			bSurfaceNW = true;

		// Vertical speed strictly dominant: try straight up or down, then both diagonals on that
		// side (west before east), then a horizontal step by the sign of vX. Equal magnitudes take
		// the horizontal branch.
		if (Math.abs(vX) < Math.abs(vY)) {
			if (vY < 0) {
				if (bSurfaceN) {
					nextPosition.y = y - 1;
					return (true);
				}
				if (bSurfaceNW) {
					nextPosition.x = x - 1;
					nextPosition.y = y - 1;
					return (true);
				}
				if (bSurfaceNE) {
					nextPosition.x = x + 1;
					nextPosition.y = y - 1;
					return (true);
				}
				// At x = 0 moving left, the call reports success without moving.
				if (vX < 0) {
					if (x == 0)
						return (true);
					if (bSurfaceW) {
						nextPosition.x = x - 1;
						return (true);
					}
				} else if (0 < vX) {
					if (bSurfaceE) {
						nextPosition.x = x + 1;
						return (true);
					}
				}
				return (false);
			} else if (0 < vY) {
				if (bSurfaceS) {
					nextPosition.y = y + 1;
					return (true);
				}
				if (bSurfaceSW) {
					nextPosition.x = x - 1;
					nextPosition.y = y + 1;
					return (true);
				}
				if (bSurfaceSE) {
					nextPosition.x = x + 1;
					nextPosition.y = y + 1;
					return (true);
				}
				if (vX < 0) {
					if (x == 0)
						return (true);
					if (bSurfaceW) {
						nextPosition.x = x - 1;
						return (true);
					}
				} else if (0 < vX) {
					if (bSurfaceE) {
						nextPosition.x = x + 1;
						return (true);
					}
				} else {
					if (bSurfaceW) {
						nextPosition.x = x - 1;
						return (true);
					}
					if (bSurfaceE) {
						nextPosition.x = x + 1;
						return (true);
					}
				}
				return (false);
			}
		} else {
			// Here vX is non-zero, since both-zero returned earlier. Example: vX = 3, vY = -1
			// tries east, north-east and south-east, then north because vY is negative.
			if (vX < 0) {
				if (x == 0)
					return (true);
				if (bSurfaceW) {
					nextPosition.x = x - 1;
					return (true);
				}
				if (bSurfaceNW) {
					nextPosition.x = x - 1;
					nextPosition.y = y - 1;
					return (true);
				}
				if (bSurfaceSW) {
					nextPosition.x = x - 1;
					nextPosition.y = y + 1;
					return (true);
				}
				if (vY < 0) {
					if (bSurfaceN) {
						nextPosition.y = y - 1;
						return (true);
					}
				} else if (0 < vY) {
					if (bSurfaceS) {
						nextPosition.y = y + 1;
						return (true);
					}
				}
				return (false);
			} else if (0 < vX) {
				if (bSurfaceE) {
					nextPosition.x = x + 1;
					return (true);
				}
				if (bSurfaceNE) {
					nextPosition.x = x + 1;
					nextPosition.y = y - 1;
					return (true);
				}
				if (bSurfaceSE) {
					nextPosition.x = x + 1;
					nextPosition.y = y + 1;
					return (true);
				}
				if (vY < 0) {
					if (bSurfaceN) {
						nextPosition.y = y - 1;
						return (true);
					}
				} else if (0 < vY) {
					if (bSurfaceS) {
						nextPosition.y = y + 1;
						return (true);
					}
				}
				return (false);
			}
		}
		return (false);
	}

	/**
	 * True when the pixel itself is on the across side.
	 */
	public boolean isSurfaceCrossed(int x, int y) {
		return (getPointType(x, y) == 2);
	}

	/**
	 * Checks whether one step from a surface pixel lands on the across side, reading the target
	 * next to the start within the start's tile. Negative starts are rejected because integer
	 * division truncates toward zero, so x = -1 would map to tile 0.
	 */
	public boolean isSurfaceCrossed(int pointOnSurfaceX, int pointOnSurfaceY,
			int nextPointX, int nextPointY) {
		if (_Layer == null)
			return (false);
		int nDeltaX = nextPointX - pointOnSurfaceX;
		int nDeltaY = nextPointY - pointOnSurfaceY;
		if (pointOnSurfaceX < 0 || pointOnSurfaceY < 0)
			return (false);
		if (1 < Math.abs(nDeltaX) || 1 < Math.abs(nDeltaY))
			return (false);
		int nTileX = pointOnSurfaceX / AppPathTilesFactory.TILE_SIZE;
		int nTileY = pointOnSurfaceY / AppPathTilesFactory.TILE_SIZE;
		if (!_Layer.isTileAtDisplayingPosition(nTileX, nTileY))
			return (false);
		int nX = 1 + (pointOnSurfaceX - nTileX * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageX() * AppPathTilesFactory.TILE_SIZE_OUTER;
		int nY = 1 + (pointOnSurfaceY - nTileY * AppPathTilesFactory.TILE_SIZE)
				+ _Layer.getComputedTileStageY() * AppPathTilesFactory.TILE_SIZE_OUTER;
		if (_Tiles.get(nX, nY) == 1
				&& _Tiles.get(nX + nDeltaX, nY + nDeltaY) == 2)
			return (true);
		return (false);
	}

	/**
	 * Estimates the slope at a surface pixel from the chord between the points reached by up to 10
	 * backward and 10 forward steps. On success, pente gets that angle in 0 to 2 pi and a segment
	 * 20 pixels either side of (x, y). Returns false when the pixel is not surface or neither walk
	 * moves.
	 */
	public boolean computePente(int x, int y, TrajectorySlope pente) {
		TrajectoryPoint fromPosition = new TrajectoryPoint(x, y);
		TrajectoryPoint toPosition = new TrajectoryPoint(x, y);
		if (isSurfaceAt(x, y) == false)
			return (false);
		int nNbPreviousPoint = 0;
		// A walk stops early when no further point exists, so near a surface end the chord is
		// shorter or one-sided.
		while (nNbPreviousPoint < 10) {
			if (getPreviousPoint(fromPosition) == false)
				break;
			++nNbPreviousPoint;
		}
		int nNbNextPoint = 0;
		while (nNbNextPoint < 10) {
			if (getNextPoint(toPosition) == false)
				break;
			++nNbNextPoint;
		}
		if (1 <= nNbPreviousPoint || 1 <= nNbNextPoint) {
			int nDeltaX = toPosition.x - fromPosition.x;
			int nDeltaY = toPosition.y - fromPosition.y;
			// Axis-aligned chords are set directly to avoid dividing by zero. If both walk ends
			// coincide, both deltas are 0 and the direction becomes pi.
			if (nDeltaY == 0) {
				if (0 < nDeltaX)
					pente.direction = 0;
				else
					pente.direction = Math.PI;
			} else if (nDeltaX == 0) {
				if (0 < nDeltaY)
					pente.direction = Math.PI / 2.0;
				else
					pente.direction = Math.PI * 3.0 / 2.0;
			} else {
				// atan only covers -pi/2 to pi/2, so leftward chords get pi added. Delta (10, -10)
				// gives atan(-1) = -pi/4, which the loop below raises to 7pi/4.
				pente.direction = Math.atan(nDeltaY / (double) nDeltaX);
				if (nDeltaX < 0)
					pente.direction += Math.PI;
			}
			while (pente.direction < 0)
				pente.direction += 2.0 * Math.PI;
			while (2.0 * Math.PI < pente.direction)
				pente.direction -= 2.0 * Math.PI;
			// Offsets truncate toward zero: for 7pi/4, 14.14 and -14.14 become 14 and -14, so the
			// segment runs from (x - 14, y + 14) to (x + 14, y - 14).
			double dCos = Math.cos(pente.direction) * 20.0;
			int nCos = (int) dCos;
			double dSin = Math.sin(pente.direction) * 20.0;
			int nSin = (int) dSin;
			pente.fromX = x - nCos;
			pente.fromY = y - nSin;
			pente.toX = x + nCos;
			pente.toY = y + nSin;
		} else {
			return (false);
		}
		return (true);
	}
}
