/*
 * Builds the YACL configuration screen from a working copy of the server config held on the
 * client. A core category with the permission edit level and a reload button comes first, followed
 * by one category per client feature entrypoint, all bound to the same working object. When the
 * player may edit, saving sends that object's JSON to the server; otherwise the options are
 * unavailable and saving sends nothing.
 */
package com.ralnovia.allweneed.client;

import com.ralnovia.allweneed.client.feature.ClientFeatureRegistry;
import com.ralnovia.allweneed.config.ServerConfig;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class AwnConfigScreen {
    private AwnConfigScreen() {}

    public static class_437 create(class_437 parent) {
        // Edits go to this object rather than to ClientConfigState's stored config; with no config
        // held it starts from ServerConfig.defaults().
        ServerConfig working = ClientConfigState.copy();
        boolean editable = ClientConfigState.canEdit();

        // The field accepts 2 to 4; the first binding argument is the value captured now, while
        // the getter and setter read and write working directly.
        Option<Integer> editLevel = Option.<Integer>createBuilder()
                .name(class_2561.method_43471("screen.all_we_need.permissions.edit_level"))
                .description(OptionDescription.of(class_2561.method_43471("screen.all_we_need.permissions.edit_level.description")))
                .controller(option -> IntegerFieldControllerBuilder.create(option).range(2, 4))
                .binding(working.permissions.editLevel, () -> working.permissions.editLevel, value -> working.permissions.editLevel = value)
                .available(editable)
                .build();

        ButtonOption reload = ButtonOption.createBuilder()
                .name(class_2561.method_43471("screen.all_we_need.reload"))
                .text(class_2561.method_43471("screen.all_we_need.reload.button"))
                .description(OptionDescription.of(class_2561.method_43471("screen.all_we_need.reload.description")))
                .action(screen -> {
                    // The screen's method_25419 is called only if the reload request could be
                    // sent; otherwise the screen stays as it is.
                    if (ClientNetworking.reloadConfig()) {
                        screen.method_25419();
                    }
                })
                .available(editable)
                .build();

        ConfigCategory coreCategory = ConfigCategory.createBuilder()
                .name(class_2561.method_43471("screen.all_we_need.category.core"))
                .tooltip(class_2561.method_43471(editable ? "screen.all_we_need.tooltip.editable" : "screen.all_we_need.tooltip.read_only"))
                .option(editLevel)
                .option(reload)
                .build();

        List<ConfigCategory> categories = new ArrayList<>();
        categories.add(coreCategory);
        // Core stays first, and feature categories follow in the order the loader returns them.
        categories.addAll(ClientFeatureRegistry.createCategories(working, editable));

        return YetAnotherConfigLib.createBuilder()
                .title(class_2561.method_43471("screen.all_we_need.title"))
                .categories(categories)
                .save(() -> {
                    // Read-only screens still run this callback, so this check is what keeps them
                    // from sending JSON.
                    if (editable) {
                        ClientNetworking.saveConfig(working.toJson());
                    }
                })
                .build()
                .generateScreen(parent);
    }
}
