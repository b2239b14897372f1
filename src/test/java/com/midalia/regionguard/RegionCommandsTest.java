/*
 * Drives the example host with scripted lines and compares the messages it prints for each /rg
 * command. The expected info lines show that the starting world already holds a region home from
 * 0, 60, 0 to 10, 70, 10, with Steve as its only owner. The tests cover wand selection, define,
 * redefine, remove, list, completion, member and owner changes, and a restart on the same world
 * folder.
 */
package com.midalia.regionguard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RegionCommandsTest extends HostTest {
    /**
     * This is the offline-mode id that ExampleHost gives Steve on first mention; the default
     * charset gives the same bytes for this ASCII name.
     */
    private static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()).toString();

    @Test
    void wandCornersInReverseOrderDefineTheSpanningRegion() {
        // The left click lands on the higher corner, so the region must come out as the per-axis
        // minimum and maximum of the two corners.
        run("Steve hold wooden_axe", "Steve left 9 70 9", "Steve right 1 61 1", "Steve /rg define shed", "Steve /rg info shed");
        shows("Steve: First corner set to 9, 70, 9.", "left click cancelled", "Steve: Region shed defined from your wand selection.",
            "Steve: Region shed in minecraft:overworld from 1, 61, 1 to 9, 70, 9; owners: [" + STEVE + "]; members: []; flags: {}");
    }

    @Test
    void defineRefusesAnIncompleteSelectionAndAnIdInUse() {
        run("op Nia", "Nia hold wooden_axe", "Nia left 1 1 1", "Nia /rg define x", "Steve /rg define home");
        shows("Nia: §cSelect two corners first.", "Steve: §cA region with the id home already exists.");
    }

    @Test
    void redefineKeepsOwnersAndFlagsButNotGlobal() {
        // Redefine keeps build=false and the owner, while the bounds move out to the new 20, 70,
        // 20 corner.
        run("Steve /rg flag home build deny", "Steve hold wooden_axe", "Steve right 20 70 20", "Steve /rg redefine home",
            "Steve /rg info home", "Steve /rg redefine __global__");
        shows("Steve: Region home in minecraft:overworld from 0, 60, 0 to 20, 70, 20; owners: [" + STEVE + "]; members: []; flags: {build=false}",
            "Steve: §cThe __global__ region covers the whole world and cannot be redefined.");
    }

    @Test
    void removeWorksFromTheConsoleButNotForGlobal() {
        run("console /rg remove home", "console /rg remove home", "console /rg remove __global__", "console /rg list");
        assertEquals(List.of("console: Region home removed.", "console: §cThere is no region with the id home.",
            "console: §cThe __global__ region is required and cannot be removed.", "console: Regions: __global__"), out);
    }

    @Test
    void listInfoAndCompletionOfIds() {
        // Completing h offers only home, and i offers only the info subcommand.
        run("Steve /rg list", "Steve /rg info nowhere", "Steve tab /rg info h", "Steve tab /rg i");
        assertEquals(List.of("Steve: Regions: __global__, home", "Steve: §cThere is no region with the id nowhere.",
            "suggestions: home", "suggestions: info"), out);
    }

    @Test
    void membersAndOwnersByOnlineNameUuidOrCachedName() {
        UUID offline = UUID.randomUUID();
        host.server.getProfileCache().add(new GameProfile(offline, "Olga"));
        // Alex joins through the use line, so the lower-case alex still resolves as an online
        // name. Olga comes only from the profile cache, Steve is added by his id string, and
        // Nobody matches no player.
        run("Alex use", "Steve /rg addmember home alex", "Steve /rg addowner home Olga", "Steve /rg addmember home " + STEVE,
            "Steve /rg delmember home Alex", "Steve /rg delowner home Olga", "Steve /rg addmember home Nobody", "Steve /rg info home");
        shows("Steve: Alex is now a member of home.", "Steve: Olga is now an owner of home.", "Steve: Steve is now a member of home.",
            "Steve: Alex is no longer a member of home.", "Steve: Olga is no longer an owner of home.", "Steve: §cUnknown player: Nobody",
            "Steve: Region home in minecraft:overworld from 0, 60, 0 to 10, 70, 10; owners: [" + STEVE + "]; members: [" + STEVE + "]; flags: {}");
    }

    @Test
    void restartOnTheSameWorldKeepsRegionsAndFlagTypes() {
        // Bob acts once so that his name resolves. The flags then hold a boolean, a number, text
        // and a set.
        run("Bob use", "Steve /rg addmember home Bob", "Steve /rg flag home build deny", "Steve /rg flag home priority 2",
            "Steve /rg flag home greeting Hi", "Steve /rg flag home interact-allow lever");
        out.clear();
        // A new host on the same world folder stands for a restart; out is cleared first, so only
        // the new host's messages are compared.
        host = new ExampleHost(world, out::add);
        run("set 5 64 5 lever", "set 6 64 6 stone", "op Steve", "Steve /rg flag home list", "Alex break 5 64 5", "Bob break 7 64 7", "Alex right 5 64 5", "Alex right 6 64 6");
        assertEquals(List.of("Steve: Flags of home:", "Steve: - build: false", "Steve: - priority: 2", "Steve: - greeting: Hi",
            "Steve: - interact-allow: [lever]", "Alex [action bar]: You can't do that here.", "break cancelled", "break allowed",
            "right click allowed", "Alex [action bar]: You can't do that here.", "right click cancelled"), out);
    }
}
