/*
 * Plugs flight settings into the feature registry: its key flight matches the key
 * ServerConfig.flight() reads, and FlightConfigParser does the parsing and serializing.
 */
package com.ralnovia.allweneed.feature;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.FlightConfig;
import com.ralnovia.allweneed.config.FlightConfigParser;
import com.ralnovia.allweneed.server.FlightController;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.class_2960;

public final class FlightFeature implements AwnFeature {

  @Override
  public class_2960 id() {
    return AllWeNeed.id("flight");
  }

  @Override
  public String configKey() {
    return "flight";
  }

  @Override
  public void registerCommon() {
    // Runs once for each FeatureRegistry.initialize call.
    FlightController.registerEvents();
  }

  @Override
  public JsonObject defaultConfig() {
    return FlightConfigParser.serialize(new FlightConfig());
  }

  @Override
  public Object parse(JsonObject node) throws JsonParseException {
    return FlightConfigParser.parse(node);
  }

  @Override
  public JsonObject serialize(Object parsedValue) {
    // Any value that is not a FlightConfig falls back to the default JSON instead of throwing,
    // unlike the packet limits feature.
    return parsedValue instanceof FlightConfig config
      ? FlightConfigParser.serialize(config)
      : defaultConfig();
  }
}
