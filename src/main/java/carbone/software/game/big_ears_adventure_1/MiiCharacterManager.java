/*
 * Owns every actor of one game level that is not a tile, and drives them through the game loop.
 * When a level or bonus arrives, a staged rebuild turns the items layer into characters, hands the
 * coins layer to an AppBonusManager and may move the main character onto a surface tile chosen by
 * the bonus landmark number. Each tick moves every character and drops those that report DEAD. The
 * main character is then collided with the bonus manager and the other characters, and every other
 * character is triggered with it. Painting walks the shared character list once per display plan,
 * with the bonus manager drawn between the background and middleground passes. setGameLevel and
 * setBonus are meant to come before startMotion, which itself rebuilds the whole level before
 * motion begins.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;

import java.util.ArrayList;

import carbone.software.game.big_ears_adventure_1.AppGameLevels.GameLevel;
import carbone.software.game.big_ears_adventure_1.AppGameLevels.Layer;
import carbone.software.game.big_ears_adventure_1.IPlanOrder.Plan;
import carbone.software.game.big_ears_adventure_1.MiTools.Bonus;
import carbone.software.game.big_ears_adventure_1.MiTools.Mouvment;

/**
 * Callers reach it only through the IMotion and IDisplaying methods, the two setters and the
 * action forwarders; all level computation is private and is triggered by those setters and by
 * startMotion.
 */
public class MiiCharacterManager implements IMotion, ILevelComputing, IDisplaying {

    // ----------------------------------------------------------------------------
    // Attributes
    // ----------------------------------------------------------------------------
    private AppResource _Resource = null;
    /**
     * Resource and sound objects are passed to every character built in computeLevel_High and to
     * the bonus manager; settings go only to the boat character.
     */
    private AppSoundManager _SoundManager = null;
    private AppSettingManager _Settings = null;

    /**
     * Lowest computation stage still to run: 1 rebuilds the characters, 2 reapplies the bonus, 3
     * requests a repaint, and 4 means everything is up to date. It starts at 1, so the first
     * computeLevels call always runs the full rebuild.
     */
    private int _LevelComputing = 1;
    /**
     * Set by any step that changes what is on screen and cleared only at the start of paint. A
     * change therefore stays reported until the next paint made while motion is not stopped.
     */
    private boolean _MustBeRepainted = false;
    /**
     * Gates ticks, painting and player actions; only STARTED lets computeMotion run and lets
     * actions reach the main character.
     */
    private IMotion.State _MotionState = IMotion.State.STOPPED;
    private GameLevel _GameLevel = null;
    /**
     * Passed to the bonus manager together with the coins layer on each rebuild; it is read
     * nowhere else.
     */
    private boolean _BonusAvailable = true;

    /**
     * The boat built from the items layer. It is also an element of _Characters, so the loops
     * compare by identity to skip it. It stays null until a level containing a boat tile is
     * computed.
     */
    private Mii _MainCharacter = null;
    /**
     * Every live character, the main one included. List order is the processing order and, within
     * each display plan, the paint order, so later entries are drawn over earlier ones.
     */
    private ArrayList<Mii> _Characters = new ArrayList<Mii>();
    /**
     * Created once in the constructor and kept across rebuilds; a rebuild only gives it a new
     * layer.
     */
    private AppBonusManager _BonusManager = null;
    /**
     * Supplies the landmark number used to place the main character, and is handed to the main
     * character in computeLevel_Medium.
     */
    private Bonus _Bonus = null;

    // ----------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------
    public MiiCharacterManager(AppResource rResourceManager, AppSoundManager rSoundManager, AppSettingManager rSettings) {
        _Resource = rResourceManager;
        _SoundManager = rSoundManager;
        _Settings = rSettings;
        // Built here rather than per level, so the same instance survives every rebuild and
        // computeLevel_High only feeds it a new coins layer.
        _BonusManager = new AppBonusManager(_Resource, _SoundManager);
    }

