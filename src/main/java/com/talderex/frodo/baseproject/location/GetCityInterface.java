package com.talderex.frodo.baseproject.location;

/**
 * Loads the city list of a location tab (domestic or overseas).
 */
public interface GetCityInterface {
    void loadCities(boolean isChina);
}
