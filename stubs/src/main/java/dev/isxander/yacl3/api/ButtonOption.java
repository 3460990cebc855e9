// Stand-in for yacl3's ButtonOption, used because yacl3 can't be had here: an option whose value
// is the action run when the user presses it.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * A class here, where yacl3 has an interface whose action gets both the screen and the button;
 * this stub's action takes only the screen, is kept as the default value, and is never applied on
 * save, since its setter is null.
 */
public final class ButtonOption extends OptionImpl<Consumer<class_437>> {
    private final class_2561 text;

    private ButtonOption(class_2561 name, class_2561 text, OptionDescription description, Consumer<class_437> action, boolean available) {
        super(name, description, action, () -> action, null, available);
        this.text = text;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public class_2561 text() {
        return text;
    }

    public Consumer<class_437> action() {
        return defaultValue();
    }

    public static final class Builder {
        private class_2561 name;
        private class_2561 text;
        private OptionDescription description;
        private Consumer<class_437> action = screen -> { };
        private boolean available = true;

        public Builder name(class_2561 name) {
            this.name = name;
            return this;
        }

        public Builder text(class_2561 text) {
            this.text = text;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder action(Consumer<class_437> action) {
            this.action = action;
            return this;
        }

        public Builder available(boolean available) {
            this.available = available;
            return this;
        }

        public ButtonOption build() {
            return new ButtonOption(name, text, description, action, available);
        }
    }
}
