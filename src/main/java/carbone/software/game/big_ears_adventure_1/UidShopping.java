/*
 * Full-screen shop dialog that offers two in-app purchases, each drawn as a panel with a
 * background, icon, caption and buy button placed by PanelConfig. The constructor registers the
 * dialog for motion, key, touch and billing callbacks and builds the back-to-front component list,
 * and the getters create each component on first use. showModal starts the components and moves to
 * RUNNING/READY, which enables the buttons. A buy button records the chosen sku, moves to PURCHASE
 * and calls requestPurchase; onPurchaseDone dims the screen and opens a message box, and when that
 * box closes childClosed closes the shop. _State and _ScriptStep together decide which input,
 * motion, drawing and button enablement take effect.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

public class UidShopping
	extends
	UiDialog
	implements
		UiListenerAction,
		UiListenerState,
		AppFramework.MotionListener,
		AppFramework.TouchListener,
		AppFramework.KeyListener,
		AppFramework.BillingListener
{

	/**
	 * Constants
	 */
	
	private final static int
	
		TEXT_TITLE_V_OFFSET					= 20,	// pixels
		TEXT_TITLE_HEIGHT					= 80,	// pixels
		
		TEXT_SHOP_H_MARGIN					= 10,	// pixels
		TEXT_SHOP_HEIGHT					= 100,	// pixels
		TEXT_SHOP_FONT_SIZE					= 26,	// pixels
		TEXT_SHOP_FONT_V_SPACING			= 35,	// pixels
		
		PANEL_HEIGHT						= 300,	// pixels
		PANEL_WIDTH							= 300,	// pixels
		PANEL_MARGIN_H						= 20,	// pixels
		
		ICON_WIDTH							= 100,	// pixels
		ICON_HEIGHT							= 100,	// pixels

		BUTTON_SHOP_WIDTH					= 80,	// pixels
		BUTTON_SHOP_HEIGHT					= 80	// pixels

	;	

	/**
	 * Script position inside a RUNNING dialog: NONE until showModal, READY while a purchase may be
	 * started, PURCHASE while a request is pending, STAND_BY while its result is being shown.
	 */
	private enum ScriptStep
	{
	
		NONE,
		STAND_BY,
		READY,
		PURCHASE,
		SHOP,
		EXIT;
		
	}


	/**
	 * Contextual parameters
	 */
	private	AppResource				_Resource				= null;
	/**
	 * Key under which this dialog's bitmaps are requested from the resource and later released in
	 * close.
	 */
	private long					_UnicId					= 0;
	private	AppSoundManager			_SoundManager			= null;

	/**
	 * Queried by displayView for whether each item is already owned.
	 */
	private AppSettingManager		_Settings				= null;

	/**
	 * Locks
	 */
	private boolean					mLocked					= false;

	/**
	 * Layout
	 */
	private static class PanelConfig
	{

		public boolean
			displayed										= false;
		
		/**
		 * Centres and sizes in buffer pixels for the panel and its three child components, all
		 * filled in once by the constructor.
		 */
		public int
			panelCenterX									= 0,
			panelCenterY									= 0,
			panelWidth										= 0,
			panelHeight										= 0,
			iconCenterX										= 0,
			iconCenterY										= 0,
			iconWidth										= 0,
			iconHeight										= 0,
			buttonCenterX									= 0,
			buttonCenterY									= 0,
			buttonWidth										= 0,
			buttonHeight									= 0,
			textCenterX										= 0,
			textCenterY										= 0,
			textWidth										= 0,
			textHeight										= 0;

		
		/**
		 * Places panel number index (0-based) out of nbPanel side by side. When the row with the
		 * fixed 20 px margins is narrower than the buffer, the free width is spread evenly across
		 * the nbPanel+1 gaps; otherwise the 20 px margin stays. For example, if the buffer width
		 * were 800 with two panels, 660 < 800 so the margin becomes (800-600)/3 = 66, giving
		 * centres at 216 and 582.
		 */
		public PanelConfig(int nbPanel, int index)
		{
			
			// Init panel layout values
			int iMarginH = PANEL_MARGIN_H;
			if (nbPanel*(PANEL_WIDTH+PANEL_MARGIN_H)+PANEL_MARGIN_H < AppConstants.BUFFER_WIDTH)
			{
				iMarginH = (AppConstants.BUFFER_WIDTH-nbPanel*PANEL_WIDTH)/(nbPanel+1);
			}
			this.panelCenterX = (PANEL_WIDTH+iMarginH)*index+iMarginH+PANEL_WIDTH/2;
			// Vertical centre of the area below the title height, so the panels sit centred under
			// the title band.
			this.panelCenterY = TEXT_TITLE_HEIGHT+(AppConstants.BUFFER_HEIGHT-TEXT_TITLE_HEIGHT)/2;
			this.panelWidth = PANEL_WIDTH;
			this.panelHeight = PANEL_HEIGHT;
			
			// Init icon layout values
			this.iconCenterX = this.panelCenterX;
			this.iconCenterY = this.panelCenterY;
			this.iconWidth = ICON_WIDTH;
			this.iconHeight = ICON_HEIGHT;
			
			// Init text layout values
			this.textCenterX = this.panelCenterX;
			// Caption sits a quarter of the panel height (75 px) above the panel centre, with the
			// icon at the centre itself.
			this.textCenterY = this.panelCenterY - PANEL_HEIGHT/4;
			// 10 px inset on each side of the 300 px panel.
			this.textWidth = PANEL_WIDTH-20;
			this.textHeight = TEXT_SHOP_HEIGHT;
			
			// Init button layout values
			this.buttonCenterX = this.panelCenterX;
			// Integer arithmetic gives 80*2/3 = 53, so the button centre is 150-53 = 97 px below
			// the panel centre and its lower edge 13 px inside the panel bottom.
			this.buttonCenterY = this.panelCenterY + PANEL_HEIGHT/2 - BUTTON_SHOP_HEIGHT*2/3;
			this.buttonWidth = BUTTON_SHOP_WIDTH;
			this.buttonHeight = BUTTON_SHOP_HEIGHT;
			
		}
		
	};
	/**
	 * Left panel is the life gauge offer, right panel the licence offer.
	 */
	private PanelConfig
		mConfigBuyLifeGauge										= new PanelConfig(2, 0),
		mConfigBuyLicence										= new PanelConfig(2, 1);
	
	/**
	 * UI information
	 */
	private boolean					mMustBeRepainted						= true;

	/**
	 * Top-level components, painted in list order (first is furthest back) and offered touches in
	 * reverse order.
	 */
	private ArrayList<UiComponent>
									_Components							= new ArrayList<UiComponent>();
	
	/**
	 * Component that took focus on the last press; only it receives the following drag and
	 * release.
	 */
	private UiComponent				_FocusedComponent						= null;

	/**
	 * Components
	 */
	private UicScrollPane			_Scrolling								= null;
	private UicBackgroundColor		_BackgroundShadow						= null;

	private UicZoomedImage			_Background								= null;
	
	private UicStaticText			mTextTitle								= null;
	
	private UicButtonBouncy			_ButtonPrevious							= null;
	private UicButtonBouncy			_ButtonClose							= null;

	private UicZoomedImage
									mBackgroundBuyLifeGauge					= null,
									mIconBuyLifeGauge						= null;
	private UicButtonBouncy			mButtonBuyLifeGauge						= null;
	private UicStaticText			mTextBuyLifeGauge						= null;

	private UicZoomedImage
									mBackgroundBuyLicence					= null,
									mIconBuyLicence							= null;
	private UicButtonBouncy			mButtonBuyLicence						= null;
	private UicStaticText			mTextBuyLicence							= null;

	/**
	 * Message box opened by onPurchaseDone; childClosed compares the closing child against it.
	 */
	private UidMessageBox			_DlgMessageBox							= null;

	private State					_State									= State.STOPPED;
	private ScriptStep				_ScriptStep								= ScriptStep.NONE;
	
	/**
	 * Sku of the purchase in progress, -1 before any: 2 for the life gauge, 1 for the licence;
	 * onPurchaseDone checks the reply against it.
	 */
	private int						mSkuPurchased							= -1;


	/**
	 * Constuctor
	 */
	public UidShopping(
		UiDialog	aFather,
		AppResource 		aResource,
		AppSoundManager		aSoundManager,
		AppSettingManager	aSettings
	)
	{

		super(aFather);

		// Init contextual parameters
		this._Resource = aResource;
		// The id is taken before any getter runs, because every bitmap lookup below uses it.
		this._UnicId = this._Resource.getUnicId();
		this._SoundManager = aSoundManager;
		this._Settings = aSettings;

		this.addMotionListener(this);

		this.addKeyListener(this);

		this.addTouchListener(this);

		this.addBillingListener(this);
		
		// Builds the component list last, once resource, sound manager and settings are stored,
		// since the getters depend on them.
		this.initInterface();

	}



	/**
	 * Lazily creates the full-buffer backdrop image; later calls return the same instance.
	 */
	private UicZoomedImage getBackground()
	{

		if (this._Background == null)
		{
			this._Background = new UicZoomedImage(
				this._Resource,
				this._SoundManager
			);

			this._Background.setSize(
				AppConstants.BUFFER_WIDTH,
				AppConstants.BUFFER_HEIGHT
			);
			this._Background.setCenterPosition(
				AppConstants.BUFFER_WIDTH/2,
				AppConstants.BUFFER_HEIGHT/2
			);
			this._Background.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"background_shop_blur_800x480"
				)
			);
		}

		return this._Background;

	}

	/**
	 * Lazily creates the centred title. It uses one font for Latin-alphabet languages and another
	 * otherwise, keeping the component's default font if loading fails. It uses a hard-coded
	 * English string if the string resource cannot be read.
	 */
	private UicStaticText getTextTitle()
	{

		if (this.mTextTitle == null)
		{
			this.mTextTitle = new UicStaticText(
				this._Resource,
				this._SoundManager
			);
			this.mTextTitle.setSize(
				AppConstants.BUFFER_WIDTH,
				TEXT_TITLE_HEIGHT
			);
			this.mTextTitle.setCenterPosition(
				AppConstants.BUFFER_WIDTH/2,
				TEXT_TITLE_V_OFFSET+TEXT_TITLE_HEIGHT/2
			);
			try
			{
				if (AppSettingManager.isLatinAlphabetLanguage())
				{
					this.mTextTitle.setFont(
						this._Resource.getFont("dcc_dreamer.ttf"),
						53f,
						53f
					);
				}
				else
				{
					this.mTextTitle.setFont(
						this._Resource.getFont("roboto_medium.ttf"),
						53f,
						53f
					);
				}
			}
			catch (Exception e) {}
			this.mTextTitle.setBoundary(
				true,
				10f,
				UiText.GradientMode.VERTICAL,
				Color.rgb(0, 155, 171),
				Color.rgb(0, 105, 117),
				Color.rgb(0, 75, 83)
			);
			this.mTextTitle.setFilling(
				true,
				UiText.GradientMode.VERTICAL,
				Color.rgb(255, 238, 147),
				Color.rgb(255, 255, 0),
				Color.rgb(255, 106, 0)
			);
			// Fill is drawn over the 10 px outline, so the outline shows only around the glyph
			// edges.
			this.mTextTitle.setDrawingOrder(
				UiText.DrawingOrder.FILLING_COVER_BOUNDARY
			);
			this.mTextTitle.setHorizontalAlignment(
				UiText.HorizontalAlignment.CENTERED
			);
			this.mTextTitle.setVerticalAlignment(
				UiText.VerticalAlignment.CENTERED
			);
			this.mTextTitle.setShadow(
				true,
				0,
				15,
				Color.argb(100, 0, 0, 0)
			);
			try
			{
				this.mTextTitle.setText(
					this._Resource.getContext().getString(
						R.string.shop_title
					)
				);
			}
			catch (Exception e)
			{
				this.mTextTitle.setText("Remove the advertisment bar");
			}
		}

		return this.mTextTitle;

	}

	/**
	 * Lazily creates the life gauge panel background at the left panel's position.
	 */
	private UicZoomedImage getBackgroundBuyLifeGauge()
	{

		if (this.mBackgroundBuyLifeGauge == null)
		{
			this.mBackgroundBuyLifeGauge = new UicZoomedImage(
				this._Resource,
				this._SoundManager
			);

			this.mBackgroundBuyLifeGauge.setSize(
				this.mConfigBuyLifeGauge.panelWidth,
				this.mConfigBuyLifeGauge.panelHeight
			);
			this.mBackgroundBuyLifeGauge.setCenterPosition(
				this.mConfigBuyLifeGauge.panelCenterX,
				this.mConfigBuyLifeGauge.panelCenterY
			);
			this.mBackgroundBuyLifeGauge.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"panel_gray_300x300"
				)
			);
		}

		return this.mBackgroundBuyLifeGauge;

	}

	private UicZoomedImage getIconBuyLifeGauge()
	{

		if (this.mIconBuyLifeGauge == null)
		{
			this.mIconBuyLifeGauge = new UicZoomedImage(
				this._Resource,
				this._SoundManager
			);

			this.mIconBuyLifeGauge.setSize(
				this.mConfigBuyLifeGauge.iconWidth,
				this.mConfigBuyLifeGauge.iconHeight
			);
			this.mIconBuyLifeGauge.setCenterPosition(
				this.mConfigBuyLifeGauge.iconCenterX,
				this.mConfigBuyLifeGauge.iconCenterY
			);
			this.mIconBuyLifeGauge.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"icon_buy_full_level_gauge_100x100"
				)
			);
		}

		return this.mIconBuyLifeGauge;

	}

	/**
	 * Lazily creates the life gauge buy button; it starts without blinking because displayView
	 * decides enablement and blinking once the dialog runs.
	 */
	private UicButtonBouncy getButtonBuyLifeGauge()
	{

		if (this.mButtonBuyLifeGauge == null)
		{
			this.mButtonBuyLifeGauge = new UicButtonBouncy(
				this._Resource,
				this._SoundManager
			);
			this.mButtonBuyLifeGauge.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"button_green_buy_3x80x80"
				)
			);

			this.mButtonBuyLifeGauge.setSize(
				this.mConfigBuyLifeGauge.buttonWidth,
				this.mConfigBuyLifeGauge.buttonHeight
			);
			this.mButtonBuyLifeGauge.setCenterPosition(
				this.mConfigBuyLifeGauge.buttonCenterX,
				this.mConfigBuyLifeGauge.buttonCenterY
			);
			this.mButtonBuyLifeGauge.setBlinking(false);
			// This dialog receives the press in actionPerformed and identifies the button by
			// reference.
			this.mButtonBuyLifeGauge.setActionListener(this);
		}

		return this.mButtonBuyLifeGauge;

	}

	/**
	 * Lazily creates the life gauge caption in the smaller shop font, with the same language-based
	 * font choice and string fallback as the title.
	 */
	private UicStaticText getTextBuyLifeGauge()
	{

		if (this.mTextBuyLifeGauge == null)
		{
			this.mTextBuyLifeGauge = new UicStaticText(
				this._Resource,
				this._SoundManager
			);
			this.mTextBuyLifeGauge.setSize(
				this.mConfigBuyLifeGauge.textWidth,
				this.mConfigBuyLifeGauge.textHeight
			);
			this.mTextBuyLifeGauge.setCenterPosition(
				this.mConfigBuyLifeGauge.textCenterX,
				this.mConfigBuyLifeGauge.textCenterY
			);
			try
			{
				if (AppSettingManager.isLatinAlphabetLanguage())
				{
					this.mTextBuyLifeGauge.setFont(
						this._Resource.getFont("dcc_dreamer.ttf"),
						(float) TEXT_SHOP_FONT_SIZE,
						(float) TEXT_SHOP_FONT_V_SPACING
					);
				}
				else
				{
					this.mTextBuyLifeGauge.setFont(
						this._Resource.getFont("roboto_medium.ttf"),
						(float) TEXT_SHOP_FONT_SIZE,
						(float) TEXT_SHOP_FONT_V_SPACING
					);
				}
			}
			catch (Exception e) {}
			this.mTextBuyLifeGauge.setBoundary(
				true,
				8f,
				Color.rgb(0, 105, 117)
			);
			this.mTextBuyLifeGauge.setFilling(
				true,
				Color.rgb(255, 238, 158)
			);
			this.mTextBuyLifeGauge.setDrawingOrder(
				UiText.DrawingOrder.FILLING_COVER_BOUNDARY
			);
			this.mTextBuyLifeGauge.setHorizontalAlignment(
				UiText.HorizontalAlignment.CENTERED
			);
			this.mTextBuyLifeGauge.setVerticalAlignment(
				UiText.VerticalAlignment.CENTERED
			);
			try
			{
				this.mTextBuyLifeGauge.setText(
					this._Resource.getContext().getString(
						R.string.full_life_gauge
					)
				);
			}
			catch (Exception e)
			{
				this.mTextBuyLifeGauge.setText("Life gauge of 4 levels");
			}
		}

		return this.mTextBuyLifeGauge;

	}

	/**
	 * Lazily creates the licence panel background at the right panel's position; it uses the same
	 * bitmap as the left panel.
	 */
	private UicZoomedImage getBackgroundBuyLicence()
	{

		if (this.mBackgroundBuyLicence == null)
		{
			this.mBackgroundBuyLicence = new UicZoomedImage(
				this._Resource,
				this._SoundManager
			);

			this.mBackgroundBuyLicence.setSize(
				this.mConfigBuyLicence.panelWidth,
				this.mConfigBuyLicence.panelHeight
			);
			this.mBackgroundBuyLicence.setCenterPosition(
				this.mConfigBuyLicence.panelCenterX,
				this.mConfigBuyLicence.panelCenterY
			);
			this.mBackgroundBuyLicence.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"panel_gray_300x300"
				)
			);
		}

		return this.mBackgroundBuyLicence;

	}

	private UicZoomedImage getIconBuyLicence()
	{

		if (this.mIconBuyLicence == null)
		{
			this.mIconBuyLicence = new UicZoomedImage(
				this._Resource,
				this._SoundManager
			);

			this.mIconBuyLicence.setSize(
				this.mConfigBuyLicence.iconWidth,
				this.mConfigBuyLicence.iconHeight
			);
			this.mIconBuyLicence.setCenterPosition(
				this.mConfigBuyLicence.iconCenterX,
				this.mConfigBuyLicence.iconCenterY
			);
			this.mIconBuyLicence.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"icon_buy_licence_100x100"
				)
			);
		}

		return this.mIconBuyLicence;

	}

	/**
	 * Same as the life gauge button but placed on the right panel; actionPerformed tells the two
	 * apart by reference.
	 */
	private UicButtonBouncy getButtonBuyLicence()
	{

		if (this.mButtonBuyLicence == null)
		{
			this.mButtonBuyLicence = new UicButtonBouncy(
				this._Resource,
				this._SoundManager
			);
			this.mButtonBuyLicence.setBitmap(
				this._Resource.getBitmap(
					this._UnicId,
					"button_green_buy_3x80x80"
				)
			);

			this.mButtonBuyLicence.setSize(
				this.mConfigBuyLicence.buttonWidth,
				this.mConfigBuyLicence.buttonHeight
			);
			this.mButtonBuyLicence.setCenterPosition(
				this.mConfigBuyLicence.buttonCenterX,
				this.mConfigBuyLicence.buttonCenterY
			);
			this.mButtonBuyLicence.setBlinking(false);
			this.mButtonBuyLicence.setActionListener(this);
		}

		return this.mButtonBuyLicence;

	}

	/**
	 * Lazily creates the licence caption, built like the life gauge caption.
	 */
	private UicStaticText getTextBuyLicence()
	{

		if (this.mTextBuyLicence == null)
		{
			this.mTextBuyLicence = new UicStaticText(
				this._Resource,
				this._SoundManager
			);
			this.mTextBuyLicence.setSize(
				this.mConfigBuyLicence.textWidth,
				this.mConfigBuyLicence.textHeight
			);
			this.mTextBuyLicence.setCenterPosition(
				this.mConfigBuyLicence.textCenterX,
				this.mConfigBuyLicence.textCenterY
			);
			try
			{
				if (AppSettingManager.isLatinAlphabetLanguage())
				{
					this.mTextBuyLicence.setFont(
						this._Resource.getFont("dcc_dreamer.ttf"),
						(float) TEXT_SHOP_FONT_SIZE,
						(float) TEXT_SHOP_FONT_V_SPACING
					);
				}
				else
				{
					this.mTextBuyLicence.setFont(
						this._Resource.getFont("roboto_medium.ttf"),
						(float) TEXT_SHOP_FONT_SIZE,
						(float) TEXT_SHOP_FONT_V_SPACING
					);
				}
			}
			catch (Exception e) {}
			this.mTextBuyLicence.setBoundary(
				true,
				8f,
				Color.rgb(0, 105, 117)
			);
			this.mTextBuyLicence.setFilling(
				true,
				Color.rgb(255, 238, 158)
			);
			this.mTextBuyLicence.setDrawingOrder(
				UiText.DrawingOrder.FILLING_COVER_BOUNDARY
			);
			this.mTextBuyLicence.setHorizontalAlignment(
				UiText.HorizontalAlignment.CENTERED
			);
			this.mTextBuyLicence.setVerticalAlignment(
				UiText.VerticalAlignment.CENTERED
			);
			try
			{
				this.mTextBuyLicence.setText(
					this._Resource.getContext().getString(
						R.string.advertisement_bar_removed
					)
				);
			}
			catch (Exception e)
			{
				this.mTextBuyLicence.setText("Remove the advertisment bar");
			}
		}

		return this.mTextBuyLicence;

	}

	/**
	 * Lazily creates the scroll pane holding both panels. Its scroll size equals its visible area,
	 * and calling the panel getters here is what first creates the buy buttons. If any step
	 * throws, the field is reset to null and null is returned, so a later call tries again.
	 */
	private UicScrollPane getScrolling()
	{

		if (this._Scrolling == null)
		{
			try
			{
				this._Scrolling = new UicScrollPane(
					this._Resource,
					this._SoundManager
				);

				this._Scrolling.setActionListener(this);

				this._Scrolling.setPosition(
					0,
					0,
					AppConstants.BUFFER_WIDTH,
					AppConstants.BUFFER_HEIGHT
				);
				this._Scrolling.setScrollSize(
					AppConstants.BUFFER_WIDTH,
					AppConstants.BUFFER_HEIGHT
				);

				// Added in back-to-front order for each panel: background, icon, caption, then
				// button on top.
				this._Scrolling.addComponent(this.getBackgroundBuyLifeGauge(), false);
				this._Scrolling.addComponent(this.getIconBuyLifeGauge(), false);
				this._Scrolling.addComponent(this.getTextBuyLifeGauge(), false);
				this._Scrolling.addComponent(this.getButtonBuyLifeGauge(), false);
				
				this._Scrolling.addComponent(this.getBackgroundBuyLicence(), false);
				this._Scrolling.addComponent(this.getIconBuyLicence(), false);
				this._Scrolling.addComponent(this.getTextBuyLicence(), false);
				this._Scrolling.addComponent(this.getButtonBuyLicence(), false);
			}
			catch (Exception e)
			{
				this._Scrolling = null;
			}
		}

		return this._Scrolling;

	}

	/**
	 * Lazily creates a half-transparent white layer covering the whole buffer. onPurchaseDone adds
	 * it last, so it is drawn over the shop while the result box is shown. Returns null if
	 * construction throws.
	 */
	private UicBackgroundColor getBackgroundShadow()
	{

		if (this._BackgroundShadow == null)
		{
			try
			{
				this._BackgroundShadow = new UicBackgroundColor(
					this._Resource,
					this._SoundManager
				);

				this._BackgroundShadow.setColor(Color.argb(128, 255, 255, 255));
				this._BackgroundShadow.setPosition(
					0,
					0,
					AppConstants.BUFFER_WIDTH,
					AppConstants.BUFFER_HEIGHT
				);
			}
			catch (Exception e)
			{
				this._BackgroundShadow = null;
			}
		}

		return this._BackgroundShadow;

	}

	/**
	 * Appends a component only if it is not already listed, so repeated calls never stack it
	 * twice; the repaint flag is raised only when the list changes.
	 */
	private void addToInterface(UiComponent aComponent)
	{

		if (this._Components.indexOf(aComponent) < 0)
		{
			this.mMustBeRepainted = true;

			this._Components.add(aComponent);
		}

	}

	/**
	 * Removing a component that is absent, including null, leaves the list and the repaint flag
	 * untouched.
	 */
	private void removeFromInterface(UiComponent aComponent)
	{

		try
		{
			if (this._Components.contains(aComponent))
			{
				this.mMustBeRepainted = true;

				this._Components.remove(aComponent);
			}
		}
		catch (Exception e) {}

	}

	/**
	 * Rebuilds the list from scratch in drawing order: backdrop, title, then the scroll pane with
	 * both panels.
	 */
	private void initInterface()
	{

		this._Components.clear();

		this.addToInterface(this.getBackground());

		this.addToInterface(this.getTextTitle());

		this.addToInterface(this.getScrolling());

		this.mMustBeRepainted = true;

	}

	/**
	 * Derives button state from _State and _ScriptStep. Only RUNNING with READY enables anything,
	 * and then each button only while its item is not yet owned. For example, with the licence
	 * already paid, the life gauge button is enabled and blinking while the licence button is
	 * disabled. Every other combination, including PURCHASE and STAND_BY, disables both and stops
	 * blinking.
	 */
	private void displayView()
	{

		// Init display
		boolean
			bButtonBuyLifeGauge	= false,
			bButtonLicence		= false,
			bButtonBlinking		= false
		;

		// Compute display according to state and script steps
		switch (this._State)
		{

			case RUNNING:

				switch (this._ScriptStep)
				{

					case READY:
						bButtonBuyLifeGauge = !this._Settings.isMaximumLifeLevel();
						bButtonLicence = !this._Settings.isLicencePayed();
						bButtonBlinking = true;
						break;

					default:
						break;

				}
				
				break;

			default:
				break;

		}

		try
		{
			// Buttons are null until the scroll pane has built them, so each is checked before
			// use.
			if (this.mButtonBuyLifeGauge != null)
			{
				this.mButtonBuyLifeGauge.setEnabled(bButtonBuyLifeGauge);
				this.mButtonBuyLifeGauge.setBlinking(bButtonBlinking);
			}
		}
		catch (Exception e) {}

		try
		{
			if (this.mButtonBuyLicence != null)
			{
				this.mButtonBuyLicence.setEnabled(bButtonLicence);
				this.mButtonBuyLicence.setBlinking(bButtonBlinking);
			}
		}
		catch (Exception e) {}

	}



	/**
	 * Dialog
	 */
	public boolean showModal()
	{

		// Starts every component's motion before the dialog becomes visible; a failing component
		// is skipped so the rest still start.
		try
		{
			for (int i=0, nbComponents = this._Components.size(); i < nbComponents; ++i)
			{
				try
				{
					UiComponent uiComponent = this._Components.get(i);

					if (uiComponent != null)
					{
						uiComponent.startMotion();
					}
				}
				catch (Exception e) {}
			}
		}
		catch (Exception e) {}

		try
		{
			// RUNNING/READY must be set before displayView, otherwise the buttons would stay
			// disabled.
			this._State = State.RUNNING;
			this._ScriptStep = ScriptStep.READY;

			this.displayView();
		}
		catch (Exception e) {}
		
		// Returns whatever the base dialog's modal display returns.
		return super.showModal();

	}

	/**
	 * Shuts the dialog down in order. STOPPING first makes displayView disable both buttons. Every
	 * component's motion is stopped, and STOPPED then makes paint and the component dirty checks
	 * skip the components. The base dialog is closed, and the bitmaps loaded under this dialog's
	 * id are released last.
	 */
	public void close()
	{

		this._State = State.STOPPING;

		this.displayView();

		try
		{
			for (int i=0, nbComponents = this._Components.size(); i < nbComponents; ++i)
			{
				try
				{
					UiComponent uiComponent = this._Components.get(i);

					if (uiComponent != null)
					{
						uiComponent.stopMotion();
					}
				}
				catch (Exception e) {}
			}
		}
		catch (Exception e) {}

		this._State = State.STOPPED;

		super.close();

		this._Resource.clearRessource(this._UnicId);
	}



	/**
	 * State management
	 */
	public void stateChanged(UiComponent aSender)
	{
	}



	/**
	 * Input management
	 */
	public void onMotion(long aCounter)
	{

		// Manage component motion
		switch (this._State)
		{

			// Components advance only while RUNNING; in any other state the motion tick is
			// ignored.
			case RUNNING:

				try
				{
					for (int i=0, nbComponents = this._Components.size(); i < nbComponents; ++i)
					{
						try
						{
							UiComponent uiComponent = this._Components.get(i);

							if (uiComponent != null)
							{
								uiComponent.motion(aCounter);
							}
						}
						catch (Exception e) {}
					}
				}
				catch (Exception e) {}

				break;

			default:
				break;

		}

	}

	/**
	 * Pauses every listed component regardless of state; each failure is skipped so the others
	 * still pause.
	 */
	public void onPauseMotion()
	{

		try
		{
			for (int i=0, nbComponents = this._Components.size(); i < nbComponents; ++i)
			{
				try
				{
					UiComponent uiComponent = this._Components.get(i);

					if (uiComponent != null)
					{
						uiComponent.pauseMotion();
					}
				}
				catch (Exception e) {}
			}
		}
		catch (Exception e) {}

	}

	/**
	 * Mirror of onPauseMotion, resuming every listed component.
	 */
	public void onResumeMotion()
	{
		try
		{
			for (int i=0, nbComponents = this._Components.size(); i < nbComponents; ++i)
			{
				try
				{
					UiComponent uiComponent = this._Components.get(i);

					if (uiComponent != null)
					{
						uiComponent.resumeMotion();
					}
				}
				catch (Exception e) {}
			}
		}
		catch (Exception e) {}

	}

	public void onTouchPressed(int x, int y)
	{

		// Any focus left from an earlier press is dropped before the new press is routed.
		if (this._FocusedComponent != null)
		{
			this._FocusedComponent.removeTouchFocus();
			
			this._FocusedComponent = null;
		}
		
		switch (this._State)
		{

			case RUNNING:

				// Walks from the last-added (topmost) component down and stops at the first that
				// reports focus after the press, so a component drawn on top wins over those below
				// it.
				for (int nComponent=this._Components.size()-1; nComponent >= 0; --nComponent)
				{
					UiComponent uiComponent = this._Components.get(nComponent);

					uiComponent.touchPressed(x, y);

					if (uiComponent.isFocused())
					{
						this._FocusedComponent = uiComponent;
						
						break;
					}
				}

				break;

			default:
				break;

		}

	}

	/**
	 * The focused component keeps focus across the release only if it still reports focus
	 * afterwards.
	 */
	public void onTouchReleased(int x, int y)
	{

		if (this._FocusedComponent != null)
		{
			this._FocusedComponent.touchReleased(x, y);

			if (!this._FocusedComponent.isFocused())
			{
				this._FocusedComponent = null;
			}
		}
		
	}

	/**
	 * Drags go only to the component focused on press; without one they are ignored.
	 */
	public void onTouchDragged(int x, int y)
	{

		if (this._FocusedComponent != null)
		{
			this._FocusedComponent.touchDragged(x, y);
		}
		
	}

	/**
	 * Closes the shop under the lock, so a back press during a running action, or a second back
	 * press during close, does nothing.
	 */
	public void onKeyBackPressed()
	{

		if (!this.mLocked)
		{
			this.mLocked = true;
			
			this.close();
			
			this.mLocked = false;
		}

	}

	public void onKeyMenuPressed()
	{
	}

	public void onKeyPadUpPressed()
	{
	}

	public void onKeyPadDownPressed()
	{
	}

	public void onKeyPadLeftPressed()
	{
	}

	public void onKeyPadRightPressed()
	{
	}

	public void onKeyPadCenterPressed()
	{
	}



	/**
	 * Drawing
	 */
	public boolean mustBeRepainted()
	{

		// While the dialog is not STOPPED, any component needing a repaint is enough; otherwise
		// only the dialog's own flag counts.
		if (this._State != State.STOPPED)
		{
			try
			{
				for (int nComponent=0, nNbComponent=this._Components.size(); nComponent < nNbComponent; ++nComponent)
				{
					try
					{
						if (this._Components.get(nComponent).mustBeRepainted())
						{
							return true;
						}
					}
					catch (Exception e) {}
				}
			}
			catch (Exception e) {}
		}

		return this.mMustBeRepainted;

	}

	/**
	 * Reports that this dialog covers the whole screen.
	 */
	public boolean isHiddingBackground()
	{
		return true;
	}

	public void paint(AppCanvas canvas)
	{

		// The flag is cleared before drawing, so a change raised by a component during this paint
		// is still reported by mustBeRepainted through that component.
		this.mMustBeRepainted = false;

		if (this._State != State.STOPPED)
		{
			try
			{
				// Draws in list order, so later entries, such as the shadow added by
				// onPurchaseDone, appear on top.
				for (int i=0; i < this._Components.size(); ++i)
				{
					try
					{
						this._Components.get(i).paint(canvas);
					}
					catch (Exception e) {}
				}
			}
			catch (Exception e) {}
		}

	}



	/**
	 * Contextual Events
	 */
	public void childClosed(AppFramework.Component child)
	{

		// Test state
		if (this._State == State.RUNNING)
		{

			// Remove the shadow layer
			this.removeFromInterface(this._BackgroundShadow);

			// Switch child dialog
			if (child == this._DlgMessageBox)
			{
				// Closing the result box also closes the shop, so each purchase attempt ends the
				// dialog whatever its outcome.
				this._DlgMessageBox = null;

				this.close();
			}

		}

	}

	/**
	 * Handles button presses under the lock. Exceptions are swallowed, so the lock is always
	 * released at the end.
	 */
	public void actionPerformed(final UiComponent aSender)
	{

		if (!this.mLocked)
		{
			this.mLocked = true;
		
			// Manage action
			try
			{
				
				// Buy life gauge
				if (aSender == this.mButtonBuyLifeGauge)
				{

					// Buy presses count only in READY, so a press while a request is pending or a
					// result is showing is ignored.
					if (this._ScriptStep == ScriptStep.READY)
					{

						this.mSkuPurchased = 2;

						// The step moves to PURCHASE and displayView disables both buttons before
						// the request is issued.
						this._ScriptStep = ScriptStep.PURCHASE;
						
						this.displayView();

						this.requestPurchase(this.mSkuPurchased);

					}

				}

				// Buy licence - remove advertisement
				else if (aSender == this.mButtonBuyLicence)
				{

					if (this._ScriptStep == ScriptStep.READY)
					{

						this.mSkuPurchased = 1;

						this._ScriptStep = ScriptStep.PURCHASE;
						
						this.displayView();

						this.requestPurchase(this.mSkuPurchased);

					}

				}

				// Back to previous
				else if (aSender == this._ButtonPrevious)
				{
	
					this.close();

				}
				
				// Close
				else if (aSender == this._ButtonClose)
				{

					this.innerClose();

				}

			}
			catch (Exception e) {}
		
			this.mLocked = false;
		}

	}
	


	/**
	 * In App Purchase Billing contextual events
	 */


	public void onPurchaseDone(
			int result,
			int sku,
			String errorMessage)
	{
		
		// Replies arriving after the dialog left RUNNING are ignored.
		if (this._State == State.RUNNING)
		{

			// STAND_BY keeps both buttons disabled while the result box is open.
			this._ScriptStep = ScriptStep.STAND_BY;
			
			this.displayView();

			// Called for its side effect of creating the shadow field, which is then started and
			// layered over the shop.
			this.getBackgroundShadow();

			this._BackgroundShadow.startMotion();

			this.addToInterface(this._BackgroundShadow);

			// A reply for a sku other than the one requested is shown as a failure without a code.
			if (this.mSkuPurchased != sku)
			{
				this._DlgMessageBox = new UidMessageBox(this, this._Resource, this._SoundManager);

				this._DlgMessageBox.setText(this._Resource.getContext().getString(R.string.billing_failed));
	
				this._DlgMessageBox.showModal();
			}
			else
			{
				// Result 1 means success; any other value is shown as a failure with the numeric
				// code appended, for example "\nCode = 3" after the failure text.
				switch (result)
				{

					// Purchase done
					case 1:

						this._DlgMessageBox = new UidMessageBox(this, this._Resource, this._SoundManager);
	
						this._DlgMessageBox.setText(this._Resource.getContext().getString(R.string.billing_ok));
	
						this._DlgMessageBox.showModal();

						break;
					
					// Failed purchase
					default:

						this._DlgMessageBox = new UidMessageBox(this, this._Resource, this._SoundManager);
	
						this._DlgMessageBox.setText(new StringBuilder(this._Resource.getContext().getString(R.string.billing_failed)).append("\nCode = ").append(String.valueOf(result)).toString());
	
						this._DlgMessageBox.showModal();

						break;

				}
			}

		}
		
	}

	/**
	 * Re-evaluates button enablement from the settings' ownership checks; the sku and inventoried
	 * arguments are not used.
	 */
	public void onPurchaseInventoried(
			int sku,
			boolean inventoried)
	{

		this.displayView();
		
	}

}
