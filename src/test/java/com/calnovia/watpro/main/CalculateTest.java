/*
 * Runs whole solves through TestApp on layouts built in code and checks the resulting stream
 * values by their numeric codes. Processes are placed and connected on the event thread through
 * onEdt. The solve then runs through TestApp.calculate or the frame's CALCULATE command.
 * Afterwards, in and out read a process's mixed inlet and its first outlet. The iteration limits
 * in Settings are static and shared, so the test that changes them restores them in a finally
 * block.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.solver.ProcessSolver;
import com.calnovia.watpro.utils.ProgressDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Calculate: the solve, its order, its end and every process type. */
class CalculateTest {

    /**
     * Removes the layout each test created, so it does not carry over into the next test.
     */
    @AfterEach
    void deleteLayout() throws Exception {
        TestApp.deleteLayout();
    }

    @Test
    void theDemoLayoutAndABuiltPlantCalculateAndAHigherDoseGivesAHigherResidual() throws Exception {
        PlantPanel demo = TestApp.demoLayout();
        TestApp.calculate(demo);
        UnitProcess treated = demo.getProcesses().stream().filter(up -> up.getTypeName().equals("EFFWW")).findFirst().get();
        assertTrue(in(treated).getRaw(1061) > 0);
        TestApp.onEdt(() -> {
            demo.clearSolution();
            return null;
        });

        PlantPanel layout = TestApp.insertLayout();
        // Row 3 holds INFREG, DSEDIS, CLRWEL and EFFWW at x 1, 3, 5 and 7; plant[1] is the DSEDIS
        // whose dosage is raised below.
        UnitProcess[] plant = TestApp.onEdt(() -> line(layout, 3, "INFREG", "DSEDIS", "CLRWEL", "EFFWW"));
        TestApp.calculate(layout);
        double residual = in(plant[3]).getRaw(1061);
        ((QuantityParameter) plant[1].getVariable("dosage")).value = 4.0;
        TestApp.calculate(layout);
        assertTrue(residual > 0);
        assertTrue(in(plant[3]).getRaw(1061) > residual);
    }

    @Test
    void theSolveOrdersALoopTogetherMixesStreamsAndBalancesAProcess() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess[] mix = TestApp.onEdt(() -> {
            App.setLoading(false);
            // The second raw water and the feed both join PASSLQ, which therefore has three
            // inlets.
            UnitProcess[] made = line(layout, 3, "INFREG", "PASSLQ", "MEMBRA", "EFFWW");
            UnitProcess other = layout.addProcess("INFREG", 1, 1);
            UnitProcess feed = layout.addProcess("INFDIS", 1, 5);
            TestApp.connect(layout, other, made[1]);
            TestApp.connect(layout, feed, made[1]);
            set(made[0], "FlowRate", 300, "toc", 2, "LocalPH", 7);
            set(other, "FlowRate", 700, "toc", 4, "LocalPH", 8);
            set(feed, "dosage", 1.5);
            // Returned as first raw water, second raw water, mixer and membrane; the assertions
            // below index this order.
            return new UnitProcess[] {made[0], other, made[1], made[2]};
        });
        UnitProcess[] loop = TestApp.onEdt(() -> {
            UnitProcess[] made = line(layout, 8, "INFREG", "PASSLQ", "CLRWEL", "EFFWW");
            TestApp.connect(layout, made[2], made[1]);
            return made;
        });
        TestApp.calculate(layout);

        // Two streams mix by flow; pH mixes as hydrogen ions; a feed without flow adds its dose.
        StateVector a = out(mix[0]);
        StateVector b = out(mix[1]);
        StateVector mixed = out(mix[2]);
        assertEquals(1000.0, mixed.getRaw(1001), 1e-9);
        assertEquals((300 * a.getRaw(1005) + 700 * b.getRaw(1005)) / 1000, mixed.getRaw(1005), 1e-9);
        // If the outlets read pH 7 and 8, (300e-7 + 700e-8) / 1000 = 3.7e-8, so the mix reads
        // about 7.43, not the flow average of 7.7.
        assertEquals(-Math.log10((300 * Math.pow(10, -a.getRaw(1004)) + 700 * Math.pow(10, -b.getRaw(1004))) / 1000),
                mixed.getRaw(1004), 1e-9);
        // The mixed value equals the dose itself, so the raw waters carry nothing under 1061 and
        // the dose is not diluted by the mixed flow.
        assertEquals(1.5, mixed.getRaw(1061), 1e-9);
        // The membrane passes its recovery (30 %) and removes 99 % of the turbidity.
        assertEquals(300.0, out(mix[3]).getRaw(1001), 1e-9);
        assertEquals(in(mix[3]).getRaw(1002) / 100, out(mix[3]).getRaw(1002), 1e-12);

