package com.talvotra.maghrebinlove.model;

/**
 * One row of the details screen: its label, the value shown and the index chosen.
 */
public class SettingsModel {

    private String label;
    private String value;
    private int index;

    public SettingsModel(String label, String value, int index) {
        this.label = label;
        this.value = value;
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
