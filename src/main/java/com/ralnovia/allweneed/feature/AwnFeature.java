/*
 * Contract for registry features: an id, a config key (by default method_12832 of the id), a
 * registerCommon step, and JSON parse and serialize.
 */
package com.ralnovia.allweneed.feature;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.class_2960;

public interface AwnFeature {

  class_2960 id();

  default String configKey() {
    return id().method_12832();
  }

  void registerCommon();

  JsonObject defaultConfig();

  Object parse(JsonObject node) throws JsonParseException;

  JsonObject serialize(Object parsedValue);
}
