/*
 * Models one actor on the map or in battle: stats and equipment from setup or reset, a pixel
 * position for a 16 by 21 sprite, and an owning GameThread whose worldMap tiles it reads and
 * edits. handleAction turns input into a facing and walk state or an interaction, and isPathClear
 * tests the tiles ahead. moveStep advances 4 pixels and scrolls the shared static camera; on a
 * teleport tile it loads the target map, restores that map's saved object edits and places the
 * party. Followers trail a leader through syncTrail and updateTrail.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Character{
	public int level;		//等级
	public int midY;		//中点纵坐标
	public int maxHp;			//最大生命值
	public int   hp;		//生命值
	public int   energy;	//精力
	public int   maxEnergy;	//最大精力
	public int   firstPart;	//首个部件
	public int   battleImage;	//战斗图片
	public int   battleX;		//战斗横坐标
	public int   battleY;	//战斗纵坐标
	public boolean needsRedraw;	//需要重新绘制
	
	public int	 kind;		//种类		100:自己
	public int   gold;	//金钱
	public int tier;		//对应特质值
	public int  startY;			//起点纵坐标
	public int  exp = 0;	//经验值
	public int  nextLevelExp  = 20;	//下级经验
	public int  levelCap = 10;
	public int   startX;
	public int   midX;		//中点横坐标
	public int   endX;		//终点横坐标
	public int   endY;	//终点纵坐标
	public int[] spawnTiles = { 0, 980, 981, 38, 39,
			  27, 962, 963, 980, 41,
			 20, 966, 965, 478, 893,
			  22, 865, 670, 65};
	
	/**
	 * Five empty slots for kinds 100 and up; setup may swap in a startSkill-sized array holding
	 * one starting item.
	 */
	public Item[] items;		//装备
	public int direction;//1 2 3 4,上下左右 4方向
	public int  defense;
	public int  force;
	public int x;   
	public int y;
	public int forceBuffTurns = 0;
	public int defenseBuffTurns = 0;
	public int  animTick = 0;		//动画帧
	public int  state = 1;			//播放动作 1:静止 2:行走
	public int  tick;		//时间
	public int  minTileX;
	public int  maxTileX;
	public int  minTileY;
	public int  maxTileY;
	public boolean defeated = false;
	public byte group;
	/**
	 * Leader history for followers, oldest in slot 0, which is where the follower stands.
	 */
	public int[] trailDirections = new int[5];//踪迹移动动作
	public int[] trailX     = new int[5];
	public int[] trailY     = new int[5];
	public int   step;
	public int   effectAmount;
	public boolean critical = false;
	public GameThread owner;
	public String title; 
	
	/**
	 * Stats start full (hp = maxHp, energy = power); kinds 100 and up get five item slots before
	 * any early return.
	 */
	public final void setup(int kind,String title,int startSkill, int baseForce, int baseDefense, int maxHp, int power, int battleX, int battleY, int battleImage, int firstPart, int lvl)
	{
		if(kind >= 100)
		{
			items = new Item[5];
		}
		this.kind = kind;
		level = lvl;
		this.title = title;
		this.battleImage = battleImage;
		this.firstPart = firstPart;
		this.maxHp = maxHp;
		hp = maxHp;
		maxEnergy = energy = power;
		defense = baseDefense;
		force = baseForce;
		
		// Below kind 8, every five levels above 1 adds 70 HP and moves defense/force by 40/60;
		// level 12 gives rise 2, so HP grows by 140.
		if(this.kind < 8)
		{
			int rise = (level -  1) / 5;
			for(int i = 0; i < rise; i++)
			{
				force = force + 60;
				defense = defense + 40;
				// maxHp and hp rise together, so the actor still starts at full health.
				this.maxHp = hp = hp + 70;
			}
		}

		this.battleX = battleX;
		this.battleY = battleY;
		//小概率获得初始装备
		if(startSkill <= 0)
		{
			return;
		}
		
		// >>> 1 clears the sign bit so % 100 gives 0 to 99; only 0, 1 and 2 go on, a 3 in 100
		// chance.
		int rollWeapon = (GameThread.random.nextInt() >>> 1) % 100;
		if(rollWeapon > 2)
		{
			return;
		}
		
		GameThread.rollLootTier();
		int itemIndex = (GameThread.random.nextInt() >>> 1) % 5;
		
		// Replaces the five-slot array; startSkill is at least 1 here, and only slot 0 is filled.
		items = new Item[startSkill];

		items[0]  = GameThread.createItem(itemIndex, level, false);	
		
	}
	 
	/**
	 * Tier bands by level: 1-9 gives 1, 10-19 gives 2, 20-29 gives 3, 30 and up gives 4.
	 */
	public final void updateTier(){
		if(level >=30){
			tier = 4;
		}else if(level >= 20){
			tier = 3;
		}else if(level >= 10){
			tier = 2;
		}else{
			tier = 1;
		}
	}
	
	/**
	 * The walk state is copied from the player, so every drawn actor animates only while the
	 * player walks, advancing animTick once per draw.
	 */
	public final void draw(Graphics g)
	{
		int srcX = 0;
		boolean isFlip = false;
		int imgPosX = x - GameThread.cameraX ;
		int imgPosY = y - GameThread.cameraY;
		state = CGameApp.m_GameApp.m_ui.game.player.state;
		if(state == 2)
		{
			animTick++;
		}
		//direction 图片水平翻转
		switch(direction)
		{
		// Up uses column 16 and down column 0, mirrored on even ticks to fake a step; left
		// alternates columns 48 and 32, and right shows 32 and 48 mirrored.
		case 1:
			if(animTick % 2 == 0)
			{
				isFlip = true;
			}
			srcX = 16;
			break;
		case 2:
			if(animTick % 2 == 0)
			{
				isFlip = true;
			}
			break;
		case 3:
			if(animTick % 2 == 0)
			{
				srcX = 48;
			}else{
				srcX = 32;
			}
			break;
		case 4:
			if(animTick % 2 == 0)
			{
				srcX = 32;
			}else{
				srcX = 48;
			}
			isFlip = true;
			break;
		}
		// One 21-pixel row per kind from 100, so kind 102 reads y 42 of image 3.
		int srcY = 21 * (kind - 100);
		GameCanvas.drawImageClippedFlipX(g, GameCanvas.images[3], imgPosX, imgPosY, srcX, srcY, 16, 21, 20, isFlip);
	}
	
	public final void reset(GameThread owner)
	{
		level = 1;
		
		kind = 100;
		this.owner =  owner;
		direction = GameThread.startDirection;
		state = 1;
		title = "凌峰";
		force		 =   83;
		defense      =   72;
		maxHp           =   90;
		hp        =   90;
		maxEnergy       =   1;
		energy        =   1;
		gold    =   200;
		battleImage      =   9;
		firstPart      =   0;
		battleX        =   35;
		battleY       =   35;
		items = new Item[5];
	}
	
	public final void setPosition(int tileIndex){
		// tileIndex is a row-major tile index: width 40 and index 85 give tile (5, 2) and pixel (80,
		// 27).
		int tileX = (tileIndex % TileMap.mapWidth);	
		int tileY = (tileIndex / TileMap.mapWidth);
		int modifiedX = tileX * 16;
		// Minus 5 puts the sprite's bottom on the tile's bottom: 16 * tileY - 5 + 21 = 16 * tileY
		// + 16.
		int modifiedY = tileY * 16  - 5;
		x = modifiedX;	
		y = modifiedY;
		//摄像机中心
		GameThread.cameraX = (x  + 8) - (GameCanvas.screenWidth  >> 1);
		// (x + 8, y + 10) is the sprite centre, put mid-screen, then clamped so the view starts at
		// 0 and stops at the map's far edges.
		GameThread.cameraY = (y  + 10) - (GameCanvas.screenHeight >> 1);
		//摄像机限制在地图内
		if(GameThread.cameraX < 0)
		{
			GameThread.cameraX = 0;
		}
		if(GameThread.cameraY < 0)
		{
			GameThread.cameraY = 0;
		}
		
		if(GameThread.cameraX > (TileMap.mapWidth * 16) - GameCanvas.screenWidth)
		{
			GameThread.cameraX = (TileMap.mapWidth * 16) - GameCanvas.screenWidth;
		}
		if(GameThread.cameraY > (TileMap.mapHeight * 16) - GameCanvas.screenHeight)
		{
			GameThread.cameraY = TileMap.mapHeight * 16 - GameCanvas.screenHeight;
		}
	}
	
	/**
	 * Collision uses the lower sprite: columns x to x + 12, rows about y + 10 to y + 17. Each case
	 * tests that box's leading edge moved 4 pixels, the step moveStep takes, and returns false if
	 * any tile there has an event id above 0; x 20 facing up checks columns 1 and 2 of row (y + 6)
	 * / 16.
	 */
	public final boolean isPathClear()
	{
		int tile = 0;
		switch(direction)
		{
		case 1:
			minTileX = x / 16;
			maxTileX = (x + 16 - 4) / 16;
			minTileY = (y + 10 - 4) / 16;
			
			if(minTileY < 0)
			{
				minTileY = 0;
			}
			for(int i = minTileX; i <= maxTileX; i++)
			{
				tile = owner.worldMap.tiles[minTileY * TileMap.mapWidth + i];
				if(TileMap.getEventId(tile) > 0)
				{
					return false;
				}
			}
			break;
		case 2:
			minTileX = x / 16;
			maxTileX = (x + 16 - 4) / 16;
			
			maxTileY = (y + 21 - 4 + 4) / 16;
			if(maxTileY > TileMap.mapHeight - 1)
			{
				maxTileY = TileMap.mapHeight - 1;
			}
			for(int i = minTileX; i <= maxTileX; i++)
			{
				tile = owner.worldMap.tiles[maxTileY * TileMap.mapWidth + i];
				if(TileMap.getEventId(tile) > 0)
				{
					return false;
				}
			}
			break;
		case 3:
			
			minTileX = (x - 4) / 16;
			minTileY = (y + 12) / 16;
			maxTileY = (y + 21 - 4) / 16;
			if(minTileX < 0)
			{
				minTileX = 0;
			}
			for(int i = minTileY; i <= maxTileY; i++)
			{
				tile = owner.worldMap.tiles[i * TileMap.mapWidth + minTileX];
				if(TileMap.getEventId(tile) > 0)
				{
					return false;
				}
			}
			break;
		case 4:
			maxTileX = (x + 16 - 4 + 4) / 16;
			minTileY = (y + 12) / 16;
			maxTileY = (y + 21 - 4) / 16;
			if(maxTileX > TileMap.mapWidth - 1)
			{
				maxTileX = TileMap.mapWidth - 1;
			}
			for(int i = minTileY; i <= maxTileY; i++)
			{
				tile = owner.worldMap.tiles[i * TileMap.mapWidth + maxTileX];
				if(TileMap.getEventId(tile) > 0)
				{
					return false;
				}
			}
			break;
		}
		return true;
	}
	
	public final boolean moveStep()
	{
		int speedX = 0;
		int speedY = 0;
		//1.决定前进方向和速度
		switch(direction)
		{
		// The camera scrolls only once the sprite's offset in the view passes a threshold: 93, 91,
		// 81 or 79 pixels from the view's top or left.
		case 1:
			speedY = -4;
			if(y - GameThread.cameraY < 93)
			{
				GameThread.moveCamera(0, -4);
			}
			break;
		case 2:
			speedY = 4;
			if(y - GameThread.cameraY > 91)
			{
				GameThread.moveCamera(0, 4);
			}
			break;
		case 3:
			speedX = -4;
			if(x - GameThread.cameraX < 81)
			{
				GameThread.moveCamera(-4, 0);
			}
			break;
		case 4:
			speedX = 4;
			if(x - GameThread.cameraX > 79)
			{
				GameThread.moveCamera(4, 0);
			}
			break;
		}
		x = x + speedX;
		y = y + speedY;
		//2.检测越界
		if(x < 0) 
		{
			x = 0;
		}
		if(y < 0)
		{
			y = 0;
		}
		if(x > TileMap.mapWidth * 16 - 16)
		{
			x = TileMap.mapWidth * 16 - 16;
		}
		if(y > TileMap.mapHeight * 16 - 21)
		{
			y = TileMap.mapHeight * 16 - 21;
		}
		
		// Uses the sprite centre, so a teleport fires once the centre enters the tile.
		int pointX = (x + 8) / 16;
		int pointY = (y + 10) / 16;
		
		int tile = owner.worldMap.tiles[pointY * TileMap.mapWidth + pointX];
		int targetMap = TileMap.getTargetMap(tile);	//目标地图编号(从1开始)
		
		// Target map is stored plus 1, so 0 means no teleport and 6 loads level 5.
		if(targetMap > 0)
		{
			// targetId indexes spawnTiles, whose entries are used as spawn tile indices in the
			// destination map.
			int targetTile = spawnTiles[TileMap.getTargetId(tile)];
			// The spawn tile was read from the old tile above, before loadLevel replaces the tiles
			// array.
			owner.worldMap.loadLevel(targetMap - 1);
			switch(targetMap - 1)
			{
				case 0:
					GameThread.idle = true;
					
					GameThread.showMessage("荆州郊外");
					break;
				case 1:
					GameThread.idle = true;	
					GameThread.showMessage("新野郊外");
					break;
				case 2:
					GameThread.idle = true;
					GameThread.showMessage("樊城郊外");
					break;
				case 3:
					GameThread.idle = true;
					GameThread.showMessage("长板坡");
					break;
				case 4:
					GameThread.idle = true;
					GameThread.showMessage("汉津渡口");
					break;
				case 5:
					GameThread.idle = true;	
					GameThread.showMessage("荆州市内");
					break;
					
				case 6:	
					GameThread.idle = true;
					GameThread.showMessage("新野市内");
					break;
				case 7:			
					GameThread.idle = true;
					GameThread.showMessage("樊城市内");
					break;
			}
			
			//更新位置
			setPosition(targetTile);
			
			// Followers snap onto the new spot with flat trails: partner2 onto the player,
			// partner1 onto partner2.
			if(GameThread.partySize > 1)
			{
				owner.partner2.syncTrail(owner.player);
			}
			if(GameThread.partySize > 2)
			{
				owner.partner1.syncTrail(owner.partner2);
			}
			
			owner.fullRedraw = true;
			// Edits saved on an earlier visit overwrite the freshly parsed objects; on a first
			// visit stage 0, 0 is loaded instead, and buildObjects then snapshots the result.
			Vector objects = TileMap.levelObjects[TileMap.currentLevel];
			if(objects != null) 
			{
				applyTileEdits(objects);
			} 
			else 
			{
				owner.loadStage(0, 0);
			}
			owner.worldMap.buildObjects();
			return false;
		}
		return true;
	}
	
	/**
	 * Each record is buildObjects' index, kind, flag, eventId, targetMap, targetId; the tile
	 * graphic index from the map file is kept.
	 */
	public final void applyTileEdits(Vector objects)
	{
		for(int i = 0; i < objects.size(); i++)
		{
			int tileIndex = ((int[])objects.elementAt(i))[0];
			int kind = ((int[])objects.elementAt(i))[1];
			int flag = ((int[])objects.elementAt(i))[2];
			int eventId =  ((int[])objects.elementAt(i))[3];	
			int targetMap = ((int[])objects.elementAt(i))[4];
		    int targetId = ((int[])objects.elementAt(i))[5];
		    
			owner.worldMap.tiles[tileIndex] = TileMap.setKind(owner.worldMap.tiles[tileIndex], kind);
			owner.worldMap.tiles[tileIndex] = TileMap.setFlag(owner.worldMap.tiles[tileIndex], flag);
			
			owner.worldMap.tiles[tileIndex] = TileMap.setEventId(owner.worldMap.tiles[tileIndex], eventId);
			owner.worldMap.tiles[tileIndex] = TileMap.setTargetMap(owner.worldMap.tiles[tileIndex], targetMap);
			owner.worldMap.tiles[tileIndex] = TileMap.setTargetId(owner.worldMap.tiles[tileIndex], targetId);
		}
	}	
	public final void handleAction(int action)
	{
		switch(action)
		{
		//方向键
		case 1:
		case 2:
		case 3:
		case 4:
			direction = action;
			state = 2;
			break;
		//对话键
		case 6:
		case 18:
			int objectTileX = 0;
			int objectTileY = 0;
			int tile = 0;
			// Probe point just beyond the sprite: above at y, below at y + 27 (clamped to the last
			// row), or 6 pixels left or right at row y + 13.
			switch(direction)
			{
			case 1:
				objectTileX = (x + 8) / 16;
				objectTileY = y / 16;

				break;
			case 2:
				objectTileX = (x + 8) / 16;
				objectTileY = (y + 21 + 6) / 16;
				if(objectTileY > TileMap.mapHeight - 1)
				{
					objectTileY = TileMap.mapHeight - 1;
				}
				break;
			case 3:
				objectTileX = (x - 6) / 16;
				objectTileY = (y + 21 - 8) / 16;
				break;
			case 4:
				objectTileX = (x + 16 + 6) / 16;
				objectTileY = (y + 21 - 8) / 16;
				break;
			}
			 
			tile = owner.worldMap.tiles[objectTileY * TileMap.mapWidth + objectTileX];
			int objectType = TileMap.getKind(tile);
			if(objectType > 0)
			{
				// Only level 5 has the quest giver (kind 4); other kinds there fall through to the
				// default stage load.
				switch(TileMap.currentLevel)
				{
				case 5:
					//任务发布
					if(objectType == 4)
					{
						//接受了任务
						if(owner.taskAccepted)
						{
							//进度完成100%
							if(owner.killedCount >= owner.killCount)
							{							
								// With 20 items the quest stays finished so it can be claimed
								// later.
								if(owner.inventory.size() < 20)
								{
									owner.targetMonsterIndex = -1;
									owner.killedCount = 0;
									owner.taskAccepted = false;
									
									int chance = (GameThread.random.nextInt() >>> 1) % 5;
									if(owner.addItem(GameThread.createItem(chance, level, true), true))
									{
										// On success a new target in 0..highestEnemyKind and a
										// count of 10 to 20 are chosen; if the add fails,
										// targetMonsterIndex stays -1 and the next visit picks
										// them.
										owner.targetMonsterIndex = (GameThread.random.nextInt() >>> 1) % (owner.highestEnemyKind + 1);
										owner.killCount = ((GameThread.random.nextInt() >>> 1) % 11) + 10;
										owner.saveGame();	//保存
										GameThread.idle = false;
										GameThread.showMessage("自动存盘完成");
									}
									int terminus = (GameThread.random.nextInt() >>> 1) % 2;
									if(terminus == 0)
									{
										owner.loadStage(4, 7);
									}
									else
									{
										owner.loadStage(4, 12);
									}
								}
								else
								{
									GameThread.idle = false;
									GameThread.showMessage("装备已满");
									return;

								}
							}
							else
							{
								owner.loadStage(4, 16);
							}
						}
						else
						{
							if(owner.targetMonsterIndex < 0)
							{
								owner.targetMonsterIndex = (GameThread.random.nextInt() >>> 1) % (owner.highestEnemyKind + 1);
								owner.killCount = ((GameThread.random.nextInt() >>> 1) % 11) + 10;
							}
							owner.loadStage(4, 0);
						}
						return;
					}
				default:
					// Other objects load the stage named by their kind and flag bits.
					owner.loadStage(TileMap.getKind(tile), TileMap.getFlag(tile));
					break;
				}
				
			}
			break;
		}
	}
	
	/**
	 * Only the end of a direction action stops walking.
	 */
	public final void resetState(int currentAction)
	{
		if(currentAction <= 4 && currentAction >= 1)
		{
			state = 1;
		}
	}
	
	/**
	 * Fills all five slots with the leader's spot and moves there, so the trail starts with no
	 * lag.
	 */
	public final void syncTrail(Character leader)
	{
		for(int i = 0; i < 5; i++)
		{
			trailDirections[i] = leader.direction;
			trailX[i] = leader.x;
			trailY[i] = leader.y;
		}
		this.direction = leader.direction;
		x = leader.x;
		y = leader.y;
	}
	
	/**
	 * While the leader walks, shifts the history toward slot 0, appends the leader's position and
	 * moves to slot 0. Behind the player only slots 0-3 are used, a 3-update lag; behind another
	 * actor all five, a 4-update lag.
	 */
	public final void updateTrail(Character leader)
	{
		int trailSize = 4;
		if(leader.kind == 100)
		{
			trailSize = 3;
		}
		state = leader.state;
		if(state == 2)
		{
			for(int i = 0; i < trailSize; i++)
			{
				trailDirections[i] = trailDirections[i + 1];
				trailX[i] = trailX[i + 1];
				trailY[i] = trailY[i + 1];
			}
			trailDirections[trailSize] = leader.direction;
			trailX[trailSize] = leader.x;
			trailY[trailSize] = leader.y;
			
			this.direction = trailDirections[0];
		    x = trailX[0];
		    y = trailY[0];
		}
	}
	
	public final void clearRedrawFlag()
	{
		needsRedraw = false;
	}
}
