/*
 * Runs a six-slot car-parking puzzle on a MIDP Canvas. A background thread requests a repaint
 * every frameDelay milliseconds, paint draws whichever screen the screen code names, and
 * keyPressed changes state for that screen only while idle is true. setScreen switches screens,
 * loads the sprites each one needs and, for the game screen, builds the board through loadLevel. A
 * move goes from tryMove, which checks that a road joins the cursor slot and the empty slot, to
 * the per-frame animation in drawGame, and then to finishTurn, which counts steps and scores a
 * solved board. Progress, rankings and the sound setting are kept as integers through saveInt and
 * loadInt.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Paints the screens and is also the Runnable behind the game loop. Every animation counter below
 * advances once per paint call, not by elapsed time.
 */
public class GameCanvas extends Canvas implements GameConstants, Runnable {

    /**
     * Zero-based index of the level being played. It runs 0..39 during play, and finishTurn raises
     * it to 40 after the last level, which drawPassScreen treats as the win.
     */
    byte level = 0;
	/**
	 * Running total carried from level to level. finishTurn adds 50 - steps on each solve, so the
	 * total falls when a level takes more than 50 steps.
	 */
	short score = 0;
	/**
	 * Moves made on the current level. loadLevel resets it and finishTurn raises it once per
	 * completed move.
	 */
	byte steps = 0;
	
	/**
	 * Set by the constructor and used by the exit menu items to call notifyDestroyed.
	 */
	public static MIDlet midlet;	
	/**
	 * The two splash sprites shown in turn on screen 10. The first switch to the main menu sets
	 * the array to null, so it is valid only while screen is 10.
	 */
	Sprite[] logos = new Sprite[2];
	Sprite splashImage;				// 主界面
	Sprite mainMenuImage;			// 主菜单
	Sprite gameMenuImage;			// 游戏菜单
	Sprite propImages;				// 关卡道具
	Sprite softKeyImage;			// 软键
	Sprite runBackground;			// 游戏背景
	Sprite menuBackground;			// 菜单背景
	Sprite helpMenuImage;
	Sprite cursorImage;
	/**
	 * A one-element array so that drawPieces can look up images by the index in column 0 of
	 * cellTable, which is 0 in every row.
	 */
	Sprite[] cursorImages = new Sprite[1];
	/**
	 * Eleven cells: the digits 0-9 plus cell 10, which drawLevelNumber and drawStepNumber place
	 * between two numbers.
	 */
	Sprite digits2Image;
	Sprite digits1Image;
	Sprite digitsImage;

	byte soundChoice = 0;			// 声音状态选择菜单(开/关)
	/**
	 * setScreen records this on every switch, so setScreen(previousScreen) returns to whichever
	 * screen opened the sound menu or level select.
	 */
	byte previousScreen;			// 之前的场景	
	/**
	 * The range is 0..6 when levelCount > 0 and 0..5 otherwise, because the level-select entry is
	 * left out until a level has been reached.
	 */
	byte menuIndex = 0;				// 主菜单项(新游戏/游戏记录/声音选项/帮助/排行榜/成员/退出)
	byte helpPage = 0;				// 帮助内容页(游戏介绍/游戏方法/按键说明)
	/**
	 * The first help line shown. It stays within 0..length - 8 of the current page.
	 */
	byte helpScroll = 0;			// 帮助内容
	/**
	 * The top five totals in descending order, mirrored in records 2 to 6. updateRanking keeps the
	 * order.
	 */
	short[] topScores = new short[5];
	/**
	 * The total the player carries into each level, indexed by level and mirrored in record 7 +
	 * level. Entries are read lazily, as slotUnread records.
	 */
	short[] slotScores = new short[40];			
	/**
	 * True means the score for that slot has not been read from storage yet.
	 */
	boolean[] slotUnread = new boolean[40];
	/**
	 * The number of selectable levels, read from record 1. It is 0 until the first solve and
	 * afterwards is one more than the furthest level index reached, so selectedSlot runs
	 * 1..levelCount.
	 */
	byte levelCount = 0;
	
	private Random random = new Random();	
	/**
	 * hideNotify and showNotify write this while the game thread reads it in run. volatile makes
	 * each write visible to that thread.
	 */
	volatile boolean paused = false;
	/**
	 * Minimum milliseconds per pass of the loop in run. It is 100 during the splash and 30 from
	 * the first main menu onward.
	 */
	short frameDelay = 100;
	/**
	 * The one-based level number on the level select screen. Starting a level uses level =
	 * selectedSlot - 1.
	 */
	byte selectedSlot = 1;
	/**
	 * One more than the lane of the road the last move used. drawGame draws the cars in pass turn
	 * of its lane loop, so cars sit above lanes before that one and below the rest.
	 */
	byte turn = 1;					
	
	// 汉字字体
	
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Three help pages. drawHelpText shows eight lines at a time, so only pages longer than eight
	 * lines scroll. Page 0 has 19 lines, which lets helpScroll go from 0 to 11.
	 */
	public static String[][] helpText =
	{
		// 游戏故事
		
		{
			"“白骨精”是一个",
			"非常喜欢汽车的女",
			"人，刚在汽车旅馆",
			"找了份代客泊车的",
			"工作。有位帅气的",
			"富家公子对她一见",
			"钟情，很想娶她过",
			"门，但是又怕她是",
			"为了自己的金钱才",
			"跟自己结婚，于是",
			"决定考验考验她。",			
			"白骨精必须用最少",
			"的步数将车停好，",
			"这样才能获得富家",	
			"公子的好评，得到",
			"相应的奖励。究竟",
			"“白骨精”能不能",
			"通过考验，就要看",
			"玩家的努力了！"
		},

		// 游戏规则
		
		{
			"游戏中，玩家要把",
			"各种颜色的汽车，",
			"停到相应颜色的停",
			"车场内，游戏就算",
			"过关。汽车停放正",
			"确后，停车场会有",
			"亮圈显示。游戏共",
			"有40关，每关的路",
			"线都不相同。每关",
			"中，玩家需在50步",
			"内完成游戏，富家",
			"公子才会给出评价，",	
			"并得到相应奖励。",
			"如果玩家超过50步，",			
			"则每多走1步，就",						
			"会被扣去1分，如",					
			"果积分被扣完，游",		
			"戏失败。如果玩家",
			"100步还没有过关，",
			"游戏也将失败。"
		},

		// 按键介绍
		
		{
			"方向键和2468键：",
			"控制方向移动",
			"中间键或",
			"数字5键：确定",
			"左软键:确定/菜单",
			"右软键:返回/退出"
		}
	};	
	Sprite loseImage;
	/**
	 * Paints spent on the win or lose screen. Keys are ignored there until it passes 2, and the
	 * screen returns to the main menu by itself at 20.
	 */
	byte endTimer = 0;
	Sprite winImage;
	byte gameMenuIndex = 0;
	
    /**
     * Offset added to every slot, road and car coordinate. Those coordinates are all stored
     * relative to the board.
     */
    short boardX = 11;		
	short boardY = 25;
	/**
	 * Tells setScreen(30) to rebuild the board with loadLevel. When it is false, entering the game
	 * screen resumes the board exactly as it was left.
	 */
	boolean newGame;
	/**
	 * Counts the first three game paints after screen 30 is entered. Fire is ignored until it
	 * passes 2.
	 */
	byte hintTimer = 0;
	/**
	 * Wraps through 0..127. Its parity picks the sparkle cell, so highlights alternate between two
	 * cells.
	 */
	byte blinkTimer = 0;
	/**
	 * Twelve x,y offsets, each about 25 pixels from a slot centre and stepping around the circle.
	 * drawSparkle draws its twelve flashes at these points.
	 */
	byte[] dirOffsets =
	{
		0, 25, 13, 21, 21, 13, 25, 0, 21, -13, 13, -21,  
		0, -25, -13, -21, -21, -13, -25, 0, -21, 13, -13, 21
	};
	/**
	 * The carState row of the car being animated. tryMove finds it from the cursor slot.
	 */
	byte movingCarIndex = 0;
	Sprite passBackground;
	Sprite starImage;
	Sprite scoreImage;
	/**
	 * Paint counter that steps drawPassScreen through its phases: 0-2 show empty stars, 3-9 fill
	 * the stars, 10-27 show the final stars, and from 28 the score counts.
	 */
	byte resultTimer = 0;
	/**
	 * Stars earned on the last solve, computed by finishTurn as 5 - (steps - 1) / 10.
	 */
	byte starCount = 5;
	/**
	 * Progress of the star fill. Every three counts light one more star.
	 */
	byte fillCount = 0;
	/**
	 * Animation counter for the score icon. spinTick / 2 % 3 picks cell 0, 1 or 2, changing every
	 * second paint.
	 */
	byte spinTick = 0;
	/**
	 * The score as shown on the result screen, stepped toward score by drawPassScreen. loadLevel
	 * sets it equal to score.
	 */
	short displayScore;
	/**
	 * 0 when displayScore already equals score, 1 while counting up, 2 while counting down.
	 */
	byte scoreState = 0;
	/**
	 * Paints held after the count ends before the next level or the win screen.
	 */
	byte waitTimer = 0;
	/**
	 * The slot (0..5) under the player cursor. Slots run clockwise from 0 at the top, following
	 * slotPositions.
	 */
	byte cursorSlot = 0;
	/**
	 * The one slot with no car. Every level starts with slot 3 empty, and each finished move makes
	 * the slot the car left the empty one.
	 */
	byte emptySlot = 3;
	/**
	 * One row per car, five cars. [0] is the current slot; [1] is the car type, which is also its
	 * goal slot. [2] and [3] are the position relative to the board. [4] is the current facing
	 * cell (0..11), and [5] is the facing the car is turning toward.
	 */
	short[][] carState = new short[5][6];
	Sprite playerImage;
	Sprite passImage;
	/**
	 * 1 for an occupied slot. tryMove starts a move only while the empty slot reads 0 and sets it
	 * to 1 immediately, so a second move cannot begin while a car is still travelling.
	 */
	byte[] slotTaken = new byte[6];
	/**
	 * One sprite per road number 0..14, drawn at that road's point in propPositions.
	 */
	Sprite[] roadImages = new Sprite[15];
	/**
	 * Indexed by car type, with the cell chosen by facing. Index 3 is never loaded, matching slot
	 * 3 as the empty start slot.
	 */
	Sprite[] carImages = new Sprite[6];
	/**
	 * Centre x,y of slots 0..5 relative to the board, laid out as a hexagon: 0 top, 1 upper right,
	 * 2 lower right, 3 bottom, 4 lower left, 5 upper left. getMoveDelta also matches coordinates
	 * against this table to recover slot numbers.
	 */
	short[] slotPositions =
	{
		77, 21, 133, 54, 133, 118, 77, 151, 21, 118, 21, 54
	};
	/**
	 * x,y of each road sprite, indexed by road number * 2.
	 */
	short[] propPositions =
	{
		105, 38, 105, 70, 77, 86, 49, 70, 49, 38, 
		133, 86, 105, 103, 77, 86, 77, 54, 105, 135, 
		77, 118, 77, 86, 49, 135, 49, 103, 21, 86, 
	};
	/**
	 * The number of lanes in the level, taken from the first entry of its levelData row.
	 */
	byte laneCount = 0;
	/**
	 * Road numbers for each lane, padded with 99. Every loop over a row stops at the first 99.
	 */
	byte[][] laneRoads;
	
	
	// 关卡连接
	
