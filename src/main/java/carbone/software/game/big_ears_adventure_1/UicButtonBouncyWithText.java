package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;
import android.graphics.Typeface;

/**
 * Button that draws a UicStaticText over its bouncy image and forwards every layout and motion
 * call to both, so the text keeps the button's frame and animation state.
 */
public class UicButtonBouncyWithText extends UicButtonBouncy {
    
    private AppResource mResource = null;
    
    private long mUnicId = 0;
    
    private UicStaticText mText = null;
    
    // Constructeur
    public UicButtonBouncyWithText(AppResource resource,
	    AppSoundManager soundManager)
    {
	super(resource, soundManager);
	
	// The text gets the same resource and sound objects as the button; it is created here, so
	// mText is non-null for the object's whole life.
	mText = new UicStaticText(resource, soundManager);
	
	// Enregistrement de l'objet de ressources
	mResource = resource;
	
	// Recuperation de l'identifiant unique
	mUnicId = mResource.getUnicId();
	
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
	super.setEnabled(enabled);
	// The superclass constructor may call setEnabled before mText is assigned, so null is checked
	// here only.
	if (mText != null)
	{
	    mText.setEnabled(enabled);
	}
    }
    
    @Override
    public void setPosition(int left, int top, int width, int height)
    {
	super.setPosition(left, top, width, height);
	mText.setPosition(left, top, width, height);
    }
    
    @Override
    public void setCenterPosition(int centerX, int centerY)
    {
	super.setCenterPosition(centerX, centerY);
	mText.setCenterPosition(centerX, centerY);
    }
    
    @Override
    public int getLeft()
    {
	return super.getLeft();
    }
    
    @Override
    public int getTop()
    {
	return super.getTop();
    }
    
    @Override
    public void setSize(int width, int height)
    {
	super.setSize(width, height);
	mText.setSize(width, height);
    }
    
    @Override
    public int getWidth()
    {
	return super.getWidth();
    }
    
    @Override
    public int getHeight()
    {
	return super.getHeight();
    }
    
    @Override
    public boolean intersect(UiComponent component)
    {
	return super.intersect(component);
    }
    
    @Override
    public void startMotion()
    {
	super.startMotion();
	mText.startMotion();
    }
    
    @Override
    public void motion(long counter)
    {
	super.motion(counter);
	mText.motion(counter);
    }
    
    @Override
    public void pauseMotion()
    {
	super.pauseMotion();
	mText.pauseMotion();
    }
    
    @Override
    public void resumeMotion()
    {
	super.resumeMotion();
	mText.resumeMotion();
    }
    
    @Override
    public void stopMotion()
    {
	super.stopMotion();
	mText.stopMotion();
    }
    
    @Override
    public boolean isMotionStopped()
    {
	return super.isMotionStopped();
    }
    
    @Override
    public boolean mustBeRepainted()
    {
	// The button needs a repaint if either the image or the text changed, since both are drawn in
	// one paint call.
	return (super.mustBeRepainted() || mText.mustBeRepainted());
    }
    
    // Methode de dessin du bouton
    @SuppressWarnings("deprecation")
    @Override
    public void paint(AppCanvas canvas)
    {
	// ////////////////////////////////////////////////////////////////////////
	// Anime la position et la taille du bouton
	// ////////////////////////////////////////////////////////////////////////
	double dExpansionSizeValue = super.getExpansionSizeValue();
	
	// Size is read before super.paint so the scale below uses the unexpanded size, not one the
	// paint may change.
	int nWidth = super.getWidth();
	int nHeight = super.getHeight();
	
	super.paint(canvas);
	
	// ////////////////////////////////////////////////////////////////////////
	// Anime la position et la taille du texte
	// ////////////////////////////////////////////////////////////////////////
	Canvas c = canvas.getCanvas();
	
	c.save();
	// With no expansion the text is drawn at scale 1, so the scale step is skipped.
	if (dExpansionSizeValue != 0.0)
	{
	    // Le texte suit l'expansion du bouton par une mise a l'echelle
	    // autour du centre du bouton
	    double dScaleH = (2.0 * dExpansionSizeValue + nWidth) / nWidth;
	    // The factor grows the frame by the expansion on each side; for example a width of 100
	    // with an expansion of 10 gives (20 + 100) / 100 = 1.2.
	    double dScaleV = (2.0 * dExpansionSizeValue + nHeight) / nHeight;
	    float scaleX = (float) dScaleH;
	    float scaleY = (float) dScaleV;
	    
	    try
	    {
		// The pivot is the button centre, so the text grows evenly on all sides instead of from
		// the top-left corner.
		c.scale(scaleX, scaleY, super.getLeft() + nWidth / 2,
			super.getTop() + nHeight / 2);
	    }
	    catch (Exception e)
	    {
		
	    }
	}
	
	// The text is drawn after the button so it sits on top of the image, still under the scale set
	// above.
	mText.paint(canvas);
	
	// Undoes the scale from save(), so later drawing on the shared canvas is not enlarged.
	c.restore();
    }
    
