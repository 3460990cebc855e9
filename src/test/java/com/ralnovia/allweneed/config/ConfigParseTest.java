/*
 * Feeds small JSON texts to the three config parsers and checks which are refused with
 * JsonParseException and how accepted ones are normalised and filled with defaults. Gson's lenient
 * parsing lets the texts use unquoted keys and single quotes.
 */
package com.ralnovia.allweneed.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ConfigParseTest {
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void rejects(Function<String, ?> parser, List<String> inputs) {
        // The input is the assertion message, so a failure names the text that was wrongly
        // accepted.
        for (String input : inputs) assertThrows(JsonParseException.class, () -> parser.apply(input), input);
    }

    @Test
    void rejectsWrongTypesRangesUnknownIdsAndVersions() {
        rejects(ServerConfig::fromJson, List.of("{schemaVersion:2}", "{schemaVersion:-1}", "{schemaVersion:1.5}",
            "{schemaVersion:'1'}", "{permissions:{editLevel:1}}", "{permissions:{editLevel:5}}",
            "{permissions:{editLevel:'2'}}", "{permissions:3}", "{features:[]}"));
        // schemaVersion 0 is accepted and read as 1; 1.0 counts as a whole number, unlike 1.5.
        assertEquals(1, ServerConfig.fromJson("{schemaVersion:0}").schemaVersion);
        assertEquals(4, ServerConfig.fromJson("{schemaVersion:1.0,permissions:{editLevel:4}}").permissions.editLevel);

        rejects(text -> FlightConfigParser.parse(json(text)), List.of("{mode:1}", "{mode:'fly'}",
            "{beacon:{requireActive:'true'}}", "{beacon:{rangeByLevel:{5:10}}}", "{beacon:{rangeByLevel:{1:257}}}",
            "{beacon:{rangeByLevel:{1:2.5}}}", "{cost:{hover:{hunger:{pointsPerSecond:1001}}}}",
            "{cost:{flight:{experience:{pointsPerSecond:-1}}}}", "{cost:{hover:[]}}"));
        // Mode names are trimmed and matched regardless of case.
        FlightConfig flight = FlightConfigParser.parse(json("{mode:' beacon ',beacon:{rangeByLevel:{2:0,4:256}}}"));
        assertEquals(FlightMode.BEACON, flight.mode);
        // Levels 2 and 4 take the given ranges while 1 and 3 keep 20 and 40; 0 and 256 are
        // accepted, 257 is refused.
        assertEquals(Map.of(1, 20, 2, 0, 3, 40, 4, 256), flight.beacon.rangeByLevel);

        rejects(text -> PacketLimitsConfigParser.parse(json(text)), List.of("{exemptOperators:'yes'}", "{rules:[]}",
            "{rules:{jump:{}}}", "{rules:{chat:5}}", "{rules:{chat:{mode:3}}}", "{rules:{chat:{mode:'fast'}}}",
            "{rules:{chat:{limit:0}}}", "{rules:{movement:{limit:1001}}}", "{rules:{chat:{limit:2.5}}}"));
        PacketLimitsConfig packets = PacketLimitsConfigParser.parse(json("{rules:{movement:{mode:'custom',limit:1000},chat:{limit:7}}}"));
        // Missing fields keep defaults: chat stays DEFAULT with the given limit 7, and total keeps
        // 2000.
        assertEquals(List.of(PacketLimitMode.CUSTOM, 1000, PacketLimitMode.DEFAULT, 7, 2000),
            List.of(packets.rule(PacketLimitRule.MOVEMENT).mode, packets.rule(PacketLimitRule.MOVEMENT).limit,
                packets.rule(PacketLimitRule.CHAT).mode, packets.rule(PacketLimitRule.CHAT).limit,
                packets.rule(PacketLimitRule.TOTAL).limit));
    }
}