        // The recycle loop is ordered as one block after its source; half the clearwell's flow
        // returns, so the mixer carries twice the raw water and the effluent all of it.
        UnitProcess[] order = new ProcessSolver(new LinkedList<UnitProcess>(Arrays.asList(loop[3], loop[2], loop[0], loop[1]))).solve();
        assertEquals(loop[0], order[0]);
        assertEquals(new HashSet<UnitProcess>(Arrays.asList(loop[1], loop[2])), new HashSet<UnitProcess>(Arrays.asList(order[1], order[2])));
        assertEquals(loop[3], order[3]);
        double raw = out(loop[0]).getRaw(1001);
        // With half recycled, mixer flow F = raw + 0.5 F, so F = 2 raw; the 0.1 % tolerance allows
        // for the iterated loop.
        assertEquals(2 * raw, out(loop[1]).getRaw(1001), raw * 1e-3);
        assertEquals(raw, in(loop[3]).getRaw(1001), raw * 1e-3);
    }

    @Test
    void theIterationLimitAndCancelEndTheSolveWithTheirMessages() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess[] plant = TestApp.onEdt(() -> {
            UnitProcess[] made = line(layout, 3, "INFREG", "PASSLQ", "CLRWEL", "EFFWW");
            ((ProcessConnection) made[2].getOutputLinks().get(0)).setRatio(0.1);
            TestApp.connect(layout, made[2], made[1]).setRatio(0.9);
            return made;
        });
        // The iteration limits are static settings, so they are saved here and restored in
        // finally, even when an assertion fails.
        int min = Settings.minIterations;
        int max = Settings.maxIterations;
        try {
            Settings.maxIterations = min;
            // Run through the frame, a failed solve reports in a dialog; TestApp.answer presses OK
            // on the one titled Solver Error, and its message text is compared.
            TestApp.command(App.frame, "CALCULATE");
            assertEquals("Solver reached maximum iterations without finding a solution.", TestApp.answer("Solver Error", "OK"));
            assertFalse(layout.isSolved());

            // With both limits at Integer.MAX_VALUE the solve keeps running, so the progress
            // dialog stays up until it is closed.
            Settings.minIterations = Integer.MAX_VALUE;
            Settings.maxIterations = Integer.MAX_VALUE;
            TestApp.command(App.frame, "CALCULATE");
            ProgressDialog progress = progress();
            TestApp.onEdt(() -> {
                // Dispatching WINDOW_CLOSING acts as the user closing the progress dialog, and the
                // expected message shows that this cancels the solve.
                progress.dispatchEvent(new WindowEvent(progress, WindowEvent.WINDOW_CLOSING));
                return null;
            });
            assertEquals("Solver cancelled by user.", TestApp.answer("Solver Error", "OK"));
            assertFalse(layout.isSolved());
        } finally {
            Settings.minIterations = min;
            Settings.maxIterations = max;
        }
        // With the limits restored, the same layout solves. Mixer flow F = raw + 0.9 F gives F =
        // 10 raw, which is 50000 for the raw flow of 5000. EFFWW receives 0.1 of that, 5000. Both
        // tolerances are 0.1 %.
        TestApp.calculate(layout);
        assertEquals(50000.0, out(plant[1]).getRaw(1001), 50.0);
        assertEquals(5000.0, in(plant[3]).getRaw(1001), 5.0);
    }

    @Test
    void everyProcessTypeComputesItsOutletFromItsInletAndInputs() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        // 18 types at x = 1 + 2i reach x = 35, so the grid is widened to 40 before they are
        // placed.
        String[] types = {"INFREG", "DSECHM", "FLOCCU", "SETBAS", "FILTRA", "GAC", "MEMBRA", "OZONAT", "UVCONT",
            "DSEDIS", "CONTAC", "CLRWEL", "PASSLQ", "CHANNL", "PIPE", "RESERV", "VOLPRO", "EFFWW"};
        UnitProcess[] plant = TestApp.onEdt(() -> {
            App.setLoading(false);
            layout.resizeGrid(40, 20);
            UnitProcess[] made = line(layout, 5, types);
            // INFCHM at x 3 shares DSECHM's column (made[1]) and INFDIS at x 19 shares DSEDIS's
            // column (made[9]); each one feeds that process.
            TestApp.connect(layout, layout.addProcess("INFCHM", 3, 2), made[1]);
            TestApp.connect(layout, layout.addProcess("INFDIS", 19, 2), made[9]);
            return made;
        });
        TestApp.calculate(layout);

        // No inputs are set here, so this 5000 is the raw water's outlet flow as created.
        assertEquals(5000.0, out(plant[0]).getRaw(1001));
        // Each process changes what it treats: +1 raises, -1 lowers the value of its outlet.
        Object[][] changes = {{"DSECHM", 1007, 1}, {"FLOCCU", 1004, -1}, {"SETBAS", 1002, -1}, {"FILTRA", 1002, -1},
            {"GAC", 1005, -1}, {"MEMBRA", 1001, -1}, {"OZONAT", 1076, 1}, {"UVCONT", 1036, 1}, {"DSEDIS", 1061, 1},
            {"CONTAC", 1061, -1}, {"CLRWEL", 1061, -1}, {"PASSLQ", 1061, 0}, {"CHANNL", 1061, -1}, {"PIPE", 1061, -1},
            {"RESERV", 1061, -1}, {"VOLPRO", 1061, -1}};
        // Each row is looked up by type name. The sign of outlet minus inlet must match, with
        // PASSLQ's 0 requiring no change at all, and every outlet must still carry some flow.
        for (Object[] change : changes) {
            UnitProcess up = plant[Arrays.asList(types).indexOf(change[0])];
            int code = (Integer) change[1];
            assertEquals((int) (Integer) change[2], (int) Math.signum(out(up).getRaw(code) - in(up).getRaw(code)),
                    change[0] + " " + code);
            assertTrue(out(up).getRaw(1001) > 0);
        }
        // plant[16] is VOLPRO and plant[17] is EFFWW; VOLPRO must receive a positive value and
        // pass its outlet to the effluent unchanged.
        assertTrue(in(plant[16]).getRaw(1061) > 0);
        assertEquals(out(plant[16]).getRaw(1061), in(plant[17]).getRaw(1061));
        // The feeds carry no flow; the chlorine feed's dose joins the addition's own.
        UnitProcess chemicalFeed = layout.getProcessAt(3, 2);
        UnitProcess disinfectantFeed = layout.getProcessAt(19, 2);
        assertEquals(0.0, out(chemicalFeed).getRaw(1001));
        assertEquals(0.0, out(disinfectantFeed).getRaw(1001));
        // The inlet carries the feed's 2.0, and the process adds its own 2.0, giving 4.0.
        assertEquals(2.0, in(plant[9]).getRaw(1061), 1e-9);
        assertEquals(4.0, out(plant[9]).getRaw(1061), 1e-9);

        // Soda ash adds its dose as calcium carbonate.
        TestApp.onEdt(() -> ((ChoiceVariable) plant[1].getVariable("chemType")).selectedIndex = 4);
        TestApp.calculate(layout);
        // The carbonate gain must equal 2.0 × 100.0869 / 105.9876, about 1.8887.
        assertEquals(2.0 * 100.0869 / 105.9876, carbonate(out(plant[1])) - carbonate(in(plant[1])), 1e-6);
    }

    /** Dissolved and precipitated carbonate, as CaCO3. */
    private static double carbonate(StateVector state) {
        return state.getRaw(1089) + state.getRaw(1096);
    }

    /** Places processes of the types in a row, each one fed by the one before. */
    static UnitProcess[] line(PlantPanel layout, int y, String... types) throws Exception {
        UnitProcess[] made = new UnitProcess[types.length];
        for (int i = 0; i < types.length; i++) {
            // x = 1 + 2i leaves one empty column between neighbours: 1, 3, 5 and so on.
            made[i] = layout.addProcess(types[i], 1 + 2 * i, y);
            if (i > 0) {
                TestApp.connect(layout, made[i - 1], made[i]);
            }
        }
        return made;
    }

    /** The stream a process sends out of its (first) outlet. */
    static StateVector out(UnitProcess up) {
        return up.getStreamsByType(1)[0];
    }

    /** The streams that enter a process, mixed. */
    static StateVector in(UnitProcess up) {
        return up.getStreams()[0];
    }

    /**
     * Takes name and value pairs. Each name must belong to a QuantityParameter, and each value may
     * be any Number, stored as a double. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static void set(UnitProcess up, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ((QuantityParameter) up.getVariable((String) keysAndValues[i])).value = ((Number) keysAndValues[i + 1]).doubleValue();
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s in all, and takes only a ProgressDialog that is
     * actually showing.
     */
    private static ProgressDialog progress() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof ProgressDialog && window.isShowing()) {
                    return (ProgressDialog) window;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("No progress dialog");
    }
}
