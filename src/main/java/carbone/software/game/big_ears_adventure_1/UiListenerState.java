/*
 * Callback interface whose stateChanged receives the UiComponent whose state changed.
 */
package carbone.software.game.big_ears_adventure_1;

//===============================================================================================
//
//========================================================= UiListenerState
//
//===============================================================================================
public interface UiListenerState {
	public void stateChanged ( UiComponent component);
}
