/*
 * Client-to-server packet carrying the edited config as one JSON string; the server passes it to
 * updateFromJson only after the sender passes canEdit.
 */
package com.ralnovia.allweneed.network;

import com.ralnovia.allweneed.AllWeNeed;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigSavePayload(String json) implements class_8710 {
	public static final class_2960 ID = AllWeNeed.id("config_save");
	public static final class_8710.class_9154<ConfigSavePayload> TYPE = new class_8710.class_9154<>(ID);
	/**
	 * A single string component is encoded, so the whole config travels as one text value.
	 */
	public static final class_9139<class_9129, ConfigSavePayload> CODEC = class_9139.method_56434(
			class_9135.field_48554,
			ConfigSavePayload::json,
			ConfigSavePayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