    // Modifie la chaine de caracteres
    public void setText(String text)
    {
	mText.setText(text);
    }
    
    // Modifie l'alignement horizontal du texte dans son cadre d'affichage
    public void setTextHorizontalAlignment(
	    UiText.HorizontalAlignment horizontalAlignment)
    {
	mText.setHorizontalAlignment(horizontalAlignment);
    }
    
    // Modifie l'alignement vertical du texte dans son cadre d'affichage
    public void setTextVerticalAlignment(UiText.VerticalAlignment verticalAlignment)
    {
	mText.setVerticalAlignment(verticalAlignment);
    }
    
    // Modifie la marge intérieur utilisé lors de l'alignement horizontal
    public void setTextHorizontalMargin(int horizontalMargin)
    {
	mText.setHorizontalMargin(horizontalMargin);
    }
    
    // Modifie la police
    public void setTextFont(Typeface fontName, float fontSize,
	    float fontVSpacing)
    {
	mText.setFont(fontName, fontSize, fontVSpacing);
    }
    
    // Modifie le cadre couleur uni
    public void setTextBoundary(boolean display, float thickness, int color)
    {
	mText.setBoundary(display, thickness, color);
	
    }
    
    // Modifie le cadre gradient deux couleurs lineaire
    public void setTextBoundary(boolean display, float thickness,
	    UiText.GradientMode gradientMode, int colorStart, int colorEnd)
    {
	mText.setBoundary(display, thickness, gradientMode, colorStart,
		colorEnd);
    }
    
    // Modifie le cadre gradient trois couleurs lineaire
    public void setTextBoundary(boolean display, float thickness,
	    UiText.GradientMode gradientMode, int colorStart, int colorMiddle,
	    int colorEnd)
    {
	mText.setBoundary(display, thickness, gradientMode, colorStart,
		colorMiddle, colorEnd);
	
    }
    
    // Modifie le remplissage uni
    public void setTextFilling(boolean display, int color)
    {
	mText.setFilling(display, color);
	
    }
    
    // Modifie le remplissage gradient deux couleurs lineaire
    public void setTextFilling(boolean display, UiText.GradientMode gradientMode,
	    int colorStart, int colorEnd)
    {
	mText.setFilling(display, gradientMode, colorStart, colorEnd);
	
    }
    
    // Modifie le remplissage gradient trois couleurs lineaire
    public void setTextFilling(boolean display, UiText.GradientMode gradientMode,
	    int colorStart, int colorMiddle, int colorEnd)
    {
	mText.setFilling(display, gradientMode, colorStart, colorMiddle,
		colorEnd);
    }
    
    // Modifie l'ombre
    public void setTextShadow(boolean display, int shadowX, int shadowY,
	    int shadowColor)
    {
	mText.setShadow(display, shadowX, shadowY, shadowColor);
	
    }
    
    // Modifie l'ordre de dessin de l'ombre, du remplissage et de la bordure
    public void setTextDrawingOrder(UiText.DrawingOrder drawingOrder)
    {
	mText.setDrawingOrder(drawingOrder);
    }
}
