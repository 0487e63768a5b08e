/*
 * Stores a fixed grid of 57 text cells, one field per cell, each with its own getter and setter.
 * The cells hold ready-made text, so any formatting of times, temperatures or probabilities
 * happens before a setter is called. Every cell starts null, and each setter stores its argument
 * unchecked.
 */
package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

/**
 * The hourly grid: label1 to label19 are the time row, label20 to label38 the temperature row
 * and label39 to label57 the rain row; the first label of each row is its heading.
 */
public class TableDataHourlyForecast {

    /**
     * Static and shared by every instance. It holds the R.integer resource id, not the resource's
     * value.
     */
    public static Integer type = R.integer.list_item_hourly_forecast;
    /**
     * Heading cell of the time row. The data cells of that row run from label2 through label19,
     * giving 18 columns.
     */
    String label1;
    /**
     * First data column. It lines up with label21 in the temperature row and label40 in the rain
     * row, since each row is 19 cells long.
     */
    String label2;
    String label3;
    String label4;
    String label5;
    String label6;
    String label7;
    String label8;
    String label9;
    String label10;
    String label11;
    String label12;
    String label13;
    String label14;
    String label15;
    String label16;
    String label17;
    String label18;
    /**
     * Last time cell, column 18, matching label38 and label57.
     */
    String label19;
    /**
     * Heading of the temperature row, at offset 19: label20 is label1 plus 19.
     */
    String label20;
    /**
     * Column k of the temperature row is label(20 + k); for k = 1 that gives label21, under
     * label2.
     */
    String label21;
    String label22;
    String label23;
    String label24;
    String label25;
    String label26;
    String label27;
    String label28;
    String label29;
    String label30;
    String label31;
    String label32;
    String label33;
    String label34;
    String label35;
    String label36;
    String label37;
    /**
     * Last temperature cell, column 18, since 20 + 18 = 38.
     */
    String label38;
    /**
     * Heading of the rain row, at offset 38 from label1, so label39 is label1 plus 2 × 19.
     */
    String label39;
    /**
     * Column k of the rain row is label(39 + k); for k = 5 that gives label44, under label6 and
     * label25.
     */
    String label40;
    String label41;
    String label42;
    String label43;
    String label44;
    String label45;
    String label46;
    String label47;
    String label48;
    String label49;
    String label50;
    String label51;
    String label52;
    String label53;
    String label54;
    String label55;
    String label56;
    /**
     * Last rain cell and last field: 39 + 18 = 57, which is 3 × 19 cells in all.
     */
    String label57;

    /**
     * Returns the time row's heading as stored, or null if it was never set.
     */
    public String getLabel1() {
        return label1;
    }

    /**
     * Replaces the time row's heading. A null or empty string is kept as given, leaving the
     * heading cell null or blank.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    /**
     * Getters are plain reads, so a cell left unset returns null rather than an empty string;
     * callers filling a view should guard for it.
     */
    public String getLabel2() {
        return label2;
    }

