// Stand-in for yacl3's ConfigCategory, used because yacl3 can't be had here. Options added
// directly go into a first, unnamed group.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;

/**
 * A record here, where yacl3 has an interface; directly added options form a first group with null
 * name and description, and that group is dropped when none were added.
 */
public record ConfigCategory(class_2561 name, class_2561 tooltip, List<OptionGroup> groups) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private class_2561 name;
        private class_2561 tooltip;
        private final List<Option<?>> rootOptions = new ArrayList<>();
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(class_2561 name) {
            this.name = name;
            return this;
        }

        public Builder tooltip(class_2561 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder option(Option<?> option) {
            rootOptions.add(option);
            return this;
        }

        public Builder groups(Collection<OptionGroup> groups) {
            this.groups.addAll(groups);
            return this;
        }

        public ConfigCategory build() {
            List<OptionGroup> all = new ArrayList<>();
            if (!rootOptions.isEmpty()) all.add(new OptionGroup(null, null, List.copyOf(rootOptions)));
            all.addAll(groups);
            return new ConfigCategory(name, tooltip, List.copyOf(all));
        }
    }
}
