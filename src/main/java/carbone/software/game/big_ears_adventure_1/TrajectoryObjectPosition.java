/*
 * Maps a source coordinate to that coordinate plus the offset of a chosen point. getCurrentX/Y use
 * the stored current point, and getPointX/Y take an index. Both return the source unchanged for an
 * index that is -1 or out of range. The centre is stored separately and not used by these lookups.
 */
package carbone.software.game.big_ears_adventure_1;

public class TrajectoryObjectPosition {

	private double _CenterX = 0.0 ;
	private double _CenterY = 0.0 ;
	private int _NbPoint = 8 ;
	/**
	 * The default eight offsets step clockwise around a ring about 10 pixels from the source,
	 * starting straight above it.
	 */
	private int[] _OffsetXs = { 0, 7, 10, 7, 0, -7, -10, -7 } ;
	private int[] _OffsetYs = { -10, -7, 0, 7, 10, 7, 0, -7 } ;
	private int _CurrentPoint = 0 ;

	public TrajectoryObjectPosition() {
		
	}
	
	public void setPoints( int[] offsetXs, int[] offsetYs ) {
		
		// The point count is the shorter array's length; extra entries in the longer one are
		// ignored.
		_NbPoint = Math.min( offsetXs.length, offsetYs.length ) ;
		
		_OffsetXs = new int[ _NbPoint ] ;
		_OffsetYs = new int[ _NbPoint ] ;
		
		for ( int nPoint = 0 ; nPoint < _NbPoint ; nPoint++ )
			{
			_OffsetXs[ nPoint ] = offsetXs[ nPoint ] ;
			_OffsetYs[ nPoint ] = offsetYs[ nPoint ] ;
			}
		
		// A current point beyond the new count becomes -1, so current lookups fall back to the
		// source coordinate.
		if ( _CurrentPoint >= _NbPoint )
			_CurrentPoint = -1 ;
		
	}
	public int getNbPoint() {
		return _NbPoint ;		
	}
	public void setCurrentPoint( int currentPoint ) {
		
		if ( ( currentPoint >= 0 ) && ( currentPoint < _NbPoint ) )
			_CurrentPoint = currentPoint ;
		else
			_CurrentPoint = -1 ;

	}
	public void setCenter( double centerX, double centerY ) {
		
		_CenterX = centerX ;
		_CenterY = centerY ;

	}
	public void setCenter( int centerX, int centerY ) {
		
		_CenterX = centerX ;
		_CenterY = centerY ;
	}
	public double getCenterX() {
		return _CenterX ;
	}
	public double getCenterY() {
		return _CenterY ;
	}
	public int getCurrentX( int sourceX ) {
		
		if ( _CurrentPoint >= 0 )
			return sourceX + _OffsetXs[ _CurrentPoint ] ;
		else
			return sourceX ;
	}
	public int getCurrentY( int sourceY ) {
		
		if ( _CurrentPoint >= 0 )
			return sourceY + _OffsetYs[ _CurrentPoint ] ;
		else
			return sourceY ;
	}
	public int getPointX( int point, int sourceX ) {
		
		if ( ( point >= 0 ) && ( point < _NbPoint ) )		
			return sourceX + _OffsetXs[ point ] ;
		else
			return sourceX ;
		
	}
	public int getPointY( int point, int sourceY ) {
		
		if ( ( point >= 0 ) && ( point < _NbPoint ) )		
		return sourceY + _OffsetYs[ point ] ;
		else
			return sourceY ;
		
	}

}
