/*
 * Declares four int constants shared by implementers, from HIGH as 1 to NONE as 4.
 */
package carbone.software.game.big_ears_adventure_1;

public interface ILevelComputing
{
	public final int HIGH = 1;
	public final int MEDIUM = 2;
	public final int LOW = 3;
	public final int NONE = 4;
}
