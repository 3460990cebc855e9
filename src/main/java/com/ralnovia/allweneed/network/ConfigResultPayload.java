/*
 * Server-to-client packet carrying the outcome of a save or reload: the success flag and message
 * taken from a ConfigUpdateResult.
 */
package com.ralnovia.allweneed.network;

import com.ralnovia.allweneed.AllWeNeed;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigResultPayload(boolean success, String message) implements class_8710 {
	public static final class_2960 ID = AllWeNeed.id("config_result");
	public static final class_8710.class_9154<ConfigResultPayload> TYPE = new class_8710.class_9154<>(ID);
	/**
	 * The flag is listed before the message, so the encode and decode steps handle the two fields
	 * in that same order.
	 */
	public static final class_9139<class_9129, ConfigResultPayload> CODEC = class_9139.method_56435(
			class_9135.field_48547,
			ConfigResultPayload::success,
			class_9135.field_48554,
			ConfigResultPayload::message,
			ConfigResultPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
