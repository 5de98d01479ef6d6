/*
 * Collects message strings in the order added; getMessage returns an empty string for any index
 * outside 0 to count minus one instead of throwing.
 */
package carbone.software.game.big_ears_adventure_1;

import java.util.ArrayList;

public class AppErrorManager 
{
	private ArrayList<String> _Messages = new ArrayList<String>();
	
	public AppErrorManager()
	{
	}
	
	public void addMessage(String message)
	{
		this._Messages.add(message);
	}
	
	public int getNbMessage()
	{
		return this._Messages.size();
	}
	
	public String getMessage(int nIndex)
	{
		return ((nIndex >= 0)&&(nIndex < this._Messages.size()))?this._Messages.get(nIndex):"";
	}
}
