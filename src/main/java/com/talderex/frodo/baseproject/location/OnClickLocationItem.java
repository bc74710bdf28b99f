/*
 * Callback invoked with the Location the user picked from a city list.
 */
package com.talderex.frodo.baseproject.location;

import com.talderex.frodo.fangorns.model.Location;

public interface OnClickLocationItem {
    void onLocationClick(Location item);
}
