package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Push button whose bitmap is a strip of four equal frames: up, down, disabled, and a hit mask.
 * Touch events only record requested changes; these are applied and the listener is called on the
 * next motion tick.
 */
public class UicButtonPush implements UiComponent 
{
    // Constructeurs
    public UicButtonPush(
	    AppResource	resource,
	    AppSoundManager	soundManager)
    {
	// L'objet de gestion des ressources est celui passe
	// en argument dans le constructeur :
	_Resource = resource;
    }
    
    // ----
    // Donnees
    
    // ---- Gestion des ressources ----
    
    // Objet de gestion des ressources statiques
    private AppResource _Resource = null;
    
    // Identifiant unique
    private long _UnicId = (long) 0;
    
    // ---- Organisation de la mise a jour ----
    
    // Les donnees du composant doivent etre mise a jour
    // a partir de ce niveau
    private int _LevelComputing = 1;
    
    // Le composant doit etre redessine
    private boolean _MustBeRepainted = false;
    
    // ---- Gestion des evenements ----
    
    // Reference vers les listeners
    private UiListenerAction _ActionListener = null;
    
    // ---- Constantes d'etats ----
    
    // Type pour la gestion de l'etat du bouton
    private enum ActionState
    {
        NONE, DOWN, UP
    }
    
    // ---- Donnees generales ----
    
    // Mode de clignotement
    private boolean _Blink = false;
    
    // Etat d'activation du composant
    private boolean _Enabled = true;
    
    // Etat de l'action du bouton
    private ActionState _ActionState = ActionState.UP;
    
    // Etat du focus du touch sur le bouton
    private boolean _Focused = false;
    
    // Etat de visibilite du composant
    private boolean _Visible = true;
    
    // ---- Donnees pour le motion ----
    
    // Etat du moteur d'animation
    private IMotion.State _MotionState = IMotion.State.STOPPED;
    
    // Compteur du nombre de frames du motion
    private long _MotionCounter = (long) 0;
    
    // Compteur du clignotement
    private long _MotionBlinkingCounter = (long) 0;
    
    // Etat comme resultat du motion
    private ActionState _MotionChangeState = ActionState.NONE;
    
    // Action comme resultat du motion
    private boolean _MotionPerformAction = false;
    
    // Etat d'affichage du composant
    private boolean _Displayed = true;
    
    // ---- Donnees de representation ----
    
    // Bitmap utilise par le composant
    private Bitmap _Bitmap = null;
    
    // Les dimensions d'origine du Bitmap
    private int _BitmapWidth = 0;
    private int _BitmapHeight = 0;
    
    // Les zones du Bitmap utilisees pour l'affichage a l'etat
    // UP, l'etat DOWN, et l'etat Disabled
    private Rect _BitmapSourceUp = new Rect(0, 0, 0, 0);
    private Rect _BitmapSourceDown = new Rect(0, 0, 0, 0);
    private Rect _BitmapSourceDisabled = new Rect(0, 0, 0, 0);
    
    // La zone du Bitmap utilisees comme masque pour
    // tester la collision
    private Rect _BitmapSourceMask = new Rect(0, 0, 0, 0);
    
    // Le rectangle utilise comme destination dans le Canvas lors
    // que l'on dessine le Bitmap
    private Rect _BitmapTarget = new Rect(0, 0, 0, 0);
    
    // Position du composant
    private int _Left = 0;
    private int _Top = 0;
    private int _Width = 0;
    private int _Height = 0;
    
    // Rectangle definissant le perimetre du composant
    private Rect _Position = new Rect(0, 0, 0, 0);
    
    // ----
    // Methodes prives
    
