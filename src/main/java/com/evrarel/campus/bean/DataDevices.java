package com.evrarel.campus.bean;

/**
 * One payment device of a stall. The server gives its serial as both id and value.
 */
public class DataDevices {
    private String id;

    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
