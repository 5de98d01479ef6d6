package carbone.software.game.big_ears_adventure_1;

public class AppLayout 
{
    /**
     * bitmap file name for the previous level button 
     */
    public static final String BUTTON_PREVIOUS_BITMAP	= "button_previous_3x80x80";

    /**
     * width of the level previous button 
     */
    public static final int BUTTON_PREVIOUS_WIDTH		= 80;
    
    /**
     * height of the level previous button 
     */
    public static final int BUTTON_PREVIOUS_HEIGHT		= 80;
    
    /**
     * X position of the previous button center 
     */
    public static final int BUTTON_PREVIOUS_CENTER_X	= BUTTON_PREVIOUS_WIDTH/2 + 20;
    
    /**
     * Y position of the previous button center 
     */
    public static final int BUTTON_PREVIOUS_CENTER_Y	= AppConstants.BUFFER_HEIGHT - BUTTON_PREVIOUS_HEIGHT/2 - 20;
}
