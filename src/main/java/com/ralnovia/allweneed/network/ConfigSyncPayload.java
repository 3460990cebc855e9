/*
 * Server-to-client packet with the config as JSON and a per-player canEdit flag; it is sent on
 * join and when the client sends a ConfigRequestPayload.
 */
package com.ralnovia.allweneed.network;

import com.ralnovia.allweneed.AllWeNeed;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigSyncPayload(String json, boolean canEdit) implements class_8710 {
	public static final class_2960 ID = AllWeNeed.id("config_sync");
	public static final class_8710.class_9154<ConfigSyncPayload> TYPE = new class_8710.class_9154<>(ID);
	/**
	 * The JSON is listed before canEdit, so the encode and decode steps handle the two fields in
	 * that order.
	 */
	public static final class_9139<class_9129, ConfigSyncPayload> CODEC = class_9139.method_56435(
			class_9135.field_48554,
			ConfigSyncPayload::json,
			class_9135.field_48547,
			ConfigSyncPayload::canEdit,
			ConfigSyncPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
