/*
 * Reads a binary plant file cell by cell into a PlantPanel, and also holds static helpers for
 * water chemistry updates on a StateVector, polynomial interpolation, page and print dialog setup,
 * and decimal formatting. loadFile walks a fixed little-endian layout: a header checked for a
 * WATPRO prefix and a minimum version, a settings block it skips, then 50 rows of 100 cells, each
 * with an optional process carrying type-specific values and a list of outgoing links. Links are
 * collected during the scan and wired only after every cell is placed, so a link may point at a
 * later cell. The chemistry methods share a StateVector addressed by numeric slots and a
 * ProcessValues sink. applyChemicalBalance can mark slot 1070 with 2.0, which resolveStatusFlags
 * later consumes, and applyDisinfection skips a species whose status slot holds 4.0, the value
 * resolveStatusFlags writes when a measured residual reads zero.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.editor.ChoiceOption;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.IntVariable;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.calibration.RateConstants;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.report.PrintServiceDialog;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import sun.print.SunAlternateMedia;

/**
 * Reads WATPRO plant files and provides chemistry, interpolation, printing
 * and number formatting helpers.
 */
public class WatproFileLoader {
	
	/**
	 * Allocated as 4 rows of 5 columns; clearGrid writes false to every cell.
	 */
	public boolean grid[][] = new boolean[4][5];

