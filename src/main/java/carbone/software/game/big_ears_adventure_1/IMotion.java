/*
 * Lifecycle contract for moving objects: start, stop, pause and resume, plus one motion step for
 * each tick, given that tick's duration.
 */
package carbone.software.game.big_ears_adventure_1;

public interface IMotion
{
	enum State
	{
		STOPPED, STARTING, STARTED, PAUSE
	}

	public void startMotion();
	public void stopMotion();
	public boolean isMotionStopped();
	public void motion(final long tickDuration);
	public void pauseMotion();
	public void resumeMotion();
}
