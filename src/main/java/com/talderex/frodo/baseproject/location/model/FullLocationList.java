package com.talderex.frodo.baseproject.location.model;

import java.util.ArrayList;

/**
 * The cities the api lists for a region.
 */
public class FullLocationList {
    public int count;
    public ArrayList<FullLocation> locations = new ArrayList<>();
}
