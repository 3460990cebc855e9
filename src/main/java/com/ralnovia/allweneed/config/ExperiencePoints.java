package com.ralnovia.allweneed.config;

/**
 * Total experience points held at a level and progress toward the next level, by the game's level
 * curve.
 */
public final class ExperiencePoints {
	private ExperiencePoints() {
	}

	/**
	 * Points to reach the level plus the progress share of the points to the next one, rounded to
	 * the nearest whole point.
	 */
	public static int currentPoints(int level, float progress) {
		return (int) Math.round(pointsToReach(level) + progress * (double) pointsToNextLevel(level));
	}

	private static double pointsToReach(int level) {
		if (level <= 16) {
			return level * level + 6.0D * level;
		}
		if (level <= 31) {
			return 2.5D * level * level - 40.5D * level + 360.0D;
		}
		return 4.5D * level * level - 162.5D * level + 2220.0D;
	}

	private static int pointsToNextLevel(int level) {
		if (level <= 15) {
			return 2 * level + 7;
		}
		if (level <= 30) {
			return 5 * level - 38;
		}
		return 9 * level - 158;
	}
}
