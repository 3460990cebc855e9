/*
 * Each sibling path is built from FILE_NAME rather than from configPath's own file name. When
 * loading fails, the bad file is renamed with the .invalid suffix and the .bak copy is tried
 * instead. That .bak copy is refreshed by save, which copies the current file to it before writing
 * a .tmp sibling and moving it over the target. LoadResult reports which of the four outcomes
 * happened.
 */
package com.ralnovia.allweneed.config;

import com.ralnovia.allweneed.AllWeNeed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Atomic JSON load/save with corrupt-file recovery. */
public final class ConfigPersistence {
    public static final String FILE_NAME = "all_we_need.json";
    public static final String BACKUP_SUFFIX = ".bak";
    public static final String INVALID_SUFFIX = ".invalid";
    private static final Logger LOGGER = LoggerFactory.getLogger(AllWeNeed.MOD_ID);

    private ConfigPersistence() {
    }

    /**
     * A missing file is reported as MISSING, not as an error. Any exception from reading or
     * parsing counts as failure. The file is quarantined before the backup is tried, so it is gone
     * from configPath even when recovery succeeds. A recovered config is only returned, not
     * written back here.
     */
    public static LoadResult load(Path configPath) {
        if (!Files.exists(configPath)) {
            return LoadResult.missing();
        }
        try {
            ServerConfig config = ServerConfig.fromJson(Files.readString(configPath, StandardCharsets.UTF_8));
            return LoadResult.ok(config);
        } catch (Exception primary) {
            LOGGER.error("Could not load AWN configuration from {}", configPath, primary);
            quarantine(configPath);
            Path backupPath = backupPath(configPath);
            if (Files.exists(backupPath)) {
                try {
                    ServerConfig recovered = ServerConfig.fromJson(Files.readString(backupPath, StandardCharsets.UTF_8));
                    LOGGER.warn("Restored AWN configuration from {}", backupPath);
                    return LoadResult.recovered(recovered);
                } catch (Exception backupException) {
                    LOGGER.error("Could not restore AWN configuration from backup", backupException);
                }
            }
            return LoadResult.failed(primary);
        }
    }

    /**
     * A failed backup copy is only logged and the save goes on, so the new data still lands even
     * when the backup is stale.
     */
    public static void save(Path configPath, ServerConfig config) throws IOException {
        Files.createDirectories(configPath.getParent());
        if (Files.exists(configPath)) {
            try {
                Files.copy(configPath, backupPath(configPath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException exception) {
                LOGGER.warn("Could not update AWN configuration backup", exception);
            }
        }
        Path temporaryPath = configPath.resolveSibling(FILE_NAME + ".tmp");
        // Writing goes to a temporary file first, so readers never see a half-written config at
        // configPath.
        Files.writeString(temporaryPath, config.toJson() + System.lineSeparator(), StandardCharsets.UTF_8);
        try {
            // Falls back to a plain replacing move when the file system cannot do an atomic one.
            Files.move(temporaryPath, configPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporaryPath, configPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static Path backupPath(Path configPath) {
        return configPath.resolveSibling(FILE_NAME + BACKUP_SUFFIX);
    }

    private static void quarantine(Path configPath) {
        Path invalidPath = configPath.resolveSibling(FILE_NAME + INVALID_SUFFIX);
        try {
            Files.move(configPath, invalidPath, StandardCopyOption.REPLACE_EXISTING);
            LOGGER.error("Quarantined invalid AWN configuration as {}", invalidPath);
        } catch (IOException exception) {
            LOGGER.error("Could not quarantine invalid AWN configuration", exception);
        }
    }

    /**
     * The config is non-null only for OK and RECOVERED, and the error only for FAILED.
     */
    public record LoadResult(Status status, ServerConfig config, Exception error) {
        public static LoadResult ok(ServerConfig config) {
            return new LoadResult(Status.OK, config, null);
        }

        public static LoadResult recovered(ServerConfig config) {
            return new LoadResult(Status.RECOVERED, config, null);
        }

        public static LoadResult missing() {
            return new LoadResult(Status.MISSING, null, null);
        }

        public static LoadResult failed(Exception error) {
            return new LoadResult(Status.FAILED, null, error);
        }

        public enum Status {
            OK,
            RECOVERED,
            MISSING,
            FAILED
        }
    }
}
