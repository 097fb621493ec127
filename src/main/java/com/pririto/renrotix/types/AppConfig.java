/*
 * Top-level settings, with one section each for bookings and accounts plus the API address and
 * login values. readConfig looks for config/config.json in the directory holding the code source,
 * which for a jar is the jar's folder. It throws FileNotFoundException if that file is absent.
 * Otherwise Jackson maps the JSON onto this record.
 */
package com.pririto.renrotix.types;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pririto.renrotix.buchungen.BuchungenConfig;
import com.pririto.renrotix.konten.KontenConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public record AppConfig(BuchungenConfig buchungen, KontenConfig konten, String apiUrl, String agentUserName,
                        String userName, String password) {

    public static AppConfig readConfig() throws IOException, URISyntaxException {
        // The code source location is the jar file itself, so getParent yields the folder it sits
        // in.
        Path jarPath = Paths.get(AppConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent();
        Path configPath = jarPath.resolve("config/config.json");
        if (!Files.exists(configPath)) {
            throw new FileNotFoundException("Config file not found: " + configPath);
        }
        InputStream configFile = Files.newInputStream(configPath);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(configFile, AppConfig.class);
    }
}
