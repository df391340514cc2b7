package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.report.ReportGrid;

import java.util.LinkedList;

/**
 * Abstract class for implementing processes with no outputs.
 */
public abstract class EmptyOutputProcess extends UnitProcess {

	/**
	 * These final methods stop subclasses from adding setup, outputs, an editor or a report table.
	 */
	@Override
	protected final void initialize() {}

	@Override
	public final StateVector[] computeStreams(StateVector[] streams, LinkedList notes, ProcessValues allValues)  {
		//initialize the return value with all streams being generically null
		StateVector[] streamList = new StateVector[5];
		for (int i = 0; i < 5; i++) {
			streamList[i] = null;
		}
		return streamList;
	}

	@Override
	public final boolean hasData() {
		return false;
	}

    @Override
    public final void showEditor(UnitProcess process, String processName){}

    /**
     * Callers receive null here and must handle a missing table.
     */
    @Override
    public final ReportGrid buildTable(){ return null;}
}
