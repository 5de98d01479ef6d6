/*
 * Defines the trigger identifiers for the game's scripted sequences: system answers and outcomes,
 * and the show, wait, hide and hidden steps of the ready, play and continue messages. Step
 * declares no constants.
 */
package carbone.software.game.big_ears_adventure_1;

public class AppScripting
{
	public enum Step
	{
	}
	
	//-------------------------------------------------------------
	// Liste des triggers
	//-------------------------------------------------------------
	public enum Trigger
	{
		// Système
	    BUTTON_YES_PRESSED,
	    BUTTON_NO_PRESSED,
	    
	    CONTINUE_TRIGGERED,
	    GAME_OVER_TRIGGERED,
	    VICTORY_TRIGGERED,
	    
	 // Scénario des phases de jeux
	    GAME_PARTY__START,
	    /**
	     * Enum ordinal() and values() follow declaration order, so inserting or reordering entries
	     * changes those values for any code relying on them.
	     */
	    GAME_PARTY__MESSAGE_READY__SHOW,
	    GAME_PARTY__MESSAGE_READY__WAIT,
	    GAME_PARTY__MESSAGE_READY__HIDE,
	    GAME_PARTY__MESSAGE_READY__HIDDEN,
	    GAME_PARTY__MESSAGE_PLAY__SHOW,
	    GAME_PARTY__MESSAGE_PLAY__WAIT,
	    GAME_PARTY__MESSAGE_PLAY__HIDE,
	    GAME_PARTY__MESSAGE_PLAY__HIDDEN,
	    GAME_PARTY__COLLISION_MESSAGE,
	    GAME_PARTY__CONTINUE__START,
	    GAME_PARTY__CONTINUE__MESSAGE__SHOW,
	    GAME_PARTY__CONTINUE__MESSAGE__SHOWN,
	    GAME_PARTY__CONTINUE__BUTTON_YES__SHOW,
	    GAME_PARTY__CONTINUE__BUTTON_YES__SHOWN,
	    GAME_PARTY__CONTINUE__BUTTON_NO__SHOW,
	    GAME_PARTY__CONTINUE__BUTTON_NO__SHOWN,
	    GAME_PARTY__CONTINUE__WAIT
	}
}