	byte[][] levelData = 
	{		
		{3,7,0,2,4,5,9,12,14,22,41,2,4,1,5,0},
		{2,6,12,9,13,6,4,0,25,5,0,4,2,1},		
		{3,3,13,2,6,18,22,41,31,2,4,5,0,1},		
		{3,5,12,2,9,4,0,25,23,22,41,2,5,4,1,0},
		{3,8,12,14,4,0,5,9,3,7,23,41,31,5,4,0,2,1},
		{2,9,12,14,4,0,5,9,7,10,8,26,1,5,4,2,0},
		{4,3,3,7,10,23,26,31,58,47,51,4,5,0,1,2},
		{2,8,12,14,4,0,5,9,10,8,17,1,5,4,0,2},
		{3,4,14,3,7,5,26,16,43,32,36,4,5,0,1,2},
		{2,7,0,4,5,8,9,12,14,17,2,4,0,5,1},
		{3,4,14,5,3,7,26,16,43,36,5,2,4,0,1},
		{2,8,12,14,4,0,5,9,13,1,21,18,2,5,4,0,1},
		{2,7,12,14,4,0,5,9,10,28,21,1,4,5,0,2},
		{1,9,12,14,4,0,5,9,2,3,1,1,4,5,2,0},
		{1,9,12,14,4,0,5,9,13,8,6,5,4,1,0,2},
		{2,6,12,9,4,0,3,1,28,21,2,0,5,1,4},
		{4,4,14,3,10,5,23,31,58,51,47,5,0,4,2,1},
		{4,8,12,14,4,0,5,9,10,3,23,31,58,51,1,4,5,0,2},
		{3,3,10,7,3,26,16,43,32,36,5,2,4,1,0},
		{2,7,12,14,4,0,5,9,7,26,1,4,0,5,2},
		{2,6,12,14,9,5,3,7,26,16,4,2,0,5,1},
		{2,7,12,14,4,0,5,9,2,25,5,4,0,2,1},
		{3,5,12,9,2,4,0,22,23,41,1,2,4,5,0},
		{2,6,12,14,13,9,5,6,18,16,4,5,0,2,1},
		{4,3,13,6,25,22,18,38,56,46,2,4,5,1,0},
		{1,9,12,14,4,0,5,9,13,2,6,1,0,5,2,4},
		{4,3,13,2,6,18,44,38,35,46,2,5,4,1,0},
		{3,5,12,9,4,0,2,22,40,41,1,5,0,2,4},
		{4,3,13,2,6,18,22,38,56,46,5,2,1,0,4},
		{2,7,12,9,10,7,8,4,0,26,2,4,5,0,1},
		{1,7,12,14,4,0,5,9,10,5,4,1,0,2},
		{1,7,12,14,4,0,5,9,2,2,5,4,1,0},
		{1,8,12,14,4,0,5,9,10,8,0,5,4,2,1},
		{2,5,13,2,6,25,29,20,18,16,4,0,5,2,1},
		{1,8,12,14,4,0,5,9,3,1,5,0,4,2,1},
		{4,4,13,6,14,5,18,25,38,46,1,2,4,5,0},
		{3,5,12,9,2,4,0,22,41,5,2,4,0,1},
		{1,7,12,14,4,0,5,9,8,2,5,4,1,0},
		{3,4,12,9,3,7,23,41,31,2,4,5,0,1},
		{2,6,12,9,10,7,4,0,26,5,4,1,2,0},
	};

	/**
	 * Set when a car reaches its slot. drawGame then waits animMax paints before calling
	 * finishTurn.
	 */
	boolean carDone = false;
	/**
	 * Makes the first drawGame after loadLevel call assignCars, so cars that can reach slot 3 turn
	 * to face it.
	 */
	boolean needsReload = true;
	Sprite arrowImage;
	/**
	 * Paints counted since the car arrived. finishTurn runs once it would pass animMax (10).
	 */
	byte animTimer = 0;
	byte animMax = 10;
	/**
	 * Rows of five values go to drawAnchoredClip; rows of six would go to drawRotated. Every row
	 * here has five values and image 0.
	 */
	private byte[][] cellTable =
    {	
		// 图片编号，后四项为绘制区域参数
	    
        {0, 0, 0, 30, 18},	      
        {0, 0, 36, 30, 21},
        {0, 0, 18, 30, 39},
        {0, 82, 18, 41, 17},
        {0, 41, 0, 41, 18},
        {0, 41, 18, 41, 18},
        {0, 41, 36, 41, 18},
        {0, 82, 0, 42, 35}
    };    
	/**
	 * One flag per slot, true when the car in it is its own type. drawGame draws a sparkle on
	 * those slots.
	 */
	boolean[] carHighlight = new boolean[6];

    // 座标控制

    private int slideY = 30;
    private int slideX = 204;
    /**
     * Frame within the current layoutTable entry. It wraps at 2 while sliding and at 4 once the
     * panel has arrived.
     */
    private int animFrame = 0;
    /**
     * 0 while the panel slides in and 1 once it has arrived. It selects the layoutTable entry.
     */
    private int animPhase = 0;
    /**
     * One entry per panel phase, each a list of frames. A frame holds triples of cellTable row, x
     * offset and y offset. Phase 0 has two frames and phase 1 has four.
     */
    private byte[][][] layoutTable =
    {	
		// 姿势 索引表
		
	    {	
			{0, 3, -3, 1, 3, 15}, 
			{2, 3, -3}	        
		},
	    {							
			{4, -8, -14, 3, -8, 4},
			{5, -8, -14, 3, -8, 4}, 
			{6, -8, -14, 3, -8, 4}, 
			{7, -8, -14},	        
		}
	};
    
	
	// 播放MIDI
	
	InputStream musicStream;
	/**
	 * The single MIDI player. playMusic creates it and startMusic restarts it on each move.
	 */
	private Player player;
	

	/**
	 * The game thread starts before setScreen(10) runs. Until then screen is 0, which paint has no
	 * case for, so the first frames draw nothing. Only level 1's stored score is read here;
	 * slotUnread marks the rest to be read the first time level select shows them.
	 */
	public GameCanvas(GameMIDlet aMe) 
	{
		setFullScreenMode(true);
		gameThread = new Thread(this);
		gameThread.start();
		midlet = aMe;
		levelCount = (byte) loadInt(1);
		slotScores[0] = (short) loadInt(7);
		slotUnread[0] = false;

		for (int i = 1; i < slotUnread.length; i++) 
		{
			slotUnread[i] = true;
		}
		setScreen((byte) 10);
	}

	/**
	 * Digits, both soft keys, code 8, '*' and '#' stay raw key codes, and every other key becomes
	 * its game action, which is why the switches below mix KEY_ and GAME_ constants.
	 */
	private int mapKey(int keyCode)
	{
		if ((keyCode >= '0') && (keyCode <= '9') || (keyCode == KEY_SOFT_LEFT) || (keyCode == KEY_SOFT_RIGHT) || (keyCode == 8) || (keyCode == '*') || (keyCode == '#'))
		{
			return keyCode;
		} 
		return getGameAction(keyCode);
	}

