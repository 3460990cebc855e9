/*
 * Holds the server configuration as a schema version, a permissions block and a raw features JSON
 * object, and converts it to and from pretty-printed JSON. Loading checks the root fields, then
 * FeatureRegistry.bind turns each registered feature's node into a parsed object kept in a side
 * map. Saving first calls FeatureRegistry.writeBack so that edits made to those parsed objects
 * reach the JSON. Typed getters such as flight() read the side map.
 */
package com.ralnovia.allweneed.config;

import com.ralnovia.allweneed.feature.FeatureRegistry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public final class ServerConfig {
  public static final int CURRENT_SCHEMA_VERSION = 1;
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  public int schemaVersion = CURRENT_SCHEMA_VERSION;
  public Permissions permissions;
  /**
   * Raw per-feature JSON keyed by config key; bind leaves any key that no registered feature
   * claims untouched, and toJson writes it back out as it is.
   */
  public JsonObject features;

  /**
   * Parsed feature objects with the same keys as features, created on first use by
   * parsedFeatures(); transient keeps Java and Gson serialization of this object from including
   * it.
   */
  private transient Map<String, Object> parsedFeatures;

  public ServerConfig() {
    this.permissions = new Permissions();
    this.features = new JsonObject();
  }

  public static ServerConfig defaults() {
    var config = new ServerConfig();
    FeatureRegistry.bind(config);
    return config;
  }

  public static ServerConfig fromJson(String json) throws JsonParseException {
    JsonElement element;
    // Any runtime failure of the parser is rewrapped, so callers only need to catch
    // JsonParseException.
    try {
      element = JsonParser.parseString(json);
    } catch (RuntimeException exception) {
      throw new JsonParseException("Configuration is not valid JSON", exception);
    }
    // A non-object root such as [] or 5 is rejected here.
    if (element == null || !element.isJsonObject()) {
      throw new JsonParseException("Configuration must be a JSON object");
    }
    var root = element.getAsJsonObject();
    var config = new ServerConfig();
    config.schemaVersion = readSchemaVersion(root);
    config.permissions = readPermissions(root);
    config.features = readFeatures(root);
    // bind runs last because it reads and rewrites the features object filled in just above; a
    // non-object feature node or a feature parse error comes out of this call as an exception.
    FeatureRegistry.bind(config);
    return config;
  }

  public String toJson() {
    // writeBack must come first so that changes made through flight() or setParsed are serialized
    // into features before features is put into the output; this call and the next line both
    // change this object.
    FeatureRegistry.writeBack(this);
    schemaVersion = CURRENT_SCHEMA_VERSION;
    var root = new JsonObject();
    root.addProperty("schemaVersion", schemaVersion);
    var permissionsNode = new JsonObject();
    // permissions.editLevel is the only permissions value written.
    permissionsNode.addProperty("editLevel", permissions.editLevel);
    root.add("permissions", permissionsNode);
    root.add("features", features == null ? new JsonObject() : features);
    return GSON.toJson(root);
  }

  public ServerConfig copy() {
    // Going through JSON gives the copy its own features tree and freshly parsed feature objects,
    // and it also re-validates, so an editLevel of 5 set directly in memory makes copy throw.
    return fromJson(toJson());
  }

  public FlightConfig flight() {
    // A missing or wrongly typed entry is replaced by a default FlightConfig stored in the map, so
    // the caller's later edits are kept, and writeBack serializes them when a feature with the key
    // flight is registered.
    var parsed = parsedFeatures().get("flight");
    if (parsed instanceof FlightConfig flight) return flight;
    var fallback = new FlightConfig();
    parsedFeatures().put("flight", fallback);
    return fallback;
  }

  public PacketLimitsConfig packetLimits() {
    // Same pattern as flight(), under the key packet_limits.
    var parsed = parsedFeatures().get("packet_limits");
    if (parsed instanceof PacketLimitsConfig config) return config;
    var fallback = new PacketLimitsConfig();
    parsedFeatures().put("packet_limits", fallback);
    return fallback;
  }

  public Object getParsed(String key) { return parsedFeatures().get(key); }

  public void setParsed(String key, Object value) { parsedFeatures().put(key, value); }

  private Map<String, Object> parsedFeatures() {
    if (parsedFeatures == null) parsedFeatures = new HashMap<>();
    return parsedFeatures;
  }

  private static int readSchemaVersion(JsonObject root) {
    // A missing or null version counts as current.
    if (!root.has("schemaVersion") || root.get("schemaVersion").isJsonNull()) {
      return CURRENT_SCHEMA_VERSION;
    }
    var element = root.get("schemaVersion");
    if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
      throw new JsonParseException("schemaVersion must be a number");
    }
    // Worked cases: 1.5 fails the rint test; 1e20 passes it, but the int cast saturates to
    // Integer.MAX_VALUE and is reported as newer; 0 passes every check.
    double value = element.getAsDouble();
    if (!Double.isFinite(value) || value != Math.rint(value)) {
      throw new JsonParseException("schemaVersion must be an integer");
    }
    int version = (int) value;
    if (version > CURRENT_SCHEMA_VERSION) {
      throw new JsonParseException("Configuration schema is newer than this AWN version");
    }
    if (version < 0) throw new JsonParseException("Invalid schemaVersion");
    // Each accepted version, 0 or 1, is stored as CURRENT_SCHEMA_VERSION rather than as the value
    // read.
    return CURRENT_SCHEMA_VERSION;
  }

  private static Permissions readPermissions(JsonObject root) {
    var permissions = new Permissions();
    if (!root.has("permissions") || root.get("permissions").isJsonNull()) return permissions;
    if (!root.get("permissions").isJsonObject()) {
      throw new JsonParseException("permissions must be an object");
    }
    var node = root.getAsJsonObject("permissions");
    // A missing or null editLevel keeps the default of 2.
    if (!node.has("editLevel") || node.get("editLevel").isJsonNull()) return permissions;
    var element = node.get("editLevel");
    if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
      throw new JsonParseException("permissions.editLevel must be a number");
    }
    double value = element.getAsDouble();
    if (!Double.isFinite(value) || value != Math.rint(value)) {
      throw new JsonParseException("permissions.editLevel must be an integer");
    }
    int editLevel = (int) value;
    // The accepted range is 2 to 4 inclusive; 3.0 becomes 3, while 2.5 has already been rejected
    // above.
    if (editLevel < 2 || editLevel > 4) {
      throw new JsonParseException("permissions.editLevel must be between 2 and 4");
    }
    permissions.editLevel = editLevel;
    return permissions;
  }

  private static JsonObject readFeatures(JsonObject root) {
    if (!root.has("features") || root.get("features").isJsonNull()) return new JsonObject();
    if (!root.get("features").isJsonObject()) {
      throw new JsonParseException("features must be an object");
    }
    // deepCopy gives the config its own tree, which bind later rewrites in place.
    return root.getAsJsonObject("features").deepCopy();
  }

  public static final class Permissions {
    /**
     * The default sits at the lower bound of the range that readPermissions accepts.
     */
    public int editLevel = 2;
  }
}
