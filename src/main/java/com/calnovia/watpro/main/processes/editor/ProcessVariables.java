package com.calnovia.watpro.main.processes.editor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Abstract class to manage input variables for a process.
 */
public abstract class ProcessVariables {
    /**
     * The length is fixed by the constructor. Slots are null until filled.
     */
    public final ProcessVariable[] variables;

    /**
     * Constructor for ProcessVariables.
     * @param varCount  - number of variables involved in process.
     */
    protected ProcessVariables(int varCount) {
        variables = new ProcessVariable[varCount];
    }

    /**
     * Copies ProcessVariables over from one process to another.
     * @param other  - unit process from which to copy ProcessVariable
     *                 data.
     */
    public final void copyFrom(ProcessVariables other) {
        // Copies by position, so other must have at least as many variables, with the same subtype
        // at each index. Otherwise an index or cast exception is thrown.
        for (int i=0; i<variables.length; i++) {
            variables[i].copyFrom(other.variables[i]);
        }
    }

    /**
     * Writes current process's variables to XML file.
     * @param doc    - document to be written to.
     * @param tsNode - Element to write variables to.
     */
    public final void writeXml(Document doc, Element tsNode) {
        // Writes one ProcessData element with one Variable child per variable, keyed by the
        // "cryptic" attribute.
        Element pdNode = doc.createElement("ProcessData");
        for (int i=0; i<variables.length; i++) {
            Element vNode = doc.createElement("Variable");
            vNode.setAttribute("cryptic", variables[i].key);
            variables[i].writeXml(vNode);
            pdNode.appendChild(vNode);
        }
        tsNode.appendChild(pdNode);
    }

    /**
     * Interprets XML file and sets/updates process data from
     * information in file.
     * @param element - Element from which to obtain process data.
     */
    public final void readXml(Element element) {
        try {
            String varName;
            NodeList vList;
            Element pdNode;
            Element vNode;

            // Only the first ProcessData element is used. If it is missing, nothing changes.
            if ((pdNode = (Element)element.getElementsByTagName("ProcessData").item(0)) != null) {
                vList = pdNode.getElementsByTagName("Variable");
                for (int i=0; i<vList.getLength(); i++) {
                    // Each entry has its own try, so a malformed entry, such as a non-numeric
                    // value, is logged and the remaining entries still load.
                    try {
                        vNode = (Element)vList.item(i);
                        varName = vNode.getAttribute("cryptic");
                        // Updates every variable whose key matches. Unknown names are ignored, and
                        // variables with no entry keep their current values.
                        for (int j=0; j<variables.length; j++) {
                            if (varName.equals(variables[j].key)) {
                                variables[j].readXml(vNode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
