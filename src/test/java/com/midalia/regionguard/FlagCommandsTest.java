/*
 * Drives /rg flag through the host as the operator Steve on his region home, checking the exact
 * chat lines and tab suggestions it produces. The tests cover setting boolean, text and integer
 * flags and adding to the beacon and block-list sets. They also cover clearing a whole flag or a
 * single value, the errors for unparsable values and unknown flags, and completion of flag ids and
 * values.
 */
package com.midalia.regionguard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class FlagCommandsTest extends HostTest {
    @Test
    void setsBooleanTextAndIntegerFlagsAndListsThem() {
        // Setting build a second time replaces deny with true instead of adding an entry. The
        // final list therefore shows three flags.
        run("Steve /rg flag home list", "Steve /rg flag home build deny", "Steve /rg flag home farewell See you soon",
            "Steve /rg flag home priority 3", "Steve /rg flag home build true", "Steve /rg flag home list");
        assertEquals(List.of("Steve: §cRegion home has no flags set.", "Steve: Flag build of home set to deny.",
            "Steve: Flag farewell of home set to See you soon.", "Steve: Flag priority of home set to 3.",
            "Steve: Flag build of home set to true.", "Steve: Flags of home:", "Steve: - build: true",
            "Steve: - farewell: See you soon", "Steve: - priority: 3"), out);
    }

    @Test
    void beaconKeepsOneEntryPerEffectAndBlockListsAddSorted() {
        // Speed and then swiftness at level 5 end as a single speed:5 entry, and Regeneration is
        // stored as regen:3. The interact-deny list comes out sorted even though lever was added
        // before door.
        run("Steve /rg flag home beacon speed 2", "Steve /rg flag home beacon Regeneration, 3", "Steve /rg flag home beacon minecraft:swiftness 5",
            "Steve /rg flag home interact-deny lever", "Steve /rg flag home interact-deny door", "Steve /rg flag home list");
        shows("Steve: Added Regeneration, 3 to flag beacon of home.", "Steve: - beacon: [regen:3, speed:5]", "Steve: - interact-deny: [door, lever]");
    }

    @Test
    void clearRemovesAFlagOrOneValue() {
        // The first five commands only set things up, and their output is cut off by subList(5,
        // ...). After that, clearing a value that is not present, including on a never-set flag,
        // is an error. Clearing the last two flags brings back the empty-region message.
        run("Steve /rg flag home beacon speed 2", "Steve /rg flag home beacon haste 1", "Steve /rg flag home chest-access-allow chest",
            "Steve /rg flag home chest-access-allow barrel", "Steve /rg flag home greeting Hi", "Steve /rg flag home clear greeting",
            "Steve /rg flag home clear beacon speed", "Steve /rg flag home clear chest-access-allow barrel", "Steve /rg flag home list",
            "Steve /rg flag home clear beacon speed", "Steve /rg flag home clear interact-allow lever", "Steve /rg flag home clear beacon",
            "Steve /rg flag home clear chest-access-allow", "Steve /rg flag home list");
        assertEquals(List.of("Steve: Flag greeting of home cleared.", "Steve: Removed speed from flag beacon of home.",
            "Steve: Removed barrel from flag chest-access-allow of home.", "Steve: Flags of home:", "Steve: - beacon: [haste:1]",
            "Steve: - chest-access-allow: [chest]", "Steve: §cFlag beacon of home has no value speed.",
            "Steve: §cFlag interact-allow of home has no value lever.", "Steve: Flag beacon of home cleared.",
            "Steve: Flag chest-access-allow of home cleared.", "Steve: §cRegion home has no flags set."),
            out.subList(5, out.size()));
    }

    @Test
    void badValuesAreReportedAsParseErrors() {
        // Each refused value leaves the region untouched, so the final list still reports no
        // flags. The priority error is NumberFormatException's own message text.
        run("Steve /rg flag home build maybe", "Steve /rg flag home priority high", "Steve /rg flag home beacon speed 9",
            "Steve /rg flag home nonsense deny", "Steve /rg flag home list");
        assertEquals(List.of("Steve: §cInvalid flag value: Expected allow, deny, true or false, not 'maybe'.",
            "Steve: §cInvalid flag value: For input string: \"high\"",
            "Steve: §cInvalid flag value: Beacon flag format must be '<effect> <level>' with level 1-5.",
            "Steve: §cUnknown flag: nonsense", "Steve: §cRegion home has no flags set."), out);
    }

    @Test
    void completesFlagIdsAndValues() {
        // A trailing space asks for values of the named flag. Greeting is free text and gets no
        // suggestions, while clear completes flag ids.
        run("Steve tab /rg flag home p", "Steve tab /rg flag home build ", "Steve tab /rg flag home weather s",
            "Steve tab /rg flag home beacon ju", "Steve tab /rg flag home greeting ", "Steve tab /rg flag home clear int");
        assertEquals(List.of("suggestions: passive-entity-damage, priority", "suggestions: allow, deny, true, false",
            "suggestions: sun, storm, server", "suggestions: jumpboost 1, jumpboost 2, jumpboost 3, jumpboost 4, jumpboost 5",
            "suggestions: ", "suggestions: interact, interact-allow, interact-deny"), out);
    }
}
