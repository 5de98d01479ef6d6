/*
 * Callback interface whose actionPerformed receives the UiComponent on which an action happened.
 */
package carbone.software.game.big_ears_adventure_1;

//===============================================================================================
//
//========================================================= UiListenerAction
//
//===============================================================================================
public interface UiListenerAction {
	public void actionPerformed ( UiComponent component);
}
