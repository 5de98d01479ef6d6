/*
 * Stores one integer x,y point, and in the nested Array a bounded list of points kept as parallel
 * x and y arrays. Array is filled with add, read by index with getX and getY, and reset with
 * clear, which only zeroes the count and keeps the storage.
 */
package carbone.software.game.big_ears_adventure_1;

public class TrajectoryPoint {

	//---------------------------------------------------------------- Initialization
	int x                = 0;
	int y                = 0;
	
	 public TrajectoryPoint() {}
	
	 public TrajectoryPoint( int px, int py) {
		x = px;
		y = py;
	}

	/**
	 * Copy constructor; p must not be null because its fields are read directly.
	 */
	public TrajectoryPoint( TrajectoryPoint p) {
		x = p.x;
		y = p.y;
	}
	 
	/**
	* The Array class.
	*/	 
	public static class Array {

		//--------------------------------------------------------- Member variables
		private int    _NbPoint = 0;
		private int[]  _Xs      = new int[10000];
		private int[]  _Ys      = new int[10000];

		//------------------------------------------------------- Inner class public
		public int size ()
		{
			return _NbPoint;
		}

		public void clear ()
		{
			_NbPoint = 0;
		}

		public void add ( int x, int y)
		{
			try 
			{
				// Only the first 1000 points are stored; once the count reaches 1000, later calls
				// return without adding anything.
				if ( _NbPoint < 1000) 
				{
					_Xs[_NbPoint] = x;
					_Ys[_NbPoint] = y;
					_NbPoint++;
				}
			} 
			catch (Exception e)	{}
		}

		public int getX ( int index)
		{
			try
			{
				// An index outside 0 to size()-1 gives 0, which cannot be told apart from a stored
				// coordinate of 0.
				if (( index >= 0)&&( index < _NbPoint)) return _Xs[index];
			} catch (Exception e)	{}

			return 0;
		}

		public int getY ( int index)
		{
			try
			{
				if (( index >= 0)&&( index < _NbPoint)) return _Ys[index];
			} catch (Exception e)	{}

			return 0;
		}
	}	// endof inner class
}	// endof outer class
