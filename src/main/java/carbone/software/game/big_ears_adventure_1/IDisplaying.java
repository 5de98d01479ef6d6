/*
 * Contract for objects that report whether they need repainting and draw themselves onto an
 * Android Canvas.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;

public interface IDisplaying
{
	public boolean mustBeRepainted();
	public void paint(
						final Canvas canvas,
						final int width,
						final int height,
						final int moveX,
						final int moveY);
}
