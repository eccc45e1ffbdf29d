package com.solteno.util;

/**
 * Another taxi service that takes orders for some of the vehicles; its address is ConnectionUrl.
 */
public class AlternateHost {
    public int IdAlternateHost;
    public String ConnectionUrl;
    public boolean IsEnabled;
}
