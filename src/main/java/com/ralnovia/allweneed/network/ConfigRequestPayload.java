/*
 * Client-to-server packet, with the id config_request, that asks the server to send a fresh
 * ConfigSyncPayload to the player who sent it; its boolean is never read by the server.
 */
package com.ralnovia.allweneed.network;

import com.ralnovia.allweneed.AllWeNeed;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigRequestPayload(boolean requested) implements class_8710 {
	public static final class_2960 ID = AllWeNeed.id("config_request");
	public static final class_8710.class_9154<ConfigRequestPayload> TYPE = new class_8710.class_9154<>(ID);
	public static final class_9139<class_9129, ConfigRequestPayload> CODEC = class_9139.method_56434(
			class_9135.field_48547,
			ConfigRequestPayload::requested,
			ConfigRequestPayload::new
	);

	/**
	 * Returns the shared TYPE, which links this record to the id and codec registered for it.
	 */
	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
