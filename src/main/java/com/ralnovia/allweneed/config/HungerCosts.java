package com.ralnovia.allweneed.config;

/**
 * Deterministic saturation/hunger distribution for truncated Minecraft food values. Saturation is
 * consumed first, then whole food points are lowered; any fraction that cannot be taken is reported
 * as leftover.
 */
public final class HungerCosts {
	private HungerCosts() {
	}

	public static float available(int foodLevel, float saturation) {
		return Math.max(0, foodLevel) + Math.max(0f, saturation);
	}

	public static Result consume(int foodLevel, float saturation, float amount) {
		// A non-positive amount changes nothing except clamping negative saturation to zero.
		if (amount <= 0f) {
			return new Result(foodLevel, Math.max(0f, saturation), 0f);
		}

		float remaining = amount;
		float currentSaturation = Math.max(0f, saturation);
		float saturationUsed = Math.min(currentSaturation, remaining);
		currentSaturation -= saturationUsed;
		remaining -= saturationUsed;

		int currentFood = Math.max(0, foodLevel);
		// The 1e-6 tolerance lets a float result like 2.9999999 still remove 3 points. With amount
		// 3.5 and no saturation, 3 points are removed and 0.5 is left over.
		int foodToRemove = (int) Math.floor(remaining + 1.0E-6f);
		foodToRemove = Math.min(currentFood, foodToRemove);
		currentFood -= foodToRemove;
		remaining -= foodToRemove;

		return new Result(currentFood, currentSaturation, Math.max(0f, remaining));
	}

	public record Result(int foodLevel, float saturation, float leftover) {
		public boolean fullyConsumed() {
			return leftover <= 1.0E-6f;
		}
	}
}
