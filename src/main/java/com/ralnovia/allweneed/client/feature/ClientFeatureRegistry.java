/*
 * Turns every all_we_need:client_feature entrypoint into a config category, passing each the same
 * working config and editable flag.
 */
package com.ralnovia.allweneed.client.feature;

import com.ralnovia.allweneed.config.ServerConfig;

import dev.isxander.yacl3.api.ConfigCategory;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ClientFeatureRegistry {
    private ClientFeatureRegistry() {}

    /**
     * Entrypoints are fetched again on every call, so each screen gets freshly built categories;
     * the result is the unmodifiable list from toList.
     */
    public static List<ConfigCategory> createCategories(ServerConfig workingConfig, boolean editable) {
        return FabricLoader.getInstance()
                .getEntrypoints("all_we_need:client_feature", AwnClientFeature.class)
                .stream()
                .map(feature -> feature.createCategory(workingConfig, editable))
                .toList();
    }
}
