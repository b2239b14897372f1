/*
 * Exercises the protection handlers end to end through the host. Steve owns home, and the other
 * names act as players outside it unless added. Each test sets flags by command, performs actions,
 * and compares the host's log of allowed or cancelled events and the messages sent. The last test
 * calls ProtectionChecks directly for flag queries, owner bypass and priority between overlapping
 * regions.
 */
package com.midalia.regionguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midalia.regionguard.flag.Flags;
import com.midalia.regionguard.protection.ProtectionChecks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ProtectionTest extends HostTest {
    /**
     * The action-bar line sent when a region sets no deny-message of its own.
     */
    private static final String DENIED = "Alex [action bar]: You can't do that here.";

    @Test
    void buildDenyCoversBreakAndPlaceForNonMembersOnly() {
        // Alex is refused inside home but not at 50 64 50, and Steve passes as owner. Once
        // block-place is allowed, placing passes although build stays deny. Breaking still fails,
        // now showing the custom message with &c turned into §c. Adding Alex as a member lifts the
        // block.
        run("Steve /rg flag home build deny", "Alex break 5 64 5", "Alex place 5 64 5", "Alex break 50 64 50", "Steve break 5 64 5",
            "Steve /rg flag home block-place allow", "Steve /rg flag home deny-message &cKeep off", "Alex place 5 64 5",
            "Alex break 5 64 5", "Steve /rg addmember home Alex", "Alex break 5 64 5");
        // subList(1, ...) skips the confirmation printed for the first flag command.
        assertEquals(List.of(DENIED, "break cancelled", DENIED, "place cancelled", "break allowed", "break allowed",
            "Steve: Flag block-place of home set to allow.", "Steve: Flag deny-message of home set to &cKeep off.", "place allowed",
            "Alex [action bar]: §cKeep off", "break cancelled", "Steve: Alex is now a member of home.", "break allowed"),
            out.subList(1, out.size()));
    }

    @Test
    void interactListsAndChestAccess() {
        run("set 1 64 1 lever", "set 2 64 2 door", "set 3 64 3 chest", "set 4 64 4 barrel", "Steve /rg flag home interact-deny lever",
            "Steve /rg flag home chest-access deny", "Steve /rg flag home chest-access-allow barrel");
        // Setup output is dropped so the expected list starts with Alex's first click.
        out.clear();
        // The lever is refused through interact-deny, while the door passes because interact is
        // unset. The chest falls under chest-access deny, but the barrel is on chest-access-allow.
        // After interact deny, the door passes only through interact-allow, and the unlisted block
        // at 5 64 5 is refused.
        run("Alex right 1 64 1", "Alex right 2 64 2", "Alex right 3 64 3", "Alex right 4 64 4", "Steve right 1 64 1",
            "Steve /rg flag home interact deny", "Steve /rg flag home interact-allow door", "Alex right 2 64 2", "Alex right 5 64 5");
        assertEquals(List.of(DENIED, "right click cancelled", "right click allowed", DENIED, "right click cancelled",
            "right click allowed", "right click allowed", "Steve: Flag interact of home set to deny.",
            "Steve: Added door to flag interact-allow of home.", "right click allowed", DENIED, "right click cancelled"), out);
    }

    @Test
    void entitiesHangingEntitiesAndItemUse() {
        run("Steve /rg flag home interact-deny pig", "Steve /rg flag home build deny", "Steve /rg flag home passive-entity-damage deny",
            "Steve /rg flag home use allow", "Alex hold painting", "Steve hold painting");
        out.clear();
        // Both pig and zombie interactions are refused, and attacking the pig is refused by
        // passive-entity-damage while attacking the zombie is allowed. The painting can neither be
        // attacked nor placed inside home. Placing it at 5 80 5, above home's top at y 70, is
        // allowed. Item use passes under use allow, Steve passes everything as owner, and a
        // villager interaction is still refused.
        run("Alex interact pig 5 64 5", "Alex interact zombie 5 64 5", "Alex attack pig 5 64 5", "Alex attack zombie 5 64 5",
            "Alex attack painting 5 64 5", "Alex right 5 64 5", "Alex right 5 80 5", "Alex use", "Steve attack painting 5 64 5",
            "Steve right 5 64 5", "Steve attack pig 5 64 5", "Steve /rg flag home interact-allow item", "Alex interact villager 5 64 5");
        assertEquals(List.of(DENIED, "interact cancelled", DENIED, "interact cancelled", DENIED, "attack cancelled", "attack allowed",
            DENIED, "attack cancelled", DENIED, "right click cancelled", "right click allowed", "use allowed", "attack allowed",
            "right click allowed", "attack allowed", "Steve: Added item to flag interact-allow of home.", DENIED, "interact cancelled"), out);
    }

    @Test
    void entryDenyPushesNonMembersBackOutside() {
        // Finn becomes a member before stepping inside, so only Eve's move to 5 64 5 is refused.
        // She stays at 20 64 20, and exactly one refusal message is sent.
        run("Steve /rg flag home entry deny", "Finn move 20 64 20", "Steve /rg addmember home Finn", "Eve move 20 64 20",
            "Eve move 5 64 5", "Finn move 5 64 5");
        shows("Eve [action bar]: You may not enter this region.", "Eve is at 20.0 64.0 20.0", "Finn is at 5.0 64.0 5.0");
        assertEquals(1, out.stream().filter(line -> line.contains("may not enter")).count());
    }

    @Test
    void greetingAndFarewellOncePerRegionChange() {
        // The greeting arrives on entering, with &a turned into §a. The move from 5 to 6 inside
        // home sends nothing, and leaving sends the farewell once. subList(2, ...) skips the two
        // flag confirmations.
        run("Steve /rg flag home greeting &aWelcome", "Steve /rg flag home farewell Bye", "Gus move 20 64 20", "Gus move 5 64 5",
            "Gus move 6 64 6", "Gus move 20 64 20");
        assertEquals(List.of("Gus is at 20.0 64.0 20.0", "Gus: §aWelcome", "Gus is at 5.0 64.0 5.0", "Gus is at 6.0 64.0 6.0",
            "Gus: Bye", "Gus is at 20.0 64.0 20.0"), out.subList(2, out.size()));
    }

    @Test
    void mobSpawningDeny() {
        // A natural zombie spawn in home fails the placement check. A command spawn passes it but
        // is discarded on joining, and one at 50 64 50 spawns. The phantom at 30 80 30, outside
        // home, is discarded while Steve is near home and spawns once he is at 200 64 200, so its
        // outcome follows his position. A villager loaded from the save joins unhindered.
        run("Steve /rg flag home mob-spawning deny", "spawn zombie 5 64 5", "spawn zombie 5 64 5 command", "spawn zombie 50 64 50",
            "spawn phantom 30 80 30", "Steve move 200 64 200", "spawn phantom 30 80 30", "load villager 5 64 5");
        assertEquals(List.of("spawn failed the placement check", "spawn finalize allowed", "spawn join cancelled", "zombie discarded",
            "spawn finalize allowed", "spawn join allowed", "zombie spawned", "spawn finalize allowed", "spawn join cancelled",
            "phantom discarded", "Steve is at 200.0 64.0 200.0", "spawn finalize allowed", "spawn join allowed", "phantom spawned",
            "load join allowed"), out.subList(1, out.size()));
    }

    @Test
    void queryAndBypassInsideAndOutsideARegionAndPriority() {
        run("Steve /rg flag home build deny", "Alex use");
        ServerLevel level = host.server.overworld();
        ServerPlayer steve = host.server.getPlayerList().getPlayerByName("Steve");
        ServerPlayer alex = host.server.getPlayerList().getPlayerByName("Alex");
        BlockPos inside = new BlockPos(5, 64, 5);
        BlockPos outside = new BlockPos(50, 64, 50);
        // query reads only the flag. Inside home, build deny makes BLOCK_BREAK false, while
        // outside the global region's default true holds.
        assertFalse(ProtectionChecks.query(level, inside, Flags.BLOCK_BREAK));
        assertTrue(ProtectionChecks.query(level, outside, Flags.BLOCK_BREAK));
        // The owner bypasses block-break inside home, but cannot bypass mob-spawning there, Alex
        // cannot bypass it, and nobody can bypass it where only the global region applies.
        assertTrue(ProtectionChecks.canBypass(steve, level, inside, Flags.BLOCK_BREAK));
        assertFalse(ProtectionChecks.canBypass(steve, level, inside, Flags.MOB_SPAWNING));
        assertFalse(ProtectionChecks.canBypass(alex, level, inside, Flags.BLOCK_BREAK));
        assertFalse(ProtectionChecks.canBypass(steve, level, outside, Flags.BLOCK_BREAK));
        // A larger region of higher priority wins over home.
        run("Steve hold wooden_axe", "Steve right 20 70 20", "Steve /rg define yard", "Steve /rg flag yard priority 1");
        // yard spans 0 60 0 to 20 70 20, because the left corner is still the one set in setup.
        // With yard chosen and no build flag on it, the default true comes back.
        assertTrue(ProtectionChecks.query(level, inside, Flags.BLOCK_BREAK));
    }
}
