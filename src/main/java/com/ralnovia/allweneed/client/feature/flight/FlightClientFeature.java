/*
 * Builds the flight settings category of the config screen, where every option reads and writes
 * fields of the FlightConfig held by the ServerConfig passed in. createCategory asks small factory
 * helpers for each option, then arranges them into four groups: mode, beacon, hover cost and
 * flight cost. Every helper ends in option, which attaches the name and description keys, the
 * controller, the getter/setter binding and the editable flag. Saved edits are therefore written
 * straight into that working config object, not into a copy.
 */
package com.ralnovia.allweneed.client.feature.flight;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.client.feature.AwnClientFeature;
import com.ralnovia.allweneed.config.CostRule;
import com.ralnovia.allweneed.config.FlightConfig;
import com.ralnovia.allweneed.config.FlightMode;
import com.ralnovia.allweneed.config.ServerConfig;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class FlightClientFeature implements AwnClientFeature {
    @Override
    public class_2960 id() { return AllWeNeed.id("flight"); }

    /**
     * The same FlightConfig instance is captured by every getter and setter lambda below, so the
     * screen and the caller share one mutable object.
     */
    @Override
    public ConfigCategory createCategory(ServerConfig workingConfig, boolean editable) {
        FlightConfig flight = workingConfig.flight();
        // Each enum constant is shown through a key ending in its lowercased name, e.g. a constant
        // ABC becomes screen.all_we_need.flight.mode.abc. Locale.ROOT keeps the lowercasing
        // independent of the user's locale, so keys match the language files everywhere.
        Option<FlightMode> mode = option("screen.all_we_need.flight.mode", "screen.all_we_need.flight.mode.description", flight.mode,
                () -> flight.mode, value -> flight.mode = value,
                option -> EnumControllerBuilder.create(option).enumClass(FlightMode.class).valueFormatter(value -> class_2561.method_43471("screen.all_we_need.flight.mode." + value.name().toLowerCase(Locale.ROOT))), editable);

        Option<Boolean> beaconActive = option("screen.all_we_need.flight.beacon.require_active", "screen.all_we_need.flight.beacon.require_active.description",
                flight.beacon.requireActive, () -> flight.beacon.requireActive, value -> flight.beacon.requireActive = value,
                BooleanControllerBuilder::create, editable);
        // Levels 1 to 4 each get their own integer field bound to one entry of rangeByLevel.
        Option<Integer> beaconLevel1 = rangeOption(flight, editable, 1);
        Option<Integer> beaconLevel2 = rangeOption(flight, editable, 2);
        Option<Integer> beaconLevel3 = rangeOption(flight, editable, 3);
        Option<Integer> beaconLevel4 = rangeOption(flight, editable, 4);

        // The boolean picks the experience rule (true) or the hunger rule (false) of the same cost
        // group. The suffixes differ so the keys stay distinct: hover gives
        // screen.all_we_need.cost.hover.enabled, while hover_hunger gives
        // screen.all_we_need.cost.hover_hunger.enabled.
        Option<Boolean> hoverExperience = costEnabledOption(flight.cost.hover, true, editable, "hover");
        // Rate suffixes use a dotted form instead, so this yields
        // screen.all_we_need.cost.hover.experience.rate.
        Option<Double> hoverExperienceRate = costRateOption(flight.cost.hover.experience, editable, "hover.experience");
        Option<Boolean> hoverHunger = costEnabledOption(flight.cost.hover, false, editable, "hover_hunger");
        Option<Double> hoverHungerRate = costRateOption(flight.cost.hover.hunger, editable, "hover.hunger");
        Option<Boolean> flightExperience = costEnabledOption(flight.cost.flight, true, editable, "flight");
        Option<Double> flightExperienceRate = costRateOption(flight.cost.flight.experience, editable, "flight.experience");
        Option<Boolean> flightHunger = costEnabledOption(flight.cost.flight, false, editable, "flight_hunger");
        Option<Double> flightHungerRate = costRateOption(flight.cost.flight.hunger, editable, "flight.hunger");

        // Options in each group appear in list order, so every enable toggle sits directly above
        // its rate field.
        OptionGroup modeGroup = OptionGroup.createBuilder().name(class_2561.method_43471("screen.all_we_need.group.mode")).options(List.of(mode)).build();
        OptionGroup beaconGroup = OptionGroup.createBuilder().name(class_2561.method_43471("screen.all_we_need.group.beacon"))
                .description(OptionDescription.of(class_2561.method_43471("screen.all_we_need.group.beacon.description")))
                .options(List.of(beaconActive, beaconLevel1, beaconLevel2, beaconLevel3, beaconLevel4)).build();
        OptionGroup hoverGroup = OptionGroup.createBuilder().name(class_2561.method_43471("screen.all_we_need.group.hover_cost"))
                .options(List.of(hoverExperience, hoverExperienceRate, hoverHunger, hoverHungerRate)).build();
        OptionGroup flightGroup = OptionGroup.createBuilder().name(class_2561.method_43471("screen.all_we_need.group.flight_cost"))
                .options(List.of(flightExperience, flightExperienceRate, flightHunger, flightHungerRate)).build();

        // The tooltip swaps between editable and read-only keys, matching the availability flag
        // that option places on every option.
        return ConfigCategory.createBuilder().name(class_2561.method_43471("screen.all_we_need.category.flight"))
                .tooltip(class_2561.method_43471(editable ? "screen.all_we_need.tooltip.editable" : "screen.all_we_need.tooltip.read_only"))
                .groups(List.of(modeGroup, beaconGroup, hoverGroup, flightGroup)).build();
    }

    /**
     * Reads one beacon level's range from rangeByLevel and falls back to level * 10 + 10 when the
     * map has no entry, so level 1 shows 20 and level 4 shows 50. Saving calls put, which adds the
     * entry if it was absent. The field accepts values from 0 to 256.
     */
    private static Option<Integer> rangeOption(FlightConfig flight, boolean editable, int level) {
        String key = "screen.all_we_need.flight.beacon.range.level" + level;
        return option(key, key + ".description", flight.beacon.rangeByLevel.getOrDefault(level, level * 10 + 10),
                () -> flight.beacon.rangeByLevel.getOrDefault(level, level * 10 + 10), value -> flight.beacon.rangeByLevel.put(level, value),
                option -> IntegerFieldControllerBuilder.create(option).range(0, 256), editable);
    }

    private static Option<Boolean> costEnabledOption(FlightConfig.CostGroup group, boolean experience, boolean editable, String suffix) {
        // The rule is chosen once here, and the lambdas below capture that one object rather than
        // re-reading the group.
        CostRule rule = experience ? group.experience : group.hunger;
        String key = "screen.all_we_need.cost." + suffix + ".enabled";
        return option(key, key + ".description", rule.enabled, () -> rule.enabled, value -> rule.enabled = value, BooleanControllerBuilder::create, editable);
    }

    /**
     * Binds the rule's pointsPerSecond to a decimal field limited to 0.0 through 1000.0. The key
     * is built as screen.all_we_need.cost.<suffix>.rate.
     */
    private static Option<Double> costRateOption(CostRule rule, boolean editable, String suffix) {
        String key = "screen.all_we_need.cost." + suffix + ".rate";
        return option(key, key + ".description", rule.pointsPerSecond, () -> rule.pointsPerSecond,
                value -> rule.pointsPerSecond = value, option -> DoubleFieldControllerBuilder.create(option).range(0.0D, 1000.0D), editable);
    }

    /**
     * Shared builder for every flight option. The defaultValue passed in is whatever the field
     * held when the category was built, so a reset returns to that value rather than to a fixed
     * one. available(editable) disables every option when the screen is read-only.
     */
    private static <T> Option<T> option(String nameKey, String descriptionKey, T defaultValue, Supplier<T> getter, Consumer<T> setter,
                                        Function<Option<T>, ControllerBuilder<T>> controller, boolean editable) {
        return Option.<T>createBuilder()
                .name(class_2561.method_43471(nameKey))
                .description(OptionDescription.of(class_2561.method_43471(descriptionKey)))
                .controller(controller).binding(defaultValue, getter, setter)
                .available(editable).build();
    }
}
