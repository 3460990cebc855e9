/*
 * Registers the all_we_need command tree with Brigadier whenever Fabric's command registration
 * event fires, with a reload subcommand and packet subcommands to get, set, reset and toggle
 * operator exemption. Read handlers report from the manager's current config. Every write takes a
 * copy of that config, edits the copy's packet limits and submits it as JSON through
 * ServerConfigManager.updateFromJson, so the manager decides whether the change is accepted. Each
 * handler first needs the manager and returns 0 with an error while it is missing. Reload and all
 * packet writes are gated by canConfigure, but packet get is not.
 */
package com.ralnovia.allweneed.command;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.ServerConfig;
import com.ralnovia.allweneed.server.ServerConfigManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class AwnCommands {
    private AwnCommands() {
    }

    /**
     * Defers building the tree to the registration callback; the registry access and environment
     * it receives are ignored.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("all_we_need")
                .then(class_2170.method_9247("reload")
                        .requires(AwnCommands::canConfigure)
                        .executes(context -> reload(context.getSource())))
                .then(packetCommands()));
    }

    /**
     * The rule argument is a free word, so an unknown id passes the parser and is only rejected
     * later by parseRule. The custom limit is bounded to 1..100000 by the parser, and the tighter
     * per-rule maximum is checked in setRule. Reset with no rule clears the whole packet section,
     * and reset with a rule restores only that rule.
     */
    private static LiteralArgumentBuilder<class_2168> packetCommands() {
        return class_2170.method_9247("packet")
                .then(class_2170.method_9247("get")
                        .executes(context -> getAll(context.getSource()))
                        .then(ruleArgument()
                                .executes(context -> getOne(context.getSource(), StringArgumentType.getString(context, "rule")))))
                .then(class_2170.method_9247("set")
                        .requires(AwnCommands::canConfigure)
                        .then(ruleArgument()
                                .then(class_2170.method_9247("default")
                                        .executes(context -> setRule(context.getSource(), StringArgumentType.getString(context, "rule"), PacketLimitMode.DEFAULT, null)))
                                .then(class_2170.method_9247("unlimited")
                                        .executes(context -> setRule(context.getSource(), StringArgumentType.getString(context, "rule"), PacketLimitMode.UNLIMITED, null)))
                                .then(class_2170.method_9247("custom")
                                        .then(class_2170.method_9244("limit", IntegerArgumentType.integer(1, 100000))
                                                .executes(context -> setRule(context.getSource(), StringArgumentType.getString(context, "rule"), PacketLimitMode.CUSTOM, IntegerArgumentType.getInteger(context, "limit")))))))
                .then(class_2170.method_9247("exempt_operators")
                        .requires(AwnCommands::canConfigure)
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(context -> setExemption(context.getSource(), BoolArgumentType.getBool(context, "enabled")))))
                .then(class_2170.method_9247("reset")
                        .requires(AwnCommands::canConfigure)
                        .executes(context -> resetAll(context.getSource()))
                        .then(ruleArgument()
                                .executes(context -> resetRule(context.getSource(), StringArgumentType.getString(context, "rule")))));
    }

    /**
     * Suggests every PacketLimitRule id as a completion. Because the type is a single unquoted
     * word, an id containing spaces could not be typed.
     */
    private static RequiredArgumentBuilder<class_2168, String> ruleArgument() {
        return class_2170.method_9244("rule", StringArgumentType.word())
                .suggests((context, builder) -> class_2172.method_9264(
                        Arrays.stream(PacketLimitRule.values()).map(PacketLimitRule::id),
                        builder));
    }

    /**
     * A source for which method_43737 is false passes without further checks. Otherwise, while no
     * manager exists, the decision falls back to the class_2170 permission check on field_31839.
     * Once a manager exists, the source must resolve to a player that the manager's canEdit
     * accepts.
     */
    private static boolean canConfigure(class_2168 source) {
        if (!source.method_43737()) {
            return true;
        }
        ServerConfigManager manager = AllWeNeed.serverConfigManager();
        if (manager == null) {
            return class_2170.method_71774(class_2170.field_31839).method_75032(source);
        }
        class_3222 player = source.method_44023();
        return player != null && manager.canEdit(player);
    }

    /**
     * Asks the manager to re-read its file. On success it sends the translated success message; on
     * failure it sends the manager's message as literal text and returns 0.
     */
    private static int reload(class_2168 source) {
        ServerConfigManager manager = manager(source);
        if (manager == null) {
            return 0;
        }
        ServerConfigManager.ConfigUpdateResult result = manager.reloadFromDisk();
        if (result.success()) {
            source.method_9226(() -> class_2561.method_43471("command.all_we_need.reload.success"), true);
            return 1;
        }
        source.method_9213(class_2561.method_43470(result.message()));
        return 0;
    }

    /**
     * Sends the exempt-operators line and then one line per rule, and returns the rule count as
     * the command result, so every PacketLimitRule value yields one line.
     */
    private static int getAll(class_2168 source) {
        ServerConfigManager manager = manager(source);
        if (manager == null) {
            return 0;
        }
        PacketLimitsConfig config = manager.get().packetLimits();
        source.method_9226(() -> class_2561.method_43469(
                "command.all_we_need.packet.exempt_operators",
                config.exemptOperators), false);
        for (PacketLimitRule rule : PacketLimitRule.values()) {
            sendRule(source, config, rule);
        }
        return PacketLimitRule.values().length;
    }

    /**
     * Both the manager and the rule are resolved before the null check, so an unknown rule id is
     * reported even when the manager is also missing.
     */
    private static int getOne(class_2168 source, String rawRule) {
        ServerConfigManager manager = manager(source);
        PacketLimitRule rule = parseRule(source, rawRule);
        if (manager == null || rule == null) {
            return 0;
        }
        sendRule(source, manager.get().packetLimits(), rule);
        return 1;
    }

    /**
     * Builds translation keys from the rule id and the lower-cased mode name; for example mode
     * CUSTOM gives "screen.all_we_need.packet.mode.custom". The stored limit is printed whatever
     * the mode, and any unit other than PER_TICK is shown as per second.
     */
    private static void sendRule(class_2168 source, PacketLimitsConfig config, PacketLimitRule rule) {
        PacketLimitsConfig.Rule value = config.rule(rule);
        source.method_9226(() -> class_2561.method_43469(
                "command.all_we_need.packet.rule",
                class_2561.method_43471("screen.all_we_need.packet.rule." + rule.id()),
                class_2561.method_43471("screen.all_we_need.packet.mode." + value.mode.name().toLowerCase(Locale.ROOT)),
                value.limit,
                class_2561.method_43471(rule.unit() == PacketLimitRule.Unit.PER_TICK
                        ? "screen.all_we_need.packet.unit.tick"
                        : "screen.all_we_need.packet.unit.second")), false);
    }

    /**
     * Default and unlimited pass a null limit, so only the mode changes and the previously stored
     * limit is kept. For custom, a value the parser accepts, such as 600, is still refused before
     * any copy is made if it exceeds the rule's maximumLimit.
     */
    private static int setRule(class_2168 source, String rawRule, PacketLimitMode mode, Integer limit) {
        PacketLimitRule rule = parseRule(source, rawRule);
        if (rule == null) {
            return 0;
        }
        if (limit != null && limit > rule.maximumLimit()) {
            source.method_9213(class_2561.method_43469(
                    "command.all_we_need.packet.limit_too_high", rule.maximumLimit()));
            return 0;
        }
        return mutate(source, config -> {
            PacketLimitsConfig.Rule value = config.rule(rule);
            value.mode = mode;
            if (limit != null) {
                value.limit = limit;
            }
        });
    }

    private static int setExemption(class_2168 source, boolean enabled) {
        return mutate(source, config -> config.exemptOperators = enabled);
    }

    /**
     * Replaces the whole packet_limits section of a copied config with a fresh PacketLimitsConfig,
     * so the exemptOperators flag returns to its default together with every rule.
     */
    private static int resetAll(class_2168 source) {
        ServerConfigManager manager = manager(source);
        if (manager == null) {
            return 0;
        }
        ServerConfig replacement = manager.get().copy();
        replacement.setParsed("packet_limits", new PacketLimitsConfig());
        return saveMutation(source, manager, replacement);
    }

    /**
     * Overwrites only this rule's entry with its defaults and leaves the other rules and the
     * exemption flag unchanged.
     */
    private static int resetRule(class_2168 source, String rawRule) {
        PacketLimitRule rule = parseRule(source, rawRule);
        if (rule == null) {
            return 0;
        }
        return mutate(source, config -> config.rules.put(rule, PacketLimitsConfig.Rule.defaults(rule)));
    }

    /**
     * Shared write path: applies the edit to the config returned by copy(), not to the one from
     * get(), and hands the result to saveMutation; a missing manager ends it with 0 before the
     * edit runs.
     */
    private static int mutate(class_2168 source, Consumer<PacketLimitsConfig> mutation) {
        ServerConfigManager manager = manager(source);
        if (manager == null) {
            return 0;
        }
        ServerConfig replacement = manager.get().copy();
        mutation.accept(replacement.packetLimits());
        return saveMutation(source, manager, replacement);
    }

    /**
     * Serialises the replacement and lets the manager validate and apply it. It returns 1 with an
     * "updated" message, or 0 with the manager's failure message as literal text.
     */
    private static int saveMutation(class_2168 source, ServerConfigManager manager, ServerConfig replacement) {
        ServerConfigManager.ConfigUpdateResult result = manager.updateFromJson(replacement.toJson());
        if (!result.success()) {
            source.method_9213(class_2561.method_43470(result.message()));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43471("command.all_we_need.packet.updated"), true);
        return 1;
    }

    /**
     * PacketLimitRule.byId signals an unknown id with IllegalArgumentException. This method turns
     * that into an error message plus null, which each caller checks before it returns 0.
     */
    private static PacketLimitRule parseRule(class_2168 source, String rawRule) {
        try {
            return PacketLimitRule.byId(rawRule);
        } catch (IllegalArgumentException exception) {
            source.method_9213(class_2561.method_43469("command.all_we_need.packet.unknown_rule", rawRule));
            return null;
        }
    }

    /**
     * Central null check for the manager, used by every handler so that each one reports the same
     * "config not ready" error.
     */
    private static ServerConfigManager manager(class_2168 source) {
        ServerConfigManager manager = AllWeNeed.serverConfigManager();
        if (manager == null) {
            source.method_9213(class_2561.method_43471("command.all_we_need.config_not_ready"));
            return null;
        }
        return manager;
    }
}