	/**
	 * Loads a WATPRO plant file into the given panel.
	 * @param filename The name of the WATPRO file to open
	 * @param panel The panel that receives the processes and connections
	 */
	public static void loadFile(String filename, PlantPanel panel) {
		// Any failure, checked or not, reaches rethrow in the catch below and propagates
		// unchanged, even though loadFile declares no exceptions.
		try {
			// The grid is sized to 100 columns by 50 rows, the same bounds the cell loops below
			// use.
			panel.resizeGrid(100, 50);

			// Every read below consumes a fixed number of bytes, so one wrong count shifts all
			// later fields. The helpers in this class read little-endian values, unlike
			// DataInputStream's own readShort and readDouble, which are big-endian.
			DataInputStream in = new DataInputStream(new FileInputStream(filename));
			
			// The header takes the first 80 bytes; readString drops everything after the first
			// zero byte.
			String versionText = readString(in, 80);
			// A header without the WATPRO prefix aborts the load with a translated message before
			// any cell is read.
			while (!versionText.startsWith("WATPRO")) {
				throw new Exception(Localization.translate("Unknown file format."));
			}
			// Dots become zeros so that a dotted version reads as one run of digits, taken from
			// offset 8 up to the first non-digit. For example, if the text from offset 8 began
			// with 30120000 followed by a space, the version would be 30120000, the lowest value
			// accepted.
			versionText = versionText.replace('.', '0');
			int afterIndex = 8;
			String versionTemp = versionText.substring(afterIndex);
			int i = 0;
			while (Character.isDigit(versionTemp.charAt(i))) {
				i++;
			}
			// When offset 8 holds no digit, the substring is empty and parseLong throws
			// NumberFormatException, which ends the load through the catch below.
			long version = Long.parseLong(versionTemp.substring(0, i));
			if (version < 30120000) {
				throw new Exception(Localization.translate("File version not supported."));
			}
			// readString always consumes its full count, so this 51-byte field is skipped whatever
			// it contains.
			readString(in, 51);

			// Plant settings block; its values are not used by this loader
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readBoolean(in);
			readDouble(in);
			readDouble(in);
			readBoolean(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readBoolean(in);
			readBoolean(in);
			readDouble(in);
			readShort(in);
			readString(in, 256);
			readBoolean(in);
			readBoolean(in);
			readShort(in);
			readShort(in);
			readShort(in);
			readShort(in);
			readShort(in);
			in.readByte();
			in.readByte();
			in.readByte();
			in.readByte();
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readDouble(in);
			readBoolean(in);
			readBoolean(in);
			readBoolean(in);
			readBoolean(in);
						
			// The settings are followed by blocks of 1008, 272, 576 (0x240) and 32 (0x20) bytes,
			// then a short and 267 more bytes. All of them are skipped before the first cell.
			for (int index = 0; index < 1008; index++) {
				in.readByte();
			}

 			for (int index = 0; index < 272; index++) {
				in.readByte();
			}

 			for (int index = 0; index < 0x240; index++) {
				in.readByte();
			}

			for (int index = 0; index < 0x20; index++) {
				in.readByte();
			}

			readShort(in);

			for (int index = 0; index < 267; index++) {
				in.readByte();
			}

 			
			// Parse grid cells
			LinkedList<Connection> connections = new LinkedList<Connection>();
	
			// Cells are stored row by row, with y as the outer loop, so the cell at column x and
			// row y is record y*100 + x. Each cell opens with a 1-byte flag, 3 skipped bytes, a
			// 2-byte type code and 10 more skipped bytes: 16 bytes before any process data.
			for (int y = 0; y < 50; y++) {
				for (int x = 0; x < 100; x++) {
					boolean isProcess  = readBoolean(in);
	
					for (int index = 0; index < 3; index++) {
						in.readByte();
					}
	
					short typeCode  = readShort(in);
					// A cell gets a process only when its flag is set and the mapped type is not
					// NO_PROCESS.
					ProcessType processType = ProcessType.fromCode(typeCode);
	
					for (int index = 0; index < 10; index++) {
						in.readByte();
					}
	
					// if process exists
					if (isProcess && processType != ProcessType.NO_PROCESS) {
						UnitProcess unitProcess = null;
						// For a type whose getLabel is null, unitProcess stays null and nothing is
						// added to the panel. Its value bytes are still read below, so the stream
						// stays aligned.
						if (processType.getLabel() != null) {
							unitProcess = panel.addProcess(processType.getLabel(), x, y);
						}
						// Each row of valList pairs a ValueType with a variable key, in the order
						// the values are stored. The ValueType decides how many bytes are read,
						// and the key decides which ProcessVariable receives the value. A repeated
						// key, such as a BOOLEAN and a FLOAT both named turbidity, sends both
						// fields to the same variable. If that variable is a
						// SelectableQuantityParameter, it gets both its selected flag and its
						// value.
						Object[][] valList;

						switch (processType) {
							case PROCESS_INFLUENT:
								valList = new Object[][] {
									{ValueType.LABEL, "Label"},
									{ValueType.FLOAT, "FlowRate"},
									{ValueType.FLOAT, "Temperature"},
									{ValueType.FLOAT, "LocalPH"},
									{ValueType.FLOAT, "toc"},
									{ValueType.FLOAT, "uv254"},
									{ValueType.FLOAT, null},
									{ValueType.FLOAT, "turbidity"},
									{ValueType.FLOAT, "calciumHardness"},
									{ValueType.FLOAT, "totalHardness"},
									{ValueType.FLOAT, "alkalinity"},
									{ValueType.FLOAT, "ammonia"},
									{ValueType.FLOAT, "bromide"},
									{ValueType.FLOAT, "giardia"},
								};
								break;
	
							case DISINFECTANT_ADDITION:
								valList = new Object[][] {
									{ValueType.LABEL, "Label"},
									{ValueType.LIST, "disType"},
									{ValueType.FLOAT, "dosage"},
								};
								break;
	
							case CHEMICAL_ADDITION:
								valList = new Object[][] {
									{ValueType.LABEL, "Label"},
									{ValueType.LIST, "chemType"},
									{ValueType.FLOAT, "dosageChem"},
								};
								break;
	
							case FORCEMAIN:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "length"},
									 {ValueType.FLOAT, "diameter"},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case FLOCCULATION:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case SETTLINGBASIN:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case PROCESS_CHANNEL:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "length"},
									 {ValueType.FLOAT, "depth"},
									 {ValueType.FLOAT, "width"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case FILTRATION:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.LIST, "filterType"},
									 {ValueType.FLOAT, "volumeFiltration"},
									 {ValueType.FLOAT, "tocRemoval"},
									 {ValueType.FLOAT, "uv254Removal"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case GAC:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "regenFreq"},
									 {ValueType.FLOAT, "nLabTest"},
									 {ValueType.FLOAT, "contactTime"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case MEMBRANE:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "logGiardia"},
									 {ValueType.FLOAT, "logVirus"},
									 {ValueType.FLOAT, "logCrypto"},
									 {ValueType.BOOLEAN, "tocRemovalCheck"},
									 {ValueType.FLOAT, "molWeight"},
									 {ValueType.FLOAT, "opPressure"},
									 {ValueType.FLOAT, "recovery"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case CONTACTTANK:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case CLEARWELL:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.BOOLEAN, "surfaceArea"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.FLOAT, "surfaceArea"},
									 {ValueType.FLOAT, "depth"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case OZONE:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.LIST, "ozoneType"},
									 {ValueType.BOOLEAN, "firstChamber"},
									 {ValueType.BOOLEAN, "ozoneAdded"},
									 {ValueType.BOOLEAN, "ozoneConcAverage"},
									 {ValueType.FLOAT, "ozoneConcAverage"},
									 {ValueType.FLOAT, "ozoneConcEffluent"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case UV:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.BOOLEAN, "fluence"},
									 {ValueType.FLOAT, "fluence"},
									 {ValueType.FLOAT, "logGiardia"},
									 {ValueType.FLOAT, "logVirus"},
									 {ValueType.FLOAT, "logCrypto"},
								};
								break;
	
							case FIXVARVOLPROCESS:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.FLOAT, "surfaceArea"},
									 {ValueType.FLOAT, "depth"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case RESERVOIR:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.BOOLEAN, "surfaceArea"},
									 {ValueType.FLOAT, "volume"},
									 {ValueType.FLOAT, "surfaceArea"},
									 {ValueType.FLOAT, "depth"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, "baffleType"},
									 {ValueType.BOOLEAN, "tracerStudy"},
									 {ValueType.FLOAT, "tracerFlow"},
									 {ValueType.FLOAT, "tracerT10"},
									 {ValueType.FLOAT, "tracerT50"},
									 {ValueType.BOOLEAN, "chlorineResidual"},
									 {ValueType.FLOAT, "chlorineResidual"},
									 {ValueType.BOOLEAN, "clo2Residual"},
									 {ValueType.FLOAT, "clo2Residual"},
									 {ValueType.BOOLEAN, "turbidity"},
									 {ValueType.FLOAT, "turbidity"},
									 {ValueType.BOOLEAN, "includeCTSUM"},
								};
								break;
	
							case MIXER:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
								};
								break;
	
							case MEASUREMENT:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.FLOAT, null},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.FLOAT, null},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.FLOAT, null},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.FLOAT, null},
								};
								break;
	
							case ONLINECONTROL:
								valList = new Object[][] {
									 {ValueType.LABEL, "Label"},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.U_STRING, null},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.U_STRING, null},
									 {ValueType.BOOLEAN, null},
									 {ValueType.LIST, null},
									 {ValueType.U_STRING, null},
								};
								break;
	
							// A type without a case here has no value block and goes straight to
							// the trailing flag and the skipped blocks. The PROCESS_EFFLUENT case
							// below still matches even though it follows default, because case
							// order does not affect matching.
							default:
								valList = null;
								break;
								
							case PROCESS_EFFLUENT:
								valList = new Object[][]{
									{ValueType.LABEL, "Label"},
								};
								break;
						}
						
						// Read the stored values into the process variables
						if (valList != null) {
							// When no process was created, variables stays null; every setter then
							// reports its key as not found, while the bytes are still consumed.
							ProcessVariable[] variables = null;
							if (unitProcess != null) {
								variables = unitProcess.getVariables();
							}
							
							// Fields are read in valList order. A null key consumes its field, and
							// the setter then prints "null not found." on standard error.
							for (int dataIndex = 0; dataIndex < valList.length; dataIndex++) {
								switch ((ValueType) valList[dataIndex][0]) {
									// A SHORT field takes 2 bytes and goes to an IntVariable
									// through setIntValue.
									case SHORT: {
										short shortValue = readShort(in);
										setIntValue(variables, (String) valList[dataIndex][1], shortValue);
										break;
									}
									// A FLOAT field is a 4-byte float, widened to double on its
									// way to setDoubleValue.
									case FLOAT: {
										float floatValue = readFloat(in);
										setDoubleValue(variables, (String) valList[dataIndex][1], floatValue);
										break;
									}
									// Text fields start with a 2-byte length followed by length
									// plus one bytes, so a length of 5 consumes 2 + 6 bytes. A
									// length of -1 reads an empty string. U_STRING and LIST share
									// this layout, and both are matched against choice labels by
									// setStringValue.
									case U_STRING:
									case LIST: {
										short textLength = readShort(in);
										String text = readString(in, textLength + 1);
										setStringValue(variables, (String) valList[dataIndex][1], text);
										break;
									}
									case BOOLEAN: {
										boolean booleanValue = readBoolean(in);
										setBooleanValue(variables, (String) valList[dataIndex][1], booleanValue);
										break;
									}
									// Labels occupy 40 bytes. If another process already uses the
									// name, suffixes from (2) upward are tried in turn: with Tank
									// and Tank(2) both taken, the process is named Tank(3).
									case LABEL: {
										String label = readString(in, 40);
										if (unitProcess != null) {
											String uniqueLabel = label;
											int iteration = 2;
											while (panel.isNameUsedByOther(uniqueLabel, unitProcess)) {
												uniqueLabel = label + "(" + iteration + ")";
												iteration++;
											}
											unitProcess.setShortName(uniqueLabel);
										}
										break;
									}
								}
							}
						}
	
						// Every process cell, with or without a value block, ends with a flag byte
						// followed by 412 and then 12800 bytes. The flag and the bytes are all
						// read and discarded.
						readBoolean(in);
	
						for (int index11 = 0; index11 < 412; index11++) {
							in.readByte();
						}
	
						for (int index12 = 0; index12 < 12800; index12++) {
							in.readByte();
						}
					}
	
					// Now grab Output List
					while (true) {
						// Every cell, process or empty, carries an output list. Each entry holds a
						// 2-byte row, a 2-byte column and a 4-byte percent, followed by an 8-byte
						// rate. A row and column of -1 (bytes FF FF) end the list; the terminator
						// still carries its 4-byte percent but no rate.
						short destY = readShort(in);
						short destX = readShort(in);
						// The percent is read as an unsigned 32-bit value and then cut to its low
						// 16 bits.
						short percent = (short) readUnsignedInt(in);
	
						if (destY == -1 && destX == -1) {
							break;
						}
	
						double rate = readDouble(in);
						// Links are only recorded at this point. They are resolved after the scan,
						// once the destination cell exists, even when it lies later in the file.
						connections.add(new Connection(x, y, destX, destY, percent, rate)); 
					}
				} // x
			} // y
			
			// Add connections
			for (int index = 0; index < connections.size(); index++) {
				// Entries whose source or destination cell holds no process are skipped, as are
				// entries for which findPort returns no port.
				Connection connection = connections.get(index);
				UnitProcess src = panel.getProcessAt(connection.sourceX, connection.sourceY);
				UnitProcess dst = panel.getProcessAt(connection.destX, connection.destY);
				if (src == null || dst == null) {
					continue;
				}
				// The source uses the port findPort returns for (true, 1), and the destination
				// uses the one for (false, 1).
				Connector srcPort = src.findPort(true, 1);
				Connector dstPort = dst.findPort(false, 1);
				if (srcPort == null || dstPort == null) {
					continue;
				}
				
				// The stored percent becomes a fraction, so 50 becomes 0.5. The link is named from
				// the source port's type prefix, made unique by the panel, and registered on both
				// processes.
				ProcessConnection procConn = new ProcessConnection(src, srcPort.getType(), srcPort.getIndex(), dst, dstPort.getType(), dstPort.getIndex(), connection.percent / 100.0);
				procConn.setName(panel.makeUniqueName(Connector.typePrefix(srcPort.getType())));
				src.addOutputLink(procConn);
				dst.addInputLink(procConn);
			}
			
			in.close();
			
			panel.fitToProcesses();
		}
		catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	} // Load File Method
	
	/**
	 * Sets the selected flag of the first variable whose key equals variableKey, when that
	 * variable is a BooleanParameter or a SelectableQuantityParameter. A matching variable of
	 * another type is left unchanged and not reported. A missing match, a null key or a null array
	 * prints the key followed by "not found".
	 */
	private static void setBooleanValue(ProcessVariable[] variables, String variableKey, boolean newValue) {
		boolean result = false;
		if (variables != null && variableKey != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variableKey.equals(variables[i].key)) {
					result = true;
					if (variables[i] instanceof BooleanParameter) {
						((BooleanParameter) variables[i]).selected = newValue;
					} else if (variables[i] instanceof SelectableQuantityParameter) {
						((SelectableQuantityParameter) variables[i]).selected = newValue;
					}
					break;
				}
			}
		}
		if (!result) {
			System.err.println(variableKey + " not found.");
		}
	}
	
	/**
	 * Stores newValue in the first variable whose key matches, if it is an IntVariable. The search
	 * stops at the first key match whatever its type, and a failed search is printed to standard
	 * error.
	 */
	private static void setIntValue(ProcessVariable[] variables, String variableKey, int newValue) {
		boolean result = false;
		if (variables != null && variableKey != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variableKey.equals(variables[i].key)) {
					result = true;
					if (variables[i] instanceof IntVariable) {
						((IntVariable) variables[i]).value = newValue;
					}
					break;
				}
			}
		}
		if (!result) {
			System.err.println(variableKey + " not found.");
		}
	}
	
	/**
	 * For the first variable with the key, if it is a QuantityParameter or a
	 * SelectableQuantityParameter, stores newValue as passed through Units.convert with that
	 * parameter's defaultUnit and unit. A key match of another type is left unchanged.
	 */
	private static void setDoubleValue(ProcessVariable[] variables, String variableKey, double newValue) {
		boolean result = false;
		if (variables != null && variableKey != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variableKey.equals(variables[i].key)) {
					result = true;
					if (variables[i] instanceof QuantityParameter) {
						QuantityParameter parameter = ((QuantityParameter) variables[i]);
						parameter.value = Units.convert(newValue, parameter.defaultUnit, parameter.unit);
					} else if (variables[i] instanceof SelectableQuantityParameter) {
						SelectableQuantityParameter parameter = ((SelectableQuantityParameter) variables[i]);
						parameter.value = Units.convert(newValue, parameter.defaultUnit, parameter.unit);
					}
					break;
				}
			}
		}
		if (!result) {
			System.err.println(variableKey + " not found.");
		}
	}
	
	/**
	 * For a ChoiceVariable with the key, selects the first option whose label equals newValue,
	 * ignoring case. When no option matches, selectedIndex keeps its old value and key-value "not
	 * found" is printed. Non-choice variables with the key are left untouched. newValue must not
	 * be null; the loader's readString never returns null.
	 */
	private static void setStringValue(ProcessVariable[] variables, String variableKey, String newValue) {
		boolean result = false;
		if (variables != null && variableKey != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variableKey.equals(variables[i].key)) {
					result = true;
					if (variables[i] instanceof ChoiceVariable) {
						boolean choiceFound = false;
						ChoiceVariable variable = (ChoiceVariable) variables[i];
						for (int index = 0; index < variable.options.size(); index++) {
							if (newValue.equalsIgnoreCase(((ChoiceOption) variable.options.get(index)).label)) {
								choiceFound = true;
								variable.selectedIndex = index;
								break;
							}
						}
						if (!choiceFound) {
							System.err.println(variableKey + "-" + newValue + " not found.");
						}
					}
					break;
				}
			}
		}
		if (!result) {
			System.err.println(variableKey + " not found.");
		}
	}

	/**
	 * Reads two bytes as a little-endian signed short. Bytes 0x34 then 0x12 give 0x1234, and FF FF
	 * gives -1.
	 */
	public static short readShort(DataInputStream in)
		throws IOException {
		byte[] bytes = new byte[2];
		
		for (int i = 0; i < 2; i++) {
			bytes[i] = in.readByte();
		}
		return (short) (((bytes[1] & 0xFF) << 8) | (0xFF & bytes[0]));
	}

	/**
	 * Reads four little-endian bytes into a long without sign extension, so the result lies
	 * between 0 and 4294967295. Bytes 01 00 00 80 give 2147483649.
	 */
	public static long readUnsignedInt(DataInputStream in)
		throws IOException {
		byte[] bytes = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			bytes[i] = in.readByte();
		}
		long value = 0;
		int index = 0;

		for (int i = 0; i < 32; i += 8) {
			value |= (long) ((bytes[index] & 0xff)) << i;
			index++;
		}

		return value;
	}

	/**
	 * Assembles four little-endian bytes into an int and reinterprets the bits as an IEEE 754
	 * float; bytes 00 00 80 3F give 1.0f.
	 */
	public static float readFloat(DataInputStream in)
		throws IOException {
		byte[] bytes = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			bytes[i] = in.readByte();
		}
		int value = (0xFF & bytes[0]) | ((0xFF & bytes[1]) << 8) | ((0xFF & bytes[2]) << 16) | ((0xFF & bytes[3]) << 24);
		return Float.intBitsToFloat(value);
	}

	/**
	 * Works like readFloat with eight bytes and a double. Each byte is masked to 0..255 before
	 * shifting so its sign bit does not spread into higher bytes. Bytes 00 00 00 00 00 00 F0 3F
	 * give 1.0.
	 */
	public static double readDouble(DataInputStream in)
		throws IOException {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = in.readByte();
		}
		long result = 0;
		int index = 0;
		for (int i = 0; i < 64; i += 8) {
			result |= (long) ((bytes[index] & 0xff)) << i;
			index++;
		}
		return Double.longBitsToDouble(result);
	}

	/**
	 * Always consumes count bytes. Bytes after the first zero are read but stored as zero, and
	 * trim then removes them together with leading and trailing spaces: A B 0 X gives AB. Bytes
	 * are decoded with the platform default charset. A count of 0 returns an empty string, and a
	 * negative count throws NegativeArraySizeException.
	 */
	public static String readString(DataInputStream in, int count)
		throws IOException {
		boolean latch = false;
		byte[] bytes = new byte[count];
		for (int i = 0; i < bytes.length; i++) {
			if (!latch) {
				bytes[i] = in.readByte();
				latch = bytes[i] == 0;
			} else {
				in.readByte();
				bytes[i] = 0;
			}
		}
		return new String(bytes).trim();
	}

	/**
	 * Only a byte equal to 1 reads as true; 0, 2 and every other value read as false.
	 */
	public static boolean readBoolean(DataInputStream in)
		throws IOException {
		if (in.readByte() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Columns are counted from grid[0], so this assumes a rectangular grid with at least one row.
	 */
	public void clearGrid() {
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				grid[i][j] = false;
			}
		}
	}

	/**
	 * plant and format are not stored; the constructor only runs clearGrid.
	 */
	public WatproFileLoader(PlantPanel plant, int format) {
		clearGrid();
	} // Constructor

	/**
	 * Works on the values at 1061 and 1073 divided by 1000 and by 70.906, and the value at 1006
	 * divided by 1000 and by 14.007, so that the reactions below compare amounts on a common
	 * scale. The same factors restore the results before they are written back. Free and
	 * chloramine are also copied to ProcessValues slots 1037 and 1039.
	 */
	public static void applyChemicalBalance(StateVector vector, ProcessValues processValues) {
		double free = vector.getRaw(1061) / 1000.0 / 70.906;
		double ammonia = vector.getRaw(1006) / 1000.0 / 14.007;
		double chloramine = vector.getRaw(1073) / 1000.0 / 70.906;
        // The two react one for one: the smaller is used up and the same amount is added to
        // chloramine. With free = 3 and ammonia = 1, chloramine gains 1, free drops to 2 and
        // ammonia to 0.
        if (free > 0.0 && ammonia > 0.0) {
            if (free < ammonia) {
                chloramine += free;
                ammonia = ammonia - free;
                free = 0.0;
            } else {
                chloramine += ammonia;
                free = free - ammonia;
                ammonia = 0.0;
            }
        }
		// otherAnion is used as stored, without the unit conversion applied to the other values.
		double otherAnion = vector.getRaw(1092);
		// Each unit of chloramine consumed takes half a unit of free and adds 1.5 to otherAnion.
		// With free = 1 and chloramine = 4, chloramine drops to 2, otherAnion gains 3 and free
		// becomes 0.
		if (free > 0.0 && chloramine > 0.0) {
            if (free < chloramine * 0.5) {
                chloramine -= free * 2.0;
                otherAnion += free * 3.0;
                free = 0.0;
            } else {
                free = free - chloramine * 0.5;
                otherAnion += chloramine * 1.5;
                chloramine = 0.0;
            }
        }
		vector.setValue(1092, otherAnion);
        free = free * 1000.0 * 70.906;
        vector.setValue(1061, free);
        processValues.setValue(1037, free);
		ammonia = ammonia * 1000.0 * 14.007;
		vector.setValue(1006, ammonia);
        chloramine = chloramine * 1000.0 * 70.906;
        vector.setValue(1073, chloramine);
        processValues.setValue(1039, chloramine);
        // A zero free value with some chloramine left marks slot 1070 with 2.0. resolveStatusFlags
        // later turns that mark into either clearing chloramine or copying it to 1072.
        if (free == 0.0 && chloramine > 0.0) {
            vector.setValue(1070, 2.0);
        }
	} // applyChemicalBalance method

	/**
	 * Advances an elapsed time kept at slot 1020 by dt and adds the by-products formed during that
	 * step. Times are divided by 60: with 1020 holding 120 and dt equal to 60, time0 is 2, time1
	 * is 3, and 180 is stored back.
	 */
	public static void applyDisinfection(StateVector vector, boolean overrideWaterTemp, double dt, RateConstants rateConstants, ProcessValues processValues) {
		double time   = dt / 60.0;
		double time0  = vector.getRaw(1020) / 60.0;
		double time1  = time0 + time;
		
		double chlorine = vector.getRaw(1061);
		double chlorineStatus = vector.getRaw(1058);
		double chloramine = vector.getRaw(1073);
		double chloramineStatus = vector.getRaw(1070);
		// The branch runs when chlorine at 1061 or chloramine at 1073 is positive and its status
		// slot does not hold 4.0.
		if ((chlorine > 0.0 && chlorineStatus != 4.0) || (chloramine > 0.0 && chloramineStatus != 4.0)) {
			if (chlorine > 0.0 || chloramine > 0.0) {
				double toc = vector.getRaw(1005);
				double uv254 = Math.max(vector.getRaw(1012), 0.01);
				double bromide = vector.getRaw(1011);
				double temperature = vector.getRaw(1003);
				double ph = vector.getRaw(1004);
				// The dose is taken from 1060 whenever chlorine is positive, otherwise from 1072.
				double dose;
				if (chlorine > 0.0) {
					dose = vector.getRaw(1060);
				} else {
					dose = vector.getRaw(1072);
				}
				double thmTotal = vector.getRaw(1023);
				double thm1 = vector.getRaw(1024);
				double thm2 = vector.getRaw(1025);
				double thm3 = vector.getRaw(1026);
				double thm4 = vector.getRaw(1027);
				// Amount of the total not yet split into the four species
				double unassigned = 0.0;
				if (thmTotal > thm1 + thm2 + thm3 + thm4) {
					unassigned = thmTotal - (thm1 + thm2 + thm3 + thm4);
				}
				// The total formed in this step is the amyloseRate result scaled by a factor built
				// from uv254 and bromide.
				double thmFormed = rateConstants.amyloseRate(toc, uv254, bromide, ph, temperature, dose, time1, time0)
						* (105.3 * Math.pow(uv254, -0.089) * Math.pow(bromide + 1.0, 0.48));
				double suva = uv254 / toc;
				double phShift = ph - 2.6;
				double bromidePlusOne = bromide + 1.0;
				double bromideRatio = bromide / toc;

				// Empirical formation of the four species over the time step
				double species1 = Math.pow(uv254 * toc, 0.6157) * 0.2776 * Math.pow(dose, 0.3909) * Math.pow(temperature, 1.1498)
						* Math.pow(phShift, 0.7995) * Math.pow(bromidePlusOne, -2.2336)
						* (Math.pow(time1, 0.2651) - Math.pow(time0, 0.2651));
				double species2 = Math.pow(uv254 * toc, 0.1773) * 0.8626 * Math.pow(dose, 0.309) * Math.pow(temperature, 0.7201)
						* Math.pow(phShift, 0.9253) * Math.pow(bromide, 0.7223)
						* (Math.pow(time1, 0.2706) - Math.pow(time0, 0.2706));
				double species3 = Math.pow(suva, -0.1843) * 2.574 * Math.pow(dose, -0.0746) * Math.pow(temperature, 0.5704)
						* Math.pow(phShift, 1.3488) * Math.pow(bromide, 2.0843)
						* (Math.pow(time1, 0.2519) - Math.pow(time0, 0.2519));
				double species4 = Math.pow(uv254, 0.6827) * 61.4 * Math.pow(dose, -0.1757)
						* Math.pow(Math.max(temperature, 0.01), -0.0596) * Math.pow(phShift, 1.8866)
						* Math.pow(bromideRatio, 1.7921) * (Math.pow(time1, 0.1096) - Math.pow(time0, 0.1096));
				// Each species term ends with time1^p minus time0^p, so over successive steps the
				// increments telescope to the value at the total time; steps from 0 to 2 and from
				// 2 to 3 add up to 3^p. The four terms are then rescaled so that they sum to
				// thmFormed plus unassigned.
				double scale = (thmFormed + unassigned) / (species1 + species2 + species3 + species4);
				// Scale falls to 0 when the raw sum is zero or a term is NaN, for instance when pH
				// below 2.6 makes phShift negative under a fractional power. In that case no
				// species grows, but the total at 1023 still gains thmFormed times weight.
				if (Double.isNaN(scale) || Double.isInfinite(scale)) {
					scale = 0.0;
				}
				
				double species1Scaled = species1 * scale;
				double species2Scaled = species2 * scale;
				double species3Scaled = species3 * scale;
				double species4Scaled = species4 * scale;
				double weight = 1.0;
				// When only chloramine is present, every increment in this block, species and
				// acids alike, is cut to a fifth.
				if (chloramine > 0.0 && chlorine <= 0.0) {
					weight = 0.2;
				}
				
				vector.setValue(1024, thm1 + species1Scaled * weight);
				vector.setValue(1025, thm2 + species2Scaled * weight);
				vector.setValue(1026, thm3 + species3Scaled * weight);
				vector.setValue(1027, thm4 + species4Scaled * weight);
				vector.setValue(1023, thmTotal + thmFormed * weight);
				processValues.setValue(1048, thmTotal + thmFormed * weight);
				double mcaa = 0.0;
				double dcaa = 0.0;
				double tcaa = 0.0;
				double mbaa = 0.0;
				double dbaa = 0.0;
				double haa5 = 0.0;
				// The five acid terms use the same time1^p minus time0^p step form, with bromide
				// offset by 0.01 in the first three. Their sum is the step increment for slot
				// 1028.
				mcaa = 1.634 * Math.pow(toc, 0.753) * Math.pow(bromide + 0.01, -0.085) * Math.pow(ph, -1.124)
						* Math.pow(dose, 0.509) * (Math.pow(time1, 0.3) - Math.pow(time0, 0.3));
				dcaa = 0.605 * Math.pow(toc, 0.291) * Math.pow(uv254, 0.726) * Math.pow(bromide + 0.01, -0.568)
						* Math.pow(dose, 0.48) * Math.pow(temperature, 0.665) * (Math.pow(time1, 0.239) - Math.pow(time0, 0.239));
				tcaa = 87.182 * Math.pow(toc, 0.355) * Math.pow(uv254, 0.901) * Math.pow(bromide + 0.01, -0.679)
						* Math.pow(ph, -1.732) * Math.pow(dose, 0.881) * (Math.pow(time1, 0.264) - Math.pow(time0, 0.264));
				mbaa = 0.176 * Math.pow(toc, 1.664) * Math.pow(uv254, -0.624) * Math.pow(bromide, 0.795)
						* Math.pow(ph, -0.927) * Math.pow(temperature, 0.45) * (Math.pow(time1, 0.145) - Math.pow(time0, 0.145));
				dbaa = 84.94 * Math.pow(toc, -0.62) * Math.pow(uv254, 0.651) * Math.pow(bromide, 1.073)
						* Math.pow(dose, -0.2) * Math.pow(temperature, 0.657) * (Math.pow(time1, 0.12) - Math.pow(time0, 0.12));
				haa5 = mcaa + dcaa + tcaa + mbaa + dbaa;
				// Each acid and the sum are added to what the vector already holds, and the new
				// sum is also written to ProcessValues slot 1047.
				double newMcaa = vector.getRaw(1029) + mcaa * weight;
				double newDcaa = vector.getRaw(1030) + dcaa * weight;
				double newTcaa = vector.getRaw(1031) + tcaa * weight;
				double newMbaa = vector.getRaw(1032) + mbaa * weight;
				double newDbaa = vector.getRaw(1033) + dbaa * weight;
				double newHaa5 = vector.getRaw(1028) + haa5 * weight;
                vector.setValue(1029, newMcaa);
                vector.setValue(1030, newDcaa);
                vector.setValue(1031, newTcaa);
                vector.setValue(1032, newMbaa);
                vector.setValue(1033, newDbaa);
				vector.setValue(1028, newHaa5);
                processValues.setValue(1047, newHaa5);
            }
        }

		// A positive value at 1067 drives a separate step that adds the chloriteRate and
		// chlorateRate results for this step's time to slots 1034 and 1035. Status 4.0 at 1064
		// skips the step, and the chlorate part resets 1064 to 0.
		double dioxide = vector.getRaw(1067);
		double dioxideStatus = vector.getRaw(1064);
		if (dioxide > 0.0 && dioxideStatus != 4.0) {
			if (vector.getRaw(1067) > 0.0) {
				double toc = vector.getRaw(1005);
				double uv254 = Math.max(vector.getRaw(1012), 0.01);
				double temperature = vector.getRaw(1003);
				double chlorite = rateConstants.chloriteRate(overrideWaterTemp, vector.getRaw(1004), temperature, vector.getRaw(1100), toc, uv254, time);
				vector.setValue(1034, vector.getRaw(1034) + chlorite);
			}

			if (vector.getRaw(1067) > 0.0) {
				double toc = vector.getRaw(1005);
				double uv254 = Math.max(vector.getRaw(1012), 0.01);
				double temperature = vector.getRaw(1003);
				double chlorate = rateConstants.chlorateRate(overrideWaterTemp, vector.getRaw(1004), temperature, vector.getRaw(1100), toc, uv254, time);
				vector.setValue(1064, 0.0);
				vector.setValue(1035, vector.getRaw(1035) + chlorate);
			}
		}

		// The elapsed time is stored back in the units of 1020 whichever branches ran, and
		// mirrored to ProcessValues slot 1030.
		vector.setValue(1020, time1 * 60.0);
		processValues.setValue(1030, time1 * 60.0);

		// Status values of 1.0 are cleared after use, so they apply to a single step. The tests
		// use the status values read at the start of the method, before this step changed them.
		if (dioxideStatus == 1.0) {
			vector.setValue(1064, 0.0);
		}

		if (chloramineStatus == 1.0) {
			vector.setValue(1070, 0.0);
		}

		if (chlorineStatus == 1.0) {
			vector.setValue(1058, 0.0);
		}

	} // applyDisinfection method
	
	/**
	 * Runs a fixed sequence of checks on the status slots 1058, 1070 and 1064. Order matters,
	 * because later checks read values that earlier ones wrote. A status of 1.0 copies the current
	 * value into its dose slot (1061 to 1060, 1073 to 1072, 1067 to 1066) and leaves the status
	 * set.
	 */
	public static void resolveStatusFlags(StateVector vector, boolean chlorineResidualMeasured, boolean clo2ResidualMeasured, boolean ozoneResidualMeasured, ProcessValues processValues) {
		if (vector.getRaw(1058) == 1.0) {
			vector.setValue(1060, vector.getRaw(1061));
		}

		if (vector.getRaw(1070) == 1.0) {
			vector.setValue(1072, vector.getRaw(1073));
		}

		if (vector.getRaw(1064) == 1.0) {
			vector.setValue(1066, vector.getRaw(1067));
		}

		// A 4.0 left from an earlier call is cleared, and its dose slot refreshed, before the
		// measured-residual check, which may set 4.0 again. A 4.0 written in this call therefore
		// lasts until the next call.
		if (vector.getRaw(1058) == 4.0) {
			vector.setValue(1060, vector.getRaw(1061));
			vector.setValue(1058, 0.0);
		}

		// A measured chlorine residual with a zero dose slot sets status 4.0, so the chlorine side
		// no longer qualifies in applyDisinfection. It also zeroes 1073, 1006, 1079, 1084 and
		// ProcessValues slot 1039.
		if (chlorineResidualMeasured && vector.getRaw(1060) == 0.0) {
			vector.setValue(1058, 4.0);
			vector.setValue(1073, 0.0);
			processValues.setValue(1039, 0.0);
			vector.setValue(1006, 0.0);
			vector.setValue(1079, 0.0);
			vector.setValue(1084, 0.0);
		}

		if (vector.getRaw(1070) == 4.0) {
			vector.setValue(1072, vector.getRaw(1073));
			vector.setValue(1070, 0.0);
		}

		if (vector.getRaw(1064) == 4.0) {
			vector.setValue(1066, vector.getRaw(1067));
			vector.setValue(1064, 0.0);
		}

		// Applies the same rule to the value at 1066: status 1064 becomes 4.0, and 1079 and 1084
		// are zeroed.
		if (clo2ResidualMeasured && vector.getRaw(1066) == 0.0) {
			vector.setValue(1064, 4.0);
			vector.setValue(1079, 0.0);
			vector.setValue(1084, 0.0);
		}

		// Status 2.0 comes from applyChemicalBalance. If chlorine at 1061 is positive, the
		// chloramine values are cleared; otherwise 1073 is copied to 1072. The status is reset to
		// 0 in both cases.
		if (vector.getRaw(1070) == 2.0) {
			double chlorine = vector.getRaw(1061);
			if (chlorine > 0.0) {
				vector.setValue(1073, 0.0);
				processValues.setValue(1039, 0.0);
				vector.setValue(1072, 0.0);
				vector.setValue(1006, 0.0);
			} else {
				vector.setValue(1072, vector.getRaw(1073));
			}

			vector.setValue(1070, 0.0);
		}

	} // resolveStatusFlags method

	/**
	 * Evaluates at xi the polynomial of degree m - 1 through all points (x[i], y[i]) using
	 * Neville's scheme. It starts from the y of the point nearest xi (the first such point on
	 * ties), and each round adds one correction from the upper or lower table. x needs at least
	 * one point, y at least as many, and no two x values may be equal; equal values throw
	 * SolverException. Example: x = {0, 1, 2}, y = {0, 1, 4}, xi = 1.5 starts at 1, adds 1.5, then
	 * adds -0.25, returning 2.25.
	 */
	public static double interpolate(double[] x, double[] y, double xi) throws SolverException {
		int m = x.length;
		double x1 = x[0];
		int i0 = 0;
		double nearestDistance = Math.abs(xi - x1);
		
		// Both tables start as copies of y and are overwritten each round.
		double upperCorrections[] = new double[m];
		double lowerCorrections[] = new double[m];
		
		for (int i = 0; i < m; i++) {
			double distance;
			if ((distance = Math.abs(xi - x[i])) < nearestDistance) {
				i0 = i;
				nearestDistance = distance;
			}
			
			upperCorrections[i] = y[i];
			lowerCorrections[i] = y[i];
		}
		// i0 is decremented after use, so it points just before the current position for the
		// choice made at the end of each round.
		double y1 = y[i0--];
		
		for (int m1 = 0; m1 < m - 1; m1++) {
			for (int i = 0; i < m - m1 - 1; i++) {
				// In round m1, entry i combines points i and i + m1 + 1. The difference of their
				// offsets from xi is zero only when those two x values are equal.
				double lowOffset = x[i] - xi;
				double highOffset = x[i + m1 + 1] - xi;
                double diff     = (upperCorrections[i + 1] - lowerCorrections[i]);
               	double denominator;
				if ((denominator = lowOffset - highOffset) == 0.0) {
                    throw new SolverException("Error: 2 input xa's are identical");
                }

				denominator = diff / denominator;
				
				lowerCorrections[i] = highOffset * denominator;
				upperCorrections[i] = lowOffset * denominator;
			}
			// Takes the upper or the lower correction and steps down, keeping the walk centred on the
			// nearest point.
			y1 += (2 * (1 + i0) < m - m1 ? upperCorrections[i0 + 1] : lowerCorrections[i0--]);
		}
		return y1;
	} // interpolate method


    /**
     * Runs only when slot 1079 is positive. That amount reacts in turn with the values at 1067,
     * 1061 and 1034, consuming 5, 2 and 4 units per unit of each; whatever remains afterwards only
     * increases otherAnion. Each stage adds 2.2, 2.5, 2.25 or 2 times the amount entering it to
     * otherAnion, before that stage's reaction.
     */
    public static void applyFerrousSulfate(StateVector vector, ProcessValues processValues) {
        if (vector.getRaw(1079) > 0.0) {
            double clo2 = vector.getRaw(1067) / 1000.0 / 67.45100000000001;
            double cl2 = vector.getRaw(1061) / 1000.0 / 70.906;
            double feSO4 = vector.getRaw(1079) / 1000.0 / 151.91;
            double feSO4O = vector.getRaw(1080) / 1000.0 / 151.91;
            double chlorite = vector.getRaw(1034) / 1000.0 / 67.45100000000001;
            // Reacted amounts are measured against the value at 1080, not 1079. Stage one reports
            // 1080 minus what is left, and each later stage also subtracts the earlier reports.
            double feSO4Reacted1 = 0.0D;
            double feSO4Reacted2 = 0.0D;
            double feSO4Reacted3 = 0.0D;
            double otherAnion = vector.getRaw(1092);

            // With scaled amounts of 10 at 1079 and 1080, 1 at 1067, 1 at 1061 and 0 at 1034,
            // stage one leaves 5 and reports 5, stage two leaves 3 and reports 2, and stage three
            // reports 0. otherAnion gains 22 + 12.5 + 6.75 + 6.
            if (clo2 > 0.0D) {
                otherAnion += feSO4 * 2.2D;

                // An exact match, with feSO4 equal to five times clo2, takes this branch.
                if (feSO4 / 5D >= clo2) {
                    feSO4 -= clo2 * 5D;
                    clo2 = 0.0D;
                } else {
                    clo2 -= feSO4 / 5D;
                    feSO4 = 0.0D;
                }

                feSO4Reacted1 = feSO4O - feSO4;
            }

            if (feSO4 > 0.0D) {
                otherAnion += feSO4 * 2.5D;

                if (feSO4 / 2D > cl2) {
                    feSO4 -= cl2 * 2D;
                    cl2 = 0.0D;
                } else {
                    cl2 -= feSO4 / 2D;
                    feSO4 = 0.0D;
                }

                feSO4Reacted2 = (feSO4O - feSO4Reacted1) - feSO4;
            }

            if (feSO4 > 0.0D) {
                otherAnion += feSO4 * 2.25D;

                if (feSO4 / 4D > chlorite) {
                    feSO4 -= chlorite * 4D;
                    chlorite = 0.0D;
                } else {
                    chlorite -= feSO4 / 4D;
                    feSO4 = 0.0D;
                }

                feSO4Reacted3 = (feSO4O - feSO4Reacted1 - feSO4Reacted2) - feSO4;
            }

            // Any remainder is counted into otherAnion and set to zero, so 1079 is written as 0
            // whenever this stage runs.
            if (feSO4 > 0.0D) {
                otherAnion += feSO4 * 2D;
                feSO4 = 0.0D;
            }

            // Results are scaled back by the same factors before they go to the vector and to
            // ProcessValues slots 1024 to 1026, 1037 and 1038.
            vector.setValue(1092, otherAnion);
            vector.setValue(1079, feSO4 * 1000D * 151.91);
            processValues.setValue(1024, feSO4Reacted1 * 1000D * 151.91);
            processValues.setValue(1025, feSO4Reacted2 * 1000D * 151.91);
            processValues.setValue(1026, feSO4Reacted3 * 1000D * 151.91);
            clo2 = clo2 * 1000D * 67.45100000000001;
            vector.setValue(1067, clo2);
            processValues.setValue(1038, clo2);
            cl2 = cl2 * 1000D * 70.906;
            vector.setValue(1061, cl2);
            processValues.setValue(1037, cl2);
            vector.setValue(1034, chlorite * 1000D * 67.45100000000001);
        }
	} // applyFerrousSulfate method

    /**
     * Same staging as applyFerrousSulfate, using 1084 and 1085, a factor of 125.756 and 1.5 instead of
     * 2.5 for the second stage.
     */
    public static void applyFerrousChloride(StateVector vector, ProcessValues processValues) {
        if (vector.getRaw(1084) > 0.0) {
            double clo2 = vector.getRaw(1067) / 1000.0 / 67.45100000000001;
            double cl2 = vector.getRaw(1061) / 1000.0 / 70.906;
            double feCl2 = vector.getRaw(1084) / 1000.0 / 125.756;
            double feCl2O = vector.getRaw(1085) / 1000.0 / 125.756;
            double chlorite = vector.getRaw(1034) / 1000.0 / 67.45100000000001;
            double feCl2Reacted1 = 0.0;
            double feCl2Reacted2 = 0.0;
            double feCl2Reacted3 = 0.0;
            double otherAnion = vector.getRaw(1092);
            if (clo2 > 0.0) {
                otherAnion += feCl2 * 2.2;
                // Here an exact match takes the else branch, which sets feCl2 to exactly 0.
                if (feCl2 / 5.0 > clo2) {
                    feCl2 -= clo2 * 5.0;
                    clo2 = 0.0;
                } else {
                    clo2 -= feCl2 / 5.0;
                    feCl2 = 0.0;
                }
                feCl2Reacted1 = feCl2O - feCl2;
            }
            if (feCl2 > 0.0) {
                otherAnion += feCl2 * 1.5;
                if (feCl2 / 2.0 > cl2) {
                    feCl2 -= cl2 * 2.0;
                    cl2 = 0.0;
                } else {
                    cl2 -= feCl2 / 2.0;
                    feCl2 = 0.0;
                }
                feCl2Reacted2 = feCl2O - feCl2Reacted1 - feCl2;
            }
            if (feCl2 > 0.0) {
                otherAnion += feCl2 * 2.25;
                if (feCl2 / 4.0 > chlorite) {
                    feCl2 -= chlorite * 4.0;
                    chlorite = 0.0;
                } else {
                    chlorite -= feCl2 / 4.0;
                    feCl2 = 0.0;
                }
                feCl2Reacted3 = feCl2O - feCl2Reacted1 - feCl2Reacted2 - feCl2;
            }
            if (feCl2 > 0.0) {
                otherAnion += feCl2 * 2.0;
                feCl2 = 0.0;
            }
            vector.setValue(1092, otherAnion);
            // The per-stage reacted amounts go to ProcessValues slots 1027 to 1029.
            vector.setValue(1084, feCl2 * 1000.0 * 125.756);
            processValues.setValue(1027, feCl2Reacted1 * 1000.0 * 125.756);
            processValues.setValue(1028, feCl2Reacted2 * 1000.0 * 125.756);
            processValues.setValue(1029, feCl2Reacted3 * 1000.0 * 125.756);
            clo2 = clo2 * 1000.0 * 67.45100000000001;
            vector.setValue(1067, clo2);
            processValues.setValue(1038, clo2);
            cl2 = cl2 * 1000.0 * 70.906;
            vector.setValue(1061, cl2);
            processValues.setValue(1037, cl2);
            vector.setValue(1034, chlorite * 1000.0 * 67.45100000000001);
        }
	} // applyFerrousChloride method

    /**
     * Builds a PageFormat from the job's default page and the Media, MediaPrintableArea and
     * OrientationRequested attributes. With no print service, or with none of those three
     * attributes, the default page is returned unchanged. Sizes are converted from inches to
     * points at 72 per inch, and the job's validatePage produces the final result.
     */
    public static PageFormat createPageFormat(PrinterJob job, PrintRequestAttributeSet attributes) {
        PrintService service  = job.getPrintService();
		PageFormat  page        = job.defaultPage();
        if (service == null) {
			return page;
		}
        Media       media       = (Media)attributes.get(Media.class);
        MediaPrintableArea mba  = (MediaPrintableArea)
            attributes.get(MediaPrintableArea.class);
        OrientationRequested or = (OrientationRequested)attributes.get(OrientationRequested.class);
		if (media == null && mba == null && or == null) {
			return page;
		}
        Paper   paper   = page.getPaper();
        // With a media but no printable area, the first printable area the service lists for these
        // attributes is used, if it lists any.
        if (mba == null && media != null) {
            if (service.isAttributeCategorySupported(MediaPrintableArea.class)) {
                Object values = service.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
                if (values instanceof MediaPrintableArea[]) {
                    MediaPrintableArea[] areas = (MediaPrintableArea[])values;
                    if (areas.length > 0) {
                        mba = areas[0];
                    }
                }
            }
        }
        if (media != null) {
            if (service.isAttributeValueSupported(media, null, attributes)
                && media instanceof MediaSizeName) {
                // Only a supported MediaSizeName with a known MediaSize changes the paper; 8.5 by
                // 11 inches becomes 612 by 792 points. Without a printable area, a 72-point margin
                // is left on each side, giving a 468 by 648 area at (72, 72).
                MediaSize ms = MediaSize.getMediaSizeForName((MediaSizeName)media);
                if (ms != null) {
                    double wid = ms.getX(MediaSize.INCH)*72.0;
                    double hgt = ms.getY(MediaSize.INCH)*72.0;
                    paper.setSize(wid, hgt);
                    if (mba == null) {
                        paper.setImageableArea(72.0, 72.0, wid-144.0, hgt-144.0);
                    }
                }
            }
        }
        if (mba != null) {
            // The area is given as x, y, width and height in inches, is scaled to points, and
            // replaces any margin set above.
            float [] prnArea = mba.getPrintableArea(MediaPrintableArea.INCH);
            for (int i=0; i<prnArea.length; i++) {
                prnArea[i] = prnArea[i]*72.0f;
            }
            paper.setImageableArea(prnArea[0],
                                   prnArea[1],
                                   prnArea[2],
                                   prnArea[3]);
        }

        // A supported orientation other than the two landscape values maps to PORTRAIT.
        if (or != null &&
            service.isAttributeValueSupported(or, null, attributes)) {
            int orient = PageFormat.PORTRAIT;
            if (or.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
                orient = PageFormat.REVERSE_LANDSCAPE;
            } else if (or.equals(OrientationRequested.LANDSCAPE)) {
                orient = PageFormat.LANDSCAPE;
            }
            page.setOrientation(orient);
        }
        page.setPaper(paper);
        page = job.validatePage(page);
    	return page;
    } // createPageFormat method

    /**
     * Shows a PrintServiceDialog for the given services and returns the service it reports,
     * whether or not the dialog was confirmed. It throws HeadlessException without a display, and
     * IllegalArgumentException when services is empty or does not contain a non-null
     * defaultService; a null defaultService selects the first service. A Window that is neither a
     * Frame nor a Dialog fails the cast.
     */
    static public PrintService showPrintDialog(
        final Window owner, GraphicsConfiguration gc,
        final int x, final int y,
        final PrintService [] services,
        final PrintService defaultService,
        final DocFlavor flavor,
        final PrintRequestAttributeSet attributes) {

        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }

        int defaultServiceIndex = -1;

        if (services == null || services.length == 0) {
            throw new IllegalArgumentException(
                "services must be non-null and non-empty");
        }

        if (defaultService != null) {
            for (int i=0;i<services.length;i++) {
                if (services[i].equals(defaultService)) {
                    defaultServiceIndex = i;
                    break;
                }
            }
            if (defaultServiceIndex < 0) {
                throw new IllegalArgumentException("services must "+
                                           "contain defaultService");
            }
        } else {
            defaultServiceIndex = 0;
        }

        Rectangle bounds;
        // x and y are offsets within the screen of gc, or within the default screen when gc is
        // null.
        if (gc == null) {
                bounds=GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration().getBounds();
        } else {
                bounds = gc.getBounds();
        }

		PrintServiceDialog dialog =
            (owner instanceof Frame)
                        ? (new PrintServiceDialog(gc, x+bounds.x, y+bounds.y,
                                                  services, defaultServiceIndex,
                                                  flavor, attributes,
                                                  (Frame)owner))
                        : (new PrintServiceDialog(gc, x+bounds.x, y+bounds.y,
                                                  services, defaultServiceIndex,
                                                  flavor, attributes,
                                                  (Dialog)owner));
        // following ensures the dialog is completely visible.
        Rectangle dlgBounds = dialog.getBounds();
        GraphicsEnvironment env =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        // bounds grows to the union of all screens, so the dialog is moved next to owner only when
        // part of it lies outside every screen taken together.
        GraphicsDevice[] devices = env.getScreenDevices();
        for (int j=0; j<devices.length; j++) {
            Rectangle rect = devices[j].getDefaultConfiguration().getBounds();
            bounds = bounds.union(rect);
        }
        if (!bounds.contains(dlgBounds)) {
            dialog.setLocationRelativeTo(owner);
        }

        dialog.show();

        // 1: the dialog was confirmed
        if (dialog.getResult() == 1) {
            PrintRequestAttributeSet newAttributes =
                dialog.getAttributes();

            Class  dst = Destination.class;
            Class  amt = SunAlternateMedia.class;
            Class  ft  = Fidelity.class;

            // addAll only adds or replaces entries, so Destination and SunAlternateMedia entries
            // that the dialog no longer returns are removed first; otherwise the old choice would
            // remain.
            if (attributes.containsKey(dst) &&
		!newAttributes.containsKey(dst)) {
                attributes.remove(dst);
            }
            if (attributes.containsKey(amt) &&
		!newAttributes.containsKey(amt)) {
                attributes.remove(amt);
            }
            attributes.addAll(newAttributes);
            // With Fidelity set to FIDELITY_TRUE, attributes the chosen service cannot honour are
            // replaced by its defaults or removed.
            Fidelity f = (Fidelity)attributes.get(ft);
            if (f != null && f == Fidelity.FIDELITY_TRUE) {
                removeUnsupportedAttributes(dialog.getService(), flavor,
                                            attributes);
            }
        }

        return dialog.getService();
    } // showPrintDialog method

    /**
     * Replaces attributes that the service does not support with the
     * service defaults, or removes them when there is no default.
     */
    private static void removeUnsupportedAttributes(
        PrintService service, DocFlavor flavor,
        AttributeSet attributes) {

        AttributeSet unsupp =
            service.getUnsupportedAttributes(flavor, attributes);
        // getUnsupportedAttributes returns null when every attribute is supported, and then
        // nothing changes.
        if (unsupp != null) {
            Attribute [] attrs = unsupp.toArray();
            for (int i=0; i<attrs.length; i++) {
                Class category = attrs[i].getCategory();
                if (service.isAttributeCategorySupported(category)) {
                    Attribute defAttr =
                        (Attribute)service.getDefaultAttributeValue(category);
                    if (defAttr != null) {
                        attributes.add(defAttr);
                    } else {
                        attributes.remove(category);
                    }
                } else {
                    attributes.remove(category);
                }
            }
        }
    } // removeUnsupportedAttributes method

    /**
     * Format a number to S maximum significant digits; trailing zeros must be suppressed.
     * @param number to format
     * @param maxSignificantDigits to use
     * @return formatted string
     */
    public static String formatSignificant(double number, int maxSignificantDigits) {
        // Delegates with normalise set, so magnitudes below 1e-10 print as 0.0.
        return formatDecimal(number, maxSignificantDigits, true);
    } // formatSignificant method
    
    public static String formatFixed(double number, int significantDigits) {
        // Makes the same call as formatSignificant, so both give identical output.
        return formatDecimal(number, significantDigits, true);
    } // formatFixed method

    /**
     * Format a number to S maximum significant digits; trailing zeros must be suppressed.
     * @param number to format
     * @param significantDigits to use
     * @return formatted string
     */
    public static String formatDecimal(double number, int significantDigits, boolean normalise) {
        // The sign is kept separately because the digit copy below drops the minus sign; it is put
        // back at the front.
        boolean negativeFlag = number < 0.0;
        double abs = Math.abs(number);
        // Easy
        if (abs == 0.0 || (normalise && abs < 1e-10)) {
            // Zero prints as 0.0. With normalise, so does any value of either sign whose magnitude
            // is under 1e-10.
            return "0.0";
        }
        // Format with the requested number of significant digits
        String s = String.format("%." + String.format("%dg", significantDigits), number);
        // Too large or too small?
        if (abs > 1e7 || abs < 1e-4) {
            // Outside 1e-4 to 1e7, the %g output is kept, scientific form included, with trailing
            // mantissa zeros removed: 123000000 with 5 digits formats as 1.2300e+08 and returns
            // 1.23e+08.
            return trimTrailingZeros(s);
        }
        // Find the position of the exponent
        int indexExp = s.indexOf('e');
        // Within that range, %g still uses an exponent once the rounded value reaches 10 to the
        // power of significantDigits, and this branch rewrites it as plain digits. For example,
        // 12345 with 3 digits formats as 1.23e+04; the digits 123 are copied and two zeros are
        // appended, giving 12300.
        if (indexExp > 0) {
            // The exponent digits start two characters after e, past its sign, so e+04 gives 4.
            int exponent = Integer.parseInt(s.substring(indexExp + 2));

            StringBuilder b = new StringBuilder();
            if (negativeFlag) {
                b.append('-');
            }
            // Copy mantissa into buffer
            for (int i = 0; i < indexExp; i++) {
                char t;
                if (Character.isDigit(t = s.charAt(i))) {
                    b.append(t);
                }
            }
            // Negative?
            if (s.charAt(indexExp + 1) == '-') {
                // .0000 followed by mantissa digits
                int si = negativeFlag ? 1 : 0;
                // For a negative exponent n, the digits get n - 1 leading zeros and then "0." in
                // front, placed after any minus sign: digits 123 with e-05 become 0.0000123.
                for (int i = 0; i < exponent - 1; i++) {
                    b.insert(si, '0');
                }
                b.insert(si, "0.");
            } else {
                // .00000
                for (int i = significantDigits - 1; i < exponent; i++) {
                    b.append('0');
                }
            }
            s = b.toString();
        }
        return trimTrailingZeros(s);
    } // formatDecimal method

    /**
     * Suppress trailing zeros : <code>5.0000e3</code> &rarr; <code>5.0e3</code>
     * @param unsuppressed input string
     * @return suppressed string
     */
    private static String trimTrailingZeros(String unsuppressed) {
        // Splits at the first e so that only mantissa zeros are removed and the exponent is kept
        // as it is.
        int indexExp = unsuppressed.indexOf('e');
        String mantissa = indexExp > 0 ? unsuppressed.substring(0, indexExp) : unsuppressed;
        String exponent = indexExp > 0 ? unsuppressed.substring(indexExp) : "";
        // Trim trailing zeroes
        int l = mantissa.length() - 1;
        if (mantissa.indexOf('.') != -1) {
            // Zeros are removed only when a decimal point exists, and one digit always stays after
            // it: 2.500 gives 2.5 and 3.000 gives 3.0.
            while (mantissa.charAt(l) == '0' && mantissa.charAt(l - 1) != '.') {
                l--;
            }
        }
        mantissa = mantissa.substring(0, l + 1);
        return mantissa + exponent;
    } // trimTrailingZeros method

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception leave without a throws clause; the throwable itself is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...), so the compiler sees
        // that path end.
        throw (T) thrown;
    }

    /**
     * One entry of a cell's output list in a .ww file: a link from the cell (sourceX, sourceY) to
     * the cell (destX, destY) carrying percent of the flow.
     */
    private static final class Connection {
        final int sourceX;
        final int sourceY;
        final int destX;
        final int destY;
        /**
         * Holds the low 16 bits of the stored unsigned 32-bit percent; it is divided by 100 when
         * the link is built.
         */
        final short percent;
        /**
         * The 8-byte value that follows each entry's percent in the file.
         */
        final double rate;

        Connection(int sourceX, int sourceY, int destX, int destY, short percent, double rate) {
            this.sourceX = sourceX;
            this.sourceY = sourceY;
            this.destX = destX;
            this.destY = destY;
            this.percent = percent;
            this.rate = rate;
        }
    }
}
