/*
 * Keeps the process-wide list of configuration features and moves each feature's settings between
 * a ServerConfig's raw features JSON and its parsed-object map. initialize or initializeForTesting
 * must run before bind and writeBack, because with the initial empty list those two only make sure
 * that features is non-null.
 */
package com.ralnovia.allweneed.feature;

import com.ralnovia.allweneed.config.ServerConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class FeatureRegistry {
  /**
   * Immutable after each assignment; it is replaced as a whole, never changed in place.
   */
  private static List<AwnFeature> features = List.of();

  private FeatureRegistry() {}

  public static void initialize() {
    // Features come from Fabric entrypoints under all_we_need:feature, in the order the loader
    // returns them, and each one runs registerCommon once per call.
    features = List.copyOf(
      FabricLoader.getInstance().getEntrypoints("all_we_need:feature", AwnFeature.class)
    );
    for (var feature : features) feature.registerCommon();
  }

  /** Replaces the feature list without querying FabricLoader or registering events. */
  public static void initializeForTesting(List<AwnFeature> testFeatures) {
    features = List.copyOf(testFeatures);
  }

  public static List<AwnFeature> features() {
    return features;
  }

  public static void bind(ServerConfig config) {
    if (config.features == null) config.features = new JsonObject();
    for (var feature : features) {
      var key = feature.configKey();
      // A missing or null node gets the feature's default JSON, while a non-object node such as a
      // string aborts the whole bind.
      if (!config.features.has(key) || config.features.get(key).isJsonNull()) {
        config.features.add(key, feature.defaultConfig());
      } else if (!config.features.get(key).isJsonObject()) {
        throw new JsonParseException("features." + key + " must be an object");
      }
      var node = config.features.getAsJsonObject(key);
      var parsed = feature.parse(node);
      config.setParsed(key, parsed);
      // The node is replaced by the serialized parsed value, so the stored JSON becomes whatever
      // the feature writes; a missing flight node, for example, ends up as defaultConfig parsed
      // and serialized again.
      config.features.add(key, feature.serialize(parsed));
    }
  }

  public static void writeBack(ServerConfig config) {
    if (config.features == null) config.features = new JsonObject();
    for (var feature : features) {
      var parsed = config.getParsed(feature.configKey());
      // A feature with no parsed value keeps its current JSON node.
      if (parsed != null) config.features.add(feature.configKey(), feature.serialize(parsed));
    }
  }
}