    // ----------------------------------------------------------------------------
    // Computing
    // ----------------------------------------------------------------------------
    private void computeMotion() {
        //Motion
        int nItem = 0;
        // Advances the scene by exactly one step in five phases: move characters, move the bonus
        // manager, collide the main character with the bonus manager, collide it with the
        // characters, then trigger the characters. Each phase has its own try block, so an
        // exception ends only that phase. Collisions run after motion, so they test the positions
        // reached in this same step.
        int nLastItem = 0;
        Mii character = null;
        try {
            nItem = 0;
            nLastItem = _Characters.size() - 1;
            // Walks backwards so that removing index nItem does not shift the entries still to be
            // visited; a forward walk would skip the element after each removal. With three
            // entries where index 1 dies, indices 2, 1 and 0 are visited and the list ends as the
            // old 0 and 2.
            for (nItem = nLastItem; nItem >= 0; --nItem) {
                character = _Characters.get(nItem);
                // One unit of motion per call; motion(counter) repeats this whole method instead
                // of passing a larger count here.
                character.motion(1);
                // A character is removed in the same step it reports DEAD, so it is neither
                // collided with nor triggered below. The removal forces a repaint so its old place
                // on screen gets redrawn.
                if (character.getState() == Mii.State.DEAD) {
                    _Characters.remove(nItem);
                    _MustBeRepainted = true;
                } else if (character.mustBeRepainted()) {
                    // A character that stays alive but changed its look also requests a repaint;
                    // nothing in this method ever clears the flag.
                    _MustBeRepainted = true;
                }
            }
        } catch (Exception e) {}
        //Motion Bonus Manager
        try {
            if (_BonusManager != null) {
                // The bonus manager also moves one unit per step and can request a repaint on its
                // own.
                _BonusManager.motion(1);
                if (_BonusManager.mustBeRepainted()) {
                    _MustBeRepainted = true;
                }
            }
        } catch (Exception e) {}
        //MainCharacter Intersects Bonus Manager
        try {
            if (_MainCharacter != null) {
                // The bonus manager is tested before the characters, so whatever this collision
                // changes in the main character is already in place when the character collisions
                // run.
                _MainCharacter.intersects(_BonusManager);
            }
        } catch (Exception e) {}
        //MainCharacter Intersects Characters
        try {
            if (_MainCharacter != null) {
                nItem = 0;
                // The count is taken once. Characters inserted through addEmbeddedCharacter during
                // these calls may fall outside it and wait until the next step, and an index past
                // the end throws and ends this phase.
                int nNbItem = _Characters.size();
                // Testing stops as soon as the main character reports it can no longer be
                // intersected, so after such a hit the later characters in the list are not tested
                // in this step.
                while (nItem < nNbItem && _MainCharacter.isIntersectable()) {
                    character = _Characters.get(nItem);
                    // Identity check skips the main character, which is itself an element of the
                    // list.
                    if (_MainCharacter != character) {
                        _MainCharacter.intersects(character);
                    }
                    ++nItem;
                }
            }
        } catch (Exception e) {}
        //Triggers Characters
        try {
            if (_MainCharacter != null) {
                nItem = 0;
                int nNbItem = _Characters.size();
                // Unlike the collision loop, this one never stops early: every other character is
                // triggered with the main character on every step, whether or not the main
                // character can still be intersected.
                while (nItem < nNbItem) {
                    character = _Characters.get(nItem);
                    if (_MainCharacter != character) {
                        character.trigger(_MainCharacter);
                    }
                    ++nItem;
                }
            }
        } catch (Exception e) {}
    }

    // ----------------------------------------------------------------------------
    // Levels
    // ----------------------------------------------------------------------------
    private void setComputingLevel(int nLevel) {
        // Only lowers the pending stage and never raises it, so a later request for a shallower
        // recompute cannot hide an earlier request for a deeper one. With 1 pending,
        // setComputingLevel(2) keeps 1 and the full rebuild still runs.
        if (nLevel < _LevelComputing) {
            _LevelComputing = nLevel;
        }
    }

