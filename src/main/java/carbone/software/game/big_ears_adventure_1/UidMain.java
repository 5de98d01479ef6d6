package carbone.software.game.big_ears_adventure_1;

/**
 * Root dialog: on application start it opens the loading screen, which in turn leads to the main
 * menu.
 */
public class UidMain extends UiDialog implements AppFramework.ApplicationListener {

    // Constants
    private enum Step {
        STOPPED,        // Waiting
        OPENING_CREDITS,        // Displaying credits screen
        GAME_PARTY_SELECTION,   // Selecting a game party
        GAME_PARTY              // Running a game party
    };

    // Members
    private Step _Step = Step.STOPPED;
    private AppResource _Resource = null;
    private AppSettingManager _Settings = null;
    private UiDialog _ActiveDialog = null;
    private AppGameFactory _GameFactory = null;
    private AppSoundManager _SoundManager = null;
    private UidLoading _DlgLoading = null;

    /* Constructor */
    public UidMain(AppFramework eventManager, AppResource resource, AppSoundManager soundManager, AppSettingManager settings, AppGameFactory gameFactory) {
        // Call parent constructor
        super(eventManager);

        // Store members
        _Resource = resource;
        _SoundManager = soundManager;
        _Settings = settings;
        _GameFactory = gameFactory;

        // Register the main dialog as application listener
        addApplicationListener(this);
    }

    /* ApplicationListener */

    /* Start */
    public void onStart() {

        // A new loading dialog is created on every start. The previous reference is replaced
        // without being closed here.
        _DlgLoading = new UidLoading(this, _Resource, _SoundManager, _Settings, _GameFactory);
        _DlgLoading.showModal();
    }

    /* Pause */
    public void onPause() {

    }

    /* Resume */
    public void onResume() {

    }

    /* Stop */
    public void onStop() {

        // If loading dialog still displayed -> close it
        if (_DlgLoading.isShowned()) {
            _DlgLoading.close();
        }
    }

    /* Restart */
    public void onRestart() {

    }
}
