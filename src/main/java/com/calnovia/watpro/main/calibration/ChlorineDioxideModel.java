package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;

public final class ChlorineDioxideModel extends ProcessVariables {

    /**
     * These are package-visible so ChlorineDioxideCoefficientPanel can show K1–K5 in its left
     * column and K6–K10 in its right.
     */
    protected final QuantityParameter k1 = new QuantityParameter("consumpK1", "K1", -0.482, null);
    protected final QuantityParameter k2 = new QuantityParameter("consumpK2", "K2", 0.338, null);
    protected final QuantityParameter k3 = new QuantityParameter("consumpK3", "K3", -0.0934, null);
    protected final QuantityParameter k4 = new QuantityParameter("consumpK4", "K4", 0.455, null);
    protected final QuantityParameter k5 = new QuantityParameter("consumpK5", "K5", -0.0288, null);
    protected final QuantityParameter k6 = new QuantityParameter("consumpK6", "K6", 0.162, null);
    protected final QuantityParameter k7 = new QuantityParameter("consumpK7", "K7", 0.361, null);
    protected final QuantityParameter k8 = new QuantityParameter("consumpK8", "K8", 0.258, null);
    protected final QuantityParameter k9 = new QuantityParameter("consumpK9", "K9", 0.336, null);
    protected final QuantityParameter k10 = new QuantityParameter("consumpK10", "K10", -0.114, null);

    public ChlorineDioxideModel() {
        // The ten assignments below need at least ten slots; slot i holds K(i+1).
        super(10);
        variables[0] = k1;
        variables[1] = k2;
        variables[2] = k3;
        variables[3] = k4;
        variables[4] = k5;
        variables[5] = k6;
        variables[6] = k7;
        variables[7] = k8;
        variables[8] = k9;
        variables[9] = k10;
    }

    public final double predict(double ph, double temperature, double clo2Dose, double time, double toc, double uv254) {
        double k1Value = k1.getConvertedValue();
        double k2Value = k2.getConvertedValue();
        double k3Value = k3.getConvertedValue();
        double k4Value = k4.getConvertedValue();
        double k5Value = k5.getConvertedValue();
        double k6Value = k6.getConvertedValue();
        double k7Value = k7.getConvertedValue();
        double k8Value = k8.getConvertedValue();
        double k9Value = k9.getConvertedValue();
        double k10Value = k10.getConvertedValue();
        // The result is linear in base-10 logs plus four pair products. ph, temperature and
        // toc*uv254 must be positive, because zero gives -Infinity and a
        // negative value gives NaN. clo2Dose and time have 1 added, so a zero input adds
        // nothing. With ph=10, temperature=1, clo2Dose and time 0 and the product 1, every log
        // except the one for ph is 0, so the result is K1 + K2.
        return k1Value +
                k2Value * Math.log10(ph) +
                k3Value * Math.log10(temperature) +
                k4Value * Math.log10(clo2Dose + 1) +
                k5Value * Math.log10(time + 1) +
                k6Value * Math.log10(toc * uv254) +
                k7Value * Math.log10(temperature) * Math.log10(clo2Dose + 1) +
                k8Value * Math.log10(clo2Dose + 1) * Math.log10(time + 1) +
                k9Value * Math.log10(toc * uv254) * Math.log10(clo2Dose + 1) +
                k10Value * Math.log10(toc * uv254) * Math.log10(temperature);
    }
}
