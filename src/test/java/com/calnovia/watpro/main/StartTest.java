/*
 * Starts the program through the shared test helper and checks what a fresh start shows: both
 * license messages in order, the loading flag, the demonstration title, and the demo layout with
 * eight processes joined by seven outlet links.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Runs first: the other tests change what the start showed. */
@Order(1)
class StartTest {

    @Test
    void startsInDemonstrationModeWithTheDemoLayout() throws Exception {
        MainFrame frame = TestApp.start();

        assertEquals(Arrays.asList("License key not found.", "This is a demonstration version."), TestApp.startMessages());
        assertTrue(App.isLoading());
        assertEquals("WatPro - Demonstration Version", TestApp.onEdt(frame::getTitle));
        PlantPanel layout = TestApp.onEdt(frame::getCurrentLayout);
        assertEquals("Demo Layout", layout.getLayoutName());
        assertEquals(8, layout.getProcesses().size());
        // Summing outlet links counts each pipe once, from the process it leaves.
        assertEquals(7, layout.getProcesses().stream().mapToInt(up -> up.getOutputLinks().size()).sum());
    }
}
