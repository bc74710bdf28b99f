// Stand-in for the AMap v1 map SDK (com.amap.mapapi, no served artifact): the activity base a
// MapView lives in.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
