// Stand-in for yacl3's YetAnotherConfigLib, used because yacl3 can't be had here. Its generated
// screen lets the host act as the user: find an option, set it, press a button, press save.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class YetAnotherConfigLib {
    private final class_2561 title;
    private final List<ConfigCategory> categories;
    private final Runnable saveFunction;

    private YetAnotherConfigLib(class_2561 title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = categories;
        this.saveFunction = saveFunction;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public class_437 generateScreen(class_437 parent) {
        return new Screen(parent);
    }

    public static final class Builder {
        private class_2561 title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction = () -> { };

        public Builder title(class_2561 title) {
            this.title = title;
            return this;
        }

        public Builder categories(Collection<? extends ConfigCategory> categories) {
            this.categories.addAll(categories);
            return this;
        }

        public Builder save(Runnable saveFunction) {
            this.saveFunction = saveFunction;
            return this;
        }

        public YetAnotherConfigLib build() {
            return new YetAnotherConfigLib(title, List.copyOf(categories), saveFunction);
        }
    }

    /** The generated screen. */
    public final class Screen extends class_437 {
        private final class_437 parent;

        private Screen(class_437 parent) {
            this.parent = parent;
        }

        public class_2561 title() {
            return title;
        }

        public List<ConfigCategory> categories() {
            return categories;
        }

        /** The option whose name has this translation key, in any category. */
        public Option<?> option(String nameKey) {
            for (ConfigCategory category : categories) {
                for (OptionGroup group : category.groups()) {
                    for (Option<?> option : group.options()) {
                        if (nameKey.equals(option.name().key())) return option;
                    }
                }
            }
            throw new IllegalArgumentException("No option named " + nameKey);
        }

        public void press(ButtonOption button) {
            if (button.available()) button.action().accept(this);
        }

        /** Applies the pending values of available options through their bindings, then runs the save callback. */
        public void save() {
            for (ConfigCategory category : categories) {
                for (OptionGroup group : category.groups()) group.options().forEach(Option::applyValue);
            }
            saveFunction.run();
        }

        @Override
        public void method_25419() {
            class_310.method_1551().method_1507(parent);
        }
    }
}