	/**
	 * Does nothing unless idle is true. setScreen, tryMove, a sliding menu panel and finishTurn
	 * all clear idle while they change state, so presses during loading, a car move or a panel
	 * slide are dropped.
	 */
	public void keyPressed(int keyCode)
	{
		int key = mapKey(keyCode);

		if (idle)
		{
			switch (screen) 
			{
				case 10:

					// Any key skips the current logo; after the second logo it opens the main
					// menu.
					if (logoIndex < 1) 
					{
						logoTimer = 0;
						logoIndex++;
					} 
					else 
					{
						setScreen((byte) 20);
					}
					break;

				case 20:

					switch (key) 
					{
						case KEY_SOFT_RIGHT:
						case GAME_FIRE:
						case KEY_5:

							// With levels unlocked the menu has seven items and item 1 opens level
							// select. Otherwise the same actions sit one index lower.
							if (levelCount > 0) 
							{
								switch (menuIndex)
								{
									case 0:
										level = 0;
										score = 0;
										newGame = true;
										setScreen((byte) 30);
										break;
									case 1:
										setScreen((byte) 22);
										break;
									case 2:
										slideY = 30;
										slideX = 204;
										animPhase = 0;
										setScreen((byte) 23);
										break;
									case 3:
										helpPage = 0;
										slideY = 30;
										slideX = 204;
										animPhase = 0;
										setScreen((byte) 24);
										break;
									case 4:
										setScreen((byte) 26);
										break;
									case 5:
										setScreen((byte) 27);
										break;
									case 6:
										midlet.notifyDestroyed();
										break;
								}
							} 
							else 
							{
								switch (menuIndex) 
								{
									case 0:
										level = 0;
										score = 0;
										newGame = true;
										setScreen((byte) 30);
										break;
									case 1:
										slideY = 30;
										slideX = 204;
										animPhase = 0;
										setScreen((byte) 23);
										break;
									case 2:
										helpPage = 0;
										slideY = 30;
										slideX = 204;
										animPhase = 0;
										setScreen((byte) 24);
										break;
									case 3:
										setScreen((byte) 26);
										break;
									case 4:
										setScreen((byte) 27);
										break;
									case 5:
										midlet.notifyDestroyed();
										break;
								}
							}
							break; 
						case GAME_UP:                            
						case KEY_2:

							if (levelCount > 0) 
							{
								// Wraps from 0 to 6, or to 5 without level select. Resetting
								// animTick restarts the cursor nudge in drawMainMenu.
								if (--menuIndex == -1) 
								{
									menuIndex = 6;
								}
							} 
							else 
							{
								if (--menuIndex == -1) 
								{
									menuIndex = 5;
								}
							}
							// 重置索引坐标
							animTick = 0;
							break;

						case GAME_DOWN:                            
						case KEY_8: 

							if (levelCount > 0) 
							{
								// Wraps from the last item back to 0.
								if (++menuIndex == 7) 
								{
									menuIndex = 0;
								}
							} 
							else 
							{
								if (++menuIndex == 6) 
								{
									menuIndex = 0;
								}
							}
							// 重置索引坐标
							animTick = 0;
							break;
					}                    
					break;

				case 22:

					switch (key) 
					{
						case KEY_SOFT_RIGHT:                        
						case GAME_FIRE:
						case KEY_5:
							// A selected level starts from the total stored for it, except the
							// first level, which always starts from 0.
							level = (byte)(selectedSlot - 1);
							if (level == 0) 
							{
								score = 0;
							}
							else
							{
								score = slotScores[level];
							}
							newGame = true;
							setScreen((byte) 30);
								break;

						case KEY_SOFT_LEFT:                        
							setScreen(previousScreen);
							break;

						case GAME_LEFT:
						case KEY_4:
						case GAME_UP:                        
						case KEY_2:

							// Wraps from 1 to levelCount; with levelCount 5, left from level 1
							// shows level 5. A level's score record is read the first time that
							// level is shown.
							if (--selectedSlot == 0) 
							{
								selectedSlot = levelCount;
							}
							if (slotUnread[selectedSlot - 1]) 
							{
								slotUnread[selectedSlot - 1] = false;
								slotScores[selectedSlot - 1] = (short) loadInt(7 + selectedSlot - 1);
							}
							break;

						case GAME_DOWN:
						case KEY_6:
						case GAME_RIGHT:                        
						case KEY_8:
							// Wraps from levelCount back to 1, with the same lazy score read.
							if (++selectedSlot == (levelCount + 1)) 
							{
								selectedSlot = 1;
							}
							if (slotUnread[selectedSlot - 1]) 
							{
								slotUnread[selectedSlot - 1] = false;
								slotScores[selectedSlot - 1] = (short) loadInt(7 + selectedSlot - 1);
							}
							break;
					}
					break;

				case 23:

					switch (key) 
					{
						case GAME_UP:                            
						case KEY_2:                            
							soundChoice = 0; // 声音开
							soundOn = true;
							animTick = 0;    
							break;

						case GAME_DOWN:                            
						case KEY_8: 							
							soundChoice = 1; // 声音关 
							soundOn = false;
							animTick = 0;   
							break;

						// Record 0 stores 0 for sound on and 1 for off, matching the read in
						// setScreen(20). The choice is saved only when leaving with the left soft
						// key.
						case KEY_SOFT_LEFT:

							if (soundOn) 
							{
								saveInt(0, 0);
							}   
							else 
							{
								saveInt(0, 1);
							}
							setScreen(previousScreen);
							break;
					}
					break;

				case 24:

					switch (key) 
					{
						case GAME_UP:
						case KEY_2:                            
							// Wraps through the three help pages.
							if (--helpPage == -1) 
							{
								helpPage = 2;
							}     
							// 重置索引坐标
							animTick = 0;                            
							break;    
							
						case GAME_DOWN:
						case KEY_8:                            
							if (++helpPage == 3) 
							{
								helpPage = 0;
							}  
							// 重置索引坐标
							animTick = 0;                            
							break;

						case KEY_SOFT_RIGHT:
						case GAME_FIRE:
						case KEY_5:
							helpScroll = 0;
							setScreen((byte) 25);
							break;

						case KEY_SOFT_LEFT:
							// inMenu says whether help was opened from the main menu or from the
							// in-game menu, so back returns to the right one.
							if (inMenu) 
							{
								setScreen((byte) 20);     // 主菜单
							}
							else 
							{
								setScreen((byte) 41);     // 游戏菜单                                
							}
							break;
					}
					break;

				case 25:

					switch (key) 
					{
						case GAME_UP:
						case KEY_2:                            
							if (helpScroll > 0) 
							{
								helpScroll--;
							}                            
							break;

						case GAME_DOWN:
						case KEY_8:
							// Scrolling stops at length - 8 so the last eight lines fill the view.
							// The six-line page 2 gives -2 and never scrolls.
							if (helpScroll < helpText[helpPage].length - 8) 
							{
								helpScroll++;
							}
							break;

						case KEY_SOFT_LEFT:
							setScreen((byte) 24);
							break;
					}
					break;

				case 26:

					switch (key) 
					{
						case KEY_SOFT_LEFT:
							setScreen((byte) 20);
							break;
					}
					break;

				case 27:

					switch (key) 
					{
						case KEY_SOFT_LEFT:
							setScreen((byte) 20);
							break;
					}
					break;

				case 30:

					switch (key) 
					{
						case KEY_SOFT_RIGHT:
							gameMenuIndex = 0;
							setScreen((byte) 41);
							break;

						case GAME_FIRE:
						case KEY_5:

							// Ignored for the first three paints after entering the game screen.
							if (hintTimer > 2) 
							{
								tryMove();
							}
							break;

						case GAME_LEFT:                           
						case KEY_4:                            
							
 							// Each arrow moves cursorSlot to the neighbouring slot in that
 							// direction around the hexagon. Slots with no neighbour that way stay
 							// put, for example left from 4 or 5, down from 3, right from 1 or 2,
 							// and up from 0.
 							switch (cursorSlot) 
							{
								case 0:
								case 1:
									cursorSlot = 5;
									break;
								case 2:                           
								case 3:
									cursorSlot = 4;
									break;  
							} 
                            break;      

						case GAME_DOWN:
						case KEY_8:
							switch (cursorSlot) 
                            {
                                case 0:
                                case 2:
                                case 4:
									cursorSlot = 3;
									break;
                                case 1:
                                	cursorSlot = 2;
                                	break;
                                case 5:
                                	cursorSlot = 4;
                                	break; 
 							}
                            break;

						case GAME_RIGHT:                           
						case KEY_6:  
							 switch (cursorSlot) 
							 {
								 case 0:
								 case 5:
									 cursorSlot = 1;
									 break;
								 case 3:
								 case 4:
									 cursorSlot = 2;
									 break;  
							 } 
                             break; 

						 case GAME_UP:
						 case KEY_2:  
							 switch (cursorSlot) 
							 {
								 case 1:
								 case 3:
								 case 5:
									 cursorSlot = 0;
									 break;
								 case 2:
									 cursorSlot = 1;
									 break;
                                 case 4:
                                 	cursorSlot = 5;
                                 	break; 
							 }
                             break;  	
					}                    
					break;

				case 41:

					// Seven items, with level select at index 2. Without unlocked levels that
					// entry is dropped and later items move up by one, matching the frames table
					// in drawGameMenu.
					if (levelCount > 0) 
					{
						switch (key) 
						{
							case KEY_SOFT_RIGHT:
							case GAME_FIRE:
							case KEY_5:
							
								switch (gameMenuIndex) 
								{
									case 0:
										// Index 0 resumes the board unchanged. Index 1 rebuilds
										// the same level through loadLevel and leaves score as it
										// was.
										newGame = false;
										setScreen((byte) 30);
										break;
									case 1:
										newGame = true;
										setScreen((byte) 30);
										break;
									case 2:
										setScreen((byte) 22);
										break;
									case 3:
										setScreen((byte) 23);
										break;
									case 4:
										helpPage = 0;
										setScreen((byte) 24);
										break;
									case 5:
										setScreen((byte) 20);
										break;
									case 6:
										midlet.notifyDestroyed();
										break;
								}
								break;

							case KEY_SOFT_LEFT:
								newGame = false;
								setScreen((byte) 30);
								break;

							case GAME_UP:
							case KEY_2:                            
								if (--gameMenuIndex == -1) 
								{
									gameMenuIndex = 6;
								}
								break;

							case GAME_DOWN:
							case KEY_8:
								if (++gameMenuIndex == 7) 
								{
									gameMenuIndex = 0;
								}
								break;
						}
					} 
					else 
					{                        
						switch (key) 
						{
							case KEY_SOFT_RIGHT:
							case GAME_FIRE:
							case KEY_5:
								
								switch (gameMenuIndex) 
								{
									case 0:
										newGame = false;
										setScreen((byte) 30);
										break;
									case 1:
										newGame = true;
										setScreen((byte) 30);
										break;
									case 2:
										setScreen((byte) 23);
										break;
									case 3:
										helpPage = 0;
										setScreen((byte) 24);
										break;
									case 4:
										setScreen((byte) 20);
										break;
									case 5:
										midlet.notifyDestroyed();
										break;
								}
								break;

							case KEY_SOFT_LEFT:
								newGame = false;
								setScreen((byte) 30);
								break;

							case GAME_UP:
							case KEY_2:                        
								if (--gameMenuIndex == -1) 
								{
									gameMenuIndex = 5;
								}
								break;

							case GAME_DOWN:
							case KEY_8:
								if (++gameMenuIndex == 6) 
								{
									gameMenuIndex = 0;
								}
								break;
						}
					}                    
					break;

				case 50:

                    // Keys leave the end screen only after it has shown for three paints.
                    if (endTimer > 2) 
					{
						setScreen((byte) 20);
					}	
                    break;

				case 60:
					
					if (endTimer > 2)
					{
						setScreen((byte) 20);
					}					
					break;
			}
			repaint();
		}
	}

	protected void keyReleased(int keyCode) 
	{
	}

	protected void keyRepeated(int keyCode) 
	{
	}

	/**
	 * Returns null when Image.createImage throws IOException.
	 */
	Image loadImage(String aFile) 
	{
		Image img = null;

		try 
		{
			img = Image.createImage(IMAGE_PATH + aFile + ".png");
		} 
		catch (IOException e) 
		{
		}
		return img;
	}

	/**
	 * Every sprite field in the class is loaded through this method.
	 */
	Sprite loadSprite(String aFile, int cellCols, int cellRows) 
	{
		return new Sprite(IMAGE_PATH + aFile, cellCols, cellRows);
	}

