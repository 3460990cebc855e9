/*
 * Plugs packet limit settings into the feature registry under the key packet_limits, the same key
 * ServerConfig.packetLimits() uses. PacketLimitsConfigParser does the JSON work, and
 * PacketLimitController.registerEvents runs on initialize.
 */
package com.ralnovia.allweneed.feature;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.PacketLimitsConfigParser;
import com.ralnovia.allweneed.server.PacketLimitController;
import com.google.gson.JsonObject;

import net.minecraft.class_2960;

public final class PacketLimitsFeature implements AwnFeature {

  @Override
  public class_2960 id() {
    return AllWeNeed.id("packet_limits");
  }

  @Override
  public String configKey() {
    return "packet_limits";
  }

  @Override
  public void registerCommon() {
    PacketLimitController.registerEvents();
  }

  @Override
  public JsonObject defaultConfig() {
    return PacketLimitsConfigParser.serialize(new PacketLimitsConfig());
  }

  @Override
  public Object parse(JsonObject node) {
    return PacketLimitsConfigParser.parse(node);
  }

  @Override
  public JsonObject serialize(Object parsedValue) {
    // A wrongly typed parsed value throws here, and because writeBack calls this method,
    // ServerConfig.toJson throws too, for example after setParsed("packet_limits", "x").
    if (!(parsedValue instanceof PacketLimitsConfig config)) {
      throw new IllegalArgumentException("Expected PacketLimitsConfig for packet_limits feature");
    }
    return PacketLimitsConfigParser.serialize(config);
  }
}
