package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnovia.watpro.main.processes.UnitProcess;

import java.awt.Point;
import java.util.LinkedList;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class PlantPanelTest {

    @AfterEach
    void deleteLayout() throws Exception {
        TestApp.deleteLayout();
    }

    @Test
    void placesProcessesWithUniqueNamesAndWritesAndReadsThemBack() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess[] placed = TestApp.onEdt(() -> {
            App.setLoading(false);
            layout.dropText("CLRWEL", new Point(2, 3));
            layout.dropText("CLRWEL", new Point(5, 3));
            layout.dropText("INFREG", new Point(5, 3));
            return new UnitProcess[] {layout.getProcessAt(2, 3), layout.getProcessAt(5, 3)};
        });
        assertEquals("Clearwell", placed[0].getShortName());
        assertEquals("Clearwell(2)", placed[1].getShortName());
        assertEquals(2, layout.getProcesses().size());

        TestApp.drag(layout, TestApp.connector(placed[0], true), TestApp.connector(placed[1], false));
        assertEquals("eff_1", ((ProcessConnection) placed[1].getInputLinks().get(0)).getName());

        PlantPanel copy = TestApp.onEdt(() -> {
            layout.resizeGrid(40, 25);
            Element grid = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Grid");
            layout.writeXml(grid.getOwnerDocument(), grid);
            PlantPanel read = new PlantPanel("temp");
            read.loadFromXml(grid, App.getVersionNumber(), new LinkedList());
            return read;
        });
        assertEquals(layout.getLayoutName(), copy.getLayoutName());
        assertEquals(40, copy.getColumns());
        assertEquals(25, copy.getRows());
        assertEquals(describe(layout), describe(copy));
        ProcessConnection pipe = (ProcessConnection) copy.getProcessAt(5, 3).getInputLinks().get(0);
        assertEquals("eff_1", pipe.getName());
        assertEquals(copy.getProcessAt(2, 3), pipe.getSource());
        assertNull(copy.getProcessAt(3, 3));
    }

    private static String describe(PlantPanel layout) {
        return layout.getProcesses().stream()
                .map(up -> up.getTypeName() + " " + up.getShortName() + " " + layout.findProcessPoint(up)
                        + " in " + up.getInputLinks() + " out " + up.getOutputLinks())
                .collect(Collectors.joining("\n"));
    }
}