	/**
	 * Clears idle while it runs so keyPressed ignores input during loading, and records
	 * previousScreen. It then loads what the new screen needs. Sprites behind a null check are
	 * kept once loaded.
	 */
	public void setScreen(byte newScreenType) 
	{
		idle = false;
		int i = 0;
		previousScreen = screen;
		screen = newScreenType;

		switch (screen) 
		{
			case 10:

				for (i = 0; i < logos.length; i++) 
				{
					logos[i] = loadSprite("logo" + i, 1, 1);
				}
				break;

			// 主菜单
			
			case 20:

				inMenu = true;
				
				// Only the first arrival from the splash drops the logos, shortens the frame
				// delay, and reads the rankings, the sound setting and the soft key sprite.
				if (previousScreen == 10) 
				{
					logos = null;
					frameDelay = 30;

					// 加载排行榜
					
					for (i = 0; i < topScores.length; i++)
					{
						topScores[i] = (short) loadInt(2 + i);
					}

					// 加载声音设置信息

					if (loadInt(0) == 0) 
					{
						soundChoice = 0; // 声音开
						soundOn = true;
					} 
					else 
					{
						soundChoice = 1; // 声音关                            
						soundOn = false;
					}
					softKeyImage = loadSprite("softkey", 1, 4);
				}

				// Brings the sound menu choice back in line with soundOn, which the sound menu may
				// have changed.
				if (!soundOn) 
				{
					soundChoice = 1;
				} 
				else 
				{
					soundChoice = 0;
				}

				if (cursorImage == null) 
				{
					cursorImage = loadSprite("cur1", 1, 1);
				}

				if (splashImage == null) 
				{
					splashImage = loadSprite("splash", 1, 1);
				}

				if (mainMenuImage == null) 
				{
					mainMenuImage = loadSprite("mainmenu", 2, 7);
				}
				break;

			case 22:

				// Level select always opens on level 1.
				selectedSlot = 1;
				spinTick = 0;
				
				if (menuBackground == null) 
				{
					menuBackground = loadSprite("menubj", 1, 1);
				}

				if (digits2Image == null) 
				{
					digits2Image = loadSprite("number2", 11, 1);
				}

				if (scoreImage == null) 
				{
					scoreImage = loadSprite("score", 3, 1);
				}

				if (digitsImage == null) 
				{
					digitsImage = loadSprite("number", 10, 1);
				}
				break;

			case 23:
			case 24:

				if (cursorImages[0] == null) 
				{
					cursorImages[0] = loadSprite("cur0", 2, 1);
				}

				if (menuBackground == null) 
				{
					menuBackground = loadSprite("menubj", 1, 1);
				}

				if (helpMenuImage == null) 
				{
					helpMenuImage = loadSprite("helpmenu", 2, 6);
				}
				break;

			case 25:
				
				if (arrowImage == null)
				{
					arrowImage = loadSprite("jt", 1, 2);
				}
				break;

			case 26:

				if (menuBackground == null) 
				{
					menuBackground = loadSprite("menubj", 1, 1);
				}

				if (digits2Image == null) 
				{
					digits2Image = loadSprite("number2", 11, 1);
				}
				break;

			case 27:

				if (menuBackground == null) 
				{
					menuBackground = loadSprite("menubj", 1, 1);
				}

				if (helpMenuImage == null) 
				{
					helpMenuImage = loadSprite("helpmenu", 2, 6);
				}
				break;
				
			case 30:

				if (runBackground == null) 
				{
					runBackground = loadSprite("runbj", 1, 1);
				}

				if (propImages == null) 
				{
					propImages = loadSprite("prop", 3, 2);
				}

				// Maps each road number to the file prop<n> used for its sprite; several roads
				// share a file. These road sprites and the car sprites are loaded again on every
				// entry to the game screen.
				byte[] propIndex =
				{
					3, 5, 6, 4, 2, 0, 4, 7, 1, 2, 1, 8, 3, 5, 0
				};
				for (i = 0; i < roadImages.length; i++) 
				{
					roadImages[i] = loadSprite("prop" + propIndex[i], 1, 1);
				}

				// Car types 0, 1, 2, 4 and 5 get sprites; 3 is skipped.
				for (i = 0; i < carImages.length; i++) 
				{
					if (i != 3) 
					{
						carImages[i] = loadSprite("car" + i, 4, 3);
					}
				}

				if (playerImage == null) 
				{
					playerImage = loadSprite("player", 1, 1);
				}

				if (passImage == null) 
				{
					passImage = loadSprite("pass", 2, 1);
				}

				if (digits1Image == null) 
				{
					digits1Image = loadSprite("number1", 10, 1);
				}

				if (digits2Image == null) 
				{
					digits2Image = loadSprite("number2", 11, 1);
				}

				// Resuming from the game menu keeps the board; only newGame rebuilds it.
				if (newGame) 
				{
					loadLevel(level);
				}
				// Restarts the three-paint delay before fire is accepted.
				hintTimer = 0;
				break;

			case 29:

				// Starts the result screen's phases from the beginning.
				resultTimer = 0;

				if (starImage == null) 
				{
					starImage = loadSprite("star", 2, 1);
				}

				if (passBackground == null) 
				{
					passBackground = loadSprite("passbj", 1, 1);
				}

				if (scoreImage == null) 
				{
					scoreImage = loadSprite("score", 3, 1);
				}

				if (digitsImage == null) 
				{
					digitsImage = loadSprite("number", 10, 1);
				}
				break;

			case 60:

				endTimer = 0;

				if (loseImage == null) 
				{
					loseImage = loadSprite("lose", 1, 1);
				}
				break;

			case 50:

				endTimer = 0;

				if (winImage == null) 
				{
					winImage = loadSprite("win", 1, 1);
				}
				break;
			
			case 41:

				inMenu = false;

				if (cursorImages[0] == null) 
				{
					cursorImages[0] = loadSprite("cur0", 2, 1);
				}

				if (menuBackground == null) 
				{
					menuBackground = loadSprite("menubj", 1, 1);
				}

				if (gameMenuImage == null) 
				{
					gameMenuImage = loadSprite("gamemenu", 2, 7);
				}

				// Restarts the cursor panel slide each time the game menu opens.
				slideY = 30;
				slideX = 204;
				animPhase = 0;
				break;
		}
		idle = true;
	}

	/**
	 * Draws the current screen and its soft key labels. In drawSoftKey the first argument picks
	 * the label cell and the second the corner, 0 for left and 1 for right.
	 */
	public void paint(Graphics g)
	{
		switch (screen)
		{
			case 10:

				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				drawLogo(g);
				break;

			case 20:

				drawMainMenu(g);
				drawSoftKey(g, 0, 1);
				break;

			case 22:
				
				drawSlotSelect(g);
				drawSoftKey(g, 0, 1);
				drawSoftKey(g, 1, 0);
				break;

			case 23:

				drawSoundMenu(g);
				drawSoftKey(g, 1, 0);
				break;

			case 24:

				drawHelpList(g);
				drawSoftKey(g, 0, 1);
				drawSoftKey(g, 1, 0);
				break;	

			case 25:

				drawHelpText(g);
				drawSoftKey(g, 1, 0);
				break;
				
			case 26:

				drawRankings(g);
				drawSoftKey(g, 1, 0);
				break;

			case 27:

				drawCredits(g);
				drawSoftKey(g, 1, 0);
				break;

			case 29:

				drawPassScreen(g);
				break;

			case 30:

				drawGame(g);
				drawSoftKey(g, 2, 1);
				break;

			case 60:

				drawLoseScreen(g);
				break;

			case 50:

				drawWinScreen(g);
				break;			

			case 41:

				drawGameMenu(g);
				drawSoftKey(g, 0, 1);
				drawSoftKey(g, 1, 0);
				break;
		}
	}

	int logoTimer = 0;
	int logoIndex = 0;
    
	/**
	 * Each logo stays for nine paints (logoTimer 0..8) before the next one. After the second logo,
	 * paint itself switches to the main menu.
	 */
	void drawLogo(Graphics g) 
	{
		if (logos[logoIndex] != null) 
		{
			drawSprite(g, logos[logoIndex], 88, 102, (Graphics.HCENTER | Graphics.VCENTER));
			if (logoTimer < 8) 
			{
				logoTimer++;
			} 
			else 
			{
				logoTimer = 0;
				if (logoIndex < 1) 
				{
					logoIndex++;
				}
				else 
				{
					setScreen((byte) 20);     // 主菜单
				}
			}
		}
	}

	/**
	 * Counts from 0 up to 9 after each menu move. The cursor x is 102 + animTick % 3, so it steps
	 * through 102, 103, 104 and rests at 102 once the count stops at 9.
	 */
	byte animTick = 0;

	/**
	 * Each item has two cells in mainMenuImage: 2i when highlighted and 2i + 1 when plain, with
	 * rows 16 px apart. Without unlocked levels, frames maps screen rows to image rows, skipping
	 * image row 1, and the list starts 12 px lower.
	 */
	void drawMainMenu(Graphics g)
	{
		drawSprite(g, splashImage, 88, 102, 0, (Graphics.HCENTER | Graphics.VCENTER));

		if (levelCount > 0) 
		{
			for (byte i = 0; i < 7; i++) 
			{
				if (menuIndex == i)
				{
					drawSprite(g, mainMenuImage, 142, 78 + i * 16, i * 2, (Graphics.HCENTER | Graphics.TOP));
				} 
				else 
				{
					drawSprite(g, mainMenuImage, 142, 78 + i * 16, (i * 2) + 1, (Graphics.HCENTER | Graphics.TOP));
				}
			}            
			// 绘制主菜单选择光标
			drawSprite(g, cursorImage, 102 + (animTick % 3), 79 + menuIndex * 16, 0, (Graphics.HCENTER | Graphics.TOP));
		}
		else
		{
			byte i;
			byte[] frames =
			{
				0, 2, 3, 4, 5, 6
			};

			for (i = 0; i < frames.length; i++) 
			{
				if (menuIndex == i) 
				{
					drawSprite(g, mainMenuImage, 142, 90 + i * 16, frames[i] * 2, (Graphics.HCENTER | Graphics.TOP));
				} 
				else 
				{
					drawSprite(g, mainMenuImage, 142, 90 + i * 16, (frames[i] * 2) + 1, (Graphics.HCENTER | Graphics.TOP));
				}
			}
			// 绘制主菜单选择光标
			drawSprite(g, cursorImage, 102 + (animTick % 3), 91 + menuIndex * 16, 0, (Graphics.HCENTER | Graphics.TOP));
		}
		
		if (animTick < 9)
		{
			animTick++;
		}
	}

	/**
	 * Slides the cursor panel from (30, 204) toward (targetY, targetX), which drawPieces receives
	 * as x and y, and then animates it in place. For the sound menu target (156, 86), each paint
	 * adds (156 - 30) / 20 = 6 to x and -(204 - 86) / 20 = -5 to y. The slide therefore takes 21
	 * steps, and keys wait because idle stays false until it ends.
	 */
	public void drawPanel(Graphics g, int targetY, int targetX) 
	{
		if (animPhase == 0) 
		{
			idle = false;
			drawPieces(g, cellTable, layoutTable, cursorImages, slideY, slideX, animPhase, animFrame);
			animFrame++;
			animFrame %= 2;
			// Only x decides when the slide ends. y ends wherever the steps leave it (99 in the
			// example above), and phase 1 then draws at the exact target.
			if (slideY < targetY) 
			{
				slideY += (targetY - 30) / 20;                
				slideX += -(204 - targetX) / 20;
			}
			else
			{
				animPhase = 1;
				animFrame = 0;
			}
		} 
		else
		{
			idle = true;
			drawPieces(g, cellTable, layoutTable, cursorImages, targetY, targetX, animPhase, animFrame);
			animFrame++;
			animFrame %= 4;
		}
	}

	/**
	 * Shows selectedSlot out of levelCount and the total stored for that level. The background
	 * tile is drawn at y 0, 84 and 168.
	 */
	void drawSlotSelect(Graphics g) 
	{
		for (int y = 0; y < 3; y++) 
		{
			drawSprite(g, menuBackground, 88, y * 84, (Graphics.HCENTER | Graphics.TOP));
		}       
		drawLevelNumber(g, 88, 82, selectedSlot);
		drawSprite(g, scoreImage, 68, 122, spinTick / 2 % 3, (Graphics.HCENTER | Graphics.VCENTER));
		spinTick++;
		drawScore(g, 98, 122, slotScores[selectedSlot - 1]);
	}

	/**
	 * Splits num into decimal digits from the right using % 10 and / 10, then centres the row. For
	 * 123 with 8 px cells the digits sit at x - 12, x - 4 and x + 4.
	 */
	void drawCenteredNumber(Graphics g, int x, int y, int num)
	{
		byte loop;
		byte remainder;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] src = new byte[numberOfDigits];

		for (loop = (byte)(numberOfDigits - 1); loop >= 0; loop--) 
		{
			remainder = (byte) (num % 10);
			src[loop] = remainder;
			num /= 10;
		}
		
