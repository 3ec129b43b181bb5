/*
 * Loads tile maps from resources and packs each tile into one int: graphic index in bits 0-4,
 * event id in 5-11 (above 0 blocks movement), target map plus 1 in 12-15, target id in 16-20,
 * object kind in 21-24 and flag in 25-31. loadLevel snapshots the outgoing level's objects with
 * buildObjects, then reads and parses the new file. The static levelObjects keep those snapshots,
 * so object changes survive leaving a level.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class TileMap 
{	
 
	public int[]      tiles;
	public static int mapHeight;				//地图的行数
	public static int mapWidth;				//地图的列数
	public static int currentLevel;
	
	/**
	 * One Vector of int[6] records per level, null until that level is first snapshotted.
	 */
	public static Vector[] levelObjects;
	/**
	 * A character's position in this string is the number it encodes in a map file.
	 */
	private String charTable = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()-=+_|[]{};':,/<>?";
	
	public final static String[] resourcePaths = {
			"/res/jw.gmd", 
			"/res/xinyewai.gmd", 
			"/res/fanchengwai.gmd", 
			"/res/changban.gmd", 
			"/res/hanjing.gmd",
			"/res/jingzhoucity.gmd",
			"/res/xinyecity.gmd",
			"/res/fanchengcity.gmd"};
	
	public TileMap(){
		levelObjects = new Vector[resourcePaths.length];
	}
	
	public final void loadLevel(int level)
	{
		// Must run before currentLevel changes, so the snapshot goes to the outgoing level.
		if(tiles != null)
		{
			buildObjects();
		}
		tiles  = null;
		currentLevel = level;
		InputStream fis = null;
		byte[] mapData = null;
		
		fis = getClass().getResourceAsStream(TileMap.resourcePaths[level]);
		DataInputStream stream = new DataInputStream(fis);
		try
		{
			// File layout: a short byte count, then that many bytes of map text.
			int mapDataLength = stream.readShort();
			mapData = new byte[mapDataLength];
			stream.readFully(mapData);
			fis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		parseMap(mapData);
	}
	
	public final void buildObjects()
	{
		levelObjects[currentLevel] = null;
		levelObjects[currentLevel] = new Vector(8, 2);
		for(int i = 0; i < tiles.length; i++)
		{
			// Only tiles with an object or a teleport are kept, as [index, kind, flag, eventId,
			// targetMap, targetId].
			if((getKind(tiles[i]) > 0) || (getTargetMap(tiles[i]) > 0))
			{
				int[] objectAttr = new int[6];
				objectAttr[0] = i;
				objectAttr[1] = getKind(tiles[i]);
				objectAttr[2] = getFlag(tiles[i]);
				objectAttr[3] = getEventId(tiles[i]);
				objectAttr[4] = getTargetMap(tiles[i]);
				objectAttr[5] = getTargetId(tiles[i]);
				
				levelObjects[currentLevel].addElement(objectAttr);
			}
		}
	}
	//（5位）图块索引
	private static int setTileIndex(int tile, int index)
	{
		return (tile & 0xffffffe0) | index;
	}
	
	public static int getTileIndex(int tile)
	{
		return tile & 0x1f;
	}
	//（7位）事件编号，大于0时不可通行
	public static int setEventId(int tile, int eventId)
	{
		return (tile & 0xfffff01f) | (eventId << 5);
	}
	
	public static int getEventId(int tile)
	{
		return (tile & 0xfe0) >>> 5;
	}
	//（4位）目标地图编号(加1)，0表示无传送
	public static int setTargetMap(int tile, int targetMap)
	{
		return (tile & 0xffff0fff) | (targetMap << 12);
	}
	
	public static int getTargetMap(int tile)
	{
		return (tile  & 0xf000) >>> 12;
	}

	//（5位）目标位置编号
	public static int setTargetId(int tile, int targetId)
	{
		return (tile & 0xffe0ffff) | (targetId << 16);
	}
	
	public static int getTargetId(int tile)
	{
		return (tile  & 0x1f0000) >>> 16;
	}
	
	//（4位）对象种类 4：任务发布 
	public static int setKind(int tile, int kind)
	{
		return (tile & 0xfe1fffff) | (kind << 21);
	}
	
	public static int getKind(int tile)
	{
		return (tile & 0x1e00000) >>> 21;
	}

	//（7位）对象参数
	public static int setFlag(int tile, int flag)
	{
		return (tile & 0x1ffffff) | (flag << 25);
	}
	
	public static int getFlag(int tile)
	{
		return (tile & 0xfe000000) >>> 25;
	}

	private boolean parseMap(byte[] mapData)
	{
		int startIndex = 0;
		int endIndex   = 0;
		for(; endIndex < mapData.length; endIndex++)
		{
			if(mapData[endIndex] == '\r')
			{
				//得到宽度
				mapWidth = Integer.parseInt(new String(mapData, startIndex, endIndex));
				if(mapWidth <= 0) {return false;}
				// + 2 skips the \r\n ending the line; the width is parsed from offset 0.
				startIndex = endIndex + 2;
				break;
			}
		}
		endIndex = startIndex;
		for(; endIndex < mapData.length; endIndex++)
		{
			if(mapData[endIndex] == '\r')
			{
				//得到高度 
				mapHeight = Integer.parseInt(new String(mapData, startIndex, endIndex - startIndex));
				if(mapHeight <= 0) {return false;}
				startIndex = endIndex + 2;
				break;
			}
		}
		//得到地图中的索引号
		tiles = null;
		tiles = new int[mapWidth * mapHeight];
		int i = 0;
		int j = 0;
		int t = 0;
		int k = 0;
		char[] cTable = charTable.toCharArray();//字符串转成数组
		for(i = startIndex; i < mapData.length; i++)
		{
			// Line breaks are skipped. The first mapWidth * mapHeight known characters fill the
			// graphic layer, and the next ones set event ids in the same tile order. Example:
			// "2\r\n1\r\nab\r\nba" gives graphic indices 0, 1 and event ids 1, 0.
			if(mapData[i] == 13 || mapData[i] == 10)
			{
				continue;
			}
			if(t < tiles.length){
				for(j = 0; j < cTable.length; j++)
				{
					if(cTable[j] == mapData[i])
					{
						tiles[t] = setTileIndex(tiles[t], j);
						t++;
						break;
					}
				}
			}
			else
			{	
				//第二层：事件编号
				tiles[k] = setEventId(tiles[k], 0);
				// Unlike the first layer, an unknown character still uses up a tile, leaving event
				// id 0.
				for(j = 0; j < cTable.length; j++)
				{
					if(cTable[j] == mapData[i])
					{
						tiles[k] = setEventId(tiles[k], j);
						break;
					}
				}
				k++;
			}
		}
		return true;
	}
}
