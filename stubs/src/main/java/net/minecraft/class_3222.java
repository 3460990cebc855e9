// Stand-in for Minecraft's ServerPlayer (intermediary class_3222), used because the game can't be
// had here. The host sets its position, game mode and ground, water and climbing state, and offers
// it fall damage; messages sent to it are kept.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_3222 extends class_1309 {
    public int field_7520;
    public float field_7510;
    public final class_1703 field_7512 = new class_1703();

    private final class_3218 level;
    private final String name;
    private final UUID uuid;
    private final class_12096 permissions;
    private final class_1656 abilities = new class_1656();
    private final class_1702 food = new class_1702();
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();

    public class_3244 connection;
    public class_310 client;
    public class_243 position = new class_243(0.0D, 64.0D, 0.0D);
    public boolean onGround = true;
    public boolean inWater;
    public boolean climbing;
    public boolean creative;
    public boolean spectator;
    public float fallDistance;
    public final List<class_2561> actionBar = new ArrayList<>();
    public final List<class_2561> chat = new ArrayList<>();

    public class_3222(class_3218 level, String name, int permissionLevel) {
        this.level = level;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.permissions = new class_12096(permissionLevel);
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_3218 method_51469() {
        return level;
    }

    public class_243 method_73189() {
        return position;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /**
     * An empty body in this stub, unlike Minecraft, which sends the current abilities to the
     * player's client here.
     */
    public void method_7355() {
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return inWater;
    }

    public boolean method_6101() {
        return climbing;
    }

    public boolean method_68878() {
        return creative;
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    /**
     * Always replaces any effect of the same kind and answers true in this stub, unlike Minecraft,
     * which merges the new instance with an existing one, keeping the stronger or longer, and can
     * refuse it.
     */
    public boolean method_6092(class_1293 instance) {
        effects.put(instance.effect, instance);
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }

    /** Gives (or, when negative, takes) experience points, moving level and progress. */
    public void method_7255(int points) {
        int total = pointsToReach(field_7520) + Math.round(field_7510 * pointsToNext(field_7520)) + points;
        total = Math.max(0, total);
        int level = 0;
        while (pointsToReach(level + 1) <= total) level++;
        field_7520 = level;
        field_7510 = (float) (total - pointsToReach(level)) / pointsToNext(level);
    }

    private static int pointsToReach(int level) {
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5D * level * level - 40.5D * level + 360.0D);
        return (int) (4.5D * level * level - 162.5D * level + 2220.0D);
    }

    private static int pointsToNext(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }

    public class_1702 method_7344() {
        return food;
    }

    public void method_38785() {
        fallDistance = 0.0F;
    }

    public void method_43502(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public void method_64398(class_2561 message) {
        chat.add(message);
    }

    public String method_74861() {
        return name;
    }

    public class_12096 method_75004() {
        return permissions;
    }

    public GameProfile method_72498() {
        return new GameProfile(uuid, name);
    }

    /** Added to ServerPlayer by the beaconflight mod; kept here so the mod's mixin can apply to it. */
    public void disallowFlight() {
        abilities.field_7478 = false;
        abilities.field_7479 = false;
        method_7355();
    }

    /** Host: lands a fall, offering its damage to ALLOW_DAMAGE; answers whether it was taken. */
    public boolean fall(float damage) {
        boolean allowed = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, new class_1282(java.util.Set.of(class_8103.field_42250)), damage);
        fallDistance = 0.0F;
        return allowed;
    }

    /** Host: one server tick of the player's effects and connection. */
    public void tick() {
        effects.values().removeIf(effect -> effect.duration > 0 && --effect.duration == 0);
        if (connection != null) connection.tick();
    }
}
