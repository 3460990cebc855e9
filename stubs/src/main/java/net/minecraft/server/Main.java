// Stand-in for Minecraft's dedicated server console, used because the game can't be had here. It
// runs the mods' `main` and `server` entrypoints, starts a server on a world folder (the first
// argument, run/world by default), runs each line typed on standard input as a console command and
// prints what the command sends back; `stop` stops the server.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;

public final class Main {
    private Main() {
    }

    public static void main(String[] arguments) throws IOException {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("server", DedicatedServerModInitializer.class).forEach(DedicatedServerModInitializer::onInitializeServer);
        MinecraftServer server = new MinecraftServer(Path.of(arguments.length > 0 ? arguments[0] : "run/world"));
        server.start();
        System.out.println("Server started; type a command, or stop.");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("stop")) break;
            if (line.isEmpty()) continue;
            class_2168 source = server.consoleSource();
            try {
                server.runCommand(source, line);
            } catch (CommandSyntaxException exception) {
                System.out.println(exception.getMessage());
            }
            for (class_2561 message : source.messages) System.out.println(message.getString());
            server.tick();
        }
        server.stop();
        System.out.println("Server stopped.");
    }
}
