// Stand-in for Minecraft's MinecraftServer, used because the game can't be had here. Beside the
// members the mod calls, it does the host's part: start, tick, stop, join and leave players, run
// commands, and unload its level, firing the Fabric API events as the game does.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5472;

public class MinecraftServer {
    private final Path worldDirectory;
    private final class_3324 playerList = new class_3324();
    private final class_3218 level = new class_3218(this, 384);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private Thread thread;
    private int tickCount;
    private UUID owner;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    public Path method_27050(class_5218 resource) {
        return worldDirectory.resolve(resource.path()).normalize();
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public int method_3780() {
        return tickCount;
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Runs at once on the server thread; from any other thread it is queued for the next tick. */
    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    public boolean method_19466(GameProfile profile) {
        return owner != null && owner.equals(profile.id());
    }

    public void start() {
        thread = Thread.currentThread();
        CommandRegistrationCallback.EVENT.invoker().register(commands, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(this);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        for (class_3222 player : List.copyOf(playerList.method_14571())) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServer(this);
        for (class_3222 player : List.copyOf(playerList.method_14571())) leave(player);
        ServerWorldEvents.UNLOAD.invoker().onWorldUnload(this, level);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServer(this);
    }

    public class_3218 level() {
        return level;
    }

    /** Joins a player whose permission level is 0 to 4, through a connection with the given vanilla packet-rate limit. */
    public class_3222 join(String name, int permissionLevel, int packetRateLimit) {
        return join(name, permissionLevel, packetRateLimit, null);
    }

    /** Joins a player whose stand-in client, if given, is connected before JOIN fires, as a real client is. */
    public class_3222 join(String name, int permissionLevel, int packetRateLimit, class_310 client) {
        class_3222 player = new class_3222(level, name, permissionLevel);
        class_3244 listener = new class_3244(new class_5472(packetRateLimit), player);
        playerList.method_14571().add(player);
        if (client != null) client.connect(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, null, this);
        return player;
    }

    public class_3222 join(String name, int permissionLevel) {
        return join(name, permissionLevel, 0);
    }

    public void leave(class_3222 player) {
        if (!playerList.method_14571().remove(player)) return;
        if (player.client != null) player.client.disconnect();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
    }

    /** Makes the player the owner of a single-player world. */
    public void setOwner(class_3222 player) {
        owner = player.method_5667();
    }

    public class_2168 consoleSource() {
        return new class_2168(this, null, 4);
    }

    public int runCommand(class_2168 source, String command) throws CommandSyntaxException {
        return commands.execute(command.startsWith("/") ? command.substring(1) : command, source);
    }
}
