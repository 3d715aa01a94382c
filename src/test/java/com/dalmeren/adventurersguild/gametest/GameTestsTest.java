/*
 * Runs every game test the mod registers as a single JUnit test on the shared test server. Any
 * failures are reported together, each with its name and reason.
 */
package com.dalmeren.adventurersguild.gametest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.TestWorld;

import java.util.List;

import net.fabricmc.loader.impl.launch.GameTestServer;

import org.junit.jupiter.api.Test;

/** The mod's game tests, found through its fabric-gametest entrypoint and run by the host's gametest server. */
class GameTestsTest {

    @Test
    void everyGameTestPasses() {
        List<GameTestServer.Result> results = GameTestServer.runAll(TestWorld.server());
        List<String> failed = results.stream()
                .filter(result -> result.failure() != null)
                .map(result -> result.name() + ": " + result.failure())
                .toList();
        // An empty result would pass the next check, so finding no game tests at all is made a
        // failure of its own.
        assertFalse(results.isEmpty(), "no game tests were found");
        assertTrue(failed.isEmpty(), failed.size() + " of " + results.size() + " game tests failed:\n"
                + String.join("\n", failed));
    }
}
