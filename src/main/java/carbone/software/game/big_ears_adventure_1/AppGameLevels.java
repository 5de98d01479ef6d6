package carbone.software.game.big_ears_adventure_1;

import java.util.ArrayList;
import java.util.Arrays;

import carbone.software.game.big_ears_adventure_1.AppXmlParser.XmlElement;

// Application used in game (data file)
public class AppGameLevels
{

	// Variables (Game levels)
	private boolean _Changed = false;
	private ArrayList<GameLevel> _List = new ArrayList<GameLevel>();

	// Current level number and current layer number
	private int _CurrentLevel = -1;
	private int _CurrentLayer = -1;


	// Get the number of game level
	public int getNbLevel()
	{
		return _List.size();
	}

	// Set the current level number
	public void setCurrentLevelIndex(int index)
	{
		_CurrentLevel = index;
	}

	// Get the current level number
	public int getCurrentLevelIndex()
	{
		return _CurrentLevel;
	}

	// Duplicate the current game level
	public void duplicateLevel()
	{
		// The copy is inserted right after the current level and becomes the current level.
		if (_CurrentLevel >= 0 && _CurrentLevel < _List.size())
		{
			_Changed = true;
			GameLevel currentLevel = _List.get(_CurrentLevel);
			_CurrentLevel++;
			
			if (_CurrentLevel < _List.size()) {
				_List.add(_CurrentLevel, new GameLevel(currentLevel));
			} else {
				_List.add(new GameLevel(currentLevel));
			}
			
		}
	}

	// Delete the current game level
	public void deleteLevel()
	{
		if (_CurrentLevel >= 0 && _CurrentLevel < _List.size())
		{
			// After removal the selection moves to the previous level, clamped to 0 and to the
			// last index. It becomes -1 when no level is left.
			_Changed = true;
			_List.remove(_CurrentLevel);
			_CurrentLevel--;
			if (_CurrentLevel < 0) {
				_CurrentLevel = 0;
			}
			if (_List.size() <= _CurrentLevel) {
				_CurrentLevel = _List.size() - 1;
			}
		}
	}

	// Decrease the position of the current game level
	public void decreaseLevelPosition()
	{
		// Swaps the current level with the one before it; the selection follows the moved level.
		// Index 0 is left alone.
		if (1 <= _CurrentLevel && _CurrentLevel < _List.size())
			if (2 <= _List.size())
			{
				GameLevel item = _List.get(_CurrentLevel);
				_List.set(_CurrentLevel, _List.get(_CurrentLevel - 1));
				_List.set(_CurrentLevel - 1, item);
				_Changed = true;
				_CurrentLevel--;
			}
	}

	// Increase the position of the current game level
	public void increaseLevelPosition()
	{
		// Swaps the current level with the next one. The last level is left alone.
		if (0 <= _CurrentLevel && _CurrentLevel < _List.size() - 1)
			if (2 <= _List.size())
			{
				GameLevel item = _List.get(_CurrentLevel);
				_List.set(_CurrentLevel, _List.get(_CurrentLevel + 1));
				_List.set(_CurrentLevel + 1, item);
				_Changed = true;
				_CurrentLevel++;
			}
	}
	// Get the current game level
	public GameLevel getLevel()
	{
		GameLevel item = null;

		if (0 <= _CurrentLevel && _CurrentLevel < _List.size())
			try
			{
				item = _List.get(_CurrentLevel);
			} catch (Exception err)
			{}
		return item;
	}

	// Get a specific level
	public GameLevel getLevel(int index)
	{
		GameLevel item = null;

		if (0 <= index && index < _List.size())
			try
			{
				item = _List.get(index);
			} catch (Exception err)
			{}
		return item;
	}
	
	// Get a game level from number and sub-number
	public GameLevel getLevel(int number, int subNumber)
	{
		GameLevel item = null;
		
		// Returns the first level whose number and sub-number both match, or null.
		try {
			for (int index = 0;index<_List.size();index++) {
				item = _List.get(index);
				if (item.getNumber()==number && item.getSubNumber()==subNumber) {
					return item;
				}
			}
			return null;
		} catch (Exception err) {
			item = null;
		}
		
		return item;
	}


	// Create a new game level after the current game level
	public void insertNewLevel()
	{
		_Changed = true;
		GameLevel item = new GameLevel();
		item.setName("New level");

		// The new level copies the size and tile size of the current level. When nothing is
		// selected it uses 100 x 100 tiles of 40 x 40.
		if (_CurrentLevel >= 0 && _CurrentLevel < _List.size())
		{
			item.setSize(
				_List.get(_CurrentLevel).getWidth(),
				_List.get(_CurrentLevel).getHeight()
			);
			item.setTileSize(
					_List.get(_CurrentLevel).getTileWidth(),
					_List.get(_CurrentLevel).getTileHeight()
				);
		} else {
			item.setSize(100,100);
			item.setTileSize(40,40);
		}
		
		// Create a backgound layer
		item.insertNewLayer(0);

		// Every new level starts as number 1, sub-number 1, so duplicates are possible until the
		// user edits them.
		item.setNumber(1);
		item.setSubNumber(1);

		// The new level is inserted after the current one and becomes the current level. With no
		// selection it goes at index 0.
		_CurrentLevel++;
		if (_CurrentLevel < _List.size()) {
			_List.add(_CurrentLevel, new GameLevel(item));
		} else {
			_List.add(new GameLevel(item));
		}

	}

