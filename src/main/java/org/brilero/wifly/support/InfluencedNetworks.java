package org.brilero.wifly.support;

/**
 * Plain mutable holder for one network, filled by callers.
 */
public class InfluencedNetworks {

    public String name;
    public String BSSID; //MAC of AP for identification
    public int signal; //signal strength

}
