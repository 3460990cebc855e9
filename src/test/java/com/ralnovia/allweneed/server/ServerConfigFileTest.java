/*
 * Runs a test server over a temporary world to check its config file: created on first start, read
 * at start, rewritten on stop, and on bad content set aside while the backup or the defaults are
 * used.
 */
package com.ralnovia.allweneed.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.TestHost;
import com.ralnovia.allweneed.config.ServerConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigFileTest {
    /**
     * JUnit gives a fresh folder per test, so the first start finds no config file.
     */
    @TempDir
    Path world;

    private static int editLevel() {
        return AllWeNeed.serverConfigManager().get().permissions.editLevel;
    }

    @Test
    void createsLoadsRecoversAndSavesOnStop() throws Exception {
        Path file = world.resolve("serverconfig/all_we_need.json");
        Path bak = file.resolveSibling("all_we_need.json.bak");
        Path invalid = file.resolveSibling("all_we_need.json.invalid");
        TestHost.start(world).stop();
        String custom = Files.readString(file).replace("\"editLevel\": 2", "\"editLevel\": 4");

        Files.writeString(file, custom);
        MinecraftServer server = TestHost.start(world);
        assertEquals(4, editLevel());
        // Deleting the file before stop shows that stop itself writes it out from the loaded
        // settings.
        Files.delete(file);
        server.stop();
        assertEquals(4, ServerConfig.fromJson(Files.readString(file)).permissions.editLevel);

        Files.writeString(file, "{bad");
        Files.writeString(bak, custom);
        // The unreadable text is kept as .invalid, and the backup's settings are loaded and
        // written back as the main file.
        server = TestHost.start(world);
        assertEquals(4, editLevel());
        assertEquals("{bad", Files.readString(invalid));
        assertEquals(4, ServerConfig.fromJson(Files.readString(file)).permissions.editLevel);
        server.stop();

        Files.writeString(file, "[]");
        Files.writeString(bak, "{\"schemaVersion\": 9}");
        // Both the file and the backup are rejected here, so the defaults, with editLevel 2, are
        // used.
        server = TestHost.start(world);
        assertEquals(2, editLevel());
        assertEquals("[]", Files.readString(invalid));
        Files.writeString(file, custom);
        // Stop leaves the file edited while running, and the rejected backup, as they are.
        server.stop();
        assertEquals("{\"schemaVersion\": 9}", Files.readString(bak));
        assertEquals(custom, Files.readString(file));
    }
}