	// Set the PNG file name of the current game level
	public void setLevelPngFileName(String name)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setPngFileName(name);
		}
	}

	// Get the PNG file name of the current game level
	public String getLevelPngFileName()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getPngFileName() : "");
	}

	// Set the music file name of the current game level
	public void setLevelMusicFileName(String name)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setMusicFileName(name);
		}
	}

	// Get the music file name of the current game level
	public String getLevelMusicFileName()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getMusicFileName() : "");
	}

	// Set the name of the current game level
	public void setLevelName(String name)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setName(name);
		}
	}

	// Get the name of the current game level
	public String getLevelName()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getName() : "");
	}

	// Get the name of a specific game level
	public String getLevelName(int index)
	{
		GameLevel item = getLevel(index);
		return ((item != null) ? item.getName() : "");
	}

	// Set the level number of the current game level
	public void setLevelNumber(int value)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setNumber(value);
		}
	}

	// Get the level number of the current game level
	public int getLevelNumber()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getNumber() : 0);
	}

	// Set the level sub-number of the current game level
	public void setLevelSubNumber(int value)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setSubNumber(value);
		}
	}

	// Get the level sub-number of the current game level
	public int getLevelSubNumber()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getSubNumber() : 0);
	}

	// Set width and height of the current game level
	public void setLevelSize(int nbColumn, int nbRow)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setSize(nbColumn, nbRow);
		}
	}

	// Get width of the current game level
	public int getLevelWidth()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getWidth() : 0);
	}

	// Get height of the current game level
	public int getLevelHeight()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getHeight() : 0);
	}

	// Set the frame size of the current game level
	public void setLevelFrame(int left, int top, int width, int height)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;
			item.setFrame(left, top, width, height);
		}
	}

	// Get the frame left position of the current game level
	public int getLevelFrameLeft()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getFrameLeft() : 0);
	}

	// Get the frame top position of the current game level
	public int getLevelFrameTop()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getFrameTop() : 0);
	}

	// Get the frame width of the current game level
	public int getLevelFrameWidth()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getFrameWidth() : 0);
	}

	// Get the frame height of the current game level
	public int getLevelFrameHeight()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getFrameHeight() : 0);
	}

	// Set the center position of the current game level
	public void setLevelStartingCenterPosition(int x, int y)
	{
		GameLevel item = getLevel();
		if (item != null)
		{
			_Changed = true;

			// Set center position
			item.setStartingCenterPosition(x, y);
		}
	}

	// Get the center column position of the current game level
	public int getLevelCenterCol()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getCenterCol() : 0);
	}

	// Get the center row position of the current game level
	public int getLevelCenterRow()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getCenterRow() : 0);
	}
	
	// Set the width and height of a tile of the current game level
	public void setLevelTileSize(int width, int height) {
		GameLevel level = getLevel();
		if (level != null)
		{

			_Changed = true;
			level.setTileSize(width, height);
		}
	}
	
	// Get the tile width of the current game level
	public int getLevelTileWidth() {
		GameLevel level = getLevel();
		// Without a current level, 64 is returned as the tile size, not the 40 used for a
		// brand-new level.
		return ((level != null) ? level.getTileWidth() : 64);
	}
	
	// Get the tile height of the current game level
	public int getLevelTileHeight() {
		GameLevel level = getLevel();
		return ((level != null) ? level.getTileHeight() : 64);
	}

	// Set the the current layer number
	public void setCurrentLayerIndex(int index)
	{
		_CurrentLayer = index;
	}
	
	// Get the current layer number
	public int getCurrentLayerIndex()
	{
		return _CurrentLayer;
	}

	// Create a new layer after the current layer of the current game level
	public void insertNewLayer()
	{
		GameLevel level = getLevel();
		// The layer operations return the index to select next. Storing it keeps _CurrentLayer on
		// the moved, new or nearest layer.
		if (level != null)
		{
			_Changed = true;
			_CurrentLayer = level.insertNewLayer(_CurrentLayer);
		}
	}

	// Delete the current layer of the current game level
	public void deleteLayer()
	{
		GameLevel level = getLevel();
		if (level != null)
		{
			_Changed = true;
			_CurrentLayer = level.deleteLayer(_CurrentLayer);
		}
	}

	// Decrease the position of the current layer of the current game level
	public void decreaseLayerPosition()
	{
		GameLevel level = getLevel();
		if (level != null)
		{
			_Changed = true;
			_CurrentLayer = level.decreaseLayerPosition(_CurrentLayer);
		}
	}

	// Increase the position of the current layer of the current game level
	public void increaseLayerPosition()
	{
		GameLevel level = getLevel();
		if (level != null)
		{
			_Changed = true;
			_CurrentLayer = level.increaseLayerPosition(_CurrentLayer);
		}
	}

	// Get the number of layer of the current game level
	public int getNbLayer()
	{
		GameLevel item = getLevel();
		return ((item != null) ? item.getNbLayer() : 0);
	}

	// Get the number of layer of a specific game level
	public int getNbLayer(int level)
	{
		GameLevel item = getLevel(level);
		return ((item != null) ? item.getNbLayer() : 0);
	}

	// Test if a tile in a layer (specific) of a specific game level exist
	public boolean isTileStageExist(int level, int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel(level);
		return ((tileLevel != null) ? tileLevel.isTileStageExist(layerIndex, col, row) : false);
	}

	// Test if a tile in a layer (specific) of a specific game level exist
	public boolean isTileMotionExist(int level, int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel(level);
		return ((tileLevel != null) ? tileLevel.isTileMotionExist(layerIndex, col, row) : false);
	}

	// Put a tile at a specific position in a layer (specific) of a specific game level 
	public void setTileStage(int level, int layerIndex, int targetX, int targetY, int sourceX, int sourceY)
	{
		GameLevel tileLevel = getLevel(level);
		if (tileLevel != null)
		{
			_Changed = true;
			tileLevel.setTileStage(layerIndex, targetX, targetY, sourceX, sourceY);
		}
	}

	// Put a tile at a specific position in a layer (specific) of a specific game level 
	public void setTileMotion(int level, int layerIndex, int targetX, int targetY, int sourceX, int sourceY)
	{
		GameLevel tileLevel = getLevel(level);
		if (tileLevel != null)
		{
			_Changed = true;
			tileLevel.setTileMotion(layerIndex, targetX, targetY, sourceX, sourceY);
		}
	}

	// Get the tile in a layer (specific) of the current game level 
	public Tile getTileStage(int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel();
		return ((tileLevel != null) ? tileLevel.getTileStage(layerIndex, col, row) : null);
	}

	// Get the tile in a layer (specific) of the current game level
	public Tile getTileMotion(int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel();
		return ((tileLevel != null) ? tileLevel.getTileMotion(layerIndex, col, row) : null);
	}
	
	// Get the tile in a layer (specific) of a specific game level 
	public Tile getTileStage(int level,int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel(level);
		return ((tileLevel != null) ? tileLevel.getTileStage(layerIndex, col, row) : null);
	}

	// Get the tile in a layer (specific) of a specific game level
	public Tile getTileMotion(int level,int layerIndex, int col, int row)
	{
		GameLevel tileLevel = getLevel(level);
		return ((tileLevel != null) ? tileLevel.getTileMotion(layerIndex, col, row) : null);
	}

	// Set the name of the current layer of the current game level
	public void setLayerName(String name)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setName(name);
			}
		}
	}

	// Get the name of a specific layer of the current game level
	public String getLayerName(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getName();
			}
		}

		return "";
	}

	// Get the name of the current layer of the current game level
	public String getLayerName()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getName();
			}
		}

		return "";
	}

	// Set the type of the current layer of the current game level
	public void setLayerType(int type)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setType(type);
			}
		}
	}

	// Get the type of a specific layer of the current game level
	public int getLayerType(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getType();
			}
		}

		// -1 signals that there is no level or layer; it is not a layer type.
		return -1;
	}

	// Get the type of the current layer of the current game level
	public int getLayerType()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getType();
			}
		}

		return -1;
	}

	// Set the column offset of the current layer of the current game level
	public void setLayerOffsetCol(int type)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setOffsetCol(type);
			}
		}
	}

	// Get the column offset of a specific layer of the current game level
	public int getLayerOffsetCol(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getOffsetCol();
			}
		}

		return 0;
	}

	// Get the column offset of the current layer of the current game level
	public int getLayerOffsetCol()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getOffsetCol();
			}
		}

		return 0;
	}

	// Set the row offset of the current layer of the current game level
	public void setLayerOffsetRow(int type)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setOffsetRow(type);
			}
		}
	}

	// Get the row offset of a specific layer of the current game level
	public int getLayerOffsetRow(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getOffsetRow();
			}
		}

		return 0;
	}

	// Get the row offset of the current layer of the current game level
	public int getLayerOffsetRow()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getOffsetRow();
			}
		}

		return 0;
	}

	// Set the motion horizontal moving of the current layer
	public void setLayerMotionMovingX(int value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setMotionMovingX(value);
			}
		}
	}

	// Get the motion horizontal moving of a specific layer 
	public int getLayerMotionMovingX(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getMotionMovingX();
			}
		}

		return 0;
	}

	// Get the motion horizontal moving of the current layer
	public int getLayerMotionMovingX()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getMotionMovingX();
			}
		}

		return 0;
	}

	// Set the motion vertical moving of the current layer
	public void setLayerMotionMovingY(int value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setMotionMovingY(value);
			}
		}
	}

	// Get the motion vertical moving of a specific layer 
	public int getLayerMotionMovingY(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getMotionMovingY();
			}
		}

		return 0;
	}

	// Get the motion vertical moving of the current layer
	public int getLayerMotionMovingY()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getMotionMovingY();
			}
		}

		return 0;
	}

	// Set the horizontal filling of the current layer of the current game level
	public void setLayerFillingH(boolean value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setFillingH(value);
			}
		}
	}

	// Get the horizontal filling of a specific layer of the current game level
	public boolean getLayerFillingH(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getFillingH();
			}
		}

		return false;
	}

	// Get the horizontal filling of the current layer of the current game level
	public boolean getLayerFillingH()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getFillingH();
			}
		}

		return false;
	}

	// Set the vertical filling of the current layer of the current game level 
	public void setLayerFillingV(boolean value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setFillingV(value);
			}
		}
	}

	// Get the vertical filling of a specific layer of the current game level
	public boolean getLayerFillingV(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getFillingV();
			}
		}

		return false;
	}

	// Get the vertical filling of the current layer of the current game level
	public boolean getLayerFillingV()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getFillingV();
			}
		}

		return false;
	}

	// Set the moving coefficient X of the current layer of the current game level 
	public void setLayerMovingCoefficientX(double value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setMovingCoefficientX(value);
			}
		}
	}

	// Get the moving coefficient X of a specific layer of the current game level
	public double getLayerMovingCoefficientX(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getMovingCoefficientX();
			}
		}

		return 1.0;
	}

	// Set the moving coefficient Y of the current layer of the current game level 
	public void setLayerMovingCoefficientY(double value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setMovingCoefficientY(value);
			}
		}
	}

	// Get the moving coefficient Y of a specific layer of the current game level
	public double getLayerMovingCoefficientY(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getMovingCoefficientY();
			}
		}

		return 1.0;
	}

	// Get the moving coefficient X of the current layer of the current game level
	public double getLayerMovingCoefficientX()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getMovingCoefficientX();
			}
		}

		return 1.0;
	}


	// Get the moving coefficient Y of the current layer of the current game level
	public double getLayerMovingCoefficientY()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getMovingCoefficientY();
			}
		}

		return 1.0;
	}

	// Set the width and height of the current layer of the current game level
	public void setLayerSize(int nbCol, int nbRow)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setSize(nbCol, nbRow);
			}
		}
	}

	// Get the number of column of a specific layer of the current game level
	public int getLayerNbColumn(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getNbColumn();
			}
		}

		// A missing level or layer reports a size of 1 x 1, the default size of a new Layer.
		return 1;
	}

	// Get the number of row of a specific layer of the current game level
	public int getLayerNbRow(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(layerIndex);
			if (tileLayer != null)
			{
				return tileLayer.getNbRow();
			}
		}

		return 1;
	}

	// Get the number of column of the current layer of the current game level
	public int getLayerNbColumn()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getNbColumn();
			}
		}

		return 1;
	}

	// Get the number of row of the current layer of the current game level
	public int getLayerNbRow()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.getNbRow();
			}
		}

		return 1;
	}

	// Set the displayed of the current layer of the current game level
	public void setLayerDisplayed(boolean value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setDisplayed(value);
			}
		}
	}

	// Get the displayed of the current layer of the current game level
	public boolean isLayerDisplayed()
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				return tileLayer.isDisplayed();
			}
		}

		return false;
	}

	// Set the displayed maps of the current layer of the current game level
	public void setLayerDisplayedMaps(int value)
	{
		GameLevel tileLevel = getLevel();
		if (tileLevel != null)
		{
			Layer tileLayer = tileLevel.getLayer(_CurrentLayer);
			if (tileLayer != null)
			{
				_Changed = true;
				tileLayer.setDisplayedMaps(value);
			}
		}
	}

	// Get the displayed maps of the current layer of the current game level
	public int getLayerDisplayedMaps()
	{
		GameLevel tileLevel = getLevel();
		// The layer lookup and its default of 0 are delegated to the level's
		// getLayerDisplayedMaps.
		return ((tileLevel != null) ? tileLevel.getLayerDisplayedMaps(_CurrentLayer) : 0);
	}

	// Get the displayed maps of a specific layer of the current game level
	public int getLayerDisplayedMaps(int layerIndex)
	{
		GameLevel tileLevel = getLevel();
		return ((tileLevel != null) ? tileLevel.getLayerDisplayedMaps(layerIndex) : 0);
	}

	// Load game levels from XML element tree
	public boolean load(AppXmlParser parser, AppErrorManager error)
	{
		boolean ret = false;

		// The changed flag is reset before parsing, so a freshly loaded set counts as unmodified.
		_Changed = false;

		try
		{
			if (parser != null)
			{
				// The parser must be positioned at a child of the "gameLevels" element. The load
				// moves up to that parent first.
				if (parser.moveToElementFather())
				{
					XmlElement mainElement = parser.getCurrentElement();
					if (mainElement != null)
					{
						if (mainElement.getName().equals("gameLevels"))
						{
							// The existing levels are dropped before parsing. A failed load leaves
							// only the levels read before the error.
							_List.clear();
							// The loop count comes from the number of "gameLevel" children, while
							// children are then taken by position.
							int n, nbChild = mainElement.getNbChild("gameLevel");
							for (n = 0; n < nbChild; n++)
							{
								XmlElement child = mainElement.getChild(n);
								if (child != null)
								{
									GameLevel item = new GameLevel();
									if (item.load(child, error))
									{
										_List.add(item);
									}
									else
									{
										error.addMessage("Can not parse an element 'gameLevel'");
										return false;
									}
								}
							}

							ret = true;
						}
						else
							error.addMessage("Invalid element father (name 'gameLevels' expected)");
					}
					else
						error.addMessage("Null reference detected (element father)");
				}
				else
					error.addMessage("Error detected (can not move to element father)");
			}
			else
				error.addMessage("Null reference detected (parameter 'parser')");
		} catch (Exception err)
		{
			if (error != null)
				error.addMessage("Exception detected in GameLevels.load");
		}

		return ret;
	}

	// Save game levels in XML element tree (including sub elements)
	public boolean save(AppXmlParser parser, AppErrorManager error)
	{
		boolean ret = false;

		try
		{
			if (parser != null)
			{
				// Create new root element
				XmlElement root = new XmlElement(null,"gameLevels");

				// Save each game level
				int n, nb = _List.size();
				for (n = 0; n < nb; n++)
				{
					GameLevel item = _List.get(n);
					if (!item.save(root, error))
					{
						error.addMessage(
							"Can not save a game level in element 'gameLevels' (at index " + String.valueOf(n) + ")"
						);
						return false;
					}
				}

				// Save the root element
				parser.setRootElement(root);
				// The flag is cleared only after all levels are written and the root is set on the
				// parser.
				_Changed = false;
				ret = true;
			}
			else
				error.addMessage("Null reference detected (parameter 'parser')");
		} catch (Exception err)
		{
			if (error != null)
				error.addMessage("Exception detected in GameLevels.save");
		}

		return ret;
	}

	// Test if the data are changed (modified)
	public boolean isChanged()
	{
		return _Changed;
	}

	// Class 'Tile' for tile item properties (position)
	public static class Tile
	{
		private int _X = 0;
		private int _Y = 0;

		// Basic contructor
		public Tile()
		{}

		// Constructor (position)
		public Tile(int x, int y)
		{
			_X = x;
			_Y = y;
		}

		// Constructor (copy of a tile)
		public Tile(Tile item)
		{
			_X = item._X;
			_Y = item._Y;
		}

		// Get the column value
		public int getX()
		{
			return _X;
		}

		// Get the row value
		public int getY()
		{
			return _Y;
		}
	}

	// Class 'GameLevel' for game level properties (dimension, number, layers, ...)
	public static class GameLevel
	{
		/**
		 * Listeners are notified by setSize, setFrame, setStartingCenterPosition and setTileSize.
		 * The other setters do not notify.
		 */
		private ArrayList<Listener> _Listeners = new ArrayList<Listener>();

		// Variables
		private String _PngFileName = "";
		private String _PngFileNameWithoutExtention = "";
		private String _MusicFileName = "";
		private String _MusicFileNameWithoutExtention = "";
		private String _Name = "";
		private int _Number = 0;
		private int _SubNumber = 0;
		private int _NbColumn = 0;
		private int _NbRow = 0;
		private int _TileWidth = 0;
		private int _TileHeight = 0;
		private int _NbBackgroundLayer = 1;
		private ArrayList<Layer> _List = new ArrayList<Layer>();
		private int _FrameLeft = 0;
		private int _FrameTop = 0;
		private int _FrameWidth = 1;
		private int _FrameHeight = 1;
		private int _CenterCol = 0;
		private int _CenterRow = 0;

		// Functions

		// Basic constructor 
		public GameLevel()
		{}

		// Constructor
		public  GameLevel(GameLevel item)
		{
			int n;

			// Copy variables
			_Listeners.addAll(item._Listeners);
			_PngFileName = item._PngFileName;
			_PngFileNameWithoutExtention = item._PngFileNameWithoutExtention;
			_MusicFileName = item._MusicFileName;
			_MusicFileNameWithoutExtention = item._MusicFileNameWithoutExtention;
			_Name = item._Name;
			_Number = item._Number;
			_SubNumber = item._SubNumber;
			_NbColumn = item._NbColumn;
			_NbRow = item._NbRow;
			_TileWidth = item._TileWidth;
			_TileHeight = item._TileHeight;
			_NbBackgroundLayer = item._NbBackgroundLayer;
			for (n = 0; n < item._List.size(); n++) {
				_List.add(new Layer(item._List.get(n)));
			}
			_FrameLeft = item._FrameLeft;
			_FrameTop = item._FrameTop;
			_FrameWidth = item._FrameWidth;
			_FrameHeight = item._FrameHeight;
			_CenterCol = item._CenterCol;
			_CenterRow =  item._CenterRow;
		}

		
		// Fire method for value changed
		private void fireValueChanged()
		{
			int n, nb = _Listeners.size();
			for (n = 0; n < nb; n++)
				try
				{
					// An exception in one listener is swallowed, so the remaining listeners are
					// still called.
					_Listeners.get(n).valueChanged(this);
				} catch (Exception err)
				{}
		}

		// Set the PNG file name of the current game level
		public void setPngFileName(String name)
		{
			_PngFileName = name;
			// The extension test ignores case. Example: "Sky.PNG" stores "Sky" as the name without
			// extension, while a name without ".png" is kept whole.
			if (_PngFileName.toLowerCase().endsWith(".png")) {
				_PngFileNameWithoutExtention = _PngFileName.substring(0, _PngFileName.length() - 4);
			} else {
				_PngFileNameWithoutExtention = _PngFileName;
			}
		}

		// Get the PNG file name of the current game level
		public String getPngFileName()
		{
			return _PngFileName;
		}

		// Get the PNG file name (without the '.png' extension) of the current game level
		public String getPngFileNameWitouthExtention()
		{
			return _PngFileNameWithoutExtention;
		}

		// Set the music file name of the current game level
		public void setMusicFileName(String name)
		{
			_MusicFileName = name;
			// Same rule for ".mp3": the last four characters are dropped only when the name ends
			// with it, in any case.
			if (_MusicFileName.toLowerCase().endsWith(".mp3")) {
				_MusicFileNameWithoutExtention = _MusicFileName.substring(0, _MusicFileName.length() - 4);
			} else {
				_MusicFileNameWithoutExtention = _MusicFileName;
			}
		}

		// Get the music file name of the current game level
		public String getMusicFileName()
		{
			return _MusicFileName;
		}

		// Get the music file name (without the '.mp3' extension) of the current game level
		public String getMusicFileNameWitouthExtention()
		{
			return _MusicFileNameWithoutExtention;
		}
	
		// Set the name of the current game level
		public void setName(String name)
		{
			_Name = name;
		}

		// Get the name of the current game level
		public String getName()
		{
			return _Name;
		}

		// Set the number of the current game level
		public void setNumber(int value)
		{
			_Number = value;
		}

		// Get the number of the current game level
		public int getNumber()
		{
			return _Number;
		}

		// Set the sub-number of the current game level
		public void setSubNumber(int value)
		{
			_SubNumber = value;
		}

		// Get the sub-number of the current game level
		public int getSubNumber()
		{
			return _SubNumber;
		}

		// Set width and height of the current game level
		public void setSize(int nbColumn, int nbRow)
		{
			// Negative sizes are ignored. Only the level size changes here; existing layers keep
			// their own size.
			if (0 <= nbColumn && 0 <= nbRow)
			{
				_NbColumn = nbColumn;
				_NbRow = nbRow;
				fireValueChanged();
			}
		}

		// Get width of the current game level
		public int getWidth()
		{
			return _NbColumn;
		}

		// Get height of the current game level
		public int getHeight()
		{
			return _NbRow;
		}

		// Set the frame size of the current game level (to display)
		public void setFrame(int left, int top, int width, int height)
		{
			// Listeners fire only when at least one value actually changes.
			if (_FrameLeft != left || _FrameTop != top || _FrameWidth != width || _FrameHeight != height)
			{
				_FrameLeft = left;
				_FrameTop = top;
				_FrameWidth = width;
				_FrameHeight = height;
				fireValueChanged();
			}
		}

		// Get the frame left position of the current game level
		public int getFrameLeft()
		{
			return _FrameLeft;
		}

		// Get the frame top position of the current game level
		public int getFrameTop()
		{
			return _FrameTop;
		}

		// Get the frame width of the current game level
		public int getFrameWidth()
		{
			return _FrameWidth;
		}

		// Get the frame height of the current game level
		public int getFrameHeight()
		{
			return _FrameHeight;
		}

		// Set the center position of the current game level (to control all other layers)
		public void setStartingCenterPosition(int x, int y)
		{
			if (_CenterCol != x || _CenterRow != y)
			{
				_CenterCol = x;
				_CenterRow = y;
				fireValueChanged();
			}
		}

		// Get column position of the center of the current game level
		public int getCenterCol()
		{
			return _CenterCol;
		}

		// Get row position of the center of the current game level
		public int getCenterRow()
		{
			return _CenterRow;
		}
		
		// Set the width and height of a tile of the current game level
		public void setTileSize(int width, int height) {
			if (_TileWidth != width || _TileHeight != height)
			{
				_TileWidth = width;
				_TileHeight = height;
				fireValueChanged();
			}
		}
		
		// Get the tile width of the current game level
		public int getTileWidth() {
			return _TileWidth;
		}
		
		// Get the tile height of the current game level
		public int getTileHeight() {
			return _TileHeight;
		}

		// Get the number of background layers (layers drawn behind the characters) of the current game level
		public int getNbBackgroundLayer() {
			return _NbBackgroundLayer;
		}

		// Get a specific layer of the current game level
		public Layer getLayer(int layerIndex)
		{
			Layer tileLayer = null;

			if (0 <= layerIndex && layerIndex < _List.size()) {
				try {
					tileLayer = _List.get(layerIndex);
				} catch (Exception err) {}
			}

			return tileLayer;
		}
		
		// Get the path layer of the current game level
		public Layer getPathsLayer() {
		
			Layer tileLayer;
			int layerIndex;
			
			for (layerIndex = 0;layerIndex<_List.size();layerIndex++) {
				tileLayer = _List.get(layerIndex);
				// Returns the first layer of type PATHS, or null when there is none.
				if (tileLayer.getType()==Layer.PATHS) {
					return tileLayer;
				}
			}
		
			return null;
		}

		// Create a new layer at a specific position of the current game level
		public int insertNewLayer(int layerIndex)
		{
			Layer item = new Layer();
			// A new layer takes the level size at the time of insertion.
			item.setSize(_NbColumn, _NbRow);
			item.setName("New layer");

			// Inserts at layerIndex, shifting later layers down. A negative index inserts at the
			// front, and a too-large index appends. Returns the index of the new layer.
			if (_List.size() == 0) {
				_List.add(item);
				layerIndex = 0;
			} else if (layerIndex < 0) {
				_List.add(0, item);
				layerIndex = 0;
			} else if (_List.size() <= layerIndex) {
				_List.add(item);
				layerIndex = _List.size() - 1;
			} else {
				_List.add(layerIndex, item);
			}

			return layerIndex;
		}

		// Delete the current layer of the current game level
		public int deleteLayer(int layerIndex)
		{
			// Returns the index to select next, clamped to the last layer. It is -1 once the list
			// becomes empty. An out-of-range index is returned unchanged.
			if (0 <= layerIndex && layerIndex < _List.size())
			{
				_List.remove(layerIndex);
				if (layerIndex < 0) {
					layerIndex = 0;
				}
				if (_List.size() <= layerIndex) {
					layerIndex = _List.size() - 1;
				}
			}

			return layerIndex;
		}

		// Decrease the position of the current layer of the current game level
		public int decreaseLayerPosition(int layerIndex)
		{
			// Swaps with the previous layer and returns the new position. Index 0 or an invalid
			// index is returned unchanged.
			if (1 <= layerIndex && layerIndex < _List.size()) {
				if (2 <= _List.size()) {
					Layer item = _List.get(layerIndex);
					_List.set(layerIndex, _List.get(layerIndex - 1));
					_List.set(layerIndex - 1, item);
					layerIndex--;
				}
			}

			return layerIndex;
		}

		// Increase the position of the current layer of the current game level
		public int increaseLayerPosition(int layerIndex)
		{
			// Swaps with the next layer. The last layer or an invalid index is returned unchanged.
			if (0 <= layerIndex && layerIndex < _List.size() - 1) {
				if (2 <= _List.size())
				{
					Layer item = _List.get(layerIndex);
					_List.set(layerIndex, _List.get(layerIndex + 1));
					_List.set(layerIndex + 1, item);
					layerIndex++;
				}
			}
			return layerIndex;
		}

		// Get the number of layer of the current game level
		public int getNbLayer()
		{
			int nb = 0;

			try {
				nb = _List.size();
			} catch (Exception err) {}

			return nb;
		}

		// Put a tile in a layer (specific) of the current game level
		public void setTileStage(int layerIndex, int targetX, int targetY, int sourceX, int sourceY)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setTileStage(targetX, targetY, sourceX, sourceY);
		}

		// Put a tile in a layer (specific) of the current game level
		public void setTileMotion(int layerIndex, int targetX, int targetY, int sourceX, int sourceY)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setTileMotion(targetX, targetY, sourceX, sourceY);
		}

		// Test if the tile in the layer (specific) of the current game level
		public boolean isTileStageExist(int layerIndex, int col, int row)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.isTileStageExist(col, row) : false);
		}

		// Test if the tile in the layer (specific) of the current game level
		public boolean isTileMotionExist(int layerIndex, int col, int row)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.isTileMotionExist(col, row) : false);
		}

		// Get the tile in a layer (specific) of the current game level
		public Tile getTileStage(int layerIndex, int col, int row)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getTileStage(col, row) : null);
		}

		// Get the tile in a layer (specific) of the current game level
		public Tile getTileMotion(int layerIndex, int col, int row)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getTileMotion(col, row) : null);
		}

		// Set the name of a specific layer of the current game level
		public void setLayerName(int layerIndex, String name)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setName(name);
		}

		// Get the name of a layer (specific) of the current game level
		public String getLayerName(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getName() : "");
		}

		// Set the type of a specific layer of the current game level
		public void setLayerType(int layerIndex, int value)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setType(value);
		}

		// Get the type of a layer (specific) of the current game level
		public int getLayerType(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getType() : -1);
		}

		// Set the moving coefficient X of a specific layer of the current game level
		public void setLayerMovingCoefficientX(int layerIndex, double value)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setMovingCoefficientX(value);
		}

		// Get the moving coefficient X of a layer (specific) of the current game level
		public double getLayerMovingCoefficientX(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getMovingCoefficientX() : 1.0);
		}

		// Set the moving coefficient Y of a specific layer of the current game level
		public void setLayerMovingCoefficientY(int layerIndex, double value)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setMovingCoefficientY(value);
		}

		// Get the moving coefficient Y of a layer (specific) of the current game level
		public double getLayerMovingCoefficientY(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getMovingCoefficientY() : 1.0);
		}

		// Get the column offset of a layer (specific) of the current game level
		public int getLayerOffsetCol(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getOffsetCol() : 0);
		}

		// Get the row offset of a layer (specific) of the current game level
		public int getLayerOffsetRow(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getOffsetRow() : 0);
		}

		// Set the displayed of a specific layer of the current game level
		public void setLayerDisplayed(int layerIndex, boolean value)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setDisplayed(value);
		}

		// Get the displayed of a layer (specific) of the current game level
		public boolean isLayerDisplayed(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.isDisplayed() : false);
		}

		// Set the displayed maps of a specific layer level
		public void setLayerDisplayedMaps(int layerIndex, int value)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setDisplayedMaps(value);
		}

		// Get the displayed maps of a layer (specific) of the current game level
		public int getLayerDisplayedMaps(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getDisplayedMaps() : 0);
		}

		// Set width and height of the layer (specific) of the current game level
		public void setLayerSize(int layerIndex, int nbCol, int nbRow)
		{
			Layer tileLayer = getLayer(layerIndex);
			if (tileLayer != null)
				tileLayer.setSize(nbCol, nbRow);
		}

		// Get the number of column of a layer (specific) of the current game level
		public int getLayerNbColumn(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getNbColumn() : 1);
		}

		// Get the nummber of row of a layer (specific) of the current game level
		public int getLayerNbRow(int layerIndex)
		{
			Layer tileLayer = getLayer(layerIndex);
			return ((tileLayer != null) ? tileLayer.getNbRow() : 1);
		}

		// Load a game level from XML element tree (including sub elements)
		public boolean load(XmlElement element, AppErrorManager error)
		{	
			// Every attribute from pngFileName to centerRow is required. The first one missing or
			// unparsable is reported, and the load stops with false.
			try
			{
				// Get attribute: PNG file name
				final String strAttributName1 = "pngFileName";
				if (element.isAttributeExist(strAttributName1))
				{
					String strValue = element.getAttributeValue(strAttributName1);

					try
					{
						setPngFileName(strValue.trim());
					} catch (Exception err)
					{
						error.addMessage(
							"Attribut '" + strAttributName1 +
							"' is not a valid string in element 'gameLevel'"
						);
						return false;
					}

					// Get attribute: music file name
					final String strAttributName2 = "musicFileName";
					if (element.isAttributeExist(strAttributName2))
					{
						strValue = element.getAttributeValue(strAttributName2);

						try
						{
							setMusicFileName(strValue.trim());
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName2 +
								"' is not a valid string in element 'gameLevel'"
							);
							return false;
						}

						// Get attribute: name
						final String strAttributName3 = "name";
						if (element.isAttributeExist(strAttributName3))
						{
							strValue = element.getAttributeValue(strAttributName3);

							try
							{
								_Name = strValue.trim();
							} catch (Exception err)
							{
								error.addMessage(
									"Attribut '" + strAttributName3 +
									"' is not a valid string in element 'gameLevel'"
								);
								return false;
							}

							// Get attribute: number
							final String strAttributName4 = "number";
							if (element.isAttributeExist(strAttributName4))
							{
								strValue = element.getAttributeValue(strAttributName4);

								try
								{
									_Number = Integer.parseInt(strValue);
								} catch (Exception err)
								{
									error.addMessage(
										"Attribut '" + strAttributName4 +
										"' is not a valid integer in element 'gameLevel'"
									);
									return false;
								}

								// Get attribute: sub-number
								final String strAttributName5 = "subnumber";
								if (element.isAttributeExist(strAttributName5))
								{
									strValue = element.getAttributeValue(strAttributName5);

									try
									{
										_SubNumber = Integer.parseInt(strValue);
									} catch (Exception err)
									{
										error.addMessage(
											"Attribut '" + strAttributName5 +
											"' is not a valid integer in element 'gameLevel'"
										);
										return false;
									}

									// Get attribute: nbColumn
									final String strAttributName6 = "nbColumn";
									if (element.isAttributeExist(strAttributName6))
									{
										strValue = element.getAttributeValue(strAttributName6);

										try
										{
											_NbColumn = Integer.parseInt(strValue);
										} catch (Exception err)
										{
											error.addMessage(
												"Attribut '" + strAttributName6 +
												"' is not a valid integer in element 'gameLevel'"
											);
											return false;
										}

										// Get attribute: nbRow
										final String strAttributName7 = "nbRow";
										if (element.isAttributeExist(strAttributName7))
										{
											strValue = element.getAttributeValue(strAttributName7);

											try
											{
												_NbRow = Integer.parseInt(strValue);
											} catch (Exception err)
											{
												error.addMessage(
													"Attribut '" + strAttributName7 +
													"' is not a valid integer in element 'gameLevel'"
												);
												return false;
											}

											// Get attribute: tileWidth
											final String strAttributName8 = "tileWidth";
											if (element.isAttributeExist(strAttributName8))
											{
												strValue = element.getAttributeValue(strAttributName8);

												try
												{
													_TileWidth = Integer.parseInt(strValue);
												} catch (Exception err)
												{
													error.addMessage(
														"Attribut '" + strAttributName8 +
														"' is not a valid integer in element 'gameLevel'"
													);
													return false;
												}

												// Get attribute: tileHeight
												final String strAttributName9 = "tileHeight";
												if (element.isAttributeExist(strAttributName9))
												{
													strValue = element.getAttributeValue(strAttributName9);

													try
													{
														_TileHeight = Integer.parseInt(strValue);
													} catch (Exception err)
													{
														error.addMessage(
															"Attribut '" + strAttributName9 +
															"' is not a valid integer in element 'gameLevel'"
														);
														return false;
													}

													// Get attribute: nbBackgroundLayer
													final String strAttributName10 = "nbBackgroundLayer";
													if (element.isAttributeExist(strAttributName10))
													{
														strValue = element.getAttributeValue(strAttributName10);

														try
														{
															_NbBackgroundLayer = Integer.parseInt(strValue);
														} catch (Exception err)
														{
															error.addMessage(
																"Attribut '" + strAttributName10 +
																"' is not a valid integer in element 'gameLevel'"
															);
															return false;
														}

														// Get attribute: frameLeft
														final String strAttributName11 = "frameLeft";
														if (element.isAttributeExist(strAttributName11))
														{
															strValue = element.getAttributeValue(strAttributName11);

															try
															{
																_FrameLeft = Integer.parseInt(strValue);
															} catch (Exception err)
															{
																error.addMessage(
																	"Attribut '" + strAttributName11 +
																	"' is not a valid integer in element 'gameLevel'"
																);
																return false;
															}

															// Get attribute: frameTop
															final String strAttributName12 = "frameTop";
															if (element.isAttributeExist(strAttributName12))
															{
																strValue = element.getAttributeValue(strAttributName12);

																try
																{
																	_FrameTop = Integer.parseInt(strValue);
																} catch (Exception err)
																{
																	error.addMessage(
																		"Attribut '" + strAttributName12 +
																		"' is not a valid integer in element 'gameLevel'"
																	);
																	return false;
																}

																// Get attribute: frameWidth
																final String strAttributName13 = "frameWidth";
																if (element.isAttributeExist(strAttributName13))
																{
																	strValue = element.getAttributeValue(strAttributName13);

																	try
																	{
																		_FrameWidth = Integer.parseInt(strValue);
																	} catch (Exception err)
																	{
																		error.addMessage(
																			"Attribut '" + strAttributName13 +
																			"' is not a valid integer in element 'gameLevel'"
																		);
																		return false;
																	}

																	// Get attribute: frameHeight
																	final String strAttributName14 = "frameHeight";
																	if (element.isAttributeExist(strAttributName14))
																	{
																		strValue = element.getAttributeValue(strAttributName14);

																		try
																		{
																			_FrameHeight= Integer.parseInt(strValue);
																		} catch (Exception err)
																		{
																			error.addMessage(
																				"Attribut '" + strAttributName14 +
																				"' is not a valid integer in element 'gameLevel'"
																			);
																			return false;
																		}

																		// Get attribute: centerCol
																		final String strAttributName15 = "centerCol";
																		if (element.isAttributeExist(strAttributName15))
																		{
																			strValue = element.getAttributeValue(strAttributName15);

																			try
																			{
																				_CenterCol= Integer.parseInt(strValue);
																			} catch (Exception err)
																			{
																				error.addMessage(
																					"Attribut '" + strAttributName15 +
																					"' is not a valid integer in element 'gameLevel'"
																				);
																				return false;
																			}

																			// Get attribute: centerRow
																			final String strAttributName16 = "centerRow";
																			if (element.isAttributeExist(strAttributName16))
																			{
																				strValue = element.getAttributeValue(strAttributName16);

																				try
																				{
																					_CenterRow= Integer.parseInt(strValue);
																				} catch (Exception err)
																				{
																					error.addMessage(
																						"Attribut '" + strAttributName16 +
																						"' is not a valid integer in element 'gameLevel'"
																					);
																					return false;
																				}

																				// Clear the list
																				_List.clear();

																				// Get element: tileLayers
																				final String strNodeElementName1 = "tileLayers";
																				// The "tileLayers" element is required even when it
																				// holds no layers. Without it the load fails.
																				XmlElement nodeElementList = element.getChild(strNodeElementName1);
																				if (nodeElementList != null)
																				{
																					final String strNodeChildElementName1 = "tileLayer";
																					int n, nbNodeChild = nodeElementList.getNbChild(strNodeChildElementName1);
																					for (n = 0; n < nbNodeChild; n++)
																					{
																						XmlElement nodeChild = nodeElementList.getChild(n);
																						if (nodeChild != null)
																						{
																							Layer tileLayer = new Layer();
																							if (tileLayer.load(nodeChild, error))
																							{
																								// Each layer gets the level center, because layer
																								// display positions are computed relative to it.
																								tileLayer.setCenterPosition(_CenterCol,_CenterRow);
																								_List.add(tileLayer);
																							}
																							else
																							{
																								error.addMessage(
																									"Can not parse a sub-element '" + strNodeChildElementName1 +
																									"' of '" + strNodeElementName1 + "' (at index " + String.valueOf(n) + ")"
																								);
																								return false;
																							}
																						}
																						else
																						{
																							error.addMessage(
																								"Can not load a sub-element '" + strNodeChildElementName1 +
																								"' of '" + strNodeElementName1 + "' (null reference at index " + String.valueOf(n) + ")"
																							);
																							return false;
																						}
																					}
																					
																					// Set the center position
																					for (n = 0; n < _List.size(); n++) {
																						Layer tileLayer = _List.get(n);
																						tileLayer.setCenterPosition(_CenterCol,_CenterRow);
																					}
																					
																					return true;
																				}
																				else
																					error.addMessage(
																						"Element '" + strNodeElementName1 +
																						"' missing in element 'gameLevel'"
																					);
																			}
																			else
																				error.addMessage(
																					"Attribut '" + strAttributName16 +
																					"' missing in element 'gameLevel'"
																				);
																		}
																		else
																			error.addMessage(
																				"Attribut '" + strAttributName15 +
																				"' missing in element 'gameLevel'"
																			);
																	}
																	else
																		error.addMessage(
																			"Attribut '" + strAttributName14 +
																			"' missing in element 'gameLevel'"
																		);
																}
																else
																	error.addMessage(
																		"Attribut '" + strAttributName13 +
																		"' missing in element 'gameLevel'"
																	);
															}
															else
																error.addMessage(
																	"Attribut '" + strAttributName12 +
																	"' missing in element 'gameLevel'"
																);
														}
														else
															error.addMessage(
																"Attribut '" + strAttributName11 +
																"' missing in element 'gameLevel'"
															);
													}
													else
														error.addMessage(
															"Attribut '" + strAttributName10 +
															"' missing in element 'gameLevel'"
														);
												}
												else
													error.addMessage(
														"Attribut '" + strAttributName9 +
														"' missing in element 'gameLevel'"
													);
											}
											else
												error.addMessage(
													"Attribut '" + strAttributName8 +
													"' missing in element 'gameLevel'"
												);
										}
										else
											error.addMessage(
												"Attribut '" + strAttributName7 +
												"' missing in element 'gameLevel'"
											);

									}
									else
										error.addMessage(
											"Attribut '" + strAttributName6 +
											"' missing in element 'gameLevel'"
										);
								}
								else
									error.addMessage(
										"Attribut '" + strAttributName5 +
										"' missing in element 'gameLevel'"
									);
							}
							else
								error.addMessage(
									"Attribut '" + strAttributName4 +
									"' missing in element 'gameLevel'"
								);
						}
						else
							error.addMessage(
								"Attribut '" + strAttributName3 +
								"' missing in element 'gameLevel'"
							);
					}
					else
						error.addMessage(
							"Attribut '" + strAttributName2 +
							"' missing in element 'gameLevel'"
						);
				}
				else
					error.addMessage(
						"Attribut '" + strAttributName1 +
						"' missing in element 'gameLevel'"
					);
			} catch (Exception err)
			{
				if (error != null)
					error.addMessage("Exception detected in GameLevel.load");
			}

			return false;
		}

		// Save the game level in XML element tree (including sub elements)
		public boolean save(XmlElement father, AppErrorManager error)
		{
			// Returns true only when the element, its attributes and every layer were written.
			boolean ret = false;

			try
			{
				// Create new element
				XmlElement child = father.addChild("gameLevel");
				if(child != null) {

					// Set attributes
					child.addAttribute("pngFileName", _PngFileName);
					child.addAttribute("musicFileName", _MusicFileName);
					child.addAttribute("name", _Name);
					child.addAttribute("number", String.valueOf(_Number));
					child.addAttribute("subnumber", String.valueOf(_SubNumber));
					child.addAttribute("nbColumn", String.valueOf(_NbColumn));
					child.addAttribute("nbRow", String.valueOf(_NbRow));
					child.addAttribute("tileWidth", String.valueOf(_TileWidth));
					child.addAttribute("tileHeight", String.valueOf(_TileHeight));
					child.addAttribute("nbBackgroundLayer", String.valueOf(_NbBackgroundLayer));
					child.addAttribute("frameLeft", String.valueOf(_FrameLeft));
					child.addAttribute("frameTop", String.valueOf(_FrameTop));
					child.addAttribute("frameWidth", String.valueOf(_FrameWidth));
					child.addAttribute("frameHeight", String.valueOf(_FrameHeight));
					child.addAttribute("centerCol", String.valueOf(_CenterCol));
					child.addAttribute("centerRow", String.valueOf(_CenterRow));

					// Create the sub element
					XmlElement child2 = child.addChild("tileLayers");
					if(child2 != null) {

						// Save each game level layer
						int n, nb = _List.size();
						for (n = 0; n < nb; n++)
						{
							Layer item = _List.get(n);
							if (!item.save(child2, error))
							{
								error.addMessage(
									"Can not save a tile layer in a game level (at index " + String.valueOf(n) + ")"
								);
								return false;
							}
						}

						ret = true;
						
					}
					else {
						error.addMessage("Can not save the layers of a game level (null reference at element creation)");
					}
				}
				else
				{
					error.addMessage("Can not save a game level (null reference at element creation)");
				}
			} catch (Exception err)
			{
				if (error != null)
					error.addMessage("Exception detected in GameLevel.save");
			}

			return ret;
		}

		// Class Listener used for events (interface)
		public static interface Listener
		{

			// Notify that a value changed
			void valueChanged(GameLevel gameLevel);
		}
		
		// Add a listener
		public void addListener(Listener listener)
		{
			// Adding the same listener twice is ignored, so it is notified once per change.
			if (_Listeners.contains(listener) == false)
			{
				_Listeners.add(listener);
			}
		}

		// Remove a listener
		public void removeListener(Listener listener)
		{
			if (_Listeners.contains(listener))
			{
				_Listeners.remove(listener);
			}
		}
	}
	
	// Class Layer
	public static class Layer {
		
		// Constants
		
		// Layer types
		public static final int NORMAL							= 0;		// Background
		public static final int MAIN 							= 1;		// Main
		public static final int ITEMS							= 2;		// Items (moving)
		public static final int PATHS 							= 3;		// Paths (items follow)
		public static final int COINS							= 4;		// Coins
		public static final int SURFACES 						= 5;		// Surfaces (items surf)
		public static final int NUMBERS 						= 6;		// Layer with numbers displaying
		
		// Item bonus
		public static final int BONUS_LIFE 						= 1;		// Life bonus
		public static final int BONUS_INVICIBLE 				= 2;		// Invicible bonus
		public static final int BONUS_COIN_1_PT 				= 4;		// Coin : 1 pt

		// Item rock
		public static final int ITEM_DESTROYABLE_ROCK_01 		= 5; 		// Destroyable rock

		// Fish
		public static final int ITEM_PIRANHA_5H_2V_RIGHT_AND_LEFT			= 6;		// Piranha
		public static final int ITEM_PIRANHA_5H_2V_LEFT_AND_RIGHT			= 7;		// Piranha

		// Land marks
		public static final int ITEM_LANDMARK_1		 			= 8;		// Landmark 1
		public static final int ITEM_LANDMARK_2		 			= 9;		// Landmark 2
		public static final int ITEM_LANDMARK_3		 			= 10;		// Landmark 3

		// Animals
		public static final int ITEM_BUBBLE_FISH_0H_2V 						= 11;		// Bubble fish

		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_04 			= 12;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_06 			= 13;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_08 			= 14;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_10 			= 15;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_12 			= 16;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_14 			= 17;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_16 			= 18;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_18 			= 19;		// Canon ball
		public static final int ITEM_CANON_BALL_TRIGGERED_WEST_20 			= 20;		// Canon ball

		// Lighting
		public static final int ITEM_LIGNTHING_INTERVAL_3_SENCONDS_FAR 			= 21;		// Lightning
		public static final int ITEM_LIGNTHING_INTERVAL_3_SENCONDS_NEAR 		= 22;		// Lightning
		public static final int ITEM_LIGNTHING_INTERVAL_5_SENCONDS_FAR 			= 23;		// Lightning
		public static final int ITEM_LIGNTHING_INTERVAL_5_SENCONDS_NEAR 		= 24;		// Lightning
		public static final int ITEM_LIGNTHING_INTERVAL_7_SENCONDS_FAR 			= 25;		// Lightning
		public static final int ITEM_LIGNTHING_INTERVAL_7_SENCONDS_NEAR 		= 26;		// Lightning

		// Birds
		public static final int ITEM_WHITE_SEAGULL_WITH_FISH_DIRECTION_EAST		= 27;		// Seagull with fish
		public static final int ITEM_WHITE_SEAGULL_WITH_FISH_DIRECTION_WEST		= 28;		// Seagull with fish

		// Cannon stone balls
		public static final int ITEM_SIMPLE_BIG_STONE_BALL_EAST					= 29;		// Big stone ball
		public static final int ITEM_SIMPLE_BIG_STONE_BALL_WEST					= 30;		// Big stone ball
		public static final int ITEM_SIMPLE_SMALL_STONE_BALL_EAST				= 31;		// Small stone ball
		public static final int ITEM_SIMPLE_SMALL_STONE_BALL_WEST				= 32;		// Small stone ball

		public static final int ITEM_CLEVER_BIG_STONE_BALL_EAST					= 33;		// Big stone ball
		public static final int ITEM_CLEVER_BIG_STONE_BALL_WEST					= 34;		// Big stone ball
		public static final int ITEM_CLEVER_SMALL_STONE_BALL_EAST				= 35;		// Small stone ball
		public static final int ITEM_CLEVER_SMALL_STONE_BALL_WEST				= 36;		// Small stone ball

		// Sharks
		public static final int ITEM_SHARK_FIN_5_RIGHT_AND_LEFT			= 4;		// Shark fin
		public static final int ITEM_SHARK_FIN_5_LEFT_AND_RIGHT			= 3;		// Shark fin

		// Main character for item moving
		public static final int ITEM_MAIN_CHARACTER_SINGLE				= 1;		// Main character (single)
		public static final int ITEM_MAIN_CHARACTER_BOAT				= 2;		// Main character (in boat)

		// Surfaces
		public static final int SURFACE_WATER_SURFACE_UP_QUARTER 		= 5;		// Surface : water
		public static final int SURFACE_WATER_SURFACE_UP_DEMI 			= 6;		// Surface : water
		public static final int SURFACE_WATER_SURFACE_QUARTER 			= 7;		// Surface : water
		public static final int SURFACE_WATER_SURFACE_DEMI 				= 8;		// Surface : water
		public static final int SURFACE_WATER_SURFACE_DOWN_DEMI 		= 9;		// Surface : water
		public static final int SURFACE_WATER_SURFACE_DOWN_QUARTER 		= 10; 		// Surface : water
		public static final int SURFACE_WATER_SURFACE 							= 11; 		// Surface : water
		public static final int SURFACE_ROCK_SURFACE_UP_QUARTER 				= 12; 		// Surface : rock
		public static final int SURFACE_ROCK_SURFACE_UP_DEMI 					= 13; 		// Surface : rock
		public static final int SURFACE_ROCK_SURFACE_QUARTER 					= 14; 		// Surface : rock
		public static final int SURFACE_ROCK_SURFACE_DEMI 						= 15; 		// Surface : rock
		public static final int SURFACE_ROCK_SURFACE_DOWN_DEMI 					= 16; 		// Surface : rock
		public static final int SURFACE_ROCK_SURFACE_DOWN_QUARTER 				= 17; 		// Surface : rock
		public static final int SURFACE_ROCK 									= 18; 		// Surface : rock
		public static final int SURFACE_FINISH 									= 19; 		// Surface : finish
		public static final int SURFACE_STOP 									= 20; 		// Surface : stop
		
		public static final int SURFACE_LANDMARK_1 								= 21; 		// Surface : land marker
		public static final int SURFACE_LANDMARK_2 								= 22; 		// Surface : land marker
		public static final int SURFACE_LANDMARK_3 								= 23; 		// Surface : land marker

		public static final int SURFACE_DEATH 							= 24; 		// Surface : death


		
		// Variables (buffers sized for the default 1 x 1 layer)
		private int _StageXs[] = new int[1];
		private int _StageYs[] = new int[1];
		private int _MotionXs[] = new int[1];
		private int _MotionYs[] = new int[1];
		
		// Variables (properties)
		private int _NbColumn = 1;
		private int _NbRow = 1;
		private String _Name = "Layer";
		private int _Type = 0;
		private double _MovingCoefficientX = 1.0;
		private double _MovingCoefficientY = 1.0;
		private boolean _Displayed = true;
		private int _DisplayedMaps = 0;

		// Offset
		private int _OffsetCol = 0;
		private int _OffsetRow = 0;

		// Moving
		private boolean _FillingH = true;
		private boolean _FillingV = true;

		// Motion
		private int _MotionMovingX = 0;
		private int _MotionMovingY = 0;
		
		// Center (from the current level)
		private int _CenterCol = 0;
		private int _CenterRow = 0;
		
		// Computed variables
		private int _ComputedTileStageX = 0;
		private int _ComputedTileStageY = 0;
		private int _ComputedTileStage = 0;
		private int _ComputedTileMotionX = 0;
		private int _ComputedTileMotionY = 0;
		private int _ComputedTileMotion = 0;

		
		// Constructor
		public Layer() {
		}
		
		// Constructor
		public Layer(Layer item) {

			if (item != null) {
				_NbColumn = item._NbColumn;
				_NbRow = item._NbRow;
				_Name = item._Name;
				_Type = item._Type;
				_MotionMovingX = item._MotionMovingX;
				_MotionMovingY = item._MotionMovingY;
				_MovingCoefficientX = item._MovingCoefficientX;
				_MovingCoefficientY = item._MovingCoefficientY;
				_OffsetCol = item._OffsetCol;
				_OffsetRow = item._OffsetRow;
				_FillingH = item._FillingH;
				_FillingV = item._FillingV;
				_Displayed = item._Displayed;
				_CenterCol = item._CenterCol;
				_CenterRow = item._CenterRow;
				
				// Alloc the position buffers
				int nNbElement = _NbColumn * _NbRow;
				_StageXs = new int[nNbElement];
				_StageYs = new int[nNbElement];
				System.arraycopy(item._StageXs,0,_StageXs,0,nNbElement);
				System.arraycopy(item._StageYs,0,_StageYs,0,nNbElement);
				
				// Alloc the motion buffers
				_MotionXs = new int[nNbElement];
				_MotionYs = new int[nNbElement];
				System.arraycopy(item._MotionXs,0,_MotionXs,0,nNbElement);
				System.arraycopy(item._MotionYs,0,_MotionYs,0,nNbElement);		
		
			}
		}
		
		// Get the column value of a tile (in this layer)
		public int getTileStageX(int col, int row) {		
			// Cells are stored row-major at col + nbColumn * row. Example: with 10 columns, col 3
			// row 2 is index 23. Coordinates out of range read as 0.
			return (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) ? _StageXs[_NbColumn * row + col] : 0;
		}

		// Get the row value of a tile (in this layer)
		public int getTileStageY(int col, int row) {			
			return (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) ? _StageYs[_NbColumn * row + col] : 0;
		}

		// Get the column value of a tile (in this layer)
		public int getTileMotionX(int col, int row) {			
			return (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) ? _MotionXs[_NbColumn * row + col] : 0;
		}

		// Get the row value of a tile (in this layer)
		public int getTileMotionY(int col, int row) {			
			return (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) ? _MotionYs[_NbColumn * row + col] : 0;
		}

		// Set width and height of the layer
		public void setSize(int nbColumn, int nbRow) {

			// Need to change the size ?
			if (_NbColumn != nbColumn || _NbRow != nbRow) {
			
				// Allocate new buffers
				int nNbNewElement = nbColumn * nbRow;
				int nNbCurrentElement;
				int nX, nY, nIndex;
				int[] newStageXs = new int[nNbNewElement];
				int[] newStageYs = new int[nNbNewElement];
				int[] newMotionXs = new int[nNbNewElement];
				int[] newMotionYs = new int[nNbNewElement];
				
				// Init the buffers
				Arrays.fill(newStageXs,0);
				Arrays.fill(newStageYs,0);
				Arrays.fill(newMotionXs,0);
				Arrays.fill(newMotionYs,0);
				
				// Copy all elements (known)
				for (nY = 0;nY < _NbRow && nY < nbRow; nY++) {
					for (nX = 0;nX < _NbColumn && nX < nbColumn; nX++) {
						// The new index uses the new column count, while getTileStageX still reads
						// with the old size. _NbColumn and _NbRow must therefore change only after
						// this copy.
						nIndex = nX + nY * nbColumn;
						newStageXs[nIndex] = getTileStageX(nX,nY);
						newStageYs[nIndex] = getTileStageY(nX,nY);
						newMotionXs[nIndex] = getTileMotionX(nX,nY);
						newMotionYs[nIndex] = getTileMotionY(nX,nY);
					}
				}
				
				// Copy buffers
				nNbCurrentElement = _NbColumn * _NbRow;
				// When shrinking, the existing arrays are reused and stay longer than nbColumn *
				// nbRow. Only the first nbColumn * nbRow entries are meaningful after that.
				if (nNbNewElement <= nNbCurrentElement) {
					System.arraycopy(newStageXs,0,_StageXs,0,nNbNewElement);
					System.arraycopy(newStageYs,0,_StageYs,0,nNbNewElement);
					System.arraycopy(newMotionXs,0,_MotionXs,0,nNbNewElement);
					System.arraycopy(newMotionYs,0,_MotionYs,0,nNbNewElement);
				
				// Set to the new buffers
				} else {
					_StageXs = newStageXs;
					_StageYs = newStageYs;
					_MotionXs = newMotionXs;
					_MotionYs = newMotionYs;
				}
				
				// Set the size
				_NbColumn = nbColumn;
				_NbRow = nbRow;
			}
		}

		// Get the number of column
		public int getNbColumn() {			
			return _NbColumn;
		}
		
		// Get the nummber of row
		public int getNbRow() {			
			return _NbRow;
		}

		// Set the name of the layer
		public void setName(String name) {			
			_Name = name;
		}
		
		// Get the name of the layer
		public String getName() {			
			return _Name;
		}

		// Set the type of the layer
		public void setType(int type) {

			_Type = type;
		}
		
		// Get the type of the layer
		public int getType() {			
			return _Type;
		}

		// Set the moving coefficient X of the layer
		public void setMovingCoefficientX(double value) {			
			_MovingCoefficientX = value;
		}

		// Get the moving coefficient X of the layer

		public double getMovingCoefficientX() {			
			return _MovingCoefficientX;
		}

		// Set the moving coefficient Y of the layer
		public void setMovingCoefficientY(double value) {	
			_MovingCoefficientY = value;
		}

		// Get the moving coefficient Y of the layer
		public double getMovingCoefficientY() {
			return _MovingCoefficientY;
		}

		// Set the horizontal filling of the layer
		public void setFillingH(boolean value) {
			_FillingH = value;
		}

		// Get the horizontal filling of the layer
		public boolean getFillingH() {			
			return _FillingH;
		}

		// Set the vertical filling of the layer
		public void setFillingV(boolean value) {
			_FillingV = value;
		}

		// Get the vertical filling of the layer
		public boolean getFillingV() {			
			return _FillingV;
		}

		// Set the column offset of the layer
		public void setOffsetCol(int value) {			
			_OffsetCol = value;
		}
		
		// Get the column offset of the layer
		public int getOffsetCol() {			
			return _OffsetCol;
		}

		// Set the row offset of the layer
		public void setOffsetRow(int value) {			
			_OffsetRow = value;
		}
		
		// Get the row offset of the layer
		public int getOffsetRow() {			
			return _OffsetRow;
		}

		// Set the motion horizontal moving of the layer
		public void setMotionMovingX(int value) {			
			_MotionMovingX = value;
		}

		// Get the motion  horizontal moving
		public int getMotionMovingX() {			
			return _MotionMovingX;
		}

		// Set the motion vertical moving of the layer
		public void setMotionMovingY(int value) {			
			_MotionMovingY = value;
		}

		// Get the motion vertical moving
		public int getMotionMovingY() {			
			return _MotionMovingY;
		}

		// Set the displayed of the layer
		public void setDisplayed(boolean value) {			
			_Displayed = value;
		}
		
		// Get the displayed of the layer
		public boolean isDisplayed() {			
			return _Displayed;
		}

		// Set the displayed maps of the layer
		public void setDisplayedMaps(int value) {			
			_DisplayedMaps = value;
		}
		
		// Get the displayed maps of the layer
		public int getDisplayedMaps() {			
			return _DisplayedMaps;
		}

		// Set the center of the layer
		public void setCenterPosition(int col, int row) {		
			_CenterCol = col;
			_CenterRow = row;
		}

		// Get the center column of the layer
		public int getCenterCol() {
			return _CenterCol;
		}
		
		// Get the center row of the layer
		public int getCenterRow() {
			return _CenterRow;
		}
			
		// Test if the tile exists
		public boolean isTileStageExist(int col, int row) {
			if (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) {
				int nIndex = col + _NbColumn * row;
				
				// A source of (0,0) in both arrays means the cell is empty. A tile at source
				// column 0, row 0 therefore cannot be told apart from no tile.
				return (_StageXs[nIndex]!=0 || _StageYs[nIndex]!=0);
			}
			return false;
		}

		// Test if the tile exists
		public boolean isTileMotionExist(int col, int row) {
			if (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow) {
				int nIndex = col + _NbColumn * row;
				
				return (_MotionXs[nIndex]!=0 || _MotionYs[nIndex]!=0);
			}
			return false;
		}

		// Put a tile in the current layer
		public void setTileStage(int targetX, int targetY, int sourceX, int sourceY) {			
			if (0 <= targetX && targetX < _NbColumn && 0 <= targetY && targetY < _NbRow) {
				int nIndex = targetX + _NbColumn * targetY;
				_StageXs[nIndex] = sourceX;
				_StageYs[nIndex] = sourceY;
			}
		}

		// Put a tile in the current layer
		public void setTileMotion(int targetX, int targetY, int sourceX, int sourceY) {			
			if (0 <= targetX && targetX < _NbColumn && 0 <= targetY && targetY < _NbRow) {
				int nIndex = targetX + _NbColumn * targetY;
				_MotionXs[nIndex] = sourceX;
				_MotionYs[nIndex] = sourceY;
			}
		}

		// Get the tile in the current layer
		public Tile getTileStage(int col, int row) {
			if (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow)
				try
				{	
					int nIndex = col + _NbColumn * row;
					return new Tile(_StageXs[nIndex], _StageYs[nIndex]);
				} catch (Exception err)
				{
					return null;
				}
			return null;
		}
		
		// Get the tile in the current layer
		public Tile getTileMotion(int col, int row) {
			if (0 <= col && col < _NbColumn && 0 <= row && row < _NbRow)
				try
				{	
					int nIndex = col + _NbColumn * row;
					return new Tile(_MotionXs[nIndex], _MotionYs[nIndex]);
				} catch (Exception err)
				{
					return null;
				}
			return null;
		}
		
		// Test if x is in the display position
		public boolean isTileAtHorizontalDisplayingPosition(int col) {

			// The layer grid is centered on the level center plus the layer offset. Example:
			// center 50, offset 0, 20 columns gives a first column of 40.
			int nStartingCol = _CenterCol + _OffsetCol - _NbColumn / 2;
			int nTileCol = col - nStartingCol;

			// Left before position ?
			if (nTileCol < 0) {

				// Fill ?
				if (_FillingH == false) {
					return false;
				}
				
				// Get the line
				for (;nTileCol < 0; nTileCol += _NbColumn) {
				}
			}

			// Right after position ?
			if (_NbColumn <= nTileCol) {
				// Without horizontal filling, any column outside the layer width is hidden. With
				// filling, every column counts as shown.
				if (_FillingH == false) {
					return false;
				}
			}
			
			return true;
	
		}
		
		// Convert a horizontal position of the level with the horizontal position of the same layer
		public int convertHorizontalPosition_LayerToLevel(int col) {

			// Maps a level column into the layer. With filling it wraps into 0..nbColumn-1.
			// Without filling it can return negative values or values of nbColumn and above.
			int nStartingCol = _CenterCol + _OffsetCol - _NbColumn / 2;
			int nTileCol = col - nStartingCol;

			// Left before position ?
			if (nTileCol < 0) {

				// Fill ?
				if (_FillingH == true) {
					
					
					// Get the line
					for (;nTileCol < 0; nTileCol += _NbColumn) {
					}
				}
			}

			// Right after position ?
			if (_NbColumn <= nTileCol) {
				if (_FillingH == true) {
					// Subtracts whole widths until the column lies inside the layer. Example:
					// width 20, 45 becomes 5.
					for (;_NbColumn <= nTileCol; nTileCol -= _NbColumn) {
					}
				}
			}
			
			return nTileCol;
		}
		
		// Convert a vertical position of the level with the vertical position of the same layer
		public int convertVerticalPosition_LayerToLevel(int row) {

			// Same mapping for rows, using the center row, the row offset and half the row count.
			int nStartingRow = _CenterRow + _OffsetRow - _NbRow / 2;
			int nTileRow = row - nStartingRow;

			// Up before position ?
			if (nTileRow < 0) {
				if (_FillingV == true) {
					
					// Get the line
					for (;nTileRow < 0; nTileRow += _NbRow) {
					}
				}
			}

			// Down after position ?
			if (_NbRow <= nTileRow) {				
				if (_FillingV == true) {
					for (;_NbRow <= nTileRow; nTileRow -= _NbRow) {
					}
				}
			}		
			
			return nTileRow;
		}

		// Test if y is in the display position
		public boolean isTileAtVerticalDisplayingPosition(int row) {

			int nStartingRow = _CenterRow + _OffsetRow - _NbRow / 2;
			int nTileRow = row - nStartingRow;
			
			// Up before position ?
			if (nTileRow < 0) {
				if (_FillingV == false) {
					return false;
				}
				
				// Get the line
				for (;nTileRow < 0; nTileRow += _NbRow) {
				}
			}

			// Down after position ?
			if (_NbRow <= nTileRow) {				
				if (_FillingV == false) {
					return false;
				}

			}

			
			return true;
	
		}
	
		// Test if the tile is in the display position (to display)
		public boolean isTileAtDisplayingPosition(int col, int row) {
		
			// Wraps the position into the layer, or returns false when filling is off in that
			// direction. On success it caches the stored values of that cell for the getComputed*
			// getters.
			int nStartingCol = _CenterCol + _OffsetCol - _NbColumn / 2;
			int nTileCol = col - nStartingCol;
			

			// Left before position ?
			if (nTileCol < 0) {

				// Fill ?
				if (_FillingH == false) {
					return false;
				}
				
				// Get the line
				for (;nTileCol < 0; nTileCol += _NbColumn) {
				}
			}

			// Right after position ?
			if (_NbColumn <= nTileCol) {				
				if (_FillingH == false) {
					return false;
				}
				
				for (;_NbColumn <= nTileCol; nTileCol -= _NbColumn) {
				}
			}

			int nStartingRow = _CenterRow + _OffsetRow - _NbRow / 2;
			int nTileRow = row - nStartingRow;
			

			// Up before position ?
			if (nTileRow < 0) {
				if (_FillingV == false) {
					return false;
				}
				
				// Get the line
				for (;nTileRow < 0; nTileRow += _NbRow) {
				}
			}

			// Down after position ?
			if (_NbRow <= nTileRow) {				
				if (_FillingV == false) {
					return false;
				}

				for (;_NbRow <= nTileRow; nTileRow -= _NbRow) {
				}
			}

			// Compute the tile attributes (position)
			int nIndex = nTileCol + _NbColumn * nTileRow;
			_ComputedTileStageX = _StageXs[nIndex];
			_ComputedTileStageY = _StageYs[nIndex];
			// The source is flattened with this layer's column count. Example: source (3,2) in a
			// 10-column layer gives 23.
			_ComputedTileStage = _ComputedTileStageX + _ComputedTileStageY * _NbColumn;

			// Compute the tile attributes (motion)
			_ComputedTileMotionX = _MotionXs[nIndex];
			_ComputedTileMotionY = _MotionYs[nIndex];
			_ComputedTileMotion = _ComputedTileMotionX + _ComputedTileMotionY * _NbColumn;
			
			
			return true;
		}

		// Get the original position of the computed tile (X)
		public int getComputedTileStageX() {
			// Holds the value from the last successful isTileAtDisplayingPosition call. Check that
			// call's result before reading this.
			return _ComputedTileStageX;
		}

		// Get the original position of the computed tile (Y)
		public int getComputedTileStageY() {
			return _ComputedTileStageY;
		}

		// Get the original position of the computed tile (index)
		public int getComputedTileStage() {
			return _ComputedTileStage;
		}

		// Get the original motion of the computed tile (X)
		public int getComputedTileMotionX() {
			return _ComputedTileMotionX;
		}

		// Get the original motion of the computed tile (Y)
		public int getComputedTileMotionY() {
			return _ComputedTileMotionY;
		}

		// Get the original motion of the computed tile (index)
		public int getComputedTileMotion() {
			return _ComputedTileMotion;
		}

		// Remove a tile at the display position
		public void removeTileAtDisplayingPosition(int col, int row) {
		
			// Uses the same wrapping as isTileAtDisplayingPosition, so the cell cleared is the one
			// that call would report.
			int nStartingCol = _CenterCol + _OffsetCol - _NbColumn / 2;
			int nTileCol = col - nStartingCol;

			// Left before position ?
			if (nTileCol < 0) {

				// Fill ?
				if (_FillingH == false) {
					return;
				}

				// Get the line
				for (;nTileCol < 0; nTileCol += _NbColumn) {
				}
			}

			// Right after position ?
			if (_NbColumn <= nTileCol) {				
				if (_FillingH == false) {
					return;
				}
				for (;_NbColumn <= nTileCol; nTileCol -= _NbColumn) {
				}
			}

			int nStartingRow = _CenterRow + _OffsetRow - _NbRow / 2;
			int nTileRow = row - nStartingRow;

			// Up before position ?
			if (nTileRow < 0) {
				if (_FillingV == false) {
					return;
				}

				// Get the line
				for (;nTileRow < 0; nTileRow += _NbRow) {
				}
			}

			// Down after position ?
			if (_NbRow <= nTileRow) {				
				if (_FillingV == false) {
					return;
				}
				for (;_NbRow <= nTileRow; nTileRow -= _NbRow) {
				}
			}

			// Remove the info
			int nIndex = nTileCol + _NbColumn * nTileRow;
			// Clearing both stage and motion to 0 makes the cell count as empty for
			// isTileStageExist and isTileMotionExist.
			_StageXs[nIndex] = 0;
			_StageYs[nIndex] = 0;
			_MotionXs[nIndex] = 0;
			_MotionYs[nIndex] = 0;
		}
		
		// Load a tile layer from XML element tree (including sub elements)
		public boolean load(XmlElement element, AppErrorManager error)
		{
			try
			{
				// Get attribute: name
				_Name = element.getAttributeValue("name");

				// Get attribute: type
				final String strAttributName1 = "type";
				if (element.isAttributeExist(strAttributName1))
				{
					String strValue = element.getAttributeValue(strAttributName1);

					try
					{
						_Type = Integer.parseInt(strValue);
					} catch (Exception err)
					{
						error.addMessage(
							"Attribut '" + strAttributName1 +
							"' is not a valid integer in element 'tileLayer'"
						);
						return false;
					}

					// Get attribute: offsetCol
					final String strAttributName2 = "offsetCol";
					_OffsetCol = 0;
					if (element.isAttributeExist(strAttributName2))
					{
						strValue = element.getAttributeValue(strAttributName2);

						try
						{
							_OffsetCol = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName2 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: offsetRow
					final String strAttributName3 = "offsetRow";
					_OffsetRow = 0;
					if (element.isAttributeExist(strAttributName3))
					{
						strValue = element.getAttributeValue(strAttributName3);

						try
						{
							_OffsetRow = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName3 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: fillingH
					final String strAttributName4 = "fillingH";
					// A missing fillingH loads as false, even though a new Layer starts with
					// filling on.
					_FillingH = false;
					if (element.isAttributeExist(strAttributName4))
					{
						strValue = element.getAttributeValue(strAttributName4);

						try
						{	
							_FillingH = Boolean.parseBoolean(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName4 +
								"' is not a valid boolean in element 'tileLayer'"
							);
							return false;
						}
					}


					// Get attribute: fillingV
					final String strAttributName5 = "fillingV";
					// A missing fillingV loads as false, the same as fillingH.
					_FillingV = false;
					if (element.isAttributeExist(strAttributName5))
					{
						strValue = element.getAttributeValue(strAttributName5);

						try
						{	
							_FillingV = Boolean.parseBoolean(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName5 +
								"' is not a valid boolean in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: motionMovingX
					final String strAttributName51 = "motionMovingX";
					_MotionMovingX = 0;
					if (element.isAttributeExist(strAttributName51))
					{
						strValue = element.getAttributeValue(strAttributName51);

						try
						{	
							_MotionMovingX = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName51 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}
					
					// Get attribute: motionMovingY
					final String strAttributName52 = "motionMovingY";
					_MotionMovingY = 0;
					if (element.isAttributeExist(strAttributName52))
					{
						strValue = element.getAttributeValue(strAttributName52);

						try
						{	
							_MotionMovingY = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName52 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}
					
					// Get attribute: nbColumn
					final String strAttributName6 = "nbColumn";
					// A missing nbColumn or nbRow loads as 1. The buffer size below follows
					// whatever is loaded here.
					_NbColumn = 1;
					if (element.isAttributeExist(strAttributName6))
					{
						strValue = element.getAttributeValue(strAttributName6);

						try
						{
							_NbColumn = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName6 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: nbRow
					final String strAttributName7 = "nbRow";
					_NbRow = 1;
					if (element.isAttributeExist(strAttributName7))
					{
						strValue = element.getAttributeValue(strAttributName7);

						try
						{
							_NbRow = Integer.parseInt(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName7 +
								"' is not a valid integer in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: movingCoefficientX
					final String strAttributName8 = "movingCoefficientX";
					// A missing moving coefficient means 1.0.
					if (element.isAttributeExist(strAttributName8) == false)
					{	
						_MovingCoefficientX = 1.0;
					}
					else
					{
						strValue = element.getAttributeValue(strAttributName8);

						try
						{	
							_MovingCoefficientX = Double.parseDouble(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName8 +
								"' is not a valid double in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: movingCoefficientY
					final String strAttributName9 = "movingCoefficientY";
					if (element.isAttributeExist(strAttributName9) == false)
					{	
						_MovingCoefficientY = 1.0;
					}
					else
					{
						strValue = element.getAttributeValue(strAttributName9);

						try
						{	
							_MovingCoefficientY = Double.parseDouble(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName9 +
								"' is not a valid double in element 'tileLayer'"
							);
							return false;
						}
					}

					// Get attribute: displayed
					final String strAttributName10 = "displayed";
					// The "displayed" attribute is required. Its absence fails the load, unlike
					// the optional attributes above.
					if (element.isAttributeExist(strAttributName10))
					{
						strValue = element.getAttributeValue(strAttributName10);

						try
						{	
							_Displayed = Boolean.parseBoolean(strValue);
						} catch (Exception err)
						{
							error.addMessage(
								"Attribut '" + strAttributName10 +
								"' is not a valid boolean in element 'tileLayer'"
							);
							return false;
						}

						// Get elements: stageXs
						final String strName1 = "stageXs";
						XmlElement strStageXsElement = element.getChild(strName1);
						if (strStageXsElement == null)
							error.addMessage("Element '" + strName1 + "' is missing in a tile layer ");
						else
						{
							final String strStageXs = strStageXsElement.getValue();
							if (strStageXs == null)
								error.addMessage("No value in element 'tileLayer/" + strName1 + "'");
							else {

								// Get elements: stageYs
								final String strName2 = "stageYs";
								XmlElement strStageYsElement = element.getChild(strName2);
								if (strStageYsElement == null)
									error.addMessage("Element '" + strName2 + "' is missing in a tile layer ");
								else
								{
									final String strStageYs = strStageYsElement.getValue();
									if (strStageYs == null)
										error.addMessage("No value in element 'tileLayer/" + strName2 + "'");
									else
									{
									
										// The buffers are sized from the loaded nbColumn * nbRow,
										// so the stored data must decode to at most that many
										// cells.
										int nNbElement = _NbColumn * _NbRow;
									
										// Alloc the buffers
										_StageXs = new int[nNbElement];
										_StageYs = new int[nNbElement];
										
										// Uncompress
										if (!Tools.uncompress(strStageXs, _StageXs))
											error.addMessage("Element '" + strName1 + "' is not valid in a tile layer (can not be uncompressed)");
										else if (!Tools.uncompress(strStageYs, _StageYs))
											error.addMessage("Element '" + strName2 + "' is not valid in a tile layer (can not be uncompressed)");
										else {
											Tools.uncompress(strStageYs, _StageYs);
											
											// Alloc the buffers
											_MotionXs = new int[nNbElement];
											_MotionYs = new int[nNbElement];
											Arrays.fill(_MotionXs,0);
											Arrays.fill(_MotionYs,0);
										
											// Get elements: motionXs
											final String strName3 = "motionXs";
											// Files without motion data get "n,0", which decodes
											// to n zeros. Example: a 4 x 3 layer uses "12,0".
											final String strMotionXs;
											XmlElement strMotionXsElement = element.getChild(strName3);
											if (strMotionXsElement == null)
												strMotionXs = String.valueOf(nNbElement) + ",0";
											else
											{	
												strMotionXs = strMotionXsElement.getValue();
												if (strMotionXs == null) {
													error.addMessage("No value in element 'tileLayer/" + strName3 + "'");
													return false;
												}
											}
											
											// Get elements: motionYs
											final String strName4 = "motionYs";
											final String strMotionYs;
											XmlElement strMotionYsElement = element.getChild(strName4);
											if (strMotionYsElement == null)
												strMotionYs = String.valueOf(nNbElement) + ",0";
											else
											{	
												strMotionYs = strMotionYsElement.getValue();
												if (strMotionYs == null) {
													error.addMessage("No value in element 'tileLayer/" + strName4 + "'");
													return false;
												}
											}
											
											// Uncompress
											if (!Tools.uncompress(strMotionXs, _MotionXs))
												error.addMessage("Element '" + strName3 + "' is not valid in a tile layer (can not be uncompressed)");
											else if (!Tools.uncompress(strMotionYs, _MotionYs))
												error.addMessage("Element '" + strName4 + "' is not valid in a tile layer (can not be uncompressed)");
											else {
												Tools.uncompress(strMotionYs, _MotionYs);
												
												return true;
											}
										
										}
									}
								}
							}
						}
					}
					else
						error.addMessage(
							"Attribut '" + strAttributName10 +
							"' missing in element 'tileLayer'"
						);
				}
				else
					error.addMessage(
						"Attribut '" + strAttributName1 +
						"' missing in element 'tileLayer'"
					);
			} catch (Exception err)
			{
				if (error != null)
					error.addMessage("Exception detected in Layer.load");
			}

			return false;
		}
		
		// Save a layer in a element tree (including sub-elements)
		public boolean save(XmlElement father, AppErrorManager error) {

			try {
			
				// Create a new child
				XmlElement element = father.addChild("tileLayer");
				if (element == null) {
					error.addMessage("Can not save a tile layer (null reference at element creation)");
				} else {
					
					// Set the attributes
					element.addAttribute("name", _Name);
					element.addAttribute("type", String.valueOf(_Type));
					element.addAttribute("nbColumn", String.valueOf(_NbColumn));
					element.addAttribute("nbRow", String.valueOf(_NbRow));
					element.addAttribute("offsetCol", String.valueOf(_OffsetCol));
					element.addAttribute("offsetRow", String.valueOf(_OffsetRow));
					element.addAttribute("fillingH", String.valueOf(_FillingH));
					element.addAttribute("fillingV", String.valueOf(_FillingV));
					element.addAttribute("motionMovingX", String.valueOf(_MotionMovingX));
					element.addAttribute("motionMovingY", String.valueOf(_MotionMovingY));
					element.addAttribute("movingCoefficientX", String.valueOf(_MovingCoefficientX));
					element.addAttribute("movingCoefficientY", String.valueOf(_MovingCoefficientY));
					element.addAttribute("displayed", String.valueOf(_Displayed));
					
					// Save the stage values
					String strBufferStageXs = Tools.compress(_StageXs, _NbColumn * _NbRow,0,"");
				
					XmlElement stageXsElement = element.addChild("stageXs");
					if (stageXsElement == null) {
						error.addMessage("Can not save a tile layer (null reference at element creation of element 'tileLayer/stageXs')");
					} else {
						stageXsElement.setValue(strBufferStageXs);
					
						String strBufferStageYs = Tools.compress(_StageYs, _NbColumn * _NbRow,0,"");
					
						XmlElement stageYsElement = element.addChild("stageYs");
						if (stageYsElement == null) {
							error.addMessage("Can not save a tile layer (null reference at element creation of element 'tileLayer/stageYs')");
						} else {
							stageYsElement.setValue(strBufferStageYs);
						
							// Save the motion values
							String strBufferMotionXs = Tools.compress(_MotionXs, _NbColumn * _NbRow,0,"");
				
							XmlElement motionXsElement = element.addChild("motionXs");
							if (motionXsElement == null) {
								error.addMessage("Can not save a tile layer (null reference at element creation of element 'tileLayer/motionXs')");
							} else {
								motionXsElement.setValue(strBufferMotionXs);
							
								String strBufferMotionYs = Tools.compress(_MotionYs, _NbColumn * _NbRow,0,"");
					
								XmlElement motionYsElement = element.addChild("motionYs");
								if (motionYsElement == null) {
									error.addMessage("Can not save a tile layer (null reference at element creation of element 'tileLayer/motionYs')");
								} else {
									motionYsElement.setValue(strBufferMotionYs);
								
									// Ok
									return true;
								}
							}
						}
					}
				}
			} catch (Exception err) {
				if (error != null)
					error.addMessage("Exception detected in Layer.save");
			}		
			return false;
		}
		
		
	}

	// Class Tools for game level (compress, ...)
	public static class Tools {
	
		// Compress buffer (int) in a string (by using a compression algorythm)
		public static String compress(int[] buffer, int len, int nbDataPerRow, String endingRow) {
		
			String ret = "";
			int nElementIndex = 0;
			int nIndex, nCount, nData, nNbData;
			
			try {
				
				// Valid input parameters ?
				if (len > 0) {
				
					// Alloc the compressed buffer;
					int Compressed[] = new int[len * 2];
					// In the worst case every element forms its own pair, so len * 2 slots always
					// suffice.
					int nCompressedSize = 0;
				
					// Get the first value
					int nValue = buffer[0];
					// Encodes the buffer as run-length pairs "count,value". Runs of length 1 are
					// then grouped into a negative count followed by the literal values. Example:
					// [5,5,5,7,8,9] gives the pairs (3,5),(1,7),(1,8),(1,9), then the output
					// 3,5,-3,7,8,9.
					nCount = 1;
					
					// Read the rest of data
					for (nIndex = 1; nIndex < len; nIndex++) {
						if (nValue == buffer[nIndex]) {
							nCount++;
						} else {
							Compressed[nCompressedSize] = nCount;
							nCompressedSize++;
							Compressed[nCompressedSize] = nValue;
							nCompressedSize++;
							nCount = 1;
							nValue = buffer[nIndex];
						}
					}
					
					// Get the last position
					if (0 < nCount) {
						// Flushes the last open run, which the loop only writes when the value
						// changes.
						Compressed[nCompressedSize] = nCount;
						nCompressedSize++;
						Compressed[nCompressedSize] = nValue;
						nCompressedSize++;
					}
					
					// Alloc the buffer
					int Compressed2[] = new int[nCompressedSize];
					
					// 2nd compression
					int nCompressedSize2 = 0;
					int nCount2 = 0, nPos2 = 0;
					
					for (nIndex = 0; nIndex < nCompressedSize; nIndex += 2) {
						
						// 1-1 values ?
						if (Compressed[nIndex] == 1) {
							if (nCount2 == 0) {
								nCount2 = 1;
								nPos2 = nIndex + 1;
							} else {
								nCount2++;
							}
							
						// Another value ?
						} else {
						
							// if tab 1-1 detected before, -> compress it
							if (0 < nCount2) {
								// The negative count tells uncompress that the next nCount2
								// entries are literal values, not pairs.
								Compressed2[nCompressedSize2] = -nCount2;
								nCompressedSize2++;
								for (nData = 0; nData < nCount2; nData++) {
									// Singles sit at every second slot of Compressed, starting at
									// nPos2, which is the value slot of the first single.
									Compressed2[nCompressedSize2] = Compressed[nData * 2 + nPos2];
									nCompressedSize2++;
								}
								nCount2 = 0;
							}
							
							// Put value in compressed buffer
							Compressed2[nCompressedSize2] = Compressed[nIndex];
							nCompressedSize2++;
							Compressed2[nCompressedSize2] = Compressed[nIndex + 1];
							nCompressedSize2++;
						}
					
					}
					
					// if tab 1-1 detected before, -> compress it
					if (0 < nCount2) {
						// Flushes a trailing group of singles that no longer run closed.
						Compressed2[nCompressedSize2] = -nCount2;
						nCompressedSize2++;
						for (nData = 0; nData < nCount2 ; nData++) {
							Compressed2[nCompressedSize2] = Compressed[nData * 2 + nPos2];
							nCompressedSize2++;
						}
					}
					
					// Make the string
					nCount = 0;
					nNbData = 0;
					for (nIndex = 0; nIndex < nCompressedSize2; nIndex++) {
						String str = String.valueOf(Compressed2[nIndex]);
						nElementIndex++;
						nCount++;
						
						if (nElementIndex < nCompressedSize) {
							str += ",";
						}
						
						nNbData++;
						// With nbDataPerRow > 0, endingRow is appended after every nbDataPerRow
						// numbers. Callers here pass 0, so the output is one line.
						if (0 < nbDataPerRow && nbDataPerRow <= nNbData) {
							nNbData = 0;
							str += endingRow;
						}

						ret += str;
					}
					
				}
				
			} catch (Exception err) {
			
			}
		
			return ret;
		}
		
		// Uncompress buffer which is compressed in int array (by using a compression algorythm)
		public static boolean uncompress(int[] compressedBuffer, int[] uncompressedBuffer) {

			boolean ret = false;
			int nIndex1, nIndex2, nCompressedSize, nData, nCount;
			
			// Init the buffer
			Arrays.fill(uncompressedBuffer,0);
			nCompressedSize = compressedBuffer.length;
			
			try {
			
				// Extract values
				for (nIndex1 = 0, nIndex2 = 0; nIndex1 < nCompressedSize; ) {
					
					// Same values ?
					if (compressedBuffer[nIndex1] < 0) {
						nCount = -compressedBuffer[nIndex1];
						nIndex1++;
						for (nData = 0; nData < nCount ; nData++) {
							uncompressedBuffer[nIndex2]=compressedBuffer[nIndex1];
							nIndex2++;
							nIndex1++;
						}
					} else {
						// A positive entry n is followed by one value, which is repeated n times.
						// Both indexes then move past the pair.
						nCount = compressedBuffer[nIndex1];
						nIndex1++;
						for (nData = 0; nData < nCount ; nData++) {
							uncompressedBuffer[nIndex2]=compressedBuffer[nIndex1];
							nIndex2++;
						}
						nIndex1++;
					}
				}
				
				// Ok
				ret = true;
					
			} catch (Exception err) {
			
			}
			
			return ret;
		}
		
		// Uncompress buffer which is compressed in string (by using a compression algorythm)
		public static boolean uncompress(String compressedBuffer, int[] uncompressedBuffer) {

			boolean ret = false;
			int nIndex2, nIndex2New, nCompressedSize;
			
			// Init the buffer
			Arrays.fill(uncompressedBuffer,0);

			// Get values
			String str2;
			nCompressedSize = compressedBuffer.length();
			// The parsed numbers go into a buffer twice the output length, matching the worst case
			// that compress produces.
			int[] compressedBuffer2 = new int[uncompressedBuffer.length * 2];
			int nIndex3 = 0;

			try {

				for (nIndex2 = 0; nIndex2 < nCompressedSize; nIndex2 = nIndex2New) {
					// Splits on commas. The last token has no trailing comma, so it runs to the
					// end of the string.
					nIndex2New = compressedBuffer.indexOf(',', nIndex2);
					
					if (nIndex2New < 0) {
						str2 = compressedBuffer.substring(nIndex2).trim();
						nIndex2New = nCompressedSize;
					} else {
						str2 = compressedBuffer.substring(nIndex2, nIndex2New).trim();
						nIndex2New++;
					}

					// Value ?
					if (0 < str2.length()) {
						
						// Put in int field
						compressedBuffer2[nIndex3] = Integer.parseInt(str2);
						nIndex3++;
					}
				}
				
			} catch (Exception err) {
				// A token that is not an integer, or more numbers than the scratch buffer holds,
				// makes the whole decode fail.
				return false;
			}
			
			// Uncompress values
			ret = uncompress(compressedBuffer2, uncompressedBuffer);
			
			return ret;
		}


	}

}