		for (loop = 0; loop < numberOfDigits; loop++) 
		{
			drawSprite(g, digits2Image, x - (numberOfDigits * digits2Image.cellWidth) / 2 + (loop * digits2Image.cellWidth), y, src[loop], (Graphics.HCENTER | Graphics.VCENTER));
		}
	}

	/**
	 * Draws num right-aligned to end one cell left of x, cell 10 at x, and then levelCount as two
	 * digits. Level 3 of 12 draws 3, cell 10, 1, 2, and a level count below 10 shows a leading 0.
	 */
	void drawLevelNumber(Graphics g, int x, int y, int num) 
	{
		byte i;
		byte j;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] a = new byte[numberOfDigits];

		for (i = (byte)(numberOfDigits - 1); i >= 0; i--) 
		{
			j = (byte) (num % 10);
			a[i] = j;
			num /= 10;
		}
		
		for (i = 0; i < numberOfDigits; i++)
		{
			drawSprite(g, digits2Image, x - (numberOfDigits * digits2Image.cellWidth) + (i * digits2Image.cellWidth), y, a[i], (Graphics.HCENTER | Graphics.VCENTER));
		}
		drawSprite(g, digits2Image, x, y, 10, (Graphics.HCENTER | Graphics.VCENTER));
		drawSprite(g, digits2Image, x + digits2Image.cellWidth, y, levelCount / 10, (Graphics.HCENTER | Graphics.VCENTER));
		drawSprite(g, digits2Image, x + (digits2Image.cellWidth * 2), y, levelCount % 10, (Graphics.HCENTER | Graphics.VCENTER));
	}

	/**
	 * Same layout as drawLevelNumber, but with a fixed 5 and 0 after cell 10, so the step count is
	 * shown against 50.
	 */
	void drawStepNumber(Graphics g, int x, int y, int num) 
	{
		byte i;
		byte j;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] a = new byte[numberOfDigits];

		for (i = (byte)(numberOfDigits - 1); i >= 0; i--) 
		{
			j = (byte) (num % 10);
			a[i] = j;
			num /= 10;
		}

		for (i = 0; i < numberOfDigits; i++) 
		{
			drawSprite(g, digits2Image, x - (numberOfDigits * digits2Image.cellWidth) + (i * digits2Image.cellWidth), y, a[i], (Graphics.HCENTER | Graphics.VCENTER));
		}
		drawSprite(g, digits2Image, x, y, 10, (Graphics.HCENTER | Graphics.VCENTER));
		drawSprite(g, digits2Image, x + digits2Image.cellWidth, y, 5, (Graphics.HCENTER | Graphics.VCENTER));
		drawSprite(g, digits2Image, x + (digits2Image.cellWidth * 2), y, 0, (Graphics.HCENTER | Graphics.VCENTER));
	}

	/**
	 * Uses the same centring as drawCenteredNumber, with digits2Image.
	 */
	void drawTotalNumber(Graphics g, int x, int y, int num) 
	{
		byte loop;
		byte remainder;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] src = new byte[numberOfDigits];

		for (loop = (byte)(numberOfDigits - 1); loop >= 0; loop--) 
		{
			remainder = (byte) (num % 10);
			src[loop] = remainder;
			num /= 10;
		}

		for (loop = 0; loop < numberOfDigits; loop++) 
		{
			drawSprite(g, digits2Image, x - (numberOfDigits * digits2Image.cellWidth) / 2 + (loop * digits2Image.cellWidth), y, src[loop], (Graphics.HCENTER | Graphics.VCENTER));
		}
	}

	/**
	 * Centred like drawCenteredNumber but with digits1Image. drawGame uses it for the level number
	 * on the board.
	 */
	void drawNumber1(Graphics g, int x, int y, int num) 
	{
		byte loop;
		byte remainder;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] src = new byte[numberOfDigits];

		for (loop = (byte)(numberOfDigits - 1); loop >= 0; loop--) 
		{
			remainder = (byte) (num % 10);
			src[loop] = remainder;
			num /= 10;
		}

		for (loop = 0; loop < numberOfDigits; loop++)
		{
			drawSprite(g, digits1Image, x - (numberOfDigits * digits1Image.cellWidth) / 2 + (loop * digits1Image.cellWidth), y, src[loop], (Graphics.HCENTER | Graphics.VCENTER));
		}
	}

	/**
	 * Draws left to right from x, one cell per digit, rather than centring the number.
	 */
	void drawScore(Graphics g, int x, int y, int num) 
	{
		byte loop;
		byte remainder;
		byte numberOfDigits = (byte) String.valueOf(num).length();
		byte[] src = new byte[numberOfDigits];

		for (loop = (byte)(numberOfDigits - 1); loop >= 0; loop--)
		{
			remainder = (byte) (num % 10);
			src[loop] = remainder;
			num /= 10;
		}
		
		for (loop = 0; loop < numberOfDigits; loop++) 
		{
			drawSprite(g, digitsImage, x + loop * digitsImage.cellWidth, y, src[loop], (Graphics.HCENTER | Graphics.VCENTER));
		}
	}
	
	// 绘制声音设置菜单
	
	void drawSoundMenu(Graphics g)
	{
		// helpMenuImage cell 6 is the title, and cells 8/9 and 10/11 are the on and off items,
		// using the even cell when selected. The panel aims at the chosen row.
		int y = 60;

		for (int i = 0; i < 3; i++)
		{
			drawSprite(g, menuBackground, 88, i * 84, (Graphics.HCENTER | Graphics.TOP));
		}
		drawSprite(g, helpMenuImage, 88, 25, 6, (Graphics.HCENTER | Graphics.VCENTER));

		for (byte i = 0; i < 2; i++)
		{
			drawSprite(g, helpMenuImage, 88, y + (i * 20), (8 + 2 * i) + ((soundChoice == i) ? 0 : 1), (Graphics.HCENTER | Graphics.VCENTER));
		}
		drawPanel(g, 156, 86 + (soundChoice * 20));
	}

	// 绘制帮助列表
	
	void drawHelpList(Graphics g) 
	{
		// Items are 30 px apart, using helpMenuImage cells 2i and 2i + 1. The panel target moves
		// 30 px per page to match.
		int y = 66;

		for (int i = 0; i < 3; i++) 
		{
			drawSprite(g, menuBackground, 88, i * 84, (Graphics.HCENTER | Graphics.TOP));
		}

		for (byte i = 0; i < 3; i++) 
		{
			drawSprite(g, helpMenuImage, 88, y + (i * 30), (2 * i) + ((helpPage == i) ? 0 : 1), (Graphics.HCENTER | Graphics.VCENTER));
		}
		drawPanel(g, 153, 91 + helpPage * 30);
	}
	
	// 游戏介绍(帮助内容)
	
	void drawHelpText(Graphics g) 
	{
		// Lines are 17 px apart starting at y 45. The up arrow shows once scrolled, and the down
		// arrow shows while lines remain below, except on page 2.
		int y = 30;
		g.setFont(smallFont);

		for (int i = 0; i < 3; i++) 
		{
			drawSprite(g, menuBackground, 88, i * 84, (Graphics.HCENTER | Graphics.TOP));
		}
		drawSprite(g, helpMenuImage, 88, y - 10, (2 * helpPage), (Graphics.HCENTER | Graphics.VCENTER));
		g.setColor(0x000000);

		for (byte i = helpScroll; i < (helpScroll + 8) && i < helpText[helpPage].length; i++) 
		{
			g.drawString(helpText[helpPage][i], 88, y + 15 + (i - helpScroll) * 17, Graphics.HCENTER | Graphics.TOP);
		}

		if (helpScroll != 0) 
		{
			drawSprite(g, arrowImage, 88, y + 5, 0, (Graphics.HCENTER | Graphics.TOP));
		}
		
		if (helpPage != 2) 
		{
			if (helpScroll != helpText[helpPage].length - 8) 
			{
				drawSprite(g, arrowImage, 88, y + 160, 1, (Graphics.HCENTER | Graphics.TOP));
			}
		}		
	}

	// 成员
	
	void drawCredits(Graphics g) 
	{
		// Eight fixed lines, 16 px apart, under helpMenuImage cell 7.
		String[] credits =
		{
			"发行:示例出版社",
			"示例网络工作室",
			"客服E-MAIL:",
			"support@publisher.example",
			"客服电话:",
			"000-00000000",
			"游戏制作:示例制作组",
			"www.studio.example"
		};

		for (int i = 0; i < 3; i++) 
		{
			drawSprite(g, menuBackground, 88, i * 84, (Graphics.HCENTER | Graphics.TOP));
		}
		drawSprite(g, helpMenuImage, 88, 25, 7, (Graphics.HCENTER | Graphics.VCENTER));
		g.setColor(0x000000);
		
		for (int i = 0; i < credits.length; i++)
		{
			g.drawString(credits[i], 88, 44 + i * 16, (Graphics.HCENTER | Graphics.TOP));
		}
	}

	// 排行榜
	
	void drawRankings(Graphics g) 
	{
		// Rank numbers 1 to 5 go in the left column and topScores in the right, with rows 20 px
		// apart. mainMenuImage cell 8 is the title.
		for (int y = 0; y < 3; y++) 
		{
			drawSprite(g, menuBackground, 88, y * 84, (Graphics.HCENTER | Graphics.TOP));
		}
		int y = 55;
		drawSprite(g, mainMenuImage, 88, 20, (8), (Graphics.HCENTER | Graphics.TOP));    

		for (int i = 0; i < 5; i++) 
		{
			drawCenteredNumber(g, 70, y + (i * 20), (i + 1));
			drawCenteredNumber(g, 112, y + (i * 20), topScores[i]);
		}
	}
	
	/**
	 * Counts endTimer to 20 and then returns to the main menu. Unlike the win screen, it draws
	 * over whatever was there without clearing first.
	 */
	void drawLoseScreen(Graphics g) 
	{
		if (loseImage != null) 
		{
			loseImage.drawAt(g, 88, 102, (Graphics.HCENTER | Graphics.VCENTER));

			if (endTimer < 20)
			{
				endTimer++;
			}
			else 
			{
				setScreen((byte) 20);
			}
		}
	}

	/**
	 * Clears to black, shows the image, and returns to the main menu after 20 paints.
	 */
	void drawWinScreen(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		if (winImage != null) 
		{
			winImage.drawAt(g, 88, 102, (Graphics.HCENTER | Graphics.VCENTER));

			if (endTimer < 20) 
			{
				endTimer++;
			} 
			else 
			{
				setScreen((byte) 20);
			}
		}
	}
	
	// 游戏菜单
	
	void drawGameMenu(Graphics g)
	{
		// Items are 16 px apart. Without unlocked levels, frames skips image row 2, the
		// level-select entry.
		for (int i = 0; i < 3; i++) 
		{
			drawSprite(g, menuBackground, 88, i * 84, (Graphics.HCENTER | Graphics.TOP));
		}
		int y = 45;

		if (levelCount > 0) 
		{
			for (byte i = 0; i < 7; i++) 
			{
				if (gameMenuIndex == i) 
				{
					gameMenuImage.drawAnchoredCell(g, 88, y + (i * 16), (2 * i), (Graphics.HCENTER | Graphics.TOP));
				}
				else 
				{
					gameMenuImage.drawAnchoredCell(g, 88, y + (i * 16), (2 * i) + 1, (Graphics.HCENTER | Graphics.TOP));
				}
			}
			drawPanel(g, 153, 77 + gameMenuIndex * 16);
		} 
		else 
		{
			byte i;
			byte[] frames =
			{
				0, 1, 3, 4, 5, 6
			};
			for (i = 0; i < 6; i++) 
			{
				if (gameMenuIndex == i) 
				{
					gameMenuImage.drawAnchoredCell(g, 88, y + (i * 16), (2 * frames[i]), (Graphics.HCENTER | Graphics.TOP));
				} 
				else 
				{
					gameMenuImage.drawAnchoredCell(g, 88, y + (i * 16), (2 * frames[i]) + 1, (Graphics.HCENTER | Graphics.TOP));
				}
			}
			drawPanel(g, 153, 77 + gameMenuIndex * 16);
		}
	}
	
	// 游戏
	
	void drawGame(Graphics g) 
	{
		// Each paint draws the board, then the lanes and cars interleaved, then advances the car
		// move, the settling wait and the first facing pass, and finally sparkles solved slots.
		byte i, laneIndex;	

		if (hintTimer < 3) 
		{
			hintTimer++;
		}

		drawSprite(g, runBackground, 88, 102, (Graphics.HCENTER | Graphics.VCENTER));

		for (i = 0; i < 6; i++)
		{
			drawSprite(g, propImages, boardX + slotPositions[2 * i], boardY + slotPositions[2 * i + 1], i, (Graphics.HCENTER | Graphics.VCENTER));
		}
		drawSprite(g, playerImage, boardX + slotPositions[2 * cursorSlot], boardY + slotPositions[2 * cursorSlot + 1], (Graphics.HCENTER | Graphics.VCENTER));
		// The level number is drawn at slot 3's position, 7 px right of its centre.
		drawNumber1(g, boardX + slotPositions[2 * 3] + 7, boardY + slotPositions[2 * 3 + 1], level + 1);

		drawStepNumber(g, 147, 15, steps);

		// The loop runs laneCount + 1 times, with one pass for the cars. With laneCount 3 and turn
		// 1, pass 0 draws lane 0, pass 1 the cars, and passes 2 and 3 lanes 1 and 2. Because
		// tryMove sets turn to the moving road's lane + 1, the moving car is drawn over its own
		// lane.
		for (byte lane = 0; lane < laneCount + 1; lane++) 
		{
			laneIndex = lane;
			
			if (turn == laneIndex) 
			{
				// There are six carImages slots but five cars. i skips 3 and reads carState[i - 1]
				// when i > 3, so rows 0..4 are each drawn once, each turned one facing step toward
				// its target first.
				for (i = 0; i < carImages.length; i++) 
				{
					if (i < 3) 
					{
						if (carState[i][4] != carState[i][5]) 
						{
							byte next = nextStep(carState[i][4], carState[i][5]);
							if (next != 99) 
							{
								carState[i][4] = next;
							}
						}
						drawSprite(g, carImages[carState[i][1]], boardX + carState[i][2], boardY + carState[i][3], carState[i][4], (Graphics.HCENTER | Graphics.VCENTER));
					} 
					else if (i > 3) 
					{
						if (carState[i - 1][4] != carState[i - 1][5]) 
						{
							byte next = nextStep(carState[i - 1][4], carState[i - 1][5]);
							
							if (next != 99) 
							{
								carState[i - 1][4] = next;
							}
						}
						drawSprite(g, carImages[carState[i - 1][1]], boardX + carState[i - 1][2], boardY + carState[i - 1][3], carState[i - 1][4], (Graphics.HCENTER | Graphics.VCENTER));
					}
				}
			} 
			else 
			{
				if (turn < laneIndex) 
				{
					laneIndex--;
				}
				
				for (i = 0; i < laneRoads[laneIndex].length; i++) 
				{
					if (laneRoads[laneIndex][i] != 99) 
					{
						drawSprite(g, roadImages[laneRoads[laneIndex][i]], boardX + propPositions[2 * laneRoads[laneIndex][i]], boardY + propPositions[2 * laneRoads[laneIndex][i] + 1], (Graphics.HCENTER | Graphics.VCENTER));
					} 
					else 
					{
						// Stops at the 99 padding; 20 is past any row length.
						i = 20;
					}
				}
			}
		}
		
		// A move runs moveDelta[2] paints of (moveDelta[0], moveDelta[1]) and then snaps to the
		// exact slot position, which covers whatever distance the steps left.
		if (moving) 
		{
			if (moveDelta[2] > 0) 
			{
				moveDelta[2]--;
				carState[movingCarIndex][2] += moveDelta[0];
				carState[movingCarIndex][3] += moveDelta[1];
			} 
			else 
			{
				moving = false;
				carDone = true;
				// The order matters: the car's new slot and position use the old emptySlot before
				// it becomes the slot just left, and assignCars then turns cars toward the new
				// empty slot.
				slotTaken[cursorSlot] = 0;
				carState[movingCarIndex][0] = emptySlot;
				carState[movingCarIndex][2] = slotPositions[2 * emptySlot];
				carState[movingCarIndex][3] = slotPositions[2 * emptySlot + 1];
				emptySlot = cursorSlot;
				assignCars();
			}
		}
		
		if (carDone) 
		{
			if (animTimer < animMax) 
			{
				animTimer++;
			} 
			else 
			{
				animTimer = 0;
				carDone = false;
				finishTurn();
			}
		}
		
		// Only the first paint after loadLevel does this.
		if (needsReload) 
		{
			needsReload = false;
			assignCars();
		}
		
		for (i = 0; i < carHighlight.length; i++) 
		{
			if (carHighlight[i]) 
			{
				drawSparkle(g, boardX + slotPositions[2 * i], boardY + slotPositions[2 * i + 1], (Graphics.HCENTER | Graphics.VCENTER));
			}
		}
	}
	
	/**
	 * blinkTimer advances on every call rather than once per paint, so the cell each slot gets
	 * depends on how many slots sparkle in that paint.
	 */
	void drawSparkle(Graphics g, int x, int y, int anchor) 
	{
		if (blinkTimer < 127) 
		{
			blinkTimer++;
		} 
		else 
		{
			blinkTimer = 0;
		}
		
		for (int i = 0; i < 12; i++) 
		{
			drawSprite(g, passImage, x + dirOffsets[i * 2], y + dirOffsets[i * 2 + 1], blinkTimer % 2, (Graphics.HCENTER | Graphics.VCENTER));
		}
	}
	
	// 结束走法
	
	void finishTurn() 
	{
		// Runs once per finished move. The board is solved when every car's slot equals its type.
		// Then starCount = 5 - (steps - 1) / 10 and score += 50 - steps, so 23 steps give 3 stars
		// and 27 points. A total of 0 or less after a solve, or more than 100 steps unsolved, goes
		// to the lose screen.
		idle = false;
		steps++;

		// On the first level only, the 50th step loses at once, even if it solves the board.
		if ((level == 0) && steps > 49) 
		{
			setScreen((byte) 60);
			idle = true;
			return;
		}

		int solved = 1;
		byte i;

		for (i = 0; i < carHighlight.length; i++) 
		{
			carHighlight[i] = false;
		}

		// Recomputes highlights from scratch, indexed by the slot each car stands in.
		for (i = 0; i < carState.length; i++) 
		{
			if (carState[i][0] == carState[i][1]) 
			{
				carHighlight[carState[i][0]] = true;
			} 
			else 
			{
				carHighlight[carState[i][0]] = false;
			}
		}

		for (i = 0; i < carState.length; i++) 
		{
			if (carState[i][0] != carState[i][1]) 
			{
				solved = 0;
				i = (byte) carState.length;
			}
		}

		if (solved != 0) 
		{
			starCount = (byte)(5 - ((steps - 1) / 10));
			score += 50 - steps;
			// Counting starts from the total the level began with, since loadLevel set
			// displayScore to score.
			scoreState = (displayScore == score) ? 0 : ((displayScore < score) ? (byte)1 : (byte)2);
			
			if (score > 0) 
			{
				setScreen((byte) 29);
				level++;
				// Reaching a new level raises levelCount and saves it in record 1. The score is
				// then saved for the new level's slot.
				// Past the last level nothing more is reached or saved.
				if (level > levelCount - 1 && level < 40) 
				{
					levelCount = (byte)(level + 1);
					saveInt(1, levelCount);
				}
				if (level < 40) 
				{
					// slotScores[level] is the total the player carries into that level, so level
					// select can restart from it.
					slotScores[level] = score;
					saveInt(7 + level, score);
				}
			} 
			else
			{
				setScreen((byte) 60);
			}
		} 
		else if (steps > 100)
		{
			setScreen((byte) 60);
		}
		idle = true;
	}
	
	// 过关
	
	void drawPassScreen(Graphics g) 
	{
		// Only the last phase reaches the switch. During the seven fill paints fillCount can reach
		// at most 7, so at most two stars light before the full count appears at resultTimer 10.
		// Cell 0 is an earned star and cell 1 an empty one.
		drawSprite(g, passBackground, SCREEN_WIDTH, SCREEN_HEIGHT, BOTTOM_RIGHT);
		
		if (resultTimer < 3) 
		{
			for (int i = 0; i < 5; i++) 
			{
				drawSprite(g, starImage, 40 + i * 24, 66, 1, (Graphics.HCENTER | Graphics.VCENTER));
			}
			resultTimer++;
			return;
		}
				
		if (resultTimer < 10)
		{

		   if (fillCount < starCount * 3) 
		   {
			   fillCount++;
		   }
		   
		   for (int i = 0; i < 5; i++) 
		   {
			   if (i < fillCount / 3) 
			   {
				   drawSprite(g, starImage, 40 + i * 24, 66, 0, (Graphics.HCENTER | Graphics.VCENTER));
			   } 
			   else 
			   {
				   drawSprite(g, starImage, 40 + i * 24, 66, 1, (Graphics.HCENTER | Graphics.VCENTER));
			   }
		   }
		   resultTimer++;
		   return;
		}

		if (resultTimer < 28) 
		{
			for (int i = 0; i < 5; i++) 
			{
				if (i < starCount) 
				{
					drawSprite(g, starImage, 40 + i * 24, 66, 0, (Graphics.HCENTER | Graphics.VCENTER));
				} 
				else 
				{
					drawSprite(g, starImage, 40 + i * 24, 66, 1, (Graphics.HCENTER | Graphics.VCENTER));
				}
			}
			drawSprite(g, scoreImage, 45, 100, spinTick / 2 % 3, (Graphics.HCENTER | Graphics.VCENTER));
			spinTick++;
			resultTimer++;
			fillCount = 0;
			return;
		}

		for (int i = 0; i < 5; i++)
		{
			if (i < starCount) 
			{
				drawSprite(g, starImage, 40 + i * 24, 66, 0, (Graphics.HCENTER | Graphics.VCENTER));
			} 
			else 
			{
				drawSprite(g, starImage, 40 + i * 24, 66, 1, (Graphics.HCENTER | Graphics.VCENTER));
			}
		}
		
		drawSprite(g, scoreImage, 45, 100, spinTick / 2 % 3, (Graphics.HCENTER | Graphics.VCENTER));
		
		switch (scoreState) 
		{
			case 0:

				if (waitTimer < 10) 
				{
					waitTimer++;
				} 
				else
				{
					waitTimer = 0;
					// After the last level, level is 40, so the win screen opens and the total
					// goes into the ranking.
					if (level < 40) 
					{
						newGame = true;
						setScreen((byte) 30);
					} 
					else 
					{
						setScreen((byte) 50);
						updateRanking();
					}
					return;
				}
				break;

			case 1:

				// Moves 3 per paint until within 3, then 1 per paint. From 10 to 37 that is 10,
				// 13, … 34, then 35, 36, 37, and the next paint returns to state 0.
				spinTick++;
				
				if (displayScore < score - 3) 
				{
					displayScore += 3;
				} 
				else 
				{
					if (displayScore < score) 
					{
						displayScore++;
					} 
					else 
					{
						spinTick = 5;
						scoreState = 0;
					}
				}
				break;

			case 2:

				spinTick++;
				
				if (displayScore > score + 3) 
				{
					displayScore -= 3;
				} 
				else 
				{
					
					if (displayScore > score) 
					{
						displayScore--;
					} 
					else 
					{
						spinTick = 5;
						scoreState = 0;
					}
				}
				break;
		}
		drawScore(g, 70, 100, displayScore);
	}

	// 分配车辆
	
	void assignCars() 
	{
		// 各车位相连的道路编号
		
		byte[][] slotRoads =
		{
			{0, 1, 2, 3, 4}, {5, 6, 7, 8, 0}, {9, 10, 11, 1, 5},
			{12, 13, 2, 6, 9}, {14, 3, 7, 10, 12}, {4, 8, 11, 13, 14}
		};

		// 道路另一端的车位
		
		byte[][] roadEnds =
		{
			{1, 2, 3, 4, 5}, {2, 3, 4, 5, 0}, {3, 4, 5, 0, 1},
			{4, 5, 0, 1, 2}, {5, 0, 1, 2, 3}, {0, 1, 2, 3, 4}
		};

		// For each of the five roads touching the empty slot, if any lane contains that road, the
		// car at its far end gets a target facing toward the empty slot, and drawGame then turns
		// it one step per paint. slotRoads lists each slot's roads and roadEnds the slot at the
		// far end; for example, slot 3's road 12 leads to slot 4.
		for (int i = 0; i < slotRoads[emptySlot].length; i++) 
		{
			int found = 0;
			
			for (byte lane = 0; lane < laneCount; lane++) 
			{
				for (byte slot = 0; slot < laneRoads[lane].length; slot++) 
				{
					if (laneRoads[lane][slot] == 99) 
					{
						slot = 20;
					} 
					else 
					{
						if (slotRoads[emptySlot][i] == laneRoads[lane][slot]) 
						{
							for (int c = 0; c < carState.length; c++) 
							{
								// Cars are matched by current slot, and at most one car stands in
								// a slot.
								if (carState[c][0] == roadEnds[emptySlot][i]) 
								{
									carState[c][5] = facingToward((byte) carState[c][0], emptySlot);
									c = carState.length;
								}
							}
							slot = 20;
							found = 1;
						}
					}
				}
				
				if (found != 0) 
				{
					lane = laneCount;
				}
			}
		}
	}

	/**
	 * Looks up the car cell that points from carSlot toward emptySlot, with rows for the empty
	 * slot and columns for the car's slot. An empty slot 3 and a car at slot 0 give cell 3. The
	 * parameter emptySlot hides the field of the same name.
	 */
	byte facingToward(byte carSlot, byte emptySlot)
	{
		byte[][] facingFrames =
		{
			{0, 7, 8, 9, 10, 11}, {1, 0, 9, 10, 11, 0},
			{2, 3, 0, 11, 0, 1}, {3, 4, 5, 0, 1, 2},
			{4, 5, 6, 7, 0, 3}, {5, 6, 7, 8, 9, 10}
		};

		return facingFrames[emptySlot][carSlot];
	}

	/**
	 * Always turns by +1 and wraps from 11 to 0, returning 99 when the facing is already reached.
	 * Going from 10 to 1 takes three paints: 11, 0, 1.
	 */
	byte nextStep(short currentFacing, short targetFacing) 
	{
		byte nextFacing = 99;
		int lastFacing = 11;

		if (currentFacing == targetFacing) 
		{
			nextFacing = 99;
		} 
		else 
		{
			nextFacing = ((currentFacing < lastFacing) ? (byte)(currentFacing + 1) : 0);
		}
		return nextFacing;
	}

	/**
	 * True while drawGame is stepping a car toward the empty slot.
	 */
	boolean moving = false;
	/**
	 * [0] and [1] are the per-paint x and y steps, and [2] is the number of paints left.
	 */
	int[] moveDelta = new int[3];

	/**
	 * Recovers the source and target slots by matching the coordinates against slotPositions, then
	 * returns the fixed step for that pair. Going from 0 to 3 is 26 px down for 4 paints, 104 of
	 * the 130 px between them; the snap in drawGame covers the rest. Pairs without a case return
	 * all zeros.
	 */
	int[] getMoveDelta(int x1, int y1, int x2, int y2)
	{
		byte source = 0;
		byte target = 0;
		int[] delta =
		{
			0, 0, 0
		};
		byte i;

		for (i = 0; i < 6; i++) 
		{
			if (x1 == slotPositions[2 * i] && y1 == slotPositions[(2 * i) + 1]) 
			{
				source = i;
			}

			if (x2 == slotPositions[2 * i] && y2 == slotPositions[(2 * i) + 1]) 
			{
				target = i;
			}
		}

		switch (source) 
		{
			case 0:

				switch (target) 
				{
					case 1:

						delta[0] = 19;
						delta[1] = 12;
						delta[2] = 2;
						break;

					case 2:

						delta[0] = 14;
						delta[1] = 24;
						delta[2] = 3;
						break;

					case 3:

						delta[0] = 0;
						delta[1] = 26;
						delta[2] = 4;
						break;

					case 4:

						delta[0] = -14;
						delta[1] = 24;
						delta[2] = 3;
						break;

					case 5:

						delta[0] = -19;
						delta[1] = 11;
						delta[2] = 2;
						break;
				}
				break;

			case 1:

				switch (target) 
				{
					case 0:

						delta[0] = -19;
						delta[1] = -11;
						delta[2] = 2;
						break;

					case 2:

						delta[0] = 0;
						delta[1] = 21;
						delta[2] = 2;
						break;

					case 3:

						delta[0] = -14;
						delta[1] = 24;
						delta[2] = 3;
						break;

					case 4:

						delta[0] = -28;
						delta[1] = 16;
						delta[2] = 3;
						break;

					case 5:

						delta[0] = -28;
						delta[1] = 0;
						delta[2] = 3;
						break;
				}
				break;

			case 2:

				switch (target) 
				{
					case 0:

						delta[0] = -14;
						delta[1] = -24;
						delta[2] = 3;
						break;

					case 1:

						delta[0] = 0;
						delta[1] = -21;
						delta[2] = 2;
						break;

					case 3:

						delta[0] = -19;
						delta[1] = 11;
						delta[2] = 2;
						break;

					case 4:

						delta[0] = -28;
						delta[1] = 0;
						delta[2] = 3;
						break;

					case 5:

						delta[0] = -28;
						delta[1] = -16;
						delta[2] = 3;
						break;
				}
				break;

			case 3:

				switch (target) 
				{
					case 0:

						delta[0] = 0;
						delta[1] = -26;
						delta[2] = 4;
						break;

					case 1:

						delta[0] = 14;
						delta[1] = -24;
						delta[2] = 3;
						break;

					case 2:

						delta[0] = 19;
						delta[1] = -11;
						delta[2] = 2;
						break;

					case 4:

						delta[0] = -19;
						delta[1] = -11;
						delta[2] = 2;
						break;

					case 5:

						delta[0] = -14;
						delta[1] = -24;
						delta[2] = 3;
						break;
				}
				break;

			case 4:

				switch (target) 
				{
					case 0:

						delta[0] = 14;
						delta[1] = -24;
						delta[2] = 3;
						break;

					case 1:

						delta[0] = 28;
						delta[1] = -16;
						delta[2] = 3;
						break;

					case 2:

						delta[0] = 28;
						delta[1] = 0;
						delta[2] = 3;
						break;

					case 3:

						delta[0] = 19;
						delta[1] = 13;
						delta[2] = 2;
						break;

					case 5:
					
						delta[0] = 0;
						delta[1] = -16;
						delta[2] = 3;
						break;
				}
				break;

			case 5:

				switch (target) 
				{
					case 0:

						delta[0] = 19;
						delta[1] = -12;
						delta[2] = 2;
						break;

					case 1:

						delta[0] = 28;
						delta[1] = 0;
						delta[2] = 3;
						break;

					case 2:

						delta[0] = 28;
						delta[1] = 17;
						delta[2] = 3;
						break;

					case 3:

						delta[0] = 14;
						delta[1] = 24;
						delta[2] = 3;
						break;

					case 4:

						delta[0] = 0;
						delta[1] = 16;
						delta[2] = 3;
						break;
				}
				break;
		}
		return delta;
	}

	// 验证停车
	
	void tryMove() 
	{
		// Moves the car under the cursor into the empty slot when some lane holds the road joining
		// the two slots. With the encoding below, slots 0 and 3 give 3, which is road 2, and slots
		// 1 and 4 give 14, which is road 7.
		int moved = 0;
		byte pairIndex = 0;
		// Slot pairs as smaller * 10 + larger. The index of a pair here is the road number stored
		// in laneRoads, so the pair 3 and 4 (34) is road 12.
		byte[] validMoves =
		{
			1, 2, 3, 4, 5, 12, 13, 14, 15, 23, 24, 25, 34, 35, 45
		};
		byte checkMove;
		// slotTaken[emptySlot] is 1 only while a move is under way, so this rejects a second
		// press.
		if (slotTaken[emptySlot] == 0) 
		{
			if(cursorSlot < emptySlot) 
			{
				checkMove = (byte)((cursorSlot * 10) + emptySlot);
			}
			else if(cursorSlot > emptySlot) 
			{
				checkMove = (byte)((emptySlot * 10) + cursorSlot);
			}
			else 
			{
				return;
			}

			for (byte i = 0; i < validMoves.length; i++) 
			{
				if (validMoves[i] == checkMove) 
				{
					pairIndex = i;
					i = (byte) validMoves.length;
				}
			}

			for (int lane = 0; lane < laneCount; lane++) 
			{
				for (int slot = 0; slot < laneRoads[lane].length; slot++) 
				{
					if (laneRoads[lane][slot] == 99) 
					{
						slot = 20;
					} 
					else 
					{
						if (pairIndex == laneRoads[lane][slot]) 
						{
							// idle stays false until finishTurn, which locks cursorSlot; drawGame
							// reads it when the car arrives.
							idle = false;
							slotTaken[emptySlot] = 1;
							turn = (byte)(lane + 1);
							moved = 1;
							slot = 20;
							moveDelta = getMoveDelta(slotPositions[2 * cursorSlot], slotPositions[2 * cursorSlot + 1], slotPositions[2 * emptySlot], slotPositions[2 * emptySlot + 1]);
							
							for (byte c = 0; c < carState.length; c++) 
							{
								if (carState[c][0] == cursorSlot) 
								{
									movingCarIndex = c;
									c = (byte) carState.length;
								}
							}
						}
					}
				}
				
				if (moved != 0) 
				{
					moving = true;
					// The move sound restarts on every successful move.
					startMusic();
					lane = laneCount;
				}
			}
		}
	}

    /**
     * False while state is being changed (a screen switch, a car move or a panel slide).
     * keyPressed acts only when it is true.
     */
    boolean idle = true;
    /**
     * True once the main menu opens and false once the game menu opens. It decides where help
     * returns to.
     */
    boolean inMenu = true;


	public void loadLevel(int levelIndex) 
	{
		// Rebuilds the board for levelIndex. score is left as it was, and every level starts with
		// the cursor at slot 0 and slot 3 empty.
		idle = false;
		steps = 0;
		displayScore = score;
		cursorSlot = 0;
		emptySlot = 3;
		int slotStart = 2;
		// A levelData row holds the lane count, the roads per lane, one entry per road as lane *
		// 15 + road, and then the five car types. The first row, length 16, has 9 road entries: 0,
		// 2, 4, 5, 9, 12, 14 in lane 0, 22 (road 7) in lane 1, 41 (road 11) in lane 2, followed by
		// cars 2, 4, 1, 5 and 0.
		int unitsStart = levelData[levelIndex].length - (slotStart + 5);
		laneCount = levelData[levelIndex][0];
		byte unitsPerLane = levelData[levelIndex][1];
		laneRoads = new byte[laneCount][unitsPerLane];
		int lane = 0;
		int unit = 0;
		int carOffset = 2;

		for (int i = 0; i < laneCount; i++) 
		{
			for (int c = 0; c < unitsPerLane; c++) 
			{
				laneRoads[i][c] = 99;
			}
		}

		for (int i = 0; i < unitsStart; i++)
		{
			// A change in value / 15 starts the next lane, so entries must be grouped by lane in
			// ascending order with no lane skipped.
			if (lane != levelData[levelIndex][i + slotStart] / 15) 
			{
				lane++;
				unit = 0;
			}
			laneRoads[lane][unit] = (byte) (levelData[levelIndex][i + slotStart] % 15);
			unit++;
			// Ends as 2 plus the number of road entries, which is the index of the first car type.
			carOffset++;
		}

		for (int i = carOffset; i < levelData[levelIndex].length; i++) 
		{
			carState[i - carOffset][1] = levelData[levelIndex][i];
			
			// The first three cars take slots 0-2 and the last two slots 4 and 5, leaving slot 3
			// empty.
			if ((i - carOffset) < 3) 
			{
				carState[i - carOffset][0] = (short) (i - carOffset);
				carState[i - carOffset][2] = slotPositions[2 * (i - carOffset)];
				carState[i - carOffset][3] = slotPositions[2 * (i - carOffset) + 1];
			} 
			else 
			{
				carState[i - carOffset][0] = (short) (i - carOffset + 1);
				carState[i - carOffset][2] = slotPositions[2 * (i - carOffset + 1)];
				carState[i - carOffset][3] = slotPositions[2 * (i - carOffset + 1) + 1];
			}
			// The random facing is also the target, so no car turns until assignCars runs.
			carState[i - carOffset][4] = (short) randomInRange(0, 11);
			carState[i - carOffset][5] = carState[i - carOffset][4];
		}
		
		for (int i = 0; i < slotTaken.length; i++) 
		{
			if (i == 3) 
			{
				slotTaken[i] = 0;
			} 
			else 
			{
				slotTaken[i] = 1;
			}
		}
		// turn 1 draws the cars just after lane 0 until the first move sets it.
		turn = 1;		
		needsReload = true;
		for (int i = 0; i < carHighlight.length; i++) 
		{
			carHighlight[i] = false;
		}
		idle = true;
	}
    // 记录分数排名
    
	void updateRanking() 
	{
		// Inserts score before the first entry it beats and drops the fifth; a tie does not
		// displace an entry. {90, 70, 50, 30, 10} with 60 becomes {90, 70, 60, 50, 30}. All five
		// records are written back either way.
		for (int i = 0; i < 5; i++) 
		{
			if (score > topScores[i]) 
			{
				for (int j = 4; j > i; j--) 
				{
					topScores[j] = topScores[j - 1];
				}

				topScores[i] = score;
				i = 5;
			}
		}

		for (int i = 0; i < 5; i++) 
		{
			saveInt(2 + i, topScores[i]);
		}
	}

	/**
	 * nFrameType picks the softkey cell. nPosType 0 puts it in the bottom-left corner and 1 in the
	 * bottom-right; any other value draws nothing.
	 */
	void drawSoftKey(Graphics g, int nFrameType, int nPosType) 
	{
		switch (nPosType) 
		{
			case 0:

				drawSprite(g, softKeyImage, 0, SCREEN_HEIGHT - softKeyImage.cellHeight, nFrameType, (Graphics.LEFT | Graphics.TOP));
				break;
			case 1:
				drawSprite(g, softKeyImage, SCREEN_WIDTH - softKeyImage.cellWidth, SCREEN_HEIGHT - softKeyImage.cellHeight, nFrameType, (Graphics.LEFT | Graphics.TOP));
				break;
		}
	}

	/**
	 * Includes both ends: randomInRange(0, 11) returns start + n % 12 for some n.
	 */
	int randomInRange(int start, int stop) 
	{
		if (start == stop) 
		{
			return start;
		}
		return start + Math.abs(random.nextInt()) % (Math.abs(stop - start) + 1);
	}

	/**
	 * Writes one integer and flushes at once. Record indexes are 0 for sound, 1 for levelCount,
	 * 2-6 for the rankings and 7 + level for the per-level totals.
	 */
	void saveInt(int index, int value) 
	{
		RecordStorage save = new RecordStorage();
		save.setValue(index, value);
		save.flush();
		save = null;
		System.gc();
	}

	/**
	 * Each call builds a new RecordStorage and takes values[index] from it.
	 */
	int loadInt(int index) 
	{
		int nValue = new RecordStorage().values[index];
		System.gc();
		return nValue;
	}
	
	/**
	 * run keeps looping only while this field names the running thread.
	 */
	Thread gameThread;
	boolean soundOn;		// 声音状态
	// 场景: 10 标志, 20 主菜单, 22 选关, 23 声音设置, 24 帮助列表, 25 帮助内容,
	// 26 排行榜, 27 成员, 29 过关, 30 游戏, 41 游戏菜单, 50 胜利, 60 失败
	private byte screen;
	
	/**
	 * Lets the loop in run request repaints again after the canvas is shown.
	 */
	public void showNotify() 
	{
		paused = false;
	}
	
	/**
	 * Stops the loop in run from requesting repaints while the canvas is hidden.
	 */
	public void hideNotify() 
	{
		paused = true;
	}
	
	/**
	 * Prepares the MIDI player and then, while not paused, requests a repaint and sleeps out the
	 * rest of frameDelay. repaint only queues a paint, so the timing covers the request, not the
	 * drawing.
	 */
	public void run() 
	{
		playMusic(0);
		
		while (gameThread == Thread.currentThread()) 
		{
			while (!paused) 
			{
				long start = System.currentTimeMillis();
				repaint();
				long end = System.currentTimeMillis();

				if (end - start < frameDelay) 
				{
					try 
					{
						Thread.sleep(frameDelay - (end - start));	
					} 
					catch (Exception e) 
					{
					}
				}
			}
		}
	}
	
	// 加载音效
	
	void playMusic(int number)
	{
		// Replaces any previous player and stream with one for /sounds/<number>.mid, realised and
		// set to play once. Media and I/O errors are ignored.
		String fileName = String.valueOf(String.valueOf(new StringBuffer("/sounds/").append(number).append(".mid")));

		try 
		{
			if (player != null) 
			{
				player.stop();
			}
			
			if (musicStream != null) 
			{
				musicStream.close();
			}
			musicStream = getClass().getResourceAsStream(fileName);
			player = Manager.createPlayer(musicStream, "audio/midi");
			player.realize();
			player.setLoopCount(1);
		} 
		catch (MediaException me) 
		{
		} 
		catch (IOException ie) 
		{
		}
	}
	
	void startMusic() 
	{
		if (!soundOn) 
		{
			return;
		}
		// Stops the sound first so each move restarts it from the top. A player closed at the end
		// of its sound is made again first, since a closed player cannot be stopped. With no
		// player (the phone could not make one) the move plays nothing.
		if (player != null && player.getState() == Player.CLOSED) 
		{
			player = null;
			playMusic(0);
		}
		stopMusic();
		
		try 
		{
			if (player != null) 
			{
				player.start();
			}
		} 
		catch (MediaException me) 
		{			
		}
	}
	
	/**
	 * Errors from stop are ignored. With no player this does nothing.
	 */
	void stopMusic() 
	{
		if (player != null) 
		{
			try
			{
				player.stop();
			} 
			catch (MediaException me)
			{
			}
		}
	}
	
	/**
	 * If the sprite is not loaded yet, it is skipped rather than failing the paint.
	 */
	void drawSprite(Graphics g, Sprite sprite, int x, int y, int frame, int anchor) 
	{
		if (sprite != null) 
		{
			sprite.drawAnchoredCell(g, x, y, frame, anchor);
		}
	}
	
	/**
	 * Draws the whole sprite rather than a cell, with the same null check.
	 */
	void drawSprite(Graphics g, Sprite sprite, int x, int y, int anchor) 
	{
		if (sprite != null) 
		{
			sprite.drawAt(g, x, y, anchor);
		}
	}
	
	// 按姿势表绘制光标动画
	
	protected void drawPieces(Graphics g, byte[][] resources, byte[][][] entityData, Sprite[] images, int baseX, int baseY, int entityIndex, int frameIndex) 
    {
        // Draws frame frameIndex % (frame count) of entityData[entityIndex]. Each part is a triple
        // of resource row and x,y offset from (baseX, baseY). A negative frameIndex only resets
        // the clip to the full screen.
        if (frameIndex < 0)
        {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            return;
        }
		
        byte numberOfEntities = (byte) entityData.length;
        byte numberOfFrames = (byte) entityData[entityIndex].length;
        
		if (entityIndex < 0 || entityIndex >= numberOfEntities) 
		{
            return;
        }
        
		byte finalFrameIndex = (byte) (frameIndex % numberOfFrames);
        byte numberOfParts = (byte) (entityData[entityIndex][finalFrameIndex].length / 3);
        
		for (byte j = 0; j < numberOfParts; j++) 
		{
            // Row length picks the draw call: five values clip a rectangle from the image, and six
            // also pass column 5 to drawRotated.
            if (resources[entityData[entityIndex][finalFrameIndex][j * 3]].length == 5) 
			{
                images[resources[entityData[entityIndex][finalFrameIndex][j * 3]][0]].drawAnchoredClip(g, baseX + entityData[entityIndex][finalFrameIndex][j * 3 + 1], baseY + entityData[entityIndex][finalFrameIndex][j * 3 + 2], resources[entityData[entityIndex][finalFrameIndex][j * 3]][1], resources[entityData[entityIndex][finalFrameIndex][j * 3]][2], resources[entityData[entityIndex][finalFrameIndex][j * 3]][3], resources[entityData[entityIndex][finalFrameIndex][j * 3]][4], Graphics.HCENTER | Graphics.VCENTER);
            } 
			else if (resources[entityData[entityIndex][finalFrameIndex][j * 3]].length == 6) 
			{
                images[resources[entityData[entityIndex][finalFrameIndex][j * 3]][0]].drawRotated(g, baseX + entityData[entityIndex][finalFrameIndex][j * 3 + 1], baseY + entityData[entityIndex][finalFrameIndex][j * 3 + 2], resources[entityData[entityIndex][finalFrameIndex][j * 3]][1], resources[entityData[entityIndex][finalFrameIndex][j * 3]][2], resources[entityData[entityIndex][finalFrameIndex][j * 3]][3], resources[entityData[entityIndex][finalFrameIndex][j * 3]][4], resources[entityData[entityIndex][finalFrameIndex][j * 3]][5], Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
}
