/*
 * Immutable record pairing a home process with a same-type process elsewhere, plus the tab and
 * cell where that process sits; every field is set once in the constructor and only read back
 * through the getters.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.UnitProcess;

/**
 * A process of the same type as a home process, found on one of the layouts, that the home
 * process can share its data with. gridIndex is the layout's tab and linkX, linkY its cell; the
 * layout's name is not kept.
 */
public final class ProcessLink {
    private final UnitProcess homeProcess;
    private final UnitProcess process;
    private final int gridIndex;
    private final int linkX;
    private final int linkY;

    /**
     * Values are stored as given, with no null or range checks, so a wrong tab or cell shows up
     * only where it is used.
     */
    public ProcessLink(UnitProcess homeProcess, UnitProcess process, int gridIndex, int linkX, int linkY,
            String layoutName) {
        this.homeProcess = homeProcess;
        this.process = process;
        this.gridIndex = gridIndex;
        this.linkX = linkX;
        this.linkY = linkY;
    }

    public UnitProcess getHomeProcess() {
        return homeProcess;
    }

    public UnitProcess getProcess() {
        return process;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public int getLinkX() {
        return linkX;
    }

    public int getLinkY() {
        return linkY;
    }
}
