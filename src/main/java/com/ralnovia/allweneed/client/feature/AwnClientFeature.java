/*
 * Contract for a client feature module: an id and a YACL category that edits the shared working
 * config, given the editable flag.
 */
package com.ralnovia.allweneed.client.feature;

import com.ralnovia.allweneed.config.ServerConfig;

import dev.isxander.yacl3.api.ConfigCategory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public interface AwnClientFeature {
    class_2960 id();
    ConfigCategory createCategory(ServerConfig workingConfig, boolean editable);
}
