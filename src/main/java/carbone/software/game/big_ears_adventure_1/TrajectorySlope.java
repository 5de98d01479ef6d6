/*
 * Plain holder of a direction value and a from/to pair of integer points; set copies every field
 * from another instance, which must not be null.
 */
package carbone.software.game.big_ears_adventure_1;

public class TrajectorySlope {

	//---------------------------------------------------------------- Initialization
	double direction = 0.0;
	int    fromX     = 0;
	int    fromY     = 0;
	int    toX       = 0;
	int    toY       = 0;
	
	 public TrajectorySlope() {}
	
	 public void set ( TrajectorySlope p) {
		 direction = p.direction;
		 fromX     = p.fromX;
		 fromY     = p.fromY;
		 toX       = p.toX;
		 toY       = p.toY;
	}
}
