package com.talvotra.maghrebinlove;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The geocoder as a run sets it: a typed name finds the addresses of that city.
 */
@Implements(Geocoder.class)
public class CityGeocoder {

    public static final List<Address> CITIES = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : CITIES) {
            if (address.getLocality().equalsIgnoreCase(locationName.trim()) && found.size() < maxResults) {
                found.add(address);
            }
        }
        return found;
    }
}
