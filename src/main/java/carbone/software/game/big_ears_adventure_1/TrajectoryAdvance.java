package carbone.software.game.big_ears_adventure_1;

/**
 * Carries fractional advance between iterations so distance travelled never loses the part not
 * used in one step.
 */
public class TrajectoryAdvance {

	private double _RemindAdvance = 0.0 ;
	private double _OriginAdvance = 0.0 ;
	private double _Advance = 0.0 ;
	private double _TotalDistance = 0.0 ;
	
	public void init() {
		
		_RemindAdvance = 0.0 ;
		_OriginAdvance = 0.0 ;		
		_Advance = 0.0 ;
		_TotalDistance = 0.0 ;
	}
	/**
	 * Set advance and keep remind advance in space between advance and total distance
	 * @param advance
	 */
	public void setAdvance( double advance ) {
		
		// The leftover from the previous step becomes the new base, and the new advance is added
		// to it.
		_OriginAdvance = _RemindAdvance ;
		_TotalDistance = 0.0 ;
		_Advance = advance ;
		_RemindAdvance += advance ;
	}
	/**
	 * Compute remind advance with the given distance.
	 * For example : if advance is 7.50 and we advance of 5, remind will be 2.50
	 * if this remind is not used with distance advance, we save the remind for next time.
	 * @param distance
	 */
	public void increaseDistance( double distance ) {
		
		_TotalDistance += distance ;
		
		// remind advance is max not yet used for this iteration and not yet remind
		_RemindAdvance = _OriginAdvance + _Advance - _TotalDistance ;
	}
	public double getRemindAdvance() {
		return _RemindAdvance ;
	}
}
