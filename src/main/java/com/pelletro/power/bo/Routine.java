package com.pelletro.power.bo;

/**
 * One routine file of the asset folder: the ECU and the name taken from the file name, and the
 * asset path of the file.
 */
public class Routine {
    private String ecuName;
    private String name;
    private String path;

    public String getEcuName() {
        return ecuName;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
