/*
 * Callback that receives the source object, the previous step and the new step whenever a script
 * step changes.
 */
package carbone.software.game.big_ears_adventure_1;

public interface MotionListener {

 public enum Step {
		  
		  STARTING, PLAYING, WAINTING_BEFORE_WINNER, WINNER, WAINTING_BEFORE_DEAD, GAME_OVER, CONTINUE } ;

	public void onScriptSctepChanged( Object source, Step previousStep, Step currentStep ) ;

}