    /**
     * Stage 1, the full rebuild: discards all characters and the main one, then recreates them
     * from the level's layers. It runs only while the pending stage is 1 and moves it to 2 first,
     * so it runs once per request.
     */
    private void computeLevel_High() {
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;

            _MainCharacter = null;
            // Old characters are dropped without being stopped; when the rebuild comes from
            // startMotion, the new ones are started right after it.
            _Characters.clear();

            // Without a level the method ends after the clearing, leaving no characters and no
            // main character.
            if (_GameLevel != null) {
                Layer paths = null;
                Layer coins = null;
                Layer items = null;
                Layer surfaces = null;
                int nCol = 0;
                int nRow = 0;
                // If a layer type appears more than once, only the last such layer is kept. An
                // exception stops the scan and leaves later layers unset; the null checks below
                // then skip the work that needs them.
                try {
                    for (int nLayer = 0; nLayer < _GameLevel.getNbLayer(); ++nLayer) {
                        switch (_GameLevel.getLayerType(nLayer)) {
                            // Type 4 goes to the bonus manager as the coins layer, types 3 and 5
                            // become the paths and surfaces handed to moving characters, and type
                            // 2 is the item grid scanned for characters.
                            case 4:
                                coins = new Layer(_GameLevel.getLayer(nLayer));
                                break;
                            case 3:
                                paths = new Layer(_GameLevel.getLayer(nLayer));
                                break;
                            case 2:
                                items = new Layer(_GameLevel.getLayer(nLayer));
                                break;
                            case 5:
                                surfaces = new Layer(_GameLevel.getLayer(nLayer));
                                break;
                            case 6:
                                new Layer(_GameLevel.getLayer(nLayer));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {}

                // Without a coins layer the bonus manager is given no new layer in this rebuild.
                if (coins != null) {
                    try {
                        // The coins layer, the bonus flag and the tile size go to the bonus
                        // manager. This call has its own try block, so a failure here does not
                        // stop the characters below from being built.
                        _BonusManager.setLayer(coins, _BonusAvailable, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                    } catch (Exception e) {}
                }

                // Without an items layer no character and no main character is built, so the
                // placement step further down is skipped as well.
                if (items != null) {
                    try {
                        // The grid is scanned column by column and, within a column, row by row,
                        // so characters enter the list in that order, which fixes their processing
                        // and paint order. A single exception ends the rest of the scan.
                        int nNbColumn = items.getNbColumn();
                        for (nCol = 0; nCol < nNbColumn; ++nCol) {
                            int nGravityX = 0;
                            int nGravityY = 0;
                            int nNbRow = items.getNbRow();
                            for (nRow = 0; nRow < nNbRow; ++nRow) {
                                // Each tile code creates at most one character; a code without a
                                // case here creates nothing.
                                switch (items.getTileStageX(nCol, nRow)) {
                                    case 2:
                                        MiiSmallBoat boat = new MiiSmallBoat(_Resource, _SoundManager, _Settings);
                                        // The horizontal anchor is the middle of the tile and the
                                        // vertical anchor is the tile's bottom edge, in level
                                        // pixels. With 32 by 32 tiles and a cell that converts to
                                        // level column 10 and row 5: X = 10*32 + 16 = 336 and Y =
                                        // (5+1)*32 = 192.
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        // Subtracting the boat's lower control point puts that
                                        // point, not the anchor, on the tile bottom. A point 20
                                        // pixels below the anchor turns Y = 192 into 172.
                                        nGravityY -= boat.getLowerControlPointY();
                                        // Paths and surfaces are passed as found; either one is
                                        // null when the level has no layer of that type.
                                        boat.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        boat.setGravity(nGravityX, nGravityY);
                                        boat.setMouvment(Mouvment.Direction.EAST, 100, 0, 0);
                                        boat.setForcedMouvement(true, true, 180, 300, 500);
                                        // The last two arguments scale with the tile width: with
                                        // 32-pixel tiles this passes 256 and 89.6, the second
                                        // being a double product.
                                        boat.enableManagedJump(300, _GameLevel.getTileWidth() * 8, _GameLevel.getTileWidth() * 2.8);
                                        // If several boat tiles exist, every boat is added to the
                                        // list, but only the last one scanned stays the main
                                        // character.
                                        _MainCharacter = boat;
                                        _Characters.add(_MainCharacter);
                                        break;
                                    case 3:
                                        // Cases 3 and 4 differ only in starting direction; after
                                        // it, both pass 100 and five tile widths, which is 160
                                        // with 32-pixel tiles.
                                        MiiSharkFin shark3 = new MiiSharkFin(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        shark3.setGravity(nGravityX, nGravityY);
                                        shark3.setMouvment(Mouvment.Direction.WEST, 100, _GameLevel.getTileWidth() * 5, 0);
                                        _Characters.add(shark3);
                                        break;
                                    case 4:
                                        MiiSharkFin shark4 = new MiiSharkFin(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        shark4.setGravity(nGravityX, nGravityY);
                                        shark4.setMouvment(Mouvment.Direction.EAST, 100, _GameLevel.getTileWidth() * 5, 0);
                                        _Characters.add(shark4);
                                        break;
                                    case 5:
                                        // The rock is only positioned; unlike the other
                                        // characters, it gets no movement setup.
                                        MiiDestroyableRock01 rock01 = new MiiDestroyableRock01(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        rock01.setGravity(nGravityX, nGravityY);
                                        _Characters.add(rock01);
                                        break;
                                    case 6:
                                        // Cases 6 and 7 mirror each other by direction; both pass
                                        // 180, five tile widths and two tile heights.
                                        MiiPiranhaHorizontal piranha6 = new MiiPiranhaHorizontal(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        piranha6.setGravity(nGravityX, nGravityY);
                                        piranha6.setMouvment(Mouvment.Direction.WEST, 180, _GameLevel.getTileWidth() * 5, _GameLevel.getTileHeight() * 2);
                                        _Characters.add(piranha6);
                                        break;
                                    case 7:
                                        MiiPiranhaHorizontal piranha7 = new MiiPiranhaHorizontal(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        piranha7.setGravity(nGravityX, nGravityY);
                                        piranha7.setMouvment(Mouvment.Direction.EAST, 180, _GameLevel.getTileWidth() * 5, _GameLevel.getTileHeight() * 2);
                                        _Characters.add(piranha7);
                                        break;
                                    case 8:
                                        // Cases 8 to 10 each build an inactive landmark numbered
                                        // 1, 2 or 3, the same numbers that the bonus landmark
                                        // switch below checks.
                                        MiiLandmark landmark8 = new MiiLandmark(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        landmark8.setGravity(nGravityX, nGravityY);
                                        landmark8.setActivated(false);
                                        landmark8.setNumber(1);
                                        _Characters.add(landmark8);
                                        break;
                                    case 9:
                                        MiiLandmark landmark9 = new MiiLandmark(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        landmark9.setGravity(nGravityX, nGravityY);
                                        landmark9.setActivated(false);
                                        landmark9.setNumber(2);
                                        _Characters.add(landmark9);
                                        break;
                                    case 10:
                                        MiiLandmark landmark10 = new MiiLandmark(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        landmark10.setGravity(nGravityX, nGravityY);
                                        landmark10.setActivated(false);
                                        landmark10.setNumber(3);
                                        _Characters.add(landmark10);
                                        break;
                                    case 11:
                                        // The fish passes 0 and then two tile widths, the reverse
                                        // of the sharks, which pass tile widths in the third
                                        // argument and 0 in the fourth.
                                        MiiBubbleFishVertical fish11 = new MiiBubbleFishVertical(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                        fish11.setGravity(nGravityX, nGravityY);
                                        fish11.setMouvment(Mouvment.Direction.WEST, 100, 0, _GameLevel.getTileWidth() * 2);
                                        _Characters.add(fish11);
                                        break;
                                    case 12:
                                        // Cases 12 to 20 all build WEST cannon balls passing 200,
                                        // and differ only in the third argument, which grows from
                                        // 4 to 20 tile widths in steps of 2. They are anchored at
                                        // the tile centre rather than its bottom: with 32-pixel
                                        // tiles and level row 5, Y = 5*32 + 16 = 176.
                                        MiiCanonBall canon12 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon12.setGravity(nGravityX, nGravityY);
                                        canon12.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 4, 0);
                                        _Characters.add(canon12);
                                        break;
                                    case 13:
                                        MiiCanonBall canon13 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon13.setGravity(nGravityX, nGravityY);
                                        canon13.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 6, 0);
                                        _Characters.add(canon13);
                                        break;
                                    case 14:
                                        MiiCanonBall canon14 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon14.setGravity(nGravityX, nGravityY);
                                        canon14.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 8, 0);
                                        _Characters.add(canon14);
                                        break;
                                    case 15:
                                        MiiCanonBall canon15 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon15.setGravity(nGravityX, nGravityY);
                                        canon15.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 10, 0);
                                        _Characters.add(canon15);
                                        break;
                                    case 16:
                                        MiiCanonBall canon16 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon16.setGravity(nGravityX, nGravityY);
                                        canon16.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 12, 0);
                                        _Characters.add(canon16);
                                        break;
                                    case 17:
                                        MiiCanonBall canon17 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon17.setGravity(nGravityX, nGravityY);
                                        canon17.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 14, 0);
                                        _Characters.add(canon17);
                                        break;
                                    case 18:
                                        MiiCanonBall canon18 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon18.setGravity(nGravityX, nGravityY);
                                        canon18.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 16, 0);
                                        _Characters.add(canon18);
                                        break;

                                    case 19:
                                        MiiCanonBall canon19 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon19.setGravity(nGravityX, nGravityY);
                                        canon19.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 18, 0);
                                        _Characters.add(canon19);
                                        break;

                                    case 20:
                                        MiiCanonBall canon20 = new MiiCanonBall(_Resource, _SoundManager);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight() + (_GameLevel.getTileHeight() / 2);
                                        canon20.setGravity(nGravityX, nGravityY);
                                        canon20.setMouvment(Mouvment.Direction.WEST, 200, _GameLevel.getTileWidth() * 20, 0);
                                        _Characters.add(canon20);
                                        break;

                                    case 21:
                                        // Cases 21 to 26 build MiiLightningSound objects that get
                                        // no position. They take 3, 5 or 7, paired with false for
                                        // odd codes and true for even codes.
                                        MiiLightningSound lightning21 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning21.setProperties(3, false);
                                        _Characters.add(lightning21);
                                        break;
                                    case 22:
                                        MiiLightningSound lightning22 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning22.setProperties(3, true);
                                        _Characters.add(lightning22);
                                        break;

                                    case 23:
                                        MiiLightningSound lightning23 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning23.setProperties(5, false);
                                        _Characters.add(lightning23);
                                        break;
                                    case 24:
                                        MiiLightningSound lightning24 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning24.setProperties(5, true);
                                        _Characters.add(lightning24);
                                        break;

                                    case 25:
                                        MiiLightningSound lightning25 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning25.setProperties(7, false);
                                        _Characters.add(lightning25);
                                        break;
                                    case 26:
                                        MiiLightningSound lightning26 = new MiiLightningSound(_Resource, _SoundManager);
                                        lightning26.setProperties(7, true);
                                        _Characters.add(lightning26);
                                        break;

                                    case 27:
                                        // Seagulls get this manager, the paths and the surfaces
                                        // before being placed, and are anchored at the tile
                                        // centre; 27 heads EAST and 28 WEST, both passing 50.
                                        MiiWhiteSeagullWithFish seagull27 = new MiiWhiteSeagullWithFish(_Resource, _SoundManager);
                                        seagull27.setManager(this);
                                        seagull27.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        seagull27.setMouvment(Mouvment.Direction.EAST, 50, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + (_GameLevel.getTileHeight() / 2);
                                        seagull27.setGravity(nGravityX, nGravityY);
                                        _Characters.add(seagull27);
                                        break;
                                    case 28:
                                        MiiWhiteSeagullWithFish seagull28 = new MiiWhiteSeagullWithFish(_Resource, _SoundManager);
                                        seagull28.setManager(this);
                                        seagull28.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        seagull28.setMouvment(Mouvment.Direction.WEST, 50, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + (_GameLevel.getTileHeight() / 2);
                                        seagull28.setGravity(nGravityX, nGravityY);
                                        _Characters.add(seagull28);
                                        break;

                                    case 29:
                                        // Cases 29 to 36 build stone balls passing 500, anchored
                                        // at the tile bottom like the ground characters (row 5
                                        // with 32-pixel tiles gives 5*32 + 32 = 192). Odd codes
                                        // head EAST and even codes WEST; 29, 30, 33 and 34 are big
                                        // and the rest small, and 33 to 36 first call
                                        // setClever(true).
                                        MiiBigStoneBall bigstoneball29 = new MiiBigStoneBall(_Resource, _SoundManager);
                                        // setManager gives the character a reference to this
                                        // manager, so it can reach the public methods of this
                                        // class.
                                        bigstoneball29.setManager(this);
                                        bigstoneball29.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        bigstoneball29.setMouvment(Mouvment.Direction.EAST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        bigstoneball29.setGravity(nGravityX, nGravityY);
                                        _Characters.add(bigstoneball29);
                                        break;
                                    case 30:
                                        MiiBigStoneBall bigstoneball30 = new MiiBigStoneBall(_Resource, _SoundManager);
                                        bigstoneball30.setManager(this);
                                        bigstoneball30.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        bigstoneball30.setMouvment(Mouvment.Direction.WEST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        bigstoneball30.setGravity(nGravityX, nGravityY);
                                        _Characters.add(bigstoneball30);
                                        break;

                                    case 31:
                                        MiiSmallStoneBall smallstoneball31 = new MiiSmallStoneBall(_Resource, _SoundManager);
                                        smallstoneball31.setManager(this);
                                        smallstoneball31.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        smallstoneball31.setMouvment(Mouvment.Direction.EAST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        smallstoneball31.setGravity(nGravityX, nGravityY);
                                        _Characters.add(smallstoneball31);
                                        break;
                                    case 32:
                                        MiiSmallStoneBall smallstoneball32 = new MiiSmallStoneBall(_Resource, _SoundManager);
                                        smallstoneball32.setManager(this);
                                        smallstoneball32.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        smallstoneball32.setMouvment(Mouvment.Direction.WEST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        smallstoneball32.setGravity(nGravityX, nGravityY);
                                        _Characters.add(smallstoneball32);
                                        break;
                                    case 33:
                                        MiiBigStoneBall bigstoneball33 = new MiiBigStoneBall(_Resource, _SoundManager);
                                        bigstoneball33.setClever(true);
                                        bigstoneball33.setManager(this);
                                        bigstoneball33.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        bigstoneball33.setMouvment(Mouvment.Direction.EAST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        bigstoneball33.setGravity(nGravityX, nGravityY);
                                        _Characters.add(bigstoneball33);
                                        break;
                                    case 34:
                                        MiiBigStoneBall bigstoneball34 = new MiiBigStoneBall(_Resource, _SoundManager);
                                        bigstoneball34.setClever(true);
                                        bigstoneball34.setManager(this);
                                        bigstoneball34.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        bigstoneball34.setMouvment(Mouvment.Direction.WEST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        bigstoneball34.setGravity(nGravityX, nGravityY);
                                        _Characters.add(bigstoneball34);
                                        break;

                                    case 35:
                                        MiiSmallStoneBall smallstoneball35 = new MiiSmallStoneBall(_Resource, _SoundManager);
                                        smallstoneball35.setClever(true);
                                        smallstoneball35.setManager(this);
                                        smallstoneball35.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        smallstoneball35.setMouvment(Mouvment.Direction.EAST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        smallstoneball35.setGravity(nGravityX, nGravityY);
                                        _Characters.add(smallstoneball35);
                                        break;
                                    case 36:
                                        MiiSmallStoneBall smallstoneball36 = new MiiSmallStoneBall(_Resource, _SoundManager);
                                        smallstoneball36.setClever(true);
                                        smallstoneball36.setManager(this);
                                        smallstoneball36.setGameLevel(paths, surfaces, _GameLevel.getTileWidth(), _GameLevel.getTileHeight());
                                        smallstoneball36.setMouvment(Mouvment.Direction.WEST, 500, 0, 0);
                                        nGravityX = (items.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                        nGravityY = (items.convertVerticalPosition_LayerToLevel(nRow) * _GameLevel.getTileHeight()) + _GameLevel.getTileHeight();
                                        smallstoneball36.setGravity(nGravityX, nGravityY);
                                        _Characters.add(smallstoneball36);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }

                // Optional repositioning: only when both a main character and a surfaces layer
                // exist is the boat moved from its items-layer spot to a surface tile picked by
                // the bonus. _Bonus must already be set by then, since its landmark number is read
                // here outside any try block.
                if ((_MainCharacter != null) && (surfaces != null)) {
                    // Landmark number n looks for surface tile code 20 + n, so 1 finds 21, 2 finds
                    // 22 and 3 finds 23. Any other number leaves the boat where the items scan put
                    // it.
                    switch (_Bonus.getLandmarkNumber()) {
                        case 1:
                            boolean bFound = false;
                            int nNbColumn = surfaces.getNbColumn();
                            // The search stops at the first matching tile in column-then-row
                            // order. If no tile matches, the boat keeps its items-layer position.
                            for (nCol = 0; nCol < nNbColumn && !bFound; ++nCol) {
                                int nGravityX = 0;
                                int nGravityY = 0;
                                int nNbRow = surfaces.getNbRow();
                                for (nRow = 0; nRow < nNbRow && !bFound; ++nRow) {
                                    switch (surfaces.getTileStageX(nCol, nRow)) {
                                        case 21:
                                            bFound = true;
                                            nGravityX = (surfaces.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                            nGravityY = (surfaces.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                            // Same bottom-edge anchoring as at creation, so the
                                            // boat stands on the found tile exactly as it stood on
                                            // its start tile.
                                            nGravityY -= _MainCharacter.getLowerControlPointY();
                                            _MainCharacter.setGravity(nGravityX, nGravityY);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            // Reuses bFound and nNbColumn declared in case 1, because all cases of
                            // a Java switch share one scope; they are reassigned here, not
                            // redeclared.
                            bFound = false;
                            nNbColumn = surfaces.getNbColumn();
                            for (nCol = 0; nCol < nNbColumn && !bFound; ++nCol) {
                                int nGravityX = 0;
                                int nGravityY = 0;
                                int nNbRow = surfaces.getNbRow();
                                for (nRow = 0; nRow < nNbRow && !bFound; ++nRow) {
                                    switch (surfaces.getTileStageX(nCol, nRow)) {
                                        case 22:
                                            bFound = true;
                                            nGravityX = (surfaces.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                            nGravityY = (surfaces.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                            nGravityY -= _MainCharacter.getLowerControlPointY();
                                            _MainCharacter.setGravity(nGravityX, nGravityY);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            bFound = false;
                            nNbColumn = surfaces.getNbColumn();
                            for (nCol = 0; nCol < nNbColumn && !bFound; ++nCol) {
                                int nGravityX = 0;
                                int nGravityY = 0;
                                int nNbRow = surfaces.getNbRow();
                                for (nRow = 0; nRow < nNbRow && !bFound; ++nRow) {
                                    switch (surfaces.getTileStageX(nCol, nRow)) {
                                        case 23:
                                            bFound = true;
                                            nGravityX = (surfaces.convertHorizontalPosition_LayerToLevel(nCol) * _GameLevel.getTileWidth()) + (_GameLevel.getTileWidth() / 2);
                                            nGravityY = (surfaces.convertVerticalPosition_LayerToLevel(nRow) + 1) * _GameLevel.getTileHeight();
                                            nGravityY -= _MainCharacter.getLowerControlPointY();
                                            _MainCharacter.setGravity(nGravityX, nGravityY);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Stage 2 gives the current bonus to the main character. It runs after a rebuild, or on its
     * own when setBonus lowers the pending stage to 2, so a new bonus reaches the existing boat
     * without rebuilding the level.
     */
    private void computeLevel_Medium() {
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;

            // Without a main character the bonus stays stored and is applied only when a later
            // rebuild creates one.
            if (_MainCharacter != null) {
                try {
                    _MainCharacter.setBonus(_Bonus);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Stage 3 only raises the repaint flag, so any level or bonus change is drawn on the next
     * paint.
     */
    private void computeLevel_Low() {
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;

            _MustBeRepainted = true;
        }
    }

    /**
     * Runs the stages from the deepest to the shallowest; each one checks the pending stage, so
     * only the requested stage and those after it run. From 1 all three run and the value ends at
     * 4; from 2 only the medium and low stages run.
     */
    private void computeLevels() {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }

    // ----------------------------------------------------------------------------
    // Parameters
    // ----------------------------------------------------------------------------
    public void setBonus(Bonus rBonus) {
        // Stores the bonus, then requests stage 2. If no rebuild has run yet, the pending stage is
        // still 1, so the full rebuild runs here and, with no level set, leaves an empty scene.
        _Bonus = rBonus;
        setComputingLevel(2);
        computeLevels();
    }

    /**
     * Replacing the level always requests the full rebuild, so all characters are recreated and
     * the stored bonus is applied again.
     */
    public void setGameLevel(GameLevel gamelevel, boolean bBonusAvailable) {
        _GameLevel = gamelevel;
        _BonusAvailable = bBonusAvailable;
        setComputingLevel(1);
        computeLevels();
    }

    /**
     * Null when the current level has no items layer or no boat tile, or before any level is
     * computed.
     */
    public Mii getMainCharacter() {
        return _MainCharacter;
    }

    /**
     * Reports NORMAL when there is no main character, so callers need no null check.
     */
    public Mii.State getMainCharacterState() {
        return ((_MainCharacter == null) ? Mii.State.NORMAL : _MainCharacter.getState());
    }

    /**
     * Inserts a character next to its owner in the list, which also places it next to the owner in
     * paint order within the same display plan. With the flag set it goes right after the owner
     * and is drawn over it; otherwise it takes the owner's index, pushing the owner back, and is
     * drawn under it. For list A, B, C with owner B: true gives A, B, N, C and false gives A, N,
     * B, C.
     */
    public void addEmbeddedCharacter(Mii owner, Mii newOne, boolean bDisplayedEmbeddedFromOfTheirOwner) {
        try {
            int nItem = 0;
            int nLastItem = _Characters.size() - 1;
            // The owner is matched by identity. If it is absent or null, or the search throws, the
            // method does not return inside the loop and the new character is appended at the end
            // instead.
            for (nItem = 0; nItem <= nLastItem; ++nItem) {
                if (_Characters.get(nItem) == owner) {
                    if (bDisplayedEmbeddedFromOfTheirOwner) {
                        // When the owner is last, appending and inserting at nItem + 1 give the
                        // same list.
                        if (nItem == nLastItem) {
                            _Characters.add(newOne);
                        } else {
                            _Characters.add(nItem + 1, newOne);
                        }
                    } else {
                        _Characters.add(nItem, newOne);
                    }
                    // Returns after the first match, so an owner listed twice gets only one
                    // companion.
                    return;
                }
            }
        } catch (Exception e) {}
        //add at the end when the owner is not found
        _Characters.add(newOne);
    }

    // ----------------------------------------------------------------------------
    // Motion from Interface IMotion
    // ----------------------------------------------------------------------------
    @Override
    public void startMotion() {
        // Starting always rebuilds the level from scratch, so characters left from a previous run
        // are replaced by fresh ones at their start positions; then each new character and the
        // bonus manager are started.
        setComputingLevel(1);
        computeLevels();

        int nItem = 0;
        try {
            int nNbItem = _Characters.size();
            while (nItem < nNbItem) {
                // Only characters in the list at this moment are started; an exception stops the
                // remaining ones from being started.
                _Characters.get(nItem++).startMotion();
            }
        } catch (Exception e) {}

        try {
            if (_BonusManager != null) {
                _BonusManager.startMotion();
            }
        } catch (Exception e) {}

        // STARTED is set only after every character and the bonus manager have been started; until
        // then motion does nothing.
        _MotionState = IMotion.State.STARTED;
    }

    /**
     * Runs computeMotion once per counter unit while STARTED: a counter of 3 means three full
     * steps, and 0 or a negative value does nothing. A paused or stopped manager ignores ticks
     * entirely.
     */
    @Override
    public void motion(long counter) {
        if (_MotionState == IMotion.State.STARTED) {
            long nCounter = 0;
            while (nCounter < counter) {
                computeMotion();
                ++nCounter;
            }
        }
    }

    @Override
    public void pauseMotion() {
        // Only a STARTED manager pauses; from PAUSE or STOPPED this call does nothing, and the
        // state changes before the characters are paused.
        if (_MotionState == IMotion.State.STARTED) {
            _MotionState = IMotion.State.PAUSE;

            int nItem = 0;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    _Characters.get(nItem++).pauseMotion();
                }
            } catch (Exception e) {}

            try {
                if (_BonusManager != null) {
                    _BonusManager.pauseMotion();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void resumeMotion() {
        // Only leaves PAUSE. Characters and the bonus manager resume before STARTED is restored,
        // so ticks stay ignored until all of them have resumed.
        if (_MotionState == IMotion.State.PAUSE) {
            int nItem = 0;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    _Characters.get(nItem++).resumeMotion();
                }
            } catch (Exception e) {}

            try {
                if (_BonusManager != null) {
                    _BonusManager.resumeMotion();
                }
            } catch (Exception e) {}
            
            _MotionState = IMotion.State.STARTED;
        }
    }

    @Override
    public void stopMotion() {
        // Stops from STARTED or PAUSE alike. The characters are stopped but stay in the list; the
        // next startMotion rebuilds them anyway.
        if (_MotionState != IMotion.State.STOPPED) {
            _MotionState = IMotion.State.STOPPED;

            int nItem = 0;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    _Characters.get(nItem++).stopMotion();
                }
            } catch (Exception e) {}

            try {
                if (_BonusManager != null) {
                    _BonusManager.stopMotion();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public boolean isMotionStopped() {
        return (_MotionState == IMotion.State.STOPPED);
    }

    // ----------------------------------------------------------------------------
    // Methods from Interface IDisplaying
    // ----------------------------------------------------------------------------
    @Override
    public boolean mustBeRepainted() {
        // Stays true from the change that set it until the next paint made while motion is not
        // stopped; a paint while STOPPED leaves it set.
        return _MustBeRepainted;
    }

    /**
     * Draws nothing while stopped. Otherwise it clears the repaint flag first, so changes made
     * while drawing still request another paint. It then draws in order: background characters,
     * the bonus manager, middleground characters, foreground characters. Within one pass, list
     * order decides which character covers which.
     */
    @Override
    public void paint(Canvas canvas, int nScreenX, int nScreenY, int nScreenWidth, int nScreenHeight) {
        if (_MotionState != IMotion.State.STOPPED) {
            _MustBeRepainted = false;

            int nItem = 0;
            Mii character = null;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    // A try block per character means a failing character is skipped while the
                    // rest of the pass is still drawn.
                    try {
                        character = _Characters.get(nItem);
                        if (character.getDisplayingPlan() == Plan.BACKGROUND) {
                            _Characters.get(nItem).paint(canvas, nScreenX, nScreenY, nScreenWidth, nScreenHeight);
                        }
                    } catch (Exception e) {}
                    ++nItem;
                }
            } catch (Exception e) {}

            // The bonus manager sits between background and middleground characters in the
            // stacking order.
            try {
                if (_BonusManager != null) {
                    _BonusManager.paint(canvas, nScreenX, nScreenY, nScreenWidth, nScreenHeight);
                }
            } catch (Exception e) {}

            nItem = 0;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    try {
                        character = _Characters.get(nItem);
                        // A character whose plan is none of the three checked here is drawn by no
                        // pass.
                        if (character.getDisplayingPlan() == Plan.MIDDLEGROUND) {
                            _Characters.get(nItem).paint(canvas, nScreenX, nScreenY, nScreenWidth, nScreenHeight);
                        }
                    } catch (Exception e) {}
                    ++nItem;
                }
            } catch (Exception e) {}

            nItem = 0;
            try {
                int nNbItem = _Characters.size();
                while (nItem < nNbItem) {
                    try {
                        character = _Characters.get(nItem);
                        // Foreground characters are drawn last, and therefore over everything else
                        // this manager draws.
                        if (character.getDisplayingPlan() == Plan.FOREGROUND) {
                            _Characters.get(nItem).paint(canvas, nScreenX, nScreenY, nScreenWidth, nScreenHeight);
                        }
                    } catch (Exception e) {}
                    ++nItem;
                }
            } catch (Exception e) {}
        }
    }

    // ----------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------    
    public void actionJump() {
        // Player actions reach the main character only while STARTED and only if a main character
        // exists; in any other state they are dropped, and exceptions from the main character are
        // swallowed.
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionJump();
                }
            } catch (Exception e) {}
        }
    }

    public void actionSlowDown() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionSlowDown();
                }
            } catch (Exception e) {}
        }
    }

    public void actionAccelerate() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionAccelerate();
                }
            } catch (Exception e) {}
        }
    }

    public void actionStar() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionStar();
                }
            } catch (Exception e) {}
        }
    }

    public void actionMoveToLeft() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionMoveToLeft();
                }
            } catch (Exception e) {}
        }
    }

    public void actionMoveToRight() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionMoveToRight();
                }
            } catch (Exception e) {}
        }
    }
    
    /**
     * Like every action forwarder above, this one leaves this manager's own state untouched; only
     * the main character reacts.
     */
    public void actionPlay() {
        if (_MotionState == IMotion.State.STARTED) {
            try {
                if (_MainCharacter != null) {
                    _MainCharacter.actionPlay();
                }
            } catch (Exception e) {}
        }
    }
}
