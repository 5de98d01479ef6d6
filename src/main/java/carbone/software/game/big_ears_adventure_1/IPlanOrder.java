/*
 * Lets an object report which of three display plans it is drawn in.
 */
package carbone.software.game.big_ears_adventure_1;

public interface IPlanOrder
{
	public enum Plan
	{
		BACKGROUND,
		MIDDLEGROUND,
		FOREGROUND
	};

	public Plan getDisplayingPlan();
}