    /**
     * Each setter writes only its own cell, so filling a full column takes three calls, for
     * example label2, label21 and label40.
     */
    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public String getLabel4() {
        return label4;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    public String getLabel5() {
        return label5;
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
    }

    public String getLabel6() {
        return label6;
    }

    public void setLabel6(String label6) {
        this.label6 = label6;
    }

    public String getLabel7() {
        return label7;
    }

    public void setLabel7(String label7) {
        this.label7 = label7;
    }

    public String getLabel8() {
        return label8;
    }

    public void setLabel8(String label8) {
        this.label8 = label8;
    }

    public String getLabel9() {
        return label9;
    }

    public void setLabel9(String label9) {
        this.label9 = label9;
    }

    public String getLabel10() {
        return label10;
    }

    public void setLabel10(String label10) {
        this.label10 = label10;
    }

    public String getLabel11() {
        return label11;
    }

    public void setLabel11(String label11) {
        this.label11 = label11;
    }

    public String getLabel12() {
        return label12;
    }

    public void setLabel12(String label12) {
        this.label12 = label12;
    }

    /**
     * Time column 12, which is label13 minus 1; its temperature is getLabel32 and its rain is
     * getLabel51.
     */
    public String getLabel13() {
        return label13;
    }

    public void setLabel13(String label13) {
        this.label13 = label13;
    }

    public String getLabel14() {
        return label14;
    }

    public void setLabel14(String label14) {
        this.label14 = label14;
    }

    public String getLabel15() {
        return label15;
    }

    public void setLabel15(String label15) {
        this.label15 = label15;
    }

    public String getLabel16() {
        return label16;
    }

    public void setLabel16(String label16) {
        this.label16 = label16;
    }

    public String getLabel17() {
        return label17;
    }

    public void setLabel17(String label17) {
        this.label17 = label17;
    }

    public String getLabel18() {
        return label18;
    }

    public void setLabel18(String label18) {
        this.label18 = label18;
    }

    /**
     * Last getter of the time row; the next one, getLabel20, starts the temperature row.
     */
    public String getLabel19() {
        return label19;
    }

    /**
     * Writes the final time column, whose temperature and rain cells are set through setLabel38
     * and setLabel57.
     */
    public void setLabel19(String label19) {
        this.label19 = label19;
    }

    /**
     * Reads the temperature row's heading, the cell nineteen places after the time heading.
     */
    public String getLabel20() {
        return label20;
    }

    /**
     * Sets the temperature heading. This leaves label1 and label39 alone, since each heading is a
     * separate cell.
     */
    public void setLabel20(String label20) {
        this.label20 = label20;
    }

    /**
     * Reads temperature column 1, the value under the time in getLabel2.
     */
    public String getLabel21() {
        return label21;
    }

    public void setLabel21(String label21) {
        this.label21 = label21;
    }

    public String getLabel22() {
        return label22;
    }

    public void setLabel22(String label22) {
        this.label22 = label22;
    }

    public String getLabel23() {
        return label23;
    }

    public void setLabel23(String label23) {
        this.label23 = label23;
    }

    public String getLabel24() {
        return label24;
    }

    public void setLabel24(String label24) {
        this.label24 = label24;
    }

    public String getLabel25() {
        return label25;
    }

    public void setLabel25(String label25) {
        this.label25 = label25;
    }

    public String getLabel26() {
        return label26;
    }

    public void setLabel26(String label26) {
        this.label26 = label26;
    }

    public String getLabel27() {
        return label27;
    }

    public void setLabel27(String label27) {
        this.label27 = label27;
    }

    public String getLabel28() {
        return label28;
    }

    public void setLabel28(String label28) {
        this.label28 = label28;
    }

    public String getLabel29() {
        return label29;
    }

    public void setLabel29(String label29) {
        this.label29 = label29;
    }

    /**
     * Temperature column 10, since 30 − 20 = 10; its time is label11 and its rain is label49.
     */
    public String getLabel30() {
        return label30;
    }

    public void setLabel30(String label30) {
        this.label30 = label30;
    }

    public String getLabel31() {
        return label31;
    }

    public void setLabel31(String label31) {
        this.label31 = label31;
    }

    public String getLabel32() {
        return label32;
    }

    public void setLabel32(String label32) {
        this.label32 = label32;
    }

    public String getLabel33() {
        return label33;
    }

    public void setLabel33(String label33) {
        this.label33 = label33;
    }

    public String getLabel34() {
        return label34;
    }

    public void setLabel34(String label34) {
        this.label34 = label34;
    }

    public String getLabel35() {
        return label35;
    }

    public void setLabel35(String label35) {
        this.label35 = label35;
    }

    public String getLabel36() {
        return label36;
    }

    public void setLabel36(String label36) {
        this.label36 = label36;
    }

    public String getLabel37() {
        return label37;
    }

    public void setLabel37(String label37) {
        this.label37 = label37;
    }

    /**
     * Last temperature getter, column 18, paired with getLabel19 and getLabel57.
     */
    public String getLabel38() {
        return label38;
    }

    public void setLabel38(String label38) {
        this.label38 = label38;
    }

    /**
     * Reads the rain row's heading, 38 places after the time heading.
     */
    public String getLabel39() {
        return label39;
    }

    public void setLabel39(String label39) {
        this.label39 = label39;
    }

    /**
     * Reads rain column 1, under getLabel2 and getLabel21.
     */
    public String getLabel40() {
        return label40;
    }

    public void setLabel40(String label40) {
        this.label40 = label40;
    }

    public String getLabel41() {
        return label41;
    }

    public void setLabel41(String label41) {
        this.label41 = label41;
    }

    public String getLabel42() {
        return label42;
    }

    public void setLabel42(String label42) {
        this.label42 = label42;
    }

    public String getLabel43() {
        return label43;
    }

    public void setLabel43(String label43) {
        this.label43 = label43;
    }

    public String getLabel44() {
        return label44;
    }

    public void setLabel44(String label44) {
        this.label44 = label44;
    }

    public String getLabel45() {
        return label45;
    }

    public void setLabel45(String label45) {
        this.label45 = label45;
    }

    public String getLabel46() {
        return label46;
    }

    public void setLabel46(String label46) {
        this.label46 = label46;
    }

    public String getLabel47() {
        return label47;
    }

    public void setLabel47(String label47) {
        this.label47 = label47;
    }

    public String getLabel48() {
        return label48;
    }

    public void setLabel48(String label48) {
        this.label48 = label48;
    }

    public String getLabel49() {
        return label49;
    }

    public void setLabel49(String label49) {
        this.label49 = label49;
    }

    /**
     * Rain column 11, since 50 − 39 = 11; the matching time and temperature cells are label12 and
     * label31.
     */
    public String getLabel50() {
        return label50;
    }

    public void setLabel50(String label50) {
        this.label50 = label50;
    }

    public String getLabel51() {
        return label51;
    }

    public void setLabel51(String label51) {
        this.label51 = label51;
    }

    public String getLabel52() {
        return label52;
    }

    public void setLabel52(String label52) {
        this.label52 = label52;
    }

    public String getLabel53() {
        return label53;
    }

    public void setLabel53(String label53) {
        this.label53 = label53;
    }

    public String getLabel54() {
        return label54;
    }

    public void setLabel54(String label54) {
        this.label54 = label54;
    }

    public String getLabel55() {
        return label55;
    }

    public void setLabel55(String label55) {
        this.label55 = label55;
    }

    public String getLabel56() {
        return label56;
    }

    public void setLabel56(String label56) {
        this.label56 = label56;
    }

    /**
     * Last getter overall, rain column 18. With 57 cells in total, the class has 57 getter and
     * setter pairs.
     */
    public String getLabel57() {
        return label57;
    }

    /**
     * Writes the last rain cell. The grid has no method that sets a whole row or column at once.
     */
    public void setLabel57(String label57) {
        this.label57 = label57;
    }
}
