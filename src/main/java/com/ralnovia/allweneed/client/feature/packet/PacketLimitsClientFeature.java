/*
 * Builds the packet limits category of the config screen, with options bound to fields of the
 * PacketLimitsConfig in the working ServerConfig. For each PacketLimitRule shown, options produces
 * a mode selector and a limit field, both tied to that rule's configured entry. group then
 * flattens those pairs, plus the single operator exemption toggle, into four named groups. The
 * editable flag is applied to every option and also selects the category tooltip key.
 */
package com.ralnovia.allweneed.client.feature.packet;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.client.feature.AwnClientFeature;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.ServerConfig;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class PacketLimitsClientFeature implements AwnClientFeature {
    @Override
    public class_2960 id() { return AllWeNeed.id("packet_limits"); }

    @Override
    public ConfigCategory createCategory(ServerConfig workingConfig, boolean editable) {
        PacketLimitsConfig config = workingConfig.packetLimits();
        // Unlike the per-rule options, this toggle is a lone Option that group adds directly. Its
        // default is the value held when the screen is built.
        Option<Boolean> exempt = Option.<Boolean>createBuilder()
                .name(class_2561.method_43471("screen.all_we_need.packet.exempt_operators"))
                .description(OptionDescription.of(class_2561.method_43471("screen.all_we_need.packet.exempt_operators.description")))
                .controller(BooleanControllerBuilder::create)
                .binding(config.exemptOperators, () -> config.exemptOperators, value -> config.exemptOperators = value)
                .available(editable).build();

        // Connection holds the exemption toggle followed by the total, movement and custom payload
        // rules, seven options in all. Each later group holds exactly two options per rule.
        OptionGroup connection = group("connection", exempt, options(config, PacketLimitRule.TOTAL, editable),
                options(config, PacketLimitRule.MOVEMENT, editable), options(config, PacketLimitRule.CUSTOM_PAYLOADS, editable));
        OptionGroup chat = group("chat", options(config, PacketLimitRule.CHAT, editable),
                options(config, PacketLimitRule.COMMANDS, editable), options(config, PacketLimitRule.COMMAND_SUGGESTIONS, editable));
        OptionGroup interactions = group("interactions", options(config, PacketLimitRule.ATTACK, editable),
                options(config, PacketLimitRule.BLOCK_BREAK, editable), options(config, PacketLimitRule.USE_INTERACT, editable));
        OptionGroup inventory = group("inventory", options(config, PacketLimitRule.ITEM_DROPS, editable),
                options(config, PacketLimitRule.CONTAINER_CLICK, editable));

        return ConfigCategory.createBuilder().name(class_2561.method_43471("screen.all_we_need.category.packet_limits"))
                .tooltip(class_2561.method_43471(editable ? "screen.all_we_need.tooltip.editable" : "screen.all_we_need.tooltip.read_only"))
                .groups(List.of(connection, chat, interactions, inventory)).build();
    }

    /**
     * Looks up the configured entry for the rule once, and binds both options to its mode and
     * limit fields so both edit the same object. Keys derive from rule.id(): the mode is named
     * screen.all_we_need.packet.rule.<id>.mode and uses the rule's own description key.
     */
    private static List<Option<?>> options(PacketLimitsConfig config, PacketLimitRule rule, boolean editable) {
        PacketLimitsConfig.Rule configured = config.rule(rule);
        String key = "screen.all_we_need.packet.rule." + rule.id();
        Option<PacketLimitMode> mode = Option.<PacketLimitMode>createBuilder()
                .name(class_2561.method_43471(key + ".mode"))
                .description(OptionDescription.of(class_2561.method_43471(key + ".description")))
                .controller(option -> EnumControllerBuilder.create(option).enumClass(PacketLimitMode.class)
                        .valueFormatter(value -> class_2561.method_43471("screen.all_we_need.packet.mode." + value.name().toLowerCase(Locale.ROOT))))
                .binding(configured.mode, () -> configured.mode, value -> configured.mode = value)
                .available(editable).build();
        // The limit description is one shared key formatted with a unit argument: the tick key for
        // PER_TICK rules and the second key for any other unit. The field accepts 1 up to the
        // rule's own maximumLimit, so zero cannot be entered.
        Option<Integer> limit = Option.<Integer>createBuilder()
                .name(class_2561.method_43471(key + ".limit"))
                .description(OptionDescription.of(class_2561.method_43469("screen.all_we_need.packet.limit.description",
                        class_2561.method_43471(rule.unit() == PacketLimitRule.Unit.PER_TICK
                                ? "screen.all_we_need.packet.unit.tick" : "screen.all_we_need.packet.unit.second"))))
                .controller(option -> IntegerFieldControllerBuilder.create(option).range(1, rule.maximumLimit()))
                .binding(configured.limit, () -> configured.limit, value -> configured.limit = value)
                .available(editable).build();
        // Mode comes before limit, and group keeps that order when it expands the list.
        return List.of(mode, limit);
    }

    // Entries are either single options or lists of options, added in order.
    private static OptionGroup group(String suffix, Object... entries) {
        // Group names come from screen.all_we_need.packet.group.<suffix>, e.g.
        // screen.all_we_need.packet.group.chat.
        OptionGroup.Builder builder = OptionGroup.createBuilder().name(class_2561.method_43471("screen.all_we_need.packet.group." + suffix));
        for (Object entry : entries) {
            // Any entry that is neither an Option nor a List is skipped. List items are cast to
            // Option, so a list holding anything else throws ClassCastException while the screen
            // is built.
            if (entry instanceof Option<?> option) builder.option(option);
            else if (entry instanceof List<?> list) for (Object item : list) builder.option((Option<?>) item);
        }
        return builder.build();
    }
}