    // Teste si le point se trouve sur la derniere image affichee
    private boolean isOnComponent(int x, int y)
    {
	boolean nIsOn = false;
	
	try
	{
	    // With no mask frame, for example before the bitmap is split or when it is missing, the
	    // whole component rectangle counts as the hit area.
	    if (_BitmapSourceMask.width() == 0
		    || _BitmapSourceMask.height() == 0)
	    {
		nIsOn = _Position.contains(x, y);
		
	    }
	    else
	    {
		// Converts the touch point to mask coordinates, with the mask centred in the component
		// like the drawn image.
		int nX = x
			- (_Left + _Width / 2 - _BitmapSourceMask.width() / 2);
		int nY = y
			- (_Top + _Height / 2 - _BitmapSourceMask.height() / 2);
		if (nX < 0 || _BitmapSourceMask.width() <= nX || nY < 0
			|| _BitmapSourceMask.height() <= nY)
		{
		}
		else
		{
		    // Only x is offset into the mask frame; y is used as is because every frame starts at
		    // row 0.
		    int nColor = _Bitmap.getPixel(_BitmapSourceMask.left + nX,
			    nY);
		    // Color.red never returns a negative value, so any pixel inside the mask box counts as
		    // a hit.
		    if (Color.red(nColor) >= 0)
		    {
			nIsOn = true;
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	
	return nIsOn;
    }
    
    // Calcul des modifications a calculer lors du motion
    private void computeMotion()
    {
	// calcul de l'etat d'affichage dans le cas du clignotement
	if (_Blink == true)
	{
	    _MotionBlinkingCounter = _MotionBlinkingCounter + 1;
	    
	    boolean nDisplayed;
	    // Each second of frames, the button stays hidden for the first
	    // MOTION_NB_FRAME_PER_BLINKING frames and is shown for the rest.
	    if ((_MotionBlinkingCounter % AppConstants.MOTION_NB_FRAME_PER_SECOND) >= AppConstants.MOTION_NB_FRAME_PER_BLINKING)
	    {
		nDisplayed = true;
	    }
	    else
	    {
		nDisplayed = false;
	    }
	    
	    if (_Displayed != nDisplayed)
	    {
		_Displayed = nDisplayed;
		_MustBeRepainted = true;
	    }
	}
	else
	{
	    // When blinking is off, the button is forced visible again in case blinking stopped during
	    // a hidden phase.
	    if (_Displayed == false)
	    {
		_Displayed = true;
		_MustBeRepainted = true;
	    }
	}
	
	// Changement d'etat
	switch (_MotionChangeState)
	{
	    case DOWN:
	    {
		if (_ActionState != ActionState.DOWN)
		{
		    _ActionState = ActionState.DOWN;
		    _MustBeRepainted = true;
		}
	    }
	    break;
	    case UP:
	    {
		if (_ActionState != ActionState.UP)
		{
		    _ActionState = ActionState.UP;
		    _MustBeRepainted = true;
		}
	    }
	    break;
	    default:
	    	break;
	}
	// The requested change is used once per tick, so a press is applied a single time.
	_MotionChangeState = ActionState.NONE;
	
	// Signalement qu'une action a ete effectuee
	if (_MotionPerformAction == true)
	{
	    // Cleared before the listener is called so an exception or re-entry cannot fire the action
	    // twice.
	    _MotionPerformAction = false;
	    
	    try
	    {
		if (_ActionListener != null)
		{
		    _ActionListener.actionPerformed(this);
		}
	    }
	    catch (Exception e)
	    {
	    }
	}
    }
    
    /**
     * Levels only move down, so a request for a deeper recomputation is never replaced by a
     * shallower one.
     */
    private void setComputingLevel(int level)
    {
	if (level < _LevelComputing)
	{
	    _LevelComputing = level;
	}
    }
    
    // Calcul des donnees au niveau 1
    private void computeLevel_High()
    {
	if (_LevelComputing <= 1)
	{
	    _LevelComputing = 2;
	    
	    // Redecoupage du bitmap
	    try
	    {
		// The bitmap width is split into four equal frames; for example a 400-pixel-wide bitmap
		// gives 100-pixel frames at x 0, 100, 200 and 300.
		_BitmapWidth = _Bitmap.getWidth() / 4;
		_BitmapHeight = _Bitmap.getHeight();
		
		_BitmapSourceUp = new Rect(
		    (int) (0),
		    (int) (0),
		    (int) (_BitmapWidth),
		    (int) (_BitmapHeight));
		
		_BitmapSourceDown = new Rect(
		    (int) (_BitmapWidth),
		    (int) (0),
		    (int) (_BitmapWidth * 2),
		    (int) (_BitmapHeight));
		
		_BitmapSourceDisabled = new Rect(
		    (int) (_BitmapWidth * 2),
		    (int) (0),
		    (int) (_BitmapWidth * 3),
		    (int) (_BitmapHeight));
		
		_BitmapSourceMask = new Rect(
		    (int) (_BitmapWidth * 3),
		    (int) (0),
		    (int) (_BitmapWidth * 4),
		    (int) (_BitmapHeight));
		
	    }
	    catch (Exception e)
	    {
		// A null bitmap throws here; all frames become empty, so hit testing falls back to the
		// component rectangle.
		_BitmapWidth = 0;
		_BitmapHeight = 0;
		
		_BitmapSourceUp = new Rect(
		    (int) (0),
		    (int) (0),
		    (int) (0),
		    (int) (0));
		
		_BitmapSourceDown = new Rect(
		    (int) (0),
		    (int) (0),
		    (int) (0),
		    (int) (0));
		
		_BitmapSourceDisabled = new Rect(
		    (int) (0),
		    (int) (0),
		    (int) (0),
		    (int) (0));
		
		_BitmapSourceMask = new Rect(
		    (int) (0),
		    (int) (0),
		    (int) (0),
		    (int) (0));
		
	    }
	}
    }
    
    // Calcul des donnees au niveau 2
    private void computeLevel_Medium()
    {
	if (_LevelComputing <= 2)
	{
	    _LevelComputing = 3;
	    
	    // Ajustement de la taille du bouton
	    _Position.left = _Left;
	    _Position.right = _Left + _Width;
	    _Position.top = _Top;
	    _Position.bottom = _Top + _Height;
	    
	    // A split bitmap is drawn at its natural size, centred in the component, rather than
	    // stretched.
	    if (_BitmapWidth > 0 && _BitmapHeight > 0)
	    {
		// Place et ajuste la taille de l'image utilise pour afficher le
		// boutton
		_BitmapTarget.left = _Left + (_Width - _BitmapWidth) / 2;
		_BitmapTarget.right = _BitmapTarget.left + _BitmapWidth;
		_BitmapTarget.top = _Top + (_Height - _BitmapHeight) / 2;
		_BitmapTarget.bottom = _BitmapTarget.top + _BitmapHeight;
	    }
	    else
	    {
		// Place et ajuste la taille de l'image utilise pour afficher le
		// boutton
		_BitmapTarget.left = _Position.left;
		_BitmapTarget.right = _Position.right;
		_BitmapTarget.top = _Position.top;
		_BitmapTarget.bottom = _Position.bottom;
	    }
	}
    }
    
    // Calcul des donnees au niveau 3
    private void computeLevel_Low()
    {
	if (_LevelComputing <= 3)
	{
	    _LevelComputing = 4;
	    
	    computeMotion();
	}
    }
    
    // Passage a travers tous les niveaux de calcul
    private void computeLevels()
    {
	computeLevel_High();
	computeLevel_Medium();
	computeLevel_Low();
    }
    
    // ----
    // Methodes publics
    
    // Modifie la bitmap utilise par le boutton
    public void setBitmap(Bitmap bitmap)
    {
	if (_Bitmap != bitmap)
	{
	    _Bitmap = bitmap;
	    setComputingLevel(1);
	}
    }
    
    // Modifie le comportement du bouton
    public void setActionListener(UiListenerAction actionListener)
    {
	_ActionListener = actionListener;
    }
    
    // UiComponent - Modifie l'etat d'activation de l'objet
    public void setEnabled(boolean enabled)
    {
	if (_Enabled != enabled)
	{
	    _Enabled = enabled;
	}
    }
    
    // UiComponent - Teste l'etat d'activation de l'objet
    public boolean isEnabled()
    {
	return _Enabled;
    }
    
    // UiComponent - Modifie la visibilite de l'objet
    public void setVisible(boolean visible)
    {
	if (_Visible != visible)
	{
	    _Visible = visible;
	    _MustBeRepainted = true;
	}
    }
    
    // UiComponent - Teste la visibilite de l'objet
    public boolean isVisible()
    {
	return _Visible;
    }
    
    // Modifie le mode de clignotement du boutton
    public void setBlinking(boolean blinking)
    {
	if (_Blink != blinking)
	{
	    _MotionBlinkingCounter = 0;
	    _Blink = blinking;
	}
    }
    
    // UiComponent - Place a une position absolue
    public void setPosition(int left, int top, int width, int height)
    {
	if (_Left != left || _Top != top || _Width != width || _Height != height)
	{
	    _Left = left;
	    _Top = top;
	    _Width = width;
	    _Height = height;
	    setComputingLevel(2);
	}
    }
    
    // UiComponent - Place au centre a une position absolue
    public void setCenterPosition(int centerX, int centerY)
    {
	int nCenterX = _Left + _Width / 2;
	int nCenterY = _Top + _Height / 2;
	
	if (nCenterX != centerX || nCenterY != centerY)
	{
	    // Size is kept and the origin is moved so the centre lands on the given point.
	    _Left = centerX - _Width / 2;
	    _Top = centerY - _Height / 2;
	    setComputingLevel(2);
	}
    }
    
    // UiComponent - Recupere la position de gauche
    public int getLeft()
    {
	return _Left;
    }
    
    // UiComponent - Recupere la position du haut
    public int getTop()
    {
	return _Top;
    }
    
    // UiComponent - Modifie la taille du composant
    public void setSize(int width, int height)
    {
	if (_Width != width || _Height != height)
	{
	    _Width = width;
	    _Height = height;
	    setComputingLevel(2);
	}
    }
    
    // UiComponent - Recupere la taille en largeur du composant
    public int getWidth()
    {
	return _Width;
    }
    
    // UiComponent - Recupere la taille en hauteur du composant
    public int getHeight()
    {
	return _Height;
    }
    
    // UiComponent - Test l'intersection avec un autre composant
    public boolean intersect(UiComponent nComponent)
    {
	boolean nIsOn = false;
	
	try
	{
	    
	}
	catch (Exception e)
	{
	    
	}
	
	return nIsOn;
    }
    
    // UiComponent - Marque que l'animation va commencer
    public void startMotion()
    {
	_MotionCounter = 0;
	// Starts again from level 1 so the bitmap split and the layout are up to date before the first
	// frame.
	setComputingLevel(1);
	computeLevels();
	_MotionState = IMotion.State.STARTED;
    }
    
    // UiComponent - Met a jour les animations
    public void motion(long elapsedTime)
    {
	if (_MotionState != IMotion.State.STARTED)
	{
	    return;
	}
	
	long nElapsedTime = 0;
	// elapsedTime is a count of frames; each frame runs one level 3 pass, so blink timing and
	// queued touch changes move forward once per frame.
	while (nElapsedTime < elapsedTime)
	{
	    _MotionCounter++;
	    
	    setComputingLevel(3);
	    computeLevels();
	    
	    nElapsedTime++;
	}
    }
    
    // UiComponent - Marque que l'animation se met en pause
    public void pauseMotion()
    {
	if (_MotionState != IMotion.State.STARTED)
	{
	    return;
	}
	_MotionState = IMotion.State.PAUSE;
    }
    
    // UiComponent - Marque que l'animation reprend
    public void resumeMotion()
    {
	if (_MotionState != IMotion.State.PAUSE)
	{
	    return;
	}
	
	_MotionState = IMotion.State.STARTED;
    }
    
    // UiComponent - Marque que l'animation va s'arreter
    public void stopMotion()
    {
	if (_MotionState == IMotion.State.STOPPED)
	{
	    return;
	}
	
	_MotionState = IMotion.State.STOPPED;
	
	// Vide les ressources statiques associes au objet
	try
	{
	    if (_Resource != null)
	    {
		// Frees the resources held under _UnicId; this happens only on the move from a running or
		// paused state to stopped.
		_Resource.clearRessource(_UnicId);
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    // UiComponent - Recupere l'etat de l'animation
    public boolean isMotionStopped()
    {
	boolean nState;
	
	if (_MotionState == IMotion.State.STOPPED)
	{
	    nState = true;
	}
	else
	{
	    nState = false;
	}
	
	return nState;
    }
    
    // UiComponent - Doit etre repeint
    public boolean mustBeRepainted()
    {
	return _MustBeRepainted;
    }
    
    // UiComponent - Methode de dessin principale du composant
    public void paint(AppCanvas pCanvas)
    {
	// La peinture a ete faite :
	_MustBeRepainted = false;
	
	// Verification de securite :
	if (_MotionState == IMotion.State.STOPPED)
	{
	    return;
	}
	
	try
	{
	    if (_Bitmap != null)
	    {
		// Dessine l'image du bouton selon son etat
		if (_Enabled == true)
		{
		    switch (_ActionState)
		    {
			case DOWN:
			    pCanvas.getCanvas().drawBitmap(
				_Bitmap,
				_BitmapSourceDown,
				_BitmapTarget,
				_Resource.getBitmapPainter_NoQuality());
			    break;
			case UP:
			    // During the hidden blink phase the pressed frame is drawn, so blinking alternates
			    // between the up and down images.
			    if (_Displayed == true)
			    {
				pCanvas.getCanvas().drawBitmap(
				    _Bitmap,
				    _BitmapSourceUp,
				    _BitmapTarget,
				    _Resource.getBitmapPainter_NoQuality());
			    }
			    else
			    {
				pCanvas.getCanvas().drawBitmap(
				    _Bitmap,
				    _BitmapSourceDown,
				    _BitmapTarget,
				    _Resource.getBitmapPainter_NoQuality());
			    }
			    break;
			default:
			    break;
		    }
		}
		// Le bouton est desactive
		else
		{
		    pCanvas.getCanvas().drawBitmap(
			_Bitmap,
			_BitmapSourceDisabled,
			_BitmapTarget,
			_Resource.getBitmapPainter_NoQuality());
		}
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    // UiComponent - Teste si le composant a le focus
    public boolean isFocused()
    {
	return _Focused;
    }
    
    // UiComponent - Marque que le composant n'a plus le focus
    public void removeTouchFocus()
    {
	if (_Focused)
	{
	    _Focused = false;
	    if (_ActionState == ActionState.DOWN)
	    {
		_ActionState = ActionState.UP;
	    }    
	}
    }
    
    // UiComponent - Demarre le clic sur un composant tactile
    public void touchPressed(int x, int y)
    {
	// A press is taken only from the UP state, and it both queues the DOWN image and fires the
	// action on the next tick.
	try
	{
	    // Objet visuel est a letat relache
	    if (_ActionState == ActionState.UP)
	    {
		// Gere le focus :
		if (_Enabled == true && isOnComponent(x, y) == true)
		{
		    _MotionChangeState = ActionState.DOWN;
		    _MotionPerformAction = true;
		    _Focused = true;
		}
		else
		{
		    _Focused = false;
		}
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    // UiComponent - Termine le clic sur un composant tactile
    public void touchReleased(int x, int y)
    {
	try
	{
	    // Objet visuel est a letat relaché
	    if (_Focused)
	    {
		// Gere le focus :
		_MotionChangeState = ActionState.UP;
		_Focused = false;
	    }
	    else
	    {
		// S'assure que le boutton n'est pas interpreter comme une pression permanente
		if (_ActionState == ActionState.DOWN)
		{
		    _MotionChangeState = ActionState.UP;
		}
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    // UiComponent - Modifie les coordonnees du composant tactile
    public void touchDragged(int x, int y)
    {
	try
	{
	    if (_Focused == true)
	    {
		switch (_ActionState)
		{
		    case DOWN:
		    {
			// Dragging off the button releases it visually and dragging back presses it again,
			// while focus is kept.
			if (isOnComponent(x, y) == false)
			{
			    _MotionChangeState = ActionState.UP;
			}
		    }
		    break;
		    case UP:
		    {
			if (isOnComponent(x, y) == true)
			{
			    _MotionChangeState = ActionState.DOWN;
			}
		    }
		    break;
		    default:
		    	break;
		}
	    }
	}
	catch (Exception e)
	{
	}
    }
    
    // UiComponent - Realise tous le cycle d'actions associe a un clic sur un composant tactile
    public boolean touchPressedAndRealed(int x, int y)
    {
	// Returns true only if the press landed on an enabled button; the release is then applied at
	// the same point.
	boolean nComplete = false;
	
	touchPressed(x, y);
	if (_Focused == true)
	{
	    touchReleased(x, y);
	    nComplete = true;
	}
	
	return nComplete;
    }
}
