/*
 * Game-wide constants: game states, alignment and tile type codes, timing in motion ticks, the 800
 * by 480 drawing buffer, and a landmark map with paths between consecutive landmarks. Non-final
 * statics with derived values are computed once at class load. Changing a base value later does
 * not update the values derived from it.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Point;
import android.graphics.Rect;

public class AppConstants 
{
	public static enum GameState
	{
		IN_PROGRESS,
		GAME_OVER,
		LEVEL_CLEARED
	}

	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_CENTERED = 1;
	public static final int ALIGNMENT_RIGHT = 2;
	public static final int ALIGNMENT_TOP = 3;
	public static final int ALIGNMENT_BOTTOM = 4;
	public static final int ALIGNMENT_JUSTIFIED = 5;
	
	public static final int TILE_TYPE_NONE = 0;
	public static final int TILE_TYPE_WALL = 1;
	public static final int TILE_TYPE_FALL_NEAR = 2;
	public static final int TILE_TYPE_FALL_AWAY = 3;
	
	/**
	 * LANDMARK_POSITIONS has this many entries and LANDMARK_PATH_POSITIONS one fewer: one path per
	 * pair of consecutive landmarks.
	 */
	public static final int NB_LANDMARK = 34;
	public static final int NB_LANDMARK_PATH = NB_LANDMARK - 1;
	public static int MOTION_NB_FRAME_PER_SECOND = 16;
	/**
	 * In ticks: half of 16 is 8 here, and the transition below is 16 * 4 = 64 ticks.
	 */
	public static int MOTION_NB_FRAME_PER_BLINKING = AppConstants.MOTION_NB_FRAME_PER_SECOND / 2;
	public static int MOTION_BACKGROUND_ADVANCE = 2;
	public static int MOTION_TRANSITION_DURATION = AppConstants.MOTION_NB_FRAME_PER_SECOND * 4;

	public static int BUFFER_WIDTH = 800;
	public static int BUFFER_HEIGHT = 480;
	/**
	 * Used to skip drawing any rectangle that does not overlap the buffer.
	 */
	public static Rect BUFFER_SIZE = new Rect(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);

	/**
	 * Minimum distance derived from the buffer width: 800 / 20 = 40 pixels.
	 */
	public static int TOUCH_SCROLL_DETECTION_MINIMUM = AppConstants.BUFFER_WIDTH / 20;

	/**
	 * Coordinates reach past the 800 by 480 buffer, up to x 1454 and y 900.
	 */
	public static final Point[] LANDMARK_POSITIONS = {
		new Point(1420, 698),
		new Point(1256, 749),
		new Point(1012, 849),
		new Point(820, 900),
		new Point(600, 876),
		
		new Point(189, 726),
		new Point(342, 688),
		new Point(569, 579),
		new Point(460, 529),
		new Point(555, 505),
		new Point(709, 556),
		
		new Point(888, 568),
		new Point(973, 435),
		new Point(1096, 518),
		new Point(1161, 417),
		new Point(1454, 222),
		
		new Point(1243, 227),
		new Point(1227, 146),
		new Point(1096, 131),
		new Point(961, 160),
		new Point(811, 126),
		
		new Point(686, 169),
		new Point(585, 206),
		new Point(475, 342),
		new Point(478, 151),
		new Point(337, 230),
		
		new Point(228, 266),
		new Point(183, 360),
		new Point(124, 430),
		new Point(242, 510),
		new Point(449, 582),
		
		new Point(717, 679),
		new Point(830, 660),
		new Point(994, 621)
	};

	/**
	 * Entry i holds three points running from near landmark i to near landmark i+1. For example,
	 * entry 0 goes from (1398, 699) through (1316, 660) to (1273, 742), between landmarks (1420,
	 * 698) and (1256, 749).
	 */
	public static final Point[][] LANDMARK_PATH_POSITIONS = {
		{
			new Point(1398, 699),
			new Point(1316, 660),
			new Point(1273, 742)
		},
		{
			new Point(1246, 766),
			new Point(1166, 826),
			new Point(1033, 848)
		},
		{
			new Point(991, 851),
			new Point(919, 909),
			new Point(842, 900)
		},
		{
			new Point(801, 893),
			new Point(760, 853),
			new Point(622, 875)
		},
		{
			new Point(582, 866),
			new Point(442, 770),
			new Point(211, 732)
		},
		
		{
			new Point(219, 720),
			new Point(272, 696),
			new Point(321, 689)
		},
		{
			new Point(359, 696),
			new Point(481, 678),
			new Point(562, 594)
		},
		{
			new Point(547, 575),
			new Point(505, 569),
			new Point(478, 540)
		},
		{
			new Point(479, 518),
			new Point(516, 501),
			new Point(547, 504)
		},
		{
			new Point(585, 504),
			new Point(656, 509),
			new Point(698, 541)
		},		
		{
			new Point(726, 569),
			new Point(804, 592),
			new Point(874, 576)
		},

		{
			new Point(909, 554),
			new Point(948, 530),
			new Point(946, 492)
		},
		{
			new Point(960, 469),
			new Point(1017, 518),
			new Point(1078, 522)
		},
		{
			new Point(1089, 498),
			new Point(1080, 444),
			new Point(1147, 426)
		},				
		{
			new Point(1177, 406),
			new Point(1299, 322),
			new Point(1461, 238)
		},
		
		{
			new Point(1432, 228),
			new Point(1350, 252),
			new Point(1267, 236)
		},
		{
			new Point(1273, 210),
			new Point(1347, 173),
			new Point(1238, 164)
		},
		{
			new Point(1208, 151),
			new Point(1167, 127),
			new Point(1116, 125)
		},
		{
			new Point(1079, 141),
			new Point(1037, 161),
			new Point(980, 164)
		},
		{
			new Point(940, 157),
			new Point(893, 138),
			new Point(829, 131)
		},

		{
			new Point(797, 114),
			new Point(730, 84),
			new Point(700, 159)
		},
		{
			new Point(671, 179),
			new Point(633, 181),
			new Point(600, 198)
		},
		{
			new Point(567, 213),
			new Point(555, 270),
			new Point(489, 329)
		},
		{
			new Point(466, 320),
			new Point(505, 242),
			new Point(489, 171)
		},
		{
			new Point(465, 171),
			new Point(438, 265),
			new Point(362, 230)
		},
		
		{
			new Point(318, 212),
			new Point(301, 263),
			new Point(246, 261)
		},
		{
			new Point(223, 285),
			new Point(278, 345),
			new Point(195, 348)
		},
		{
			new Point(186, 377),
			new Point(232, 424),
			new Point(140, 421)
		},
		{
			new Point(140, 445),
			new Point(204, 459),
			new Point(230, 502)
		},
		{
			new Point(257, 513),
			new Point(316, 494),
			new Point(436, 572)
		},
		
		{
			new Point(466, 582),
			new Point(542, 653),
			new Point(698, 678)
		},
		{
			new Point(735, 679),
			new Point(776, 639),
			new Point(815, 659)
		},
		{
			new Point(848, 663),
			new Point(918, 659),
			new Point(980, 627)
		}
	};
}
