/*
 * Serializable province record that can carry its cities as a nested list.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 *
 */
public class Province implements Serializable {

    public int id;
    public String name;

    public List<City> cities;

}
