/*
 * Rasterizes a straight segment between two integer grid points into an ordered list of cells,
 * held in two parallel fixed-size coordinate arrays. computeTrajectory resets the list to the
 * start point, then steps one unit at a time along the axis with the larger delta. At each step it
 * computes the other coordinate by linear interpolation truncated to int, and it appends cells
 * through addPoint. addPoint drops a repeat of the last cell and ignores points once 2000 are
 * stored. Callers read the result afterwards with getNbPoint, getX and getY, and each
 * computeTrajectory call overwrites the previous path.
 */
package carbone.software.game.big_ears_adventure_1;

public class TrajectoryPath
{
	/**
	 * Capacity of both arrays; a segment needing more cells stops early and never reaches its end
	 * point.
	 */
	private final static int NB_MAX_POINT = 2000;
	private int[] _Xs = new int[NB_MAX_POINT];
	private int[] _Ys = new int[NB_MAX_POINT];
	/**
	 * Count of valid entries in _Xs and _Ys; it is 0 before any computation.
	 */
	private int _NbPoint = 0;
	
	public TrajectoryPath()
	{
		
	}
	
	/**
	 * A cell equal to the last stored one is skipped, which absorbs the start cell that the first
	 * step of the X-major loops adds again.
	 */
	private void addPoint(int nX, int nY)
	{
		if( _NbPoint<NB_MAX_POINT )
		{
			if( _NbPoint>0 )
			{
				if( _Xs[_NbPoint-1] != nX || _Ys[_NbPoint-1] != nY )
				{
					_Xs[_NbPoint] = nX;
					_Ys[_NbPoint] = nY;
					_NbPoint = _NbPoint + 1;
				}
			}
			else
			{
				_Xs[0] = nX;
				_Ys[0] = nY;
				_NbPoint = 1;
			}
		}
	}
	
	public int getNbPoint()
	{
		return _NbPoint;
	}

	/**
	 * The index is checked against capacity, not _NbPoint, so indexes from getNbPoint up to 1999
	 * return whatever an earlier path left there; outside 0..1999 the result is 0.
	 */
	public int getX(int i)
	{
		if( i >= 0 && i < NB_MAX_POINT )
		{
			return _Xs[i];
		}
		return 0;
	}
	
	public int getY(int i)
	{
		if( i >= 0 && i < NB_MAX_POINT )
		{
			return _Ys[i];
		}
		return 0;
	}

	public void computeTrajectory(int nFromX, int nFromY, int nToX, int nToY)
	{
		int nX, nY;
		int nNextX, nNextY;
		int nPreviousX, nPreviousY;
		int nDeltaX;
		int nDeltaY;
		double dX, dY;
		
		_Xs[0] = nFromX;
		_Ys[0] = nFromY;
		_NbPoint = 1;
		// Equal endpoints leave a one-point path.
		if( nFromX != nToX || nFromY != nToY )
		{
			nDeltaX = nToX - nFromX;
			nDeltaY = nToY - nFromY;
			
			// Boucle principale
			if( Math.abs(nDeltaX) < Math.abs(nDeltaY) )
			{
				// Steeper than 45 degrees, so the walk takes one row per step, starting Y one past
				// the start because the start cell is already stored. Example (0,0) to (3,7): rows
				// 1..6 give X = trunc(3*row/7) = 0,0,1,1,2,2, and row 7 forces X=3, for 8 cells in
				// all.
				if( nDeltaY >= 0 )
				{
					nPreviousX = nFromX;
					nY = nFromY + 1;
					while( nY <= nToY && _NbPoint<NB_MAX_POINT )
					{
						// The last row uses nToX exactly, so truncation cannot miss the end point.
						if( nY == nToY )
						{
							nNextX = nToX;
						}
						else
						{
							dX = (double)nDeltaX *(nY - nFromY) / nDeltaY + nFromX;
							nNextX = (int) dX;
						}
						
						if( nPreviousX == nNextX )
						{
							addPoint(nNextX, nY);
						}
						else if( nPreviousX < nNextX )
						{
							// When X moves, every column between the previous and the new X is
							// added on this row, so consecutive cells touch without gaps.
							nX = nPreviousX + 1;
							while( nX <= nNextX && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nX = nX + 1;
							}
						}
						else
						{
							nX = nPreviousX - 1;
							while( nNextX <= nX && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nX = nX - 1;
							}
						}
						nPreviousX = nNextX;
						nY = nY + 1;
					}
				}
				else // if( nDeltaY < 0 )
				{
					// Same walk with Y decreasing; (nY - nFromY) / nDeltaY is still a fraction
					// from 0 to 1 because both values are negative.
					nPreviousX = nFromX;
					nY = nFromY - 1;
					while( nToY <= nY && _NbPoint<NB_MAX_POINT )
					{
						if( nY == nToY )
						{
							nNextX = nToX;
						}
						else
						{
							dX = (double)nDeltaX *(nY - nFromY) / nDeltaY + nFromX;
							nNextX = (int) dX;
						}
						
						if( nPreviousX == nNextX )
						{
							addPoint(nNextX, nY);
						}
						else if( nPreviousX < nNextX )
						{
							nX = nPreviousX + 1;
							while( nX <= nNextX && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nX = nX + 1;
							}
						}
						else
						{
							nX = nPreviousX - 1;
							while( nNextX <= nX && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nX = nX - 1;
							}
						}
						nPreviousX = nNextX;
						nY = nY - 1;
					}
				}
			}
			else // if( Math.abs(nDeltaX) >= Math.abs(nDeltaY) )
			{
				// At most 45 degrees, so the walk takes one column per step. X starts at nFromX
				// itself, so the first iteration reproduces the start cell, which addPoint
				// discards.
				if( nDeltaX >= 0 )
				{
					nPreviousY = nFromY;
					nX = nFromX;
					while( nX <= nToX && _NbPoint<NB_MAX_POINT )
					{
						if( nX == nToX )
						{
							nNextY = nToY;
						}
						else
						{
							dY = (double)nDeltaY *(nX - nFromX) / nDeltaX + nFromY;
							nNextY = (int) dY;
						}
						
						if( nPreviousY == nNextY )
						{
							addPoint(nX, nNextY);
						}
						else if( nPreviousY < nNextY )
						{
							// Rows between the previous and the new Y are filled in this column so
							// the path stays connected.
							nY = nPreviousY + 1;
							while( nY <= nNextY && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nY = nY + 1;
							}
						}
						else
						{
							nY = nPreviousY - 1;
							while( nNextY <= nY && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nY = nY - 1;
							}
						}
						nPreviousY = nNextY;
						nX = nX + 1;
					}
				}
				else
				{
					// Mirror of the loop above, stepping X down to nToX.
					nPreviousY = nFromY;
					nX = nFromX;
					while( nToX <= nX && _NbPoint<NB_MAX_POINT )
					{
						if( nX == nToX )
						{
							nNextY = nToY;
						}
						else
						{
							dY = (double)nDeltaY *(nX - nFromX) / nDeltaX + nFromY;
							nNextY = (int) dY;
						}
						
						if( nPreviousY == nNextY )
						{
							addPoint(nX, nNextY);
						}
						else if( nPreviousY < nNextY )
						{
							nY = nPreviousY + 1;
							while( nY <= nNextY && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nY = nY + 1;
							}
						}
						else
						{
							nY = nPreviousY - 1;
							while( nNextY <= nY && _NbPoint<NB_MAX_POINT )
							{
								addPoint(nX, nY);
								nY = nY - 1;
							}
						}
						nPreviousY = nNextY;
						nX = nX - 1;
					}
				}
			}
		}
	}
}
